/*
 * Downloads an update file over HTTP on the IntentService worker thread, resuming from a byte
 * offset saved as JSON in the cache directory. onHandleIntent reuses the saved offset only when it
 * belongs to the same URL, asks getRemoteFileLength for the full size with a separate request,
 * then sends a ranged GET and writes into a temporary file starting at that offset. Progress,
 * failure and completion go out as LocalBroadcastManager broadcasts, and App.downloadState tells
 * other code whether a transfer is running. On any exception saveProgress records the bytes
 * reached so a later intent can resume; on success the state file is deleted and the temporary
 * file is renamed to the final one.
 */
package com.quamedex.bases.download;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.quamedex.bases.utils.App;
import com.quamedex.bases.utils.FileUtils;
import com.quamedex.bases.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadService extends IntentService {

    public static final String logTag = DownloadService.class.getSimpleName();
    /**
     * Holds the keys downloadUrl and finished; saveProgress writes it and each new request reads
     * it.
     */
    private String threadStatePath = FileUtils.getCacheDir() + "/threadmanager/thread.json";

    public DownloadService() {
        super("download");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // versionName selects both the temporary and the final file through Utils.getApkFile.
        String downloadUrl = intent.getStringExtra("url");
        String versionName = intent.getStringExtra("versionName");
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance();
        if (App.debug)
            Log.e(logTag, "onHandleIntent: url ：" + downloadUrl);
        HttpURLConnection conn = null;
        RandomAccessFile raf = null;
        InputStream is = null;
        int downloadTotal = 0;
        int responseCode;
        try {
            int fileLength = 0;
            int finished = 0;

            // A saved offset for a different URL is discarded by deleting the file, so that
            // download starts from byte 0.
            String data = FileUtils.readFile(threadStatePath);
            if (!TextUtils.isEmpty(data)) {
                JSONObject threadState = new JSONObject(data);
                String taskUrl = threadState.getString("downloadUrl");//String
                if (taskUrl.equals(downloadUrl)) {
                    finished = threadState.getInt("finished");//int
                } else {
                    FileUtils.deleteFile(threadStatePath);
                }
            }
            // Set before any network work so that an exception thrown before the read loop makes
            // saveProgress write back the previous offset rather than 0.
            downloadTotal = finished;
            URL url = new URL(downloadUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("GET");

            // getRemoteFileLength returns 0 on a non-200 reply or an I/O error, and -1 when the
            // server sends no length; both are rejected here and end in the catch block.
            fileLength = getRemoteFileLength(downloadUrl);
            if (fileLength <= 0) {
                throw new IOException("file length unknown: " + fileLength);
            }

            int start = finished;
            // A saved offset beyond the remote size restarts from the beginning; for example,
            // finished 5000 with fileLength 4000 gives start 0.
            if (start > fileLength) {
                start = 0;
                if (App.debug)
                    Log.e(logTag, "开始长度超过结束长度---" + start);
            }
            if (App.debug)
                Log.e(logTag, "开始-" + start + "---结束--" + fileLength);
            // With start 1000 and fileLength 4000 this sends "bytes=1000-4000". It has to be set
            // before getResponseCode, which sends the request.
            conn.setRequestProperty("Range", "bytes=" + start + "-" + fileLength);

            responseCode = conn.getResponseCode();
            // Any other code, 200 included, broadcasts an error and returns; the finally block
            // still closes the connection and resets downloadState, and the state file is left
            // unchanged.
            if (responseCode != HttpURLConnection.HTTP_PARTIAL) {// 如果返回的响应码是206,,请求部分资源成功
                Intent errorIntent = new Intent("upgrade.intent.action.DOWNLOAD_ERROR");
                mLocalBroadcastManager.sendBroadcast(errorIntent);
                if (App.debug)
                    Log.e(logTag, "onHandleIntent: 连接失败 " + responseCode);
                App.downloadState = 0;
                return;
            }
            File file = Utils.getApkFile(versionName,true);
            // Mode "rwd" writes file content through to storage on every write, and setLength
            // sizes the file in advance so seeking to start is always within bounds.
            raf = new RandomAccessFile(file, "rwd");
            raf.setLength(fileLength);
            raf.seek(start);
            downloadTotal = start;
            is = conn.getInputStream();
            byte[] buffer = new byte[1024];
            int len;
            int oldProgress = 0;
            int progress = 0;
            // Progress is an integer percentage: 2050 of 4100 bytes gives 50. A broadcast goes out
            // only when that number changes, which caps it at about one per percent.
            while ((len = is.read(buffer)) != -1) {
                raf.write(buffer, 0, len);
                downloadTotal += len;
                progress = (int) (downloadTotal * 100.0f / fileLength);
                if (progress != oldProgress) {
                    oldProgress = progress;
                    Intent progressIntent = new Intent("upgrade.intent.action.UPDATE_PROGRESS");
                    progressIntent.putExtra("progress", progress);
                    mLocalBroadcastManager.sendBroadcast(progressIntent);
                    Log.e(logTag, "onHandleIntent: downloadTotal = " + downloadTotal + " fileLength = " + fileLength);
                }
                App.downloadState = 1;
            }
            // Reached only when the stream ended normally, so the resume point is no longer
            // needed.
            FileUtils.deleteFile(threadStatePath);
        } catch (Exception e) {
            // downloadTotal already includes start, so the next attempt resumes at the last byte
            // written.
            saveProgress(downloadUrl, downloadTotal);
            e.printStackTrace();
            Intent errorIntent = new Intent("upgrade.intent.action.DOWNLOAD_ERROR");
            mLocalBroadcastManager.sendBroadcast(errorIntent);
            if (App.debug)
                Log.e(logTag, "onHandleIntent: IOException ");
            return;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (raf != null) {
                    raf.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs on every path, success included, so the flag is 0 once the method finishes.
            App.downloadState = 0;
        }

        // Reached only on success, since both the error branch and the catch block return first.
        File tempFile = Utils.getApkFile(versionName,true);
        File apkFile = Utils.getApkFile(versionName,false);
        tempFile.renameTo(apkFile);

        // Receivers must match this action string exactly as spelled; versionName lets them find
        // the renamed file.
        Intent finishingIntent = new Intent("upgrade.intent.action.DOWNLOAD_FINSH");
        finishingIntent.putExtra("versionName", versionName);
        mLocalBroadcastManager.sendBroadcast(finishingIntent);
        if (App.debug)
            Log.e(logTag, "onHandleIntent:  下载完成");

    }

    /**
     * Makes a separate GET only to read Content-Length, and always disconnects afterwards.
     */
    private int getRemoteFileLength(final String address) {
        int len = 0;
        HttpURLConnection connection = null;
        try {

            URL url = new URL(address);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10 * 1000);
            connection.setRequestMethod("GET");
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                len = connection.getContentLength();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return len;
    }

    /**
     * Overwrites the whole state file, because append is false, with the URL and the byte count
     * reached.
     */
    private void saveProgress(String downloadUrl, int total) {
        if (App.debug)
            Log.e(logTag, "total : " + total);
        try {
            JSONObject obj = new JSONObject();

            obj.put("downloadUrl", downloadUrl);
            obj.put("finished", total);// 已经完成的请求
            FileUtils.writeFile(threadStatePath, obj.toString(), false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Checks a server for a newer build of the host app, shows the result, and drives download and
 * installation of the package. A check builds a URL from the app id, installed version code, check
 * type and OEM id, and fetches it asynchronously. The response code is then mapped into a message
 * for a main-thread Handler; an available update also produces an in-app broadcast and saved
 * preferences. The Handler shows the update through the display object or toasts errors.
 * installUpdate either installs an already downloaded newer package or starts DownloadService,
 * whose progress, finish and error broadcasts are handled by a local receiver. The single shared
 * instance needs App.application to exist before the first getInstance call.
 */
package com.quamedex.bases;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.quamedex.bases.bean.VUpdateBean;
import com.quamedex.bases.download.DownState;
import com.quamedex.bases.download.DownloadService;
import com.quamedex.bases.download.LocalBroadcastManager;
import com.quamedex.bases.ui.AppVersionDisplay;
import com.quamedex.bases.ui.AppVersionDisplayImpl;
import com.quamedex.bases.ui.LoadingView;
import com.quamedex.bases.ui.ProgressDisplay;
import com.quamedex.bases.utils.App;
import com.quamedex.bases.utils.HttpCallbackListener;
import com.quamedex.bases.utils.HttpRequestUtil;
import com.quamedex.bases.utils.IRemindPolicy;
import com.quamedex.bases.utils.Utils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用内检测升级管理类
 * <pre>
 *     使用步骤：
 *     1、初始化: AppVersionManager manager = AppVersionManager.getInstance();
 *                      P.S ：默认使用SDK提供的弹窗，如需自定义展示，请调用setDisplay/setProgressDisplay方法设置展示类
 *
 *     2、检测版本更新：manager.checkUpdateWithContext(context, contextId, activeType);
 *      参数说明 ：   activityContext 当前Activity对象
 *                   contextId      App应用标识
 *                   activeType     检测类型
 *
 *     3、响应检测结果，根据回馈结果展示升级信息
 *     <-------------->SDK内置同时实现了自动查询本地安装包、通知系统安装
 *     <-------------->如果需要自定义状态的展示需要实现AppVersionDisplay/ProgressDisplay
 *     <-------------->在需要处理升级的界面订阅"upgrade.intent.action.QUERY_VERSION_RESULT"广播，处理查询后的回调
 *     <-------------->或者在需要处理升级的界面订阅"upgrade.intent.action.UPDATE_PROGRESS"广播，通知界面当前下载状态
 *     <-------------->广播为应用内发送并接收。
 *     4、用完请记得销毁，调用manager.release()
 * </pre>
 */
public class AppVersionManager {
    /*消息类型定义*/
    private static final int STATUS_SUCCESS = 1;
    private static final int STATUS_FAILURE = 2;
    /*检测类型定义*/
    private static final int TYPE_MANUAL = 1;
    private static final int TYPE_AUTO = 2;
    /*错误类型定义*/
    private static final int ERROR_QUERY = 1;
    /**
     * ERROR_* values and the CODE_* values below both travel as msg.arg2 of a failure message;
     * their ranges, 1 to 5 and 1001 to 1015, never overlap, so the Handler can tell them apart.
     */
    private static final int ERROR_DOWNLOAD = 2;
    private static final int ERROR_PARSE = 3;
    private static final int ERROR_UNSPECIFIED = 4;
    private static final int ERROR_NETWORK = 5;

    private static final int CODE_INVALID_URL = 1001;  //请求 URL无效
    private static final int CODE_ARGUMENT_NULL = 1003; //请求参数不应该为空
    private static final int CODE_ARGUMENT_ERROR = 1004; //参数错误
    private static final int CODE_ILLEGAL_REQUEST = 1007; //非法请求
    private static final int CODE_DATA_QUERY_FAIL = 1013;//数据查询失败
    private static final int CODE_NETWORK_REQUEST_FAIL = 1015;//网络请求失败

    /**
     * SDK 版本查询测试服务器地址
     */
    private static final String TEST_SERVER_URL = "http://192.168.1.112/v1.0";
    /**
     * SDK 版本查询正式服务器地址
     */
    private static final String SERVER_URL = "https://version-server.example"; //正式服务器
    /**
     * 请求查询接口
     */
    private static final String UPDATE_PATH = "/terminal/software/update/car/android/";
    private static final String TAG = AppVersionManager.class.getSimpleName();
    /**
     * volatile is required by the double-checked locking in getInstance so another thread never
     * sees a partly constructed instance.
     */
    private static volatile AppVersionManager instance = null;
    /**
     * 升级Handler，在主线程使用
     */
    private Handler messageHandler;
    /**
     * 下载进度接收broadcast
     */
    private BroadcastReceiver downloadReceiver;

    /**
     * HTTP请求请求基础地址，需要url时只需要在最后增加想要的参数
     */
    private String baseUrl = null;
    /**
     * Time in milliseconds of the last accepted installUpdate call; the starting 0 lets the first
     * call through.
     */
    private long lastClickTime = 0;

    private ActivityLifecycleCallBack lifecycleCallback;
    /**
     * Set by every check call and read by installUpdate for its strings; release clears it.
     */
    private Context context;
    private LoadingView loadingView;
    /**
     * SDK展示类，用于展示并处理升级信息
     */
    private AppVersionDisplay display;
    /**
     * SDK下载展示处理类，用于展示进度
     */
    private ProgressDisplay progressDisplay;

    /**
     * One AppVersionDisplayImpl serves as both the update dialog and the progress display, so
     * replacing one through its setter leaves the other as the default.
     */
    private AppVersionManager() {
        AppVersionDisplayImpl displayImpl = new AppVersionDisplayImpl();
        display = displayImpl;
        progressDisplay = displayImpl;
        setBaseUrl(SERVER_URL);
        clearStaleUpgradeState();
        DisplayMetrics displayMetrics = App.application.getResources().getDisplayMetrics();
        Log.e(TAG, "分辨率 ：" + displayMetrics.widthPixels + " x " + displayMetrics.heightPixels + " dpi = " + displayMetrics.densityDpi);
    }


    /**
     * initComponents runs on every call, not just the first; each of its steps is guarded by a
     * null check, so repeated calls are cheap and a call after release registers a fresh handler
     * and receiver.
     */
    public static AppVersionManager getInstance() {
        if (instance == null) {
            synchronized (AppVersionManager.class) {
                if (instance == null) {
                    instance = new AppVersionManager();
                }
            }
        }
        instance.initComponents();
        return instance;
    }

    /**
     * 清理无效的升级状态
     */
    private void clearStaleUpgradeState() {
        // Once the installed version code reaches the saved new version code, the saved update is
        // stale. Example: with 15 saved and 15 installed, haveUpgrade becomes false and the code
        // resets to -1. With -1 saved, this branch runs again on every start and writes the same
        // values.
        if (Utils.getVersionCode(App.application) >= getNewVersionCode()) {
            Utils.saveBoolean("haveUpgrade", false);
            Utils.saveInt("newVersionCode", -1);
        }
    }

    private void initComponents() {
        initMessageHandler();
        registerDownloadReceiver();
        registerActivityCallbacks();
    }

    //注册activity 生命周期回调方法
    private void registerActivityCallbacks() {
         // Registered at most once per process; release does not unregister it, so activity
         // tracking continues across release and a later getInstance.
         if (lifecycleCallback == null) {
             lifecycleCallback = new ActivityLifecycleCallBack();
             App.application.registerActivityLifecycleCallbacks(lifecycleCallback);
         }
    }

    /**
     * 使用测试服务器
     */
    public AppVersionManager useTestServer() {
        setBaseUrl(TEST_SERVER_URL);
        return this;
    }

    /**
     * UPDATE_PATH is appended here, so callers pass only the server root; buildRequestUrl then
     * appends the query segments straight after it.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl + UPDATE_PATH;
    }

    public AppVersionManager setDebugMode(boolean isDebug) {
        App.debug = isDebug;
        return this;
    }

    /**
     * 使用测试服务器并打开调试日志
     */
    public void enableTestMode() {
        useTestServer().setDebugMode(true);
    }

    private void initMessageHandler() {
        if (messageHandler == null) {
            // Bound to the main looper, so display and toast calls run on the UI thread whichever
            // thread delivers the HTTP response.
            messageHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case STATUS_SUCCESS:
                            dismissLoading();
                            // A manual check shows the display even when msg.obj is null, which is
                            // the no-update case. An automatic check shows it only when an update
                            // was found.
                            if (msg.arg1 == TYPE_MANUAL) {
                                if (display != null) {
                                    display.show(getActivityContext(), (VUpdateBean) msg.obj);
                                }
                            } else if (msg.arg1 == TYPE_AUTO) {
                                if (null != msg.obj) {
                                    if (display != null) {
                                        display.show(getActivityContext(), (VUpdateBean) msg.obj);
                                    }
                                }
                            }

                            if (App.debug)
                                Log.e(TAG, "handleMessage: " + msg.obj);

                            break;
                        case STATUS_FAILURE:
                            // The loading view and any open dialog are dismissed first; toasts
                            // follow only for manual checks, so automatic checks fail silently.
                            dismissLoading();
                            if (display != null) {
                                display.dismiss();
                            }
                            if (msg.arg1 == TYPE_MANUAL) {
                                switch (msg.arg2) {
                                    case ERROR_QUERY:
                                        Utils.showToastResId(R.string.upgrade_query_version_update_error);
                                        break;
                                    case ERROR_DOWNLOAD:
                                        Utils.showToastResId(R.string.upgrade_download_failed);
                                        break;
                                    case ERROR_PARSE:
                                        Utils.showToastResId(R.string.upgrade_data_parse_error);
                                        break;
                                    case ERROR_NETWORK:
                                        Utils.showToastResId(R.string.upgrade_network_error);
                                        break;
                                    // Server-side codes carry a ready message string in msg.obj,
                                    // filled by handleResponse from a string resource; any arg2
                                    // not listed here shows nothing.
                                    case CODE_INVALID_URL:
                                    case CODE_ARGUMENT_NULL:
                                    case CODE_ARGUMENT_ERROR:
                                    case CODE_ILLEGAL_REQUEST:
                                    case CODE_DATA_QUERY_FAIL:
                                    case CODE_NETWORK_REQUEST_FAIL:
                                        String errorMsg = (String) msg.obj;
                                        Utils.showToast(errorMsg);
                                        break;
                                }
                            }

                            break;
                    }
                }
            };
        }
    }

    /**
     * 注册升级广播接收器，监听升级状态，以及升级进度
     */
    private void registerDownloadReceiver() {
        if (downloadReceiver == null) {
            downloadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("upgrade.intent.action.UPDATE_PROGRESS".equals(intent.getAction())) {
                        if (progressDisplay != null) {
                            // The DOWN state is reported before every percentage, so the display
                            // is in its downloading state whenever a value arrives; a missing
                            // progress extra reads as 0.
                            progressDisplay.onDownloadStateChanged(DownState.DOWN, null);
                            progressDisplay.updateProgress(intent.getIntExtra("progress", 0));
                            if (App.debug)
                                Log.e(TAG, "onReceive: UPDATE_PROGRESS : " + intent.getIntExtra("progress", 0));
                        }
                    } else if ("upgrade.intent.action.DOWNLOAD_FINSH".equals(intent.getAction())) {
                        // Installs the package named by the broadcast's versionName, then marks
                        // the download finished and closes the update dialog.
                        Utils.installApk(intent.getStringExtra("versionName"));
                        if (progressDisplay != null) {
                            progressDisplay.onDownloadStateChanged(DownState.FINISH, null);
                        }
                        if (display != null) {
                            display.dismiss();
                        }
                        if (App.debug)
                            Log.e(TAG, "onReceive: DOWNLOAD_FINSH : ");
                    } else if ("upgrade.intent.action.DOWNLOAD_ERROR".equals(intent.getAction())) {
                        if (App.debug)
                            Log.e(TAG, "onReceive: DOWNLOAD_ERROR : ");
                        // Sent as a manual failure with results enabled, so the download-failed
                        // toast appears whichever kind of check led to the download.
                        sendMessage(true, STATUS_FAILURE, TYPE_MANUAL, ERROR_DOWNLOAD, null);
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("upgrade.intent.action.UPDATE_PROGRESS");
            intentFilter.addAction("upgrade.intent.action.DOWNLOAD_FINSH");
            intentFilter.addAction("upgrade.intent.action.DOWNLOAD_ERROR");
            // Registered on the in-app LocalBroadcastManager, so only broadcasts sent inside this
            // process reach it; release unregisters it.
            LocalBroadcastManager.getInstance().registerReceiver(downloadReceiver, intentFilter);
        }

    }

    /**
     * Runs a manual check with the application context; the loading view still prefers the resumed
     * activity when one is known.
     */
    public void checkUpdate(String contextId, String activeType) {
        checkUpdateWithContext(App.application, contextId, activeType);
    }

    /**
     * 版本更新检测
     *
     * @param activityContext 需要升级的Activity Context
     * @param contextId       APP的唯一标志
     * @param activeType      检测类型
     */
    public void checkUpdateWithContext(final Context activityContext, String contextId, String activeType) {
        context = activityContext;
        // Without a network, the manual check shows a toast and stops before the loading view or
        // the request.
        if (!Utils.isNetworkAvailable(App.application)) {
            Utils.showToastResId(R.string.upgrade_network_error_check);
            return;
        }
        showLoading(activityContext);

        String requestUrl = buildRequestUrl(activityContext, contextId, activeType);
        HttpRequestUtil.getAsync(requestUrl, new HttpCallbackListener() {
            @Override
            public void onSuccess(String response) {
                // Always delivered as a manual result, so both the no-update case and server
                // errors reach the user.
                handleResponse(response, TYPE_MANUAL, true);
            }

            @Override
            public void onError(Exception e) {
                if (App.debug)
                    Log.e("HttpRequestUtil", "Exception");
                e.printStackTrace();
                try {
                    // Network failures become ERROR_NETWORK; the Handler also dismisses the
                    // loading view.
                    sendMessage(true, STATUS_FAILURE, TYPE_MANUAL, ERROR_NETWORK, null);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /***
     * 构建版本检测请求地址
     * @param activityContext 调用方应用上下文
     * @param contextId appId or AppName
     * @param activeType 检测类型
     * @return 请求地址
     */
    private String buildRequestUrl(Context activityContext, String contextId, String activeType) {
        // Example: with contextId "nav", installed version code 12 and activeType "1", the URL is
        // baseUrl followed by nav/12/1/, then the OEM id and .json.
        StringBuilder sb = new StringBuilder();
        sb
                .append(baseUrl)
                .append(contextId).append("/")
                .append(Utils.getVersionCode(activityContext)).append("/")
                .append(activeType).append("/")
                .append(Utils.getOemId())
                .append(".json");
        if (App.debug)
            Log.e(TAG, "请求URL : " + sb.toString());
        return sb.toString();
    }

    /**
     * 检测版本更新信息，仅在开机标志有效时检测
     *
     * @param contextId  APP 的唯一标志 不可为null
     * @param activeType 检测类型
     */
    public void checkUpdateAtBoot(String contextId, String activeType) {
        checkUpdateWithPolicy(contextId, activeType, new BootCompletePolicy(), true);
    }

    /**
     * @param contextId   APP 的唯一标志
     * @param activeType  检测类型
     * @param autoSearch  是否发送检测结果消息
     */
    public void checkUpdateWithFlag(String contextId, String activeType, boolean autoSearch) {
        checkUpdateWithPolicy(contextId, activeType, new BootCompletePolicy(), autoSearch);
    }

    /**
     * @param contextId   APP 的唯一标志
     * @param activeType  检测类型
     * @param checkPolicy 检测策略，为null时使用开机检测策略
     * @param autoSearch  是否发送检测结果消息
     */
    public void checkUpdateWithPolicy(String contextId, String activeType, IRemindPolicy checkPolicy, boolean autoSearch) {
        // A null policy falls back to the boot policy, so such a check runs only after
        // markBootComplete.
        IRemindPolicy remindPolicy = (null == checkPolicy) ? new BootCompletePolicy() : checkPolicy;
        doCheckUpdate(App.application, contextId, activeType, remindPolicy, autoSearch);
    }

    /**
     * 按检测策略检测版本更新
     */
    public void doCheckUpdate(Context appContext, String contextId, String activeType, IRemindPolicy remindPolicy, final boolean autoFlag) {
        context = appContext;
        // Unlike the manual check, a missing network or a declining policy ends this check
        // silently, with no loading view.
        if (!Utils.isNetworkAvailable(App.application)) {
            return;
        }

        if (null == remindPolicy || !remindPolicy.shouldRemind()) {
            return;
        }

        String requestUrl = buildRequestUrl(appContext, contextId, activeType);
        HttpRequestUtil.getAsync(requestUrl, new HttpCallbackListener() {
            @Override
            public void onSuccess(String response) {
                // Results use TYPE_AUTO, so the Handler shows only a found update and never toasts
                // errors.
                handleResponse(response, TYPE_AUTO, autoFlag);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
        // The policy is told right after the request starts, not when it answers, so with the boot
        // policy isBoot is cleared even if the request fails.
        remindPolicy.remind();
    }

    /**
     * 设置SDK展示类，用于展示并处理升级信息
     */
    public void setDisplay(AppVersionDisplay display) {
        this.display = display;
    }

    /**
     * 设置SDK 下载展示处理类，用于展示进度
     */
    public <T> void setProgressDisplay(ProgressDisplay<T> display) {
        this.progressDisplay = display;
    }


    /**
     * 标记开机启动
     */
    public void markBootComplete() {
        // Sets the flag read by BootCompletePolicy; one mark allows one policy-driven check.
        Utils.saveBoolean("isBoot", true);
    }

    /**
     * 检测本地是否有升级版本
     */
    public boolean hasUpgrade() {
        return Utils.getBoolean("haveUpgrade");
    }

    /**
     * 获取升级版本
     *
     * @return 返回升级版本号
     */
    public int getNewVersionCode() {
        return Utils.getInt("newVersionCode");
    }

    /**
     * After release the handler is null, so the response is dropped whole, including the broadcast
     * and saved state. The code field picks the outcome: CD000001 means an update, CD003001 or
     * CD003002 means none, and listed CD001 codes map to their CODE constants. Any other code
     * becomes ERROR_QUERY, and malformed JSON becomes ERROR_PARSE.
     */
    private void handleResponse(String response, int requestType, boolean autoFlag) {
        if (App.debug)
            Log.e("AppVersionManager", "response:" + response);
        if (messageHandler == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);


            if (App.debug)
                Log.e("AppVersionManager", "jsonObject.getString(code):" + jsonObject.getString("code"));
            if ("CD000001".equals(jsonObject.getString("code"))) {
                // Every body field except softCompileTime is required; a missing one throws
                // JSONException and is reported as a parse error.
                JSONObject body = jsonObject.getJSONObject("body");
                VUpdateBean vUpdateBean = new VUpdateBean();
                vUpdateBean.setEnglishName(body.getString("englishName"));
                vUpdateBean.setSoftTitle(body.getString("softTitle"));
                vUpdateBean.setSoftName(body.getString("softName"));
                vUpdateBean.setSoftSize(body.getString("softSize"));
                vUpdateBean.setAddressLink(body.getString("addressLink"));
                vUpdateBean.setSoftCode(body.getString("softCode"));
                vUpdateBean.setVersion(body.getString("version"));
                vUpdateBean.setContent(body.getString("content"));
                vUpdateBean.setSoftCompileTime(body.optString("softCompileTime"));
                sendMessage(autoFlag, STATUS_SUCCESS, requestType, 0, vUpdateBean);
                // The broadcast and saved state do not depend on autoFlag, so a check with result
                // messages off still informs subscribers and hasUpgrade.
                Intent intent = new Intent("upgrade.intent.action.QUERY_VERSION_RESULT");
                intent.putExtra("activeType", requestType);
                intent.putExtra("result", vUpdateBean);
                intent.putExtra("haveUpgrade", true);
                LocalBroadcastManager.getInstance().sendBroadcast(intent);
                Utils.saveBoolean("haveUpgrade", true);
                // softCode becomes the saved new version code, which clearStaleUpgradeState
                // compares with the installed code at the next construction.
                Utils.saveInt("newVersionCode", Integer.valueOf(vUpdateBean.getSoftCode()));
            } else if ("CD003001".equals(jsonObject.getString("code")) || "CD003002".equals(jsonObject.getString("code"))) {
                sendMessage(autoFlag, STATUS_SUCCESS, requestType, 0, null);

                if (App.debug)
                    Log.e("AppVersionManager", "版本无须升级");
            } else if ("CD001001".equals(jsonObject.getString("code"))) {
                sendMessage(autoFlag, STATUS_FAILURE, requestType, CODE_INVALID_URL, Utils.getString(R.string.upgrade_invalid_request_url));
            } else if ("CD001003".equals(jsonObject.getString("code"))) {
                sendMessage(autoFlag, STATUS_FAILURE, requestType, CODE_ARGUMENT_NULL, Utils.getString(R.string.upgrade_request_argument_not_null));
            } else if ("CD001004".equals(jsonObject.getString("code"))) {
                sendMessage(autoFlag, STATUS_FAILURE, requestType, CODE_ARGUMENT_ERROR, Utils.getString(R.string.upgrade_request_argument_error));
            } else if ("CD001013".equals(jsonObject.getString("code"))) {
                sendMessage(autoFlag, STATUS_FAILURE, requestType, CODE_DATA_QUERY_FAIL, Utils.getString(R.string.upgrade_data_query_fail));
            } else if ("CD001007".equals(jsonObject.getString("code"))) {
                sendMessage(autoFlag, STATUS_FAILURE, requestType, CODE_ILLEGAL_REQUEST, Utils.getString(R.string.upgrade_illegal_request));
            } else if ("CD001015".equals(jsonObject.getString("code"))) {
                sendMessage(autoFlag, STATUS_FAILURE, requestType, CODE_NETWORK_REQUEST_FAIL, Utils.getString(R.string.upgrade_net_work_request_fail));
            } else {
                sendMessage(autoFlag, STATUS_FAILURE, requestType, ERROR_QUERY, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            sendMessage(autoFlag, STATUS_FAILURE, requestType, ERROR_PARSE, null);
        }
        if (App.debug)
            Log.e("HttpRequestUtil", "response : " + response);
    }

    /**
     * 发送消息
     *
     * @param arg1 手动、自动检测标记
     */
    private void sendMessage(boolean autoFlag, int what, int arg1, int arg2, Object obj) {
        // With autoFlag false nothing reaches the Handler, so the loading view and display are
        // left untouched.
        if (autoFlag) {
            Message.obtain(messageHandler, what, arg1, arg2, obj).sendToTarget();
        }
    }

    /**
     * 版本安装
     *
     * @param vUpdateBean 版本信息对象
     */
    public void installUpdate(VUpdateBean vUpdateBean) {
        long currentTime = System.currentTimeMillis();
        // Example: calls at 5000 ms and 5600 ms differ by 600, so the second returns early; a call
        // at 6100 ms is accepted.
        if ((currentTime - lastClickTime) >= 1 * 1000) {
            lastClickTime = System.currentTimeMillis();
        } else {
            return;
        }
        if (!Utils.isNetworkAvailable(App.application)) {
            // Strings come from the context stored by the last check call, so a check must have
            // run before installUpdate.
            Toast.makeText(App.application, context.getString(R.string.upgrade_network_error_check), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(App.application, context.getString(R.string.upgrade_sd_error), Toast.LENGTH_SHORT).show();
            return;
        }

        if (null == vUpdateBean || TextUtils.isEmpty(vUpdateBean.getAddressLink())) {
            Toast.makeText(App.application, context.getString(R.string.upgrade_update_address_illegal), Toast.LENGTH_SHORT).show();
            return;
        }
        File file = Utils.getApkFile(vUpdateBean.getVersion(), false);
        if (App.debug) {
            Log.e(TAG, "file.exists():" + file.exists());
            Log.e(TAG, " file.getAbsolutePath():" + file.getAbsolutePath());
            Log.e(TAG, " AppUtil.checkApkUpdatePackage() ：" + Utils.isApkNewer(App.application, file.getAbsolutePath()));
        }
        // An existing file is reused only if isApkNewer accepts it and the installer opens;
        // otherwise it is deleted and downloaded again.
        if (file.exists() && Utils.isApkNewer(App.application, file.getAbsolutePath())) {
            boolean installed = Utils.installApk(vUpdateBean.getVersion());
            if (App.debug)
                Log.e(TAG, "打开APK安装界面结果 ：" + installed);
            if (installed) {
                if (display != null) {
                    display.dismiss();
                }
                return;
            }
        }
        if (file.exists()) {
            file.delete();
        }
        if (App.debug)
            Log.e(TAG, "开启安装失败 文件不存在、apk 不合法");
        Intent intent = new Intent(App.application, DownloadService.class);
        intent.putExtra("url", vUpdateBean.getAddressLink());
        intent.putExtra("versionName", vUpdateBean.getVersion());
        // Progress, completion and failure come back through the broadcasts handled by
        // downloadReceiver.
        App.application.startService(intent);
        // 1 表示正在后台下载
        App.downloadState = 1;
    }

    /**
     * 获取后台下载状态
     *
     * @return 是否正在后台下载
     */
    public boolean isDownloading() {
        return App.downloadState == 1 ? true : false;
    }

    public void showLoading(Context context) {
        // Only one loading view exists at a time, since any previous one is dismissed here.
        dismissLoading();
        // The view attaches to the resumed activity when known, else to the given context; the
        // label always comes from the given context.
        loadingView = LoadingView.create(
                (lifecycleCallback.getCurrentActivity() == null) ? context : lifecycleCallback.getCurrentActivity())
                .setLabel(context.getString(R.string.upgrade_loading))
                .setCancelable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        loadingView.show();
    }
    private void dismissLoading() {
        if (loadingView != null) {
            loadingView.dismiss();
            loadingView = null;
        }
    }

    /**
     * 内存释放
     */
    public void release() {
        // After release, responses are dropped until getInstance registers a new handler and
        // receiver.
        if (downloadReceiver != null) {
            LocalBroadcastManager.getInstance().unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
        if (progressDisplay != null) {
            progressDisplay.destroy();
        }
        if (display != null) {
            display.destroy();
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        context = null;
        dismissLoading();
    }

    private Context getActivityContext() {
        return (lifecycleCallback.getCurrentActivity() == null) ? App.application : lifecycleCallback.getCurrentActivity();
    }

    /**
     * Tracks the most recently resumed activity and clears it only when that same activity is
     * destroyed, so a paused or stopped activity can still be returned.
     */
    private static class ActivityLifecycleCallBack implements Application.ActivityLifecycleCallbacks {
        private Activity currentActivity;
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }

        public Activity getCurrentActivity() {
            return currentActivity;
        }
    }

    /**
     * Allows a check only while isBoot is true and clears it once the check is started, giving one
     * check per markBootComplete.
     */
    private static class BootCompletePolicy implements IRemindPolicy{

        @Override
        public boolean shouldRemind() {
            return Utils.getBoolean("isBoot");
        }

        @Override
        public void remind() {
            Utils.saveBoolean("isBoot", false);
        }
    }



}

/*
 * Loads the push message rules. loadRules prefers a config file that saveConfig writes under the
 * storage root and falls back to the JSON bundled in assets. Both sources go through parseRules,
 * which expects an object holding an array under ROOT_KEY whose elements each carry all ten rule
 * fields. If the saved file cannot be read or parsed, the bundled defaults are used instead; the
 * defaults' own parse passes false, so a bad asset gives an empty list rather than another
 * fallback. The load methods return an empty list, not null, when content is empty or fails.
 */
package com.quamedex.dofunassistant.main.module.illegal.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.quamedex.dofunassistant.main.module.illegal.bean.MessagePushRuleBean;
import com.quamedex.dofunassistant.main.utils.LogUtils;
import com.quamedex.dofuncommon.basepp.BaseApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagePushUtils {
    public static String TAG = MessagePushUtils.class.getSimpleName();
    /**
     * Path relative to the app's assets folder, opened by loadDefaultRules.
     */
    public static String DEFAULT_CONFIG_PATH = "pushMessageDefaultConfiguration/quamedex_assistant_configuration.json";
    /**
     * Key of the top-level JSON array that both the saved file and the asset must contain.
     */
    public static String ROOT_KEY = "quamedexAssistant";
    public static String VOICE_PUSH_DIR = "";
    public static String CONFIG_FILE_PATH = "";

    static {
        // Paths are fixed once, when the class loads. The static block calls BaseApplication.getInstance(),
        // so the application must exist before this class is first used.
        VOICE_PUSH_DIR = MessagePushUtils.getStorageDirectory() + "/voiceMessagePush/";
        CONFIG_FILE_PATH = VOICE_PUSH_DIR + "quamedex_assistant_configuration.json";
    }


    /**
     * 获取存储根路径
     */
    public static String getStorageDirectory() {
        // Uses the external cache directory when external storage is mounted or is built in and
        // not removable; otherwise it uses the internal files directory.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable() ?
                BaseApplication.getInstance().getExternalCacheDir().getPath() : BaseApplication.getInstance().getFilesDir().getPath();
    }

    /**
     * 获取推送配置规则
     *
     * @return
     */
    public static List<MessagePushRuleBean> loadRules() {
        //首先查找本地存储路径是否存在
        List<MessagePushRuleBean> ruleList = null;
        File file = new File(CONFIG_FILE_PATH);
        // Only existence is checked here; a saved file that is present but unreadable or malformed
        // falls back to defaults inside loadRulesFromFile or parseRules.
        if (file.exists()) {
            Log.e(TAG, "-----获取服务器配置文件----");
            ruleList = loadRulesFromFile(CONFIG_FILE_PATH);
        } else {
            ruleList = loadDefaultRules();
        }
        return ruleList;
    }

    /**
     * 获取默认配置
     *
     * @return
     */
    public static List<MessagePushRuleBean> loadDefaultRules() {
        //查找默认配置文件
        LogUtils.e(TAG, "----获取默认配置推送文件---------");
        List<MessagePushRuleBean> ruleList = new ArrayList<>();
        //开始读取出来
        BufferedReader bReader = null;
        InputStreamReader iReader = null;
        String line = "";
        String content = "";
        try {
            // If the asset cannot be read, content stays empty and the result is an empty list.
            iReader = new InputStreamReader(BaseApplication.getInstance().getAssets().open(DEFAULT_CONFIG_PATH));
            bReader = new BufferedReader(iReader);
            while ((line = bReader.readLine()) != null) {
                // Line breaks are dropped; JSON parsing still works because breaks between tokens
                // are only whitespace.
                content += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the reader closes the asset stream under it.
                if (iReader != null) iReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // false makes an asset that fails to parse give an empty list instead of calling
        // loadDefaultRules again, which would fail the same way.
        ruleList = parseRules(ROOT_KEY, content, false);
        if (ruleList != null && ruleList.size() > 0) {
            for (int i = 0; i < ruleList.size(); i++) {
            }
        }
        return ruleList;
    }

    /**
     * 从本地配置文件读取推送配置信息
     *
     * @return
     */
    public static List<MessagePushRuleBean> loadRulesFromFile(String file_path) {
        List<MessagePushRuleBean> ruleList = new ArrayList<MessagePushRuleBean>();
        StringBuffer resultSb = new StringBuffer("");
        File file = new File(file_path);
        try {
            FileInputStream fis = null;
            InputStreamReader isr = null;
            BufferedReader br = null;
            String line;
            fis = new FileInputStream(file);
            isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);
            int iFlag = 0;
            while ((line = br.readLine()) != null) {
                // The counter adds "\r\n" before every line except the first, rejoining the file's
                // lines without a leading break.
                if (iFlag != 0) {
                    resultSb.append("\r\n" + line);
                } else {
                    resultSb.append(line);
                }
                iFlag++;
            }
            br.close();
            fis.close();

            // true makes a JSON error in the saved file switch to the bundled defaults.
            ruleList = parseRules(ROOT_KEY, resultSb.toString(), true);
            if (ruleList != null && ruleList.size() > 0) {
                for (int i = 0; i < ruleList.size(); i++) {
                    LogUtils.e(TAG, "" + ruleList.get(i).getMessageTypeName());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // After a read error, any partial result is dropped and the bundled defaults are
            // returned instead.
            ruleList.clear();
            LogUtils.e(TAG, "解析异常配置获取本地默认");
            //parse异常则获取默认本地配置
            ruleList = loadDefaultRules();
        }
        return ruleList;
    }

    /**
     * 解析JSON中的推送配置信息
     *
     * @param rootKey
     * @param json
     * @param useDefaultsOnError 解析异常时是否获取本地默认配置（默认配置自身解析异常时为false）
     * @return
     */
    public static List<MessagePushRuleBean> parseRules(String rootKey, String json, boolean useDefaultsOnError) {
        List<MessagePushRuleBean> ruleList = new ArrayList<MessagePushRuleBean>();
        // TextUtils.isEmpty is true for null as well as "", so both yield an empty list without
        // parsing.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject mainObject = new JSONObject(json);
                // getJSONArray throws JSONException when the key is missing or is not an array,
                // which leads to the catch below.
                JSONArray JsonArr = mainObject.getJSONArray(rootKey);
                for (int i = 0; i < JsonArr.length(); i++) {
                    JSONObject pieceObj = (JSONObject) JsonArr.opt(i);
                    MessagePushRuleBean rule = null;
                    rule = new MessagePushRuleBean();
                    // Each getString, getBoolean, getInt and getLong throws JSONException when its
                    // field is missing or of the wrong type, so a single bad element ends the
                    // whole parse.
                    rule.setMessageTypeName(pieceObj.getString("messageTypeName"));
                    rule.setIfPushMessage(pieceObj.getBoolean("ifPushMessage"));
                    rule.setShowAtTravelService(pieceObj.getBoolean("showAtTravelService"));
                    rule.setEmergencyLevel(pieceObj.getInt("emergencyLevel"));
                    rule.setNormalMessageBootPushCount(pieceObj.getInt("normalMessageBootPushCount"));
                    rule.setPushPriority(pieceObj.getInt("pushPriority"));
                    rule.setPushFrequency(pieceObj.getLong("pushFrequency"));
                    rule.setTextContent1(pieceObj.getString("textContent1"));
                    rule.setTextContent2(pieceObj.getString("textContent2"));
                    rule.setTextContent3(pieceObj.getString("textContent3"));
                    ruleList.add(rule);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Clearing the list drops rules parsed before the failing element, so a partial
                // list is never returned.
                ruleList.clear();
                LogUtils.e(TAG, "解析异常配置获取本地默认");
                //parse异常则获取默认本地配置
                if (useDefaultsOnError) ruleList = loadDefaultRules();
            }
        }
        return ruleList;
    }

    /**
     * 保存配置文件
     *
     * @param json
     */
    public static void saveConfig(String json) {
        // Empty input is ignored, so the previously saved config stays in place.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        File floder = new File(VOICE_PUSH_DIR);
        LogUtils.e(TAG, "----file_path=" + CONFIG_FILE_PATH);
        try {
            if (floder.exists() == false) {
                // mkdirs also creates any missing parent directories of voiceMessagePush.
                floder.mkdirs();
            }
            File file = new File(CONFIG_FILE_PATH);
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileWriter opened without append truncates the file, so the new JSON replaces the
            // old config completely and the next loadRules reads it.
            FileWriter fw = new FileWriter(file);
            fw.write("");
            fw.flush();
            fw.write(json);
            fw.flush();
            fw.close();
        } catch (Exception e) {
            // Failures are only logged; the caller is not told, and loadRules goes on using
            // whichever file or defaults it found before.
            e.printStackTrace();
            LogUtils.e(TAG, "----创建文件-------e.tostring=" + e.toString());
        }
    }
}

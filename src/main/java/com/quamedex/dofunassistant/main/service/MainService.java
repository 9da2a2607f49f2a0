/*
 * Bound service that answers Messenger requests from other apps for user, vehicle, annual
 * examination, driving evaluation and violation data, plus a rescue permission check. Each request
 * code is sent to a handler that fetches the data asynchronously through UserManager, turns the
 * result bean into JSON with Gson and replies on the caller's replyTo Messenger with a result code
 * in arg1. On creation it also binds to a core AIDL service and registers a listener. Through that
 * listener it fetches push configuration and module switches at most once a day. The module
 * switches are stored as preference flags, which gate the violation, rescue and driving-evaluation
 * handlers.
 */
package com.quamedex.dofunassistant.main.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.quamedex.core.IClientListener;
import com.quamedex.core.ICoreServiceAidlInterface;
import com.quamedex.core.Listener;
import com.quamedex.core.Request;
import com.quamedex.core.Response;
import com.quamedex.dofunassistant.main.base.AnnualExaminationParam;
import com.quamedex.dofunassistant.main.base.DrivingEvaluationParam;
import com.quamedex.dofunassistant.main.base.IUserManager;
import com.quamedex.dofunassistant.main.base.UserParam;
import com.quamedex.dofunassistant.main.manager.UserManager;
import com.quamedex.dofunassistant.main.module.evaluation.bean.DrivingEvaluationBean;
import com.quamedex.dofunassistant.main.module.illegal.bean.IllegalInfo;
import com.quamedex.dofunassistant.main.module.illegal.bean.IllegalInfoToSpeechBean;
import com.quamedex.dofunassistant.main.module.illegal.utils.IllegalChargeUtils;
import com.quamedex.dofunassistant.main.module.illegal.utils.MessagePushUtils;
import com.quamedex.dofunassistant.main.module.me.bean.ExaminedInfoBean;
import com.quamedex.dofunassistant.main.module.me.bean.UserBean;
import com.quamedex.dofunassistant.main.module.me.bean.VehicleBean;
import com.quamedex.dofunassistant.main.module.me.bean.VehicleDataBean;
import com.quamedex.dofunassistant.main.utils.ApkController;
import com.quamedex.dofunassistant.main.utils.LogUtils;
import com.quamedex.dofunassistant.main.utils.PreferencesUtils;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理后台数据
 */
public class MainService extends Service {
    private static final String TAG = "MainService";

    /**
     * Result codes written into arg1 of each reply; failures may also carry other codes passed
     * through from the UserManager callbacks, or -6 when a module is switched off.
     */
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILURE = 0;

    /**
     * Request codes accepted in Message.what, from 10 (user) up to 15 (rescue); a client must send
     * these exact values or the switch below ignores the message.
     */
    private static final int MSG_GET_USER = 0x0a;
    private static final int MSG_GET_VEHICLE = MSG_GET_USER + 1;
    private static final int MSG_GET_ANNUAL_EXAMINATION = MSG_GET_USER + 2;
    private static final int MSG_GET_DRIVING_EVALUATION = MSG_GET_USER + 3;
    private static final int MSG_GET_ILLEGAL_INFO = MSG_GET_USER + 4;
    private static final int MSG_RESCUE = MSG_GET_USER + 5;

    /**
     * Created only in onCreate and only when the voice package is installed, so it stays null
     * otherwise.
     */
    MessagePushService messagePushService;


    /**
     * Bundle key under which every reply carries its JSON string, or null on failure.
     */
    private static final String TRAVEL_DATA_KEY = "Travel_Data";

    /**
     * The Handler is built during field initialisation with no explicit Looper, so it runs on the
     * looper of the thread that constructs the service; its binder is what onBind hands to
     * clients.
     */
    private Messenger messenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message is copied because the looper recycles the original after handleMessage
            // returns, while the fetch callbacks reply later; the copy keeps what, replyTo and
            // data alive for that reply.
            Message message = Message.obtain(msg);
            LogUtils.logInfo(TAG, "handleMessage");
            switch (message.what) {
                case MSG_GET_USER:
                    handleUser(message);
                    break;
                case MSG_GET_VEHICLE:
                    handleVehicle(message);
                    break;
                case MSG_GET_ANNUAL_EXAMINATION:
                    handleAnnualExamination(message);
                    break;
                case MSG_GET_DRIVING_EVALUATION:
                    handleDrivingEvaluation(message);
                    break;
                case MSG_GET_ILLEGAL_INFO:
                    Bundle bundle = message.getData();
                    // A RequestMethod of 1 makes the violation fetch a fresh request; a missing
                    // key reads as 0 and gives false.
                    int requestMethod = bundle.getInt("RequestMethod");
                    LogUtils.logInfo(TAG, "----- " + requestMethod);
                    handleIllegalInfo(message, requestMethod == 1);
                    break;
                case MSG_RESCUE:
                    LogUtils.logMessage("语音请求救援开启状态");
                    handleRescue(message);
                    break;
            }
            super.handleMessage(message);
        }
    });

    /**
     * Answers rescue requests with no data, only a code: -6 when the rescueAuthority flag is
     * false, otherwise RESULT_SUCCESS; the flag defaults to true until a module switch response
     * has stored it.
     */
    private void handleRescue(Message message) {
        if (!PreferencesUtils.getBooleanOrDefault(getApplicationContext(), "rescueAuthority", true)) {
            replyToClient(null, message, -6);
        } else {
            replyToClient(null, message, RESULT_SUCCESS);
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    /**
     * Fetches violation records, totals their charges with IllegalChargeUtils and replies with
     * that summary as JSON; isRequest is passed on to fetchIllegalInfo unchanged.
     */
    private void handleIllegalInfo(final Message message, final boolean isRequest) {
        // A disabled illegalAuthority flag ends the request here with -6, so no fetch is made.
        if (!PreferencesUtils.getBooleanOrDefault(getApplicationContext(), "illegalAuthority", true)) {
            replyToClient(null, message, -6);
            LogUtils.logMessage("发送违章关闭指令");
            return;
        }
        final IUserManager.IllegalInfoCallback illegalInfoCallback = new IUserManager.IllegalInfoCallback() {
            @Override
            public void onSuccess(List<IllegalInfo> illegalInfo) {
                // The client gets the computed summary bean, not the raw list of records.
                IllegalInfoToSpeechBean illegalInfoToSpeechBean = IllegalChargeUtils.calculateCharge(illegalInfo);
                LogUtils.logInfo(TAG, "发送违章数据到语音 " + illegalInfoToSpeechBean.toString());
                try {
                    // Gson output is reparsed into a JSONObject; if that parse fails the client
                    // still gets a reply, with ERROR_GENERIC instead of data.
                    JSONObject result = new JSONObject(new Gson().toJson(illegalInfoToSpeechBean));
                    replyToClient(result.toString(), message, RESULT_SUCCESS);
                } catch (JSONException e) {
                    e.printStackTrace();
                    replyToClient(null, message, UserManager.ERROR_GENERIC);
                }
            }

            @Override
            public void onError(int code) {
                replyToClient(null, message, code);
            }
        };

        // The reply is sent later from one of the callbacks above, never from this method itself.
        UserManager.getInstance().fetchIllegalInfo(illegalInfoCallback, false, isRequest);

    }

    /**
     * Same pattern as the violation handler, gated by the ubiAuthority flag, and the request
     * carries only the device id.
     */
    private void handleDrivingEvaluation(final Message message) {
        if (!PreferencesUtils.getBooleanOrDefault(getApplicationContext(), "ubiAuthority", true)) {
            replyToClient(null, message, -6);
            LogUtils.logInfo(TAG, "------发送驾驶评测功能已关闭");
            return;
        }
        DrivingEvaluationParam drivingEvaluationParam = new DrivingEvaluationParam.Builder().loadDeviceId().build();
        IUserManager.DrivingEvaluationCallback callback = new IUserManager.DrivingEvaluationCallback() {
            @Override
            public void onSuccess(DrivingEvaluationBean drivingEvaluationBean) {
                try {
                    JSONObject result = new JSONObject(new Gson().toJson(drivingEvaluationBean));
                    LogUtils.logInfo(TAG, "驾驶评测数据 " + result.toString());
                    replyToClient(result.toString(), message, RESULT_SUCCESS);
                } catch (JSONException e) {
                    e.printStackTrace();
                    replyToClient(null, message, UserManager.ERROR_GENERIC);
                }
            }

            @Override
            public void onError(int code) {
                replyToClient(null, message, code);
            }
        };

        // The third argument is false here as in every other fetch call in this service.
        UserManager.getInstance().fetchDrivingEvaluation(drivingEvaluationParam, callback, false);
    }

    /**
     * Annual examination data needs both session and user ids; unlike the violation, rescue and
     * driving-evaluation handlers it has no authority flag check.
     */
    private void handleAnnualExamination(final Message message) {
        AnnualExaminationParam annualExaminationParam = new AnnualExaminationParam.Builder()
                .loadSessionId()
                .loadUserId()
                .build();
        IUserManager.AnnualExaminationCallback annualExaminationCallback = new IUserManager.AnnualExaminationCallback() {
            @Override
            public void onSuccess(ExaminedInfoBean examinedInfoBean) {
                try {
                    JSONObject result = new JSONObject(new Gson().toJson(examinedInfoBean));
                    replyToClient(result.toString(), message, RESULT_SUCCESS);
                } catch (JSONException e) {
                    e.printStackTrace();
                    replyToClient(null, message, UserManager.ERROR_GENERIC);
                }

            }

            @Override
            public void onError(int code) {
                replyToClient(null, message, code);
            }
        };

        UserManager.getInstance().fetchAnnualExamination(annualExaminationParam, annualExaminationCallback, false);
    }

    /**
     * Replies with the current user bean as JSON; only the session id is loaded into the request.
     */
    private void handleUser(final Message message) {
        UserParam userParam = new UserParam.Builder().loadSessionId().build();

        IUserManager.UserCallback userCallback = new IUserManager.UserCallback() {
            @Override
            public void onSuccess(UserBean userBean) {
                try {
                    JSONObject result = new JSONObject(new Gson().toJson(userBean));
                    replyToClient(result.toString(), message, RESULT_SUCCESS);
                } catch (JSONException e) {
                    e.printStackTrace();
                    replyToClient(null, message, UserManager.ERROR_GENERIC);
                }
            }

            @Override
            public void onError(int code) {
                replyToClient(null, message, code);
            }
        };

        UserManager.getInstance().fetchUser(userParam, userCallback, false);
    }

    /**
     * Vehicle data is fetched with no parameter object, so it depends only on what UserManager
     * already holds.
     */
    private void handleVehicle(final Message message) {
        IUserManager.VehicleCallback vehicleCallback = new IUserManager.VehicleCallback() {
            @Override
            public void onSuccess(VehicleDataBean vehicleDataBean) {
                try {
                    JSONObject result = new JSONObject(new Gson().toJson(vehicleDataBean));
                    replyToClient(result.toString(), message, RESULT_SUCCESS);
                } catch (JSONException e) {
                    e.printStackTrace();
                    replyToClient(null, message, UserManager.ERROR_GENERIC);
                }
            }

            @Override
            public void onError(int code) {
                replyToClient(null, message, code);
            }
        };

        UserManager.getInstance().fetchVehicle(vehicleCallback, false);
    }

    /**
     * Every reply goes through here; synchronized because all callbacks share the single
     * replyBundle, which is cleared and refilled before it is attached to the message.
     */
    private synchronized void replyToClient(String data, Message msg, int code) {

        try {
            replyBundle.clear();
            replyBundle.putString(TRAVEL_DATA_KEY, data);
            msg.setData(replyBundle);
            msg.arg1 = code;
            // The copied request message is sent back to the client's own Messenger, so the client
            // sees the same what value it sent together with the result code.
            msg.replyTo.send(msg);
            LogUtils.logInfo(TAG, " code " + code + " 发送数据到客户端 --- " + data);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The voice push helper is created only when its package exists; binding to the core service
     * happens on every start.
     */
    @Override
    public void onCreate() {
        LogUtils.logInfo(TAG, "MainService服务启动");

        if (ApkController.isPackageInstalled("com.quamedex.aios.voice")) {
            messagePushService = new MessagePushService(getApplicationContext());
        }
        bindCoreService();
    }

    /**
     * Set when the core connection is established and cleared when it drops, so it is null before
     * binding and after a disconnect.
     */
    ICoreServiceAidlInterface coreService;
    /**
     * Time in milliseconds of the last push config fetch, read from preferences on each
     * connection.
     */
    long lastConfigFetchTime;

    /**
     * Resolves the core service action into an explicit component, since bindService needs an
     * explicit intent, and binds with BIND_AUTO_CREATE; nothing is bound when resolution gives
     * null.
     */
    private void bindCoreService() {
        final Intent core = new Intent();
        core.setAction("com.quamedex.core.service.CoreMainService");
        // The action is resolved twice, once for the null check and again for the intent actually
        // bound.
        if (resolveServiceIntent(getApplicationContext(), core) != null) {
            try {
                Intent i = new Intent(resolveServiceIntent(getApplicationContext(), core));
                boolean result = getApplicationContext().bindService(i, coreConnection, Context.BIND_AUTO_CREATE);
                if (result) {
                    LogUtils.logInfo(TAG, "绑定成功");
                } else {
                    LogUtils.logInfo(TAG, "绑定失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logInfo(TAG, "绑定失败------" + e.toString());
            }
        }
    }

    /**
     * Reads carId, sessionId and userId from the df_user preference file; an empty or missing
     * carId becomes "0".
     */
    private void loadUserInfo() {
        String carId = PreferencesUtils.getStringIn(this, "df_user", "carId", null);
        if (TextUtils.isEmpty(carId)) {
            carId = "0";
        }
        String seesionid = PreferencesUtils.getStringIn(this, "df_user", "sessionId", null);
        String userid = PreferencesUtils.getStringIn(this, "df_user", "userId", null);

        VehicleBean vehicle = new VehicleBean();
        vehicle.setUserId(userid);
        vehicle.setCarId(carId);

        UserBean user = new UserBean();
        user.setUserid(userid);
        user.setSessionid(seesionid);
    }

    /**
     * Reused for every reply under the lock held by replyToClient.
     */
    Bundle replyBundle = new Bundle();

    /**
     * On connect, registers the listener and, when more than a day has passed, sends the push
     * configuration and module switch requests whose answers arrive in sendResponse.
     */
    ServiceConnection coreConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            coreService = ICoreServiceAidlInterface.Stub.asInterface(service);
            Log.e(TAG, "连接成功");
            try {
                coreService.registerListener(clientListener);

                lastConfigFetchTime = PreferencesUtils.getLongOrDefault(getApplicationContext(), "pushConfigPreviousGetTime", 0L);
                // 1000 * 60 * 60 * 24 is 86,400,000 ms, one day; with the stored default of 0 the
                // first connection always fetches, and Math.abs also triggers a fetch if the clock
                // is now more than a day earlier than the saved time.
                if (Math.abs(System.currentTimeMillis() - lastConfigFetchTime) > 1000 * 60 * 60 * 24) {
                    // The time is saved before the requests are sent, so a RemoteException while
                    // sending still delays the next attempt by a day.
                    PreferencesUtils.putLong(getApplicationContext(),
                            "pushConfigPreviousGetTime",
                            System.currentTimeMillis());

                    // push configuration request
                    Bundle bundle = new Bundle();
                    // The request codes 524294 and 524295 are the same values sendResponse matches
                    // to tell the two answers apart.
                    Request request = new Request(524294,
                            clientListener.getListener(),
                            bundle
                    );
                    coreService.sendRequest(request);
                    // module switch request
                    Request moduleSwitchRequest = new Request(524295,
                            clientListener.getListener(),
                            null
                    );

                    coreService.sendRequest(moduleSwitchRequest);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // Unregisters through the old interface before dropping it; a RemoteException there is
        // logged and the reference is still cleared.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                coreService.unregisterListener(clientListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            coreService = null;
        }
    };

    IClientListener clientListener = new IClientListener.Stub() {
        // The listener identity is this stub's hashCode plus the service's package name; a new
        // Listener is built on every call.
        @Override
        public Listener getListener() throws RemoteException {
            // 自定义的监听器
            return new Listener(hashCode(),
                    // 客户端包名
                    getPackageName());
        }

        // Handles answers from the core service; any state other than the two request codes is
        // ignored.
        @Override
        public void sendResponse(Response response) throws RemoteException {
            // For the push config answer the raw value string is handed to MessagePushUtils
            // unparsed.
            if (response.getState() == 524294) {
                Log.e(TAG, "客户端收到-" + response.getState() + "---bundle-" + response.getResult().getString("value"));
                MessagePushUtils.saveConfig(response.getResult().getString("value"));
            } else if (response.getState() == 524295) {
                String moduleString = response.getResult().getString("value");
                LogUtils.logInfo(TAG, "--模块控制指令-------moduleString=" + moduleString);
                // An empty or missing module string leaves every stored flag as it was.
                if (!TextUtils.isEmpty(moduleString)) {
                    try {
                        // All five keys must be present booleans; any missing or non-boolean key
                        // throws, and the handler below then turns every module back on, though
                        // flags written before the failing key already hold the new values.
                        JSONObject jsonObject = new JSONObject(moduleString);
                        PreferencesUtils.putBoolean(getApplicationContext(), "illegalAuthority", jsonObject.getBoolean("illegal"));
                        PreferencesUtils.putBoolean(getApplicationContext(), "rescueAuthority", jsonObject.getBoolean("rescue"));
                        PreferencesUtils.putBoolean(getApplicationContext(), "ubiAuthority", jsonObject.getBoolean("ubi"));
                        PreferencesUtils.putBoolean(getApplicationContext(), "usedCarAuthority", jsonObject.getBoolean("usedCar"));
                        PreferencesUtils.putBoolean(getApplicationContext(), "maintenanceAuthority", jsonObject.getBoolean("maintain"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.logInfo(TAG, "--模块控制指令-------解析异常=" + e.toString());
                        // On a parse failure all five flags are set to true, the same state as
                        // having no flags stored.
                        PreferencesUtils.putBoolean(getApplicationContext(), "illegalAuthority", true);
                        PreferencesUtils.putBoolean(getApplicationContext(), "rescueAuthority", true);
                        PreferencesUtils.putBoolean(getApplicationContext(), "ubiAuthority", true);
                        PreferencesUtils.putBoolean(getApplicationContext(), "usedCarAuthority", true);
                        PreferencesUtils.putBoolean(getApplicationContext(), "maintenanceAuthority", true);
                    }
                }

            }

        }
    };

    /**
     * Returns an explicit copy of the intent pointing at the single matching service, or null when
     * none or more than one service matches.
     */
    private Intent resolveServiceIntent(Context context, Intent intentService) {
        PackageManager pm = context.getPackageManager();
        // 获取系统内信息匹配的服务
        List<ResolveInfo> results = pm.queryIntentServices(intentService, 0);
        // 匹配到多个时无法确定
        if (results == null || results.size() != 1) {
            // With zero or several matches the target cannot be chosen, so the caller skips
            // binding altogether.
            return null;
        }
        // 获取匹配的结果
        ResolveInfo resolveInfo = results.get(0);
        // 服务所在的包名
        String packageName = resolveInfo.serviceInfo.packageName;
        // 服务的名字
        String className = resolveInfo.serviceInfo.name;

        // The package and class come from the one resolved service, so the bound component is
        // whichever package declares that action.
        ComponentName component = new ComponentName(packageName, className);

        // 只设置组件的名字
        Intent intent = new Intent(intentService);
        // The copy keeps the original action and extras; only the component is added.
        intent.setComponent(component);
        return intent;
    }
}

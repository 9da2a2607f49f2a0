/*
 * Waits for a connected network, fetches module permission settings from a cloud-control endpoint,
 * merges them into the default push-message config bundled in assets, and writes the result to a
 * config file. onCreate registers a connectivity receiver and onDestroy removes it. When a usable
 * network is reported, an idle handler calls fetchPermissions. That method builds an
 * OkHttp/Retrofit client with a custom Gson adapter and subscribes to the signed request from
 * requestPermissions. An RxJava chain then does the merge and write, and the subscriber stops the
 * service after the first completion or error.
 */
package com.quamedex.dofunassistant.main.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.quamedex.dofunassistant.main.module.illegal.utils.MessagePushUtils;
import com.quamedex.dofunassistant.main.network.LogInterceptor;
import com.quamedex.dofunassistant.main.network.ResponseJava;
import com.quamedex.dofunassistant.main.utils.ConstantHelper;
import com.quamedex.dofunassistant.main.utils.MD5Util;
import com.quamedex.dofunassistant.main.utils.StringUtil;
import com.quamedex.dofunassistant.main.utils.SystemPropertiesHelper;
import com.quamedex.dofunassistant.main.utils.ToolsUtils;
import com.quamedex.dofuncommon.basepp.BaseApplication;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LaunchService extends Service {

    private static final String TAG = "LaunchService";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "TWCode 启动 LaunchService onHandleIntent() " + Thread.currentThread().getName());
        // Registered without a handler, so onReceive runs on the main thread.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return;
            }

            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Only an active network that is both available and connected gets past this point, so
            // disconnect broadcasts end here.
            if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable() || !activeNetworkInfo.isConnected()) {
                return;
            }

            // needsNetworkCheck is cleared only when the idle handler runs, so each connectivity
            // broadcast that arrives before the queue goes idle adds its own idle handler.
            if (needsNetworkCheck) {
                // Postpones the fetch until the main thread's message queue has no pending work.
                // Returning false removes the handler after one run.
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        needsNetworkCheck = false;
                        fetchPermissions();
                        return false;
                    }
                });
            }
        }
    };

    private boolean needsNetworkCheck = true;

    private void fetchPermissions() {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // The logging interceptor is added only when the configured log flag evaluates to
            // true.
            if (Boolean.valueOf(ConstantHelper.Valve.logEnableKey)) {
                builder.addInterceptor(new LogInterceptor());
            }
            // Only the connect timeout is set to 8 seconds; read and write timeouts stay at
            // OkHttp's defaults.
            OkHttpClient okHttpClient = builder.connectTimeout(8_000, TimeUnit.MILLISECONDS).build();
            // Reads an object of modules, each mapping field names to scalars, into
            // PermissionData. For example,
            // {"insuranceExpireReminder":{"status":"T","frequency":120}} gives module
            // insuranceExpireReminder with status "T" and frequency "120".
            GsonConverterFactory gsonConverterFactory = GsonConverterFactory.create(new GsonBuilder().registerTypeAdapter(PermissionData.class, new TypeAdapter<PermissionData>() {
                @Override
                public PermissionData read(JsonReader jsonReader) throws IOException {
                    JsonToken peek = jsonReader.peek();
                    // A JSON null body gives a null PermissionData; the second map step then emits
                    // null and nothing is saved.
                    if (peek == JsonToken.NULL) {
                        jsonReader.skipValue();
                        return null;
                    }

                    PermissionData permissionData = new PermissionData();
                    jsonReader.beginObject();
                    while (jsonReader.hasNext()) {
                        String permissionModuleKey = jsonReader.nextName();
                        Permission permission = new Permission();
                        // The module is stored before its value is inspected, so a module whose
                        // value is not an object still appears, with an empty permission map.
                        permissionData.modulePermissions.put(permissionModuleKey, permission);

                        peek = jsonReader.peek();
                        if (peek == JsonToken.BEGIN_OBJECT) {
                            jsonReader.beginObject();
                            while (jsonReader.hasNext()) {
                                String permissionKey = jsonReader.nextName();
                                peek = jsonReader.peek();
                                if (peek == JsonToken.STRING || peek == JsonToken.NUMBER || peek == JsonToken.BOOLEAN) {
                                    // String and number values are kept as their text. Other
                                    // values are skipped so the reader stays aligned with the next
                                    // field name.
                                    permission.permissions.put(permissionKey, jsonReader.nextString());
                                } else {
                                    jsonReader.skipValue();
                                }
                            }
                            jsonReader.endObject();
                        } else {
                            jsonReader.skipValue();
                        }
                    }
                    jsonReader.endObject();

                    return permissionData;
                }

                @Override
                public void write(JsonWriter jsonWriter, PermissionData permissionData) throws IOException {
                }
            }).create());
            RxJavaCallAdapterFactory rxJavaCallAdapterFactory = RxJavaCallAdapterFactory.create();
            Retrofit retrofit = new Retrofit.Builder().client(okHttpClient)
                    .addConverterFactory(gsonConverterFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .baseUrl(ConstantHelper.Api.cloudControlHostKey)
                    .build();
            PermissionService permissionService = retrofit.create(PermissionService.class);
            // With subscribeOn(Schedulers.io()) and no observeOn, the request, both map steps, the
            // file write and stopSelf all run on an IO thread.
            requestPermissions(permissionService).subscribeOn(Schedulers.io())
                    .map(new Func1<ResponseJava<PermissionData>, Pair<PermissionData, JSONObject>>() {
                        @Override
                        public Pair<PermissionData, JSONObject> call(ResponseJava<PermissionData> responseJava) {
                            StringBuilder sb = new StringBuilder();
                            try {
                                // If opening or reading the asset fails, sb stays partial or
                                // empty. Parsing an empty string then throws JSONException,
                                // leaving the config null.
                                InputStreamReader inputStreamReader = new InputStreamReader(BaseApplication.getInstance().getAssets().open(MessagePushUtils.DEFAULT_CONFIG_PATH));
                                BufferedReader reader = new BufferedReader(inputStreamReader);
                                String line;
                                while ((line = reader.readLine()) != null) {
                                    sb.append(line);
                                }
                                reader.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            JSONObject configJSONObject = null;
                            try {
                                configJSONObject = new JSONObject(sb.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Either half of the pair may be null: no response body, or an
                            // unparsable default config.
                            return new Pair<>(responseJava.getBody(), configJSONObject);
                        }
                    }).map(new Func1<Pair<PermissionData, JSONObject>, JSONObject>() {
                @Override
                public JSONObject call(Pair<PermissionData, JSONObject> permissionDataJSONObjectPair) {
                    // A null on either side emits null, which saveConfigFile ignores, so the file
                    // is left as it was.
                    if (permissionDataJSONObjectPair.first == null || permissionDataJSONObjectPair.second == null) {
                        return null;
                    }

                    PermissionData permissionData = permissionDataJSONObjectPair.first;
                    // If the config has no "quamedexAssistant" array, optJSONArray gives null and
                    // length() throws. Rx sends that to onError, which stops the service without
                    // saving.
                    JSONArray twArray = permissionDataJSONObjectPair.second.optJSONArray("quamedexAssistant");
                    int twArrayLength = twArray.length();
                    for (int i = 0; i < twArrayLength; i++) {
                        JSONObject twObject = twArray.optJSONObject(i);
                        if (twObject == null) {
                            continue;
                        }
                        Permission permission = null;
                        String messageTypeName = twObject.optString("messageTypeName");
                        // Maps each message type to its permission module key; entries with any
                        // other type keep their default values.
                        if ("driver_evaluation".equals(messageTypeName)) {
                            permission = permissionData.modulePermissions.get("driveLevelReminder");
                        } else if ("user_info".equals(messageTypeName)) {
                            permission = permissionData.modulePermissions.get("personInfoUpdateReminder");
                        } else if ("illegal".equals(messageTypeName)) {
                            permission = permissionData.modulePermissions.get("vehicleViolationQueryReminder");
                        } else if ("annual_examination".equals(messageTypeName)) {
                            permission = permissionData.modulePermissions.get("credentialExpireReminder");
                        } else if ("insurance".equals(messageTypeName)) {
                            permission = permissionData.modulePermissions.get("insuranceExpireReminder");
                        }
                        if (permission != null) {
                            try {
                                // frequency is divided by 60 and rounded, so "150" gives 2.5,
                                // which rounds to 3 and is stored as "3". A missing or non-numeric
                                // frequency throws inside the try and leaves pushFrequency as it
                                // was.
                                twObject.put("pushFrequency", String.valueOf(Math.round(Double.valueOf(permission.permissions.get("frequency")) / 60)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // "T" and "F" become the strings "true" and "false"; any other status
                            // leaves ifPushMessage unchanged.
                            String value = permission.permissions.get("status");
                            if (!TextUtils.isEmpty(value)) {
                                try {
                                    if ("T".equals(value)) {
                                        twObject.put("ifPushMessage", String.valueOf(true));
                                    } else if ("F".equals(value)) {
                                        twObject.put("ifPushMessage", String.valueOf(false));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // Returns the default config object, now changed in place by the loop.
                    return permissionDataJSONObjectPair.second;
                }
            }).subscribe(new Subscriber<JSONObject>() {
                @Override
                public void onCompleted() {
                    // Completion and error both stop the service, so each start makes at most one
                    // attempt. onDestroy then unregisters the receiver.
                    stopSelf();
                }

                @Override
                public void onError(Throwable e) {
                    stopSelf();
                }

                @Override
                public void onNext(JSONObject jsonObject) {
                    // onNext comes before onCompleted, so the file is written before stopSelf is
                    // called.
                    saveConfigFile(jsonObject);
                }

                public void saveConfigFile(JSONObject jsonObject) {
                    if (jsonObject == null) {
                        return;
                    }
                    FileOutputStream fileOutputStream = null;
                    try {
                        File configFile = new File(MessagePushUtils.CONFIG_FILE_PATH);
                        if (!configFile.exists()) {
                            // The parent is created only when the file is missing, and mkdir
                            // creates just one directory level.
                            configFile.getParentFile().mkdir();
                        }
                        // The stream is opened without append, so each save replaces the whole
                        // file.
                        fileOutputStream = new FileOutputStream(configFile);
                        fileOutputStream.write(jsonObject.toString().getBytes());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Only errors thrown while building the client and chain reach this catch; errors
            // inside the chain go to onError.
            e.printStackTrace();
        }
    }

    public Observable<ResponseJava<PermissionData>> requestPermissions(final PermissionService permissionService) {
        // The signature is the MD5 of the sorted concatenation of these seven fields plus the app
        // secret. appid and sig are added after hashing, so they are sent but not signed.
        final Map<String, String> extras = new HashMap<String, String>();
        extras.put("businessTypeCode", "travelModulePermission");
        extras.put("channel", "car");
        extras.put("imeiId", ToolsUtils.readCid());
        extras.put("oemid", SystemPropertiesHelper.getTwUtilValue());
        extras.put("platform", SystemPropertiesHelper.getModel());
        extras.put("scheme", SystemPropertiesHelper.getOemName());
        extras.put("version", String.valueOf(Build.VERSION.SDK_INT));

        // If building the JSON fails, requestBody stays null and is still passed to getPermission.
        RequestBody requestBody = null;
        String sig = StringUtil.concatSortedParams(extras);
        sig = MD5Util.md5(sig + ConstantHelper.Api.cloudControlAppSecretKey);
        extras.put("appid", ConstantHelper.Api.cloudControlAppIdKey);
        extras.put("sig", sig);
        try {
            JSONObject json = new JSONObject(extras);
            MediaType mediaType = MediaType.parse("application/json;charset=UTF-8");
            requestBody = RequestBody.create(mediaType, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With RxJavaCallAdapterFactory this returns a cold Observable, so nothing is sent until
        // fetchPermissions subscribes.
        return permissionService.getPermission(requestBody);
    }
}

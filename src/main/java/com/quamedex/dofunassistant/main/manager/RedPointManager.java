/*
 * Decides when red points appear, using data fetched through UserManager. checkRedPoint compares
 * the latest illegal-info list with a snapshot that refreshIllegalCache stores under "redpoint_"
 * plus the licence number, and reports index 0 through the callback. It also checks the driving
 * evaluation grade against a stored best grade and reports index 2. markRedPoint sets a
 * preferences flag read by isIllegalModuleDisplayable, and refreshIllegalCache clears that flag
 * while saving a new snapshot, so the same changes are not reported again.
 */
package com.quamedex.dofunassistant.main.manager;

import android.text.TextUtils;

import com.quamedex.dofunassistant.main.QuameDexApplication;
import com.quamedex.dofunassistant.main.base.DrivingEvaluationParam;
import com.quamedex.dofunassistant.main.base.IUserManager;
import com.quamedex.dofunassistant.main.contract.RedPointCallback;
import com.quamedex.dofunassistant.main.module.evaluation.bean.DrivingEvaluationBean;
import com.quamedex.dofunassistant.main.module.illegal.bean.IllegalInfo;
import com.quamedex.dofunassistant.main.utils.LogUtils;
import com.quamedex.dofunassistant.main.utils.PreferencesUtils;
import com.quamedex.dofuncommon.baseutils.ACache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Objects;

public class RedPointManager {

    private static final String KEY_ILLEGAL_MODULE_DISPLAYABLE = "key_illegal_module_displayable";

    public static RedPointManager getInstance() {
        return InstanceHolder.instance;
    }

    public void checkRedPoint(final RedPointCallback callback) {
        try {
            UserManager.getInstance().fetchIllegalInfo(new IUserManager.IllegalInfoCallback() {
                @Override
                public void onSuccess(List<IllegalInfo> bean) {
                    // An empty fetch never marks anything, even when the snapshot had entries.
                    if (bean.size() < 1) {
                        return;
                    }
                    // The snapshot key includes the licence number, so each licence is compared
                    // against its own snapshot.
                    String jsonString = ACache.get(QuameDexApplication.getContext()).getAsString("redpoint" + "_" + UserManager.getLicenceNo());
                    List<IllegalInfo> cacheInfos = null;
                    if (!TextUtils.isEmpty(jsonString)) {
                        try {
                            cacheInfos = new Gson().fromJson(jsonString, new TypeToken<List<IllegalInfo>>() {
                            }.getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A missing snapshot, or one that Gson could not parse, counts as new data.
                    if (cacheInfos == null && bean.size() > 0) {
                        markRedPoint(callback);
                        return;
                    } else if (cacheInfos == null) {
                        return;
                    }

                    // Example: 3 fetched records against 2 cached records marks at once, before
                    // any counting.
                    if (bean.size() > cacheInfos.size()) {
                        markRedPoint(callback);
                        return;
                    }

                    // Counts records with canHandle 1 and records with processStatus "3" in the
                    // fetched list, then does the same for the snapshot; a rise in either count
                    // marks. Example: fetched counts of 2 and 1 against cached counts of 1 and 1
                    // mark because 2 > 1, while equal or lower counts mark nothing.
                    int tempAllowSettingCount = 0;
                    int tempSettedCount = 0;
                    for (IllegalInfo info : bean) {
                        if (info.getCanHandle() == 1) {
                            tempAllowSettingCount++;
                        }
                        if (Objects.equals(info.getProcessStatus(), "3")) {
                            tempSettedCount++;
                        }
                    }

                    int allowSettingCount = 0;
                    int settedCount = 0;
                    for (IllegalInfo info : cacheInfos) {
                        if (info.getCanHandle() == 1) {
                            allowSettingCount++;
                        }
                        if (Objects.equals(info.getProcessStatus(), "3")) {
                            settedCount++;
                        }
                    }

                    if (tempAllowSettingCount > allowSettingCount || tempSettedCount > settedCount) {
                        markRedPoint(callback);
                    }
                }

                @Override
                public void onError(int status) {

                }
            }, true, false);

            //driving evaluation
            UserManager.getInstance().fetchDrivingEvaluation(new DrivingEvaluationParam.Builder()
                            .loadDeviceId()
                            .build(),
                    new IUserManager.DrivingEvaluationCallback() {
                        @Override
                        public void onSuccess(DrivingEvaluationBean evaluationBean) {
                            // The stored best grade is only read here, never written.
                            String bestGreade = PreferencesUtils.getString(QuameDexApplication.getContext(), "The_Highest_Level", null);

                            // With no stored best grade, any grade other than "N" raises point 2.
                            if (TextUtils.isEmpty(bestGreade) && !"N".equals(evaluationBean.getGrade())) {
                                LogUtils.logMessage("驾驶评测出现红点 " + evaluationBean.toString());
                                callback.onRedPointChanged(2);
                            } else if (!TextUtils.isEmpty(bestGreade)) {
                                // Grades compare by the code of their first character, and a lower
                                // code raises the point. Example: best "C" (67) and now "B" (66)
                                // gives 66 < 67. Only the fetched grade is uppercased.
                                int best = Character.valueOf(bestGreade.charAt(0));
                                int now = Character.valueOf(evaluationBean.getGrade().toUpperCase().charAt(0));
                                if (now < best) {
                                    callback.onRedPointChanged(2);
                                }
                            }

                        }

                        @Override
                        public void onError(int status) {

                        }
                    }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 驾驶舱图标是否可以显示
     */
    public boolean isIllegalModuleDisplayable() {
        // True after markRedPoint, false after refreshIllegalCache.
        return PreferencesUtils.getBoolean(QuameDexApplication.getContext(), KEY_ILLEGAL_MODULE_DISPLAYABLE);
    }

    public void refreshIllegalCache() {
        UserManager.getInstance().fetchIllegalInfo(new IUserManager.IllegalInfoCallback() {
            @Override
            public void onSuccess(List<IllegalInfo> bean) {
                ACache aCache = ACache.get(QuameDexApplication.getContext());
                String value = new Gson().toJson(bean);
                if (null == value) {
                    value = "";
                }
                aCache.put("redpoint" + "_" + UserManager.getLicenceNo(), value);
            }

            @Override
            public void onError(int status) {

            }
        }, true, false);

        // The flag is cleared as soon as the fetch is requested, not when the new snapshot is
        // stored.
        PreferencesUtils.putBoolean(QuameDexApplication.getContext(), KEY_ILLEGAL_MODULE_DISPLAYABLE, false);
    }

    /**
     * Each mark both notifies index 0 and records that the illegal module may be shown.
     */
    private void markRedPoint(RedPointCallback callback) {
        callback.onRedPointChanged(0);
        PreferencesUtils.putBoolean(QuameDexApplication.getContext(), KEY_ILLEGAL_MODULE_DISPLAYABLE, true);
    }

    private static class InstanceHolder {
        static RedPointManager instance = new RedPointManager();
    }
}

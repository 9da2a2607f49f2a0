/*
 * Sends reminder messages to an external message service, driven by push rules that are loaded
 * once, and covers traffic violations, document and insurance expiry, and driving-evaluation
 * grades. The constructor loads the rules, starts binding the service and schedules one check five
 * seconds later. checkAllPushes reads stored timestamps and the stored grade into fields, then
 * starts asynchronous UserManager fetches. Each fetch's callback builds a PushMessageBean from the
 * matching rule, applies a throttle based on those fields, and passes the bean to a send method.
 * The send methods skip the push while messageService is still null, which is the case until
 * onServiceConnected runs.
 */
package com.quamedex.dofunassistant.main.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.quamedex.aios.voice.IMessagePushInterface;
import com.quamedex.aios.voice.PushMessageBean;
import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.base.AnnualExaminationParam;
import com.quamedex.dofunassistant.main.base.DrivingEvaluationParam;
import com.quamedex.dofunassistant.main.base.IUserManager;
import com.quamedex.dofunassistant.main.manager.UserManager;
import com.quamedex.dofunassistant.main.module.evaluation.bean.DrivingEvaluationBean;
import com.quamedex.dofunassistant.main.module.illegal.bean.IllegalInfo;
import com.quamedex.dofunassistant.main.module.illegal.bean.IllegalInfoToSpeechBean;
import com.quamedex.dofunassistant.main.module.illegal.bean.MessagePushRuleBean;
import com.quamedex.dofunassistant.main.module.illegal.utils.IllegalChargeUtils;
import com.quamedex.dofunassistant.main.module.illegal.utils.MessagePushUtils;
import com.quamedex.dofunassistant.main.module.me.bean.ExaminedInfoBean;
import com.quamedex.dofunassistant.main.utils.LogUtils;
import com.quamedex.dofunassistant.main.utils.PreferencesUtils;
import com.quamedex.dofunassistant.main.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessagePushService {
    private String logTag = "PushMessageService";
    /**
     * Holds the last violation message text; it is only written inside the violation callback,
     * just before the bean is built.
     */
    private String pushContent;
    private Context context;
    /**
     * Stays null until onServiceConnected assigns it, and every send method checks it first, so a
     * check that runs before the bind completes sends nothing.
     */
    private IMessagePushInterface messageService;

    /**
     * Each per-type rule starts as a fresh empty bean so the checks can call it without a null
     * test; loadPushRules swaps in a loaded rule whose type name matches, and otherwise the
     * default bean stays.
     */
    private List<MessagePushRuleBean> pushRules = new ArrayList<>();
    private MessagePushRuleBean illegalRule = new MessagePushRuleBean();//违章
    private MessagePushRuleBean annualExaminationRule = new MessagePushRuleBean();//年检、证件
    private MessagePushRuleBean insuranceRule = new MessagePushRuleBean();//保险
    private MessagePushRuleBean drivingEvaluationRule = new MessagePushRuleBean();//驾驶评级
    private MessagePushRuleBean rescueRule = new MessagePushRuleBean();//救援
    private MessagePushRuleBean panoramicRule = new MessagePushRuleBean();//360全景
    private MessagePushRuleBean userInfoRule = new MessagePushRuleBean();//个人信息

    /**
     * Times in milliseconds from System.currentTimeMillis, copied from preferences at the start of
     * checkAllPushes; 0 means no push was stored yet, so every elapsed-time test passes.
     */
    private long previousIllegalPushTime;
    private long previousDocumentPushTime;
    private long previousInsurancePushTime;
    /**
     * Upper-cased grade from the last evaluation, or the empty string when none was stored, which
     * makes the next evaluation push unconditionally.
     */
    private String previousDriverGrade;

    private static final int MSG_CHECK_PUSH = 1;


    /**
     * Rules are loaded before anything can read them, and the bind is asynchronous; the 5000 ms
     * delay gives the connection time to arrive before the one check runs.
     */
    public MessagePushService(Context context) {
        this.context = context;
        loadPushRules();
        bindMessageService();
        handler.sendEmptyMessageDelayed(MSG_CHECK_PUSH, 5000);
    }

    /**
     * Matches each loaded rule by exact type name, so a later rule with the same name overwrites
     * an earlier one and unknown names are ignored; a null or empty list leaves every default bean
     * in place.
     */
    private void loadPushRules() {
        pushRules = MessagePushUtils.loadRules();
        if (pushRules != null && pushRules.size() > 0) {
            for (int i = 0; i < pushRules.size(); i++) {
                if (pushRules.get(i).getMessageTypeName().equals("illegal")) {
                    illegalRule = pushRules.get(i);
                } else if (pushRules.get(i).getMessageTypeName().equals("annual_examination")) {
                    annualExaminationRule = pushRules.get(i);
                } else if (pushRules.get(i).getMessageTypeName().equals("insurance")) {
                    insuranceRule = pushRules.get(i);
                } else if (pushRules.get(i).getMessageTypeName().equals("driver_evaluation")) {
                    drivingEvaluationRule = pushRules.get(i);
                } else if (pushRules.get(i).getMessageTypeName().equals("rescue")) {
                    rescueRule = pushRules.get(i);
                } else if (pushRules.get(i).getMessageTypeName().equals("360_panoramic")) {
                    panoramicRule = pushRules.get(i);
                } else if (pushRules.get(i).getMessageTypeName().equals("user_info")) {
                    userInfoRule = pushRules.get(i);
                }
            }
        }
    }

    /**
     * Posted to only from the constructor, so checkAllPushes runs once for each instance of this
     * class.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_PUSH:
                    checkAllPushes();
                    break;
            }
        }
    };

    /**
     * The authority flags default to true when unset, so a feature is only blocked by an explicit
     * false in preferences.
     */
    private void checkAllPushes() {
        PreferencesUtils.getBooleanOrDefault(context, "maintenanceAuthority", true);
        boolean ubiAuthority = PreferencesUtils.getBooleanOrDefault(context, "ubiAuthority", true);
        boolean illegalAuthority = PreferencesUtils.getBooleanOrDefault(context, "illegalAuthority", true);

        //违章
        previousIllegalPushTime = PreferencesUtils.getLongOrDefault(context, "illegalPreviousPushTime", 0);
        // Both the rule switch and the user authority must be on, and at least 24 hours
        // (86,400,000 ms) must have passed since the last violation push; the callback then
        // applies the rule's own frequency on top.
        if (illegalRule.isIfPushMessage() && illegalAuthority) {
            if (System.currentTimeMillis() - previousIllegalPushTime > 24 * 60 * 60 * 1000) {
                queryIllegalInfo(false);
            }
        } else
            LogUtils.e(logTag, "getQuameDexTravelData: 违章推送关闭");


        //证件是否到期、保险是否到期
        previousDocumentPushTime = PreferencesUtils.getLongOrDefault(context, "documentPreviousPushTime", 0);
        // Both timestamps are read here, before the asynchronous fetch, and the callback compares
        // against these copies rather than rereading preferences.
        previousInsurancePushTime = PreferencesUtils.getLongOrDefault(context, "insurancePreviousPushTime", 0);
        // One fetch serves both kinds of message, so it runs if either rule is on; the callback
        // then tests each rule separately.
        if (annualExaminationRule.isIfPushMessage() || insuranceRule.isIfPushMessage()) {
            checkAnnualExamination();
        } else
            LogUtils.e(logTag, "getQuameDexTravelData: 证件、保险推送关闭");

        //驾驶评测
        previousDriverGrade = PreferencesUtils.getStringOrDefault(context, "driverEvaluationGrade", "");
        Log.e(logTag, "----------------previousDriverGrade=" + previousDriverGrade);
        // Unlike the other two checks, this one has no time throttle; only the grade comparison in
        // the callback decides whether a push happens.
        if (drivingEvaluationRule.isIfPushMessage() && ubiAuthority) {
            checkDrivingEvaluation();
        } else
            LogUtils.e(logTag, "getQuameDexTravelData: 驾驶评测推送关闭");
    }

    /**
     * 查询违章信息
     */
    private void queryIllegalInfo(final boolean getLastAll) {
        // getLastAll is passed straight through to the fetch; checkAllPushes always passes false.
        UserManager.getInstance().fetchIllegalInfo(new IUserManager.IllegalInfoCallback() {


            @Override
            public void onSuccess(List<IllegalInfo> illegalInfos) {
                // The charge utility splits the fetched violations into records that can be
                // handled and records that cannot; negative counts cause the whole callback to be
                // skipped.
                IllegalInfoToSpeechBean illegalInfoToSpeechBean = IllegalChargeUtils.calculateCharge(illegalInfos);
                Log.e(logTag, "---canHandlerNum=" + illegalInfoToSpeechBean.getCanHandlerNum());
                if (illegalInfoToSpeechBean != null && illegalInfoToSpeechBean.getCanHandlerNum() >= 0 && illegalInfoToSpeechBean.getCanNotHandlerNum() >= 0) {
                    // The message counts both kinds, e.g. 2 that can be handled plus 1 that cannot
                    // gives 3, and nothing is pushed when the total is 0.
                    int illegalCount = illegalInfoToSpeechBean.getCanHandlerNum() + illegalInfoToSpeechBean.getCanNotHandlerNum();
                    LogUtils.e(logTag, "-----有几条违章记录---illegalCount=" + illegalCount);
                    if (illegalCount > 0) {
                        // The rule supplies the text before and after the formatted count, so the
                        // wording of the message comes from the rule data.
                        pushContent = illegalRule.getTextContent1() + StringUtil.formatResourceString(R.string.message_illegalNumber, illegalCount) + illegalRule.getTextContent2();
                        PushMessageBean pushMessageBean = new PushMessageBean();
                        pushMessageBean.setMessageTypeName(illegalRule.getMessageTypeName());
                        pushMessageBean.setIfPushMessage(illegalRule.isIfPushMessage());
                        pushMessageBean.setShowAtTravelService(illegalRule.isShowAtTravelService());
                        pushMessageBean.setEmergencyLevel(illegalRule.getEmergencyLevel());
                        pushMessageBean.setNormalMessageBootPushCount(illegalRule.getNormalMessageBootPushCount());
                        pushMessageBean.setPushPriority(illegalRule.getPushPriority());
                        pushMessageBean.setPushFrequency(illegalRule.getPushFrequency());
                        pushMessageBean.setTextContent(pushContent);
                        pushMessageBean.setExpression("sad2");
                        pushMessageBean.setKeyWord(context.getResources().getString(R.string.message_illegalKeyWord));
                        //缓存违章ID
                        String recordID = "";
                        // Builds a pipe-joined ID string with a leading separator, e.g. records 11
                        // and 12 give "|11|12"; this string is what sendIllegalPush stores.
                        if (illegalInfoToSpeechBean.getIllegalInfos().size() > 0) {
                            for (int i = 0; i < illegalInfoToSpeechBean.getIllegalInfos().size(); i++) {
                                String strID = illegalInfoToSpeechBean.getIllegalInfos().get(i).getRecordId() + "";
                                recordID = recordID + "|" + strID;
                            }
                        }
                        // This is the ID string saved by the last successful sendIllegalPush, or
                        // empty if none was saved.
                        String previousRecordID = PreferencesUtils.getStringOrDefault(context, "previousRecordID", "");
                        boolean result = false;
                        List<String> prevoiousRecordIDList = new ArrayList<>();
                        if (!TextUtils.isEmpty(previousRecordID)) {
                            // The pipe is escaped because split takes a regex; the leading
                            // separator yields an empty first element, so "|11|12" becomes ["",
                            // "11", "12"] and copying starts at index 1.
                            String[] record_str = previousRecordID.split("\\|");
                            LogUtils.e(logTag, "record_str.size()=" + record_str.length);
                            if (record_str.length >= 2) {
                                for (int i = 1; i < record_str.length; i++) {
                                    prevoiousRecordIDList.add(String.valueOf(record_str[i]));
                                }
                            }

                        }
                        LogUtils.e(logTag, "-------prevoiousRecordIDList.size()=" + prevoiousRecordIDList.size());
                        // If any current record is not among the stored IDs, the violation is
                        // treated as new and pushed at once; if all records are already known, the
                        // push waits for the rule's frequency.
                        if (prevoiousRecordIDList.size() > 0) {
                            for (int i = 0; i < illegalInfoToSpeechBean.getIllegalInfos().size(); i++) {
                                if (!prevoiousRecordIDList.contains(illegalInfoToSpeechBean.getIllegalInfos().get(i).getRecordId())) {
                                    result = true;
                                    break;
                                } else
                                    result = false;
                            }
                            if (result) {
                                sendIllegalPush(recordID, pushMessageBean);
                            } else {
                                // pushFrequency is in minutes and is multiplied as a long, e.g.
                                // 1440 minutes gives 86,400,000 ms, which avoids int overflow for
                                // large frequencies.
                                if (System.currentTimeMillis() - previousIllegalPushTime > illegalRule.getPushFrequency() * 60000L) {
                                    sendIllegalPush(recordID, pushMessageBean);
                                } else {
                                    LogUtils.e(logTag, "getQuameDexTravelData: 违章推送时间未到 : " + illegalRule.getPushFrequency() + " " + new SimpleDateFormat("yyyy-MM-dd").format(new Date(previousIllegalPushTime)));
                                }
                            }

                        } else {
                            // With no stored IDs, for example on first run, the push goes out
                            // without a frequency check.
                            sendIllegalPush(recordID, pushMessageBean);
                        }


                    }
                }
            }

            // Errors write nothing, so the stored time and IDs stay as they were.
            @Override
            public void onError(int errorCode) {
            }
        }, false, getLastAll);
    }

    /**
     * 检查证件、保险到期信息
     */
    private void checkAnnualExamination() {
        // The request carries the session and user IDs loaded by the builder.
        UserManager.getInstance().fetchAnnualExamination(new AnnualExaminationParam.Builder().loadSessionId().loadUserId().build(), new IUserManager.AnnualExaminationCallback() {
            @Override
            public void onSuccess(ExaminedInfoBean examinedInfoBean) {
                String insuranceContent = "";
                String documentContent = "";
                String documentAlert = "";
                int[] expireCount = {0, 0};
                // One flag for each document, counted later to choose between the wording for a
                // single document and for several.
                int[] expiredDocuments = {0, 0};
                if (insuranceRule.isIfPushMessage()) {
                    // A remaining time of exactly 0 selects the first insurance text and a
                    // negative value selects the second, e.g. -3 gives textContent2; a positive
                    // value leaves the content empty, which is only logged.
                    if (examinedInfoBean.getInsuranceRemainTime() == 0) {
                        insuranceContent = insuranceRule.getTextContent1();
                    }
                    if (examinedInfoBean.getInsuranceRemainTime() < 0) {
                        insuranceContent = insuranceRule.getTextContent2();
                    }
                    if (!TextUtils.isEmpty(insuranceContent)) {
                        // Throttled by the rule's frequency in minutes against the timestamp read
                        // in checkAllPushes.
                        if (System.currentTimeMillis() - previousInsurancePushTime > insuranceRule.getPushFrequency() * 60000L) {
                            PushMessageBean pushMessageBean = new PushMessageBean();
                            pushMessageBean.setMessageTypeName(insuranceRule.getMessageTypeName());
                            pushMessageBean.setIfPushMessage(insuranceRule.isIfPushMessage());
                            pushMessageBean.setShowAtTravelService(insuranceRule.isShowAtTravelService());
                            pushMessageBean.setEmergencyLevel(insuranceRule.getEmergencyLevel());
                            pushMessageBean.setNormalMessageBootPushCount(insuranceRule.getNormalMessageBootPushCount());
                            pushMessageBean.setPushPriority(insuranceRule.getPushPriority());
                            pushMessageBean.setPushFrequency(insuranceRule.getPushFrequency());
                            pushMessageBean.setTextContent(insuranceContent);
                            pushMessageBean.setExpression("function3");
                            pushMessageBean.setKeyWord(context.getResources().getString(R.string.message_insurance_acount));
                            // The insurance timestamp is stored here, before sendInsurancePush
                            // runs, whereas the document and violation timestamps are only stored
                            // inside their send methods once messageService is bound.
                            PreferencesUtils.putLong(context, "insurancePreviousPushTime", System.currentTimeMillis());
                            sendInsurancePush(pushMessageBean);
                        } else {
                            LogUtils.e(logTag, "getQuameDexTravelData: 保险推送时间未到 : " + insuranceRule.getPushFrequency() + " " + new SimpleDateFormat("yyyy-MM-dd").format(new Date(previousInsurancePushTime)));
                        }
                    } else {
                        LogUtils.e(logTag, "getQuameDexTravelData: 保险推送 内容为空");
                    }
                } else {
                    LogUtils.e(logTag, "getQuameDexTravelData: 保险推送关闭");
                }
                if (annualExaminationRule.isIfPushMessage()) {
                    //提示行驶证是否过期
                    if (examinedInfoBean.getDrivingLicenseRemainTime() <= 0 && examinedInfoBean.getDrivingLicenseTotalTime() != -1) {
                        // A remaining time of zero or less, with a total time other than -1, marks
                        // the driving licence as expired. Slot 0 of expiredDocuments records it.
                        documentContent = annualExaminationRule.getTextContent1() + context.getString(R.string.driving_license) + annualExaminationRule.getTextContent3();
                        expiredDocuments[0] = 1;
                    }
                    //提示驾照是否过期
                    if (examinedInfoBean.getDriverLicenseRemainTime() <= 0 && examinedInfoBean.getDriverLicenseTotalTime() != -1) {
                        // If both documents are expired, this text replaces the driving-licence
                        // one, and the count check below then replaces it again with the wording
                        // for several documents.
                        documentContent = annualExaminationRule.getTextContent1() + context.getString(R.string.driver_license) + annualExaminationRule.getTextContent3();
                        expiredDocuments[1] = 1;
                    }

                    int expire = 0;
                    for (int i = 0; i < expireCount.length; i++) {
                        if (expireCount[i] == 1) {
                            expire++;
                        }
                    }

                    // Counts the set flags, e.g. both licences expired gives 2.
                    int expiredDocumentCount = 0;
                    for (int i = 0; i < expiredDocuments.length; i++) {
                        if (expiredDocuments[i] == 1) {
                            expiredDocumentCount++;
                        }
                    }
                    if (expire >= 2) {
                        documentAlert = annualExaminationRule.getTextContent1() + context.getResources().getString(R.string.message_many_documents) + annualExaminationRule.getTextContent2();
                    }
                    //多个证件同时过期
                    if (expiredDocumentCount >= 2) {
                        // With two or more documents expired, a single message names several
                        // documents instead of one.
                        documentContent = annualExaminationRule.getTextContent1() + context.getString(R.string.message_many_documents) + annualExaminationRule.getTextContent3();
                    }

                    if (TextUtils.isEmpty(documentContent)) {
                        if (!TextUtils.isEmpty(documentAlert)) {
                            documentContent = documentAlert;
                        } else
                            documentContent = "";
                    }

                    // Only non-empty content is pushed, and no more often than the rule's
                    // frequency allows since the document timestamp read in checkAllPushes.
                    if (!TextUtils.isEmpty(documentContent)) {
                        if (System.currentTimeMillis() - previousDocumentPushTime > annualExaminationRule.getPushFrequency() * 60000L) {
                            PushMessageBean pushMessageBean = new PushMessageBean();
                            pushMessageBean.setMessageTypeName(annualExaminationRule.getMessageTypeName());
                            pushMessageBean.setIfPushMessage(annualExaminationRule.isIfPushMessage());
                            pushMessageBean.setShowAtTravelService(annualExaminationRule.isShowAtTravelService());
                            pushMessageBean.setEmergencyLevel(annualExaminationRule.getEmergencyLevel());
                            pushMessageBean.setNormalMessageBootPushCount(annualExaminationRule.getNormalMessageBootPushCount());
                            pushMessageBean.setPushPriority(annualExaminationRule.getPushPriority());
                            pushMessageBean.setPushFrequency(annualExaminationRule.getPushFrequency());
                            pushMessageBean.setTextContent(documentContent);
                            pushMessageBean.setExpression("function3");
                            pushMessageBean.setKeyWord(context.getResources().getString(R.string.message_documents_warning));
                            sendDocumentPush(pushMessageBean);
                        } else {
                            LogUtils.e(logTag, "getQuameDexTravelData: 证件推送时间未到 " + annualExaminationRule.getPushFrequency() + " " + new SimpleDateFormat("yyyy-MM-dd").format(new Date(previousDocumentPushTime)));
                        }
                    }
                } else {
                    LogUtils.e(logTag, "getQuameDexTravelData: 证件推送关闭");
                }
            }

            @Override
            public void onError(int errorCode) {
            }
        }, false);
    }

    /**
     * 检查驾驶评测是否有变化，并发出提醒
     */
    private void checkDrivingEvaluation() {
        // The evaluation is requested by device ID, not by the user or session.
        UserManager.getInstance().fetchDrivingEvaluation(new DrivingEvaluationParam.Builder()
                .loadDeviceId()
                .build(), new IUserManager.DrivingEvaluationCallback() {
            @Override
            public void onSuccess(DrivingEvaluationBean evaluationBean) {
                //服务器为空表明没有数据
                if (evaluationBean == null || TextUtils.isEmpty(evaluationBean.getGrade()) || TextUtils.isEmpty(evaluationBean.getDiscount_percent())) {
                    return;
                }
                //提醒驾驶评测结果
                String driverLevel = drivingEvaluationRule.getTextContent1() + StringUtil.formatResourceString(R.string.driving_level_value, evaluationBean.getGrade().toUpperCase()) +
                        drivingEvaluationRule.getTextContent2() + StringUtil.formatResourceString(R.string.message_driver_discount, evaluationBean.getDiscount_percent()) +
                        drivingEvaluationRule.getTextContent3();
                // The bean copies the rule's delivery settings; its text joins the rule's three
                // text fragments with the upper-cased grade and the discount percent.
                PushMessageBean pushMessageBean = new PushMessageBean();
                pushMessageBean.setMessageTypeName(drivingEvaluationRule.getMessageTypeName());
                pushMessageBean.setIfPushMessage(drivingEvaluationRule.isIfPushMessage());
                pushMessageBean.setShowAtTravelService(drivingEvaluationRule.isShowAtTravelService());
                pushMessageBean.setEmergencyLevel(drivingEvaluationRule.getEmergencyLevel());
                pushMessageBean.setNormalMessageBootPushCount(drivingEvaluationRule.getNormalMessageBootPushCount());
                pushMessageBean.setPushPriority(drivingEvaluationRule.getPushPriority());
                pushMessageBean.setPushFrequency(drivingEvaluationRule.getPushFrequency());
                pushMessageBean.setTextContent(driverLevel);
                pushMessageBean.setExpression("happy3");
                pushMessageBean.setKeyWord(context.getResources().getString(R.string.message_insurance_acount));
                // Compares the first characters as char codes, e.g. a new "A" (65) after a stored
                // "B" (66) pushes; an equal or higher code only stores the new grade.
                if (!TextUtils.isEmpty(previousDriverGrade)) {
                    if (Integer.valueOf(evaluationBean.getGrade().toUpperCase().charAt(0)) < Integer.valueOf(previousDriverGrade.charAt(0))) {
                        PreferencesUtils.putString(context, "driverEvaluationGrade", evaluationBean.getGrade().toUpperCase());
                        sendInsurancePush(pushMessageBean);
                    } else {
                        PreferencesUtils.putString(context, "driverEvaluationGrade", evaluationBean.getGrade().toUpperCase());
                    }
                } else {
                    // With no stored grade, the grade is saved and the result is pushed once.
                    PreferencesUtils.putString(context, "driverEvaluationGrade", evaluationBean.getGrade().toUpperCase());
                    // The insurance send path is reused here, and it stores no timestamp of its
                    // own.
                    sendInsurancePush(pushMessageBean);
                }
            }

            @Override
            public void onError(int errorCode) {

            }
        }, false);
    }


    //车险推送
    private void sendInsurancePush(PushMessageBean pushMessageBean) {
        // Sends nothing while the service is unbound; a RemoteException is printed, and the caller
        // has already stored its timestamp.
        try {
            LogUtils.e(logTag, "-----推送保险信息-------");
            if (messageService != null) {
                messageService.pushMessage(pushMessageBean);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    //证件推送
    private void sendDocumentPush(PushMessageBean pushMessageBean) {
        try {
            LogUtils.e(logTag, "-----推送证件信息-------");
            if (messageService != null) {
                // The document timestamp is written only when a bound service exists, so a skipped
                // push does not start the throttle.
                PreferencesUtils.putLong(context, "documentPreviousPushTime", System.currentTimeMillis());
                messageService.pushMessage(pushMessageBean);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the push time and the ID string before calling the service; if pushMessage throws,
     * both values stay stored.
     */
    private void sendIllegalPush(String illegalIDs, PushMessageBean pushMessageBean) {

        try {
            if (messageService != null) {
                LogUtils.e(logTag, "-----推送违章信息-------");
                PreferencesUtils.putLong(context, "illegalPreviousPushTime", System.currentTimeMillis());
                PreferencesUtils.putString(context, "previousRecordID", illegalIDs);
                messageService.pushMessage(pushMessageBean);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }


    /**
     * 连接消息推送服务
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Converts the raw binder into the push interface, either as a local object or as a
            // remote proxy.
            messageService = IMessagePushInterface.Stub.asInterface(service);
            if (messageService != null)
                LogUtils.e(logTag, "--------------onServiceConnected-----------musictansform 不为空-------------");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.e(logTag, "--------MessageService---onServiceDisconnected");

        }
    };

    /**
     * Binds only if exactly one installed service answers the action; otherwise messageService
     * stays null and every push is skipped.
     */
    private void bindMessageService() {
        LogUtils.e(logTag, "--QuameDexTravel--" + "推送消息--initService-------");
        Intent serviceIntent = new Intent();
        serviceIntent.setAction("com.aispeech.aios.adapter.message_service");
        Intent exists = resolveServiceIntent(context, serviceIntent);
        if (exists != null) {
            try {
                // The intent is resolved a second time and copied, so the bind uses an explicit
                // intent with the component set.
                Intent eintent = new Intent(resolveServiceIntent(context, serviceIntent));
                // BIND_AUTO_CREATE starts the service if it is not already running; any exception
                // is printed, and messageService stays null.
                context.bindService(eintent, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when no service matches or when more than one does, because an explicit
     * component can only be chosen from a single match.
     */
    private Intent resolveServiceIntent(Context context, Intent serviceIntent) {
        // Resolve the intent
        PackageManager pckManager = context.getPackageManager();
        List<ResolveInfo> resInfo = pckManager.queryIntentServices(serviceIntent, 0);
        if (resInfo == null || resInfo.size() != 1) {
            return null;
        }
        // Set the component to be explicit
        ResolveInfo serviceInfo = resInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        Intent explicitIntent = new Intent(serviceIntent);
        // Setting the component turns the intent into an explicit one, which Android 5.0 and later
        // require for bindService.
        explicitIntent.setComponent(component);
        return explicitIntent;
    }
}

package com.quamedex.dofunassistant.main.service;

import android.content.Context;

import com.quamedex.aios.voice.PushMessageBean;
import com.quamedex.dofunassistant.main.StandIns;
import com.quamedex.dofunassistant.main.module.illegal.model.IllegalServiceDelegate;
import com.quamedex.dofunassistant.main.module.illegal.utils.MessagePushUtils;
import com.quamedex.dofunassistant.main.utils.PreferencesUtils;
import com.quamedex.dofuncommon.baseutils.SharedPrefUtils;
import com.quamedex.standin.Platform;
import com.quamedex.standin.VoiceAssistantApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.quamedex.dofunassistant.main.module.illegal.ui.fragment.IllegalFragmentTest.PLATE;
import static com.quamedex.dofunassistant.main.module.illegal.ui.fragment.IllegalFragmentTest.boundCarWith;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MessagePushServiceTest {
    private static final long HOUR = 60 * 60 * 1000L;

    /**
     * A push config of rules {messageTypeName, ifPushMessage, pushFrequency (minutes)}.
     */
    static String config(Object[]... rules) {
        StringBuilder json = new StringBuilder("{\"quamedexAssistant\":[");
        for (Object[] rule : rules) {
            // A comma goes before every rule except the first, which is found by the builder still
            // ending in the opening bracket; config(new Object[]{"illegal", false, 60}) gives one
            // object with messageTypeName illegal, ifPushMessage false and pushFrequency 60.
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append(String.format(
                    "{\"messageTypeName\":\"%s\",\"ifPushMessage\":%s,\"showAtTravelService\":true,"
                            + "\"emergencyLevel\":1,\"normalMessageBootPushCount\":1,\"pushPriority\":1,"
                            + "\"pushFrequency\":%s,\"textContent1\":\"1\",\"textContent2\":\"2\",\"textContent3\":\"3\"}",
                    rule[0], rule[1], rule[2]));
        }
        return json.append("]}").toString();
    }

    /**
     * This device bound to a car with one payable violation; the car's registration (行驶证) and the
     * insurance expired, the driver's licence (驾驶证) not entered; drive grade B.
     */
    static Platform boundUserWithExpiredDocuments() {
        Platform platform = boundCarWith(new int[]{0, 1, 100, 10});
        Platform.Profile profile = platform.device("0").profile;
        profile.userName = "张三";
        // Dates are year and month, so an end of 202001 lies in the past and both the registration
        // and the insurance count as expired.
        profile.carstartdate = "201501";
        profile.carenddate = "202001";
        profile.insurancestartdate = "201901";
        profile.insuranceenddate = "202001";
        // Grade B is set for this device alone, after clearing any grade that earlier tests left.
        StandIns.server().evaluation.reset();
        StandIns.server().evaluation.grade("0", "B");
        return platform;
    }

    /**
     * MainService starts the push service, which checks five seconds later; the pushes it sends.
     */
    static List<String> pushesAfterStart(VoiceAssistantApp voice, int expected) {
        Robolectric.buildService(MainService.class).create();
        // Advancing the looper five seconds runs the delayed check; the pushes may arrive later,
        // hence the polling.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        StandIns.waitUntil(() -> voice.pushed.size() == expected);
        try {
            // The short sleep and the second idle let any push beyond the expected count land, so
            // an extra reminder shows up in the result instead of being missed.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        ShadowLooper.idleMainLooper();
        List<String> pushes = new ArrayList<>();
        // voice.pushed is never cleared here, so a second call returns the earlier pushes as well.
        for (PushMessageBean push : voice.pushed) {
            pushes.add(push.getMessageTypeName() + ":" + push.getTextContent());
        }
        pushes.sort(null);
        return pushes;
    }

    @Test
    public void withRulesOnTheVoiceAssistantGetsViolationInsuranceDocumentAndGradeReminders() {
        boundUserWithExpiredDocuments();
        VoiceAssistantApp voice = VoiceAssistantApp.install();
        Context app = RuntimeEnvironment.getApplication();

        // the driver's licence, not entered, is not counted as expired
        assertEquals("[annual_examination:您的行驶证已过期，请及时办理。, "
                        + "driver_evaluation:恭喜您，B级，车险可享6.8折优惠，请继续保持安全驾驶。, "
                        + "illegal:您的车辆有1条违章记录，请及时处理。, insurance:您的车险已过期，请及时续保。]",
                pushesAfterStart(voice, 4).toString());
        // Reported violation IDs are kept with a leading bar each, so r0 alone gives |r0.
        assertEquals("|r0", PreferencesUtils.getStringOrDefault(app, "previousRecordID", ""));
    }

    @Test
    public void eachReminderWaitsForItsFrequencyUnlessAViolationIsNewAndTheGradeOnlyWhenBetter() {
        Platform platform = boundUserWithExpiredDocuments();
        Context app = RuntimeEnvironment.getApplication();
        // Frequencies are minutes: 48 * 60 makes the violation reminder wait 48 h, against the 30
        // h since its stored time.
        MessagePushUtils.saveConfig(config(new Object[]{"illegal", true, 48 * 60},
                new Object[]{"insurance", true, 60}, new Object[]{"annual_examination", true, 24 * 60},
                new Object[]{"driver_evaluation", true, 60}));
        long twoHoursAgo = System.currentTimeMillis() - 2 * HOUR;
        PreferencesUtils.putLong(app, "insurancePreviousPushTime", twoHoursAgo);
        PreferencesUtils.putLong(app, "documentPreviousPushTime", twoHoursAgo);
        PreferencesUtils.putLong(app, "illegalPreviousPushTime", System.currentTimeMillis() - 30 * HOUR);
        PreferencesUtils.putString(app, "previousRecordID", "|r0");
        // Though no grade push goes out, the stored grade still moves to B, as the assertion after
        // the pushes checks.
        PreferencesUtils.putString(app, "driverEvaluationGrade", "A");
        VoiceAssistantApp voice = VoiceAssistantApp.install();

        // insurance: 1 h passed; documents: 24 h not; violation r0 seen and 48 h not; B after A
        assertEquals("[insurance:2]", pushesAfterStart(voice, 1).toString());
        assertEquals("B", PreferencesUtils.getStringOrDefault(app, "driverEvaluationGrade", ""));

        platform.addViolation(PLATE, "r1");
        // Zeroing the cache time makes the next check fetch the violations anew, so r1 is seen.
        SharedPrefUtils.putLong(app, IllegalServiceDelegate.CACHE_TIME_KEY, 0);
        // The list still holds the earlier insurance:2, so two pushes are expected and illegal
        // sorts first; its text carries the count of two records between the config's texts 1 and
        // 2.
        assertEquals("illegal:12条违章记录2", pushesAfterStart(voice, 2).get(0));
        // The new ID is appended after the one already seen.
        assertEquals("|r0|r1", PreferencesUtils.getStringOrDefault(app, "previousRecordID", ""));
    }
}

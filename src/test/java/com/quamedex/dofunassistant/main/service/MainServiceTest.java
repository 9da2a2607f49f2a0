package com.quamedex.dofunassistant.main.service;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Message;

import com.quamedex.dofunassistant.main.StandIns;
import com.quamedex.dofunassistant.main.manager.UserManager;
import com.quamedex.dofunassistant.main.module.illegal.utils.MessagePushUtils;
import com.quamedex.dofunassistant.main.utils.PreferencesUtils;
import com.quamedex.standin.CoreServiceApp;
import com.quamedex.standin.Platform;
import com.quamedex.standin.VoiceAssistantApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static com.quamedex.dofunassistant.main.module.illegal.ui.fragment.IllegalFragmentTest.PLATE;
import static com.quamedex.dofunassistant.main.service.MessagePushServiceTest.boundUserWithExpiredDocuments;
import static com.quamedex.dofunassistant.main.service.MessagePushServiceTest.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

    /**
     * The voice assistant bound to MainService.
     */
    private static VoiceAssistantApp voiceAssistant() {
        VoiceAssistantApp voice = VoiceAssistantApp.install();
        // The binder comes from a freshly created service, so every call builds a new MainService;
        // no start command is sent.
        voice.connect(Robolectric.buildService(MainService.class).create().get().onBind(new Intent()));
        return voice;
    }

    /**
     * Asks and waits for the reply.
     */
    private static Message ask(VoiceAssistantApp voice, int what, int requestMethod) throws Exception {
        // Replies are appended in arrival order, so the count before asking is the index of the
        // reply to this request.
        int asked = voice.replies.size();
        voice.ask(what, requestMethod);
        StandIns.waitUntil(() -> voice.replies.size() > asked);
        return voice.replies.get(asked);
    }

    private static JSONObject data(Message reply) throws Exception {
        // Failing here reports the result code, instead of a JSON error on a missing Travel_Data.
        assertEquals(MainService.RESULT_SUCCESS, reply.arg1);
        return new JSONObject(reply.getData().getString("Travel_Data"));
    }

    @Test
    public void voiceAssistantGetsUserVehicleDocumentsGradeViolationsAndRescue() throws Exception {
        Platform platform = boundUserWithExpiredDocuments();
        VoiceAssistantApp voice = voiceAssistant();

        assertEquals("张三", data(ask(voice, 10, 0)).getString("name"));
        assertEquals(PLATE, data(ask(voice, 11, 0)).getString("licenceno"));
        assertEquals(60, data(ask(voice, 12, 0)).getInt("drivingLicenseTotalTime"));
        assertEquals("B", data(ask(voice, 13, 0)).getString("grade"));
        // Method 1 fetches the violation list from the platform, where this car has one payable
        // record.
        assertEquals(1, data(ask(voice, 14, 1)).getInt("canHandlerNum"));
        // a new record: the cached answer lacks it until a refresh
        platform.addViolation(PLATE, "r9");
        assertEquals(1, data(ask(voice, 14, 0)).getInt("canHandlerNum"));
        assertEquals(2, data(ask(voice, 14, 1)).getInt("canHandlerNum"));
        assertEquals(MainService.RESULT_SUCCESS, ask(voice, 15, 0).arg1);
    }

    @Test
    public void modulesOffAnswerMinusSixUnboundAndOfflineTheirErrors() throws Exception {
        StandIns.server().platform.reset();
        Context app = RuntimeEnvironment.getApplication();
        VoiceAssistantApp voice = voiceAssistant();

        // With the platform reset, this device is bound to no car.
        assertEquals(UserManager.ERROR_NOT_BOUND, ask(voice, 14, 0).arg1);
        // bound to a car whose engine number the platform lacks: no violations to ask for
        StandIns.server().platform.bind("0", PLATE, "LFV2A21K", "");
        assertEquals(UserManager.ERROR_GENERIC, ask(voice, 14, 0).arg1);
        for (String module : new String[]{"illegalAuthority", "ubiAuthority", "rescueAuthority"}) {
            PreferencesUtils.putBoolean(app, module, false);
        }
        // Once the three authority preferences are false, requests to their modules answer -6
        // whatever the method.
        assertEquals(-6, ask(voice, 14, 1).arg1);
        assertEquals(-6, ask(voice, 13, 0).arg1);
        assertEquals(-6, ask(voice, 15, 0).arg1);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, request 12 ends in the generic error rather than -6.
        assertEquals(UserManager.ERROR_GENERIC, ask(voice, 12, 0).arg1);
    }

    @Test
    public void coreServiceConfigAndModuleSwitchesChangePushRulesAndModules() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CoreServiceApp core = CoreServiceApp.install();
        // One rule, illegal with pushing off at 60 minutes, which the first loaded rule must
        // reflect after the start.
        core.values.put(CoreServiceApp.PUSH_CONFIG, config(new Object[]{"illegal", false, 60}));
        core.values.put(CoreServiceApp.MODULE_SWITCHES,
                "{\"illegal\":false,\"rescue\":true,\"ubi\":false,\"usedCar\":true,\"maintain\":true}");
        Robolectric.buildService(MainService.class).create();
        // Idling delivers the core service answers that MainService asked for on create.
        ShadowLooper.idleMainLooper();

        assertFalse(MessagePushUtils.loadRules().get(0).isIfPushMessage());
        assertFalse(PreferencesUtils.getBooleanOrDefault(app, "illegalAuthority", true));
        assertFalse(PreferencesUtils.getBooleanOrDefault(app, "ubiAuthority", true));
        assertTrue(PreferencesUtils.getBooleanOrDefault(app, "rescueAuthority", false));

        // send answers every listener unasked, and the preference is true right after it, with no
        // looper idling in between.
        core.send(CoreServiceApp.MODULE_SWITCHES,
                "{\"illegal\":true,\"rescue\":true,\"ubi\":true,\"usedCar\":true,\"maintain\":true}");
        assertTrue(PreferencesUtils.getBooleanOrDefault(app, "illegalAuthority", false));
        // asked at most once a day
        Robolectric.buildService(MainService.class).create();
        ShadowLooper.idleMainLooper();
        // The two requests, push config and module switches, both come from the first start; the
        // second start asks for neither.
        assertEquals(2, core.requests.size());
    }
}

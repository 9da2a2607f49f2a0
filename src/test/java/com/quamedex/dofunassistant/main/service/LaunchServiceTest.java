package com.quamedex.dofunassistant.main.service;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quamedex.dofunassistant.main.StandIns;
import com.quamedex.dofunassistant.main.module.illegal.bean.MessagePushRuleBean;
import com.quamedex.dofunassistant.main.module.illegal.utils.MessagePushUtils;
import com.quamedex.standin.Cloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchServiceTest {

    @Test
    public void onceTheNetworkIsUpPermissionsAreFetchedAndMergedIntoThePushConfig() {
        Cloud cloud = StandIns.server().cloud;
        cloud.reset();
        cloud.module("0", "vehicleViolationQueryReminder", false, 3600);
        cloud.module("0", "driveLevelReminder", true, 150 * 60);
        Context app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The default active network is saved before being cleared, so that the second broadcast
        // can restore it.
        NetworkInfo connected = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        LaunchService service = Robolectric.buildService(LaunchService.class).create().get();

        // With no active network this broadcast must leave the config file unwritten, as the next
        // assertion checks.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertFalse(new File(MessagePushUtils.CONFIG_FILE_PATH).exists());

        network.setActiveNetworkInfo(connected);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // stopSelf marks the end of the fetch and merge, so the test polls for it instead of
        // idling for a fixed time.
        StandIns.waitUntil(() -> shadowOf(service).isStoppedBySelf());
        Map<String, MessagePushRuleBean> rules = new LinkedHashMap<>();
        for (MessagePushRuleBean rule : MessagePushUtils.loadRules()) {
            rules.put(rule.getMessageTypeName(), rule);
        }
        assertFalse(rules.get("illegal").isIfPushMessage());
        assertEquals(60L, (long) rules.get("illegal").getPushFrequency());
        assertTrue(rules.get("driver_evaluation").isIfPushMessage());
        assertEquals(150L, (long) rules.get("driver_evaluation").getPushFrequency());
        // types the server has no module for keep the bundled settings
        assertFalse(rules.get("rescue").isIfPushMessage());
        // The merged rules read back above came from this file, which the offline broadcast had
        // not created.
        assertTrue(new File(MessagePushUtils.CONFIG_FILE_PATH).exists());
    }

    @Test
    public void aModuleWithoutSettingsIsPassedOverAndTheOthersMerged() {
        Cloud cloud = StandIns.server().cloud;
        cloud.reset();
        cloud.module("0", "vehicleViolationQueryReminder", false, 3600);
        // a module the server gives no object of settings
        ((Map) cloud.device("0")).put("personInfoUpdateReminder", "F");
        LaunchService service = Robolectric.buildService(LaunchService.class).create().get();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandIns.waitUntil(() -> shadowOf(service).isStoppedBySelf());
        // The first loaded rule is off, as the violation module asked, so the malformed module did
        // not abort the merge of the others.
        assertFalse(MessagePushUtils.loadRules().get(0).isIfPushMessage());
    }
}

/*
 * Checks that a boot-completed broadcast, once the main looper has run the receiver, leaves the
 * isBoot preference true and asks for MainService to be started.
 */
package com.quamedex.dofunassistant.main.receiver;

import android.app.Application;
import android.content.Intent;

import com.quamedex.dofunassistant.main.service.MainService;
import com.quamedex.dofunassistant.main.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AssistiveReceiverTest {

    @Test
    public void bootSetsIsBootAndStartsMainService() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Registered receivers run on the main looper; without idling it, neither the preference
        // nor the start request would exist yet.
        ShadowLooper.idleMainLooper();

        assertTrue(PreferencesUtils.getBooleanOrDefault(app, "isBoot", false));
        // Robolectric only records the start intent here; MainService itself is not created.
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}

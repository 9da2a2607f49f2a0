/*
 * Checks what QuameDexApplication's start leaves behind under Robolectric. The test application
 * writes a constants file whose hosts all point at StandIns.server(), so configured addresses must
 * equal that base URL or be built on it. Keys absent from that file keep their defaults, and
 * KKBTracker and UpgradeManager are set up with the same base URL and application.
 */
package com.quamedex.dofunassistant.main;

import com.norrelix.data.KKBTracker;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.dofunassistant.main.utils.ConstantHelper;
import com.quamedex.dofunassistant.main.utils.commons.AppConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void startReadsTheConstantsFileAndSetsUpTheLibraries() {
        QuameDexApplication app = (QuameDexApplication) RuntimeEnvironment.getApplication();
        String standIn = StandIns.server().baseUrl();

        assertSame(app, QuameDexApplication.getContext());
        // Keys in the constants file override the defaults; keys it lacks keep them.
        assertEquals(standIn, ConstantHelper.Api.cloudControlHostKey);
        // The file StandIns writes has no key for either value, so both keep their defaults.
        assertEquals("", ConstantHelper.Api.cloudControlAppIdKey);
        assertEquals("false", ConstantHelper.Valve.logEnableKey);
        // Derived URLs are the overridden host followed by a fixed path.
        assertEquals(standIn + "server/json/", AppConstant.QuameDexUrl.rcApiJsonUrlB);
        assertEquals(standIn + "api/order/publish", AppConstant.QuameDexUrl.BanYarOfficalApi.PUBLISH_RESCUE_URL);
        assertEquals(standIn, KKBTracker.getInstance().getBaseUrl());
        assertSame(app, UpgradeManager.getInstance().getApplication());
    }
}

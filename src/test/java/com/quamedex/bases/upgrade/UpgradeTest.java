/*
 * Covers the in-app upgrade path against the update service of StandIns.server(). A package
 * published there with version code 2 makes MainActivity show the upgrade dialog and a red point,
 * and the dialog's update button downloads the package and opens the installer through a content
 * URI. Further tests check that a session built without a pop policy still downloads, that the MD5
 * keeps leading zeros, and that CommonChecker counts only a higher integer version code as an
 * update.
 */
package com.quamedex.bases.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quamedex.bases.upgrade.impl.universal.CommonCheckNotifier;
import com.quamedex.bases.upgrade.impl.universal.CommonChecker;
import com.quamedex.bases.upgrade.impl.universal.UpgradeCheckHelper;
import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.StandIns;
import com.quamedex.dofunassistant.main.activity.MainActivity;
import com.quamedex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.quamedex.dofunassistant.main.activity.MainActivityTest.platform;
import static com.quamedex.dofunassistant.main.activity.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @Test
    public void aNewerPackageShowsTheDialogAndRedPointAndUpdateHandsTheDownloadToTheInstaller() {
        platform(false);
        StandInServer server = StandIns.server();
        // Version code 2 is above the installed 1. The file downloaded later is named from the app
        // name and this code.
        server.update.publish("dofunassistant", 2, "2.0", "新增违章地图", false, "package 2.0".getBytes());

        MainActivity main = start((String) null).get();
        StandIns.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新增违章地图", ((TextView) dialog.findViewById(R.id.textView_content)).getText().toString());
        // The dialog shows the published notes and the installed version name, 1.0.
        assertEquals("当前版本：1.0", ((TextView) dialog.findViewById(R.id.textView_version)).getText().toString());
        // The red point on MainActivity marks the pending update while the dialog is up.
        assertEquals(View.VISIBLE, main.findViewById(R.id.new_verson_red_point).getVisibility());

        dialog.findViewById(R.id.button_update).performClick();
        StandIns.waitUntil(() -> server.update.downloads().contains("dofunassistant-2.apk"));
        // A one-element array lets the lambda store the intent. Each getNextStartedActivity call
        // removes one recorded activity, so the loop passes over other started activities until an
        // ACTION_VIEW one appears.
        Intent[] installed = new Intent[1];
        StandIns.waitUntil(() -> (installed[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(installed[0].getAction()));
        assertEquals("application/vnd.android.package-archive", installed[0].getType());
        // The installer receives a content URI under the app's FileProvider authority, not a file
        // path, together with the APK MIME type.
        assertEquals("content", installed[0].getData().getScheme());
        assertEquals("com.quamedex.dofunassistant.main.FileProvider", installed[0].getData().getAuthority());
    }

    /**
     * A session without a pop policy: the shown dialog keeps the session, so its update button
     * still downloads; the checker's own listener hears the start and the end of the check.
     */
    @Test
    public void withoutAPopPolicyTheShownDialogKeepsItsSessionAndTheCheckerTellsTheEnd() {
        StandInServer server = StandIns.server();
        server.update.publish("dofunassistant", 2, "2.0", "新增违章地图", false, "package 2.0".getBytes());
        // Only a plain Activity is set up; this test never starts MainActivity.
        Robolectric.buildActivity(Activity.class).setup();
        // The checker gets the full update path on the server's base URL, because no application
        // start builds it here.
        CommonChecker checker = new CommonChecker.Builder().setUrl(server.baseUrl() + "terminal/software/update/car/android/")
                .setAppName("dofunassistant").setAppId("a").setAppSecret("s").build();
        List<String> calls = new ArrayList<>();
        checker.setCheckListener(new UpgradeChecker.ICheckListener() {
            public void onCheckStart() { calls.add("start"); }
            public void onCheckFinish() { calls.add("finish"); }
        });
        // The session is given a checker and a notifier but no pop policy.
        UpgradeManager.getInstance().startSession(new UpgradeSession.Builder().setUpgradeChecker(checker)
                .setUpgradeCheckNotifier(new CommonCheckNotifier()).build());
        StandIns.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // By the time the dialog shows, the checker's listener has heard exactly one start and one
        // finish.
        assertEquals(Arrays.asList("start", "finish"), calls);
        // A download after the click shows that the dialog still holds its session.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_update).performClick();
        StandIns.waitUntil(() -> server.update.downloads().contains("dofunassistant-2.apk"));
    }

    /**
     * The signature is 32 hex digits also when the digest begins with a zero byte.
     */
    @Test
    public void aDigestWithLeadingZerosKeepsThem() {
        assertEquals("00832731e98c486829fc618e71d0b60b", CommonChecker.md5("x83"));
    }

    /**
     * An update is a package whose version code is above the installed one (1); a code that is no
     * number is none.
     */
    @Test
    public void onlyAHigherVersionCodeIsAnUpdate() {
        CommonChecker checker = new CommonChecker.Builder().setAppName("dofunassistant").setAppId("a").setAppSecret("s").build();
        // "1" equals the installed code, "" is empty and "2.0" is not an integer, so none of them
        // makes hasUpgrade true. The code string doubles as the assertion message, naming the case
        // that failed.
        for (String code : new String[]{"1", "", "2.0"}) {
            checker.onSuccess("{\"code\":\"CD000001\",\"body\":{\"addressLink\":\"x\",\"softCode\":\"" + code + "\"}}");
            assertFalse(code, UpgradeCheckHelper.hasUpgrade());
        }
        checker.onSuccess("{\"code\":\"CD000001\",\"body\":{\"addressLink\":\"x\",\"softCode\":\"2\"}}");
        assertTrue(UpgradeCheckHelper.hasUpgrade());
        // Only after the integer 2 does hasUpgrade hold, and UpgradeManager then reports 2 as the
        // new version code.
        assertEquals(2, UpgradeManager.getInstance().getNewVersionCode());
    }
}

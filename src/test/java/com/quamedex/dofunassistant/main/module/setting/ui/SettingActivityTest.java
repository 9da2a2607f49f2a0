/*
 * Tests the settings screen reached from MainActivity's settings icon: the version, the feedback
 * QR dialog, the user agreement and privacy pages shown in WebView dialogs, and the manual update
 * check. On a normal screen the icon starts SettingActivity, which is then built from that intent.
 * On the special screen size the settings show as a fragment page inside MainActivity.
 */
package com.quamedex.dofunassistant.main.module.setting.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.StandIns;
import com.quamedex.dofunassistant.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.quamedex.dofunassistant.main.activity.MainActivityTest.platform;
import static com.quamedex.dofunassistant.main.activity.MainActivityTest.start;
import static com.quamedex.dofunassistant.main.activity.MainActivityTest.waitForPage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void settingsShowTheVersionTheFeedbackQrTheTwoPagesAndCheckForUpdates() {
        platform(false);
        MainActivity main = start((String) null).get();
        main.findViewById(R.id.setting_img).performClick();
        // The click only records the intent under Robolectric; the activity is built from that
        // intent on the next lines.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, opened).setup().get();
        assertEquals("版本 1.0", text(settings.getWindow().getDecorView(), R.id.version_name_tv));

        // feedback: the QR code the platform gives, with its caption
        settings.findViewById(R.id.suggestion_tv).performClick();
        // The caption arrives with the platform's answer, so the test waits for it.
        final View feedback = latestDialog().findViewById(R.id.tv_feedback_content);
        StandIns.waitUntil(() -> "扫码关注，随时反馈".equals(((TextView) feedback).getText().toString()));
        latestDialog().dismiss();

        settings.findViewById(R.id.setting_user_agreement_tv).performClick();
        WebView page = latestDialog().findViewById(R.id.wv_content);
        // Each page loads from the server's base URL plus a fixed path.
        assertEquals(StandIns.server().baseUrl() + "page/useLicense.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("用户协议", text(latestDialog().getWindow().getDecorView(), R.id.tv_title));
        // the page fails to load: the retry screen stays over the blank page that replaces it
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
        // The success callbacks run first, so the error arrives after a finished load rather than
        // before one.
        shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", page.getUrl());
        // Lets any work queued on the main looper run before the error view is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, latestDialog().findViewById(R.id.fl_error).getVisibility());
        latestDialog().dismiss();
        settings.findViewById(R.id.setting_privcy_statement_tv).performClick();
        page = latestDialog().findViewById(R.id.wv_content);
        assertEquals(StandIns.server().baseUrl() + "page/usePrivacy.html", shadowOf(page).getLastLoadedUrl());
        latestDialog().dismiss();

        // manual check with nothing newer published: the dialog says so
        settings.findViewById(R.id.version_update_tv).performClick();
        // The latest dialog may not yet be the one with the result text, so its view is checked
        // for null first.
        StandIns.waitUntil(() -> latestDialog().findViewById(R.id.textView_content) != null
                && "已是最新版本".equals(text(latestDialog().getWindow().getDecorView(), R.id.textView_content)));
    }

    @Test
    @Config(qualifiers = "w768dp-h720dp")
    public void onASpecialScreenSettingsArePageMinusTwo() {
        platform(false);
        MainActivity main = start((String) null).get();
        main.findViewById(R.id.setting_img).performClick();
        waitForPage(main, SettingFragment.class);
        assertEquals(-2, main.getCurrentPage());
    }
}

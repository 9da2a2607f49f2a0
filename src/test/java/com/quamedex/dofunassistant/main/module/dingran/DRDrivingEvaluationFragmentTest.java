/*
 * Exercises the page stored under the tag DRDrivingEvaluationFragment. Depending on the server's
 * data, the page asks for authorization, loads a report in a WebView, or shows a QR code when the
 * bound profile lacks user data. boundUser resets the shared server, binds device "0" and fills
 * its profile. pageShowing opens MainActivity at "DR_drive" and polls until the fragment exists
 * and a chosen view is visible. Authorization is kept in the server's Evaluation, so tests both
 * seed it and read it back.
 */
package com.quamedex.dofunassistant.main.module.dingran;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.StandIns;
import com.quamedex.dofunassistant.main.activity.MainActivity;
import com.quamedex.standin.Evaluation;
import com.quamedex.standin.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.quamedex.dofunassistant.main.activity.MainActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DRDrivingEvaluationFragmentTest {

    /**
     * This machine's device ("0") bound, its user with the given name; no one authorized yet.
     */
    static Evaluation boundUser(String realName) {
        // reset clears devices and profiles that an earlier test left on the shared server, so the
        // bind starts from nothing.
        Platform platform = StandIns.server().platform;
        platform.reset();
        Platform.Profile profile = platform.bind("0", "京A12345", "LFV2A21K", "E12345").profile;
        profile.userId = "u1";
        // realName may be null, and missingUserDataShowsTheQrCode relies on that to take the
        // QR-code branch.
        profile.realName = realName;
        profile.mobile = "13800000000";
        Evaluation evaluation = StandIns.server().evaluation;
        // Clearing the evaluation empties its authorized users, which gives the "no one authorized
        // yet" state.
        evaluation.reset();
        return evaluation;
    }

    /**
     * Page 3 of MainActivity once the binding result has shown it and the view has id visible.
     */
    static View pageShowing(final int id) {
        final MainActivity main = open("DR_drive");
        // A one-element array lets the lambda hand the found view back out, because captured
        // locals must be effectively final.
        final View[] page = new View[1];
        StandIns.waitUntil(() -> {
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("DRDrivingEvaluationFragment");
            // The fragment may not be added yet, or may have no view yet, so both nulls count as
            // not ready rather than as an error.
            page[0] = fragment == null ? null : fragment.getView();
            return page[0] != null && page[0].findViewById(id).getVisibility() == View.VISIBLE;
        });
        return page[0];
    }

    @Test
    public void pageThreeAsksForAuthorizationAndAgreeingLoadsTheReport() {
        Evaluation evaluation = boundUser("张三");
        View page = pageShowing(R.id.rl_dr_pre_authorize);
        // Merely showing the authorization panel must not authorize the user.
        assertFalse(evaluation.authorized("u1"));

        page.findViewById(R.id.tv_agree_evaluating).performClick();
        final WebView web = page.findViewById(R.id.webView);
        StandIns.waitUntil(() -> web.getVisibility() == View.VISIBLE);
        assertTrue(evaluation.authorized("u1"));
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL carries the device id as key and deviceId, plus the bound plate and the
        // profile's name and mobile. Only the prefix up to sign= is compared, so the signature's
        // value is not checked.
        assertTrue(url, url.startsWith(StandIns.server().baseUrl() + "html/index.html?key=0&appId=PARTNER_APP_ID"
                + "&deviceId=0&carCard=京A12345&name=张三&mobile=13800000000&sign="));
    }

    @Test
    public void anAuthorizedUserGoesStraightToTheReport() {
        // Marking u1 authorized before the page opens makes it skip the panel.
        boundUser("张三").authorized.add("u1");
        View page = pageShowing(R.id.webView);
        assertEquals(View.GONE, page.findViewById(R.id.rl_dr_pre_authorize).getVisibility());
    }

    @Test
    public void missingUserDataShowsTheQrCode() {
        // A null name is enough to leave the profile incomplete.
        Evaluation evaluation = boundUser(null);
        View page = pageShowing(R.id.activity_check_user_layout);
        assertTrue(((ImageView) page.findViewById(R.id.tv_user_qrcode)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, page.findViewById(R.id.webView).getVisibility());
        assertFalse(evaluation.authorized("u1"));

        // all but the user id: the QR code as well, not the profile and the report asked for again and again
        boundUser("张三");
        StandIns.server().platform.device("0").profile.userId = "";
        assertEquals(View.GONE, pageShowing(R.id.activity_check_user_layout).findViewById(R.id.webView).getVisibility());
    }
}

package com.quamedex.dofunassistant.main;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamedex.dofunassistant.main.activity.MainActivity;
import com.quamedex.dofunassistant.main.activity.MainActivityTest;
import com.quamedex.dofunassistant.main.module.rescue.ui.fragment.RescueFragmentTest;
import com.quamedex.dofunassistant.main.utils.DateUtils;
import com.quamedex.standin.Platform;
import com.quamedex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start of a try (see README): the stand-in servers with a bound car, then the app under
 * Robolectric as the head unit would run it - the application, MainActivity with the optional
 * open_order (-Dopen_order=...), the user granting the permissions, the services that the app
 * starts - and the visible screen printed as text. It does the device's part and nothing more.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RescueFragmentTest.PlaceGeocoder.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        StandInServer server = StandIns.server();
        seed(server);
        // the unit's position, in Shenzhen as the platform's geocoder names it, with its rescue prices
        RescueFragmentTest.serviceInShenzhen();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivityTest.PERMISSIONS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // open_order is passed on only when it is set and non-empty.
        String openOrder = System.getProperty("open_order");
        if (openOrder != null && !openOrder.isEmpty()) {
            intent.putExtra("open_order", openOrder);
        }
        // setup takes the activity through create, start and resume, during which the app's
        // service starts are recorded.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Robolectric runs no started service by itself: the device does
        Intent service;
        // Each pass takes the next recorded start intent until none remain, so services that a
        // started service starts in turn are run too.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<?> type = Class.forName(service.getComponent().getClassName());
            // The class name in the intent picks the service class; startCommand with flags 0 and
            // start id 1 mirrors the system delivering the intent.
            Robolectric.buildService(type.asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
        }
        // Forty rounds of idling and 50 ms sleeps, about two seconds, let work finished on other
        // threads post back and update the views.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        StringBuilder screen = new StringBuilder("\n==== screen (stand-in servers at " + server.baseUrl() + ") ====\n");
        print(main.getWindow().getDecorView(), 0, screen);
        // Only a dialog that is still showing is printed, after the activity's own views.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            screen.append("---- dialog ----\n");
            print(dialog.getWindow().getDecorView(), 0, screen);
        }
        System.out.println(screen);
    }

    /**
     * What a try starts with: this device (its id is "0" without the unit's cid file) bound to a
     * car with violations, a profile with its documents, and driving days.
     */
    static void seed(StandInServer server) {
        Platform platform = server.platform;
        // The plate bound here is the one addViolation below attaches the records to.
        Platform.Profile profile = platform.bind("0", "京A12345", "LFV2A21K", "E12345").profile;
        profile.userId = "u1";
        profile.userName = "张三";
        profile.realName = "张三";
        profile.mobile = "13800138000";
        profile.brandid = "5";
        profile.brandname = "大众";
        profile.modelname = "朗逸";
        profile.carstartdate = "20230101";
        profile.carenddate = "20270101";
        profile.drivinglicensestartdate = "20200101";
        profile.drivinglicenseenddate = "20300101";
        profile.insurancestartdate = "20260101";
        profile.insuranceenddate = "20270101";
        String[][] records = {{"北京", "东三环北路", "闯红灯", "200", "6"}, {"北京", "长安街", "违停", "150", "0"}};
        for (int i = 0; i < records.length; i++) {
            Platform.Violation violation = platform.addViolation("京A12345", "r" + i);
            violation.cityName = records[i][0];
            violation.address = records[i][1];
            violation.wz_behavior = records[i][2];
            violation.fine = Integer.parseInt(records[i][3]);
            violation.deductPoint = Integer.parseInt(records[i][4]);
            // The record index gives the day of the month, so r0 falls on the first and r1 on the
            // second.
            violation.time = "2026-12-0" + (i + 1) + " 08:30:00";
            violation.serviceFee = 10;
        }
        // Coordinates are registered for the two violation addresses, so each record can be
        // placed.
        platform.place("东三环北路", 116.46, 39.93);
        platform.place("长安街", 116.40, 39.91);
        // The driving day is dated one day before now, 24 * 60 * 60 * 1000 ms back.
        server.evaluation.drive("0", DateUtils.formatDayOffset(-24 * 60 * 60 * 1000L), 50, 32.5, 1, 0, 1);
    }

    /**
     * The visible views, one a line: texts, images by their id, web pages by their address.
     */
    static void print(View view, int depth, StringBuilder out) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = null;
        if (view instanceof EditText) {
            CharSequence text = ((EditText) view).getText();
            // An empty input shows its hint instead, so empty fields still appear.
            line = "[input " + (text.length() > 0 ? text : ((EditText) view).getHint()) + "]";
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line = ((TextView) view).getText().toString();
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && view.getId() != View.NO_ID) {
            line = "[image " + view.getResources().getResourceEntryName(view.getId()) + "]";
        } else if (view instanceof WebView) {
            line = "[web " + shadowOf((WebView) view).getLastLoadedUrl() + "]";
        }
        if (line != null) {
            for (int i = 0; i < depth; i++) {
                out.append("  ");
            }
            out.append(line.replace('\n', ' ')).append('\n');
        }
        // A WebView is a ViewGroup, but its children are not walked; its address stands for it.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are indented one more step only under a view that printed a line, so
                // plain containers add no indent.
                print(group.getChildAt(i), line == null ? depth : depth + 1, out);
            }
        }
    }
}

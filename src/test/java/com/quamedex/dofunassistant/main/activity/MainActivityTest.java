/*
 * Tests MainActivity under Robolectric against the platform of StandIns.server(). It covers the
 * menu and permission request at start, the services that start once permissions are granted, and
 * the page chosen by open_order from an extra, a URI or a new intent. It also covers menu clicks,
 * the binding reminder for an unbound device, the no-authority page for modules switched off, and
 * FragmentController's showFragment calls. The static helpers platform, start, open and
 * waitForPage serve other tests too. start keeps the last controller in a static field and
 * finishes it before the next one, so only one MainActivity per application runs.
 */
package com.quamedex.dofunassistant.main.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.StandIns;
import com.quamedex.dofunassistant.main.manager.FragmentController;
import com.quamedex.dofunassistant.main.module.dingran.DRDrivingEvaluationFragment;
import com.quamedex.dofunassistant.main.module.evaluation.ui.fragment.DrivingEvaluationFragment;
import com.quamedex.dofunassistant.main.module.illegal.ui.fragment.IllegalFragment;
import com.quamedex.dofunassistant.main.module.me.ui.fragment.BindingRemindFragment;
import com.quamedex.dofunassistant.main.module.noauthority.NoAuthorityFragment;
import com.quamedex.dofunassistant.main.service.LaunchService;
import com.quamedex.dofunassistant.main.service.MainService;
import com.quamedex.dofunassistant.main.utils.PreferencesUtils;
import com.quamedex.standin.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Tests pass four grant results in this order, where 0 is PERMISSION_GRANTED.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * This machine's device ("0") bound to a car, or unbound, on a platform that knows nothing else.
     */
    public static Platform platform(boolean bound) {
        Platform platform = StandIns.server().platform;
        // The reset comes first, so a binding from an earlier test does not carry over.
        platform.reset();
        if (bound) {
            platform.bind("0", "京A12345", "LFV2A21K", "E12345");
        } else {
            platform.device("0").bound = false;
        }
        return platform;
    }

    /**
     * Being static, it outlives a test, and finish() compares its application with the current
     * one, since a controller left by an earlier test belongs to that test's application.
     */
    private static ActivityController<MainActivity> last;

    /**
     * Starts MainActivity anew. The one a test started before is finished first, as on the unit,
     * where only one runs (singleTask) and FragmentController shows pages in the one bound.
     */
    public static ActivityController<MainActivity> start(Intent intent) {
        finish();
        last = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return last;
    }

    /**
     * Finishes the MainActivity the test started last, with what its pages hold open (the rescue
     * socket, timers).
     */
    public static void finish() {
        if (last != null && last.get().getApplication() == RuntimeEnvironment.getApplication()
                && !last.get().isDestroyed()) {
            // pause, stop and destroy follow Android's order, and the isDestroyed check keeps an
            // activity from being destroyed twice.
            last.pause().stop().destroy();
        }
    }

    public static ActivityController<MainActivity> start(String openOrder) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // With null the intent has no open_order extra, so the page choice is left to
        // MainActivity.
        if (openOrder != null) {
            intent.putExtra("open_order", openOrder);
        }
        return start(intent);
    }

    /**
     * MainActivity on a page, on a unit whose user granted the permissions.
     */
    public static MainActivity open(String openOrder) {
        // With all four granted first, MainActivity makes no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        return start(openOrder).get();
    }

    /**
     * Waits until the page shown on top is of the type, and returns it.
     */
    public static <T extends Fragment> T waitForPage(final MainActivity main, final Class<T> type) {
        StandIns.waitUntil(() -> type.isInstance(top(main)));
        return type.cast(top(main));
    }

    static Fragment top(MainActivity main) {
        return FragmentController.getInstance().findTopFragment(main.getSupportFragmentManager());
    }

    @Test
    public void startShowsTheMenuAsksForPermissionsAndStartsTheServicesOnceGranted() {
        platform(false);
        MainActivity main = start((String) null).get();

        RecyclerView functions = main.findViewById(R.id.recycleview_function);
        assertEquals(4, functions.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.imageView_user_icon).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.setting_img).getVisibility());
        // -1 means no page is current at start.
        assertEquals(-1, main.getCurrentPage());
        assertEquals(4, shadowOf(main).getLastRequestedPermission().requestedPermissions.length);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Request code 100 with every result 0 starts LaunchService and then MainService, and
        // getNextStartedService returns one recorded service per call, in order.
        main.onRequestPermissionsResult(100, PERMISSIONS, new int[]{0, 0, 0, 0});
        assertEquals(LaunchService.class.getName(), shadowOf(main.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(MainService.class.getName(), shadowOf(main.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aDeniedPermissionClosesTheAppAndGrantedOnesSkipTheRequest() {
        platform(false);
        MainActivity main = start((String) null).get();
        // A single denied result at index 1 is enough to finish the activity with a toast and
        // start no service.
        main.onRequestPermissionsResult(100, PERMISSIONS, new int[]{0, PackageManager.PERMISSION_DENIED, 0, 0});
        assertTrue(main.isFinishing());
        assertEquals("请设置允许权限后才可以使用哦!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main.getApplication()).getNextStartedService());

        // already granted: no request, the services start at once
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        MainActivity again = start((String) null).get();
        assertEquals(null, shadowOf(again).getLastRequestedPermission());
        // start() finished the first activity, and the same application now records LaunchService
        // without any request.
        assertEquals(LaunchService.class.getName(), shadowOf(main.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void openOrderPicksThePageFromTheExtraTheUriOrANewIntent() {
        platform(true);
        ActivityController<MainActivity> controller = start("violate_regulations");
        MainActivity main = controller.get();
        waitForPage(main, IllegalFragment.class);
        // "violate_regulations" selects page 0, the URI's open_order=drive page 2 and "DR_drive"
        // page 3, as the check of the unchanged page below shows.
        assertEquals(0, main.getCurrentPage());

        Intent uri = new Intent(Intent.ACTION_VIEW, Uri.parse("quamedex://assistant/main?open_order=drive"));
        controller.newIntent(uri);
        waitForPage(main, DrivingEvaluationFragment.class);
        assertEquals(2, main.getCurrentPage());

        controller.newIntent(new Intent().putExtra("open_order", "DR_drive"));
        waitForPage(main, DRDrivingEvaluationFragment.class);
        // no open_order: the page stays
        controller.newIntent(new Intent());
        assertEquals(3, main.getCurrentPage());
        // an unknown one: the personal page
        controller.newIntent(new Intent().putExtra("open_order", "weather"));
        // An unknown value sets the current page to -1.
        assertEquals(-1, main.getCurrentPage());
    }

    @Test
    public void theMenuSwitchesPagesAndAnUnboundDeviceGetsTheBindingReminder() {
        platform(false);
        MainActivity main = start((String) null).get();
        waitForPage(main, BindingRemindFragment.class);

        RecyclerView functions = main.findViewById(R.id.recycleview_function);
        // Measuring and laying out the RecyclerView makes it create its item views, and without
        // this getChildAt finds no children.
        functions.measure(0, 0);
        functions.layout(0, 0, 200, 600);
        // Item 2 opens the driving evaluation page, and its name then takes the selected color.
        functions.getChildAt(2).findViewById(R.id.layout_function).performClick();
        waitForPage(main, DrivingEvaluationFragment.class);
        TextView selected = functions.getChildAt(2).findViewById(R.id.textview_function_name);
        assertEquals(main.getResources().getColor(R.color.function_font_selected), selected.getCurrentTextColor());

        functions.getChildAt(0).findViewById(R.id.layout_function).performClick();
        waitForPage(main, BindingRemindFragment.class);
        // Item 0 selects page 0, which for an unbound device shows the binding reminder.
        assertEquals(0, main.getCurrentPage());
    }

    @Test
    public void aModuleSwitchedOffShowsTheNoAuthorityPage() {
        platform(true);
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "illegalAuthority", false);
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "ubiAuthority", false);
        ActivityController<MainActivity> controller = start("violate_regulations");
        NoAuthorityFragment page = waitForPage(controller.get(), NoAuthorityFragment.class);
        // authorityType follows the page index: 0 for the violation page and 2 for the driving
        // page.
        assertEquals(0, page.getArguments().getInt("authorityType"));

        controller.newIntent(new Intent().putExtra("open_order", "drive"));
        page = waitForPage(controller.get(), NoAuthorityFragment.class);
        assertEquals(2, page.getArguments().getInt("authorityType"));
    }

    @Test
    public void showFragmentShowsThePageOverNoPageOverItselfAndInTheActivityAsked() {
        platform(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        finish();
        // The activity is only created, not started, so the showFragment call below runs while it
        // has no page.
        last = Robolectric.buildActivity(MainActivity.class).create();
        // no page added yet
        FragmentController.getInstance().showFragment(BindingRemindFragment.class);
        // Starting and resuming it must show the page that was asked for earlier.
        waitForPage(last.start().resume().visible().get(), BindingRemindFragment.class);

        // the page on top asked again
        MainActivity main = start((String) null).get();
        waitForPage(main, BindingRemindFragment.class);
        // All answers to the start arrive first, so only the repeated showFragment decides the top
        // page.
        StandIns.waitUntil(() -> StandIns.server().inFlight() == 0);
        FragmentController.getInstance().showFragment(BindingRemindFragment.class);
        ShadowLooper.idleMainLooper();
        // Asked again for the page already on top, the controller leaves it on top and visible.
        assertTrue(top(main) instanceof BindingRemindFragment && top(main).isVisible());

        // two bound at once: each gets the page asked for it
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        for (MainActivity activity : new MainActivity[]{main, second.get()}) {
            Bundle args = new Bundle();
            // Each activity gets a different authorityType, so the checks show which request
            // reached which activity.
            args.putInt("authorityType", activity == main ? 1 : 2);
            FragmentController.getInstance().showFragmentInActivity(activity, NoAuthorityFragment.class, args);
        }
        ShadowLooper.idleMainLooper();
        assertEquals(1, waitForPage(main, NoAuthorityFragment.class).getArguments().getInt("authorityType"));
        assertEquals(2, waitForPage(second.get(), NoAuthorityFragment.class).getArguments().getInt("authorityType"));
        second.pause().stop().destroy();
    }
}

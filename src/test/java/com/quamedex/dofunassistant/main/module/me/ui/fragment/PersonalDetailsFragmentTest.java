package com.quamedex.dofunassistant.main.module.me.ui.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.StandIns;
import com.quamedex.dofunassistant.main.activity.MainActivity;
import com.quamedex.dofunassistant.main.module.me.bean.VehicleBean;
import com.quamedex.dofunassistant.main.module.me.contract.AnnualExaminationContract;
import com.quamedex.dofunassistant.main.module.me.contract.VehicleInfoContract;
import com.quamedex.dofunassistant.main.module.me.presenter.AnnualExaminationPresenter;
import com.quamedex.dofunassistant.main.module.me.presenter.VehicleInfoPresenter;
import com.quamedex.dofunassistant.main.module.me.ui.view.ProgressView;
import com.quamedex.dofunassistant.main.utils.DateUtils;
import com.quamedex.standin.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.quamedex.dofunassistant.main.activity.MainActivityTest.platform;
import static com.quamedex.dofunassistant.main.activity.MainActivityTest.start;
import static com.quamedex.dofunassistant.main.activity.MainActivityTest.waitForPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalDetailsFragmentTest {

    /**
     * A wrong id fails loudly: a view that is not a TextView throws ClassCastException, and a
     * missing one gives null and then a NullPointerException on getText.
     */
    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * yyyyMM this many months from now.
     */
    static String month(int fromNow) {
        // The current month is read as four year digits followed by the month digits.
        String now = DateUtils.currentYearMonth();
        // Counts months from year zero with January as 0, so that division and remainder by 12
        // give the year and a zero-based month; e.g. for 202403 and fromNow -24 this is 2024*12 +
        // 3 - 1 - 24 = 24266, which is year 2022 with month index 2.
        int months = Integer.parseInt(now.substring(0, 4)) * 12 + Integer.parseInt(now.substring(4)) - 1 + fromNow;
        // Turns the month index back into 1..12 and appends day 01, so the example above gives
        // 20220301, the first day of that month.
        return String.format("%04d%02d01", months / 12, months % 12 + 1);
    }

    @Test
    public void aBoundDeviceShowsProfileVehicleExpiryArcsAndCompleteness() {
        // The profile is edited before the activity starts, so the first load already returns
        // these values.
        Platform.Profile profile = platform(true).device("0").profile;
        profile.userName = "张三";
        profile.brandid = "5";
        profile.brandname = "大众";
        profile.modelname = "朗逸";
        profile.carstartdate = month(-24);
        profile.carenddate = month(12);
        profile.drivinglicensestartdate = month(-60);
        profile.drivinglicenseenddate = month(60);
        profile.insurancestartdate = month(-13);
        profile.insuranceenddate = month(-1);

        // With no intent extra MainActivity opens its default page, which for a bound device is
        // the details page waited for below.
        MainActivity main = start((String) null).get();
        View page = waitForPage(main, PersonalDetailsFragment.class).getView();
        assertEquals("张三", text(page, R.id.details_name));
        assertEquals("大众 朗逸", text(page, R.id.vehicle_type));
        assertEquals("京A12345", text(page, R.id.vehicle_plate));
        // vehicle licence: 12 of 36 months left; driver licence 60 of 120; insurance expired
        ProgressView vehicleLicence = page.findViewById(R.id.driving_license_pv);
        assertEquals(12, vehicleLicence.getScore());
        assertEquals(36f, vehicleLicence.getMaxCount(), 0);
        assertEquals(60, ((ProgressView) page.findViewById(R.id.driver_license_pv)).getScore());
        assertEquals(-1, ((ProgressView) page.findViewById(R.id.insurance_pv)).getScore());
        // name, vehicle, plate and exam info: complete, so the badge and the user red point go
        assertEquals(View.INVISIBLE, page.findViewById(R.id.personal_info_complete_percent_layout).getVisibility());

        // update asks the server again; change shows the QR popup
        Platform.Profile changed = StandIns.server().platform.device("0").profile;
        changed.userName = "李四";
        page.findViewById(R.id.personal_info_update).performClick();
        StandIns.waitUntil(() -> "李四".equals(text(page, R.id.details_name)));
        page.findViewById(R.id.personal_change).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.popup_qrcode_view).getVisibility());
        assertNotNull(((ImageView) page.findViewById(R.id.img_code)).getDrawable());
        page.findViewById(R.id.close_view).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.popup_qrcode_view).getVisibility());
    }

    @Test
    public void anEndDateTheMonthsCannotBeCountedFromLeavesTheArcsUnapproved() {
        Platform.Profile profile = platform(true).device("0").profile;
        profile.carstartdate = profile.drivinglicensestartdate = profile.insurancestartdate = month(-12);
        profile.carenddate = profile.drivinglicenseenddate = month(12);
        profile.insuranceenddate = "2030年7月"; // the form in which the app stores the end dates it computes
        View page = waitForPage(start((String) null).get(), PersonalDetailsFragment.class).getView();
        // the stored dates give no counts: every arc unapproved (score -1 on an empty arc)
        ProgressView vehicleLicence = page.findViewById(R.id.driving_license_pv);
        assertEquals(-1, vehicleLicence.getScore());
        assertEquals(0f, vehicleLicence.getMaxCount(), 0);
        // and so do they after an update from the server
        profile.userName = "李四";
        // The update path must reach the same empty result; the name change only signals that the
        // refreshed data has been applied.
        page.findViewById(R.id.personal_info_update).performClick();
        StandIns.waitUntil(() -> "李四".equals(text(page, R.id.details_name)));
        assertEquals(-1, vehicleLicence.getScore());
    }

    @Test
    public void anArcCountedUpIsRedrawnAsItGoes() {
        ProgressView arc = new ProgressView(RuntimeEnvironment.getApplication());
        arc.setMaxCount(100);
        arc.setCurrentCountWithAnimation(50);
        // Advances the main looper by 100 ms so the animation runs some frames; by then the count
        // must have started rising and the view must have asked to be redrawn.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(arc.getCurrentCount() > 0 && shadowOf(arc).wasInvalidated());
    }

    /**
     * A view of the contract that records the names of the methods called on it.
     */
    static <T> T recording(Class<T> view, List<String> calls) {
        // Every call is recorded by name and answered with null, so the proxy suits contract
        // methods that return void or an object; a method returning a primitive would throw on
        // unboxing that null.
        return view.cast(Proxy.newProxyInstance(view.getClassLoader(), new Class<?>[]{view}, (proxy, method, args) -> {
            calls.add(method.getName());
            return null;
        }));
    }

    @Test
    public void theVehicleAndExamFormsShowTheStoredDataAndHearOfAFailedSubmit() {
        platform(true);
        Context context = RuntimeEnvironment.getApplication();
        // Synchronized because the submit callbacks may arrive while waitUntil is reading the
        // list.
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        // loadInfo must report synchronously: the list is checked right after with no wait, and
        // exactly one showVehicle call is expected.
        new AnnualExaminationPresenter(context, recording(AnnualExaminationContract.View.class, calls)).loadInfo();
        assertEquals("[showVehicle]", calls.toString());

        // the stand-in has no vehicle route: its answer is a 404 page, not JSON
        VehicleInfoPresenter vehicle = new VehicleInfoPresenter(context, recording(VehicleInfoContract.View.class, calls));
        vehicle.submit(new VehicleBean());
        VehicleBean registered = new VehicleBean();
        registered.setCarId("1");
        vehicle.submit(registered);
        // Each of the two submits, the empty bean and the one with car id "1", must end in
        // showFailure; the wait counts both in the shared list, which still holds the earlier
        // showVehicle entry.
        StandIns.waitUntil(() -> Collections.frequency(calls, "showFailure") == 2);
    }

    @Test
    public void anUnboundDeviceGetsTheReminderWhichLaunchesTheBindingHelperApp() {
        platform(false);
        // the binding helper is another app on the head unit
        ComponentName helper = new ComponentName("com.quamedex.dofuncarhelp.main", "com.quamedex.dofuncarhelp.main.Home");
        // The helper is registered in the shadow package manager together with a launcher intent
        // filter, so the app can resolve it as a launchable activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(helper);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(helper, launcher);

        MainActivity main = start((String) null).get();
        View page = waitForPage(main, BindingRemindFragment.class).getView();
        page.findViewById(R.id.step_one).performClick();
        // The click must start the helper's launcher entry: the component and the LAUNCHER
        // category of the next started intent are checked.
        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(helper, launched.getComponent());
        assertTrue(launched.hasCategory(Intent.CATEGORY_LAUNCHER));
    }
}

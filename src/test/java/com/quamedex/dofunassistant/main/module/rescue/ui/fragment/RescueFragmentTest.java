package com.quamedex.dofunassistant.main.module.rescue.ui.fragment;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.StandIns;
import com.quamedex.dofunassistant.main.activity.MainActivity;
import com.quamedex.dofunassistant.main.activity.MainActivityTest;
import com.quamedex.dofunassistant.main.module.rescue.socketConnect.GPSUtil;
import com.quamedex.dofunassistant.main.module.rescue.ui.activity.RescuePriceDetailActivity;
import com.quamedex.dofunassistant.main.module.rescue.ui.activity.RescuePriceRuleActivity;
import com.quamedex.dofunassistant.main.utils.PreferencesUtils;
import com.quamedex.standin.Rescue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RescueFragmentTest.PlaceGeocoder.class)
public class RescueFragmentTest {

    /**
     * Every position is in Shenzhen's Nanshan district.
     */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Ignores the coordinates and the limit and always returns the same single address, so the
         * location line is the same wherever the device is placed.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("广东省");
            address.setLocality("深圳市");
            address.setSubLocality("南山区");
            address.setFeatureName("科技园");
            address.setAddressLine(0, "广东省深圳市南山区科技园");
            return Collections.singletonList(address);
        }
    }

    @After
    public void closePage() {
        MainActivityTest.finish();
    }

    /**
     * The rescue service with Shenzhen's price rule, and the device at a place there.
     */
    public static Rescue serviceInShenzhen() {
        Rescue rescue = StandIns.server().rescue;
        // Reset first so no order or setting from an earlier test carries into this one.
        rescue.reset();
        // As the later assertions read it: 10 km included, a truck start price of 200 and 15 a km
        // beyond that, an oil start price of 100 and 10 a km for oil.
        rescue.rule("深圳市", 10, 200, 15, 100, 10);
        Application app = RuntimeEnvironment.getApplication();
        // The granted location permission and a last known GPS fix let the page find the device
        // position, which PlaceGeocoder then turns into the address.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(22.54);
        location.setLongitude(113.95);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        return rescue;
    }

    /**
     * MainActivity opened on the rescue page, as the voice assistant opens it, once the page shows
     * the city's start price.
     */
    public static ActivityController<MainActivity> openRescuePage() {
        // The "open_order" extra set to "help" makes MainActivity open the rescue page directly.
        ActivityController<MainActivity> main = MainActivityTest.start(new Intent().putExtra("open_order", "help"));
        final View view = page(main).getView();
        // The start price of 200 only appears once the city's rule has loaded, so later steps can
        // rely on the rule.
        StandIns.waitUntil(() -> "200".equals(text(view, R.id.tv_rescue_price)));
        return main;
    }

    public static RescueFragment page(ActivityController<MainActivity> main) {
        // Looks the fragment up by its tag; this is null when the page is not added, and callers
        // then fail on getView.
        return (RescueFragment) main.get().getSupportFragmentManager().findFragmentByTag("RescueFragment");
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static boolean visible(View view, int id) {
        return view.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Fills in the order and sends it.
     */
    static void send(View view) {
        ((TextView) view.findViewById(R.id.tv_truck_model)).setText("宝马");
        ((TextView) view.findViewById(R.id.edit_plateNum)).setText("b12345");
        ((TextView) view.findViewById(R.id.editV_mobile)).setText("13800138000");
        view.findViewById(R.id.img_main_send_rescue).performClick();
    }

    /**
     * Fills in the order and publishes it; returns once the page waits with the drivers told.
     */
    static Rescue.Order publish(View view, Rescue rescue) {
        send(view);
        // Waits for the waiting state and not just the send, so the order returned below is the
        // one the page now follows.
        StandIns.waitUntil(() -> "已通知3位司机".equals(text(view, R.id.tv_rescue_status_title))
                && "200元".equals(text(view, R.id.tv_forecast_price)));
        return rescue.latestOrder();
    }

    /**
     * The next intent that starts the activity (others, such as MainActivity's own, are passed
     * over), once it came.
     */
    static Intent started(final Class<?> activity) {
        // A one-slot array lets the lambda store the match, since captured locals must be
        // effectively final.
        final Intent[] found = new Intent[1];
        StandIns.waitUntil(() -> {
            Intent intent;
            // Drains started intents and drops those for other activities; it takes no more once a
            // match is found, so later intents stay queued for the next call.
            while (found[0] == null
                    && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && activity.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static Rescue.Driver driver() {
        Rescue.Driver driver = new Rescue.Driver();
        driver.true_name = "张师傅";
        driver.mobile_num = "13900139000";
        driver.truck_license_plate = "粤B99999";
        driver.lon = 113.99;
        driver.lat = 22.56;
        return driver;
    }

    @Test
    public void anOrderIsPublishedFollowedToTheFeesAndRated() {
        Rescue rescue = serviceInShenzhen();
        final View view = page(openRescuePage()).getView();
        assertEquals("广东省深圳市南山区科技园", text(view, R.id.tv_location_info));

        final Rescue.Order order = publish(view, rescue);
        // The plate is the default region head 京 followed by the typed text in upper case.
        assertEquals("京B12345", order.user_truck_num);
        assertEquals(1, order.order_type);
        double[] bd = GPSUtil.gcj02ToBd09(22.54, 113.95);
        // The device position is sent as BD-09, longitude first, the form that GPSUtil.parsePoint
        // reads back.
        assertEquals(bd[1] + "," + bd[0], order.user_point);
        // The "rescue_order" preference is 1 while an order is open; the cancel test shows it back
        // at 0.
        assertEquals(1, PreferencesUtils.getInt(view.getContext(), "rescue_order", 0));

        rescue.grab(order.oid, driver());
        StandIns.waitUntil(() -> "张师傅".equals(text(view, R.id.tv_driver_name)));
        assertEquals("司机正在赶来", text(view, R.id.tv_driver_isArriver));
        // The distance follows the driver's reported position: 3.8 km from where the driver
        // grabbed the order, then 1.5 km after driving closer.
        assertEquals("3.8公里", text(view, R.id.tv_driver_distance));
        rescue.driving(order.oid, 113.97, 22.55);
        StandIns.waitUntil(() -> "1.5公里".equals(text(view, R.id.tv_driver_distance)));
        rescue.arrive(order.oid);
        StandIns.waitUntil(() -> "费用合计：200元".equals(text(view, R.id.tv_total_price_title)));
        assertEquals("司机已到达现场", text(view, R.id.tv_driver_isArriver));

        // towed 25 km (15 past the first 10, at 15 a km) with one extra wheel (50)
        rescue.finish(order.oid, 25, 1, false, 0);
        StandIns.waitUntil(() -> visible(view, R.id.include_rescue_assessment));
        // 200 start + 225 mileage (15 km at 15) + 50 for the wheel = 475.0.
        assertEquals("475.0元", text(view, R.id.tv_assessment_totalPrice));
        // The page starts the fee detail screen itself; the screen is built here from that intent
        // so its rows can be read.
        Intent fees = started(RescuePriceDetailActivity.class);
        View detail = Robolectric.buildActivity(RescuePriceDetailActivity.class, fees).setup().get()
                .findViewById(android.R.id.content);
        assertEquals("拖车", text(detail, R.id.tv_rescueDetail_type));
        assertEquals("475.0", text(detail, R.id.tv_rescueDetail_totalPrice));
        assertEquals("225.0元", text(detail, R.id.tv_mileage_rate));
        assertEquals("50.0元", text(detail, R.id.tv_deputy_wheel_rate));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_basement_trailer_rate).getVisibility());

        // A rating without stars is refused with a toast; after four stars the rating reaches the
        // order and the page returns to its main layout.
        view.findViewById(R.id.btn_assessment_sure).performClick();
        assertEquals("请选择星级", ShadowToast.getTextOfLatestToast());
        view.findViewById(R.id.img_star_four).performClick();
        view.findViewById(R.id.btn_assessment_sure).performClick();
        StandIns.waitUntil(() -> visible(view, R.id.relayout_rescue_main));
        assertEquals(4, order.star);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMobileNumberIsOneThenThreeToNineThenNineDigits() {
        Rescue rescue = serviceInShenzhen();
        final View view = page(openRescuePage()).getView();
        ((TextView) view.findViewById(R.id.tv_truck_model)).setText("宝马");
        ((TextView) view.findViewById(R.id.edit_plateNum)).setText("b12345");
        ((TextView) view.findViewById(R.id.editV_mobile)).setText("1,800138000");
        view.findViewById(R.id.img_main_send_rescue).performClick();
        StandIns.waitUntil(() -> "请输入正确的手机号码".equals(ShadowToast.getTextOfLatestToast()));

        ((TextView) view.findViewById(R.id.editV_mobile)).setText("19900199000");
        view.findViewById(R.id.img_main_send_rescue).performClick();
        StandIns.waitUntil(() -> rescue.latestOrder() != null);
        assertEquals("19900199000", rescue.latestOrder().mobile);
    }

    @Test
    public void aDriverWhoGivesUpLeavesTheOrderWaitingAndTheUserCancelsIt() {
        Rescue rescue = serviceInShenzhen();
        final View view = page(openRescuePage()).getView();
        final Rescue.Order order = publish(view, rescue);
        rescue.grab(order.oid, driver());
        StandIns.waitUntil(() -> visible(view, R.id.include_driver_isArriving));

        // A driver's cancel sends the page back to waiting and shows the reason in a toast.
        rescue.driverCancel(order.oid, "车辆故障");
        StandIns.waitUntil(() -> visible(view, R.id.relayout_waiting_rescue));
        assertEquals("司机取消了订单：车辆故障", ShadowToast.getTextOfLatestToast());

        view.findViewById(R.id.cancel).performClick();
        // Confirms the cancel dialog; the server then marks the order -3 and the page returns to
        // its main layout.
        ShadowDialog.getLatestDialog().findViewById(R.id.dailog_ok_btn).performClick();
        StandIns.waitUntil(() -> visible(view, R.id.relayout_rescue_main) && order.status == -3);
        assertEquals(0, PreferencesUtils.getInt(view.getContext(), "rescue_order", 0));
    }

    @Test
    public void anOpenOrderIsTakenUpAgainFromTheSocketHeartbeatWhenThePageOpensAgain() {
        Rescue rescue = serviceInShenzhen();
        ActivityController<MainActivity> first = openRescuePage();
        Rescue.Order order = publish(page(first).getView(), rescue);
        // The first activity is destroyed before the grab, so the second page can only learn of
        // the driver from what the server sends once it connects again.
        first.pause().stop().destroy();
        rescue.grab(order.oid, driver());

        final View view = page(openRescuePage()).getView();
        StandIns.waitUntil(() -> visible(view, R.id.include_driver_isArriving)
                && "张师傅".equals(text(view, R.id.tv_driver_name)));
        assertEquals("粤B99999", text(view, R.id.tv_driver_truck_license));
    }

    @Test
    public void aPublishWithoutAnAnswerIsReportedAsFailed() {
        Rescue rescue = serviceInShenzhen();
        View view = page(openRescuePage()).getView();
        // Set after the page opened, so only the publish goes unanswered; the loading dialog must
        // close and the form stay shown.
        rescue.publishUnanswered = true;
        send(view);
        StandIns.waitUntil(() -> "发布救援失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(visible(view, R.id.relayout_rescue_main));
    }

    @Test
    public void aPageOpenedAgainOnAWaitingOrderHearsOfItsDrivers() {
        Rescue rescue = serviceInShenzhen();
        ActivityController<MainActivity> first = openRescuePage();
        publish(page(first).getView(), rescue);
        first.pause().stop().destroy();
        // Changed while no page is open; the reopened page must pick up the new count for the
        // order that is still waiting.
        rescue.driversNearby = 5;

        final View view = page(MainActivityTest.start(new Intent().putExtra("open_order", "help"))).getView();
        StandIns.waitUntil(() -> "已通知5位司机".equals(text(view, R.id.tv_rescue_status_title)));
    }

    @Test
    public void thePriceRulesOfTheCityOpenInTheRuleScreen() {
        serviceInShenzhen();
        View view = page(openRescuePage()).getView();
        // Switching to the oil service shows its start price of 100 from the same rule.
        view.findViewById(R.id.tv_send_oil).performClick();
        StandIns.waitUntil(() -> "100".equals(text(view, R.id.tv_rescue_price)));

        view.findViewById(R.id.img_price_introduce).performClick();
        Intent rules = started(RescuePriceRuleActivity.class);
        View screen = Robolectric.buildActivity(RescuePriceRuleActivity.class, rules).setup().get()
                .findViewById(android.R.id.content);
        assertEquals("200元", text(screen, R.id.tv_truck_amount));
        assertEquals("15元/公里", text(screen, R.id.tv_truck_mileage_rate));
        assertEquals("50元/个", text(screen, R.id.tv_deputy_wheel));
        assertEquals("160元/次", text(screen, R.id.tv_basement_trailer));
        assertEquals("100元", text(screen, R.id.tv_oil_truck_amount));
        assertEquals("10元/公里", text(screen, R.id.tv_oil_truck_mileage_rate));
    }
}

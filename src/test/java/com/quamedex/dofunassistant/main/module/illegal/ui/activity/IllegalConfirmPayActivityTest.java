/*
 * Follows the payment of two selected violations. The list page starts IllegalConfirmPayActivity
 * for a result, and the test builds that activity from the captured intent and waits for both QR
 * images. It then checks that an unpaid order is renewed after 60 seconds, and that paying the
 * renewed order shows success and finishes the activity. Finally, handing the result back to the
 * host reloads the list. The server's Platform keeps the orders, and pay() marks one paid.
 * Main-looper time is advanced with idleFor instead of real waiting.
 */
package com.quamedex.dofunassistant.main.module.illegal.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.quamedex.dofunassistant.main.activity.MainActivity;
import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.StandIns;
import com.quamedex.dofunassistant.main.module.illegal.ui.fragment.IllegalFragment;
import com.quamedex.standin.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static com.quamedex.dofunassistant.main.module.illegal.ui.fragment.IllegalFragmentTest.boundCarWith;
import static com.quamedex.dofunassistant.main.module.illegal.ui.fragment.IllegalFragmentTest.listed;
import static com.quamedex.dofunassistant.main.module.illegal.ui.fragment.IllegalFragmentTest.row;
import static com.quamedex.dofunassistant.main.module.illegal.ui.fragment.IllegalFragmentTest.tapRow;
import static com.quamedex.dofunassistant.main.module.illegal.ui.fragment.IllegalFragmentTest.text;
import static com.quamedex.dofunassistant.main.activity.MainActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IllegalConfirmPayActivityTest {

    @Test
    public void handlingTwoOrdersShowsTwoQrCodesAndOncePaidTheListReloads() {
        // Fine plus fee gives 200+20 and 50+10, so the pay screen totals ¥280.
        final Platform platform = boundCarWith(new int[]{0, 1, 200, 20}, new int[]{0, 1, 50, 10});
        platform.pollingInterval = 1;
        MainActivity host = open("violate_regulations");
        final IllegalFragment page = listed(host, 2);
        tapRow(page, 0);
        tapRow(page, 1);
        page.getView().findViewById(R.id.textview_handler).performClick();

        final ShadowActivity shadowHost = shadowOf(host);
        // Robolectric records the started activity but does not launch it, so the test takes the
        // intent and builds the pay activity itself.
        StandIns.waitUntil(() -> shadowHost.peekNextStartedActivityForResult() != null);
        Intent request = shadowHost.getNextStartedActivityForResult().intent;
        final IllegalConfirmPayActivity pay = Robolectric.buildActivity(IllegalConfirmPayActivity.class, request).setup().get();
        final ImageView wechat = (ImageView) pay.findViewById(R.id.img_wechat_code);
        final ImageView ali = (ImageView) pay.findViewById(R.id.img_ali_code);
        StandIns.waitUntil(() -> wechat.getDrawable() != null && ali.getDrawable() != null);
        View window = pay.getWindow().getDecorView();
        assertEquals("共2单", text(window, R.id.textView_several_single));
        assertEquals("¥280", text(window, R.id.textView_scan_code));
        // One order has been placed so far, and it covers both violations.
        assertEquals(1, platform.orders.size());

        // unpaid codes are renewed after 60 s: a new order
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        StandIns.waitUntil(() -> platform.orders.size() == 2);
        // Renewal adds a second order and leaves the first one unpaid, rather than replacing it.
        assertFalse(platform.orders.get(0).paid);

        // Only the renewed order is paid, through its aliOrderNum.
        platform.pay(platform.orders.get(1).aliOrderNum);
        StandIns.waitUntil(() -> pay.findViewById(R.id.relativeLayout_pay_success).getVisibility() == View.VISIBLE);
        // Advancing five seconds lets the success screen's delayed finish run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(pay.isFinishing());

        // Delivering the pay activity's result to the host, as the framework would, is what makes
        // the list reload.
        shadowHost.receiveResult(request, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        StandIns.waitUntil(() -> "办理中".equals(text(row(page, 0), R.id.textView_with_illegal)));
        assertEquals("办理中", text(row(page, 1), R.id.textView_with_illegal));
        // After the reload both rows are being handled and the selection is empty.
        assertEquals("共0单", text(page.getView(), R.id.textview_total_order));
    }
}

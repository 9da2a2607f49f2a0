/*
 * Tests the violations page, IllegalFragment, and provides helpers that the other violation tests
 * import. boundCarWith seeds the shared server with a bound car and its records, and listed waits
 * for the page's row count. row binds any row on demand, and tapRow toggles that row's selection.
 * The tests cover row order by status, the order count and total as rows are selected, the
 * six-order limit, error toasts, server result codes shown on the page, and the switch to the
 * binding reminder once the device is unbound.
 */
package com.quamedex.dofunassistant.main.module.illegal.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quamedex.dofunassistant.main.activity.MainActivity;
import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.StandIns;
import com.quamedex.dofunassistant.main.manager.UserManager;
import com.quamedex.dofunassistant.main.module.me.ui.fragment.BindingRemindFragment;
import com.quamedex.standin.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.quamedex.dofunassistant.main.activity.MainActivityTest.open;
import static com.quamedex.dofunassistant.main.activity.MainActivityTest.waitForPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IllegalFragmentTest {
    /**
     * The plate is used both for the binding and for every seeded record, and the other violation
     * tests share it.
     */
    public static final String PLATE = "京A12345";

    /**
     * This machine's device ("0") bound to a car with records {status, canHandle, fine, fee}.
     */
    public static Platform boundCarWith(int[]... records) {
        Platform platform = StandIns.server().platform;
        // Resetting first keeps records and devices from earlier tests off the shared server.
        platform.reset();
        platform.bind("0", PLATE, "LFV2A21K", "E12345");
        // Record i gets id "r"+i and a time whose day is the single digit i+1. City, address,
        // behaviour and points are the same for every record.
        for (int i = 0; i < records.length; i++) {
            Platform.Violation violation = platform.addViolation(PLATE, "r" + i);
            violation.status = records[i][0];
            violation.canHandle = records[i][1];
            violation.fine = records[i][2];
            violation.serviceFee = records[i][3];
            violation.cityName = "北京市";
            violation.address = "朝阳区建国路";
            violation.time = "2024-05-0" + (i + 1) + " 10:00";
            violation.wz_behavior = "闯红灯";
            violation.deductPoint = 3;
        }
        return platform;
    }

    /**
     * Waits until the violations page lists the given number of rows.
     */
    public static IllegalFragment listed(MainActivity main, final int rows) {
        final IllegalFragment page = waitForPage(main, IllegalFragment.class);
        // The count comes from the adapter, so it holds whether or not the rows have been laid
        // out.
        StandIns.waitUntil(() -> list(page).getAdapter().getItemCount() == rows);
        return page;
    }

    static RecyclerView list(IllegalFragment page) {
        return (RecyclerView) page.getView().findViewById(R.id.recyclerView);
    }

    /**
     * Row i as the list's adapter binds it.
     */
    @SuppressWarnings("unchecked")
    public static View row(IllegalFragment page, int i) {
        // The adapter is driven directly, so any position can be read without layout or scrolling.
        // View type 0 is always passed. Each call builds a new holder, so a row read before a tap
        // keeps its old text, and callers must read the row again afterwards.
        RecyclerView list = list(page);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, i);
        return holder.itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static void tapRow(IllegalFragment page, int i) {
        row(page, i).findViewById(R.id.relativeLayout_with_illegal).performClick();
    }

    @Test
    public void boundCarListsItsViolationsSortedAndSelectingRowsAddsUpTheOrder() {
        // handled, unhandled but not payable, handling, two payable
        boundCarWith(new int[]{1, 1, 100, 10}, new int[]{0, 0, 50, 0}, new int[]{2, 1, 100, 10},
                new int[]{0, 1, 200, 20}, new int[]{0, 1, 50, 10});
        // The five records in the order given map to titles that put the two payable rows first,
        // then the unpayable one, the one being handled and the handled one. Equal rows keep their
        // input order, so row 0 is the 200 fine.
        IllegalFragment page = listed(open("violate_regulations"), 5);
        View view = page.getView();

        assertEquals(PLATE, text(view, R.id.textView_license_plate_number));
        assertTrue(text(view, R.id.tv_illegal_update_time).startsWith("更新时间："));
        String[] titles = {"未处理", "未处理", "不可处理", "办理中", "已处理"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(row(page, i), R.id.textView_with_illegal));
        }
        assertEquals("¥200", text(row(page, 0), R.id.textView_fine));
        assertEquals("共0单", text(view, R.id.textview_total_order));

        tapRow(page, 0);
        // Selecting row 0 adds its fine and fee, 200+20 = 220.
        assertEquals("共1单", text(view, R.id.textview_total_order));
        assertEquals("220", text(view, R.id.textview_total_money));
        assertEquals("已选择", text(row(page, 0), R.id.textView_with_illegal));
        tapRow(page, 1);
        assertEquals("共2单", text(view, R.id.textview_total_order));
        // Row 1 adds 50+10, giving 280.
        assertEquals("280", text(view, R.id.textview_total_money));
        // Once every payable row is chosen, select-all shows as selected.
        assertTrue(view.findViewById(R.id.textview_select_all_no_handler).isSelected());
        tapRow(page, 0);
        // Deselecting row 0 leaves only row 1's 60.
        assertEquals("60", text(view, R.id.textview_total_money));
    }

    @Test
    public void selectAllTakesAtMostSixOrdersAndASeventhIsRefused() {
        // Eight payable records at 100+10 each. Select-all takes six, giving 660, and leaves row 6
        // unselected.
        int[][] records = new int[8][];
        for (int i = 0; i < records.length; i++) {
            records[i] = new int[]{0, 1, 100, 10};
        }
        boundCarWith(records);
        IllegalFragment page = listed(open("violate_regulations"), 8);
        View view = page.getView();

        view.findViewById(R.id.textview_select_all_no_handler).performClick();
        assertEquals("共6单", text(view, R.id.textview_total_order));
        assertEquals("660", text(view, R.id.textview_total_money));
        assertEquals("未处理", text(row(page, 6), R.id.textView_with_illegal));

        // A seventh tap is refused, and the count stays at six.
        tapRow(page, 6);
        assertEquals("共6单", text(view, R.id.textview_total_order));
        assertEquals("一次最多处理6单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anErrorPageFromThePayCheckIsReportedAsAFailedConnection() {
        // With the server's conditionErrorPage set, the pay check answers with an error page, and
        // the page shows the connection-failure toast.
        boundCarWith(new int[]{0, 1, 100, 10}).conditionErrorPage = true;
        IllegalFragment page = listed(open("violate_regulations"), 1);
        tapRow(page, 0);
        page.getView().findViewById(R.id.textview_handler).performClick();
        StandIns.waitUntil(() -> "连接服务器失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void serverResultCodesShowTheirViewsAndAnUnboundDeviceTheBindingReminder() {
        Platform platform = boundCarWith(new int[]{0, 1, 100, 10});
        platform.car(PLATE).maintenance = true; // CD001015
        waitShown(open("violate_regulations"), "官方接口维护中，请稍后查询");

        platform.car(PLATE).maintenance = false;
        platform.car(PLATE).unsupportedPay = true; // CD001021
        waitShown(open("violate_regulations"), "该车辆暂不支持违章查询与缴费");

        platform.car(PLATE).unsupportedPay = false;
        platform.car(PLATE).engineno = "E99999"; // CD001019: the bound profile's engine number differs
        MainActivity main = open("violate_regulations");
        waitShown(main, "查询失败");
        assertEquals("违章查询失败(CD001019)", text(waitForPage(main, IllegalFragment.class).getView(), R.id.tv_query_fail_hint2).trim());

        // unbound while the page is open: the page's own refresh finds it out
        platform.car(PLATE).engineno = "E12345";
        main = open("violate_regulations");
        View refresh = listed(main, 1).getView().findViewById(R.id.illegal_info_update);
        // Unbinding happens on the server after the list has loaded. The refresh click queries
        // again, and the page is then replaced by BindingRemindFragment and the binding flag is
        // cleared.
        platform.device("0").bound = false;
        refresh.performClick();
        waitForPage(main, BindingRemindFragment.class);
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("IllegalFragment"));
        assertFalse(UserManager.isBindingStatus());
    }

    /**
     * Waits until a shown view of the page has the text.
     */
    private static void waitShown(final MainActivity main, final String text) {
        // The condition is evaluated afresh on each poll, so a page opened again is searched as it
        // stands now.
        StandIns.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("IllegalFragment") != null
                && find(waitForPage(main, IllegalFragment.class).getView(), text));
    }

    /**
     * Searches depth-first for a TextView with exactly this text. A match that is not shown
     * returns false, so the search goes on through its siblings. isShown also requires every
     * ancestor to be visible.
     */
    private static boolean find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

/*
 * Tests the two pickers on the rescue form, the vehicle brand list and the plate region list, each
 * shown as a popup holding a RecyclerView. openList opens a popup by clicking its field, waits for
 * the adapter and then lays the list out so that rows exist. tap then clicks the row whose text
 * matches. The brand test also checks that a second opening reads a cache and not the server.
 */
package com.quamedex.dofunassistant.main.module.rescue.ui.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.StandIns;
import com.quamedex.dofunassistant.main.activity.MainActivityTest;
import com.quamedex.dofunassistant.main.module.rescue.bean.VehicleType;
import com.quamedex.dofunassistant.main.module.rescue.ui.adapter.MainAdapter;
import com.quamedex.dofunassistant.main.module.rescue.ui.fragment.RescueFragmentTest;
import com.quamedex.standin.Rescue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.quamedex.dofunassistant.main.module.rescue.ui.fragment.RescueFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RescueFragmentTest.PlaceGeocoder.class)
public class ChooseVehicleNameOrPlateViewTest {

    @After
    public void closePage() {
        MainActivityTest.finish();
    }

    /**
     * The list of the popup that the view opens, once filled and laid out.
     */
    static RecyclerView openList(View page, int id) {
        page.findViewById(id).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final RecyclerView list = (RecyclerView) popup.getContentView().findViewById(R.id.recyclerView_car_models);
        // The adapter is set only once the list data has arrived.
        StandIns.waitUntil(() -> list.getAdapter() != null);
        // The popup is never laid out on its own here, and a RecyclerView only creates row views
        // during layout; 250 by 2000 px is tall enough for the rows these tests look for.
        list.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 250, 2000);
        return list;
    }

    /**
     * Clicks the row that shows the text (rows carry it in the view of the given id).
     */
    static void tap(RecyclerView list, int id, String text) {
        // Only laid-out children are searched, so a row outside the 2000 px height counts as
        // missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(id);
            if (title != null && text.equals(title.getText().toString())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void brandsComeFromTheServerAndThenFromTheCache() {
        Rescue rescue = RescueFragmentTest.serviceInShenzhen();
        View page = RescueFragmentTest.page(RescueFragmentTest.openRescuePage()).getView();

        RecyclerView list = openList(page, R.id.tv_truck_model);
        assertEquals(9, list.getAdapter().getItemCount()); // the hot brands header and eight brands
        tap(list, R.id.item_contact_title, "宝马");
        assertEquals("宝马", text(page, R.id.tv_truck_model));
        // Picking a brand fills the field and closes the popup.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // The server loses a brand, yet the list still has nine rows and still offers 奔驰, so the
        // second list comes from the first load's cache.
        rescue.brands.remove(3);
        list = openList(page, R.id.tv_truck_model);
        assertEquals(9, list.getAdapter().getItemCount());
        tap(list, R.id.item_contact_title, "奔驰");
        assertEquals("奔驰", text(page, R.id.tv_truck_model));
    }

    @Test
    public void aProvincePicksThePlatesRegion() {
        RescueFragmentTest.serviceInShenzhen();
        View page = RescueFragmentTest.page(RescueFragmentTest.openRescuePage()).getView();
        assertEquals("京", text(page, R.id.tv_truck_num_head));

        RecyclerView list = openList(page, R.id.tv_truck_num_head);
        // There are 31 province heads; the default 京 was already shown before the list was opened.
        assertEquals(31, list.getAdapter().getItemCount());
        tap(list, R.id.brand_text, "粤");
        assertEquals("粤", text(page, R.id.tv_truck_num_head));
        for (String province : new String[]{"津", "琼"}) {
            tap(openList(page, R.id.tv_truck_num_head), R.id.brand_text, province);
            assertEquals(province, text(page, R.id.tv_truck_num_head));
        }
    }

    @Test
    public void aRefusedBrandListIsReportedAndTheLoadingEnds() {
        // brandStatus 1 makes the server refuse the brand list: a network error toast must appear
        // and the loading dialog must close.
        RescueFragmentTest.serviceInShenzhen().brandStatus = 1;
        View page = RescueFragmentTest.page(RescueFragmentTest.openRescuePage()).getView();
        page.findViewById(R.id.tv_truck_model).performClick();
        StandIns.waitUntil(() -> "网络异常，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutTheHotBrandsHeaderEveryBrandHasARow() {
        // A plain list of three brands gives exactly three items, while the server's eight brands
        // gave nine with the header.
        List<VehicleType> brands = Arrays.asList(new VehicleType(), new VehicleType(), new VehicleType());
        assertEquals(3, new MainAdapter(RuntimeEnvironment.getApplication(), brands).getItemCount());
    }
}

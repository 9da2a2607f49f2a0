/*
 * Checks the red-point badges in the main screen's function list: position 0 lights for violations
 * not yet seen, and position 2 lights for a driving grade better than the best stored so far. Each
 * test seeds the shared server's platform and evaluation data and starts MainActivity. It then
 * either polls until the badge appears or reads the badge once the screen has settled. function
 * lays the list out so its children exist, and redPoint reads the badge's visibility from that
 * child.
 */
package com.quamedex.dofunassistant.main.manager;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.StandIns;
import com.quamedex.dofunassistant.main.activity.MainActivity;
import com.quamedex.dofunassistant.main.module.illegal.model.IllegalServiceDelegate;
import com.quamedex.dofunassistant.main.utils.PreferencesUtils;
import com.quamedex.dofuncommon.baseutils.SharedPrefUtils;
import com.quamedex.standin.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static com.quamedex.dofunassistant.main.activity.MainActivityTest.platform;
import static com.quamedex.dofunassistant.main.activity.MainActivityTest.start;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RedPointManagerTest {

    /**
     * Under Robolectric the RecyclerView has no children until it is measured and laid out. The
     * 200 by 600 bounds must hold every position the tests read, which are 0 and 2. getChildAt
     * returns null for an index that was not laid out, so redPoint would then throw.
     */
    static View function(MainActivity main, int position) {
        RecyclerView functions = main.findViewById(R.id.recycleview_function);
        functions.measure(0, 0);
        functions.layout(0, 0, 200, 600);
        return functions.getChildAt(position);
    }

    static boolean redPoint(MainActivity main, int position) {
        return function(main, position).findViewById(R.id.textview_function_red_point).getVisibility() == View.VISIBLE;
    }

    /**
     * Used where a badge must stay hidden, because polling for a false value would pass at once.
     * After binding it drains the main looper ten times with 50 ms pauses, about half a second, so
     * late answers still get a chance to raise the badge before the assertion.
     */
    static MainActivity startAndSettle() {
        MainActivity main = start((String) null).get();
        // both checks answered: the violation list and the grade
        StandIns.waitUntil(() -> UserManager.isBindingStatus());
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return main;
    }

    @Test
    public void newViolationsRaiseTheViolationsPointUntilTheyWereSeen() {
        Platform platform = platform(true);
        platform.addViolation("京A12345", "r1");
        StandIns.server().evaluation.grade("0", "N");

        final MainActivity first = start((String) null).get();
        StandIns.waitUntil(() -> redPoint(first, 0));
        // seen: the page stores what it showed
        function(first, 0).findViewById(R.id.layout_function).performClick();
        // Both the cleared flag and the hidden badge are waited for, so the click is fully handled
        // before another activity starts.
        StandIns.waitUntil(() -> !PreferencesUtils.getBoolean(RuntimeEnvironment.getApplication(), "key_illegal_module_displayable")
                && !redPoint(first, 0));

        // A fresh start with no new records leaves the badge off, so the seen state outlives the
        // activity.
        assertEquals(false, redPoint(startAndSettle(), 0));
        // a new record, seen once the cached list is a month old and fetched again
        platform.addViolation("京A12345", "r2");
        // Without rewinding the stored time, the cached list holding only r1 would be shown and
        // the badge would stay off.
        SharedPrefUtils.putLong(RuntimeEnvironment.getApplication(), IllegalServiceDelegate.CACHE_TIME_KEY,
                System.currentTimeMillis() - IllegalServiceDelegate.CACHE_DURATION);
        final MainActivity third = start((String) null).get();
        StandIns.waitUntil(() -> redPoint(third, 0));
    }

    @Test
    public void aBetterGradeThanTheBestSoFarRaisesTheEvaluationPoint() {
        platform(true);
        // The stored best is C. D is worse, so the evaluation badge at position 2 stays off.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "The_Highest_Level", "C");
        StandIns.server().evaluation.grade("0", "D");
        assertEquals(false, redPoint(startAndSettle(), 2));

        // B beats the stored C, so the next start raises the badge.
        StandIns.server().evaluation.grade("0", "B");
        final MainActivity main = start((String) null).get();
        StandIns.waitUntil(() -> redPoint(main, 2));
    }
}

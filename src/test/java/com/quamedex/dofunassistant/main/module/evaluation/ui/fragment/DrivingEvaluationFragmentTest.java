/*
 * Checks the DrivingEvaluationFragment page: one day's score, distance, drive time, speed and
 * event count, the grade with its estimated premium saving, the tier badges, and stepping between
 * days with the arrows. evaluation() resets the shared server's Evaluation, so each test starts
 * with no drives and no grade. drive stores a day's data under a date string from
 * DateUtils.formatDayOffset. The tests then poll the page until the asynchronous answer has filled
 * its views.
 */
package com.quamedex.dofunassistant.main.module.evaluation.ui.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.StandIns;
import com.quamedex.dofunassistant.main.activity.MainActivity;
import com.quamedex.dofunassistant.main.utils.DateUtils;
import com.quamedex.standin.Evaluation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.quamedex.dofunassistant.main.activity.MainActivityTest.open;
import static com.quamedex.dofunassistant.main.activity.MainActivityTest.waitForPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DrivingEvaluationFragmentTest {

    /**
     * One day in milliseconds, the unit of offset passed to DateUtils.formatDayOffset.
     */
    private static final long DAY = 86400000L;

    static Evaluation evaluation() {
        Evaluation evaluation = StandIns.server().evaluation;
        evaluation.reset();
        return evaluation;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static boolean shown(View view, int id) {
        return view.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void pageTwoShowsYesterdaysScoresGradeAndDiscountAndTheLeftArrowGoesBack() {
        Evaluation evaluation = evaluation();
        // Two days of data at offsets -DAY and 0. The page opens on the day at offset 0, which it
        // labels with its word for yesterday, and the left arrow moves to -DAY.
        evaluation.drive("0", DateUtils.formatDayOffset(-DAY), 60, 30, 0, 0, 0);
        evaluation.drive("0", DateUtils.formatDayOffset(0), 90, 45, 2, 1, 1);
        MainActivity main = open("drive");
        final View page = main.getSupportFragmentManager().findFragmentByTag("DrivingEvaluationFragment").getView();
        // The score and the grade are both polled, so the assertions on level and discount do not
        // run before those views are filled.
        StandIns.waitUntil(() -> "91".equals(text(page, R.id.textview_score)) && shown(page, R.id.textview_level_value));

        assertEquals("昨天", text(page, R.id.textView_datetime));
        assertEquals("40", text(page, R.id.textview_award));
        assertEquals("45.0", text(page, R.id.textView_kilometer));
        // A day with data shows its time as hours:minutes:seconds without padding, while an empty
        // day shows the padded 00:00:00.
        assertEquals("1:30:0", text(page, R.id.textview_drive_time));
        assertEquals("30", text(page, R.id.textView_kilometer_hour));
        assertEquals("2", text(page, R.id.textView_rapid_acceleration));
        // average score 95 over the two days: grade A, 40 % off a premium of 3000
        assertEquals("A级", text(page, R.id.textview_level_value));
        assertEquals("保费预计可省1200元", text(page, R.id.textview_insurance_discount));
        assertTrue(shown(page, R.id.imageView_insurance_premium));
        assertTrue(((ImageView) page.findViewById(R.id.imageView_insurance_premium)).getDrawable() instanceof BitmapDrawable);
        assertTrue(shown(page, R.id.discount_a));

        page.findViewById(R.id.imageView_switch_left).performClick();
        StandIns.waitUntil(() -> "100".equals(text(page, R.id.textview_score)));
        // A day further back is labelled with its formatted date instead of the yesterday word.
        assertEquals(DateUtils.formatDayOffset(-DAY), text(page, R.id.textView_datetime));
        assertEquals("30", text(page, R.id.textview_award));
        assertEquals("1:0:0", text(page, R.id.textview_drive_time));

        // a day without data shows zeros
        page.findViewById(R.id.imageView_switch_left).performClick();
        StandIns.waitUntil(() -> "0".equals(text(page, R.id.textview_score)));
        assertEquals("00:00:00", text(page, R.id.textview_drive_time));
    }

    @Test
    public void theRightArrowGoesAsFarAsTodayAndNoFurther() {
        evaluation();
        View page = waitForPage(open("drive"), DrivingEvaluationFragment.class).getView();
        View right = page.findViewById(R.id.imageView_switch_right);

        right.performClick();
        // The first right click moves one day forward to formatDayOffset(DAY).
        assertEquals(DateUtils.formatDayOffset(DAY), text(page, R.id.textView_datetime));
        right.performClick();
        // A second right click leaves the label unchanged, because the page does not step past
        // that day.
        assertEquals(DateUtils.formatDayOffset(DAY), text(page, R.id.textView_datetime));
        page.findViewById(R.id.imageView_switch_left).performClick();
        // One left click returns to the starting label, so the right arrow moved exactly one day.
        assertEquals("昨天", text(page, R.id.textView_datetime));
    }

    /**
     * Sets the grade before the page opens. For "N" no level view ever appears, so the condition
     * is true at once and the caller waits for its own view, as at the ungraded case below.
     */
    static View pageWithGrade(String grade) {
        StandIns.server().evaluation.grade("0", grade);
        final View page = waitForPage(open("drive"), DrivingEvaluationFragment.class).getView();
        StandIns.waitUntil(() -> shown(page, R.id.textview_level_value) || "N".equals(grade));
        return page;
    }

    @Test
    public void badgesShowTheHighestTierReachedAndLightTheCurrentGrade() {
        evaluation();
        // first grade C: tier B/C reached, its badge lit
        View page = pageWithGrade("C");
        assertEquals("C级", text(page, R.id.textview_level_value));
        // Grade C lights the B/C badge, and the dark badges for B/C and D/E show as reached tiers.
        // The dark A badge stays hidden.
        assertTrue(shown(page, R.id.discount_black_bc) && shown(page, R.id.discount_black_de) && shown(page, R.id.discount_bc));
        assertTrue(!shown(page, R.id.discount_black_a) && !shown(page, R.id.discount_a_value) && !shown(page, R.id.discount_de));

        // then A: the A badge and rate appear
        page = pageWithGrade("A");
        assertTrue(shown(page, R.id.discount_a) && shown(page, R.id.discount_a_value) && !shown(page, R.id.discount_bc));

        // no grade: the 30-day hint instead of a level, every tier reached stays dark
        View ungraded = pageWithGrade("N");
        // Needed because pageWithGrade("N") returns without waiting for anything.
        StandIns.waitUntil(() -> shown(ungraded, R.id.discount_black_a));
        assertTrue(shown(ungraded, R.id.textview_30day) && !shown(ungraded, R.id.textview_level_value));
        assertTrue(shown(ungraded, R.id.discount_black_bc) && !shown(ungraded, R.id.discount_a) && !shown(ungraded, R.id.discount_bc));
    }
}

/*
 * Robolectric tests that drive ThemeDetailActivity through its views and then check what reached
 * the database through DatabaseUtils and DatabaseHelper. The three tests cover saving a new theme,
 * turning an existing theme's weekly goal off and back on, and the footer totals together with
 * deletion. Each test opens the screen with open(), which passes a theme id and a display order.
 * The tests rely on at least three themes being present when the fields are built.
 */
package com.dalvedor.focustimer.view.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.TestSupport;
import com.dalvedor.focustimer.database.DatabaseHelper;
import com.dalvedor.focustimer.database.DatabaseUtils;
import com.dalvedor.focustimer.domain.Theme;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeDetailActivityTest {

    /**
     * JUnit builds a fresh instance for each test method, so these fields are set again before
     * every test.
     */
    Context app = RuntimeEnvironment.getApplication();
    DatabaseUtils db = new DatabaseUtils(app);
    /**
     * A snapshot taken before the test runs: later inserts and deletes do not change this list,
     * which is why the delete test can still read entries it has just removed from the database.
     */
    List<Theme> themes = db.selectThemeList();

    @Test
    public void newThemeIsSavedWithItsNameColourAndWeeklyGoal() {
        // Id 0 opens the screen for a new theme, which has no history, so the footer with totals
        // and the delete button stays hidden.
        ThemeDetailActivity activity = open(0L);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_footer).getVisibility());
        ((EditText) activity.findViewById(R.id.name)).setText("Reading");
        ((LinearLayout) activity.findViewById(R.id.color_container)).getChildAt(4).performClick();
        activity.findViewById(R.id.week_goal_switch).performClick();
        // Switching the goal on shows the default of 10 minutes before anything is picked.
        assertEquals("10min", text(activity, R.id.goal_time));

        activity.findViewById(R.id.goal_time).performClick();
        // The goal picker is read back as the most recently shown dialog.
        Dialog popup = ShadowDialog.getLatestDialog();
        ((NumberPicker) popup.findViewById(R.id.hour)).setValue(1);
        ((NumberPicker) popup.findViewById(R.id.minutes)).setValue(3);
        popup.findViewById(R.id.confirm_button).performClick();
        TestSupport.idle();
        // Hour picker 1 and minutes picker 3 give "1h 30min", which is saved below as 3600 + 1800
        // = 5400 seconds.
        assertEquals("1h 30min", text(activity, R.id.goal_time));

        activity.findViewById(R.id.check).performClick();
        assertTrue(activity.isFinishing());
        // The result intent carries is_edit as true even though this theme is new.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("is_edit", false));
        // The new theme is appended after the existing three (index 3). Its display order of 3
        // comes from the "order" extra that open() sends.
        Theme saved = db.selectThemeList().get(3);
        assertEquals("Reading 4 3 5400", saved.getName() + " " + saved.getColorCode() + " "
                + saved.getDisplayOrder() + " " + saved.getGoalTime());
    }

    @Test
    public void goalSwitchedOffIsKeptNegativeAndComesBackWhenSwitchedOn() {
        long id = themes.get(0).getId();
        // A positive goal is stored first so that switching it off has a value to keep.
        themes.get(0).setGoalTime(3600);
        db.updateTheme(themes.get(0));

        ThemeDetailActivity activity = open(id);
        ((EditText) activity.findViewById(R.id.name)).setText("Deep work");
        activity.findViewById(R.id.week_goal_switch).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.goal_time_container).getVisibility());
        activity.findViewById(R.id.check).performClick();
        assertEquals("Deep work", db.selectTheme(id).getName());
        // Switching off stores the goal negated (3600 becomes -3600) instead of erasing it, so the
        // value can come back later.
        assertEquals(-3600, db.selectTheme(id).getGoalTime());
        // Saved again without touching the switch, the goal stays off.
        open(id).findViewById(R.id.check).performClick();
        assertEquals(-3600, db.selectTheme(id).getGoalTime());

        activity = open(id);
        assertEquals(View.GONE, activity.findViewById(R.id.goal_time_container).getVisibility());
        activity.findViewById(R.id.week_goal_switch).performClick();
        // Switching on flips -3600 back to 3600, which is shown as "60min".
        assertEquals("60min", text(activity, R.id.goal_time));
        activity.findViewById(R.id.check).performClick();
        assertEquals(3600, db.selectTheme(id).getGoalTime());
    }

    @Test
    public void footerShowsTotalsAndDeleteRemovesTheThemeButNeverTheLast() throws Exception {
        long id = themes.get(0).getId();
        // This records a day with 3000 and 900 seconds of focus. The footer then shows 3900 s as
        // "1h 5min", a count of 2, and an average of 1950 s, shown as "32min 30s".
        TestSupport.addDay(db, id, new DateTime(2024, 3, 6, 9, 0), 3000, 900);

        ThemeDetailActivity activity = open(id);
        assertEquals("3/ 6(Wed)", text(activity, R.id.last_focus_datetime));
        assertEquals("1h 5min", text(activity, R.id.total_focus_time));
        assertEquals("2", text(activity, R.id.total_focus_count));
        assertEquals("32min 30s / " + app.getString(R.string.count), text(activity, R.id.avg_focus_time));

        activity.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(activity.isFinishing());
        assertNull(db.selectTheme(id));
        DatabaseHelper helper = new DatabaseHelper(app);
        // Deletion also removes the theme's day rows and, since only this theme had any, leaves no
        // records at all.
        assertEquals(0, helper.getDayDao().queryForEq("theme_id", id).size());
        assertEquals(0, helper.getRecordsDao().countOf());

        // With one theme left, delete is refused.
        db.deleteTheme(themes.get(1).getId());
        // After one theme is deleted above and a second one here, the third is the only theme
        // left.
        activity = open(themes.get(2).getId());
        activity.findViewById(R.id.delete).performClick();
        assertEquals(app.getString(R.string.theme_delete_message_err), ShadowToast.getTextOfLatestToast());
        // The refusal shows a toast and keeps the screen open, and the theme count stays at 1.
        assertFalse(activity.isFinishing());
        assertEquals(1, db.selectThemeList().size());
    }

    private ThemeDetailActivity open(long themeId) {
        Intent intent = new Intent(app, ThemeDetailActivity.class).putExtra("THEME_ID", themeId).putExtra("order", 3);
        // setup() takes the activity through creation to resumed, so its views are ready to click.
        return Robolectric.buildActivity(ThemeDetailActivity.class, intent).setup().get();
    }

    private static String text(ThemeDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

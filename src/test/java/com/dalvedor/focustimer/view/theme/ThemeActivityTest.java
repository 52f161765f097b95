/*
 * Robolectric tests for ThemeActivity, opened both from MainActivity's menu button and on its own.
 * The first test checks that a picked row's position comes back as click_position and becomes
 * main's pager page and selected dot, while the chart button's -1 leaves main's page unchanged.
 * The second test covers edit mode: a drag changes only the list until the check button saves it,
 * back while editing asks in a dialog, and "yes" restores the stored order. It also checks that
 * plus opens ThemeDetailActivity with the next order, and shows a toast instead once seven themes
 * exist.
 */
package com.dalvedor.focustimer.view.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.TestSupport;
import com.dalvedor.focustimer.database.DatabaseUtils;
import com.dalvedor.focustimer.domain.Theme;
import com.dalvedor.focustimer.utils.SessionUtils;
import com.dalvedor.focustimer.view.main.MainActivity;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    @Test
    public void pickedThemeOpensItsPageOnMainAndTheChartButtonJustReturns() throws Exception {
        SessionUtils.putBoolean(RuntimeEnvironment.getApplication(), "PRO_ADVERTISEMENT", true);
        // The SensorControl singleton is reset before MainActivity is built.
        TestSupport.resetSensorControl();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        LinearLayout dots = main.findViewById(R.id.oval_container);

        ThemeActivity themes = openThemes(main);
        // Idles before tapping the third row of the theme list.
        TestSupport.idle();
        ((ListView) themes.findViewById(R.id.theme_list)).getChildAt(2).findViewById(R.id.layout_theme).performClick();
        assertTrue(themes.isFinishing());
        // The default of -9 makes a missing extra fail the check.
        assertEquals(2, shadowOf(themes).getResultIntent().getIntExtra("click_position", -9));
        returnTo(main, themes);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(dots.getChildAt(2).isSelected());

        // The chart button returns -1, which has no page: main stays where it is.
        themes = openThemes(main);
        themes.findViewById(R.id.goChart).performClick();
        assertEquals(-1, shadowOf(themes).getResultIntent().getIntExtra("click_position", 0));
        returnTo(main, themes);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(dots.getChildAt(2).isSelected());
        controller.pause().stop().destroy();
    }

    @Test
    public void dragReorderIsSavedOnlyOnCheckBackWhileEditingAsksAndPlusStopsAtSeven() {
        // Built on its own, without main, over the themes already in the database.
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        DatabaseUtils db = new DatabaseUtils(activity);
        List<Theme> before = db.selectThemeList();
        DragSortListView list = activity.findViewById(R.id.theme_list);
        TextView title = activity.findViewById(R.id.title);

        activity.findViewById(R.id.edit).performClick();
        assertEquals(activity.getString(R.string.theme_edit), title.getText().toString());
        // moveItem changes only the list. The stored order stays the same until check is pressed.
        list.moveItem(0, 2);
        assertEquals(names(before), names(db.selectThemeList()));

        // Back while editing asks; "yes" drops the unsaved order.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.edit_message), shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // After "yes", the list shows the stored order again.
        assertEquals(before.get(0).getName(), ((Theme) list.getItemAtPosition(0)).getName());
        // Back in browse mode, with its buttons.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.plus).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.check).getVisibility());

        activity.findViewById(R.id.edit).performClick();
        list.moveItem(0, 2);
        activity.findViewById(R.id.check).performClick();
        List<Theme> after = db.selectThemeList();
        // Assumes at least three themes. For example, A,B,C becomes B,C,A, and A gets display
        // order 2, counted from zero.
        assertEquals(names(before.subList(1, 3)) + "," + before.get(0).getName(), names(after));
        assertEquals(2, after.get(2).getDisplayOrder());
        assertEquals(activity.getString(R.string.theme_list), title.getText().toString());

        // Plus opens a new theme at the end; at 7 themes it shows the limit instead.
        activity.findViewById(R.id.plus).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ThemeDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        // Read as a Number, so the check holds whether the extra was stored as an int or a long.
        assertEquals(0L, ((Number) detail.intent.getExtras().get("THEME_ID")).longValue());
        // The new theme's order is 3, the next position after the three existing themes.
        assertEquals(3, detail.intent.getIntExtra("order", -1));
        for (int i = 3; i < 7; i++) {
            db.makeTheme(i, i, "Theme " + i);
        }
        // Four more themes bring the total to seven. Returning a result makes the activity count
        // them before the next tap on plus.
        shadowOf(activity).receiveResult(detail.intent, Activity.RESULT_OK, new Intent());
        activity.findViewById(R.id.plus).performClick();
        assertEquals(activity.getString(R.string.theme_limit), ShadowToast.getTextOfLatestToast());
        // At the limit, nothing is started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(7, db.selectThemeList().size());
    }

    private static ThemeActivity openThemes(MainActivity main) {
        // The menu button starts ThemeActivity for a result, and that same intent is used to build
        // it here.
        main.findViewById(R.id.menu_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ThemeActivity.class, intent).setup().get();
    }

    private static void returnTo(MainActivity main, ThemeActivity themes) {
        // Returns the theme screen's result code and intent to main, then idles so main has
        // changed page before the caller asserts.
        shadowOf(main).receiveResult(themes.getIntent(), shadowOf(themes).getResultCode(), shadowOf(themes).getResultIntent());
        TestSupport.idle();
    }

    private static String names(List<Theme> themes) {
        StringBuilder names = new StringBuilder();
        for (Theme theme : themes) {
            // Joins the names with commas, with no leading comma.
            names.append(names.length() > 0 ? "," : "").append(theme.getName());
        }
        return names.toString();
    }
}

/*
 * Runs HistoryActivity for one theme with three seeded days and checks its four tabs: records
 * grouped by day, days grouped by week, then months and years. Each list shows a divider with the
 * group's total followed by its items. The test then deletes one record on the first tab and a
 * whole day on the second, using the trash button and its confirmation dialog, and checks both the
 * refreshed lists and the database rows. rows forces measure and layout so the list creates its
 * child views, and list finds a tab's fragment by its HISTORY_INDEX argument.
 */
package com.dalvedor.focustimer.view.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.TestSupport;
import com.dalvedor.focustimer.database.DatabaseHelper;
import com.dalvedor.focustimer.database.DatabaseUtils;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @Test
    public void fourTabsGroupTheRecordsAndDeletingARecordOrADayRemovesIt() throws Exception {
        DatabaseUtils db = new DatabaseUtils(RuntimeEnvironment.getApplication());
        long themeId = db.selectThemeList().get(0).getId();
        // Monday and Wednesday of one week in March, and a Tuesday in April 2024.
        long monday = TestSupport.addDay(db, themeId, new DateTime(2024, 3, 4, 9, 0), 600, 1200);
        long wednesday = TestSupport.addDay(db, themeId, new DateTime(2024, 3, 6, 14, 0), 900);
        TestSupport.addDay(db, themeId, new DateTime(2024, 4, 2, 8, 0), 3900);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class).putExtra("THEME_ID", themeId);
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);

        assertEquals("[2024.04.02 (Tue) 1h 5min, 1h 5min, 2024.03.06 (Wed) 15min, 15min,"
                + " 2024.03.04 (Mon) 30min, 20min, 10min]", rows(activity, 0).toString());
        tabs.getTabAt(1).select();
        // On the week tab, 4 and 6 March both fall in week 1 of March: 15 + 30 = 45min.
        assertEquals("[2024.04, week 1 1h 5min, 1h 5min, 2024.03, week 1 45min, 15min, 30min]", rows(activity, 1).toString());
        tabs.getTabAt(2).select();
        assertEquals("[April 2024 1h 5min, 1h 5min, March 2024 45min, 45min]", rows(activity, 2).toString());
        tabs.getTabAt(3).select();
        // 65 + 45 = 110 minutes for 2024, shown as 1h 50min.
        assertEquals("[2024 1h 50min, 1h 5min, 45min]", rows(activity, 3).toString());

        // Delete Monday's 10-minute record on the records tab.
        tabs.getTabAt(0).select();
        // Row 6 is Monday's 10-minute record. The rows are April divider, its record, Wednesday
        // divider, its record, Monday divider, 20min, then 10min.
        trash(activity, 0, 6);
        assertEquals("[2024.04.02 (Tue) 1h 5min, 1h 5min, 2024.03.06 (Wed) 15min, 15min,"
                + " 2024.03.04 (Mon) 20min, 20min]", rows(activity, 0).toString());
        assertEquals(1, db.selectRecordsByDay(monday).size());

        // Delete Wednesday on the days tab.
        tabs.getTabAt(1).select();
        assertEquals("[2024.04, week 1 1h 5min, 1h 5min, 2024.03, week 1 35min, 15min, 20min]", rows(activity, 1).toString());
        // Row 3 is Wednesday's day row. The rows are April divider, April's day, March divider,
        // Wednesday 15min, then Monday 20min.
        trash(activity, 1, 3);
        assertEquals("[2024.04, week 1 1h 5min, 1h 5min, 2024.03, week 1 20min, 20min]", rows(activity, 1).toString());
        DatabaseHelper helper = new DatabaseHelper(activity);
        // The day row, its records, and nothing more are gone: Monday's 20-minute record and
        // April's record make the remaining 2.
        assertEquals(null, helper.getDayDao().queryForId(wednesday));
        assertEquals(0, helper.getRecordsDao().queryForEq("day_id", wednesday).size());
        assertEquals(2, helper.getRecordsDao().countOf());
        // After the deletions the activity's result is RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** The shown rows of a tab's list: dividers as "label total", items as their time. */
    private static List<String> rows(HistoryActivity activity, int tab) {
        // Pending main-looper work runs first, so the list reflects the latest tab change or
        // deletion.
        TestSupport.idle();
        ViewGroup list = list(activity, tab);
        // A fixed 480 x 4000 size is tall enough that every row of these short lists gets a child
        // view; rows that do not fit would not be children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView divider = row.findViewById(R.id.history_divider);
            // Divider rows contain history_divider and are read as label plus total. Other rows
            // are read from their history_records text.
            rows.add(divider != null
                    ? divider.getText() + " " + ((TextView) row.findViewById(R.id.divider_focus_time)).getText()
                    : ((TextView) row.findViewById(R.id.history_records)).getText().toString());
        }
        return rows;
    }

    private static ViewGroup list(HistoryActivity activity, int tab) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("HISTORY_INDEX") == tab) {
                return fragment.getView().findViewById(R.id.history_list);
            }
        }
        // Fails the test when no created fragment carries that tab index.
        throw new AssertionError("no tab " + tab);
    }

    private static void trash(HistoryActivity activity, int tab, int row) {
        // Lays out the list first so the child at the given row exists before its trash button is
        // clicked.
        rows(activity, tab);
        list(activity, tab).getChildAt(row).findViewById(R.id.trash).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms the deletion.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }
}

/*
 * Launches MainActivity under Robolectric and checks its screens. These are the pager with one
 * page per theme showing today's total, week cells and goal line, the header with the time since
 * the last focus or the time left, the day-summary pager, the pro-version prompts, the timer and
 * alarm popups, the exit dialog and the refresh on a new day. setUp resets SensorControl, sets the
 * day start to midnight and marks the pro prompt as already shown, so most launches open no
 * dialog. Records are inserted through DatabaseUtils before launch. Text that background work
 * updates is polled with TestSupport.waitUntil.
 */
package com.dalvedor.focustimer.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.TestSupport;
import com.dalvedor.focustimer.control.DeviceControl;
import com.dalvedor.focustimer.database.DatabaseUtils;
import com.dalvedor.focustimer.domain.Day;
import com.dalvedor.focustimer.domain.Records;
import com.dalvedor.focustimer.domain.Theme;
import com.dalvedor.focustimer.utils.DateUtils;
import com.dalvedor.focustimer.utils.SessionUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.UnaryOperator;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The address that both pro-version buttons are expected to open through ACTION_VIEW.
     */
    static final String STORE_URL = "https://play.google.com/store/apps/details?id=com.dalvedor.focustimerpro";

    Application app;
    DatabaseUtils db;
    /**
     * Every launched controller is kept here so tearDown can close the activities still alive.
     */
    List<ActivityController<MainActivity>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSensorControl();
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseUtils(app);
        // The day starts at midnight, so "today" is the calendar date at any time of day.
        SessionUtils.putInt(app, "STANDARD_TIME", 0);
        // true records the pro prompt as already shown. Only
        // proVersionPromptOnFirstStartOnlyAndRedNoticeStaysClosed sets it to false.
        SessionUtils.putBoolean(app, "PRO_ADVERTISEMENT", true);
    }

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> c : controllers) {
            // The pro-prompt test destroys its first activity itself, so already destroyed ones
            // are skipped.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    MainActivity launch() throws Exception {
        // Reset again because one test launches twice and each launch must start with fresh sensor
        // state.
        TestSupport.resetSensorControl();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(c);
        // Runs work the activity posted during setup before tests read its views.
        TestSupport.idle();
        return c.get();
    }

    /** Inserts a record for today at hour:minute the way ResultActivity does. */
    void addRecordToday(Theme theme, int hour, int minute, long seconds) throws Exception {
        // The record is attached to the Day row that selectTodayDay returns for the theme.
        Day day = db.selectTodayDay(theme.getId());
        DateTime now = new DateTime();
        Records records = new Records();
        // The start time is today's date at hour:minute in the default zone, so with a midnight
        // day start it lies in today's app day.
        records.setStartDatetime(new DateTime(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth(), hour, minute).toDate());
        records.setTime(seconds);
        records.setDayId(day.getId());
        records.setCreateDatetime(now.toDate());
        db.insertRecords(records);
    }

    View page(MainActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.main_viewpager);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String dialogMessage(Dialog dialog) {
        // android.R.id.message is the TextView that holds an AlertDialog's message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void mainShowsOnePagePerThemeWithTodaysTotalWeekGoalLineAndDots() throws Exception {
        List<Theme> themes = db.selectThemeList();
        Theme study = themes.get(0);
        // 36000 s is 10 hours, shown below as "10h".
        study.setGoalTime(36000);
        db.updateTheme(study);
        // 1500 s is 25 minutes, the "25" and "25min" checked below.
        addRecordToday(study, 9, 0, 1500);

        MainActivity activity = launch();

        ViewPager pager = activity.findViewById(R.id.main_viewpager);
        // Three themes give three pages and three dots, and the first dot starts selected.
        assertEquals(3, pager.getAdapter().getCount());
        ViewGroup dots = activity.findViewById(R.id.oval_container);
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        assertFalse(dots.getChildAt(1).isSelected());

        View first = page(activity, 0);
        assertEquals("Study", text(first, R.id.title));
        assertEquals("25", text(first, R.id.first_number));
        assertEquals("min", text(first, R.id.first_text));
        assertEquals("0", text(first, R.id.second_number));
        assertEquals("25min", text(first, R.id.this_week_record_times));
        assertEquals(View.VISIBLE, first.findViewById(R.id.goal_time).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.goal_time_line).getVisibility());
        assertEquals("10h", text(first, R.id.goal_time));

        // Seven day cells; only today's holds the record.
        ViewGroup week = first.findViewById(R.id.record_of_week);
        assertEquals(7, week.getChildCount());
        DateTime now = new DateTime();
        // Cell labels are month/day without zero padding, such as "3/4".
        String today = now.getMonthOfYear() + "/" + now.getDayOfMonth();
        // Counts the cells showing anything other than "-"; only today's may hold a record.
        int withRecord = 0;
        for (int i = 0; i < 7; i++) {
            View cell = week.getChildAt(i);
            if (today.equals(text(cell, R.id.day_of_week))) {
                assertEquals("25m", text(cell, R.id.record_of_day));
            }
            if (!"-".equals(text(cell, R.id.record_of_day))) {
                withRecord++;
            }
        }
        assertEquals(1, withRecord);

        View second = page(activity, 1);
        assertEquals("Work", text(second, R.id.title));
        assertEquals("0", text(second, R.id.first_number));
        // A theme with no goal hides both the goal text and its line.
        assertEquals(View.GONE, second.findViewById(R.id.goal_time).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.goal_time_line).getVisibility());
        assertEquals("Reading", text(page(activity, 2), R.id.title));
    }

    @Test
    public void headerShowsTimeSinceTheLastFocus() throws Exception {
        // The last focus must fall in the same app day as now: before 02:00 use the 04:00 start.
        SessionUtils.putInt(app, "STANDARD_TIME", new DateTime().getHourOfDay() < 2 ? 1 : 0);
        // 65 s ago first shows as "1min 5s ago". The pattern lets the seconds advance while the
        // test waits.
        SessionUtils.putLong(app, "LAST_FOCUS_TIME", System.currentTimeMillis() - 65000);

        MainActivity activity = launch();

        TextView header = activity.findViewById(R.id.last_focus_datetime);
        assertTrue(header.getText().toString(),
                TestSupport.waitUntil(() -> header.getText().toString().matches("1min \\d+s ago"), 5000));
    }

    @Test
    public void proVersionPromptOnFirstStartOnlyAndRedNoticeStaysClosed() throws Exception {
        // false means the pro prompt has not been shown yet, so this launch opens it.
        SessionUtils.putBoolean(app, "PRO_ADVERTISEMENT", false);
        MainActivity activity = launch();

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.pro_adv_message), dialogMessage(prompt));
        // The flag is already true while the prompt is open, before any button is pressed.
        assertTrue(SessionUtils.getBoolean(app, "PRO_ADVERTISEMENT", false));
        ((AlertDialog) prompt).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_URL, store.getDataString());

        // With no LAST_FOCUS_TIME stored, the header shows no_last_focus.
        assertEquals(activity.getString(R.string.no_last_focus), text(activity.getWindow().getDecorView(), R.id.last_focus_datetime));
        View red = activity.findViewById(R.id.layout_main_redtoast);
        assertEquals(View.VISIBLE, red.getVisibility());
        activity.findViewById(R.id.red_close).performClick();
        assertEquals(View.GONE, red.getVisibility());
        // Closing the red notice sets RED_CHECKED, and the next launch then keeps the notice
        // hidden.
        assertTrue(SessionUtils.getBoolean(app, "RED_CHECKED", false));
        controllers.get(0).pause().stop().destroy();

        // Next start: no prompt, no red notice; the chart button offers the pro version.
        MainActivity again = launch();
        // The latest dialog is still the first prompt, so the second launch opened no new one.
        assertSame(prompt, ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, again.findViewById(R.id.layout_main_redtoast).getVisibility());

        page(again, 0).findViewById(R.id.chart_button).performClick();
        Dialog chart = ShadowDialog.getLatestDialog();
        assertEquals(again.getString(R.string.pro_version_message), dialogMessage(chart));
        ((AlertDialog) chart).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent chartStore = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chartStore.getAction());
        assertEquals(STORE_URL, chartStore.getDataString());
    }

    @Test
    public void daySummaryPanelShowsTodaysMaxAverageShareAndRange() throws Exception {
        List<Theme> themes = db.selectThemeList();
        // 09:00 for 25 min and 10:00 for 15 min (another theme): 40 min focused in 09:00-10:15.
        addRecordToday(themes.get(0), 9, 0, 1500);
        addRecordToday(themes.get(1), 10, 0, 900);

        MainActivity activity = launch();

        ViewPager sub = activity.findViewById(R.id.sub_viewpager);
        // The summary pager opens at item 2. Its pages are then found by their label rather than
        // by position.
        assertEquals(2, sub.getCurrentItem());
        View today = subPage(sub, activity.getString(R.string.today));
        assertEquals("Max 25.0m", text(today, R.id.max_focus_time));
        assertEquals("20.0m", text(today, R.id.avg_focus_time));
        assertEquals("53%", text(today, R.id.percent_focus_time));
        assertEquals("09:00 - 10:15", text(today, R.id.range_time));
        assertEquals(View.VISIBLE, today.findViewById(R.id.range_time).getVisibility());

        View yesterday = subPage(sub, activity.getString(R.string.yesterday));
        // Yesterday has no records, so max and share show "-" and the range is hidden.
        assertEquals("Max -", text(yesterday, R.id.max_focus_time));
        assertEquals("-", text(yesterday, R.id.percent_focus_time));
        assertEquals(View.GONE, yesterday.findViewById(R.id.range_time).getVisibility());
        assertNotNull(subPage(sub, activity.getString(R.string.two_days_ago)));
    }

    static View subPage(ViewGroup pager, String date) {
        // Only pages the pager has already created are children, so a label can be missing.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (date.equals(text(child, R.id.what_date))) {
                return child;
            }
        }
        throw new AssertionError("no page " + date);
    }

    @Test
    public void timerPopupSwitchesHeaderToTimeLeftAndBackToBreakTime() throws Exception {
        MainActivity activity = launch();

        activity.findViewById(R.id.layout_main_timer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_remaining_time).performClick();
        // Choosing remaining time stores MAIN_TIMER 1, which switches the header to a countdown.
        assertEquals(1, SessionUtils.getInt(app, "MAIN_TIMER", 0));
        // REMAINING_TIME defaults to index 2: midnight.
        TextView header = activity.findViewById(R.id.last_focus_datetime);
        assertTrue(header.getText().toString(), TestSupport.waitUntil(
                () -> timeLeft(t -> t.plusDays(1).withTimeAtStartOfDay()).contains(header.getText().toString()), 5000));

        // At 01:00 the chosen 2:00 is that same night's, not the next one's.
        SessionUtils.putInt(app, "REMAINING_TIME", 4);
        DateTime oneAm = new DateTime().plusDays(1).withTime(1, 0, 0, 0);
        // Joda's clock is fixed at 01:00 tomorrow. The finally block restores it even if the
        // assertion fails, since later tests share this static clock.
        DateTimeUtils.setCurrentMillisFixed(oneAm.getMillis());
        try {
            activity.findViewById(R.id.layout_main_timer).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.layout_remaining_time).performClick();
            assertTrue(header.getText().toString(), TestSupport.waitUntil(
                    () -> timeLeft(t -> oneAm.plusHours(1)).contains(header.getText().toString()), 5000));
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }

        activity.findViewById(R.id.layout_main_timer).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.layout_break_time).performClick();
        // Choosing break time sets MAIN_TIMER back to 0 and closes the popup.
        assertEquals(0, SessionUtils.getInt(app, "MAIN_TIMER", 1));
        assertFalse(popup.isShowing());
    }

    /** The texts "... left" until the target of t, for t a few seconds around the real time now. */
    Set<String> timeLeft(UnaryOperator<DateTime> target) {
        Set<String> texts = new HashSet<>();
        // Seven candidate texts, from 3 s before to 3 s after now, allow for the gap between the
        // header's update and this check.
        for (int s = -3; s <= 3; s++) {
            DateTime t = new DateTime(System.currentTimeMillis()).plusSeconds(s);
            // For a target of midnight and t at 23:00:00, the difference is 3600 s, formatted by
            // getRecordsTime with " left" appended.
            texts.add(DateUtils.getRecordsTime(app, (target.apply(t).getMillis() - t.getMillis()) / 1000) + " left");
        }
        return texts;
    }

    @Test
    public void alarmPopupsCycleFocusCountsToggleBreakAlarmsAndUnregister() throws Exception {
        MainActivity activity = launch();
        View focusButton = activity.findViewById(R.id.alarm_focus_popup_button);
        View breakButton = activity.findViewById(R.id.alarm_break_popup_button);

        focusButton.performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        GridView grid = popup.findViewById(R.id.alarm_grid);
        // Position 4 is 25 minutes: 0 -> 1 -> 2 -> 3 -> 0.
        for (int expected : new int[]{1, 2, 3, 0}) {
            grid.performItemClick(null, 4, 0);
            assertEquals(expected, SessionUtils.getInt(app, "ALARM_NAME_25", -1));
        }
        // Position 0 is the 5-minute focus alarm, and one click sets it to 1.
        grid.performItemClick(null, 0, 0);
        assertEquals(1, SessionUtils.getInt(app, "ALARM_NAME_5", -1));
        popup.findViewById(R.id.close_button).performClick();
        TestSupport.idle();
        assertFalse(popup.isShowing());
        // After closing with focus alarms set, the focus button is selected and the break button
        // is not.
        assertTrue(focusButton.isSelected());
        assertFalse(breakButton.isSelected());

        // Break alarms only toggle, under their own names.
        breakButton.performClick();
        popup = ShadowDialog.getLatestDialog();
        grid = popup.findViewById(R.id.alarm_grid);
        // Position 2 in the break grid toggles ALARM_BREAK_NAME_5 between 1 and 0, while
        // ALARM_NAME_5 stays 1.
        for (int expected : new int[]{1, 0, 1}) {
            grid.performItemClick(null, 2, 0);
            assertEquals(expected, SessionUtils.getInt(app, "ALARM_BREAK_NAME_5", -1));
        }
        assertEquals(1, SessionUtils.getInt(app, "ALARM_NAME_5", -1));
        grid.performItemClick(null, 0, 0);
        popup.findViewById(R.id.close_button).performClick();
        TestSupport.idle();
        assertTrue(breakButton.isSelected());

        breakButton.performClick();
        popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.alarm_unregister).performClick();
        // Unregistering clears both break alarms set above and leaves the popup open.
        assertEquals(0, SessionUtils.getInt(app, "ALARM_BREAK_NAME_5", -1));
        assertEquals(0, SessionUtils.getInt(app, "ALARM_BREAK_NAME_1", -1));
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.close_button).performClick();
        TestSupport.idle();
        // With no break alarm left, the break button is deselected and the focus button stays
        // selected, since focus alarms are still set.
        assertFalse(breakButton.isSelected());
        assertTrue(focusButton.isSelected());
    }

    @Test
    public void backAsksBeforeLeavingAndNoKeepsMain() throws Exception {
        MainActivity activity = launch();

        // onKeyDown is called directly with a back-key event rather than going through a
        // dispatched key press.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(activity.getString(R.string.exit_message), dialogMessage(ask));
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertFalse(ask.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void newDayRefreshesThePagesWithTheLatestRecords() throws Exception {
        MainActivity activity = launch();
        assertEquals("0", text(page(activity, 0), R.id.first_number));

        addRecordToday(db.selectThemeList().get(0), 9, 0, 1500);
        // Moving the stored update time back a day makes the activity's checking thread treat now
        // as a new day.
        DeviceControl.getInstance().setUpdateDateTime(new DateTime().minusDays(1));

        // The thread checks every 10 s.
        String today = new DateTime().toString("yyyy-MM-dd");
        // Waiting up to 15 s covers one 10-second check with some margin, and the check is done
        // once the update time is today.
        assertTrue(TestSupport.waitUntil(
                () -> today.equals(DeviceControl.getInstance().getUpdateDateTime().toString("yyyy-MM-dd")), 15000));
        TestSupport.idle();
        // The refreshed page now shows the record added after launch.
        assertEquals("25", text(page(activity, 0), R.id.first_number));
    }
}

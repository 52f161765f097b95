/*
 * Robolectric tests for SettingActivity and the screens it opens. Each test builds the settings
 * screen and taps a row. It then checks the intent started for a result, runs the child activity
 * itself and returns that child's result through receiveResult. The tests cover the week-start
 * choice, the day-start time (which moves stored records between days), the contact chooser, and
 * the about screen, whose fifth tap on the version reveals the development rows.
 */
package com.dalvedor.focustimer.view.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.TestSupport;
import com.dalvedor.focustimer.database.DatabaseHelper;
import com.dalvedor.focustimer.domain.Day;
import com.dalvedor.focustimer.domain.Records;
import com.dalvedor.focustimer.utils.SessionUtils;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Set by openSettings, which every test calls first.
     */
    ActivityController<SettingActivity> controller;
    SettingActivity settings;

    @Before
    public void setUp() {
        // AsyncTasks run inline, so database work started by the settings screen is done before
        // assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void openSettings() {
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        settings = controller.get();
    }

    /** Taps a settings row and returns the intent it started for a result. */
    private ShadowActivity.IntentForResult tap(int rowId, int requestCode) {
        settings.findViewById(rowId).performClick();
        // If the row started nothing for a result, this is null and reading requestCode fails the
        // test.
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    /** Opens the detail list of a started intent, taps an item and returns its result to settings. */
    private void choose(Intent intent, int position) {
        ActivityController<SettingDetailActivity> detailController =
                Robolectric.buildActivity(SettingDetailActivity.class, intent).setup();
        SettingDetailActivity detail = detailController.get();
        ListView list = detail.findViewById(R.id.settings_detail_list);
        // The item view comes from the list's own adapter at the same position, and the id passed
        // is the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The request intent goes back with the detail's result intent unchanged, as the system
        // would deliver it.
        shadowOf(settings).receiveResult(intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        detailController.destroy();
        // Idles so that the settings screen has handled the result before the caller reads its
        // views.
        TestSupport.idle();
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void weekStartPickedFromTheListIsShownSavedAndRefreshesMain() {
        openSettings();
        // With no stored setting, the week starts on Sunday.
        assertEquals("Sunday", text(R.id.settings_weekday));

        Intent intent = tap(R.id.layout_settings_weekday, 1001).intent;
        assertEquals(SettingDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(settings.getString(R.string.start_weekday), intent.getStringExtra("title"));
        assertArrayEquals(new String[]{"Sunday", "Monday"}, intent.getStringArrayListExtra("list").toArray());
        // check_position marks the current choice: 0 is Sunday.
        assertEquals(0, intent.getIntExtra("check_position", -1));

        choose(intent, 1);
        assertEquals("Monday", text(R.id.settings_weekday));
        // Choosing Monday at position 1 stores 1.
        assertEquals(1, SessionUtils.getInt(settings, "START_DATE_OF_WEEK", -1));

        // Back finishes with RESULT_OK and MAIN_REFRESH set to true.
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("MAIN_REFRESH", false));
        controller.destroy();
    }

    @Test
    public void midnightDayStartMovesRecordsAfterMidnightToTheNextDay() throws Exception {
        openSettings();
        DatabaseHelper helper = new DatabaseHelper(settings);
        long themeId = helper.insertTheme(0, 0, "Study");
        // Kept with the default 04:00 start: the 10th holds a record at 01:30 on the 11th.
        long dayId = helper.selectDay(themeId, new DateTime(2021, 1, 10, 12, 0).toDate()).getId();
        // Each row is {day in January 2021, hour, seconds}: 600 s at 09:30 on the 10th and 300 s
        // at 01:30 on the 11th, both on dayId.
        for (int[] at : new int[][]{{10, 9, 600}, {11, 1, 300}}) {
            Records records = new Records();
            records.setDayId(dayId);
            records.setStartDatetime(new DateTime(2021, 1, at[0], at[1], 30).toDate());
            records.setTime(at[2]);
            helper.insertRecords(records);
        }

        // The list offers 00:00 and 04:00, and the default 04:00 is checked at position 1.
        Intent intent = tap(R.id.layout_settings_standard_time, 1007).intent;
        assertArrayEquals(new String[]{"00:00", "04:00"}, intent.getStringArrayListExtra("list").toArray());
        assertEquals(1, intent.getIntExtra("check_position", -1));
        choose(intent, 0);

        assertEquals("00:00", text(R.id.settings_standard_time));
        assertEquals(0, SessionUtils.getInt(settings, "STANDARD_TIME", -1));
        // After switching to 00:00 the theme has two days. The first Day returned was created on
        // the 11th and holds the 01:30 record's 300 s, and the original day keeps 600 s.
        List<Day> days = helper.selectAllDay(themeId);
        assertEquals(2, days.size());
        assertEquals(new LocalDate(2021, 1, 11), new LocalDate(days.get(0).getCreateDatetime().getTime()));
        assertEquals(300, helper.totalFocusTime(days.get(0).getId()));
        assertEquals(600, helper.totalFocusTime(dayId));
        helper.close();
        controller.destroy();
    }

    @Test
    public void contactOpensAnEmailChooser() {
        openSettings();
        settings.findViewById(R.id.layout_settings_contact).performClick();

        // The contact row launches a chooser that wraps an ACTION_SEND intent with the address and
        // the version text.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{"support@mail.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Version : 1.0(Adr)", send.getStringExtra(Intent.EXTRA_TEXT));
        controller.destroy();
    }

    @Test
    public void aboutShowsTheVersionAndLicenceAndFiveTapsRevealTheDevelopmentRows() {
        openSettings();
        View development = settings.findViewById(R.id.development_layout);
        // The development rows start hidden.
        assertEquals(View.GONE, development.getVisibility());

        // About is opened for a result, and that result decides whether the development rows
        // appear.
        Intent intent = tap(R.id.layout_settings_about, 1008).intent;
        ActivityController<AboutActivity> aboutController = Robolectric.buildActivity(AboutActivity.class, intent).setup();
        AboutActivity about = aboutController.get();
        TextView version = about.findViewById(R.id.version);
        assertEquals("Version 1.0", version.getText().toString());

        // The licence screen is started normally, not for a result, and shows the licence text
        // resource.
        about.findViewById(R.id.licence).performClick();
        Intent licenceIntent = shadowOf(about).getNextStartedActivity();
        assertEquals(LicenceActivity.class.getName(), licenceIntent.getComponent().getClassName());
        ActivityController<LicenceActivity> licence = Robolectric.buildActivity(LicenceActivity.class, licenceIntent).setup();
        assertEquals(about.getString(R.string.licence_text),
                ((TextView) licence.get().findViewById(R.id.licence_text)).getText().toString());
        licence.destroy();

        // Four taps on the version leave about open. The fifth finishes it with RESULT_OK, and
        // returning that result makes the development rows visible.
        for (int i = 0; i < 4; i++) {
            version.performClick();
        }
        assertFalse(about.isFinishing());
        version.performClick();
        assertTrue(about.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(about).getResultCode());

        shadowOf(settings).receiveResult(intent, Activity.RESULT_OK, shadowOf(about).getResultIntent());
        assertEquals(View.VISIBLE, development.getVisibility());
        aboutController.destroy();
        controller.destroy();
    }
}

/*
 * Runs the backup and restore screens under Robolectric against the app database and a backup
 * folder under the app's files directory. setUp makes AsyncTasks run inline, so one idle after a
 * click completes a background step. State is compared through snapshot, which leaves out ids, so
 * data a restore rebuilds under new ids still compares equal.
 */
package com.dalvedor.focustimer.cloudingdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.TestSupport;
import com.dalvedor.focustimer.database.DatabaseHelper;
import com.dalvedor.focustimer.database.DatabaseUtils;
import com.dalvedor.focustimer.domain.Day;
import com.dalvedor.focustimer.domain.Records;
import com.dalvedor.focustimer.domain.Theme;
import com.dalvedor.focustimer.utils.JsonUtils;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    Context app = RuntimeEnvironment.getApplication();
    DatabaseUtils db = new DatabaseUtils(app);

    @Before
    public void setUp() {
        // Each AsyncTask's work runs on the calling thread, so only what it posts to the main
        // looper waits for an idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void cloudSelectListsBackupAndRestoreAndUnlinkOnceConnected() {
        // Created but not started, so only the two fixed entries, backup and restore, are listed,
        // under the title passed as an extra.
        ActivityController<CloudSelectActivity> controller = Robolectric.buildActivity(CloudSelectActivity.class,
                new Intent(app, CloudSelectActivity.class).putExtra("title", "Backup and restore")).create();
        CloudSelectActivity cloud = controller.get();
        ListView list = cloud.findViewById(R.id.settings_detail_list);
        assertEquals("Backup and restore", cloud.getSupportActionBar().getTitle());
        assertEquals(2, list.getAdapter().getCount());
        // Once the screen is resumed and the looper idled, the list gains a third entry, the
        // unlink action.
        controller.start().resume().visible();
        TestSupport.idle();
        assertEquals(app.getString(R.string.unlink_googledrive), list.getAdapter().getItem(2));

        // Unlinking shows the success toast and drops that entry, bringing the count back to two.
        tap(list, 2);
        assertEquals(app.getString(R.string.success_unlink), ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());
        // Position 0 starts the backup screen and position 1 the restore screen. Each
        // getNextStartedActivity call takes the intent it returns, so each check sees exactly one
        // start.
        tap(list, 0);
        assertEquals(GoogleDriveBackupActivity.class.getName(), shadowOf(cloud).getNextStartedActivity().getComponent().getClassName());
        tap(list, 1);
        assertEquals(GoogleDriveRestoreActivity.class.getName(), shadowOf(cloud).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backupRoundTripsThroughRestoreAndABadFileKeepsTheData() throws Exception {
        List<Theme> themes = db.selectThemeList();
        themes.get(0).setGoalTime(1800);
        db.updateTheme(themes.get(0));
        // A day at noon of 4 March with records of 600 and 1200 s at 09:15:37 and 10:15:37. The
        // next day's single 45 s record starts two seconds before midnight.
        TestSupport.addDay(db, themes.get(0).getId(), new DateTime(2024, 3, 4, 9, 15, 37), 600, 1200);
        TestSupport.addDay(db, themes.get(1).getId(), new DateTime(2024, 4, 2, 23, 59, 58), 45);
        String backedUp = snapshot();

        CloudSelectActivity cloud = Robolectric.buildActivity(CloudSelectActivity.class).setup().get();
        tap((ListView) cloud.findViewById(R.id.settings_detail_list), 0);
        Intent backupIntent = shadowOf(cloud).getNextStartedActivityForResult().intent;
        GoogleDriveBackupActivity backup = Robolectric.buildActivity(GoogleDriveBackupActivity.class, backupIntent).setup().get();
        // Counts shown before confirming: three themes in the database and three records, of 600,
        // 1200 and 45 s.
        assertEquals("3", ((TextView) backup.findViewById(R.id.backupThemeView)).getText().toString());
        assertEquals("3", ((TextView) backup.findViewById(R.id.backupRecordsView)).getText().toString());
        backup.findViewById(R.id.confirmButton).performClick();
        TestSupport.idle();
        assertTrue(backup.isFinishing());
        assertEquals(app.getString(R.string.success_backup), ShadowToast.getTextOfLatestToast());
        // Feeding the backup's result code back makes the selection screen set RESULT_OK as its
        // own result.
        shadowOf(cloud).receiveResult(backupIntent, shadowOf(backup).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(cloud).getResultCode());

        File folder = new File(app.getFilesDir(), "drive/focustimer-backup");
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        // The file holds Base64 of the JSON DataForm; decoding it shows that all three themes were
        // written.
        String json = new String(Base64.decode(Files.readAllBytes(files[0].toPath()), Base64.DEFAULT));
        assertEquals(3, JsonUtils.jsonToObject(json, DataForm.class).getThemes().size());

        // An older file that is not a backup: valid Base64 and JSON, but no themes.
        try (FileOutputStream out = new FileOutputStream(new File(folder, "000101_000000.RNW"))) {
            out.write(Base64.encode("{}".getBytes(), Base64.DEFAULT));
        }
        // Change the data.
        themes.get(2).setName("Renamed");
        // Three changes for the restore to undo: a renamed theme, record id 1 deleted and a fourth
        // theme added.
        db.updateTheme(themes.get(2));
        db.deleteRecords(1);
        db.makeTheme(5, 3, "Extra");
        String changed = snapshot();

        GoogleDriveRestoreActivity restore = Robolectric.buildActivity(GoogleDriveRestoreActivity.class).setup().get();
        TestSupport.idle();
        ListView list = restore.findViewById(R.id.settings_detail_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(files[0].getName(), list.getAdapter().getItem(0));

        tap(list, 1);
        confirm();
        // A file with no themes is refused: the failure toast shows, the screen stays open and the
        // changed data stay as they were.
        assertEquals(app.getString(R.string.failure_restore), ShadowToast.getTextOfLatestToast());
        assertFalse(restore.isFinishing());
        assertEquals(changed, snapshot());

        tap(list, 0);
        confirm();
        // The real file restores everything. The dump equals the one taken at backup time, so the
        // rename, the deleted record and the extra theme are all undone.
        assertEquals(app.getString(R.string.success_restore), ShadowToast.getTextOfLatestToast());
        assertTrue(restore.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(restore).getResultCode());
        assertEquals(backedUp, snapshot());
    }

    @Test
    public void aFailedDriveStepClosesTheSpinnerAndSaysTheBackupFailed() throws Exception {
        // The Drive can't be read: a plain file stands where its folder belongs.
        File drive = new File(app.getFilesDir(), "drive");
        // A plain file named drive blocks reading the folder; createNewFile returns true only
        // because nothing was there yet.
        assertTrue(drive.createNewFile());
        assertBackupFails();
        // The Drive is read, but the backup folder can't be made: a plain file has its name.
        assertTrue(drive.delete() && drive.mkdir());
        // Now drive is a folder, but a plain file holds the backup folder's name, so that folder
        // can't be made.
        assertTrue(new File(drive, "focustimer-backup").createNewFile());
        assertBackupFails();
    }

    private void assertBackupFails() {
        GoogleDriveBackupActivity backup = Robolectric.buildActivity(GoogleDriveBackupActivity.class).setup().get();
        backup.findViewById(R.id.confirmButton).performClick();
        TestSupport.idle();
        // The latest dialog, the progress dialog opened by the click, must be closed again on
        // failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.failure_backup), ShadowToast.getTextOfLatestToast());
        assertFalse(backup.isFinishing());
    }

    /** Every theme with its days and records, without the ids. */
    private String snapshot() throws Exception {
        // Uses a separate helper on the same database. Times go in as epoch millis, so the dump
        // matches to the millisecond.
        DatabaseHelper helper = new DatabaseHelper(app);
        StringBuilder text = new StringBuilder();
        for (Theme theme : helper.selectThemeList()) {
            text.append(theme.getName()).append(' ').append(theme.getColorCode()).append(' ')
                    .append(theme.getDisplayOrder()).append(' ').append(theme.getGoalTime()).append('\n');
            for (Day day : helper.selectAllDay(theme.getId())) {
                text.append(" day ").append(day.getCreateDatetime().getTime()).append('\n');
                for (Records records : helper.selectRecords(day.getId())) {
                    text.append("  ").append(records.getStartDatetime().getTime()).append(' ')
                            .append(records.getTime()).append(' ').append(records.getMemo()).append('\n');
                }
            }
        }
        return text.toString();
    }

    private static void tap(ListView list, int position) {
        // Builds the row's view and clicks it as a tap would, with the position also used as the
        // row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle delivers the outcome of the confirmed step, its toast and finish, before the
        // caller checks them.
        TestSupport.idle();
    }
}

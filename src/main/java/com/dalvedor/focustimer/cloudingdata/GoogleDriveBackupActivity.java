/*
 * Backs up every theme, with its days and records, to Google Drive as a single Base64-encoded JSON
 * file. A tap on confirm starts ProgressSyncTask, which shows a spinner, runs export on a worker
 * thread to fill exportJson, and then calls getFolder on the main thread. From there the chain is
 * callback-driven: find or create the backup folder, save its id in mFolderDriveId, write new
 * contents, create the file, then finish with RESULT_OK. progressDialog is created before the
 * chain starts, and every exit on that path dismisses it.
 */
package com.dalvedor.focustimer.cloudingdata;

import android.app.ProgressDialog;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.database.DatabaseUtils;
import com.dalvedor.focustimer.domain.Day;
import com.dalvedor.focustimer.domain.Theme;
import com.dalvedor.focustimer.utils.CodeDefinition;
import com.dalvedor.focustimer.utils.DateUtils;
import com.dalvedor.focustimer.utils.JsonUtils;
import com.dalvedor.focustimer.utils.SessionUtils;
import com.dalvedor.focustimer.utils.SettingUtils;
import com.dalvedor.focustimer.utils.StringUtils;
import com.dalvedor.focustimer.view.common.BaseActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class GoogleDriveBackupActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final int REQUEST_CODE_CREATOR = 2;
    /**
     * Request code for the activity that lets the user resolve a failed Drive connection.
     */
    private static final int REQUEST_CODE_RESOLUTION = 3;
    private static final String TAG = "drive-quickstart";
    private DatabaseUtils databaseUtils;
    /**
     * Written by export on the worker thread and read later in the saveFileToDrive callback.
     */
    String exportJson;
    /**
     * Set either from the first folder the query returns or from a newly created folder. It is
     * always set before saveFileToDrive runs.
     */
    DriveId mFolderDriveId;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Created in onPreExecute. showFailure and fileCallback both dismiss it, so they assume a
     * backup has been started.
     */
    ProgressDialog progressDialog;
    List<Theme> themes;
    /**
     * Set to true only after the file has been created.
     */
    boolean isSaved = false;
    // Uses the existing backup folder if found, otherwise creates it
    private final ResultCallback<DriveApi.MetadataBufferResult> metadataCallback = new ResultCallback<DriveApi.MetadataBufferResult>() {
        @Override
        public void onResult(DriveApi.MetadataBufferResult result) {
            // On failure the spinner closes and nothing further runs.
            if (!result.getStatus().isSuccess()) {
                showFailure();
                return;
            }
            // With no matching folder, releases the buffer and creates the folder at the Drive
            // root.
            if (result.getMetadataBuffer().getCount() <= 0) {
                result.getMetadataBuffer().release();
                makeFolder();
                return;
            }
            // If several folders share the title, only the first match is used.
            Metadata metadata = result.getMetadataBuffer().get(0);
            mFolderDriveId = metadata.getDriveId();
            // The id is read before the release because Metadata entries are backed by the buffer.
            result.getMetadataBuffer().release();
            saveFileToDrive();
        }
    };
    private final ResultCallback<DriveFolder.DriveFileResult> fileCallback = new ResultCallback<DriveFolder.DriveFileResult>() {
        @Override
        public void onResult(DriveFolder.DriveFileResult result) {
            // Dismisses the spinner before checking the status, so both success and failure close
            // it.
            progressDialog.dismiss();
            if (!result.getStatus().isSuccess()) {
                Log.e(TAG, "Error while trying to create the file");
                Toast.makeText(GoogleDriveBackupActivity.this, getString(R.string.failure_backup), Toast.LENGTH_SHORT).show();
                return;
            }
            // Logs the new file's DriveId at error level.
            Log.e(TAG, "" + result.getDriveFile().getDriveId());
            isSaved = true;
            Toast.makeText(GoogleDriveBackupActivity.this, getString(R.string.success_backup), Toast.LENGTH_SHORT).show();
            // CloudSelectActivity forwards RESULT_OK to its own caller.
            setResult(RESULT_OK);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        init();
    }

    /**
     * Loads the theme list once here; export reuses it instead of querying again. The screen shows
     * the theme and record counts before the user confirms.
     */
    public void init() {
        this.databaseUtils = new DatabaseUtils(this);
        this.themes = this.databaseUtils.selectThemeList();
        findViewById(R.id.confirmButton).setOnClickListener(this);
        TextView backupThemeView = (TextView) findViewById(R.id.backupThemeView);
        TextView backupRecordsView = (TextView) findViewById(R.id.backupRecordsView);
        backupThemeView.setText("" + this.themes.size());
        backupRecordsView.setText(StringUtils.IntegerToString(this.databaseUtils.countOfAllRecords()));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.confirmButton) {
            // Starts the chain of export, then folder lookup, then upload.
            new ProgressSyncTask().execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Builds the client once. It connects on each resume and disconnects on each pause, so it
        // is connected only while this screen is in the foreground.
        if (this.mGoogleApiClient == null) {
            this.mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Drive.API).addScope(Drive.SCOPE_FILE).addScope(Drive.SCOPE_APPFOLDER).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
        }
        this.mGoogleApiClient.connect();
    }

    @Override
    protected void onPause() {
        if (this.mGoogleApiClient != null) {
            this.mGoogleApiClient.disconnect();
        }
        super.onPause();
    }

    // Builds the JSON backup of all themes, their days and records
    public void export() {
        // Keeps "0.0" if the package info lookup throws.
        String version = "0.0";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stored setting is an index into SettingUtils.standardTime, 0 by default, and the
        // value at that index is what gets backed up.
        Integer resetTime = SettingUtils.standardTime[SessionUtils.getInt(this, CodeDefinition.STANDARD_TIME, 0)];
        List<ThemeForm> themeForms = new ArrayList<>();
        // Runs one day query for each theme and one records query for each day. For example, 2
        // themes with 3 days each make 2 day queries plus 6 record queries.
        for (Theme theme : this.themes) {
            ThemeForm themeForm = new ThemeForm(theme);
            List<Day> dayList = this.databaseUtils.selectDayList(theme.getId());
            List<DayForm> dayForms = new ArrayList<>();
            for (Day day : dayList) {
                DayForm dayForm = new DayForm(day);
                dayForm.setRecords(this.databaseUtils.selectRecordsByDay(day.getId()));
                dayForms.add(dayForm);
            }
            themeForm.setDays(dayForms);
            themeForms.add(themeForm);
        }
        // backupAt is the current time in seconds.
        DataForm dataForm = new DataForm("android", resetTime, version, themeForms, DateUtils.dateToSeconds(new Date()));
        this.exportJson = JsonUtils.objectToJson(dataForm);
    }

    /**
     * Matches only items that are both folders and titled "focustimer-backup", and passes the
     * result to metadataCallback.
     */
    private void getFolder() {
        Query query = new Query.Builder().addFilter(Filters.and(Filters.eq(SearchableField.MIME_TYPE, "application/vnd.google-apps.folder"), Filters.eq(SearchableField.TITLE, "focustimer-backup"))).build();
        Drive.DriveApi.query(this.mGoogleApiClient, query).setResultCallback(this.metadataCallback);
    }

    /**
     * Creates the folder at the Drive root. On success it stores the new id and goes on to
     * saveFileToDrive, and on failure it closes the spinner.
     */
    private void makeFolder() {
        MetadataChangeSet changeSet = new MetadataChangeSet.Builder().setTitle("focustimer-backup").build();
        Drive.DriveApi.getRootFolder(this.mGoogleApiClient).createFolder(this.mGoogleApiClient, changeSet).setResultCallback(new ResultCallback<DriveFolder.DriveFolderResult>() {
            @Override
            public void onResult(@NonNull DriveFolder.DriveFolderResult result) {
                if (result.getStatus().isSuccess()) {
                    mFolderDriveId = result.getDriveFolder().getDriveId();
                    saveFileToDrive();
                } else {
                    showFailure();
                }
            }
        });
    }

    /**
     * Asks Drive for new empty contents, writes the encoded export into them and creates a file
     * from them in the backup folder. fileCallback handles the final result.
     */
    private void saveFileToDrive() {
        Drive.DriveApi.newDriveContents(this.mGoogleApiClient).setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
            @Override
            public void onResult(DriveApi.DriveContentsResult result) {
                if (result.getStatus().isSuccess()) {
                    OutputStream outputStream = result.getDriveContents().getOutputStream();
                    // The backup file holds the JSON Base64-encoded
                    try {
                        // Base64.DEFAULT wraps lines. getBytes() uses the platform default
                        // charset.
                        outputStream.write(Base64.encode(exportJson.getBytes(), Base64.DEFAULT));
                    } catch (IOException e) {
                        // The write failed, so the chain stops here and no file is created.
                        showFailure();
                        return;
                    }
                    // The title comes from the current time. createFile adds a new file on every
                    // run, so earlier backups stay in the folder.
                    DateTime dateTime = new DateTime();
                    DriveFolder folder = mFolderDriveId.asDriveFolder();
                    MetadataChangeSet metadataChangeSet = new MetadataChangeSet.Builder().setMimeType("text/plain").setTitle(StringUtils.dateToFileName(dateTime)).build();
                    folder.createFile(mGoogleApiClient, metadataChangeSet, result.getDriveContents()).setResultCallback(fileCallback);
                } else {
                    showFailure();
                }
            }
        });
    }

    // Closes the spinner and tells the user that the backup failed
    private void showFailure() {
        this.progressDialog.dismiss();
        Toast.makeText(this, getString(R.string.failure_backup), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i("DRIVE", "API client connected.");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.i("DRIVE", "GoogleApiClient connection suspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        Log.i("DRIVE", "GoogleApiClient connection failed: " + result.toString());
        // With no resolution available, shows the Play services error dialog for the error code,
        // using request code 0.
        if (!result.hasResolution()) {
            GoogleApiAvailability.getInstance().getErrorDialog(this, result.getErrorCode(), 0).show();
            return;
        }
        try {
            // The started activity lets the user resolve the connection error.
            result.startResolutionForResult(this, REQUEST_CODE_RESOLUTION);
        } catch (IntentSender.SendIntentException e) {
            Log.e("DRIVE", "Exception while starting resolution activity", e);
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground runs on a worker
     * thread, so the Drive calls begin on the main thread after the export is done.
     */
    class ProgressSyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(GoogleDriveBackupActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.backuping));
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Keeps the database reads and the JSON building off the main thread.
            export();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs after export has returned, so exportJson is set before saveFileToDrive reads
            // it.
            getFolder();
            super.onPostExecute(aVoid);
        }
    }
}

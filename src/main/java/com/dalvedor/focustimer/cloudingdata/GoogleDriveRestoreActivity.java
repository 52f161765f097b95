/*
 * Connects a Google API client with the Drive API on every resume and, once connected, finds the
 * backup folder by a Drive query. The query result goes to folderCallback, which lists that
 * folder's children. filesCallback then fills items and driveIds in reverse title order for the
 * list. A confirmed tap passes the row's DriveId to restore. restore reads the whole file into
 * memory, Base64-decodes it, parses it into a DataForm and passes it to DatabaseUtils.importData.
 * Only a true result reports success, sets RESULT_OK and closes the screen.
 */
package com.dalvedor.focustimer.cloudingdata;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.database.DatabaseUtils;
import com.dalvedor.focustimer.utils.ContextUtils;
import com.dalvedor.focustimer.utils.JsonUtils;
import com.dalvedor.focustimer.view.adapter.SettingDetailAdapter;
import com.dalvedor.focustimer.view.common.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

/**
 * Lists the backup files of the Drive folder "focustimer-backup", newest first. A confirmed tap
 * reads the file, decodes it as GoogleDriveBackupActivity wrote it and replaces all data with it.
 */
public class GoogleDriveRestoreActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks {
    /**
     * Built on the first onResume and reused afterwards; onResume connects it and onPause
     * disconnects it, and every Drive call here goes through it.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * items and driveIds are parallel lists: index i of each describes the same file, which the
     * row click listener relies on.
     */
    List<String> items;
    List<DriveId> driveIds;
    SettingDetailAdapter mAdapter;

    // Lists the files of the backup folder when it exists
    private final ResultCallback<DriveApi.MetadataBufferResult> folderCallback = new ResultCallback<DriveApi.MetadataBufferResult>() {
        @Override
        public void onResult(DriveApi.MetadataBufferResult result) {
            if (!result.getStatus().isSuccess() || result.getMetadataBuffer().getCount() <= 0) {
                return;
            }
            // If more than one folder has that title, only the first one in the buffer is listed.
            DriveId folderId = result.getMetadataBuffer().get(0).getDriveId();
            // The folder id is read out before the buffer is released, and listing starts from
            // that id.
            result.getMetadataBuffer().release();
            folderId.asDriveFolder().listChildren(mGoogleApiClient).setResultCallback(filesCallback);
        }
    };

    private final ResultCallback<DriveApi.MetadataBufferResult> filesCallback = new ResultCallback<DriveApi.MetadataBufferResult>() {
        @Override
        public void onResult(DriveApi.MetadataBufferResult result) {
            if (!result.getStatus().isSuccess()) {
                return;
            }
            // File names are the backup time (yyMMdd_HHmmss), so the reverse name order is newest
            // first.
            TreeMap<String, DriveId> files = new TreeMap<>(Collections.<String>reverseOrder());
            MetadataBuffer buffer = result.getMetadataBuffer();
            for (int i = 0; i < buffer.getCount(); i++) {
                Metadata metadata = buffer.get(i);
                // Two files with the same title collapse to one entry, and the one later in the
                // buffer wins.
                files.put(metadata.getTitle(), metadata.getDriveId());
            }
            buffer.release();
            items.clear();
            // keySet and values of the same TreeMap iterate in the same key order, so items and
            // driveIds stay aligned row by row.
            items.addAll(files.keySet());
            driveIds.clear();
            driveIds.addAll(files.values());
            // The adapter holds this same items list, so refilling it in place and notifying is
            // enough to redraw the rows.
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_detail);
        init();
    }

    public void init() {
        getSupportActionBar().setBackgroundDrawable(ContextUtils.getDrawable(this, R.drawable.actionbar_gradient));
        getSupportActionBar().setTitle(getString(R.string.restore_googledrive));
        this.items = new ArrayList<>();
        this.driveIds = new ArrayList<>();
        ListView listView = (ListView) findViewById(R.id.settings_detail_list);
        // -1 leaves every row unchecked, since the rows here act as buttons rather than a choice.
        this.mAdapter = new SettingDetailAdapter(this, this.items, -1);
        listView.setAdapter(this.mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes driveIds directly because filesCallback filled it alongside
                // items.
                confirmRestore(driveIds.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The client is built once with connection callbacks only; later resumes just reconnect
        // it, which calls onConnected again and reruns the folder query.
        if (this.mGoogleApiClient == null) {
            this.mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Drive.API).addScope(Drive.SCOPE_FILE).addScope(Drive.SCOPE_APPFOLDER).addConnectionCallbacks(this).build();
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

    @Override
    public void onConnected(Bundle connectionHint) {
        // Matching both the folder MIME type and the exact title keeps a plain file named
        // focustimer-backup from being taken as the folder.
        Query query = new Query.Builder().addFilter(Filters.and(Filters.eq(SearchableField.MIME_TYPE, "application/vnd.google-apps.folder"), Filters.eq(SearchableField.TITLE, "focustimer-backup"))).build();
        Drive.DriveApi.query(this.mGoogleApiClient, query).setResultCallback(this.folderCallback);
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    public void confirmRestore(final DriveId driveId) {
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
        alertDlg.setMessage(getString(R.string.restore_message));
        alertDlg.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                restore(driveId);
            }
        });
        alertDlg.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        alertDlg.create().show();
    }

    public void restore(DriveId driveId) {
        // Read-only access is enough for a restore; the null argument means no download progress
        // listener.
        driveId.asDriveFile().open(this.mGoogleApiClient, DriveFile.MODE_READ_ONLY, null).setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
            @Override
            public void onResult(DriveApi.DriveContentsResult result) {
                boolean isRestored = false;
                if (result.getStatus().isSuccess()) {
                    try {
                        InputStream inputStream = result.getDriveContents().getInputStream();
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        // Copies 4096 bytes at a time until read returns -1 at end of stream; the
                        // loop also ends on 0.
                        for (int n; (n = inputStream.read(buffer)) > 0; ) {
                            outputStream.write(buffer, 0, n);
                        }
                        inputStream.close();
                        // The backup file holds the JSON Base64-encoded
                        String json = new String(Base64.decode(outputStream.toByteArray(), Base64.DEFAULT));
                        DataForm dataForm = JsonUtils.jsonToObject(json, DataForm.class);
                        // The boolean from importData decides the outcome. Any exception from
                        // reading, decoding, parsing or importing is printed and leaves isRestored
                        // false.
                        isRestored = new DatabaseUtils(GoogleDriveRestoreActivity.this).importData(dataForm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A failed open, an exception or a false from importData all end here; the
                // activity stays open so another file can be picked.
                if (!isRestored) {
                    Toast.makeText(GoogleDriveRestoreActivity.this, getString(R.string.failure_restore), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(GoogleDriveRestoreActivity.this, getString(R.string.success_restore), Toast.LENGTH_SHORT).show();
                // CloudSelectActivity forwards RESULT_OK to the settings screen.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}

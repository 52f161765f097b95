/*
 * Shows a list of Google Drive actions and routes each tap by its position. Backup and restore
 * open their own activities for a result. Unlink is handled in place. The items list is shared by
 * init, onConnected and the unlink branch, and the adapter is refreshed after every change so the
 * ListView follows it. The Drive client is built on the first resume, connected on every resume
 * and disconnected on destroy. onConnected is what makes the third entry appear.
 */
package com.dalvedor.focustimer.cloudingdata;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.utils.ContextUtils;
import com.dalvedor.focustimer.view.adapter.SettingDetailAdapter;
import com.dalvedor.focustimer.view.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CloudSelectActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks {
    List<String> items;
    SettingDetailAdapter mAdapter;
    private GoogleApiClient mGoogleApiClient;
    List<String> mList;
    ListView mListView;
    Intent resultIntent;
    /**
     * Holds the string resources for the three entries. A list position of 0, 1 or 2 matches the
     * branch of the same number in startActivity.
     */
    int[] itemRes = {R.string.backup_googledrive, R.string.restore_googledrive, R.string.unlink_googledrive};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_detail);
        this.resultIntent = new Intent();
        init();
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName("CloudSelectActivity"));
    }

    public void init() {
        getSupportActionBar().setBackgroundDrawable(ContextUtils.getDrawable(this, R.drawable.actionbar_gradient));
        // The title comes from the caller's "title" extra and is null if the caller left it out.
        String title = getIntent().getStringExtra("title");
        getSupportActionBar().setTitle(title);
        this.items = new ArrayList<>();
        // Adds all three labels in itemRes order, so the unlink label sits at index 2 before it is
        // removed.
        for (int res : this.itemRes) {
            this.items.add(getString(res));
        }
        // The unlink entry is only shown once the client has connected
        this.items.remove(2);
        this.mListView = (ListView) findViewById(R.id.settings_detail_list);
        this.mAdapter = new SettingDetailAdapter(this, this.items, -1);
        this.mListView.setAdapter(this.mAdapter);
        // A tap hands only its position to the int overload below, so the list order must stay in
        // step with those branches.
        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CloudSelectActivity.this.startActivity(position);
            }
        });
    }

    /**
     * Overloads Activity.startActivity with an int instead of an Intent. Positions 0 and 1 open
     * backup or restore for a result under request code 2001. Position 2 unlinks in place, and any
     * other position does nothing.
     */
    public void startActivity(int position) {
        Intent intent = null;
        if (position == 0) {
            intent = new Intent(this, GoogleDriveBackupActivity.class);
        } else if (position == 1) {
            intent = new Intent(this, GoogleDriveRestoreActivity.class);
        } else if (position == 2) {
            // Clears the default account and then disconnects, so a later connect has no saved
            // account to reuse.
            this.mGoogleApiClient.clearDefaultAccountAndReconnect();
            this.mGoogleApiClient.disconnect();
            Toast.makeText(this, getString(R.string.success_unlink), Toast.LENGTH_SHORT).show();
            // Removes the unlink entry, which is at index 2 because onConnected appended it after
            // the two fixed entries.
            this.items.remove(2);
            this.mAdapter.notifyDataSetChanged();
        }
        if (intent != null) {
            startActivityForResult(intent, 2001);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful backup or restore is passed on to this activity's caller.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Builds the client only once and reuses it on later resumes.
        if (this.mGoogleApiClient == null) {
            this.mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Drive.API).addConnectionCallbacks(this).addScope(Drive.SCOPE_FILE).addScope(Drive.SCOPE_APPFOLDER).build();
        }
        // Connects again on every resume; a successful connect leads to onConnected.
        this.mGoogleApiClient.connect();
    }

    @Override
    protected void onDestroy() {
        if (this.mGoogleApiClient != null) {
            this.mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Appends the unlink label as the third entry, which lets position 2 reach the unlink
        // branch.
        this.items.add(getString(this.itemRes[2]));
        this.mAdapter.notifyDataSetChanged();
    }
}

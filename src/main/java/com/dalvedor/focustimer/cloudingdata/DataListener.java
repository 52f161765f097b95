package com.dalvedor.focustimer.cloudingdata;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalvedor.focustimer.R;

/**
 * Opens the backup and restore choices from the settings row. A restore or backup comes back to
 * the settings screen as request 1009.
 */
public class DataListener implements View.OnClickListener {
    Activity mActivity;

    public DataListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(mActivity, CloudSelectActivity.class);
        intent.putExtra("title", mActivity.getString(R.string.backup_restore));
        mActivity.startActivityForResult(intent, 1009);
    }
}

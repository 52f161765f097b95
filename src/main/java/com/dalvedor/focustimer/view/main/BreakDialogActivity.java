/*
 * Shows the break popup layout, wakes the screen through DeviceControl and then finishes itself
 * within onCreate. A click on the layout view opens MainActivity, and every click closes this
 * activity.
 */
package com.dalvedor.focustimer.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.control.DeviceControl;
import com.dalvedor.focustimer.view.common.BaseActivity;

public class BreakDialogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.popup_break);
        DeviceControl.getInstance().undimScreen(this);

        finish();
    }

    @Override
    public void onClick(View v){
        super.onClick(v);

        // Only the layout view leads to MainActivity; any other click just closes the popup.
        if(v.getId() == R.id.layout){
            Intent intent = new Intent(getBaseContext(), MainActivity.class);
            startActivity(intent);
        }

        finish();
    }
}

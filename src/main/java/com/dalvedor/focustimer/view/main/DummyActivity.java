/*
 * Sets a layout, marks itself finished and then starts MainActivity, so it does nothing but pass
 * the user on to the main screen.
 */
package com.dalvedor.focustimer.view.main;

import android.content.Intent;
import android.os.Bundle;

import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.view.common.BaseActivity;

public class DummyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialog_break);

        finish();

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

}

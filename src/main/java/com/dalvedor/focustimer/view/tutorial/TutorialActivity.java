package com.dalvedor.focustimer.view.tutorial;

import android.content.Intent;
import android.os.Bundle;

import com.dalvedor.focustimer.utils.CodeDefinition;
import com.dalvedor.focustimer.utils.SessionUtils;
import com.dalvedor.focustimer.view.common.BaseActivity;
import com.dalvedor.focustimer.view.main.MainActivity;

/**
 * Opened by the last tutorial page: marks the tutorial as seen, so later launches go straight to
 * the main screen, and opens it.
 */
public class TutorialActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionUtils.putBoolean(this, CodeDefinition.TUTORIAL_CHECKED, true);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}

/*
 * Builds a static licence screen. After the base activity's setup it inflates the layout, sets the
 * action bar background to the gradient drawable and loads the licence text from a string resource
 * into its text view.
 */
package com.dalvedor.focustimer.view.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.utils.ContextUtils;
import com.dalvedor.focustimer.view.common.BaseActivity;

/**
 * 오픈소스 라이선스 화면
 */
public class LicenceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licence);
        getSupportActionBar().setBackgroundDrawable(ContextUtils.getDrawable(this, R.drawable.actionbar_gradient));
        ((TextView) findViewById(R.id.licence_text)).setText(R.string.licence_text);
    }
}

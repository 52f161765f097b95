/*
 * Shows the app's version name and an HTML-formatted licence text. Tapping the licence opens
 * LicenceActivity. Tapping the version five times ends the screen with a result that turns on
 * developer mode in the caller. The tap counter lives in the count field and is read only by
 * onClick.
 */
package com.dalvedor.focustimer.view.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.utils.CodeDefinition;
import com.dalvedor.focustimer.utils.ContextUtils;
import com.dalvedor.focustimer.view.common.BaseActivity;

/**
 * About 설명 화면
 */
public class AboutActivity extends BaseActivity {
    /**
     * Number of taps on the version text so far; it is never reset, so the fifth tap in this
     * screen's lifetime triggers developer mode.
     */
    int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName("AboutActivity"));
        setContentView(R.layout.activity_about);
        getSupportActionBar().setBackgroundDrawable(ContextUtils.getDrawable(this, R.drawable.actionbar_gradient));

        init();
    }

    /**
     * About 항목의 정보(버전, 라이선스) 설정하기.
     */
    public void init() {
        TextView versionText = (TextView) findViewById(R.id.version);
        TextView licence = (TextView) findViewById(R.id.licence);
        licence.setText(Html.fromHtml(getString(R.string.licence_en)));
        // Fallback shown as "Version 0.0" when the package lookup throws.
        String version = "0.0";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName; //this is the same as the one in the manifest.
        } catch (Exception e) {
            e.printStackTrace();
        }
        versionText.setText("Version " + version);
        licence.setOnClickListener(this);
        versionText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.licence) {
            Intent intent = new Intent(this, LicenceActivity.class);
            startActivity(intent);
        }else if(v.getId() == R.id.version){
            count ++;
            // Reached on the fifth tap; SettingActivity's request 1008 handler reacts to this
            // RESULT_OK by revealing its developer layout.
            if(count >= 5){
                Toast.makeText(this,"개발자 모드가 실행되었습니다",Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra(CodeDefinition.DEVELOPMENT_MODE,true);
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    }
}

/*
 * Loads seven integer preferences through SessionUtils and shows each as the label found by using
 * the stored value as an index into a SettingUtils array, and lets the user change them. A row tap
 * sends SettingDetailActivity the option list, a title and the current index under a request code
 * from 1001 to 1007. onActivityResult stores the returned index back into the field, the label and
 * SessionUtils, and plays a preview of notification and alarm choices. Changes that affect the
 * main screen set MAIN_REFRESH on resultIntent, which is handed back to the caller when the back
 * key is pressed.
 */
package com.dalvedor.focustimer.view.setting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.cloudingdata.DataListener;
import com.dalvedor.focustimer.control.DeviceControl;
import com.dalvedor.focustimer.database.DatabaseUtils;
import com.dalvedor.focustimer.utils.CodeDefinition;
import com.dalvedor.focustimer.utils.ContextUtils;
import com.dalvedor.focustimer.utils.SessionUtils;
import com.dalvedor.focustimer.utils.SettingUtils;
import com.dalvedor.focustimer.utils.TestUtils;
import com.dalvedor.focustimer.view.common.BaseActivity;

import java.util.ArrayList;

/*
* 실제 Setting 화면 Main
* @startDateOfWeek : 시작 요일
* @standardTime : 기준시간
* @focusStart : 집중 모드 들어갈 때 알려줌
* @dictionary : 기본 사전 어플
* @remainingTime : 오늘 메인화면에서 남은시간 표시
* @focusAlarm : 집중 종료 알람
* @breakAlarm : 휴식 종료 알람
* */
public class SettingActivity extends BaseActivity {

    /**
     * Each of these seven fields holds an index, not a value: it picks an entry in the matching
     * SettingUtils array, so it has to lie within that array's bounds.
     */
    int startDateOfWeek;
    int standardTime;
    int focusStart;
    int dictionary;
    int remainingTime;
    int focusAlarm;
    int breakAlarm;
    TextView dateOfWeekView, notificationView, standardTimeView, dictionaryView, settingsRemainingTime;
    TextView focusAlarmView, breakAlarmView;
    String version;

    /**
     * Built once in onCreate and filled with MAIN_REFRESH over the screen's life; within this
     * class it becomes the result in onKeyDown on the back key.
     */
    Intent resultIntent;
    DatabaseUtils mDatabaseUtils;

    /**
     * Gives other code access to the intent that becomes this screen's result on back, so it can
     * add flags before the screen closes.
     */
    public Intent getResultIntent() {
        return resultIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before init and before any click can reach onClick or onActivityResult, which
        // both write into it.
        resultIntent = new Intent();
        setContentView(R.layout.activity_settings);
        init();
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName("SettingActivity"));

        // Needed by UpdateProgress, which runs only after a standard time result, so creating it
        // after init is early enough.
        mDatabaseUtils = new DatabaseUtils(this);
    }

    /**
     * 저장된 Setting 값 불러들여오기
     * */
    public void init() {
        getSupportActionBar().setBackgroundDrawable(ContextUtils.getDrawable(this, R.drawable.actionbar_gradient));
        // Defaults used when nothing is stored: start weekday index 0, standard time 1,
        // notification 1, dictionary 0, remaining time 2, focus and break alarm 0.
        startDateOfWeek = SessionUtils.getInt(this, CodeDefinition.START_DATE_OF_WEEK, 0);
        standardTime = SessionUtils.getInt(this, CodeDefinition.STANDARD_TIME, 1);
        focusStart = SessionUtils.getInt(this, CodeDefinition.NOTIFICATION, 1);
        dictionary = SessionUtils.getInt(this, CodeDefinition.DICTIONARY, 0);
        remainingTime = SessionUtils.getInt(this, CodeDefinition.REMAINING_TIME, 2);
        focusAlarm = SessionUtils.getInt(this, CodeDefinition.FOCUS_ALARM, 0);
        breakAlarm = SessionUtils.getInt(this, CodeDefinition.BREAK_ALARM, 0);
        version = "0.0";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName; //this is the same as the one in the manifest.
        } catch (Exception e) {
            e.printStackTrace();
        }

        dateOfWeekView = (TextView) findViewById(R.id.settings_weekday);
        notificationView = (TextView) findViewById(R.id.settings_notification);
        standardTimeView = (TextView) findViewById(R.id.settings_standard_time);
        dictionaryView = (TextView) findViewById(R.id.settings_dictionary);
        settingsRemainingTime = (TextView) findViewById(R.id.settings_remaining_time);
        focusAlarmView = (TextView) findViewById(R.id.settings_focus_alarm);
        breakAlarmView = (TextView) findViewById(R.id.settings_break_alarm);

        // Each stored index is used directly; for example a saved remaining time of 2 shows
        // SettingUtils.remainingTimeText[2].
        dateOfWeekView.setText(SettingUtils.dateOfWeek[startDateOfWeek]);
        standardTimeView.setText(SettingUtils.standardTimeText[standardTime]);
        notificationView.setText(SettingUtils.notification[focusStart]);
        dictionaryView.setText(SettingUtils.dictionary[dictionary]);
        settingsRemainingTime.setText(SettingUtils.remainingTimeText[remainingTime]);
        focusAlarmView.setText(SettingUtils.focusAlarm[focusAlarm]);
        breakAlarmView.setText(SettingUtils.breakAlarm[breakAlarm]);

        findViewById(R.id.layout_settings_weekday).setOnClickListener(this);
        findViewById(R.id.layout_settings_standard_time).setOnClickListener(this);
        findViewById(R.id.layout_settings_notification).setOnClickListener(this);
        findViewById(R.id.layout_settings_dictionary).setOnClickListener(this);
        findViewById(R.id.layout_settings_focus_alarm).setOnClickListener(this);
        findViewById(R.id.layout_settings_break_alarm).setOnClickListener(this);
        findViewById(R.id.layout_settings_remaining_time).setOnClickListener(this);
        findViewById(R.id.layout_settings_contact).setOnClickListener(this);
        findViewById(R.id.layout_settings_about).setOnClickListener(this);
        findViewById(R.id.layout_settings_time_test).setOnClickListener(this);
        findViewById(R.id.layout_settings_dummy_data).setOnClickListener(this);
        // The backup and restore row is handled by a DataListener rather than this activity's
        // onClick, so onClick never sees that view.
        findViewById(R.id.layout_settings_backup_restore).setOnClickListener(new DataListener(this));
    }

    @Override
    public void onClick(View v) {

        // Opens a chooser for an email app with a plain-text message prefilled with the version
        // name read in init and the suffix (Adr).
        if (v.getId() == R.id.layout_settings_contact) {
            Intent it = new Intent(Intent.ACTION_SEND);
            it.setType("text/plain");
            it.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
            it.putExtra(Intent.EXTRA_TEXT, "Version : " + version + "(Adr)");
            startActivity(Intent.createChooser(it, "Choose Email Client"));
        } else if (v.getId() == R.id.layout_settings_about) {
            Intent intent = new Intent(this, AboutActivity.class);
            // Request 1008: AboutActivity returns RESULT_OK only after five taps on its version
            // text.
            startActivityForResult(intent, 1008);
        } else if (v.getId() == R.id.layout_settings_time_test) {
            TestUtils.sleepTest(SettingActivity.this);
        } else if (v.getId() == R.id.layout_settings_dummy_data) {
            Toast.makeText(SettingActivity.this, "더미 데이터가 생성중입니다.", Toast.LENGTH_SHORT).show();
            TestUtils.dummyData(SettingActivity.this);
            // Generated data changes what the main screen shows, so MAIN_REFRESH is set for the
            // caller.
            resultIntent.putExtra(CodeDefinition.MAIN_REFRESH, true);
            Toast.makeText(SettingActivity.this, "더미 데이터가 생성되었습니다.", Toast.LENGTH_SHORT).show();
        } else {
            // Defaults for a row matching none of the branches below: an empty list under request
            // code 1000, which onActivityResult has no case for.
            String[] list = new String[0];
            int code = 1000;
            String title = getString(R.string.settings);
            int position = 0;
            Intent intent = new Intent(this, SettingDetailActivity.class);
            ArrayList<String> sendData = new ArrayList<>();

            if (v.getId() == R.id.layout_settings_weekday) {
                // getResToString turns these SettingUtils arrays into a String array, while
                // remainingTimeText and standardTimeText are already String arrays and are sent as
                // they are.
                list = SettingUtils.getResToString(SettingUtils.dateOfWeek, this);
                title = getString(R.string.start_weekday);
                code = 1001;
                position = startDateOfWeek;
            } else if (v.getId() == R.id.layout_settings_notification) {
                list = SettingUtils.getResToString(SettingUtils.notification, this);
                position = focusStart;
                title = getString(R.string.notification);
                code = 1002;
            } else if (v.getId() == R.id.layout_settings_focus_alarm) {
                list = SettingUtils.getResToString(SettingUtils.focusAlarm, this);
                title = getString(R.string.focus_alarm_title);
                code = 1003;
                position = focusAlarm;
            } else if (v.getId() == R.id.layout_settings_break_alarm) {
                list = SettingUtils.getResToString(SettingUtils.breakAlarm, this);
                position = breakAlarm;
                title = getString(R.string.setting_alarm_break);
                code = 1004;
                // In this method the break alarm list is the one flagged with isAlarm for the
                // detail screen.
                intent.putExtra("isAlarm", true);
            } else if (v.getId() == R.id.layout_settings_remaining_time) {
                list = SettingUtils.remainingTimeText;
                title = getString(R.string.today_remaining_time);
                code = 1005;
                position = remainingTime;
            } else if (v.getId() == R.id.layout_settings_dictionary) {
                list = SettingUtils.getResToString(SettingUtils.dictionary, this);
                title = getString(R.string.dictionary);
                code = 1006;
                position = dictionary;
            } else if (v.getId() == R.id.layout_settings_standard_time) {
                list = SettingUtils.standardTimeText;
                title = getString(R.string.standard_time);
                code = 1007;
                position = standardTime;
            }

            // Copies the array into an ArrayList because putStringArrayListExtra needs one.
            for (String item : list) {
                sendData.add(item);
            }

            intent.putStringArrayListExtra("list", sendData);
            intent.putExtra("title", title);
            // check_position lets the detail screen mark the current choice; it comes back under
            // the same key and the request code picks which setting it updates.
            intent.putExtra("check_position", position);
            startActivityForResult(intent, code);
        }
    }

    /*
    * 뒤로가기 액션 --> 변경된 정보 전송(Refresh)
    * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // resultIntent is set as the result before the default back handling finishes the
        // activity, so the accumulated refresh flag reaches the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK, resultIntent);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Notification index to restore if the camera permission is refused; set by
     * checkCameraPermission.
     */
    private int notificationBeforeCheckPosition;

    /**
     * 카메라 권한 요청
     */
    public void checkCameraPermission(int beforePosition) {

        // The previous position is kept so a denied request can restore it.
        notificationBeforeCheckPosition = beforePosition;
        // When the permission is already granted nothing is requested, no permission callback
        // follows and the saved position stays unused.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, CodeDefinition.MY_PERMISSIONS_REQUEST_CAMERA);
        }
    }

    /*
    * requestCode : 1000번대, 1000 --> 아무일없음, 1001 --> 시작하는 요일, 1002 --> 알림 설정
    *               1003 --> 집중 종료시 알림, 1004 --> 휴식 종료시 알림, 1005 --> 오늘 남은시간 표시, 1006 --> 기본 사전, 1007 --> 기준 시간
    *               1008 --> 개발자 모드 표시, 1009 --> 메인 새로고침
    * resultCode : 액티비티의 리절트 코드 (RESULT_OK, RESULT_CANCEL)
    * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results change nothing; a missing data intent counts as index 0.
        if (RESULT_OK == resultCode) {
            int checkPosition = 0;
            if (data != null) {
                checkPosition = data.getIntExtra("check_position", 0);
            }
            switch (requestCode) {
                case 1001:
                    startDateOfWeek = checkPosition;
                    dateOfWeekView.setText(SettingUtils.dateOfWeek[checkPosition]);
                    SessionUtils.putInt(this, CodeDefinition.START_DATE_OF_WEEK, checkPosition);
                    resultIntent.putExtra(CodeDefinition.MAIN_REFRESH, true);
                    break;
                case 1002:
                    focusStart = checkPosition;
                    notificationView.setText(SettingUtils.notification[checkPosition]);
                    SessionUtils.putInt(this, CodeDefinition.NOTIFICATION, checkPosition);
                    // Previews the new notification choice: index 1 vibrates, index 2 plays the
                    // start sound, other indexes do nothing.
                    if (checkPosition == 1) {
                        DeviceControl.getInstance().vibrate(400);
                    } else if (checkPosition == 2) {
                        DeviceControl.getInstance().startSoundEffect();
                    }
                    break;
                case 1003:
                    focusAlarm = checkPosition;
                    focusAlarmView.setText(SettingUtils.focusAlarm[checkPosition]);
                    SessionUtils.putInt(this, CodeDefinition.FOCUS_ALARM, checkPosition);

                    // The alarm lists map their indexes differently from the notification list:
                    // here index 0 vibrates and index 1 plays the accomplish sound.
                    if (checkPosition == 0) {
                        DeviceControl.getInstance().vibrate(400);
                    } else if (checkPosition == 1) {
                        DeviceControl.getInstance().accomplishSoundEffect();
                    }
                    break;
                case 1004:
                    breakAlarm = checkPosition;
                    breakAlarmView.setText(SettingUtils.breakAlarm[checkPosition]);
                    SessionUtils.putInt(this, CodeDefinition.BREAK_ALARM, checkPosition);
                    // Same mapping as the focus alarm, with the break sound for index 1.
                    if (checkPosition == 0) {
                        DeviceControl.getInstance().vibrate(400);
                    } else if (checkPosition == 1) {
                        DeviceControl.getInstance().breakSoundEffect();
                    }
                    break;
                case 1005:
                    remainingTime = checkPosition;
                    settingsRemainingTime.setText(SettingUtils.remainingTimeText[checkPosition]);
                    SessionUtils.putInt(this, CodeDefinition.REMAINING_TIME, checkPosition);
                    break;
                case 1006:
                    dictionary = checkPosition;
                    dictionaryView.setText(SettingUtils.dictionary[checkPosition]);
                    SessionUtils.putInt(this, CodeDefinition.DICTIONARY, checkPosition);
                    break;
                case 1007:
                    standardTime = checkPosition;
                    standardTimeView.setText(SettingUtils.standardTimeText[checkPosition]);
                    SessionUtils.putInt(this, CodeDefinition.STANDARD_TIME, checkPosition);
                    // The field is updated before execute because doInBackground reads
                    // standardTime; for example index 2 makes it call updateStandardTime with
                    // SettingUtils.standardTime[2].
                    new UpdateProgress().execute();
                    // The stored standard time changed, so the main screen is asked to refresh.
                    resultIntent.putExtra(CodeDefinition.MAIN_REFRESH, true);
                    break;
                case 1008:
                    // Request 1008 comes back OK only from the About screen's fifth version tap,
                    // so this is how the developer layout becomes visible.
                    findViewById(R.id.development_layout).setVisibility(View.VISIBLE);
                    break;
                case 1009:
                    // Request 1009 just asks the caller to refresh the main screen.
                    resultIntent.putExtra(CodeDefinition.MAIN_REFRESH, true);
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Other request codes fall through without action.
            case CodeDefinition.MY_PERMISSIONS_REQUEST_CAMERA: {
                // 권한이 거부되면 이전 알림 설정으로 되돌림
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // An empty grantResults array means the request was interrupted and is treated
                    // like a denial; label, stored value and field are all reset so they stay
                    // consistent.
                    notificationView.setText(SettingUtils.notification[notificationBeforeCheckPosition]);
                    SessionUtils.putInt(this, CodeDefinition.NOTIFICATION, notificationBeforeCheckPosition);
                    focusStart = notificationBeforeCheckPosition;
                }
                return;
            }
        }
    }

    /**
     * Runs the database update for a new standard time off the UI thread while a spinner dialog is
     * shown.
     */
    private class UpdateProgress extends AsyncTask<Void, Void, Void> {
        /**
         * Built with the activity as context when the task object is created on the UI thread in
         * onActivityResult.
         */
        ProgressDialog asyncDialog = new ProgressDialog(SettingActivity.this);

        @Override
        protected void onPreExecute() {
            asyncDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            asyncDialog.setMessage(getString(R.string.data_update));
            asyncDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Translates the stored index into the standard time value from
            // SettingUtils.standardTime before writing it to the database.
            mDatabaseUtils.updateStandardTime(SettingUtils.standardTime[standardTime]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A destroyed activity's dialog has left the window and can't be dismissed.
            if (!isDestroyed()) {
                asyncDialog.dismiss();
            }
            super.onPostExecute(result);
        }
    }
}

/*
 * Runs the main screen of a focus timer. The top pager shows one MainFragment per theme from the
 * database, a sliding-down panel holds three day pages, and the header shows either the time since
 * the last focus or a countdown. A handler given to SensorControl gets a FOCUSING message, opens
 * ResultActivity for the current page's theme, and on return refreshes the records and the header.
 * One background thread checks for a day change every 10 seconds, and one of two header threads
 * rewrites a text view every 250 ms. All three loops stop once the sensor control's running flag
 * turns false in onDestroy.
 */
package com.dalvedor.focustimer.view.main;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.control.DeviceControl;
import com.dalvedor.focustimer.control.SensorControl;
import com.dalvedor.focustimer.database.DatabaseUtils;
import com.dalvedor.focustimer.domain.Alarm;
import com.dalvedor.focustimer.domain.Theme;
import com.dalvedor.focustimer.utils.CodeDefinition;
import com.dalvedor.focustimer.utils.ContextUtils;
import com.dalvedor.focustimer.utils.DateUtils;
import com.dalvedor.focustimer.utils.SessionUtils;
import com.dalvedor.focustimer.utils.SettingUtils;
import com.dalvedor.focustimer.utils.StateUtils;
import com.dalvedor.focustimer.view.adapter.MainSubPagerAdapter;
import com.dalvedor.focustimer.view.adapter.MainTabPagerAdapter;
import com.dalvedor.focustimer.view.common.BaseActivity;
import com.dalvedor.focustimer.view.common.BaseFragment;
import com.dalvedor.focustimer.view.common.MainViewPager;
import com.dalvedor.focustimer.view.common.PagerPoint;
import com.dalvedor.focustimer.view.common.SlidingDownPanelLayout;
import com.dalvedor.focustimer.view.popup.AlarmPopup;
import com.dalvedor.focustimer.view.popup.TimerPopup;
import com.dalvedor.focustimer.view.setting.SettingActivity;
import com.dalvedor.focustimer.view.theme.ThemeActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class MainActivity extends BaseActivity {

    SensorManager mSensorManager;
    SensorControl mSensorControl;

    List<BaseFragment> mFragments;
    MainViewPager mViewPager;

    /**
     * References to the current header thread objects, kept so mainTimerStart can clear the old
     * one's flag before starting its replacement; at most one of the two is started per call.
     */
    RemainingTimeThread remainingTimeThread;
    LastFocusThread lastFocusThread;
    /**
     * The adapter is built over the same mFragments list that makeThemeFragment clears and
     * refills, so the list instance must never be replaced, only changed in place.
     */
    MainTabPagerAdapter mAdapter;
    DatabaseUtils mDatabaseUtils;
    LinearLayout mOvalContainer;
    LinearLayout subOvalContainer;
    /**
     * Themes in database order; index i matches fragment i and pager page i, which mSensorHandler
     * relies on to find the theme id of the current page.
     */
    List<Theme> mTheme;
    SlidingDownPanelLayout slidingLayout;
    BroadcastReceiver mScreenOnOffReceiver;
    DateTime updateDateTime;

    /**
     * Chooses the header display: 0 shows time elapsed since the last focus, any other value shows
     * a countdown; read from MAIN_TIMER in initHeader and again after the timer popup.
     */
    int mainTimer;

    int alarmTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initControl must run before init, because the sensor handler and listener it sets up are
        // used by the threads that init starts, whose loops check mSensorControl.isRunning().
        initControl();
        init();
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName("MainActivity"));
        // Marks focusing as possible while this screen is active; onResume sets it again and
        // onPause clears it.
        StateUtils.getInstance().setPossibleFocusing(true);
    }

    void initControl() {
        // Registers the sensor listener here, and onResume registers it again; onPause is the
        // matching unregister.
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensorControl = SensorControl.getInstance(mSensorHandler, this);
        mSensorControl.registerListener(mSensorManager);

        // -1 marks the old key as absent, so the move runs only when it exists; only 0 and 1 are
        // copied, and the old key is removed in every case so this block runs at most once.
        int vib = SessionUtils.getInt(this, CodeDefinition.VIBRATE, -1);
        if (vib != -1) {
            // move the old VIBRATE setting to NOTIFICATION
            if(vib==0){
                SessionUtils.putInt(this, CodeDefinition.NOTIFICATION, 0);
            }else if(vib==1){
                SessionUtils.putInt(this, CodeDefinition.NOTIFICATION,1);
            }
            SessionUtils.remove(this, CodeDefinition.VIBRATE);
        }

        // The flag is written before the swap, so the swap happens once per install: a stored 0
        // becomes 1 and 1 becomes 0, while a missing value (-1) or any other number is left as is.
        boolean notiMigrate2 = SessionUtils.getBoolean(this, CodeDefinition.NOTIFICATION_MIGRATION_2, false);
        if (!notiMigrate2) {
            // swap the NOTIFICATION values 0 and 1 once
            SessionUtils.putBoolean(this, CodeDefinition.NOTIFICATION_MIGRATION_2, true);
            int notification = SessionUtils.getInt(this, CodeDefinition.NOTIFICATION, -1);
            if (notification == 0) {
                SessionUtils.putInt(this, CodeDefinition.NOTIFICATION, 1);
            } else if (notification == 1) {
                SessionUtils.putInt(this, CodeDefinition.NOTIFICATION, 0);
            }
        }

        // The flag is saved before the dialog is shown, so the dialog appears only on the first
        // launch, whichever button is pressed or if it is dismissed.
        boolean proAdv = SessionUtils.getBoolean(this, CodeDefinition.PRO_ADVERTISEMENT, false);
        if (!proAdv) {
            SessionUtils.putBoolean(this, CodeDefinition.PRO_ADVERTISEMENT, true);
            AlertDialog.Builder alertDlg;
            alertDlg = new AlertDialog.Builder(this);
            alertDlg.setMessage(getString(R.string.pro_adv_message));
            alertDlg.setPositiveButton(getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Opens a store listing in whatever app handles ACTION_VIEW for that
                            // URI.
                            Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.dalvedor.focustimerpro"));
                            startActivity(i);
                        }
                    });
            alertDlg.setNegativeButton(getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = alertDlg.create();
            alert.show();
        }
    }

    /**
     * Initialize the components of the Activity.
     */
    @SuppressWarnings("ConstantConditions")
    public void init() {
        // Order matters: the adapter must exist before makeThemeFragment calls
        // notifyDataSetChanged, and makeThemeFragment must fill mTheme before initFooter sizes the
        // dots from mTheme.size().
        ContextUtils.setStatusColor(getBaseContext(), getWindow(), R.color.jadeblue);
        mFragments = new ArrayList<BaseFragment>();
        mDatabaseUtils = new DatabaseUtils(this);

        mViewPager = (MainViewPager) findViewById(R.id.main_viewpager);
        mViewPager.setPagingEnabled();
        // Keeps up to seven pages on each side of the current one alive, so swiping between themes
        // does not rebuild their fragments.
        mViewPager.setOffscreenPageLimit(7);
        mAdapter = new MainTabPagerAdapter(getSupportFragmentManager(), this, mFragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Saves the selected page so the next launch can reopen it through
                // LAST_SELECTED_THEME below.
                PagerPoint.changeOvalState(mOvalContainer, position);
                SessionUtils.putInt(getBaseContext(), CodeDefinition.LAST_SELECTED_THEME, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        // Records the moment of this load, so UpdateTimeThread treats today's records as current
        // and does not refresh them again today.
        DeviceControl.getInstance().setUpdateDateTime(new DateTime());

        makeThemeFragment();
        initHeader();
        initMainSub();
        initFooter();

        int lastSelected = SessionUtils.getInt(getBaseContext(), CodeDefinition.LAST_SELECTED_THEME, 0);
        // ViewPager keeps the index inside its page range, so a saved position beyond the current
        // theme count lands on the last page.
        mViewPager.setCurrentItem(lastSelected);
        // Runs until mSensorControl stops running; it is started once per onCreate.
        new Thread(new UpdateTimeThread()).start();
    }

    /**
     * Builds a fresh adapter for the three day pages on every call, which is how the panel reloads
     * its records after a result, a settings return or a day change.
     */
    public void initMainSub() {
        slidingLayout = (SlidingDownPanelLayout) findViewById(R.id.sliding_layout);
        slidingLayout.setParallaxDistance(500);
        slidingLayout.setSwipeEnabled(true);
        View subContainer = findViewById(R.id.sub_container);
        subOvalContainer = (LinearLayout) subContainer.findViewById(R.id.sub_oval_container);
        ViewPager subViewPager = (ViewPager) subContainer.findViewById(R.id.sub_viewpager);
        MainSubPagerAdapter subPagerAdapter = new MainSubPagerAdapter(getSupportFragmentManager(), this);
        // With three pages and a limit of 2, all three day pages stay loaded while the user is on
        // any one of them.
        subViewPager.setOffscreenPageLimit(2);


        subViewPager.setAdapter(subPagerAdapter);
        // initMainSub runs again on each return and day change, so the earlier listener goes.
        subViewPager.clearOnPageChangeListeners();
        subViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                PagerPoint.changeOvalState(subOvalContainer, position);

                // Positions 0, 1 and 2 stand for two days ago, yesterday and today; each selection
                // sends one screen-view hit under that name.
                if (position == 0) {
                    mTracker.setScreenName("Two Days ago Sub view");
                } else if (position == 1) {
                    mTracker.setScreenName("Yesterday Sub view");
                } else if (position == 2) {
                    mTracker.setScreenName("Today Sub view");
                }
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Three dots with the last one lit, matching the pager, which opens on today (index 2).
        PagerPoint.setOvalContainer(subOvalContainer, 3, this);
        PagerPoint.changeOvalState(subOvalContainer, 2);

        subViewPager.setCurrentItem(2);
        slidingLayout.setPanelSlideListener(new SlidingDownPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // The dim view's alpha follows the slide offset, so half-open gives 0.5; an offset
                // of 0 changes nothing, and onPanelClosed hides the view.
                if (slideOffset > 0) {
                    findViewById(R.id.dim_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.dim_view).setAlpha(slideOffset);
                }
            }

            @Override
            public void onPanelOpened(View panel) {
            }

            @Override
            public void onPanelClosed(View panel) {
                findViewById(R.id.dim_view).setVisibility(View.GONE);
            }
        });
    }

    public void closeSlidingLayout() {
        // Closes only an open panel; called before leaving the screen or when the dim view is
        // tapped.
        if (slidingLayout.isOpen()) {
            slidingLayout.closePane();
        }
    }

    /**
     * 알람 버튼, 빨간색 표시 toast, 메인 타이머
     */
    public void initHeader() {
        // 메인 타이머 해당 팝업
        mainTimer = SessionUtils.getInt(this, CodeDefinition.MAIN_TIMER, 0);
        // Starts the header thread that matches mainTimer; this needs the last_focus_datetime view
        // to exist, so it runs after setContentView.
        mainTimerStart();

        //알람 저장
        initAlarm();

        //red tab
        View redContainer = findViewById(R.id.layout_main_redtoast);
        // The red notice stays visible until the user closes it once; red_close saves RED_CHECKED
        // so later launches keep it hidden.
        if (SessionUtils.getBoolean(this, CodeDefinition.RED_CHECKED, false)) {
            redContainer.setVisibility(View.GONE);
        } else {
            redContainer.setVisibility(View.VISIBLE);
        }

        // All four header views send their clicks to this activity's onClick.
        findViewById(R.id.red_close).setOnClickListener(this);
        findViewById(R.id.layout_main_timer).setOnClickListener(this);
        findViewById(R.id.alarm_focus_popup_button).setOnClickListener(this);
        findViewById(R.id.alarm_break_popup_button).setOnClickListener(this);

    }

    /**
     * Clears both alarm buttons, then marks a button selected if any of its alarms has a count
     * above 0; an empty list leaves it unselected. Also called through mAlarmHandler after an
     * alarm popup.
     */
    public void initAlarm() {
        List<Alarm> alarmsFocus = SettingUtils.getAlarmFocusTime(this);
        List<Alarm> alarmsBreak = SettingUtils.getAlarmBreakTime(this);

        findViewById(R.id.alarm_focus_popup_button).setSelected(false);
        findViewById(R.id.alarm_break_popup_button).setSelected(false);

        //Alarm Set 표시
        for (Alarm alarm : alarmsFocus) {
            if (alarm.getCount() > 0) {
                findViewById(R.id.alarm_focus_popup_button).setSelected(true);
            }
        }
        for (Alarm alarm : alarmsBreak) {
            if (alarm.getCount() > 0) {
                findViewById(R.id.alarm_break_popup_button).setSelected(true);
            }
        }
    }

    /**
     * Footer ( Dots ( oval Container ), setting button, menu button)
     */
    public void initFooter() {
        ImageView settingButton = (ImageView) findViewById(R.id.setting_button);
        ImageView menuButton = (ImageView) findViewById(R.id.menu_button);
        mOvalContainer = (LinearLayout) findViewById(R.id.oval_container);
        settingButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        // One dot per theme, so mTheme must already be loaded; the first dot starts lit, and
        // restoring the saved page then updates it through onPageSelected.
        PagerPoint.setOvalContainer(mOvalContainer, mTheme.size(), this, false);
        PagerPoint.changeOvalState(mOvalContainer, 0);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the panel is closed before going to another screen so it is not
        // left open on return.
        switch (v.getId()) {
            /** Dim View */
            case R.id.dim_view:
                closeSlidingLayout();
                break;

            /** Main Header */
            case R.id.setting_button: {
                closeSlidingLayout();

                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                // The result comes back in onActivityResult under REQUEST_SETTING.
                startActivityForResult(intent, CodeDefinition.REQUEST_SETTING);
                break;
            }
            case R.id.menu_button:
                closeSlidingLayout();

                Intent intent = new Intent(MainActivity.this, ThemeActivity.class);
                startActivityForResult(intent, CodeDefinition.REQUEST_THEME);
                break;

            /** Main Timer  */
            case R.id.layout_main_timer:
                // The popup reports back through timerPopupHandler, where any message other than
                // -1 reloads MAIN_TIMER and restarts the header thread.
                TimerPopup timerPopup = new TimerPopup(this, timerPopupHandler);
                timerPopup.show();
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Main Header")
                        .setAction("Timer Setting")
                        .build());
                break;

            /** Focus Time Alarm */
            case R.id.alarm_focus_popup_button:
                // The last argument is false for the focus alarm and true for the break alarm;
                // both use mAlarmHandler, whose message 1 refreshes the button states.
                AlarmPopup alarmPopup = new AlarmPopup(this, mAlarmHandler, false);
                alarmPopup.show();
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Main Header")
                        .setAction("Alarm Setting")
                        .build());
                break;

            /** Break Time Alarm */
            case R.id.alarm_break_popup_button:
                AlarmPopup alarmPopup1 = new AlarmPopup(this, mAlarmHandler, true);
                alarmPopup1.show();
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Main Header")
                        .setAction("BrAlarm Setting")
                        .build());
                break;

            /** Red Check */
            case R.id.red_close:
                // Hides the notice now and saves the choice so initHeader hides it on later
                // launches.
                findViewById(R.id.layout_main_redtoast).setVisibility(View.GONE);
                SessionUtils.putBoolean(getBaseContext(), CodeDefinition.RED_CHECKED, true);
                break;

            default:
                break;
        }
    }

    /**
     * Reloads the themes and rebuilds one MainFragment per theme, passing the theme id as an
     * argument, inside the list shared with the adapter; an empty theme list leaves the pager with
     * no pages.
     */
    public void makeThemeFragment() {
        mTheme = mDatabaseUtils.selectThemeList();
        mFragments.clear();

        for (Theme theme : mTheme) {
            MainFragment fragment = new MainFragment();
            Bundle bundle = new Bundle();
            bundle.putLong(CodeDefinition.THEME_ID, theme.getId());
            fragment.setArguments(bundle);
            mFragments.add(fragment);
        }
        // Resets the last update time, since fresh fragments load today's data and
        // UpdateTimeThread need not refresh again today.
        DeviceControl.getInstance().setUpdateDateTime(new DateTime());

        mAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CodeDefinition.REQUEST_SETTING) {

            // Rebuilds the fragments only when MAIN_REFRESH is present and true, then redraws the
            // dots for the possibly changed theme count, lighting the current page.
            if (data.hasExtra(CodeDefinition.MAIN_REFRESH)) {
                if (data.getBooleanExtra(CodeDefinition.MAIN_REFRESH, false)) {

                    makeThemeFragment();
                    PagerPoint.setOvalContainer(mOvalContainer, mTheme.size(), this, false);
                    PagerPoint.changeOvalState(mOvalContainer, mViewPager.getCurrentItem());

                }
            }
            // Runs after every settings return, refresh or not, so the day pages are rebuilt and
            // the header thread restarts with the current mainTimer value.
            initMainSub();
            mainTimerStart();

        } else if (requestCode == CodeDefinition.REQUEST_THEME) {
            if (data.hasExtra(CodeDefinition.MAIN_REFRESH)) {
                if (data.getBooleanExtra(CodeDefinition.MAIN_REFRESH, false)) {
                    makeThemeFragment();
                    PagerPoint.setOvalContainer(mOvalContainer, mTheme.size(), this, false);
                    PagerPoint.changeOvalState(mOvalContainer, mViewPager.getCurrentItem());

                }
            }
            // Jumps to the page chosen in the theme screen without a scroll animation. The chart
            // button sends -1, which has no page here, so it just returns to the main screen.
            if (data.hasExtra("click_position")) {
                int position = data.getIntExtra("click_position", 0);
                if (position >= 0) {
                    changeTab(position);
                }
            }
        } else if (requestCode == CodeDefinition.REQUEST_RESULT) {
            // After a focus result, only the current page's records for today are refreshed, the
            // day pages are rebuilt, and the header thread restarts so it reads the saved last
            // focus time again.
            mAdapter.refreshTodayRecords(mViewPager.getCurrentItem());
            initMainSub();
            mainTimerStart();
        } else if (requestCode == CodeDefinition.REQUEST_HISTORY) {
            // The history screen only needs the records and day pages refreshed; the header thread
            // keeps running.
            mAdapter.refreshTodayRecords(mViewPager.getCurrentItem());
            initMainSub();
        }
    }

    /**
     * Lights the dot directly and jumps without animation; the page change listener then also
     * saves the new position.
     */
    public void changeTab(int tab) {
        PagerPoint.changeOvalState(mOvalContainer, tab);
        mViewPager.setCurrentItem(tab, false);
    }

    /**
     * status of Activity
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the instance again with this activity's handler and registers the listener that
        // onPause removed.
        mSensorControl = SensorControl.getInstance(mSensorHandler, this);
        mSensorControl.registerListener(mSensorManager);
        StateUtils.getInstance().setPossibleFocusing(true);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Removes the sensor listener while the screen is hidden, and marks focusing as not
        // possible until onResume.
        mSensorControl.unregisterListener(mSensorManager);
        StateUtils.getInstance().setPossibleFocusing(false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the running flag is what ends the UpdateTimeThread loop and any header thread
        // loop.
        mSensorControl.setRunning(false);
    }

    /**
     * check onBackKey Event at MainActivity
     *
     * @param keycode
     * @param event
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // The back key opens a confirm dialog: yes moves the task to the background and ends the
        // process, no just closes the dialog.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder alertDlg;
            alertDlg = new AlertDialog.Builder(this);
            alertDlg.setMessage(getString(R.string.exit_message));
            alertDlg.setPositiveButton(getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            moveTaskToBack(true);
                            System.exit(0);
                        }
                    });
            alertDlg.setNegativeButton(getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = alertDlg.create();
            alert.show();
        }
        // Returns false for every key, the back key included.
        return false;
    }


    /**
     * Every 10 seconds, once the hour reaches the configured start-of-day hour and the saved
     * update date differs from today's date, refreshes the records on the UI thread. The date is
     * saved only when no focus session is running, so during a session the check repeats on each
     * tick until the session ends, and then the refresh happens once for that day.
     */
    class UpdateTimeThread implements Runnable {
        @Override
        public void run() {
            while (mSensorControl.isRunning()) {
                // The standard hour is read from settings on every pass, so a changed setting
                // applies without restarting the thread; index 1 is the default.
                int standardTime = SettingUtils.standardTime[SessionUtils.getInt(getBaseContext(), CodeDefinition.STANDARD_TIME, 1)];
                final DateTime now = new DateTime();
                if (now.getHourOfDay() >= standardTime) {
                    // Dates are compared as yyyy-MM-dd strings, so only a change of calendar date
                    // counts, not the time of day.
                    if (!DeviceControl.getInstance().getUpdateDateTime().toString("yyyy-MM-dd").equals(now.toString("yyyy-MM-dd"))) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Fetched with a null handler, so the instance keeps its handler.
                                SensorControl sensorControl = SensorControl.getInstance(null, getBaseContext());
                                if (!sensorControl.isFocusing()) {
                                    mAdapter.refreshRecordsStart();
                                    initMainSub();
                                    DeviceControl.getInstance().setUpdateDateTime(now);
                                }
                            }
                        });
                    }
                }

                try {
                    Thread.sleep(10000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Counts down to the configured hour and writes the remaining time with the "left" label every
     * 250 ms, until its flag is cleared by mainTimerStart or the sensor control stops running.
     */
    class RemainingTimeThread implements Runnable {
        boolean flag = true;
        long finishTime;
        int remainingTime;
        int hour;


        @Override
        public void run() {
            // Index into SettingUtils.remainingTime, defaulting to 2; the hour is read once, so a
            // changed setting needs a new thread, which mainTimerStart creates.
            remainingTime = SessionUtils.getInt(getBaseContext(), CodeDefinition.REMAINING_TIME, 2);
            hour = SettingUtils.remainingTime[remainingTime];
            while (flag && mSensorControl.isRunning()) {
                DateTime time = new DateTime();
                // The target is hour:00 tomorrow when hour is below 22 and has come today,
                // otherwise today. For example, hour 2 at 23:30 gives 02:00 the next day, so 9000
                // seconds are shown, and at 01:00 it gives 02:00 the same day.
                if (hour < 22 && time.getHourOfDay() >= hour) {
                    time = time.plusDays(1);
                }
                // The target is rebuilt on every pass, so after midnight or after the target hour
                // passes it moves to the next matching hour:00 without restarting the thread.
                finishTime = new DateTime(time.getYear(), time.getMonthOfYear(), time.getDayOfMonth(), hour, 0).getMillis();
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Date nowDate = new Date();
                            // Whole seconds left, with the fraction dropped by integer division;
                            // for example 9000500 ms gives 9000.
                            long remaining = (finishTime - nowDate.getTime()) / 1000;
                            TextView lastFocusTextView = (TextView) findViewById(R.id.last_focus_datetime);
                            lastFocusTextView.setText(DateUtils.getRecordsTime(getBaseContext(), remaining) + " " + getString(R.string.left));
                        }
                    });
                    Thread.sleep(250);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the time since the last focus with the "ago" label, but only if that focus falls on
     * the same day under the start-of-day hour. Otherwise it returns at once and leaves the text
     * mainTimerStart set. When the loop ends, the text goes back to the no-last-focus message.
     */
    class LastFocusThread implements Runnable {

        boolean flag = true;
        long lastFocusTime;

        @Override
        public void run() {
            // The last focus time is read once per thread; a stored 0 means none, and it skips the
            // update loop.
            lastFocusTime = SessionUtils.getLong(getBaseContext(), CodeDefinition.LAST_FOCUS_TIME, 0);
            int standardTime = SettingUtils.standardTime[SessionUtils.getInt(getBaseContext(), CodeDefinition.STANDARD_TIME, 1)];
            DateTime now = new DateTime();
            DateTime last = new DateTime(lastFocusTime);
            if (DateUtils.isSameDay(now, last, standardTime)) {
                while (flag && lastFocusTime > 0 && mSensorControl.isRunning()) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Date nowDate = new Date();
                                // Elapsed whole seconds since the last focus; a focus 90000 ms ago
                                // shows as 90 seconds.
                                long remaining = (nowDate.getTime() - lastFocusTime) / 1000;
                                TextView lastFocusTextView = (TextView) findViewById(R.id.last_focus_datetime);
                                lastFocusTextView.setText(DateUtils.getRecordsTime(getBaseContext(), remaining) + " " + getString(R.string.ago));
                            }
                        });
                        Thread.sleep(250);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView lastFocusTextView = (TextView) findViewById(R.id.last_focus_datetime);
                        lastFocusTextView.setText(getString(R.string.no_last_focus));
                    }
                });
            }
        }
    }

    /**
     * Resets the header text, signals any previous header thread to stop, and starts exactly one
     * new thread chosen by mainTimer. An old thread sees its cleared flag only after its current
     * 250 ms sleep.
     */
    public void mainTimerStart() {
        TextView lastFocusTextView = (TextView) findViewById(R.id.last_focus_datetime);
        lastFocusTextView.setText(getString(R.string.no_last_focus));
        if (lastFocusThread != null) lastFocusThread.flag = false;
        if (remainingTimeThread != null) remainingTimeThread.flag = false;

        if (mainTimer == 0) {
            lastFocusThread = new LastFocusThread();
            new Thread(lastFocusThread).start();
        } else {
            remainingTimeThread = new RemainingTimeThread();
            new Thread(remainingTimeThread).start();
        }
    }

    // For Developers
    public void sensorCode() {
        int running = mSensorControl.isRunning() ? 1 : 0;
        int focusing = mSensorControl.isFocusing() ? 1 : 0;
        int possibleFocusing = StateUtils.getInstance().isPossibleFocusing() ? 1 : 0;
        int faceDown = mSensorControl.isFaceDown() ? 1 : 0;
        int faceUp = mSensorControl.isFaceUp() ? 1 : 0;
        int turning = mSensorControl.isTurning() ? 1 : 0;
        int notification = mSensorControl.hasNotification() ? 1 : 0;
        int close = mSensorControl.isClose() ? 1 : 0;
        int faceDownCount = mSensorControl.getFaceDownCount();

        TextView developmentCodeView = (TextView) findViewById(R.id.development_code);
        String code = "[%d,%d,%d]/[%d,%d,%d]/[%d,%d,%d]";
        developmentCodeView.setText(String.format(code, running, focusing, possibleFocusing, faceDown, faceUp, turning, notification, close, faceDownCount));
    }

    /**
     * All three handlers use the main looper, so messages from the popups and the sensor control
     * run their UI work on the main thread.
     */
    Handler mAlarmHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                initAlarm();
            }
        }
    };

    Handler timerPopupHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // -1 means the popup closed without a change, so the header keeps its current thread.
            if (msg.what != -1) {
                mainTimer = SessionUtils.getInt(getBaseContext(), CodeDefinition.MAIN_TIMER, 0);
                mainTimerStart();
            }
        }
    };

    Handler mSensorHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A FOCUSING message closes the panel and opens the result screen for the theme of the
            // current page, looked up through the shared index between mTheme and the pager; the
            // return is handled under REQUEST_RESULT.
            if (msg.what == CodeDefinition.FOCUSING) {
                closeSlidingLayout();

                Intent intent = new Intent(MainActivity.this, ResultActivity.class);
                intent.putExtra(CodeDefinition.THEME_ID, mTheme.get(mViewPager.getCurrentItem()).getId());
                startActivityForResult(intent, CodeDefinition.REQUEST_RESULT);
            }
        }
    };

}

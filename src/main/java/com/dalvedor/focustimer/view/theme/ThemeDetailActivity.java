/*
 * Edits one theme's name, color and goal time, or creates a theme when no nonzero THEME_ID extra
 * is given. Pressing check saves through updateTheme or makeTheme. isDiff tracks unsaved changes
 * so finishActivity can ask before leaving, and isSave is returned to the caller as "is_edit". For
 * an existing theme a footer shows statistics queried by id and a delete button. The goal time's
 * sign records whether the goal is on, and GoalTimePopup sends a new value back through
 * goalTimeHandler.
 */
package com.dalvedor.focustimer.view.theme;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.database.DatabaseUtils;
import com.dalvedor.focustimer.domain.Day;
import com.dalvedor.focustimer.domain.Theme;
import com.dalvedor.focustimer.utils.CodeDefinition;
import com.dalvedor.focustimer.utils.ContextUtils;
import com.dalvedor.focustimer.utils.DateUtils;
import com.dalvedor.focustimer.utils.SettingUtils;
import com.dalvedor.focustimer.view.common.BaseActivity;
import com.dalvedor.focustimer.view.popup.GoalTimePopup;

import org.joda.time.DateTime;

public class ThemeDetailActivity extends BaseActivity {

    DatabaseUtils mDatabaseUtils;
    EditText mTitleView;
    TextView goalTimeView;
    Theme mTheme;
    long id;
    int order;

    /**
     * True for an existing theme, false when creating; it chooses update versus insert and whether
     * the footer is shown.
     */
    boolean isEdit = true;
    boolean isSave = false;
    /**
     * Unsaved-change flag; finishActivity prompts while it is true, and check or delete clear it.
     */
    boolean isDiff = false;
    /**
     * Mirrors the goal switch; it is read only when saving, to decide whether the stored goal is
     * made negative.
     */
    boolean goalTime = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        id = getIntent().getLongExtra(CodeDefinition.THEME_ID, 0L);

        mDatabaseUtils = new DatabaseUtils(this);

        // A new theme gets the default name, color 0 and the order passed by the list, or 99 if
        // none. isDiff starts true, so leaving without saving prompts.
        if (id == 0L) {
            order = getIntent().getIntExtra("order", 99);
            mTheme = new Theme();
            mTheme.setName(getString(R.string.no_name));
            mTheme.setColorCode(0);
            mTheme.setDisplayOrder(order);
            isEdit = false;
            isDiff = true;
        } else {
            mTheme = mDatabaseUtils.selectTheme(id);
        }

        init();
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName("ThemeDetailActivity"));
    }

    public void init() {
        setContentView(R.layout.activity_theme_detail);

        initActionBar();

        mTitleView = (EditText) findViewById(R.id.name);
        mTitleView.setText(mTheme.getName());
        // The color code indexes colorResource directly, so it must lie within that array.
        mTitleView.setTextColor(
                ContextCompat.getColor(this, SettingUtils.colorResource[mTheme.getColorCode()]));
        initColorCode();
        initFooter();

        // The watcher is added after setText, so loading the stored name does not count as a
        // change.
        mTitleView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isDiff = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Places the cursor after the last character of the name.
        mTitleView.setSelection(mTheme.getName().length());

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mTitleView.getWindowToken(), 0);
    }

    public void initFooter() {
        View footer = findViewById(R.id.layout_footer);
        Switch goalTimeSwitch = (Switch) findViewById(R.id.week_goal_switch);
        goalTimeView = (TextView) findViewById(R.id.goal_time);

        // A goal of zero or less means the goal is off; a negative value is a disabled goal kept
        // for re-enabling. initGoalTime is called directly because the listener is attached only
        // afterwards.
        if (mTheme.getGoalTime() <= 0) {
            goalTimeSwitch.setChecked(false);
            initGoalTime(false);
        } else {
            goalTimeSwitch.setChecked(true);
            initGoalTime(true);
        }

        goalTimeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                initGoalTime(isChecked);
            }
        });
        goalTimeView.setOnClickListener(this);
        // A new theme has no id to query, so its statistics and delete button stay hidden.
        if (!isEdit) {
            footer.setVisibility(View.GONE);
        } else {
            footer.setVisibility(View.VISIBLE);

            Day lastDay = mDatabaseUtils.selectLastDay(id);
            TextView lastFocus = (TextView) findViewById(R.id.last_focus_datetime);
            TextView totalFocusTime = (TextView) findViewById(R.id.total_focus_time);
            TextView totalFocusCount = (TextView) findViewById(R.id.total_focus_count);
            TextView avgFocusTime = (TextView) findViewById(R.id.avg_focus_time);
            Button delete = (Button) findViewById(R.id.delete);
            // With only one theme left, delete is drawn as selected, and a click shows an error
            // instead of deleting.
            if (mDatabaseUtils.selectThemeList().size() <= 1) {
                delete.setSelected(true);
            }

            delete.setOnClickListener(this);

            // A last day with time 0 is treated as no focus session and shows the "nothing" text.
            if (lastDay.getTime() > 0) {
                lastFocus.setText(new DateTime(lastDay.getCreateDatetime()).toString("M" + getString(R.string.month) + " d" + getString(R.string.day) + "(E)"));
            } else {
                lastFocus.setText(getString(R.string.nothing));
            }

            // Totals are treated as seconds. Above 3600 the display is hours and minutes: 4000
            // gives 1 and (4000 - 3600) / 60 = 6. Exactly 3600 falls through to 60 minutes 0
            // seconds, and a total of 0 leaves the text unchanged.
            int totalTime = mDatabaseUtils.totalFocusTimeByTheme(id);
            int totalCount = mDatabaseUtils.totalFocusTimeByCount(id);
            int avgTime = 0;
            if (totalCount > 0) {
                if (totalTime > 3600) {
                    int hour = totalTime / 3600;
                    int min = (totalTime - (hour * 3600)) / 60;
                    totalFocusTime.setText(hour + getString(R.string.hour) + " " + min + getString(R.string.minutes));
                } else {
                    int minute = totalTime / 60;
                    int second = totalTime % 60;

                    if (minute != 0) {
                        totalFocusTime.setText(minute + getString(R.string.minutes) + " " + second + getString(R.string.second));
                    } else if (second > 0) {
                        totalFocusTime.setText(second + getString(R.string.second));
                    }
                }

                totalFocusCount.setText(totalCount + "");
                // Integer division, which is safe because totalCount is positive here. Total 4000
                // over 3 sessions gives 1333, shown as 22 minutes 13 seconds per count.
                avgTime = totalTime / totalCount;
                if (avgTime > 3600) {
                    int hour = avgTime / 3600;
                    int min = (avgTime - (hour * 3600)) / 60;
                    avgFocusTime.setText(hour + getString(R.string.hour) + " " + min + getString(R.string.minutes) + " / " + getString(R.string.count));
                } else {
                    int minute = avgTime / 60;
                    int second = avgTime % 60;

                    if (minute != 0) {
                        avgFocusTime.setText(minute + getString(R.string.minutes) + " " + second + getString(R.string.second) + " / " + getString(R.string.count));
                    } else if (second > 0) {
                        avgFocusTime.setText(second + getString(R.string.second) + " / " + getString(R.string.count));
                    }
                }

                totalFocusCount.setText(totalCount + "");
            }
        }
    }

    private void initGoalTime(boolean isChecked) {
        View goalTimeContainer = findViewById(R.id.goal_time_container);
        if (isChecked) {
            goalTimeContainer.setVisibility(View.VISIBLE);
            goalTime = true;
            // Turning the goal on replaces 0 with a default of 600 and restores a disabled goal's
            // amount, so -900 becomes 900. Turning it off only hides the row; the sign is changed
            // at save time.
            if (mTheme.getGoalTime() == 0) {
                mTheme.setGoalTime(600);
            } else if (mTheme.getGoalTime() < 0) {
                mTheme.setGoalTime(mTheme.getGoalTime() * -1);
            }
            goalTimeView.setText(DateUtils.getRecordsTime(getBaseContext(), mTheme.getGoalTime()));
        } else {
            goalTimeContainer.setVisibility(View.GONE);
            goalTime = false;
        }
    }

    public void initColorCode() {
        final LinearLayout colorLayout = (LinearLayout) findViewById(R.id.color_container);
        // Rebuilds one equally weighted button per colorSelector entry, each tagged with its
        // index. colorResource is indexed with the same value, so it needs at least as many
        // entries.
        colorLayout.removeAllViews();
        for (int i = 0; i < SettingUtils.colorSelector.length; i++) {
            ImageButton colorButton = new ImageButton(this);
            colorButton.setBackground(null);
            colorButton.setImageDrawable(ContextUtils.getDrawable(this, SettingUtils.colorSelector[i]));

            LinearLayout.LayoutParams params = new TableRow.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            colorButton.setLayoutParams(params);
            colorButton.setTag(i);
            colorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deselects every button, selects the clicked one, stores its index as the
                    // color code, recolors the title and marks the theme changed.
                    int position = (int) v.getTag();
                    for (int i = 0; i < colorLayout.getChildCount(); i++) {
                        colorLayout.getChildAt(i).setSelected(false);
                    }

                    v.setSelected(true);
                    mTheme.setColorCode(position);
                    isDiff = true;

                    mTitleView.setTextColor(
                            ContextCompat.getColor(getBaseContext(), SettingUtils.colorResource[mTheme.getColorCode()]));
                }
            });

            if (i == mTheme.getColorCode()) {
                colorButton.setSelected(true);
            }

            colorLayout.addView(colorButton);
        }
    }

    void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        View v = ContextUtils.getActionBar(this, actionBar, R.layout.actionbar_theme);

        // Reuses the list screen's action bar layout but shows only the check button.
        v.findViewById(R.id.edit).setVisibility(View.GONE);
        v.findViewById(R.id.plus).setVisibility(View.GONE);
        v.findViewById(R.id.check).setVisibility(View.VISIBLE);
        v.findViewById(R.id.check).setOnClickListener(this);

        ((TextView) v.findViewById(R.id.title)).setText(getString(R.string.theme));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.check) {
            // isDiff is cleared so finishActivity closes at once. An empty name falls back to the
            // default name.
            isSave = true;
            isDiff = false;
            mTheme.setName(mTitleView.getText().toString());
            if (mTheme.getName().length() <= 0) {
                mTheme.setName(getString(R.string.no_name));
            }
            // With the switch off, the goal is negated, so 600 is stored as -600. initFooter reads
            // that as off while keeping the amount for re-enabling. A goal that is off already
            // stays negative.
            if (!goalTime && mTheme.getGoalTime() > 0) {
                mTheme.setGoalTime(mTheme.getGoalTime() * -1);
            }

            // Any exception from saving is caught and ignored, and the screen still closes with
            // is_edit true.
            try {
                if (isEdit) {
                    mDatabaseUtils.updateTheme(mTheme);
                } else {
                    mDatabaseUtils.makeTheme(mTheme);
                }
            } catch (Exception e) {
            }

            finishActivity();
        } else if (v.getId() == R.id.delete) {
            // The theme count is checked again at click time, not only when the footer was built.
            if (mDatabaseUtils.selectThemeList().size() <= 1) {
                Toast.makeText(getBaseContext(), getString(R.string.theme_delete_message_err), Toast.LENGTH_SHORT).show();
            } else {
                AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
                alertDlg.setMessage(getString(R.string.theme_delete_message));
                alertDlg.setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Clears isDiff before finishActivity so deleting does not bring
                                // up the unsaved-changes prompt.
                                isSave = true;
                                isDiff = false;
                                mDatabaseUtils.deleteTheme(id);
                                Toast.makeText(getBaseContext(), getString(R.string.delete_ok), Toast.LENGTH_LONG)
                                        .show();

                                finishActivity();
                                mTracker.send(new HitBuilders.EventBuilder().setCategory("Theme").setAction("Delete").build());
                            }

                        });
                alertDlg.setNegativeButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = alertDlg.create();
                alert.show();
            }
        } else if (v.getId() == R.id.goal_time) {
            // The popup gets the current goal and reports its choice through goalTimeHandler.
            GoalTimePopup popup = new GoalTimePopup(this, goalTimeHandler, mTheme.getGoalTime());
            popup.show();
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Theme Setting").setAction("Goal Time Popup").build());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
        }
        return false;
    }

    public void finishActivity() {
        // Hides the keyboard and always sets RESULT_OK, with is_edit telling the caller whether
        // anything was saved or deleted.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mTitleView.getWindowToken(), 0);

        Intent intent = new Intent();
        intent.putExtra("is_edit", isSave);
        setResult(RESULT_OK, intent);

        // With unsaved changes, Yes finishes and discards them and No keeps the screen open.
        if (isDiff) {
            AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
            alertDlg.setMessage(getString(R.string.edit_message));
            alertDlg.setPositiveButton(getString(R.string.yes),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            finish();
                        }

                    });
            alertDlg.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }

            });
            AlertDialog alert = alertDlg.create();
            alert.show();
        } else {
            finish();
        }
    }

    /**
     * Runs on the main thread so it can update views. msg.what carries the chosen goal, and -1
     * leaves the display and the theme unchanged.
     */
    Handler goalTimeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != -1) {
                goalTimeView.setText(DateUtils.getRecordsTime(getBaseContext(), msg.what));
                mTheme.setGoalTime(msg.what);
            }
        }
    };

}

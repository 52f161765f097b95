/*
 * Shows one theme's recorded time for today and a seven-day row for the current week, built from
 * database rows loaded for a theme id taken from the fragment arguments or passed to init(long).
 * init creates the database helper and then fills the header, the week row and the button
 * listeners in that order. initHeader must run before initThisWeekRecords because the latter reads
 * mTheme for the goal. The history button opens a history screen for the same theme, and the
 * header and week row are rebuilt when it returns; the chart button shows a yes/no dialog whose
 * yes opens a store page.
 */
package com.dalvedor.focustimer.view.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.database.DatabaseUtils;
import com.dalvedor.focustimer.domain.Day;
import com.dalvedor.focustimer.domain.Theme;
import com.dalvedor.focustimer.utils.CodeDefinition;
import com.dalvedor.focustimer.utils.ContextUtils;
import com.dalvedor.focustimer.utils.DateUtils;
import com.dalvedor.focustimer.utils.SessionUtils;
import com.dalvedor.focustimer.utils.SettingUtils;
import com.dalvedor.focustimer.view.common.BaseFragment;
import com.dalvedor.focustimer.view.history.HistoryActivity;

import java.util.List;

import org.joda.time.DateTime;

public class MainFragment extends BaseFragment {

	View mView;
	DatabaseUtils mDatabaseUtils;
	Theme mTheme;
	long themeId;
	TextView firstNum;
	TextView firstText;
	TextView secondNum;
	TextView secondText;
	TextView mTitleView;
	TextView thisWeekTime;
	int standardTime;//기준 시간
	/**
	 * Set to true by init and never reset here, so isInit reports whether init has run at least
	 * once.
	 */
	boolean flag = false;
	/**
	 * Overwritten by getRecordsView with each shown day's time; initHeader and initThisWeekRecords
	 * use their own local time variables instead.
	 */
	long time;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.element_main_body, container, false);
		// getArguments() is null when no Bundle was set, so the fragment must be created with
		// arguments holding THEME_ID.
		themeId = getArguments().getLong(CodeDefinition.THEME_ID);
		init();
		return mView;
	}

	public boolean isInit() {
		return flag;
	}

	public void init() {
		flag = true;
		mDatabaseUtils = new DatabaseUtils(getContext());
		initHeader();
		initThisWeekRecords();
		initButtons();
	}

	public void init(long id) {
		themeId = id;
		init();
	}

	public void initHeader() {

		mTheme = mDatabaseUtils.selectTheme(themeId);
		Day nowDay = mDatabaseUtils.selectTodayDay(themeId);
		mTitleView = (TextView) mView.findViewById(R.id.title);
		firstNum = (TextView) mView.findViewById(R.id.first_number);
		firstText = (TextView) mView.findViewById(R.id.first_text);
		secondNum = (TextView) mView.findViewById(R.id.second_number);
		secondText = (TextView) mView.findViewById(R.id.second_text);
		mTitleView.setText(mTheme.getName());
		mTitleView.setTextColor(ContextCompat.getColor(getContext(), SettingUtils.colorResource[mTheme.getColorCode()]));
		// Time is in seconds: 7384 gives hour 2 and min (7384 - 7200) / 60 = 3, and leftover
		// seconds are not shown.
		long time = nowDay.getTime();
		if (time > 3600) {
			long hour = time / 3600;    // 시간
			long min = (time - (3600 * hour)) / 60;    // 분

			firstNum.setText("" + hour);
			firstText.setText(getString(R.string.hour));
			secondNum.setText("" + min);
			secondText.setText(getString(R.string.minutes));
		} else {
			long min = time / 60;    // 분
			long sec = time % 60;    // 초

			firstNum.setText("" + min);
			firstText.setText(getString(R.string.minutes));
			secondNum.setText("" + sec);
			secondText.setText(getString(R.string.second));
		}
	}

	public void initThisWeekRecords() {

		// The stored setting (default 1) is an index into SettingUtils.standardTime, and the
		// result is compared with hours of the day below.
		standardTime = SettingUtils.standardTime[SessionUtils.getInt(getContext(), CodeDefinition.STANDARD_TIME, 1)];
		thisWeekTime = (TextView) mView.findViewById(R.id.this_week_record_times);
		TextView goalTimeView = (TextView) mView.findViewById(R.id.goal_time);
		View goalTimeLine = mView.findViewById(R.id.goal_time_line);

		LinearLayout recordsLayout = (LinearLayout) mView.findViewById(R.id.record_of_week);

		List<Day> mDays = mDatabaseUtils.selectSevenDayList(themeId);

		// Joda numbers Monday 1 through Sunday 7, so getDayOfWeek() % 7 maps Sunday to 0 to match
		// this 0-based start day.
		int startWeek = SessionUtils.getInt(getContext(), CodeDefinition.START_DATE_OF_WEEK, 0);

		long time = 0;
		DateTime thisTime = new DateTime();
		// Anchoring at noon keeps the day arithmetic below clear of midnight.
		DateTime dateTime = new DateTime(
				thisTime.getYear(),
				thisTime.getMonthOfYear(),
				thisTime.getDayOfMonth(),
				12,
				00//초단위 절삭
		);
		// Before the standard hour on the week's start day, the current day still belongs to the
		// previous week. With start day 0 and standardTime 5, Sunday 03:00 steps to Saturday, and
		// the loop then walks back to the previous Sunday.
		if (thisTime.getDayOfWeek() % 7 == startWeek && standardTime > thisTime.getHourOfDay())
			dateTime = dateTime.minusDays(1);

		// Walks back at most six days to the configured first day of the week.
		while (dateTime.getDayOfWeek() % 7 != startWeek) {
			dateTime = dateTime.minusDays(1);
		}

		// Clears earlier rows so a rebuild from onActivityResult does not append a second week.
		recordsLayout.removeAllViews();

		//매일을 순환하며 (7회)
		DateTime today = new DateTime();
		for (int i = 0; i < 7; i++) {
			//record 하나를 만듬
			boolean flag = false;
			boolean after = false;
			// A row is drawn gray when compareDay returns zero or more, unless isSameDay with the
			// standard hour treats it as the current day.
			if (DateUtils.compareDay(today, dateTime) >= 0) {
				after = true;
				if (DateUtils.isSameDay(today, dateTime, standardTime)) {
					after = false;
				}
			}
			// Only the first Day whose creation time falls on this date is shown and added to the
			// weekly total; later matches are ignored.
			for (Day day : mDays) {
				DateTime createTime = new DateTime(day.getCreateDatetime());
				if (DateUtils.isSameDay(createTime, dateTime)) {
					flag = true;
					recordsLayout.addView(getRecordsView(dateTime, day, after));
					time += day.getTime();
					break;
				}
			}
			// Days with no record still get a column showing "-".
			if (!flag) {
				recordsLayout.addView(getRecordsView(dateTime, null, after));
			}
			dateTime = dateTime.plusDays(1);

			// This runs on every pass; the last pass uses the full weekly total, so the final goal
			// line width reflects the whole week.
			if (mTheme.getGoalTime() <= 0) {
				goalTimeView.setVisibility(View.GONE);
				goalTimeLine.setVisibility(View.GONE);
			}
			else {
				goalTimeView.setVisibility(View.VISIBLE);
				goalTimeLine.setVisibility(View.VISIBLE);
				goalTimeView.setText(DateUtils.getRecordsTime(getContext(), mTheme.getGoalTime()));
				setGoalTimeLine(goalTimeLine, time);
			}
		}

		thisWeekTime.setText(DateUtils.getRecordsTime(getContext(), time));
	}

	private void setGoalTimeLine(View goalTimeLine, long thisWeekTime) {
		ViewGroup.LayoutParams params = goalTimeLine.getLayoutParams();
		// Float division gives the share of the goal reached, e.g. 18000 / 36000 = 0.5; callers
		// reach this only when the goal is above zero.
		params.width = ContextUtils.percentFromDp(getContext(), (float)thisWeekTime/mTheme.getGoalTime());
		params.height = ContextUtils.pxFromDp(getContext(), SettingUtils.goalLine);
		goalTimeLine.setLayoutParams(params);
	}

	public View getRecordsView(DateTime dateTime, Day day, boolean after) {
		// Inflated without a parent, so the row's layout parameters are set explicitly below.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.element_record_day, null);
		TextView dateOfWeek = (TextView) v.findViewById(R.id.date_of_week);
		TextView dayOfWeek = (TextView) v.findViewById(R.id.day_of_week);
		TextView recordOfDay = (TextView) v.findViewById(R.id.record_of_day);
		View recordLine = v.findViewById(R.id.record_line);

		// SettingUtils.week is indexed with Sunday at 0, the same mapping used for the start day.
		dateOfWeek.setText(getString(SettingUtils.week[dateTime.getDayOfWeek() % 7]));
		dayOfWeek.setText(dateTime.getMonthOfYear() + "/" + dateTime.getDayOfMonth());
		recordOfDay.setText("-");

		if (day != null) {
			// Writes the shared field rather than a local variable.
			time = day.getTime();
			int numberSize = getResources().getDimensionPixelSize(R.dimen.record_number);
			int textSize = getResources().getDimensionPixelSize(R.dimen.record_text);
			recordOfDay.setText(DateUtils.getTimeToString(time, numberSize, textSize));
		}

		//1. 크기를 설정
		LinearLayout.LayoutParams params = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		v.setLayoutParams(params);

		//2. 색상 적용
		if (after) {
			dayOfWeek.setTextColor(ContextCompat.getColor(getContext(), R.color.gray01));
			dateOfWeek.setTextColor(ContextCompat.getColor(getContext(), R.color.gray01));
			recordOfDay.setTextColor(ContextCompat.getColor(getContext(), R.color.gray01));
		} else {
			dayOfWeek.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
			dateOfWeek.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
			recordOfDay.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
		}

		//3. 하단라인의 상태 변경
		if (mTheme.getGoalTime() <= 0) {
			recordLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
		} else {
			recordLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray01));
			ViewGroup.LayoutParams p = recordLine.getLayoutParams();
			p.height = ContextUtils.pxFromDp(getContext(), SettingUtils.goalLine);
			recordLine.setLayoutParams(p);
		}
		return v;
	}

	public void initButtons() {
		// The fragment itself handles both clicks through its onClick override.
		mView.findViewById(R.id.history_button).setOnClickListener(this);
		mView.findViewById(R.id.chart_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.history_button://히스토리
				startHistoryActivity();
				break;
			case R.id.chart_button://차트
				// The chart button only shows a yes/no dialog; yes opens the store page in
				// whatever app handles ACTION_VIEW.
				AlertDialog.Builder alertDlg = new AlertDialog.Builder(getContext());
				alertDlg.setMessage(getString(R.string.pro_version_message));

				alertDlg.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.dalvedor.focustimerpro"));
						startActivity(i);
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
				break;
		}
	}

	void startHistoryActivity() {
		Intent intent = new Intent(getActivity(), HistoryActivity.class);
		intent.putExtra(CodeDefinition.THEME_ID, themeId);
		// The request code lets onActivityResult tell this return apart from other results.
		startActivityForResult(intent, CodeDefinition.REQUEST_HISTORY);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The screen is refreshed only when History returns RESULT_OK with the request code it was
		// started with.
		if (resultCode == FragmentActivity.RESULT_OK) {
			switch (requestCode) {
				case CodeDefinition.REQUEST_HISTORY:    // 히스토리 화면에서 돌아옴
					// Reuses the helper created in init; the header runs first so the week rows
					// see the reloaded theme and goal.
					initHeader();
					initThisWeekRecords();
					break;
			}
		}
	}

}

/*
 * Shows a focus summary for one day: today, yesterday or two days ago, chosen by an argument. It
 * reads that day's summary once in onCreateView. It then fills in the maximum and average session
 * times, the share of the day's span spent focused with a matching progress bar, the span, focus
 * and rest times, and the first-to-last time range.
 */
package com.dalvedor.focustimer.view.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.database.DatabaseUtils;
import com.dalvedor.focustimer.domain.Day;
import com.dalvedor.focustimer.utils.CodeDefinition;
import com.dalvedor.focustimer.utils.DateUtils;
import com.dalvedor.focustimer.view.common.BaseFragment;

import org.joda.time.DateTime;

public class SubFragment extends BaseFragment {
    View mView;
    /**
     * From the arguments: 2 means today, 1 yesterday and 0 two days ago.
     */
    int state;

    DatabaseUtils mDatabaseUtils;
    Day day;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.element_main_sub, container, false);
        // Bundle.getInt returns 0 when the key is absent, which selects two days ago.
        state = getArguments().getInt(CodeDefinition.SUB_MAIN_STATE);
        mDatabaseUtils = new DatabaseUtils(getContext());
        init();
        return mView;
    }

    public void init() {
        TextView whatDate = (TextView) mView.findViewById(R.id.what_date);
        TextView avgFocusTime = (TextView) mView.findViewById(R.id.avg_focus_time);
        TextView maxFocusTime = (TextView) mView.findViewById(R.id.max_focus_time);
        TextView percentFocusTime = (TextView) mView.findViewById(R.id.percent_focus_time);
        ProgressBar focusTimeProgress = (ProgressBar) mView.findViewById(R.id.focus_time_progress);
        TextView totalTime = (TextView)mView.findViewById(R.id.total_time);
        TextView focusTime = (TextView)mView.findViewById(R.id.focus_time);
        TextView restTime = (TextView)mView.findViewById(R.id.rest_time);
        TextView rangeTime = (TextView)mView.findViewById(R.id.range_time);

        if(state == 2) {
            whatDate.setText(getString(R.string.today));
            day = mDatabaseUtils.selectTodayDaySummary();
        } else if(state == 1) {
            whatDate.setText(getString(R.string.yesterday));
            day = mDatabaseUtils.selectYesterdaySummary();
        } else if(state == 0) {
            whatDate.setText(getString(R.string.two_days_ago));
            day = mDatabaseUtils.selectTwoDaysAgoSummary();
        }

        maxFocusTime.setText(getString(R.string.max) + " " +
                DateUtils.getTimeToDotString(
                        day.getMaxTime(),
                        (int)getResources().getDimension(R.dimen.max_number),
                        (int)getResources().getDimension(R.dimen.max_text)));

        // Average seconds per record, for example 5400 / 3 = 1800; any exception from the division
        // leaves it at 0.
        long avg = 0;
        try {
            avg = day.getTime()/day.getCount();
        } catch(Exception e) {}

        avgFocusTime.setText(DateUtils.getTimeToDotString(
                avg,
                (int)getResources().getDimension(R.dimen.avg_number),
                (int)getResources().getDimension(R.dimen.avg_text)));

        // Placeholders that remain when the day has no start time, meaning nothing was recorded.
        percentFocusTime.setText("-");
        focusTimeProgress.setProgress(0);
        totalTime.setText("-");
        focusTime.setText("-");
        restTime.setText("-");

        if(day.getStartDatetime() != null) {
            // Seconds from the day's first start to its last end. For example, a span of 3600 with
            // 2700 focused seconds gives 75%, a 75 progress value and a rest time of 900.
            long totalFocusTime = (day.getEndDatetime().getTime() - day.getStartDatetime().getTime()) / 1000;
            double percent = ((double)day.getTime()/totalFocusTime) * 100;
            percentFocusTime.setText(Math.round(percent) + "%");
            totalTime.setText(DateUtils.getTimeToString(totalFocusTime,
                    (int)getResources().getDimension(R.dimen.detail_hour),
                    (int)getResources().getDimension(R.dimen.detail_second)));

            focusTime.setText(DateUtils.getTimeToString(day.getTime(),
                    (int)getResources().getDimension(R.dimen.max_number),
                    (int)getResources().getDimension(R.dimen.max_text)));
            restTime.setText(DateUtils.getTimeToString(totalFocusTime-day.getTime(),
                    (int)getResources().getDimension(R.dimen.max_number),
                    (int)getResources().getDimension(R.dimen.max_text)));
            focusTimeProgress.setProgress((int)Math.round(percent));
        }

        DateTime startTime = new DateTime(day.getStartDatetime());
        DateTime endTime = new DateTime(day.getEndDatetime());
        rangeTime.setText(getString(R.string.range_time, startTime.toString("HH:mm"), endTime.toString("HH:mm")));
        // With no records the range line is hidden, whatever the time text built above says.
        if(day.getCount() == 0) {
            rangeTime.setVisibility(View.GONE);
        } else {
            rangeTime.setVisibility(View.VISIBLE);
        }


    }
}

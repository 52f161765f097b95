/*
 * Shows recorded time per theme for one day or one week, with a summed row, a percent column and a
 * line chart that compares the current period with the previous one. onCreateView binds views in
 * init, which loads data through initData. initData queries DatabaseUtils for the period around
 * mCurrentDateTime and puts a summed ChartItem at index 0. It then calls setItem to build one row
 * per item and setChartView to draw the chart for mNowTheme. Every lookup relies on mChartItem
 * index 0 being the sum and index displayOrder+1 being a theme, with the rows in mItemLayout built
 * in that same order.
 */
package com.dalvedor.focustimer.view.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.database.DatabaseUtils;
import com.dalvedor.focustimer.domain.ChartItem;
import com.dalvedor.focustimer.domain.Theme;
import com.dalvedor.focustimer.utils.CodeDefinition;
import com.dalvedor.focustimer.utils.ContextUtils;
import com.dalvedor.focustimer.utils.DateUtils;
import com.dalvedor.focustimer.utils.SessionUtils;
import com.dalvedor.focustimer.utils.SettingUtils;
import com.dalvedor.focustimer.view.common.BaseFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalTime;

public class LeftChartFragment extends BaseFragment {
    /**
     * Root view inflated in onCreateView; every child view is found through it.
     */
    View mView;
    LinearLayout mItemLayout;
    TextView mTitleView;
    TextView mDateView;
    TextView mLabelNameView;
    TextView mCurrentTime;
    TextView mBeforeTime;
    LineChart mLineChart;
    TabLayout mTabs;

    /**
     * Date that the shown day or week is built around; the arrow buttons move it and the today
     * button resets it.
     */
    DateTime mCurrentDateTime;

    /**
     * Selected tab index: 0 is the day view with hourly points and any other value is the week
     * view with daily points. It also indexes deltaDate, which holds two steps.
     */
    int nowTab;
    /**
     * After initData, entry 0 is the summed item and the later entries are the themes from the
     * database. Child i of mItemLayout shows entry i.
     */
    List<ChartItem> mChartItem;
    /**
     * Theme whose chart and row are selected; null means the summed row.
     */
    Theme mNowTheme;
    /**
     * Start-of-week setting read again on each load. ValueSelector treats 0 as a Sunday start and
     * 1 as a Monday start.
     */
    int mStartDate;

    /**
     * How the percent column is shown: 0 is the share of the total, 1 is the time change from the
     * previous period, and 2 is the percent change.
     */
    int percentMode = 0;

    /**
     * Days to move per arrow press: 1 on the day tab, 7 on the week tab.
     */
    int deltaDate[] = {1, 7};

    DatabaseUtils databaseUtils;

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.leftButton) {
            // Steps back one whole period, e.g. 7 days on the week tab, and reloads all rows and
            // the chart.
            mCurrentDateTime = mCurrentDateTime.minusDays(deltaDate[nowTab]);
            initData();
        }
        else if (v.getId() == R.id.rightButton) {
            mCurrentDateTime = mCurrentDateTime.plusDays(deltaDate[nowTab]);
            initData();
        }
        else if (v.getId() == R.id.todayButton) {
            mCurrentDateTime = new DateTime();
            initData();
        }
        else if (v.getId() == R.id.goToTheme) {
            // MainActivity's tab for a theme is its displayOrder + 1. With no theme selected, the
            // last theme stored in the session is used, or 1 if none is stored.
            if (mNowTheme != null) {
                ((MainActivity) getActivity()).changeTab(mNowTheme.getDisplayOrder() + 1);
            } else {
                int last = SessionUtils.getInt(getContext(), CodeDefinition.LAST_SELECTED_THEME, 1);
                ((MainActivity) getActivity()).changeTab(last);
            }
        }
        else if (v.getId() == R.id.percent){
            // Cycles 0 → 1 → 2 → 0 and only rewrites the percent texts; nothing is queried again.
            percentMode = (percentMode+1)%3;
            setViewCompareBefore();
        }
        else if(v.getId() == R.id.labelLayout){
            // Redrawing the chart restores the period totals and the label after a chart point has
            // changed them.
            setChartView();
        }
    }

    /**
     * Fills the percent text of every row from the matching mChartItem entry, so rows and entries
     * must be in the same order. In mode 0 a row shows its share of the summed row, e.g. 30 out of
     * 120 gives "25%", and the sum row shows "100%". Modes 1 and 2 compare a row with its before
     * item and add a sign and a color.
     */
    public void setViewCompareBefore(){
        for(int i = 0;i < mItemLayout.getChildCount();i++){
            ChartItem item = mChartItem.get(i);
            TextView percentView = (TextView)mItemLayout.getChildAt(i).findViewById(R.id.percent);

            // Rows live until setItem rebuilds them, so the red or green from an earlier mode must
            // be reset to gray first.
            percentView.setTextColor(ContextCompat.getColor(getContext(), R.color.mapGray));

            String percentString = "0%";

            if(percentMode == 0) {
                // A zero row or a zero total shows "0%" and avoids dividing by zero.
                if (item.getTime() == 0 || mChartItem.get(0).getTime() == 0) {
                    percentString = "0%";
                } else {
                    percentString = String.format("%.0f", ((double) item.getTime() / mChartItem.get(0).getTime()) * 100) + "%";
                }
            }
            else {
                // Positive when the current period has more time than the previous one; zero
                // leaves the text gray and unsigned.
                long diffTime = item.getTime() - item.getBeforeItem().getTime();

                long absDiff = Math.abs(diffTime);

                percentString = "";

                if(diffTime < 0){
                    percentView.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                    percentString = "-";
                }
                else if(diffTime > 0){
                    percentView.setTextColor(ContextCompat.getColor(getContext(), R.color.lightgreen));
                    percentString = "+";
                }

                // Mode 1 appends the absolute time difference, formatted with the record text
                // sizes.
                if(percentMode == 1){
                    percentString += (DateUtils.getTimeToString(absDiff, getResources().getDimensionPixelSize(R.dimen.record_number), getResources().getDimensionPixelSize(R.dimen.record_text)));
                }
                else{
                    // With no earlier time there is nothing to divide by, so any change is shown
                    // as the fixed "+999%" and no change as "-".
                    if(item.getBeforeItem().getTime() <= 0){
                        if(absDiff == 0){
                            // 0 changes no changes
                            percentString = "-";
                        }
                        else {
                            // from 0 to something more
                            percentString = "+999%";
                        }
                    }
                    else {
                        if(absDiff == 0){
                            // 0 changes no changes
                            percentString = "-";
                        }
                        else{
                            // Change relative to the earlier time, e.g. 200 → 250 gives 25 and
                            // shows "+25%", while 100 → 1200 gives 1100 and is capped to "+999%".
                            double percent = Math.abs(((double) absDiff / item.getBeforeItem().getTime()) * 100);
                            if(percent >= 999){
                                percentString += "999%";
                            }
                            else{
                                // absDiff is used here so that the sign added above is not
                                // doubled.
                                percentString += String.format("%.0f", ((double) absDiff / item.getBeforeItem().getTime()) * 100) + "%";
                            }
                        }
                    }
                }
            }

            percentView.setText(percentString);
        }
    }

    /**
     * Clears the selected state on every row and then marks the row at position, which must be an
     * existing row index.
     */
    public void selectItem(int position){
        for(int i = 0;i < mItemLayout.getChildCount();i++){
            mItemLayout.getChildAt(i).setSelected(false);
        }

        mItemLayout.getChildAt(position).setSelected(true);
    }

    /**
     * Builds one row. A null theme is the summed row, which hides the color swatch and uses the
     * sum label. The percent text passed in is later replaced by setViewCompareBefore.
     */
    public View setItemView(Theme theme, long time, String percent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.element_chart_item, null, false);
        ImageView colorView = (ImageView) view.findViewById(R.id.color);
        TextView nameView = (TextView) view.findViewById(R.id.name);
        TextView timeView = (TextView) view.findViewById(R.id.time);
        TextView percentView = (TextView) view.findViewById(R.id.percent);

        if (theme == null) {
            colorView.setVisibility(View.GONE);
            nameView.setText(getString(R.string.sum));
        } else {
            colorView.setImageDrawable(ContextUtils.getDrawable(getContext(), SettingUtils.colorImage[theme.getColorCode()]));
            nameView.setText(theme.getName());
        }

        timeView.setText(DateUtils.getTimeToString(time, getResources().getDimensionPixelSize(R.dimen.record_number_2), getResources().getDimensionPixelSize(R.dimen.record_text_2)));
        percentView.setText(percent);

        // A click on the percent text reaches this fragment's onClick under R.id.percent and
        // switches the percent mode.
        percentView.setOnClickListener(this);

        // The tag carries the row's theme so the click handler can find its row index (0 for the
        // sum, displayOrder+1 for a theme) and make it the charted theme.
        view.setTag(theme);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Theme theme = (Theme)v.getTag();

                if(theme == null){
                    selectItem(0);
                }
                else{
                    selectItem(theme.getDisplayOrder()+1);
                }

                mNowTheme = theme;
                setChartView();
            }
        });
        return view;
    }

    /**
     * Draws the current and previous periods of the selected row as two lines and sets the label
     * and the two totals. It reads mChartItem at index 0 for the sum or at displayOrder+1 for a
     * theme.
     */
    public void setChartView(){
        int position = 0;
        String themeName = "";

        if(mNowTheme != null){
            position = mNowTheme.getDisplayOrder()+1;
            themeName = mNowTheme.getName();
        }
        else{
            themeName = getString(R.string.sum);
        }

        mLabelNameView.setText(themeName);

        mCurrentTime.setText(DateUtils.getRecordsTime(getContext(), mChartItem.get(position).getTime(), "0" + getString(R.string.second)));
        mBeforeTime.setText(DateUtils.getRecordsTime(getContext(), mChartItem.get(position).getBeforeItem().getTime(), "0" + getString(R.string.second)));

        long[] timeArray = mChartItem.get(position).getTimeArray();
        long[] beforeTimeArray = mChartItem.get(position).getBeforeItem().getTimeArray();

        List<Entry> yVals = new ArrayList<>();
        List<Entry> beforeyVals = new ArrayList<>();
        int circleRadius=4;

        // The label array has the length of the data array, and the loops below fill 24 or 7
        // entries, so day arrays need at least 24 slots and week arrays at least 7.
        String[] labelArray = new String[timeArray.length];

        if(nowTab == 0) {
            // Hourly labels start at the configured standard hour and wrap at 24. Joda's "kk" is
            // the 1–24 clock hour, so a start of 22 gives "22:00", "23:00", "24:00", "01:00", and
            // so on.
            int standardTime = SettingUtils.standardTime[SessionUtils.getInt(getContext(), CodeDefinition.STANDARD_TIME, 1)];

            int temp = standardTime;
            for(int i = 0;i < 24;i++){
                labelArray[i] = (new LocalTime(temp, 0)).toString("kk:mm");
                temp = (temp + 1) % 24;
            }
            // A radius of 0 marks the day view, which is drawn below as smooth lines without dots.
            circleRadius = 0;
        }
        else{
            // Weekday labels start at the configured first day and wrap at 7, e.g. a start of 1
            // gives 1…6 and then 0.
            int startDayOfWeek = SessionUtils.getInt(getContext(), CodeDefinition.START_DATE_OF_WEEK, 0);
            int temp = startDayOfWeek;
            for(int i = 0;i < 7;i++){
                labelArray[i] = getString(SettingUtils.week[temp]);
                temp = (++temp)%7;
            }
        }

        // x is the column index and y the raw time, and the previous period's array is read at the
        // same indexes.
        for(int i = 0;i < timeArray.length;i++) {
            yVals.add(new Entry(i, timeArray[i]));
            beforeyVals.add(new Entry(i, beforeTimeArray[i]));
        }

        LineDataSet set1 = new LineDataSet(yVals, "current");
        LineDataSet set2 = new LineDataSet(beforeyVals, "current");

        // The summed row keeps the chart library's default data set color; theme rows take their
        // theme color.
        int nowColor = set1.getColor();

        if(position != 0){
            nowColor = ContextCompat.getColor(getContext(), SettingUtils.colorResource[mNowTheme.getColorCode()]);
        }

        set1.setColor(nowColor);
        // The previous period uses the same color at alpha 150 of 255 so that it looks fainter
        // than the current line.
        set2.setColor(nowColor, 150);

        set1.setLineWidth(1.5f);
        set2.setLineWidth(1.5f);

        set1.setCircleColor(nowColor);
        set2.setCircleColor(Color.argb(150, Color.red(nowColor), Color.green(nowColor), Color.blue(nowColor)));

        if(circleRadius == 0) {
            set1.setDrawCircles(false);
            set2.setDrawCircles(false);

            set1.setCubicIntensity(0.05f);
            set2.setCubicIntensity(0.05f);

            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        }
        else {
            set1.setCircleRadius(circleRadius);
            set2.setCircleRadius(circleRadius);

            set1.setCircleColorHole(ContextCompat.getColor(getContext(), R.color.white_20));
            set2.setCircleColorHole(ContextCompat.getColor(getContext(), R.color.white_20));

            set1.setCircleHoleRadius(2f);
            set2.setCircleHoleRadius(2f);

            set1.setMode(LineDataSet.Mode.LINEAR);
            set2.setMode(LineDataSet.Mode.LINEAR);
        }

        // Old data is cleared before the new data set and axis setup are applied.
        mLineChart.clear();

        set1.setDrawValues(false);
        set2.setDrawValues(false);

        int highlightColor = ContextCompat.getColor(getContext(), R.color.highLightLineColor);
        set1.setHighLightColor(highlightColor);
        set2.setHighLightColor(highlightColor);

        set1.setDrawHorizontalHighlightIndicator(false);
        set2.setDrawHorizontalHighlightIndicator(false);

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        xAxis.setAxisLineColor(ContextCompat.getColor(getContext(), R.color.white));
        xAxis.setDrawLimitLinesBehindData(true);
        // Each x index is shown as the matching label from labelArray.
        xAxis.setValueFormatter(new LabelFormatter(labelArray));

        YAxis yAxis = mLineChart.getAxisLeft();
        yAxis.setDrawGridLines(false);
        yAxis.setDrawLabels(false);
        yAxis.setDrawZeroLine(false);
        yAxis.setDrawAxisLine(false);
        yAxis.setValueFormatter(null);
        // Both y axes are hidden; the left axis is fixed to start at zero so the lines are not
        // lifted when every value is large.
        yAxis.setAxisMinValue(0f); // start at zero

        yAxis = mLineChart.getAxisRight();
        yAxis.setDrawGridLines(false);
        yAxis.setDrawLabels(false);
        yAxis.setDrawZeroLine(false);
        yAxis.setDrawAxisLine(false);
        yAxis.setValueFormatter(null);

        LineData data = new LineData(set1, set2);

        mLineChart.getLegend().setEnabled(false);
        mLineChart.setData(data);
        mLineChart.setNoDataTextDescription("");
        mLineChart.setDescription("");
        mLineChart.setPinchZoom(false);
        mLineChart.setScaleEnabled(false);
        mLineChart.setVerticalScrollBarEnabled(false);
        mLineChart.setDoubleTapToZoomEnabled(false);
        // The selector gets the same label and entry lists so a tapped point can be mapped back to
        // its column.
        mLineChart.setOnChartValueSelectedListener(new ValueSelector(labelArray, yVals, beforeyVals));
        mLineChart.setHighlightPerDragEnabled(true);
        mLineChart.setDragDecelerationFrictionCoef(1f);
        mLineChart.invalidate();

        // When the finger is lifted, the whole chart is redrawn, which resets the label and totals
        // changed by ValueSelector. Returning false lets the chart still handle the touch for
        // highlighting.
        mLineChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    setChartView();
                }
                return false;
            }
        });
    }

    /**
     * Rebuilds every row from mChartItem, selects the row for mNowTheme and then fills the percent
     * column, which needs the rows to exist first.
     */
    public void setItem() {
        mItemLayout.removeAllViews();

        for (ChartItem item : mChartItem) {
            View view = setItemView(item.getTheme(), item.getTime(), "");
            // Height 0 with weight 1 lets every row take an equal share of the layout.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
            view.setLayoutParams(params);
            mItemLayout.addView(view);
        }

        if(mNowTheme == null) {
            selectItem(0);
        }
        else{
            selectItem(mNowTheme.getDisplayOrder() + 1);
        }

        setViewCompareBefore();
    }

    /**
     * Reloads the period at mCurrentDateTime for the current tab, updates the title, the date text
     * and the forward arrow, and prepends the summed item before redrawing the rows and the chart.
     */
    public void initData(){
        mStartDate = SessionUtils.getInt(getContext(), CodeDefinition.START_DATE_OF_WEEK, 0);

        if(nowTab == 0){
            mChartItem = databaseUtils.selectDays(mCurrentDateTime);

            mTitleView.setText(mCurrentDateTime.toString(getString(R.string.history_date_each_records)));

            // Number of days from the shown date up to now; 0 through 5 get a relative label from
            // SettingUtils.beforeDay, and larger gaps hide the date text.
            int beforeDay = Days.daysBetween(mCurrentDateTime, (new DateTime())).getDays();

            if(beforeDay > 5) mDateView.setVisibility(View.INVISIBLE);
            else {
                mDateView.setVisibility(View.VISIBLE);
                mDateView.setText(getString(SettingUtils.beforeDay[beforeDay]));
            }

            // The forward arrow is hidden when compareDay of the shown date against now is zero or
            // below, and shown otherwise.
            if(DateUtils.compareDay(mCurrentDateTime, (new DateTime())) <= 0)
                mView.findViewById(R.id.rightLayout).setVisibility(View.INVISIBLE);
            else
                mView.findViewById(R.id.rightLayout).setVisibility(View.VISIBLE);
        }
        else{
            // A week is identified by its Wednesday under the start-of-week setting, for both the
            // shown week and the current one.
            DateTime wednesday = DateUtils.getWednesday(mCurrentDateTime.toDate(), mStartDate);
            DateTime nowWednesday = DateUtils.getWednesday(new Date(), mStartDate);

            mTitleView.setText(getString(R.string.history_item_each_weeks, wednesday.getMonthOfYear(), DateUtils.getNthWeek(wednesday)));
            mChartItem = databaseUtils.selectWeeksByWednesday(wednesday);

            mItemLayout.removeAllViews();

            mDateView.setVisibility(View.VISIBLE);
            // The date range text is taken from the first item returned, before the sum is
            // prepended, so the week query must return at least one item.
            DateTime startDateTime = new DateTime(mChartItem.get(0).getStartDatetime());
            DateTime endDateTime = new DateTime(mChartItem.get(0).getEndDatetime());

            mDateView.setText(startDateTime.toString(getString(R.string.history_date_each_months)) + " ~ " + endDateTime.toString(getString(R.string.history_date_each_months)));

            if(DateUtils.compareDay(wednesday, nowWednesday) <= 0)
                mView.findViewById(R.id.rightLayout).setVisibility(View.INVISIBLE);
            else
                mView.findViewById(R.id.rightLayout).setVisibility(View.VISIBLE);
        }

        // Adds up the totals and every time slot of all items, for both periods. For example,
        // hourly arrays starting [10, 0] and [5, 20] sum to [15, 20]. Slot arrays are sized from
        // the first item, so every item must share that length.
        ChartItem everyChart = new ChartItem();
        ChartItem everyBeforeChart = new ChartItem();

        for (ChartItem item : mChartItem) {
            everyChart.setTime(everyChart.getTime() + item.getTime());
            everyBeforeChart.setTime(everyBeforeChart.getTime() + item.getBeforeItem().getTime());

            if(everyChart.getTimeArray() == null){
                everyChart.setTimeArray(new long[item.getTimeArray().length]);
                everyBeforeChart.setTimeArray(new long[item.getTimeArray().length]);
            }

            for(int i = 0;i < item.getTimeArray().length;i++)
            {
                everyChart.getTimeArray()[i] += item.getTimeArray()[i];
                everyBeforeChart.getTimeArray()[i] += item.getBeforeItem().getTimeArray()[i];
            }
        }

        everyChart.setBeforeItem(everyBeforeChart);
        // Inserting at index 0 makes the sum row 0 and moves every theme to displayOrder + 1, the
        // index that the selection and chart code use.
        mChartItem.add(0, everyChart);

        setItem();
        setChartView();
    }

    /**
     * Binds views, sets the date to now, adds one tab per chart title, does the first load and
     * then attaches the button listeners.
     */
    public void init(){
        mTabs = (TabLayout) mView.findViewById(R.id.tabs);
        mTitleView = (TextView) mView.findViewById(R.id.title);
        mDateView = (TextView) mView.findViewById(R.id.date);
        mItemLayout = (LinearLayout) mView.findViewById(R.id.itemLayout);
        mLabelNameView = (TextView) mView.findViewById(R.id.labelName);
        mCurrentTime = (TextView) mView.findViewById(R.id.currentTime);
        mBeforeTime = (TextView) mView.findViewById(R.id.beforeTime);
        mLineChart = (LineChart) mView.findViewById(R.id.lineChart);

        mCurrentDateTime = new DateTime();

        for(int i = 0;i < SettingUtils.chartTitle.length;i++){
            mTabs.addTab(mTabs.newTab().setText(SettingUtils.chartTitle[i]));
        }

        // Tabs are added before this listener is set, so the automatic selection of the first tab
        // does not reach initData. The explicit call below does the first load with nowTab at 0.
        mTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                nowTab = tab.getPosition();
                initData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        initData();

        mView.findViewById(R.id.leftButton).setOnClickListener(this);
        mView.findViewById(R.id.rightButton).setOnClickListener(this);
        mView.findViewById(R.id.todayButton).setOnClickListener(this);
        mView.findViewById(R.id.goToTheme).setOnClickListener(this);

        mView.findViewById(R.id.labelLayout).setOnClickListener(this);
    }

    /**
     * DatabaseUtils must exist before init, because init runs initData, which queries it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.element_left_chart, container, false);

        databaseUtils = new DatabaseUtils(getContext());

        init();

        return mView;
    }

    /**
     * Handles a tap on the chart by showing the current and previous times of the tapped column.
     * It also puts that column's hour range or date into the label.
     */
    class ValueSelector implements OnChartValueSelectedListener{
        String[] label;
        List<Entry> currEntry;
        List<Entry> beforeEntry;

        public ValueSelector(String[] label, List<Entry> currEntry, List<Entry> beforeEntry){
            this.label = label;
            this.currEntry = currEntry;
            this.beforeEntry = beforeEntry;
        }

        @Override
        public void onValueSelected(Entry e, Highlight h) {
            // The tapped entry may belong to either line, so the current list is searched first
            // and the previous list second.
            int xIndex = currEntry.indexOf(e);

            if(xIndex == -1){
                xIndex = beforeEntry.indexOf(e);
            }

            mCurrentTime.setText(DateUtils.getRecordsTime(getContext(), (long) currEntry.get(xIndex).getY(), "0" + getString(R.string.second)));
            mBeforeTime.setText(DateUtils.getRecordsTime(getContext(), (long) beforeEntry.get(xIndex).getY(), "0" + getString(R.string.second)));

            String themeName = (mNowTheme != null ? mNowTheme.getName() : getString(R.string.sum));

            if(nowTab == 0){
                // Shows the hour span of the column, wrapping the end, e.g. column 23 shows label
                // 23 ~ label 0.
                mLabelNameView.setText(themeName + ", " + label[xIndex] + " ~ " + label[(xIndex+1)%24]);
                mLineChart.highlightValue(h);
            }
            else{
                // Joda numbers weekdays from Monday 1 to Sunday 7; a week starting on Sunday
                // counts Sunday as 0. The offset moves from the current date to the tapped
                // column's day.
                int fix = (xIndex - (mStartDate == 0 ? mCurrentDateTime.getDayOfWeek() % 7 : mCurrentDateTime.getDayOfWeek()));
                // week starting on Monday shifts the day offset by one
                if(mStartDate == 1){
                    fix++;
                }
                // Example with a Monday start: on a Wednesday (Joda 3), column 2 gives 2 - 3 + 1 =
                // 0, which is the same Wednesday. With a Sunday start, column 5 gives 5 - 3 = 2,
                // which is Friday.
                DateTime nowDate = mCurrentDateTime.plusDays(fix);
                mLabelNameView.setText(themeName + ", " + nowDate.toString("M월 d일(E)"));
            }
        }

        @Override
        public void onNothingSelected() {

        }
    }
    /**
     * Turns an x axis value into its label by cutting it to an int index, so the axis must only
     * ask for values inside the label array.
     */
    class LabelFormatter implements AxisValueFormatter{
        String[] label;

        public LabelFormatter(String[] label){
            this.label = label;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return label[(int)value];
        }

        @Override
        public int getDecimalDigits() {
            // Labels are whole indexes, so no decimal digits are used.
            return 0;
        }
    }
}

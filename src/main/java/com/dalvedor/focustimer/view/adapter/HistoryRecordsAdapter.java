/*
 * Expandable history list whose mode, mIndex, picks the layout: 0 individual records, 1 days, 2
 * weeks, 3 months. Each group header shows the group date in the mode's format and the group's
 * total time. Child rows are filled by the matching getViewBy method. In modes 0 and 1 a trash
 * button confirms, deletes the item from the database, and updates the in-memory list and the
 * group total before the list refreshes. Groups are forced open on every header bind.
 */
package com.dalvedor.focustimer.view.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.database.DatabaseUtils;
import com.dalvedor.focustimer.domain.Day;
import com.dalvedor.focustimer.domain.Group;
import com.dalvedor.focustimer.domain.Month;
import com.dalvedor.focustimer.domain.Records;
import com.dalvedor.focustimer.domain.Week;
import com.dalvedor.focustimer.utils.CodeDefinition;
import com.dalvedor.focustimer.utils.DateUtils;
import com.dalvedor.focustimer.utils.SessionUtils;
import com.dalvedor.focustimer.utils.SettingUtils;

import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

public class HistoryRecordsAdapter extends BaseExpandableListAdapter{

    Context mContext;
    List<Group> mList;
    Tracker mTracker;
    HashMap<String, Integer> dividerMap;
    HashMap<String, TextView> dividerTimeText;

    /**
     * Must be called before a delete is confirmed, because the delete handler sends its event
     * through mTracker.
     */
    public void setMTracker(Tracker mTracker) {
        this.mTracker = mTracker;
    }

    /**
     * Mode 0 to 3; any other value leaves the header date unset and child rows as inflated.
     */
    int mIndex;

    /**
     * Int read from the START_DATE_OF_WEEK preference, default 0, and passed to
     * DateUtils.getWednesday for week and month rows.
     */
    int startDate;
    /**
     * Hour taken from SettingUtils.standardTime by the stored index; the default index 1 gives
     * hour 4.
     */
    int standardTime;

    DatabaseUtils databaseUtils;

    /**
     * Keeps the caller's list by reference; deletes remove entries from it directly.
     */
    public HistoryRecordsAdapter(List<Group> list, Context context, int index) {
        mList = list;
        mContext = context;
        mIndex = index;
        dividerMap = new HashMap<String, Integer>();
        dividerTimeText = new HashMap<String, TextView>();
        startDate = SessionUtils.getInt(context, CodeDefinition.START_DATE_OF_WEEK, 0);
        standardTime = SettingUtils.standardTime[SessionUtils.getInt(context, CodeDefinition.STANDARD_TIME, 1)];
        databaseUtils = new DatabaseUtils(context);
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mList.get(groupPosition).getList().size();
    }

    @Override
    public Group getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are all 0, so the list cannot track rows by id across data changes.
        return false;
    }

    /**
     * Mode 1 builds its header from a format string with three arguments: month, week number
     * within the month from DateUtils.getNthWeek, and year. The other modes format the group date
     * with a pattern string.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v =convertView;
        if(v == null){
            v = LayoutInflater.from(mContext).inflate(R.layout.element_history_divider, null);
        }
        TextView dateTime = (TextView) v.findViewById(R.id.history_divider);
        TextView focusTime = (TextView) v.findViewById(R.id.divider_focus_time);

        Group group = getGroup(groupPosition);
        DateTime groupTime = new DateTime(group.getDate());
        focusTime.setText(DateUtils.getRecordsTime(mContext, group.getTime()));
        if (mIndex==0) {
            dateTime.setText(groupTime.toString(mContext.getString(R.string.history_divider_each_records)));
        } else if (mIndex==1){
            dateTime.setText(mContext.getString(R.string.history_divider_each_days, groupTime.getMonthOfYear(), DateUtils.getNthWeek(groupTime), groupTime.getYear()));
        } else if (mIndex==2){
            dateTime.setText(groupTime.toString(mContext.getString(R.string.history_divider_each_weeks)));
        } else if (mIndex==3) {
            dateTime.setText(groupTime.toString(mContext.getString(R.string.history_divider_each_months)));
        }

        // groups are always shown expanded
        ExpandableListView mExpandableListView = (ExpandableListView)parent;
        // The parent is cast to ExpandableListView and the group is expanded on every bind, so no
        // group stays collapsed.
        mExpandableListView.expandGroup(groupPosition);
        v.setClickable(false);
        return v;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = convertView;
        if(v == null){
            v = LayoutInflater.from(mContext).inflate(R.layout.element_history_item, null);
        }

        switch (mIndex) {
            case 0:
                v = LayoutInflater.from(mContext).inflate(R.layout.element_history_delete_item, null);
                v = getViewByRecords(v, groupPosition, childPosition);
                deleteEvent(v, groupPosition, childPosition);
                break;
            case 1:
                v = LayoutInflater.from(mContext).inflate(R.layout.element_history_delete_item, null);
                v = getViewByDays(v, groupPosition, childPosition);
                deleteEvent(v, groupPosition, childPosition);
                break;
            case 2:
                v = getViewByWeeks(v, groupPosition, childPosition);
                break;
            case 3:
                v = getViewByMonths(v, groupPosition, childPosition);
                break;
        }

        return v;
    }

    public View getViewByRecords(View v, int groupIndex, int index) {
        Records records = (Records)getChild(groupIndex, index);

        TextView historyRecordTime = (TextView) v.findViewById(R.id.history_records_time);
        TextView historyRecordDate = (TextView) v.findViewById(R.id.history_records_date);
        TextView historyRecords = (TextView) v.findViewById(R.id.history_records);

        DateTime startDate = new DateTime(records.getStartDatetime());

        historyRecordTime.setText(startDate.toString(mContext.getString(R.string.history_item_each_records)));

        // The date line appears only for records that start before the standardTime hour. With
        // hour 4, a record at 02:30 shows its date and one at 09:00 does not.
        if (startDate.getHourOfDay() < standardTime) {
            historyRecordDate.setVisibility(View.VISIBLE);
        } else {
            historyRecordDate.setVisibility(View.GONE);
        }

        historyRecordDate.setText(startDate.toString(mContext.getString(R.string.history_date_each_records)));

        historyRecords.setText(DateUtils.getRecordsTime(mContext, records.getTime()));

        return v;
    }

    public View getViewByDays(View v, int groupIndex, int index){
        Day day = (Day)getChild(groupIndex, index);
        TextView historyRecordTime = (TextView) v.findViewById(R.id.history_records_time);
        TextView historyRecordDate = (TextView) v.findViewById(R.id.history_records_date);
        TextView historyRecords = (TextView) v.findViewById(R.id.history_records);

        DateTime startDate = new DateTime(day.getStartDatetime());
        DateTime createDate = new DateTime(day.getCreateDatetime());
        DateTime endDate = new DateTime(day.getEndDatetime());

        // The time label comes from the creation time, while the date range below uses the start
        // and end times.
        historyRecordTime.setText(createDate.toString(mContext.getString(R.string.history_item_each_days)));
        String recordDate = startDate.toString(mContext.getString(R.string.history_date_each_days));
        // Joda DateTime equality compares the instant and chronology; when start and end match,
        // only one date is shown.
        if (!startDate.equals(endDate)) {
            recordDate += " - "+endDate.toString(mContext.getString(R.string.history_date_each_days));
        }
        // Appends the day's count in brackets, for example " [3" followed by the count label and
        // "]".
        String count = String.format(
                " [%d%s]",
                day.getCount(),
                mContext.getString(R.string.count)
        );
        historyRecordDate.setText(recordDate+count);
        historyRecords.setText(DateUtils.getRecordsTime(mContext, day.getTime()));
        return v;
    }
    public View getViewByWeeks(View v, int groupIndex, int index) {
        Week week = (Week) getChild(groupIndex, index);

        TextView historyRecordTime = (TextView) v.findViewById(R.id.history_records_time);
        TextView historyRecordDate = (TextView) v.findViewById(R.id.history_records_date);
        TextView historyRecords = (TextView) v.findViewById(R.id.history_records);

        // The startDate here is still the int field, because the local DateTime of the same name
        // is declared only further down.
        DateTime wednesday = DateUtils.getWednesday(week.getStartDatetime(), startDate);
        historyRecordTime.setText(mContext.getString(
                R.string.history_item_each_weeks, wednesday.getMonthOfYear(), DateUtils.getNthWeek(wednesday)
        ));

        // From this line the local startDate hides the int field for the rest of the method.
        DateTime startDate = new DateTime(week.getStartDatetime());
        DateTime endDate = new DateTime(week.getEndDatetime());
        historyRecordDate.setText(startDate.toString(mContext.getString(R.string.history_date_each_weeks))
                        +" ~ "+ endDate.toString(mContext.getString(R.string.history_date_each_weeks))
        );

        historyRecords.setText(DateUtils.getRecordsTime(mContext, week.getTime()));
        return v;
    }
    public View getViewByMonths(View v, int groupIndex, int index) {
        Month month = (Month) getChild(groupIndex, index);

        TextView historyRecordTime = (TextView) v.findViewById(R.id.history_records_time);
        TextView historyRecordDate = (TextView) v.findViewById(R.id.history_records_date);
        TextView historyRecords = (TextView) v.findViewById(R.id.history_records);

        // As in getViewByWeeks, this line uses the int field; the local startDate declared next
        // hides it only afterwards.
        DateTime wednesday = DateUtils.getWednesday(month.getStartDatetime(), startDate);
        historyRecordTime.setText(wednesday.toString(mContext.getString(R.string.history_item_each_months)));
        DateTime startDate = new DateTime(month.getStartDatetime());
        DateTime endDate = new DateTime(month.getEndDatetime());
        historyRecordDate.setText(startDate.toString(mContext.getString(R.string.history_date_each_months))
                        +" ~ "+ endDate.toString(mContext.getString(R.string.history_date_each_months))
                        +String.format("[%d%s]", month.getCount(), mContext.getString(R.string.week))
        );
        historyRecords.setText(DateUtils.getRecordsTime(mContext, month.getTime()));
        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable; only the trash button in modes 0 and 1 reacts to taps.
        return false;
    }

    /**
     * Captures the group and child positions of the current bind, then shows a yes/no dialog. On
     * yes, the child's time is subtracted from its group, the item is deleted in the database, and
     * the child is removed from the group. An emptied group is removed entirely, then the list is
     * refreshed and a toast and an analytics event follow.
     */
    public void deleteEvent(View v, final int groupPosition, final int childPosition) {
        v.findViewById(R.id.trash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDlg = new AlertDialog.Builder(mContext);

                alertDlg.setMessage(mContext.getString(R.string.delete_records));
                alertDlg.setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* database delete */
                        Group group = getGroup(groupPosition);

                        // Mode 0 children are Records and mode 1 children are Day; only these two
                        // modes install this listener.
                        if (mIndex == 0) {
                            Records records = (Records) getChild(groupPosition, childPosition);
                            // Subtracted before the child is removed, so the header total matches
                            // the rows that remain.
                            group.subTime(records.getTime());
                            databaseUtils.deleteRecords(records);
                        } else {
                            Day day = (Day)getChild(groupPosition, childPosition);
                            group.subTime(day.getTime());
                            databaseUtils.deleteDay(day);
                        }
                        // subTime group and delete List
                        group.getList().remove(childPosition);
                        // Drops an emptied group so no header is left without rows.
                        if (group.getList().size() <= 0) {
                            mList.remove(groupPosition);
                        }
                        // Rebinding re-creates the mode 0 and 1 rows, so their listeners capture
                        // the shifted positions.
                        notifyDataSetChanged();
                        Toast.makeText(mContext, mContext.getString(R.string.delete_ok), Toast.LENGTH_LONG).show();
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Records")
                                .setAction("Delete")
                                .build());
                    }
                });

                // Dismisses the dialog without touching the database or the list.
                alertDlg.setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //취소
                        dialog.cancel();
                    }
                });

                AlertDialog alert = alertDlg.create();
                alert.show();
            }
        });
    }
}

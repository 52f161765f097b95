/*
 * List adapter that draws each Alarm as a square button labelled with its length in minutes. The
 * alarm's count decides the look. Count 0 shows an unselected button with the minute label. Counts
 * 1 to 3 show a selected button with a progress icon, and isBreak changes only the icon for count
 * 1. Rows are recycled, so every visual property is reset on each bind.
 */
package com.dalvedor.focustimer.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.domain.Alarm;
import com.dalvedor.focustimer.utils.ContextUtils;

import java.util.List;

public class AlarmAdapter extends BaseAdapter {

    Context mContext;
    List<Alarm> alarms;
    boolean isBreak;

    public AlarmAdapter(Context context, List<Alarm> alarms, boolean isBreak) {
        mContext = context;
        this.alarms = alarms;
        this.isBreak = isBreak;
    }

    @Override
    public int getCount() {
        return alarms.size();
    }

    @Override
    public Alarm getItem(int position) {
        return alarms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are not used; every position reports 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is offered, which is why every state below is set
        // explicitly on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.element_alarm_item, null);
        }

        TextView alarmView = (TextView) convertView.findViewById(R.id.alarm_name);
        ImageView alarmCount = (ImageView) convertView.findViewById(R.id.alarm_count);
        Alarm alarm = getItem(position);
        // Times are stored in seconds, so 1500 is shown as "25".
        alarmView.setText(""+(alarm.getTime()/60) );
        // Defaults for a set alarm; case 0 reverses all three so a recycled row cannot keep the
        // previous item's state.
        alarmCount.setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.alarm_min).setVisibility(View.GONE);
        convertView.findViewById(R.id.alarm_button).setSelected(true);
        // A count outside 0 to 3 matches no case and keeps the defaults above, with the image view
        // left on its current drawable.
        switch (alarm.getCount()) {
            case 0:
                convertView.findViewById(R.id.alarm_button).setSelected(false);

                alarmCount.setVisibility(View.GONE);
                convertView.findViewById(R.id.alarm_min).setVisibility(View.VISIBLE);
                break;
            case 1:
                if (isBreak) {
                    alarmCount.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_break_bell_on));
                } else {
                    alarmCount.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_3alarms_1of3));
                }
                break;
            case 2:
                alarmCount.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_3alarms_2of3));
                break;
            case 3:
                alarmCount.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_3alarms_3of3));
                break;
        }

        // Forces the button to a 56 dp square, converted to pixels through ContextUtils.pxFromDp
        // and used as both width and height.
        int size = ContextUtils.pxFromDp(mContext, 56);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        convertView.findViewById(R.id.alarm_button).setLayoutParams(params);
        return convertView;
    }
}

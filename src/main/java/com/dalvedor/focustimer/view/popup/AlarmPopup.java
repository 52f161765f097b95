/*
 * A full-screen dialog for setting the alarms of either the focus-time list or the break-time
 * list, chosen by the isBreak flag given to the constructor. onCreate inflates the layout and then
 * calls setLayout, which loads the list from SettingUtils, binds it to a grid through AlarmAdapter
 * and wires the clicks. A grid tap changes one Alarm's count in memory and also stores it with
 * SessionUtils under the alarm's name, and the unregister button sets every count to zero. Any
 * other wired view dismisses the dialog and sends message 1 to the caller's Handler.
 */
package com.dalvedor.focustimer.view.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.domain.Alarm;
import com.dalvedor.focustimer.utils.ContextUtils;
import com.dalvedor.focustimer.utils.SessionUtils;
import com.dalvedor.focustimer.utils.SettingUtils;
import com.dalvedor.focustimer.view.adapter.AlarmAdapter;

import java.util.List;

public class AlarmPopup extends Dialog implements View.OnClickListener {

    /**
     * Filled only in setLayout, so it is null until onCreate has run; the grid listener and
     * onClick both read it by position and change the same Alarm objects that were given to the
     * adapter.
     */
    List<Alarm> mAlarmList;
    Handler mHandler;
    AlarmAdapter mAlarmAdapter;
    /**
     * Fixed at construction; it picks both the list and the title, and changes how a tap advances
     * a count.
     */
    boolean isBreak;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_alarm);
        setLayout();
    }

    public AlarmPopup(Context context, Handler handler, boolean isBreak) {
        super(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        this.mHandler = handler;
        this.isBreak = isBreak;
    }

    private void setLayout() {
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.color.black_07));
        ContextUtils.setStatusColor(getContext(), getWindow(), R.color.black_07);

        TextView titleView = (TextView) findViewById(R.id.title);
        View closeButton = findViewById(R.id.close_button);
        GridView alarmGrid = (GridView) findViewById(R.id.alarm_grid);

        // The two checks cannot both hold, so exactly one list and one title are loaded.
        if (!isBreak) {
            mAlarmList = SettingUtils.getAlarmFocusTime(getContext());
            titleView.setText(getContext().getString(R.string.setting_alarm_focus));
        }
        if (isBreak) {
            mAlarmList = SettingUtils.getAlarmBreakTime(getContext());
            titleView.setText(getContext().getString(R.string.setting_alarm_break));
        }

        mAlarmAdapter = new AlarmAdapter(getContext(), mAlarmList, isBreak);
        alarmGrid.setAdapter(mAlarmAdapter);
        alarmGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Alarm alarm = mAlarmList.get(position);
                int nowCount = alarm.getCount();
                // focus alarms cycle through 0..3, break alarms only toggle on/off
                nowCount = (nowCount + 1) % 4;
                // For a break alarm at 0 the step gives 1, which is kept; at 1 it gives 2, which
                // becomes 0. A focus alarm at 3 wraps to 0.
                if(isBreak){
                    nowCount = ( nowCount == 1 ) ? 1 : 0;
                }
                alarm.setCount(nowCount);
                // The count is saved under the alarm's name before the redraw, so the stored value
                // and the grid agree after every tap.
                SessionUtils.putInt(getContext(), alarm.getName(), nowCount);
                mAlarmAdapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.alarm_unregister).setOnClickListener(this);
        findViewById(R.id.layout).setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.alarm_unregister:
                // Unregister clears both the stored value and the in-memory count of every alarm,
                // then redraws, and leaves the dialog open.
                for (Alarm alarm : mAlarmList) {
                    SessionUtils.putInt(getContext(), alarm.getName(), 0);
                    alarm.setCount(0);
                }
                mAlarmAdapter.notifyDataSetChanged();
                break;

            // The background layout and the close button both land here, so closing by either path
            // notifies the caller the same way.
            default:
                dismiss();

                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
                break;
        }
    }
}

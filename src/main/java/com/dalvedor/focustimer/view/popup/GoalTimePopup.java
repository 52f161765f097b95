/*
 * A dialog for picking a goal duration with two NumberPickers, one for hours and one for minutes.
 * Their labels are built from the lists returned by getHour and getMin. setLayout places both
 * pickers at the current goal time, given in seconds, and keeps them from resting on zero hours
 * and zero minutes. Confirm turns the choice into seconds and sends it to the caller's Handler as
 * a Message's what. Every click then dismisses the dialog.
 */
package com.dalvedor.focustimer.view.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.NumberPicker;

import com.dalvedor.focustimer.R;

import java.util.ArrayList;
import java.util.List;

public class GoalTimePopup extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The pickers hold indexes into hourList and minList, not the values, so every read goes
     * through get(getValue()).
     */
    NumberPicker hourPicker, minPicker;
    List<Integer> hourList, minList;
    List<Integer> goalTimeList;
    Handler mHandler;
    /**
     * Goal time in seconds; 0 means none is set yet.
     */
    int mCurrentGoalTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_goal_time_2);
        setLayout();
    }

    /**
     * Returns 21 durations in seconds, from 600 up to 12600 in steps of 600.
     */
    public List<Integer> getGoalTimeList() {
        List<Integer> times = new ArrayList<Integer>();
        int i = 10 * 60;
        for (int j = 0; j <= 20; j++) {
            times.add(i);        // 10 min
            i += 10 * 60;
        }
        return times;
    }

    /**
     * Hour choices grow coarser as they get larger: every value 0–28, then 30–70 by 2, 75–100 by
     * 5, 110–160 by 10, for 62 entries in all.
     */
    public List<Integer> getHour(){
        List<Integer> times = new ArrayList<Integer>();
        int i ;
        for(i = 0; i <= 28; i++){
            times.add(i);
        }
        for( i = 30; i <= 70; i+=2){
            times.add(i);
        }
        for( i = 75; i <= 100; i+=5){
            times.add(i);
        }
        for( i = 110; i <= 160; i+=10){
            times.add(i);
        }
        return times;
    }

    /**
     * Appends the suffix to each number in order, so label index i matches list index i.
     */
    public List<String> intListToStringList(List<Integer> times, String ind){
        List<String> strings = new ArrayList<String>();
        for(int i : times){
            strings.add(i+ ind);
        }
        return strings;
    }
    /**
     * Minute choices 0, 10, 20, 30, 40 and 50; index 1 is 10 minutes.
     */
    public List<Integer> getMin(){
        List<Integer> times = new ArrayList<Integer>();
        for( int i = 0; i <= 50; i+=10){
            times.add(i);
        }
        return times;
    }


    public GoalTimePopup(Context context, Handler handler, int currentGoalTime) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        this.mHandler = handler;
        this.mCurrentGoalTime = currentGoalTime;
    }

    private void setLayout() {
        hourPicker = (NumberPicker) findViewById(R.id.hour);
        minPicker = (NumberPicker) findViewById(R.id.minutes);
        hourList = getHour();
        minList = getMin();

        hourPicker.setMinValue(0);
        // The picker range covers indexes 0 to size-1, so the label array must have exactly that
        // many entries.
        hourPicker.setMaxValue(hourList.size()-1);
        String[] hourString = intListToStringList(hourList, getContext().getString(R.string.hour)).toArray(new String[hourList.size()]);
        hourPicker.setDisplayedValues(hourString);

        String[] minString = intListToStringList(minList, getContext().getString(R.string.minutes)).toArray(new String[minList.size()]);
        minPicker.setMinValue(0);
        minPicker.setMaxValue(minList.size()-1);
        minPicker.setDisplayedValues(minString);

        findViewById(R.id.layout).setOnClickListener(this);
        findViewById(R.id.confirm_button).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);


        // With no goal set, the hour picker stays at index 0 and the minute picker moves to index
        // 1, giving 0 h 10 min.
        if(mCurrentGoalTime == 0 ) {
            minPicker.setValue(1);
        }
        else {
            // For example, 5400 s gives hour 1 and min 30, which select hour index 1 and minute
            // index 3. An hour missing from the list, such as 29, or minutes that are not a
            // multiple of 10, leave that picker at index 0.
            int hour = mCurrentGoalTime / 3600;
            int min = (mCurrentGoalTime % 3600) / 60;

            for(int h : hourList) {
                if (h == hour)
                    hourPicker.setValue(hourList.indexOf(h));
            }

            for(int m : minList) {
                if (m == min)
                    minPicker.setValue(minList.indexOf(m));
            }
        }
        // Both listeners apply the same rule: if the pair reads 0 h 0 min, the minutes jump to 10.
        minPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                int hour = hourList.get(hourPicker.getValue());
                int min = minList.get(minPicker.getValue());
                if ( hour == 0 && min == 0 ){
                    minPicker.setValue(1);
                }
            }
        });
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                int hour = hourList.get(hourPicker.getValue());
                int min = minList.get(minPicker.getValue());
                if ( hour == 0 && min == 0 ){
                    minPicker.setValue(1);
                }
            }
        });
    }

    /**
     * The time travels as the Message's what, so the Handler receives the raw seconds rather than
     * a command code.
     */
    public void sendMessage(int time) {
        Message msg = new Message();
        msg.what = time;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_button:

                int hour = hourList.get(hourPicker.getValue());
                int min = minList.get(minPicker.getValue());

                // A fallback in case the pickers still read 0 h 0 min when confirm is pressed.
                if ( hour == 0 && min == 0 )
                    min = 10;

                // For example, 2 h 30 min gives 150 minutes and sends 9000.
                int timeMin = min + hour*60;
                sendMessage(timeMin * 60);
                break;
            case R.id.layout:
            case R.id.cancel_button:
                break;
        }
        // Runs for every click, so cancel and a tap on the background close the dialog without
        // sending anything.
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        sendMessage(goalTimeList.get(position));
        dismiss();
    }
}

/*
 * A full-screen dialog for choosing what the main timer shows: break time or remaining time.
 * setLayout reads the stored choice and the remaining-time setting through SessionUtils, marks the
 * matching row as selected and fills in the remaining-time label. Picking a row stores the choice
 * and sends a code to the caller's Handler; every click then dismisses the dialog.
 */
package com.dalvedor.focustimer.view.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.utils.CodeDefinition;
import com.dalvedor.focustimer.utils.ContextUtils;
import com.dalvedor.focustimer.utils.SessionUtils;
import com.dalvedor.focustimer.utils.SettingUtils;

public class TimerPopup extends Dialog implements View.OnClickListener {

    Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_timer);
        setLayout();
    }

    public TimerPopup(Context context, Handler handler) {
        super(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        this.mHandler = handler;
    }

    private void setLayout() {
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.color.black_07));
        ContextUtils.setStatusColor(getContext(), getWindow(), R.color.black_07);

        View closeButton = findViewById(R.id.close_button);
        View breakLayout = findViewById(R.id.layout_break_time);
        View breakIcon = findViewById(R.id.break_time_icon);
        View breakText = findViewById(R.id.break_time_text);
        View remainingLayout = findViewById(R.id.layout_remaining_time);
        View remainingIcon = findViewById(R.id.remaining_time_icon);
        TextView remainingText = (TextView) findViewById(R.id.remaining_time_text);

        // 0 selects the break row; any other stored value selects the remaining-time row.
        int position = SessionUtils.getInt(getContext(), CodeDefinition.MAIN_TIMER, 0);
        // The stored value, 2 by default, is used directly as an index into
        // SettingUtils.remainingTimeText.
        int remainingTime = SessionUtils.getInt(getContext(), CodeDefinition.REMAINING_TIME, 2 );
        String time = SettingUtils.remainingTimeText[remainingTime];


        // The chosen text is inserted into the popup_remaining_time format string.
        remainingText.setText(getContext().getString(R.string.popup_remaining_time, time));

        if (position == 0) {
            breakIcon.setSelected(true);
            breakText.setSelected(true);
        }
        else {
            remainingIcon.setSelected(true);
            remainingText.setSelected(true);
        }

        breakLayout.setOnClickListener(this);
        remainingLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        findViewById(R.id.layout).setOnClickListener(this);
    }

    public void sendMessage(int value){
        Message msg = new Message();
        msg.what = value;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_break_time:
                // The stored value is 0 or 1, the same value setLayout reads back, while the
                // message sent is 1 or 2.
                SessionUtils.putInt(getContext(), CodeDefinition.MAIN_TIMER, 0);
                sendMessage(1);
                break;
            case R.id.layout_remaining_time:
                SessionUtils.putInt(getContext(), CodeDefinition.MAIN_TIMER, 1);
                sendMessage(2);
                break;
        }
        // The close button and the background fall through the switch, so they only dismiss and
        // send no message.
        dismiss();
    }

}

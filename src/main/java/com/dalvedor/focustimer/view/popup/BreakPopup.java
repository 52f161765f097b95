/*
 * A borderless dialog on a transparent window that shows a message given by the caller and hands
 * taps on its root layout to the caller's listener. A touch outside the dialog also closes it.
 */
package com.dalvedor.focustimer.view.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.dalvedor.focustimer.R;

public class BreakPopup extends Dialog {

    String msg;
    View.OnClickListener listener;

    public BreakPopup(Context context, String msg, View.OnClickListener listener){
        super(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        this.msg = msg;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_break);

        initView();
    }

    /**
     * Called from onCreate after setContentView, because the findViewById lookups need the
     * inflated layout. The dialog does not dismiss itself on a tap; the supplied listener has to
     * do that.
     */
    public void initView(){
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.color.transparent));

        TextView text = (TextView) findViewById(R.id.text);
        text.setText(msg);
        findViewById(R.id.layout).setOnClickListener(listener);
        setCanceledOnTouchOutside(true);
    }
}

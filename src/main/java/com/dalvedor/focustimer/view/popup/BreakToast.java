/*
 * Shows the same popup_break layout as a toast pinned to the top of the screen, with caller text.
 * A tap on its layout opens MainActivity. The context passed in is kept for inflating the view and
 * for starting the activity.
 */
package com.dalvedor.focustimer.view.popup;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.view.main.MainActivity;

public class BreakToast extends Toast {

    Context mContext;

    public BreakToast(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Inflates a new view with no parent on every call, sets the body text and the tap action,
     * then shows the toast. The duration goes straight to Toast.setDuration.
     */
    public void showToast(String body, int duration){
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.popup_break, null);

        TextView text = (TextView) v.findViewById(R.id.text);
        text.setText(body);
        v.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MainActivity.class);
                // NEW_TASK is needed because the stored context need not be an Activity, and
                // starting an activity from a non-Activity context requires this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        show(this, v, duration);
    }

    /**
     * Gravity, duration and view are all set before show(), since a custom toast with no view
     * cannot be shown.
     */
    private void show(Toast toast, View v, int duration) {
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(duration);
        toast.setView(v);
        toast.show();
    }
}

/*
 * Base for full-screen dialogs that use a light Material theme with no action bar. It gives
 * subclasses an empty click handler and a setLayout step that darkens the window and status bar.
 */
package com.dalvedor.focustimer.view.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dalvedor.focustimer.R;

public class BaseDialog extends Dialog implements View.OnClickListener {
    public BaseDialog(Context context){
        super(context, android.R.style.Theme_Material_Light_NoActionBar);
    }

    /**
     * Left empty so subclasses can act as click listeners and override this only where they need
     * it.
     */
    public void onClick(View v) {

    }

    public void setLayout(){
        Window window = getWindow();
        int deviceVersion = Build.VERSION.SDK_INT;
        // Status bar colouring needs API 21; older devices get only the window background set
        // below.
        if (deviceVersion >= 21) {
            window.addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this.getContext(), R.color.black_07));
        }
        window.setBackgroundDrawable(ContextCompat.getDrawable(getContext(),R.color.black_07));
    }
}

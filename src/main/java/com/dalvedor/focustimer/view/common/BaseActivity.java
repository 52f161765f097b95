/*
 * Every subclass's super.onCreate refreshes the DeviceControl instance's context and creates a
 * Google Analytics tracker named after the package. onClick does nothing here, so a subclass that
 * registers itself as a listener must override it. addShortcut asks the launcher to pin a shortcut
 * to SplashActivity and does nothing where pinning is not supported.
 */
package com.dalvedor.focustimer.view.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.control.DeviceControl;
import com.dalvedor.focustimer.view.tutorial.SplashActivity;

/**
 * Every screen's base: hands DeviceControl its context, holds the analytics tracker, and lets any
 * screen be a click listener.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any subclass code, so the DeviceControl methods always have a context once a
        // screen has been created.
        DeviceControl.getInstance().setContext(this);
        // Each screen creation makes a new tracker.
        mTracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Asks the launcher to pin a shortcut that starts the app.
     */
    public void addShortcut(Context context) {
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            // Shortcut intents must carry an action, so ACTION_MAIN is set on the intent to
            // SplashActivity.
            Intent intent = new Intent(context, SplashActivity.class).setAction(Intent.ACTION_MAIN);
            // The fixed id "focustimer" makes repeated requests describe the same shortcut.
            ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, "focustimer")
                    .setShortLabel(context.getString(R.string.app_name))
                    .setIcon(IconCompat.createWithResource(context, R.mipmap.ic_launcher))
                    .setIntent(intent)
                    .build();
            // The null callback means the app is not told whether the user accepted the pin.
            ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
        }
    }
}

/*
 * Keeps one shared instance that BaseActivity hands a context to. The instance keeps only the
 * application context from it. That context is used to vibrate, post the break notification and
 * start or stop BreakAlarmService, so setContext must run before any of those calls. The
 * brightness methods act on the activity passed in instead, and updateDateTime is only stored and
 * returned for callers. The tone generator is created on the first tone and reused after that.
 */
package com.dalvedor.focustimer.control;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.view.WindowManager;

import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.service.BreakAlarmService;
import com.dalvedor.focustimer.view.main.BreakDialogActivity;
import com.dalvedor.focustimer.view.main.DummyActivity;

import org.joda.time.DateTime;

/**
 * Process-wide access to the device: vibration, sounds, the break notification, screen brightness
 * and the break alarm service. BaseActivity hands it the application context.
 */
public class DeviceControl {
    static final String CHANNEL_ID = "BREAK_ALARM";
    /**
     * A single fixed id, so each new break notification replaces the one already shown.
     */
    static final int NOTIFICATION_ID = 1;

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static DeviceControl instance = new DeviceControl();

    Context mContext;
    DateTime updateDateTime;
    ToneGenerator toneGenerator;

    public static DeviceControl getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        // Keeping the application context rather than the activity stops the shared instance from
        // holding on to a finished screen.
        mContext = context.getApplicationContext();
    }

    public DateTime getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(DateTime updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public void vibrate(long millis) {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        // VibrationEffect exists from API 26; older devices use the deprecated vibrate(long).
        if (Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(millis);
        }
    }

    void playTone(int tone) {
        if (toneGenerator == null) {
            // Plays on the notification stream at the generator's maximum volume, so the device's
            // notification volume sets how loud the tones are.
            toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
        }
        // Each tone lasts 300 ms.
        toneGenerator.startTone(tone, 300);
    }

    // 집중 시작
    public void startSoundEffect() {
        playTone(ToneGenerator.TONE_PROP_BEEP);
    }

    // 집중 알람
    public void accomplishSoundEffect() {
        playTone(ToneGenerator.TONE_PROP_ACK);
    }

    // 휴식 알람
    public void breakSoundEffect() {
        playTone(ToneGenerator.TONE_PROP_BEEP2);
    }

    /**
     * A tap opens DummyActivity, which opens the main screen. With the screen off, a full-screen
     * intent opens BreakDialogActivity to wake it.
     */
    public void sendPush(String message, boolean isScreenOn) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Runs on every push; with an existing id Android keeps the channel and its importance
            // as the user left them.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_HIGH));
        }
        // FLAG_IMMUTABLE is required for PendingIntents on API 31 and later; FLAG_UPDATE_CURRENT
        // reuses a matching pending intent instead of adding another.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(mContext.getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(PendingIntent.getActivity(mContext, 0, new Intent(mContext, DummyActivity.class), flags));
        if (!isScreenOn) {
            Intent intent = new Intent(mContext, BreakDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 1, unlike the content intent's 0, keeps the two pending intents for the
            // same package apart.
            builder.setFullScreenIntent(PendingIntent.getActivity(mContext, 1, intent, flags), true);
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public void dimScreen(Activity activity) {
        // Overrides only this window's brightness, at one percent of full.
        setBrightness(activity, 0.01f);
    }

    public void undimScreen(Activity activity) {
        // BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system setting for this window.
        setBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
        // setShowWhenLocked and setTurnScreenOn exist from API 27 and replace the window flags
        // used on older devices.
        if (Build.VERSION.SDK_INT >= 27) {
            activity.setShowWhenLocked(true);
            activity.setTurnScreenOn(true);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
    }

    void setBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness;
        activity.getWindow().setAttributes(params);
    }

    public void startBreakService() {
        mContext.startService(new Intent(mContext, BreakAlarmService.class));
    }

    public void stopBreakService() {
        mContext.stopService(new Intent(mContext, BreakAlarmService.class));
    }
}

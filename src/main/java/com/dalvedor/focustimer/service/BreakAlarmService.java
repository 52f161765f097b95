/*
 * A started service whose single background thread polls once a second while the user is not
 * focusing. Each pass computes the seconds since LAST_FOCUS_TIME and walks the break alarm list
 * from a persisted index. It notifies for each alarm whose time has passed and whose own counter
 * key is positive. The loop ends when the service is destroyed, focusing starts, or the list is
 * exhausted. The index is saved on every pass, so a restarted thread resumes where the last one
 * stopped. A main-looper Handler shows the toast, because the worker thread cannot touch UI.
 */
package com.dalvedor.focustimer.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.control.DeviceControl;
import com.dalvedor.focustimer.control.SensorControl;
import com.dalvedor.focustimer.domain.Alarm;
import com.dalvedor.focustimer.utils.CodeDefinition;
import com.dalvedor.focustimer.utils.DateUtils;
import com.dalvedor.focustimer.utils.SessionUtils;
import com.dalvedor.focustimer.utils.SettingUtils;
import com.dalvedor.focustimer.view.popup.BreakToast;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Notifies the user when break time alarms are reached while not focusing.
 */
public class BreakAlarmService extends Service {
	/**
	 * Alarms are checked strictly in list order: an entry is only considered once every earlier
	 * entry's time has passed. It is loaded in onCreate and can be replaced through the setter.
	 */
	List<Alarm> mAlarmList;

	/**
	 * Created at most once per service instance, so repeated onStartCommand calls never start a
	 * second polling thread.
	 */
	Thread alarmThread;
	/**
	 * Marked volatile so the worker thread sees the write made by onDestroy on the main thread.
	 */
	volatile boolean isOver = false;

	public void setMAlarmList( List<Alarm> alarmList ) {
		mAlarmList = alarmList;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mAlarmList = SettingUtils.getAlarmBreakTime( this );
		isOver = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isOver = true;
	}

	@Override
	public IBinder onBind( Intent intent ) {
		return null;
	}

	/**
	 * shows the break toast on the main thread
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage( Message msg ) {
			super.handleMessage( msg );
			new BreakToast( getBaseContext() ).showToast( (String) msg.obj, 1000 );
		}
	};

	/**
	 * @param second break time in seconds shown in the message
	 */
	public void alarmNotification( long second ) {
		final PowerManager pm = (PowerManager) getSystemService( POWER_SERVICE );

		boolean isScreenOn = false;
		if ( Build.VERSION.SDK_INT >= 20 ) {
			isScreenOn = pm.isInteractive(); // check if screen is on
		} else {
			isScreenOn = pm.isScreenOn(); // check if screen is on
		}

		// BREAK_ALARM defaults to FACEUP, which vibrates for 400 ms; FACEDOWN plays a sound, and
		// any other value does neither. The push is sent in every case.
		int notification = SessionUtils.getInt( this, CodeDefinition.BREAK_ALARM, CodeDefinition.FACEUP );

		final String alarmMsg = getString( R.string.break_time_text, DateUtils.getRecordsTime( this, second ) );

		if ( notification == CodeDefinition.FACEUP ) {
			DeviceControl.getInstance().vibrate( 400 );

		} else if ( notification == CodeDefinition.FACEDOWN ) {
			DeviceControl.getInstance().breakSoundEffect();
		}

		DeviceControl.getInstance().sendPush( alarmMsg, isScreenOn );

		if ( Build.VERSION.SDK_INT <= 20 ) {
			// 20이하에서는 화면이 켜져있을 때만 안내메시지 전송
			if (isScreenOn) {
				Message msg = new Message();
				msg.obj = alarmMsg;
				handler.sendMessage( msg );
			}
		}

		// wake the device for the alarm
		if( !isScreenOn ) {
			// Both locks are acquired with a 2000 ms timeout, so they release themselves without
			// an explicit release call.
			PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyLock");
			wakeLock.acquire(2000);

			PowerManager.WakeLock cpuWakeLock = pm.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
			cpuWakeLock.acquire(2000);
		}
	}

	@Override
	public int onStartCommand( Intent intent, int flags, int startId ) {
		if ( alarmThread == null ) {
			alarmThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// resume from the last alarm index that was reached
					int index = SessionUtils.getInt( getBaseContext(), CodeDefinition.BREAK_ALARM_INDEX, 0 );

					try {
						while ( !isOver && !SensorControl.getInstance( null, getBaseContext() ).isFocusing() && index < mAlarmList.size() ) {
							long lastFocusTime = SessionUtils.getLong( getBaseContext(), CodeDefinition.LAST_FOCUS_TIME, 0 );
							// A negative stored value is replaced by now, which makes the break
							// time 0 and so fires no alarm on that pass.
							if( lastFocusTime < 0 ) {
								lastFocusTime = new DateTime().getMillis();
							}

							// Measured before the one-second sleep. Example: last focus 90 s ago
							// gives 90, so an alarm with time 60 is reached.
							long breakTimeSecond = (new DateTime().getMillis() - lastFocusTime) / 1000L;
							Thread.sleep( 1000 );
							Log.d( "BREAK TIME", breakTimeSecond + "s" );
							Alarm alarm = mAlarmList.get( index );

							if ( alarm.getTime() <= breakTimeSecond ) {
								// Each alarm has its own preference keyed by its name. A count of
								// 0 skips the notification, but the index still advances past it.
								int alarmCheckedCount = SessionUtils.getInt( getBaseContext(), alarm.getName(), 0);
								
								if ( alarmCheckedCount > 0 ) {
									alarmNotification( alarm.getTime() );
									// The extra pause spaces out notifications when several alarms
									// are already due.
									Thread.sleep( 1000 );
								}
								index++;
							}

							// Written on every pass, including passes where the index did not
							// change.
							SessionUtils.putInt( getBaseContext(), CodeDefinition.BREAK_ALARM_INDEX, index );
						}

						Log.d( "BREAK TIME", "is Over" );
					} catch ( Exception e ) {
						e.printStackTrace();
					}

				}
			});

			alarmThread.start();

		}

		// START_STICKY asks the system to restart the service after it is killed, which reloads
		// the list and resumes from the saved index.
		return START_STICKY;
	}
}

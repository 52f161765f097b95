/*
 * Turns accelerometer and proximity readings into face-up, face-down, turning and near flags, and
 * runs a background loop that uses those flags to start and end a focus session. The sensor
 * callbacks write the volatile flags and latest axes, while the thread started in the constructor
 * reads them and polls at a rate set by the current orientation. While the device lies face down
 * and no session is running, the loop counts polls in which the device stayed still. Start and end
 * are reported to mHandler as messages. Readings arrive only after registerListener, and
 * getInstance lazily creates a shared instance.
 */
package com.dalvedor.focustimer.control;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import com.dalvedor.focustimer.utils.CodeDefinition;
import com.dalvedor.focustimer.utils.CodeDefinition;
import com.dalvedor.focustimer.utils.SessionUtils;
import com.dalvedor.focustimer.utils.StateUtils;

public class SensorControl implements SensorEventListener {
  private static SensorControl instance = null;
  Handler mHandler;
  /**
   * These flags are volatile because sensor callbacks and the loop thread write and read them on
   * different threads.
   */
  volatile boolean isClose;
  volatile boolean isFaceDown;
  volatile boolean isFaceUp;
  volatile boolean isTurning;
  volatile boolean isFocusing;
  volatile boolean isRunning;
  Context mContext;

  public void setMHandler(Handler mHandler) {
    this.mHandler = mHandler;
  }

  public boolean isClose() {
    return isClose;
  }

  public boolean isFaceDown() {
    return isFaceDown;
  }

  public boolean isFaceUp() {
    return isFaceUp;
  }

  public boolean isTurning() {
    return isTurning;
  }

  public boolean isFocusing() {
    return isFocusing;
  }

  public void setFocusing(boolean focusing) {
    this.isFocusing = focusing;
  }

  public boolean isRunning() {
    return isRunning;
  }

  public void setRunning(boolean running) {
    this.isRunning = running;
  }

  public int getFaceDownCount() {
    return faceDownCount;
  }

  /**
   * Counts consecutive face-down polls with every axis moving less than MAX_DELTA_VALUE; any
   * larger move, start or end resets it to zero.
   */
  int faceDownCount;

  public SensorControl(Handler handler, Context context) {
    mHandler = handler;
    isClose = false;
    isFaceDown = false;
    // Starting face up gives the loop a sleep branch before any reading arrives.
    isFaceUp = true;
    isTurning = false;
    isFocusing = false;
    isRunning = true;
    faceDownCount = 0;
    mContext = context;

    // Sentinel far below any real reading; handleAccelerometer treats anything under -99999 as no
    // reading yet and copies the first sample.
    referenceZ = -9999999;
    referenceY = -9999999;
    referenceX = -9999999;

    startSensorThread();
  }

  /**
   * On later calls the context is ignored and a null handler keeps the old one, so the first call
   * needs a handler before any focus message is sent.
   */
  public static SensorControl getInstance(Handler handler, Context context) {
    synchronized (SensorControl.class) {
      if (instance == null) {
        instance = new SensorControl(handler, context);
      } else {
        if (handler != null) {
          instance.setMHandler(handler);
        }
      }
    }
    return instance;
  }

  float currentX;
  float currentY;
  float currentZ;

  @Override
  public void onSensorChanged(SensorEvent event) {

    switch (event.sensor.getType()) {
      case Sensor.TYPE_ACCELEROMETER:
        handleAccelerometer(event);
        break;
      case Sensor.TYPE_PROXIMITY:
        handlerProximity(event);
        break;
      default:
        break;
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {

  }

  public void registerListener(SensorManager mSensorManager) {
    mSensorManager.registerListener(this,
        mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    mSensorManager.registerListener(this,
        mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
  }

  public void unregisterListener(SensorManager mSensorManager) {
    mSensorManager.unregisterListener(this,
        mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
    mSensorManager.unregisterListener(this,
        mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY));
  }

  float referenceZ;
  float referenceY;
  float referenceX;

  /**
   * Per-axis tolerance in m/s² under which two successive readings count as still.
   */
  static final float MAX_DELTA_VALUE = 0.15f;

  private void handleAccelerometer(SensorEvent event) {
    currentX = event.values[0];
    currentY = event.values[1];
    currentZ = event.values[2];

    // first reading: take it as the reference
    if (referenceX < -99999) {
      referenceX = currentX;
      referenceY = currentY;
      referenceZ = currentZ;
    }

    // Only Z decides orientation; X and Y serve the stillness check alone.
    int state = getZstate(event.values[2]);

    // All three are cleared first so exactly one holds after each reading.
    isTurning = false;
    isFaceDown = false;
    isFaceUp = false;
    if (state == CodeDefinition.FACEUP) {
      isFaceUp = true;
    } else if (state == CodeDefinition.FACEDOWN) {
      isFaceDown = true;
    } else if (state == CodeDefinition.TURNING) {
      isTurning = true;
    }
  }

  private void handlerProximity(SensorEvent event) {
    // A reading of 0 sets isClose; 5 or more clears it.
    if (event.values[0] < 5) {
      isClose = true;
    } else {
      isClose = false;
    }
  }

  /**
   * Z near +9.8 falls in (1, 11) giving FACEUP, near -9.8 falls in (-12, -8.5) giving FACEDOWN;
   * bounds are exclusive, so 1, 0 or -5 give TURNING.
   */
  private int getZstate(float f) {
    if (f > 1 && f < 11) {
      return CodeDefinition.FACEUP;
    } else if (f > -12 && f < -8.5) {
      return CodeDefinition.FACEDOWN;
    } else {
      return CodeDefinition.TURNING;
    }
  }


  public boolean hasNotification() {

    // Any stored value other than 0 counts as enabled.
    if (SessionUtils.getInt(mContext, CodeDefinition.NOTIFICATION, 1) != 0) {
      return true;
    } else {
      return false;
    }
  }

  public void startSensorThread() {
    new Thread(new SensorThread()).start();
  }

  /**
   * The handler receives what=FOCUSING on start and what=UNFOCUSING on end, so mHandler must be
   * non-null here.
   */
  public void startFocusing() {
    isFocusing = true;
    // Reset so the next face-down period counts from zero.
    faceDownCount = 0;
    Message msg = new Message();
    msg.what = CodeDefinition.FOCUSING;
    mHandler.sendMessage(msg);
  }

  public void endFocusing() {
    isFocusing = false;
    faceDownCount = 0;
    Message msg = new Message();
    msg.what = CodeDefinition.UNFOCUSING;
    mHandler.sendMessage(msg);
  }

  /**
   * With the 100 ms face-down sleep, reaching 7 takes at least about 700 ms of lying still.
   */
  static final int MAX_FACE_DOWN_COUNT = 7;

  /**
   * Example: reference (0.02, 0.10, -9.80) against current (0.05, 0.12, -9.75) differs by 0.03,
   * 0.02, 0.05, all under 0.15, so the count rises; a 0.2 jump on any axis resets it.
   */
  public void increaseFaceDownCount() {
    float diffX = Math.abs(referenceX - currentX);
    float diffY = Math.abs(referenceY - currentY);
    float diffZ = Math.abs(referenceZ - currentZ);
    if (diffX < MAX_DELTA_VALUE && diffY < MAX_DELTA_VALUE && diffZ < MAX_DELTA_VALUE) {
      faceDownCount++;
    } else {
      faceDownCount = 0;
    }
    // The reference follows the current reading, so each poll is compared with the previous one,
    // not the first.
    referenceX = currentX;
    referenceY = currentY;
    referenceZ = currentZ;
  }

  class SensorThread implements Runnable {

    @Override
    public void run() {

      // isRunning is rechecked each pass, so setRunning(false) stops the loop after its current
      // sleep.
      while (isRunning) {
        boolean hasNotify = hasNotification();
        boolean isPossible = StateUtils.getInstance().isPossibleFocusing();
        // Starts only when not already focusing, StateUtils allows it, the device is face down,
        // and either notification is enabled with proximity close or seven still polls have
        // passed.
        if (!isFocusing && isPossible && isFaceDown &&
            ((hasNotify && isClose) || faceDownCount >= MAX_FACE_DOWN_COUNT)) {
          startFocusing();
        } else if (isFaceUp && isFocusing && isPossible) {
          endFocusing();

        }

        try {
          // Polls every 25 ms face up, 20 ms turning, 100 ms face down; stillness is counted after
          // the sleep so readings have had time to change.
          if (isFaceUp) {
            Thread.sleep(25);
          } else if (isFaceDown) {
            Thread.sleep(100);
            if (!isFocusing) {
              increaseFaceDownCount();
            }
          } else if (isTurning) {
            Thread.sleep(20);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

}

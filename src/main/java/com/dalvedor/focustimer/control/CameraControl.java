/*
 * Declares the flashlight on/off and release operations a camera controller must offer.
 */
package com.dalvedor.focustimer.control;

public interface CameraControl {
  public void turnOnFlashLight();
  public void turnOffFlashLight();
  public void close();
}

/*
 * Process-wide holder for three boolean flags, all false until set. Each caller shares one
 * instance that the static initializer creates eagerly, so getInstance returns it from the first
 * use of the class onward.
 */
package com.dalvedor.focustimer.utils;

public class StateUtils {


    private static StateUtils instance;

    private boolean isPossibleFocusing;
    private boolean isMainScreenOff;
    private boolean isDeviceOff;

    /**
     * Private, so the static initializer's instance is the only one.
     */
    private StateUtils() {
        isPossibleFocusing = false;
        isMainScreenOff = false;
        isDeviceOff = false;
    }

    public boolean isPossibleFocusing() {
        return isPossibleFocusing;
    }

    public void setPossibleFocusing(boolean possibleFocusing) {
        isPossibleFocusing = possibleFocusing;
    }

    public boolean isMainScreenOff() {
        return isMainScreenOff;
    }

    public void setMainScreenOff(boolean mainScreenOff) {
        isMainScreenOff = mainScreenOff;
    }

    public boolean isDeviceOff() {
        return isDeviceOff;
    }

    public void setDeviceOff(boolean deviceOff) {
        isDeviceOff = deviceOff;
    }

    public static StateUtils getInstance() {
        return instance;
    }

    static {
        // Runs once at class initialization, before any getInstance call can return.
        instance = new StateUtils();
    }
}

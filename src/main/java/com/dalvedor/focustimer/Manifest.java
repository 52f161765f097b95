/*
 * Holds the app's permission name as a string constant for code to reference.
 */
package com.dalvedor.focustimer;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.dalvedor.focustimer.permission.C2D_MESSAGE";
    }
}

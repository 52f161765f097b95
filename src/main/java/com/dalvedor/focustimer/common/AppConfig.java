/*
 * Holds the compile-time switch that turns debug behaviour on or off.
 */
package com.dalvedor.focustimer.common;

public class AppConfig {
	public static final boolean DEBUG = false;
	
	public static boolean isDebug(){
		return DEBUG;
	}
	
}

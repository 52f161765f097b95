/*
 * Manual diagnostic helpers. sleepTest times short sleeps on a background thread and shows each
 * measured duration as a toast, and dummyData hands off to DatabaseUtils to fill the database.
 */
package com.dalvedor.focustimer.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.dalvedor.focustimer.database.DatabaseUtils;

import java.util.Date;

public class TestUtils {

    /**
     * The context must be an Activity, because it is cast to post toasts on the UI thread. The
     * loop requests sleeps of 10, 20, 30, 40 and 50 ms and shows five elapsed-millisecond toasts.
     */
    public static void sleepTest(final Context context) {
        new Thread(new Runnable() {
            Date start;
            Date end;
            public void run() {
                for (int i = 10; i <= 50; i+=10) {
                    try {
                        start = new Date();
                        Thread.sleep(i);
                        end = new Date();
                        ((Activity)context).runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(context,""+(end.getTime()-start.getTime()), Toast.LENGTH_SHORT).show();
                            }
                        });
                        // Spaces out the toasts so each measurement can be read.
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }).start();
    }

    public static void dummyData(Context context) {
        DatabaseUtils databaseUtils = new DatabaseUtils(context);
        databaseUtils.makeDummyData();
    }


}

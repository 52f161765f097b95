/*
 * Walks the app from its launcher intent through every screen it reaches. show builds one
 * activity, lets the main looper settle, writes the window's rendering to a numbered PNG and dumps
 * its on-screen texts. follow repeats show for each activity the current one started. NATIVE
 * graphics mode lets root.draw produce real pixels.
 */
package com.dalvedor.focustimer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the app under Robolectric as Android's launcher does, follows it to each
 * screen it opens, saves a PNG of each under target/screens/ and prints each screen's visible
 * texts. Run it with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    int screens = 0;

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Calling follow after show lands on the last activity of any forwarding chain that starts
        // right at launch.
        Activity activity = follow(show(launch));

        // On a first launch that is the tutorial: go to its last page and tap the start button.
        ViewPager pager = activity.findViewById(R.id.tutorial_viewpager);
        // No tutorial pager on the screen reached means the tutorial was skipped, and nothing more
        // is done.
        if (pager != null) {
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            shadowOf(Looper.getMainLooper()).idle();
            View start = activity.findViewById(R.id.start_button);
            // More than one page may hold a view with this id, so only the one currently shown is
            // clicked.
            for (View v : start.getRootView().getTouchables()) {
                if (v.getId() == R.id.start_button && v.isShown()) {
                    v.performClick();
                }
            }
            // The button's click starts the next activity from the tutorial, which follow then
            // shows.
            follow(activity);
        }
    }

    /** Shows each activity that the given one starts, in turn, and returns the last shown. */
    Activity follow(Activity activity) throws Exception {
        Intent next;
        // getNextStartedActivity removes the intent it returns, so each start is shown once and
        // the loop stops at an activity that starts nothing.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = show(next);
        }
        return activity;
    }

    Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Twenty idles 50 ms apart, about one second in all, so work that the app's own threads
        // post back reaches the screen before the capture.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // An activity that finished during setup, as a forwarding screen does, is reported but not
        // captured.
        if (activity.isFinishing()) {
            System.out.println("== " + type.getSimpleName() + " (finished at once)");
            return activity;
        }
        View root = activity.getWindow().getDecorView();
        File file = new File("target/screens/" + (++screens) + "-" + type.getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + type.getSimpleName() + " (" + file + ")");
        printTexts(root);
        return activity;
    }

    void printTexts(View view) {
        // A hidden view, or one with no area on screen such as a pager page out of view, is
        // skipped together with its whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

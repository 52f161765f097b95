/*
 * Robolectric tests of the launch path, which runs from SplashActivity through TutorialActivity to
 * MainActivity. One test covers a first launch, which shows tutorial page one and seeds three
 * themes. Another walks through the four tutorial pages and the hand-off to MainActivity. The last
 * covers a later launch, which skips the tutorial and does not request the home-screen shortcut
 * again. State carries between activities through the database and the SessionUtils flags.
 */
package com.dalvedor.focustimer.view.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.TestSupport;
import com.dalvedor.focustimer.database.DatabaseHelper;
import com.dalvedor.focustimer.domain.Theme;
import com.dalvedor.focustimer.utils.SessionUtils;
import com.dalvedor.focustimer.view.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowShortcutManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        // Any AsyncTask an activity starts runs its background work inline on the calling thread,
        // so the work has finished before the assertions run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void firstLaunchShowsTheFirstTutorialPageAndSeedsThreeThemes() throws Exception {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the tasks posted to the main looper, so results delivered there are visible before
        // the views and the database are checked.
        shadowOf(Looper.getMainLooper()).idle();

        TextView message = activity.findViewById(R.id.tutorial_message);
        assertEquals(activity.getString(R.string.splash_message_01), message.getText().toString());

        List<Theme> themes = new DatabaseHelper(activity).selectThemeList();
        // A fresh install gets three starter themes, named in order from the start_theme strings.
        assertEquals(3, themes.size());
        assertEquals(activity.getString(R.string.start_theme_1), themes.get(0).getName());
        assertEquals(activity.getString(R.string.start_theme_3), themes.get(2).getName());
    }

    @Test
    public void tutorialPagesMoveWithPrevNextAndStartOpensMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.idle();
        ViewPager pager = splash.findViewById(R.id.tutorial_viewpager);
        View prev = splash.findViewById(R.id.prev);
        View next = splash.findViewById(R.id.next);
        LinearLayout dots = splash.findViewById(R.id.oval_container);
        // There is one dot per tutorial page, four pages in all, and prev stays hidden on the
        // first page.
        assertEquals(4, dots.getChildCount());
        assertEquals(View.INVISIBLE, prev.getVisibility());
        next.performClick();
        // The selected dot follows the current page.
        assertTrue(dots.getChildAt(1).isSelected() && !dots.getChildAt(0).isSelected());
        assertEquals(View.VISIBLE, prev.getVisibility());
        next.performClick();
        next.performClick();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(dots.getChildAt(3).isSelected());
        // Three clicks on next reach the last index, 3, where next is hidden.
        assertEquals(View.INVISIBLE, next.getVisibility());
        prev.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        TestSupport.idle();

        // The last page shows the start button instead of the message.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View start = pager.getChildAt(i).findViewById(R.id.start_button);
            if (start.getVisibility() == View.VISIBLE) {
                start.performClick();
            }
        }
        assertTrue(splash.isFinishing());
        Intent tutorial = shadowOf(splash).getNextStartedActivity();
        // Pressing start finishes the splash and opens TutorialActivity.
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        TutorialActivity tutorialActivity = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
        // TutorialActivity records that the tutorial was seen, finishes at once and forwards to
        // MainActivity.
        assertTrue(SessionUtils.getBoolean(tutorialActivity, "TUTORIAL_CHECKED", false));
        assertTrue(tutorialActivity.isFinishing());
        Intent main = shadowOf(tutorialActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        SessionUtils.putBoolean(tutorialActivity, "PRO_ADVERTISEMENT", true);
        TestSupport.resetSensorControl();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        // MainActivity shows three dots, the same number as the seeded themes.
        assertEquals(3, ((LinearLayout) controller.get().findViewById(R.id.oval_container)).getChildCount());
        // The activity is taken through the rest of its lifecycle so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void laterLaunchGoesStraightToMainAndTheShortcutIsRequestedOnce() throws Exception {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.idle();
        ShortcutManager shortcuts = first.getSystemService(ShortcutManager.class);
        // The first launch pins a shortcut with the id "focustimer".
        assertEquals("focustimer", shortcuts.getPinnedShortcuts().get(0).getId());

        // Forget the pinned shortcut, so that a second request would show.
        ShadowShortcutManager.reset();
        // With the tutorial marked as seen, the splash skips the tutorial pages.
        SessionUtils.putBoolean(first, "TUTORIAL_CHECKED", true);
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.idle();
        assertTrue(later.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        // No shortcut appears after the reset, so the later launch made no second request.
        assertEquals(0, shortcuts.getPinnedShortcuts().size());
    }
}

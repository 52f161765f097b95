package com.dalvedor.focustimer.view.tutorial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.database.DatabaseHelper;
import com.dalvedor.focustimer.domain.Theme;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void firstLaunchShowsTheFirstTutorialPageAndSeedsThreeThemes() throws Exception {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView message = activity.findViewById(R.id.tutorial_message);
        assertEquals(activity.getString(R.string.splash_message_01), message.getText().toString());

        List<Theme> themes = new DatabaseHelper(activity).selectThemeList();
        assertEquals(3, themes.size());
        assertEquals(activity.getString(R.string.start_theme_1), themes.get(0).getName());
        assertEquals(activity.getString(R.string.start_theme_3), themes.get(2).getName());
    }
}

/*
 * Shows a theme's history in four tabs (individual records, days, weeks and months) backed by
 * HistoryTabPagerAdapter. onCreate reads the theme id from the intent, loads the theme, builds the
 * layout and pager in init, and then titles the screen with the theme name. Selecting a tab asks
 * the adapter to initialise that page, moves the pager to it and reports a matching screen name
 * through the inherited analytics tracker.
 */
package com.dalvedor.focustimer.view.history;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.database.DatabaseUtils;
import com.dalvedor.focustimer.domain.Theme;
import com.dalvedor.focustimer.utils.CodeDefinition;
import com.dalvedor.focustimer.view.adapter.HistoryTabPagerAdapter;
import com.dalvedor.focustimer.view.common.BaseActivity;

public class HistoryActivity extends BaseActivity {

    HistoryViewPager mHistoryPager;
    long themeId;
    Theme mTheme;
    DatabaseUtils mDatabaseUtils;
    TabLayout tabLayout;
    HistoryTabPagerAdapter historyTabPagerAdapter;

    int titleRes[] = {
            R.string.history_title_each_records,
            R.string.history_title_each_days,
            R.string.history_title_each_weeks,
            R.string.history_title_each_months
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDatabaseUtils = new DatabaseUtils(this);

        // Without the extra, the id falls back to 0.
        themeId = getIntent().getLongExtra(CodeDefinition.THEME_ID,0L);
        mTheme = mDatabaseUtils.selectTheme(themeId);

        // init must run before initActionbar, because init sets the content view that holds the
        // title view.
        init();
        initActionbar();

        Answers.getInstance().logContentView(new ContentViewEvent().putContentName("HistoryActivity"));
    }

    public void initActionbar(){
        TextView title = (TextView)findViewById(R.id.title);
        title.setText(mTheme.getName());
    }

    public void init(){
        // The result is set to RESULT_OK up front, so the caller gets OK however the screen is
        // later closed.
        setResult(RESULT_OK);
        setContentView(R.layout.activtiy_history);
        tabLayout = (TabLayout)findViewById(R.id.tabs);
        mHistoryPager = (HistoryViewPager) findViewById(R.id.history_viewpager);
        mHistoryPager.setOffscreenPageLimit(0);
        mHistoryPager.setPagingEnabled(false);
        historyTabPagerAdapter = new HistoryTabPagerAdapter(getSupportFragmentManager(),this, themeId);
        historyTabPagerAdapter.setMTracker(mTracker);
        mHistoryPager.setAdapter(historyTabPagerAdapter);

        tabLayout.setupWithViewPager(mHistoryPager);
        // Page changes are mirrored back to the tab strip, so the highlighted tab follows the
        // current page.
        mHistoryPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The adapter's init runs for the tab's position before the pager moves to that
                // page.
                historyTabPagerAdapter.init(tab.getPosition());
                mHistoryPager.setCurrentItem(tab.getPosition());

                // Positions 0 to 3 map to the four history views; any other position sends the hit
                // under the previous screen name.
                switch (tab.getPosition()){
                    case 0:
                        mTracker.setScreenName("History each records");
                        break;

                    case 1:
                        mTracker.setScreenName("History day records");
                        break;
                    case 2:
                        mTracker.setScreenName("History week records");
                        break;
                    case 3:
                        mTracker.setScreenName("History month records");
                        break;
                }

                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The first page's screen view is sent directly here at startup.
        mHistoryPager.setCurrentItem(0);

        mTracker.setScreenName("History each records");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


    }
}

/*
 * Shows a paged intro with dot indicators and prev/next buttons, and on first runs migrates the
 * theme database before moving on to the main screen. onCreate adds a home shortcut once, then
 * init uses the stored TUTORIAL_CHECKED flag to choose between jumping straight to MainActivity
 * and running CheckTypesTask. That task shows a blocking spinner while dataBaseMigration runs on a
 * worker thread. A page-change listener keeps the dots and the prev/next buttons in step with the
 * pager.
 */
package com.dalvedor.focustimer.view.tutorial;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.database.DatabaseUtils;
import com.dalvedor.focustimer.eclipse.database.DataBaseMigration;
import com.dalvedor.focustimer.utils.CodeDefinition;
import com.dalvedor.focustimer.utils.SessionUtils;
import com.dalvedor.focustimer.view.adapter.SplashAdapter;
import com.dalvedor.focustimer.view.common.BaseActivity;
import com.dalvedor.focustimer.view.common.PagerPoint;
import com.dalvedor.focustimer.view.main.MainActivity;

public class SplashActivity extends BaseActivity {

    SplashAdapter mAdapter;
    ViewPager mViewPager;
    LinearLayout mOvalContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The flag is stored before addShortcut runs, so the shortcut is not attempted again while
        // the flag stays set, even if that call throws.
        if (!SessionUtils.getBoolean(this, CodeDefinition.ADD_SHORTCUT, false)) {
            SessionUtils.putBoolean(this, CodeDefinition.ADD_SHORTCUT, true);
            addShortcut(this);
        }

        init();

        Answers.getInstance().logContentView(new ContentViewEvent().putContentName("SplashActivity"));
    }

    private void init() {
        // finish() inside startMain does not return from this method, so the pager setup below
        // still runs when the flag is set.
        if (SessionUtils.getBoolean(this, CodeDefinition.TUTORIAL_CHECKED, false)) {
            // 초기 업데이트 끝난 경우 스킵
            startMain();
        } else {
            // 초기 업데이트 후 스타트
            new CheckTypesTask().execute();
        }

        mViewPager = (ViewPager) findViewById(R.id.tutorial_viewpager);
        mOvalContainer = (LinearLayout) findViewById(R.id.oval_container);
        final View prev, next;
        prev = findViewById(R.id.prev);
        next = findViewById(R.id.next);
        prev.setOnClickListener(this);
        next.setOnClickListener(this);

        mAdapter = new SplashAdapter(getSupportFragmentManager(), this);
        mViewPager.setAdapter(mAdapter);

        PagerPoint.setOvalContainer(mOvalContainer, mAdapter.getCount(), this);
        // Marks page 0 by hand because onPageSelected is not fired for the starting page.
        PagerPoint.changeOvalState(mOvalContainer, 0);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Both buttons are reset to visible first, so a button hidden at one end comes back
            // after leaving it. With 3 pages, position 0 hides prev, position 2 hides next and
            // position 1 shows both.
            @Override
            public void onPageSelected(int position) {
                PagerPoint.changeOvalState(mOvalContainer, position);
                prev.setVisibility(View.VISIBLE);
                next.setVisibility(View.VISIBLE);
                if (position == mAdapter.getCount() - 1) {
                    next.setVisibility(View.INVISIBLE);
                }
                if (position == 0) {
                    prev.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void startMain() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.prev) {
            // Steps the pager one page back or forward from its current item.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        } else if (v.getId() == R.id.next) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        }
    }

    /**
     * Runs on the AsyncTask worker thread, so it must not touch views. Defaults are inserted only
     * after migration, and only when selectThemeList returns null or an empty list.
     */
    public void dataBaseMigration() {
        // theme 테이블 마이그레이션
        DataBaseMigration dataBaseMigration = new DataBaseMigration(this);
        dataBaseMigration.startMigration();
        dataBaseMigration.deleteOldData();

        // theme 테이블 확인 후 빈값이면 기본 값 insert
        DatabaseUtils databaseUtils = new DatabaseUtils(this);
        if(databaseUtils.selectThemeList() == null || databaseUtils.selectThemeList().size() <= 0) {
            databaseUtils.makeStartDateBase();
        }
    }

    private class CheckTypesTask extends AsyncTask<Void, Void, Void> {
        /**
         * Built when the task is constructed, on the UI thread that calls execute, so it can be
         * shown in onPreExecute.
         */
        ProgressDialog asyncDialog = new ProgressDialog(SplashActivity.this);

        @Override
        protected void onPreExecute() {
            asyncDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            asyncDialog.setMessage(SplashActivity.this.getString(R.string.data_migration));
            // The spinner cannot be dismissed, so the screen stays blocked until migration
            // finishes.
            asyncDialog.setCancelable(false);
            asyncDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            dataBaseMigration();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            asyncDialog.dismiss();
            // The flag is read again here. If it is still unset, the user stays on the intro pager
            // after the spinner closes.
            if (SessionUtils.getBoolean(getBaseContext(), CodeDefinition.TUTORIAL_CHECKED, false)) {
                startMain();
            }
            super.onPostExecute(result);
        }
    }

}

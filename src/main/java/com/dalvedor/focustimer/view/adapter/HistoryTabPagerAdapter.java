/*
 * Supplies the four history tabs, one HistoryFragment per position, each given the theme id and
 * its tab position as arguments. Fragments are cached by position in mFragments, so getItem hands
 * back the same instance and init can reach a tab that is already built. The tracker is passed
 * only when a fragment is first created, so setMTracker has to come before the pager asks for its
 * pages.
 */
package com.dalvedor.focustimer.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.google.android.gms.analytics.Tracker;
import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.utils.CodeDefinition;
import com.dalvedor.focustimer.view.history.HistoryFragment;

import java.util.HashMap;

public class HistoryTabPagerAdapter extends FragmentPagerAdapter {

    Context mContext;
    long themeId;
    Tracker mTracker;

    HashMap<Integer, HistoryFragment> mFragments;

    /**
     * Affects only fragments created after this call; cached ones keep the tracker they were
     * given.
     */
    public void setMTracker(Tracker mTracker) {
        this.mTracker = mTracker;
    }

    /**
     * Tab order and count come from this array; position 0 is the first title and getCount is its
     * length.
     */
    int[] titleRes = {
            R.string.history_title_each_records,
            R.string.history_title_each_days,
            R.string.history_title_each_weeks,
            R.string.history_title_each_months,
    };

    public HistoryTabPagerAdapter(FragmentManager fm, Context context, long themeId) {
        super(fm);
        mContext = context;
        this.themeId = themeId;
        mFragments = new HashMap<Integer, HistoryFragment>();
    }

    /**
     * Returns the cached fragment for a position if one exists. Otherwise it builds one with its
     * arguments and tracker and caches it, so repeated requests for a position yield one instance.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if (mFragments.containsKey(position)) {
            fragment = mFragments.get(position);
        }else{
            Bundle bundle = new Bundle();
            bundle.putLong(CodeDefinition.THEME_ID, themeId);
            bundle.putInt(CodeDefinition.HISTORY_INDEX, position);
            HistoryFragment historyFragment = new HistoryFragment();
            historyFragment.setMTracker(mTracker);
            historyFragment.setArguments(bundle);
            mFragments.put(position, historyFragment);
            fragment = historyFragment;
        }
        return fragment;
    }

    /**
     * Acts only on a position whose fragment is already cached and whose isInit returns true;
     * other positions are ignored.
     */
    public void init(int position)  {
        if (mFragments.containsKey(position)) {
            if (mFragments.get(position).isInit()) {
                mFragments.get(position).init();
            }
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(titleRes[position]);
    }

    @Override
    public int getCount() {
        return titleRes.length;
    }
}

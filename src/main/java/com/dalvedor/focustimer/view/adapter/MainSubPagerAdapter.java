/*
 * Supplies three sub-pages of the main screen, each a new SubFragment with its position stored
 * under SUB_MAIN_STATE. A state pager can destroy pages and ask for them again, so each call
 * builds a fresh fragment and the page identity travels only in the arguments bundle.
 */
package com.dalvedor.focustimer.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalvedor.focustimer.utils.CodeDefinition;
import com.dalvedor.focustimer.view.main.SubFragment;

public class MainSubPagerAdapter extends FragmentStatePagerAdapter {

    Context mContext;

    public MainSubPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt(CodeDefinition.SUB_MAIN_STATE, position);
        SubFragment fragment = new SubFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed at three pages, positions 0 to 2.
        return 3;
    }
}

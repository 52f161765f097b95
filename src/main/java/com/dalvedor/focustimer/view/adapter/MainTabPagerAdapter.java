/*
 * Pages a caller-supplied fragment list in a ViewPager and refreshes the records those pages show.
 * refreshRecordsStart runs every position through refreshTodayRecords, then stores the current
 * time as the update time on the DeviceControl singleton. Because getItemPosition returns
 * POSITION_NONE, each notifyDataSetChanged makes the pager drop and rebuild every page.
 */
package com.dalvedor.focustimer.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalvedor.focustimer.control.DeviceControl;
import com.dalvedor.focustimer.view.common.BaseFragment;
import com.dalvedor.focustimer.view.main.MainFragment;

import java.util.List;

import org.joda.time.DateTime;

public class MainTabPagerAdapter extends FragmentStatePagerAdapter {

    Context mContext;

    List<BaseFragment> mFragmentList;

    public MainTabPagerAdapter(FragmentManager fm, Context context,List<BaseFragment> mTheme){
        super(fm);
        mContext = context;
        // The list is kept by reference, so the page order and count follow whatever the caller
        // later does to that list.
        mFragmentList = mTheme;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    public void refreshRecordsStart(){
        for(int i = 0; i < mFragmentList.size(); i++){
            refreshTodayRecords(i);
        }
        DeviceControl.getInstance().setUpdateDateTime(new DateTime());

    }
    public void refreshTodayRecords(int position){
        // Every list entry must be a MainFragment, or this cast throws. A fragment that is not yet
        // initialised is skipped but still triggers the pager refresh below.
        MainFragment fragment = ((MainFragment)mFragmentList.get(position));
        if(fragment.isInit()){
            fragment.initHeader();
            fragment.initThisWeekRecords();
        }
        this.notifyDataSetChanged();
    }

    @Override public int getItemPosition(Object object) { return POSITION_NONE; }

}

/*
 * Serves a fixed four-page tutorial, creating a new SplashFragment for each page with its image,
 * its message text and a last-page flag as arguments.
 */
package com.dalvedor.focustimer.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.view.tutorial.SplashFragment;

public class SplashAdapter extends FragmentPagerAdapter {

    /**
     * Parallel to msg: index i of both arrays describes page i, and the page count comes from this
     * array, so both arrays need the same length.
     */
    int res[] = {
            R.mipmap.img_tutorial_01_v3_3x,
            R.mipmap.img_tutorial_02_v3_3x,
            R.mipmap.img_tutorial_03_v3_3x,
            R.mipmap.img_tutorial_04_v3_3x,
    };

    int msg[] = {
            R.string.splash_message_01,
            R.string.splash_message_02,
            R.string.splash_message_03,
            R.string.splash_message_04,
    };

    Context mContext;

    public SplashAdapter(FragmentManager fragmentManager, Context context){
        super(fragmentManager);
        mContext = context;
    }

    public SplashAdapter(FragmentManager fragmentManager){super(fragmentManager);}

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new SplashFragment();
        Bundle args = new Bundle();
        args.putInt("tutorialImage", res[position]);
        // Only the final index is marked last; with four images that is position 3.
        args.putBoolean("isLast", (position == res.length - 1));
        // The message text is resolved here through mContext, which only the two-argument
        // constructor sets.
        args.putString("message",mContext.getString(msg[position]));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return res.length;
    }


}

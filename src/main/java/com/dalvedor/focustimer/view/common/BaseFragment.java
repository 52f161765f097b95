/*
 * Fragment base whose empty onClick lets subclasses act as click listeners.
 */
package com.dalvedor.focustimer.view.common;

import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {

    }
}

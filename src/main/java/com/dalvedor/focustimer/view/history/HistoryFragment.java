/*
 * Shows one history view for a theme as an expandable list, grouped by record, day, week or month
 * according to the history index in its arguments. onCreateView inflates the layout, reads the
 * arguments and calls init. init loads the matching groups from DatabaseUtils and attaches a
 * HistoryRecordsAdapter; an empty result reveals the history_none view.
 */
package com.dalvedor.focustimer.view.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.google.android.gms.analytics.Tracker;
import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.database.DatabaseUtils;
import com.dalvedor.focustimer.domain.Group;
import com.dalvedor.focustimer.utils.CodeDefinition;
import com.dalvedor.focustimer.view.adapter.HistoryRecordsAdapter;
import com.dalvedor.focustimer.view.common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends BaseFragment {

    View mView;

    int historyIndex = 0;
    ExpandableListView historyList;
    DatabaseUtils databaseUtils;
    HistoryRecordsAdapter historyRecordsAdapter;
    long themeId;
    Tracker mTracker;
    /**
     * Set true the first time init runs and never cleared in this class.
     */
    boolean init;

    /**
     * The tracker reaches the adapter only when initAdapter runs, so calling this later does not
     * update an adapter that is already built.
     */
    public void setMTracker(Tracker tracker){
        mTracker = tracker;
    }

    public boolean isInit(){
        return init;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.element_history,container,false);
        // Missing keys read as 0, which selects the per-record view.
        historyIndex = getArguments().getInt(CodeDefinition.HISTORY_INDEX);
        themeId = getArguments().getLong(CodeDefinition.THEME_ID);
        databaseUtils = new DatabaseUtils(getContext());
        init();

        return mView;
    }

    public void init(){
        init = true;
        historyList = (ExpandableListView) mView.findViewById(R.id.history_list);
        initAdapter();
        historyList.setAdapter(historyRecordsAdapter);
    }

    public void initAdapter(){
        List<Group> groups = new ArrayList<>();

        // An index from 0 to 3 picks records, days, weeks or months. Any other index keeps the
        // empty list, so only the none view shows.
        if(historyIndex == 0){
            groups = databaseUtils.selectGroupRecordsList(themeId);
        }else if(historyIndex == 1){
            groups = databaseUtils.selectGroupDayList(themeId);
        }else if(historyIndex == 2){
            groups = databaseUtils.selectGroupWeekList(themeId);
        }else if(historyIndex == 3){
            groups = databaseUtils.selectGroupMonthList(themeId);
        }

        if(groups.size()>0){
            mView.findViewById(R.id.history_none).setVisibility(View.GONE);
        }else{
            mView.findViewById(R.id.history_none).setVisibility(View.VISIBLE);
        }

        historyRecordsAdapter = new HistoryRecordsAdapter(groups, getContext(), historyIndex);
        historyRecordsAdapter.setMTracker(mTracker);
    }

}

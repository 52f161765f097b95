/*
 * Shows a caller-owned list of strings as CheckedTextView rows, checking only the row at
 * checkPosition. The list is kept by reference, so callers change it in place and call
 * notifyDataSetChanged.
 */
package com.dalvedor.focustimer.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.dalvedor.focustimer.R;

import java.util.List;

/**
 * Single-choice list of setting values; checkPosition -1 checks none.
 */
public class SettingDetailAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Not copied: changes the caller makes to the list show up after the next notify.
     */
    List<String> mList;
    int checkPosition;

    public SettingDetailAdapter(Context context, List<String> list, int checkPosition) {
        mContext = context;
        mList = list;
        this.checkPosition = checkPosition;
    }

    /**
     * Does not redraw by itself; the caller must notify the adapter for the new check to appear.
     */
    public void setCheckPosition(int checkPosition) {
        this.checkPosition = checkPosition;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, so text and checked state are both set again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.element_settings_detail_item, parent, false);
        }
        CheckedTextView item = (CheckedTextView) convertView.findViewById(R.id.detail_item);
        item.setText(getItem(position));
        item.setChecked(position == checkPosition);
        return convertView;
    }
}

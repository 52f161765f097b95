/*
 * Lists themes with their colour, name and the date of their latest record, in either a pick mode
 * or an edit mode. getView binds each row and attaches one click listener per row. Tapping a row
 * outside edit mode hands its position back to the calling screen and closes it, while the detail
 * button opens ThemeDetailActivity for a result. Each bind reads the theme's last record through
 * DatabaseUtils.
 */
package com.dalvedor.focustimer.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.database.DatabaseUtils;
import com.dalvedor.focustimer.domain.Day;
import com.dalvedor.focustimer.domain.Theme;
import com.dalvedor.focustimer.utils.CodeDefinition;
import com.dalvedor.focustimer.utils.ContextUtils;
import com.dalvedor.focustimer.utils.SettingUtils;
import com.dalvedor.focustimer.view.theme.ThemeActivity;
import com.dalvedor.focustimer.view.theme.ThemeDetailActivity;

import java.util.List;

import org.joda.time.DateTime;

public class ThemeAdapter extends BaseAdapter {

    Context mContext;

    List<Theme> mThemes;

    /**
     * When true, rows show the drag handle instead of the detail button, and row taps are ignored.
     */
    boolean isEdit = false;

    DatabaseUtils mDatabaseUtils;

    public ThemeAdapter(Context context, List<Theme> themes, boolean _isEdit){

        mContext = context;
        mThemes = themes;
        isEdit = _isEdit;
        mDatabaseUtils = new DatabaseUtils(context);
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Reuses the recycled row when one is given; otherwise it inflates a new row layout.
        if(view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.element_theme_item,null);
        }

        Theme theme = this.getItem(position);
        View container = view.findViewById(R.id.layout_theme);
        ImageView color = (ImageView)view.findViewById(R.id.color);
        TextView name = (TextView)view.findViewById(R.id.name);
        TextView last_datetime = (TextView)view.findViewById(R.id.last_datetime);
        View dragButton = view.findViewById(R.id.drag_button);
        View detailButton = view.findViewById(R.id.detail_button);

        // colorCode indexes both SettingUtils.colorImage and SettingUtils.colorResource, so it
        // must be a valid index into each.
        color.setImageDrawable(ContextUtils.getDrawable(mContext,SettingUtils.colorImage[theme.getColorCode()]));
        name.setText(theme.getName());
        name.setTextColor(ContextCompat.getColor(mContext,SettingUtils.colorResource[theme.getColorCode()]));

        Day lastDay = mDatabaseUtils.selectLastDay(theme.getId());


        // A time that is not positive means the theme has no record, and the no-records text is
        // shown. Otherwise the record's creation time is shown as month number, month suffix, day
        // of month, day suffix and short weekday in parentheses.
        if(lastDay.getTime()>0) {
            last_datetime.setText(new DateTime(lastDay.getCreateDatetime()).toString("M" + mContext.getString(R.string.month) + " d" + mContext.getString(R.string.day) + "(E)"));
        }else{
            last_datetime.setText(mContext.getString(R.string.no_records));
        }


        if(isEdit){
            detailButton.setVisibility(View.GONE);
            dragButton.setVisibility(View.VISIBLE);
        }else{
            dragButton.setVisibility(View.GONE);
            detailButton.setVisibility(View.VISIBLE);
        }

        // A new listener on each bind captures the current theme and position, so a recycled row
        // never reports an older item.
        listener listener = new listener(theme,position);

        detailButton.setOnClickListener(listener);
        container.setOnClickListener(listener);
        return view;
    }

    public void startDetailActivity(long theme_id){
        Intent intent = new Intent(mContext,ThemeDetailActivity.class);
        intent.putExtra(CodeDefinition.THEME_ID,theme_id);
        // order carries the current theme count. The result returns under request code 2001, and
        // mContext must be an Activity to start it.
        intent.putExtra("order",mThemes.size());
        ((Activity)mContext).startActivityForResult(intent,2001);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Theme getItem(int position) {
        return mThemes.get(position);
    }

    @Override
    public int getCount() {
        return mThemes.size();
    }


    class listener implements View.OnClickListener{
        Theme theme;
        int position;
        public listener(Theme theme, int position){
            this.theme = theme;
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // One listener serves both views, told apart by view id. A row tap returns
            // click_position and the ThemeActivity edit flag with RESULT_OK and finishes, so
            // mContext must be a ThemeActivity.
            if(v.getId() == R.id.layout_theme){
                if(!isEdit){
                    Intent intent = new Intent();
                    intent.putExtra("click_position",position);
                    intent.putExtra(CodeDefinition.MAIN_REFRESH, ((ThemeActivity)mContext).isEdit());
                    ((Activity)mContext).setResult(Activity.RESULT_OK,intent);
                    ((Activity)mContext).finish();
                }
            }else if(v.getId() == R.id.detail_button){
                startDetailActivity(theme.getId());
            }
        }
    }


}

/*
 * Shows the option list it receives as the list extra with the entry at check_position marked, and
 * returns the chosen index to the caller under the same check_position key. Tapping a row returns
 * it and closes the screen. The back key returns the index held in checkPosition, which is the
 * initial one unless a row was tapped.
 */
package com.dalvedor.focustimer.view.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.utils.ContextUtils;
import com.dalvedor.focustimer.view.adapter.SettingDetailAdapter;
import com.dalvedor.focustimer.view.common.BaseActivity;

import java.util.List;

public class SettingDetailActivity extends BaseActivity {
    ListView mListView;
    SettingDetailAdapter mAdapter;
    List<String> mList;
    /**
     * Index handed back on the back key; starts as the received check_position, or 0 when that
     * extra is absent.
     */
    int checkPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_detail);

        init();
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName("SettingDetailActivity"));
    }

    /*
    * 전달받은 목적 구분 intent key = title, list, check_position
    * */
    public void init(){
        getSupportActionBar().setBackgroundDrawable(ContextUtils.getDrawable(this, R.drawable.actionbar_gradient));
        String title = getIntent().getStringExtra("title");
        getSupportActionBar().setTitle(title);

        mList = getIntent().getStringArrayListExtra("list");
        checkPosition = getIntent().getIntExtra("check_position",0);

        mListView = (ListView)findViewById(R.id.settings_detail_list);
        mAdapter = new SettingDetailAdapter(this, mList, checkPosition);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a position outside the received list; valid taps mark the row,
                // store it and finish with RESULT_OK.
                if(mList.size() > position){
                    mAdapter.setCheckPosition(position);
                    mAdapter.notifyDataSetChanged();
                    checkPosition = position;
                    Intent intent = new Intent();
                    intent.putExtra("check_position", position);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // The dictionary explanation is chosen by comparing the title text, so it depends on the
        // caller passing exactly the dictionary string as title.
        if(title.equals(getString(R.string.dictionary))){
            initDictionaryInformation();
        }
    }

    /**
     * 사전 설명 표시
     * */
    public void initDictionaryInformation(){
        findViewById(R.id.information_dictionary).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back also reports RESULT_OK, so the caller re-applies the unchanged index, including any
        // preview it plays for that setting.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("check_position", checkPosition);
            setResult(RESULT_OK, intent);
        }

        return super.onKeyDown(keyCode, event);
    }
}

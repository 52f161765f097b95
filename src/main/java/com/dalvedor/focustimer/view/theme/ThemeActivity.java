/*
 * Shows the stored themes in a drag-sortable list with a view mode and an edit mode, which are
 * switched from action bar buttons. changeState reloads the themes from the database and rebuilds
 * the adapter and the drag controller on every call. Drops reorder the in-memory list and renumber
 * display orders. Those orders are written back only when check is pressed after isEdit was set.
 * The plus button opens ThemeDetailActivity with request 2001, and its return triggers a reload.
 * The back key and the chart button close the screen with a result intent.
 */
package com.dalvedor.focustimer.view.theme;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.database.DatabaseUtils;
import com.dalvedor.focustimer.domain.Theme;
import com.dalvedor.focustimer.utils.CodeDefinition;
import com.dalvedor.focustimer.utils.ContextUtils;
import com.dalvedor.focustimer.view.adapter.ThemeAdapter;
import com.dalvedor.focustimer.view.common.BaseActivity;

import java.util.List;

public class ThemeActivity extends BaseActivity {

    DragSortListView mListView;
    ThemeAdapter mAdapter;
    List<Theme> mThemes;
    DatabaseUtils mDatabaseUtils;
    View mActionBar;
    /**
     * Set true after a drop that moves an item or after any return from the detail screen. It
     * gates saving the order and is returned as the MAIN_REFRESH extra.
     */
    boolean isEdit = false;
    /**
     * False from pressing edit until check or a confirmed exit; while false, finishActivity asks
     * before leaving.
     */
    boolean isCheck = true;
    /**
     * Mode last passed to changeState, so onActivityResult can reload without leaving the current
     * mode.
     */
    boolean isEditMode = false;

    public boolean isEdit() {
        return isEdit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_theme);

        initActionBar();
        init();

        Answers.getInstance().logContentView(new ContentViewEvent().putContentName("ThemeActivity"));
    }

    public void init() {
        mDatabaseUtils = new DatabaseUtils(this);
        mListView = (DragSortListView) findViewById(R.id.theme_list);
        changeState(false);
    }

    /**
     * Every call replaces mThemes with a fresh database read, so any drag order not yet saved is
     * discarded. Dragging is enabled in both modes; only the adapter receives the mode flag.
     */
    public void changeState(boolean isEdit) {
        isEditMode = isEdit;

        mThemes = mDatabaseUtils.selectThemeList();
        mAdapter = new ThemeAdapter(this, mThemes, isEdit);
        mListView.setAdapter(mAdapter);

        mListView.setDropListener(onDrop);

        // Drags start on touch down on a row's drag_button view, and removal by gesture is turned
        // off.
        DragSortController controller = new DragSortController(mListView);
        controller.setDragHandleId(R.id.drag_button);
        controller.setRemoveEnabled(false);
        controller.setSortEnabled(true);
        controller.setDragInitMode(DragSortController.ON_DOWN);
        controller.setBackgroundColor(ContextCompat.getColor(this, R.color.selectedgray));
        mListView.setFloatViewManager(controller);
        mListView.setOnTouchListener(controller);
        mListView.setDragEnabled(true);

        TextView title = (TextView) mActionBar.findViewById(R.id.title);
        if (isEdit) {
            title.setText(getString(R.string.theme_edit));
        } else {
            title.setText(getString(R.string.theme_list));
        }
    }

    public void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        View v = ContextUtils.getActionBar(this, actionBar, R.layout.actionbar_theme);

        v.findViewById(R.id.goChart).setOnClickListener(this);
        v.findViewById(R.id.edit).setOnClickListener(this);
        v.findViewById(R.id.plus).setOnClickListener(this);
        v.findViewById(R.id.check).setOnClickListener(this);
        mActionBar = v;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit) {
            // Enters edit mode and leaves only the check button visible.
            changeState(true);
            mActionBar.findViewById(R.id.goChart).setVisibility(View.GONE);
            mActionBar.findViewById(R.id.edit).setVisibility(View.GONE);
            mActionBar.findViewById(R.id.plus).setVisibility(View.GONE);
            mActionBar.findViewById(R.id.check).setVisibility(View.VISIBLE);
            isCheck = false;
        } else if (v.getId() == R.id.plus) {
            // Caps the list at seven themes. A theme id of 0 asks the detail screen to create one,
            // and "order" places it last; with three themes at orders 0 to 2 it gets 3.
            if (mThemes.size() >= 7) {
                Toast.makeText(getBaseContext(), getString(R.string.theme_limit), Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(getBaseContext(), ThemeDetailActivity.class);
                intent.putExtra(CodeDefinition.THEME_ID, 0);
                intent.putExtra("order", mThemes.size());

                startActivityForResult(intent, 2001);
            }

        } else if (v.getId() == R.id.check) {
            mActionBar.findViewById(R.id.goChart).setVisibility(View.VISIBLE);
            mActionBar.findViewById(R.id.edit).setVisibility(View.VISIBLE);
            mActionBar.findViewById(R.id.plus).setVisibility(View.VISIBLE);
            mActionBar.findViewById(R.id.check).setVisibility(View.GONE);

            // Persists the new order only if isEdit was set. changeState(false) then reloads from
            // the database in view mode.
            if (isEdit) {
                mDatabaseUtils.updateTheme(mThemes);
            }
            isCheck = true;
            changeState(false);
        } else if (v.getId() == R.id.goChart) {
            Intent intent = new Intent();
            // A position of -1 is returned to the caller together with RESULT_OK.
            intent.putExtra("click_position", -1);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set on every key press, before the key is checked, so the caller sees
        // isEdit however the screen closes.
        Intent intent = new Intent();
        intent.putExtra(CodeDefinition.MAIN_REFRESH, isEdit);
        setResult(RESULT_OK, intent);

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
        }
        return false;
    }

    public void finishActivity() {
        if (!isCheck) {
            // Unconfirmed edit state: Yes leaves edit mode without saving, reloading the stored
            // order, or finishes if not in edit mode; No only closes the dialog.
            AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
            alertDlg.setMessage(getString(R.string.edit_message));
            alertDlg.setPositiveButton(getString(R.string.yes),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (isEditMode) {
                                mActionBar.findViewById(R.id.goChart).setVisibility(View.VISIBLE);
                                mActionBar.findViewById(R.id.edit).setVisibility(View.VISIBLE);
                                mActionBar.findViewById(R.id.plus).setVisibility(View.VISIBLE);
                                mActionBar.findViewById(R.id.check).setVisibility(View.GONE);
                                isCheck = true;
                                changeState(false);
                            } else {
                                finish();
                            }
                        }

                    });
            alertDlg.setNegativeButton(getString(R.string.no),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }

                    });
            AlertDialog alert = alertDlg.create();
            alert.show();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so a cancelled detail screen also sets isEdit and
        // triggers a reload.
        if (requestCode == 2001) {
            isEdit = true;
            changeState(isEditMode);
        }
    }

    /**
     * Moves the dragged item, then renumbers every display order to match list positions. For
     * example [A,B,C] with drop(0,2) becomes [B,C] and then [B,C,A], with orders 0, 1, 2. These
     * orders stay in memory until check saves them.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                Theme theme = mAdapter.getItem(from);

                mThemes.remove(from);
                mThemes.add(to, theme);
                isEdit = true;

                for (int i = 0; i < mThemes.size(); i++) {
                    mThemes.get(i).setDisplayOrder(i);
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    };

}

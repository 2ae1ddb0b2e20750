/*
 * Lets the user pick which news columns are selected, stored as recommend "1" or "0" on each
 * ColumnEntity. The list starts from the locally saved columns; after a load failure, tapping the
 * failure view clears it and asks NewsLogic for the list again, which arrives through the
 * NewsLogicHandler callbacks. Columns before index stateNum are treated as fixed and cannot be
 * toggled. Any toggle sets isListChanged, and on back the whole list is saved and the selected
 * columns are returned to the caller with result code 10.
 */
package com.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.Constant;
import com.common.utils.CommonUtil;
import com.devspark.appmsg.AppMsg;
import com.loopj.android.http.RequestParams;
import com.neusoft.oyahui.R;
import com.news.adapter.SubscibeListAdapter;
import com.news.entity.ColumnEntity;
import com.news.logic.NewsLogic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.kymjs.aframe.ui.widget.KJListView;
import org.kymjs.aframe.ui.widget.KJListViewFooter;
import org.kymjs.aframe.ui.widget.KJListViewHeader;

public class ModSubscibeActivity extends KJFragmentActivity implements NewsLogic.NewsLogicHandler {

    @BindView(id = R.id.backBtn, click = true)
    private ImageView mBtnReturn;
    private NewsLogic mLogic;
    private List<ColumnEntity> subscibeList = null;
    private SubscibeListAdapter listAdapter;
    private KJListView listView;
    @BindView(id = R.id.loading_Layout)
    private RelativeLayout loadingLayout;
    @BindView(id = R.id.load_fail, click = true)
    private RelativeLayout loadFail;
    /**
     * Number of fixed columns. Position checks compare against it, so the fixed columns are
     * expected at the start of the list.
     */
    private int stateNum = 0;

    /**
     * Set on any toggle; decides whether leaving saves the list and returns a result.
     */
    private boolean isListChanged = false;

    @Override
    protected void setContent() {
        setContentView(R.layout.mod_subscibe_list_layout);
    }
    @Override
    protected void initWidget() {
        mLogic = new NewsLogic(aty);
        mLogic.setmLogicHandler(this);
        subscibeList = mLogic.getAllUserColumn();
        listAdapter = new SubscibeListAdapter(aty,subscibeList,new AdapterCallback());
        listView = (KJListView) findViewById(R.id.mod_subscibe_list_view);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(new DetailListItemClickListener());
        listView.setAdapter(listAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // Counts columns marked static to set stateNum; a later server load replaces this count.
        for (ColumnEntity columnEntity : subscibeList) {
            if (columnEntity.getStaticColumn()==1)
                stateNum ++;
        }
    }

    private void setList() {
        // Clears the list first because onLoadDataFinish appends to it instead of replacing it.
        beforeHandNewsList();
        RequestParams params = new RequestParams();
        params.put(Constant.KEY_TYEP, "news");
        mLogic.getNewsItems(params);
    }

    private void beforeHandNewsList() {
        subscibeList.clear();
        listAdapter.notifyDataSetInvalidated();
    }

    @Override
    protected void changeFragment(BaseFragment targetFragment) {
    }

    @Override
    public void onLoadDataError(NewsLogic.NewsLoadStatus status, int mCode, String mMsg) {
        loadingLayout.setVisibility(View.GONE);
        loadFail.setVisibility(View.VISIBLE);
        showMsg(mMsg);
    }

    @Override
    public <T> void onLoadDataFinish(NewsLogic.NewsLoadStatus status, Object dataList, String serverRecord,
                                     String mMsg, int mCode) {
        // Hides both the loading and failure views once any response has arrived.
        if (loadingLayout.getVisibility() != View.GONE) {
            loadingLayout.setVisibility(View.GONE);
            loadFail.setVisibility(View.GONE);
        }
        if (dataList == null) {
            String msg = aty.getResources().getString(
                    R.string.news_msg_get_column_fail);
            showMsg(msg);
        } else {
            List<ColumnEntity> newsList = (List<ColumnEntity>) dataList;
            // serverRecord carries the fixed-column count; a non-numeric value throws
            // NumberFormatException.
            stateNum = Integer.parseInt(serverRecord);
            subscibeList.addAll(newsList);
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int btnId = v.getId();
        switch (btnId) {
            case R.id.backBtn:
                if (isListChanged) {
                    // Deletes the stored news columns before saving the edited list, so stale
                    // entries are not kept.
                    mLogic.deleteAllNewsColumn(Constant.TYPE_NEWS);
                    List<ColumnEntity> newsList = new ArrayList<ColumnEntity>();
                    for (ColumnEntity entity : subscibeList) {
                        if (entity.getRecommend().equals("1")) {
                            newsList.add(entity);
                        }
                    }
                    mLogic.saveUserColumn(subscibeList);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("columnList", (Serializable) newsList);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    // Only the selected columns go back to the caller, under the "columnList" key
                    // with result code 10.
                    setResult(10, intent);
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                } else {
                    // With no changes, the activity closes without saving or setting a result.
                    onBackPressed();
                }
                break;
            case R.id.load_fail:
                loadingLayout.setVisibility(View.VISIBLE);
                loadFail.setVisibility(View.GONE);
                setList();
                break;
        }
    }

    private void saveChannel() {
        mLogic.deleteAllNewsColumn(Constant.TYPE_NEWS);
        List<ColumnEntity> newsList = new ArrayList<ColumnEntity>();
        for (ColumnEntity entity : subscibeList) {
            if (entity.getRecommend().equals("1")) {
                newsList.add(entity);
            }
        }
        mLogic.saveUserColumn(newsList);
    }

    private void showMsg(String msg) {
        CommonUtil.showAppMsg(aty, msg, AppMsg.STYLE_ALERT);
    }

    public class AdapterCallback implements SubscibeListAdapter.SubscibeListAdapterCallback {
        /**
         * A selected column is cleared only if at least two are selected and it is not fixed, so
         * one selection always remains. For example, with stateNum 2 and two selected, tapping
         * selected position 3 clears it, while with one selected the tap changes nothing. An
         * unselected column is always selected.
         */
        @Override
        public void onItemClick(int position) {
            if ("1".equals(subscibeList.get(position).getRecommend())) {
                int selectCount = getSelectCount();
                if (selectCount > 1 && position >= stateNum) {
                    isListChanged = true;
                    subscibeList.get(position).setRecommend("0");
                }
            } else {
                isListChanged = true;
                subscibeList.get(position).setRecommend("1");
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Counts non-null columns whose recommend is exactly "1"; null entries and null flags are
     * skipped.
     */
    private int getSelectCount() {
        int ret = 0;
        for (ColumnEntity column : subscibeList) {
            if (column != null) {
                String isSelect = column.getRecommend();
                if (isSelect != null && isSelect.equals("1")) {
                    ret++;
                }
            }
        }
        return ret;
    }

    private class DetailListItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * The list has a header row, so row lines maps to list index lines minus 1. With stateNum
         * 2, row 3 maps to index 2 and toggles, while row 2 maps to fixed index 1 and is ignored.
         * Unlike AdapterCallback, this path toggles both ways without checking the selection
         * count.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int lines, long id) {
            if (view instanceof KJListViewHeader || view instanceof KJListViewFooter) {
                return;
            } else if (subscibeList.size() > 0) {
                // Guards against rows past the last column, such as extra rows after the data.
                if (lines - 1 >= subscibeList.size())
                    return;
                ColumnEntity entity = subscibeList.get(lines - 1);
                if (lines>stateNum) {
                    isListChanged = true;
                    if (entity.getRecommend().equals("1")) {
                        entity.setRecommend("0");
                    } else {
                        entity.setRecommend("1");
                    }
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}

/*
 * Shows a paged news list for one column whose id and name come from the launching Intent,
 * requesting pages through NewsLogic and receiving results through the NewsLogicHandler callbacks.
 * mCurrentRecord is the paging cursor shared by all requests and callbacks: "1" marks a first-page
 * load, and after each successful load it takes the record the server returned, which the next
 * load-more request sends. Pull-to-refresh and the retry view reset it to "1", so the next result
 * replaces the rows instead of being appended. Tapping a row opens the detail screen and, when
 * online, saves a read record for that item.
 */
package com.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.ErrorInfo;
import com.common.callback.IListLaunch;
import com.common.entity.UserEntity;
import com.common.logic.UserLogic;
import com.common.utils.NetworkUtils;
import com.neusoft.oyahui.R;
import com.news.adapter.NewsListAdapter;
import com.news.entity.NewsEntity;
import com.news.entity.NoticeEntity;
import com.news.logic.NewsLogic;
import com.news.logic.NoticeListLogic;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.kymjs.aframe.ui.widget.KJListView;
import org.kymjs.aframe.ui.widget.KJListViewFooter;
import org.kymjs.aframe.ui.widget.KJListViewHeader;

/**
 * 名称：新闻列表2
 */
public class NewsListActivity2 extends KJFragmentActivity implements NewsLogic.NewsLogicHandler,IListLaunch{

    @BindView(id = R.id.news_list_title)
    private TextView newsListTitle;

    @BindView(id = R.id.dot0, click = false)
    private ImageView mDot0;
    @BindView(id = R.id.dot1, click = false)
    private ImageView mDot1;
    @BindView(id = R.id.dot2, click = false)
    private ImageView mDot2;

    @BindView(id = R.id.notice_view, click = true)
    private ViewPager mViewpager;

    @BindView(id = R.id.load_nodata, click = false)
    private RelativeLayout loadNodata;
    @BindView(id = R.id.news_list_go_back,click = true)
    private EditText goBack;
    @BindView(id = R.id.load_fail,click = true)
    private RelativeLayout loadFail;
    @BindView(id = R.id.intent_gridview,click = false)
    private GridView mIntentGridView;

    //获取网络新闻数据
    private NewsLogic newsLogic = null;
    private List<NewsEntity> mNewsList;
    /**
     * Paging cursor; onLoadDataFinish and onLoadDataError compare it with "1" to tell a first-page
     * load from a load-more.
     */
    private String mCurrentRecord = "1";
    private KJListView listView;
    private NewsListAdapter listAdapter;

    private List<NoticeEntity> mNoticeList;
    private List<View> mViews;

    private static final int NOTICE_SHOW_TIME = 5000;

    private Handler NoticeHandler;
    private Handler refreshNoticeHandler;
    private UserLogic userLogic = null;
    private NoticeListLogic mNoticeLogic;
    private String columnID = "";
    private String columnName = "";

    @Override
    protected void changeFragment(BaseFragment targetFragment) {

    }
    @Override
    protected void setContent() {
        setContentView(R.layout.news_list_layout);


    }

    @Override
    protected void initData() {
        super.initData();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            columnID = bundle.getString("columnId");

            columnName = bundle.getString("columnName");

        }
        newsListTitle.setText(columnName);
        mNoticeLogic = new NoticeListLogic();
        // This activity is passed as delegate, but its launchData and launchDataError bodies are
        // empty, so those callbacks have no effect here.
        mNoticeLogic.setDelegate(this);
        newsLogic = new NewsLogic(aty);
        newsLogic.setmLogicHandler(this);
        userLogic = new UserLogic();
        userLogic.setDelegate(this);

        // 获取网络新闻数据
        mNewsList = new ArrayList<NewsEntity>();
        // The adapter gets mNewsList itself; every later clear or addAll on it is followed by a
        // notify call so the list view redraws.
        listAdapter = new NewsListAdapter(aty,mNewsList);

        listView = (KJListView) findViewById(R.id.listview_news_list);
        listView.setKJListViewListener(new NewsLoadDataListener());
        listView.setPullRefreshEnable(true);
        // Load-more starts enabled; onLoadDataFinish then switches it on or off depending on how
        // many items each page returned.
        listView.setPullLoadEnable(true);

        listView.setOnItemClickListener(new DetailListItemClickListener());
        listView.setAdapter(listAdapter);
        setNewsList();

    }
    /**
     * Empties the rows first, then asks for the first page of 20 items with the logged-in user's
     * info.
     */
    private void setNewsList() {
        beforeHandNewsList();
        mCurrentRecord = "1";
        UserEntity user = UserLogic.getLoginUserInfo(aty);
        newsLogic.getNewsList(columnID, mCurrentRecord, 20, user);

    }

    private void beforeHandNewsList() {
        mNewsList.clear();
        listAdapter.notifyDataSetInvalidated();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Guarded because the adapter exists only after initData has run.
        if (listAdapter!=null){
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int btnId = v.getId();
        switch (btnId) {
            case R.id.news_list_go_back:
                onBackPressed();
                break;
            // The failure view doubles as a retry button and reloads from the first page.
            case R.id.load_fail:
                setNewsList();
                break;
        }
    }

    @Override
    public void launchData(Object result, Object external, Object record) {

    }

    @Override
    public void launchDataError(ErrorInfo error) {

    }

    @Override
    public <T> void onLoadDataFinish(NewsLogic.NewsLoadStatus status, Object dataList, String serverRecord, String mMsg, int mCode) {
        loadNodata.setVisibility(View.GONE);
        loadFail.setVisibility(View.GONE);
        // Example: with the cursor at "1", 20 items and server record "r" replace the rows, set
        // the cursor to "r" and keep load-more on; a later page of 7 items is appended and turns
        // load-more off.
        List<NewsEntity> newsList = (List<NewsEntity>) dataList;
        if (newsList != null && newsList.size() > 0) {
            if (mCurrentRecord.equals("1")) {
                mNewsList.clear();
            }
            mNewsList.addAll(newsList);

        } else {
            if (mCurrentRecord.equals("1")) {
                mNewsList.clear();
                loadNodata.setVisibility(View.VISIBLE);
            }
        }

        // A server record of "0" leaves the cursor as it was.
        if (!serverRecord.equals("0")) {
            mCurrentRecord = serverRecord;
        }
        listView.stopPullRefresh();
        listView.stopLoadMore();

        // A null page, or one shorter than the 20 requested, is taken as the last page.
        if (newsList == null || newsList.size() < 20) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
        listAdapter.notifyDataSetChanged();
        // A nonzero code shows the server message even when rows were loaded.
        if (mCode != 0) {
            Toast.makeText(aty, mMsg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLoadDataError(NewsLogic.NewsLoadStatus status, int mCode, String mMsg) {
        // The failure view appears only for a first-page load; a failed load-more keeps the
        // existing rows and shows just the toast.
        if (mCurrentRecord.equals("1")) {
            loadFail.setVisibility(View.VISIBLE);
        }
        listView.stopPullRefresh();
        listView.stopLoadMore();
        Toast.makeText(aty, mMsg, Toast.LENGTH_LONG).show();
    }


    /**
     * 回收资源
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages with what 0 are removed and the handler references dropped, so nothing
        // queued for them runs after destruction.
        if (NoticeHandler != null) {
            NoticeHandler.removeMessages(0);
            NoticeHandler = null;
        }
        if (refreshNoticeHandler != null) {
            refreshNoticeHandler.removeMessages(0);
            refreshNoticeHandler = null;
        }
    }

    private class DetailListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int lines, long arg3) {
            // Clicks on the pull header or load-more footer are ignored.
            if (!(view instanceof KJListViewHeader)
                    && !(view instanceof KJListViewFooter)) {
                // The header takes position 0, so data row i sits at position i + 1; for example,
                // position 1 maps to mNewsList.get(0), and positions past the last row are
                // skipped.
                if (mNewsList.size() > 0 && lines - 1 < mNewsList.size()) {
                    NewsEntity entity = mNewsList.get(lines - 1);
                    Intent intent = new Intent(aty, NewsDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("NewsEntity", entity);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    // The read record is saved only when a network is available; the detail screen
                    // opens either way.
                    if (NetworkUtils.isNetworkAvailable(aty)) {
                        newsLogic.saveReadRecord(entity);
                    }
                }
            }
        }

    }
    /**
     * 名称：设置新闻列表的刷新、加载更多监听
     */
    private class NewsLoadDataListener implements KJListView.KJListViewListener {
        @Override
        public void onRefresh() {
            Log.e("test","onRefresh");
            // Unlike setNewsList, refresh does not clear the rows first, so old items stay visible
            // until the response replaces them.
            mCurrentRecord = "1";
            UserEntity user = UserLogic.getLoginUserInfo(aty);
            newsLogic.getNewsList(columnID, mCurrentRecord, 20, user);
        }

        @Override
        public void onLoadMore() {
            Log.e("test","onLoadMore");
            UserEntity user = UserLogic.getLoginUserInfo(aty);
            // Sends the cursor left by the previous response, so the result is appended after the
            // current rows.
            newsLogic.getNewsList(columnID, mCurrentRecord, 20, user);
        }
    }
}

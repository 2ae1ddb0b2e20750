/*
 * Shows the signed-in user's member news in a paged pull-to-refresh list and opens a detail screen
 * chosen by each item's content type. initWidget builds the list and at once requests page 0 if a
 * user is signed in; refresh, load-more and the retry view send the same request with different
 * pageNo values. Results return through the IListLaunchNew callbacks of the UserLogicNew whose
 * delegate is this fragment. pageNo is zero-based shared state: onRefresh and retry reset it to 0,
 * onLoadMore raises it first, and launchDataError steps it back for later pages. While the first
 * page loads, a loading layout with an animation is shown; success hides it and failure swaps in
 * the retry view.
 */
package com.brivotra.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.activity.ImagePagerActivity;
import com.common.activity.LiveActivity;
import com.common.callback.IListLaunchNew;
import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.view.KJListViewExt;
import com.exercise.activity.WebViewDetailActivity;
import com.neusoft.oyahui.R;
import com.news.activity.NewsDetailActivity;
import com.news.activity.TopicActivity;
import com.news.activity.WeiboDetailActivity;
import com.news.adapter.NewsListAdapter;
import com.news.entity.ColumnEntity;
import com.news.entity.NewsEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.kymjs.aframe.ui.widget.KJListView;
import org.kymjs.aframe.ui.widget.KJListViewFooter;
import org.kymjs.aframe.ui.widget.KJListViewHeader;

/**
 * Also serves as a ViewSwitcher.ViewFactory through makeView.
 */
public class MineNewsFragment extends BaseFragment implements
        ViewSwitcher.ViewFactory , IListLaunchNew{

    // TAG
    private static String TAG = MineNewsFragment.class.getName();

    private UserLogicNew mLogic;
    private Activity aty;

    private String mCurrentRecord = "0";

    private ColumnEntity mCurrentColumn;

    /**
     * Same list instance the adapter was built with; it is changed in place and then notified.
     */
    private List<NewsEntity> mNewsList = null;

    private int currentPosition = -1;

    private NewsListAdapter listAdapter;

    private GestureDetector mAdDetector = null;

    private boolean mHasLoadedOnce = false;
    private boolean isVisibleToUser = false;

    @BindView(id = R.id.news_listview)
    private KJListViewExt mNewsListView;

    private int mStartIndex = 500;

    private AnimationDrawable animationDrawable;

    @BindView(id = R.id.loading_Layout)
    private RelativeLayout loadingLayout;
    @BindView(id = R.id.img)
    private ImageView img;
    /**
     * Retry view bound with click enabled, so taps reach widgetClick.
     */
    @BindView(id = R.id.load_fail, click = true)
    private RelativeLayout loadFail;

    private AnimationDrawable animationDrawable_list;

    /**
     * Zero-based number of the page most recently requested.
     */
    private int pageNo = 0;

    private boolean isAdimin = false;

    private Dialog progressDialog = null;

    private LinearLayout linearLayout;

    private String storeId;

    private String flag = "";

    private ImageView img_progress;

    private String canManageStore = "0";

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_page_layout, null);
        return view;
    }

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static MineNewsFragment newInstance() {
        MineNewsFragment f = new MineNewsFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        aty = getActivity();

        mLogic = new UserLogicNew();
        mLogic.setDelegate(this);

        progressDialog = new Dialog(aty, R.style.LodingDialog);
        progressDialog.setContentView(R.layout.loading_dialog);
        progressDialog.setCancelable(false);
        img_progress = (ImageView) progressDialog
                .findViewById(R.id.img_progress);

        // The img view's background must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        animationDrawable_list = (AnimationDrawable) img.getBackground();

        mNewsList = new ArrayList<NewsEntity>();
        listAdapter = new NewsListAdapter(aty, mNewsList);

        mNewsListView.setKJListViewListener(new NewsLoadDataListener());
        mNewsListView.setPullRefreshEnable(true);
        mNewsListView.setPullLoadEnable(true);
        mNewsListView.setOnItemClickListener(new DetailListItemClickListener());
        mNewsListView.setAdapter(listAdapter);

        UserEntity user = UserLogicNew.getLoginUserInfo(aty);
        // Without a signed-in user no request is sent and the list stays empty.
        if (user != null) {
            // 显示动画
            if (loadingLayout.getVisibility() != View.GONE
                    && animationDrawable_list != null) {
                animationDrawable_list.start();
            }

            Map<String, String> params = new HashMap<String, String>();
            params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
            params.put("token", user.getToken());
            params.put("pageNo", String.valueOf(pageNo));

            mLogic.getMemberNews(params);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming only redraws existing rows; it sends no request.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Empties the list and invalidates the adapter so the list redraws with no rows.
     */
    private void beforeHandNewsList() {
        mNewsList.clear();
        listAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void launchData(Object result, Object external, Object serverRecord) {
        if (external == UserLogicNew.USER_MEMBER_NEWS_ACTION.LOADDATA) {
            // A null result is handled like a network failure: message, stopped indicators, and
            // the retry view if the first-page loading layout is still showing.
            if (result == null) {
                String msg = "";
                if (isAdded()) {
                    msg = aty.getResources().getString(
                            R.string.common_msg_network_fail);
                }
                showMsg(msg);
                mNewsListView.stopPullRefresh();
                mNewsListView.stopLoadMore();
                if (loadingLayout.getVisibility() != View.GONE) {
                    if (animationDrawable_list != null)
                        animationDrawable_list.stop();
                    loadingLayout.setVisibility(View.GONE);
                    loadFail.setVisibility(View.VISIBLE);
                }
            } else {
                // 隐藏动画
                if (loadingLayout.getVisibility() != View.GONE) {
                    if (animationDrawable_list != null)
                        animationDrawable_list.stop();
                    loadingLayout.setVisibility(View.GONE);
                    loadFail.setVisibility(View.GONE);
                }
                List<NewsEntity> newsList = (List<NewsEntity>) result;
                // An empty page leaves the rows unchanged; page 0 replaces them and later pages
                // append.
                if (newsList != null && newsList.size() > 0) {
                    if (pageNo == 0) {
                        mNewsList.clear();
                    }
                    mNewsList.addAll(newsList);
                    listAdapter.notifyDataSetChanged();
                }
                mNewsListView.stopPullRefresh();
                mNewsListView.stopLoadMore();
                // Fewer than 20 items is taken as the last page, turning load-more off; 20 keeps
                // it on.
                if (newsList.size() < 20) {
                    mNewsListView.setPullLoadEnable(false);
                } else {
                    mNewsListView.setPullLoadEnable(true);
                }
            }

        }
    }

    @Override
    public void launchDataError(ErrorInfo error, Object external) {
        if (external == UserLogicNew.USER_MEMBER_NEWS_ACTION.LOADDATA) {
            mNewsListView.stopPullRefresh();
            mNewsListView.stopLoadMore();
            // A failure on the first page replaces the loading overlay with the retry view.
            // Failures on later pages stop the indicators, step the page back and keep the rows
            // already shown.
            if (pageNo == 0) {
                if (animationDrawable_list != null)
                    animationDrawable_list.stop();
                loadingLayout.setVisibility(View.GONE);
                loadFail.setVisibility(View.VISIBLE);
            } else {
                pageNo = pageNo - 1;
            }

        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.load_fail:
                // Retry restarts the loading animation and layout before asking for page 0 again.
                if (animationDrawable_list != null)
                    animationDrawable_list.start();
                loadingLayout.setVisibility(View.VISIBLE);
                loadFail.setVisibility(View.GONE);
                // Back to page 0 so a successful response replaces the rows.
                pageNo = 0;
                UserEntity user = UserLogicNew.getLoginUserInfo(aty);
                if (user != null) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
                    params.put("token", user.getToken());
                    params.put("pageNo", String.valueOf(pageNo));
                    mLogic.getMemberNews(params);
                }
                break;

            default:
                break;
        }
    }

    /**
     * The animation is read from the progress image's background and kept so stopProgressDialog
     * can stop it.
     */
    private void startProgressDialog() {
        progressDialog.show();
        if (img_progress != null) {
            animationDrawable = (AnimationDrawable) img_progress
                    .getBackground();
            animationDrawable.start();
        }
    }

    // 关闭dialog
    private void stopProgressDialog() {
        // Stops the animation only if it is running, then dismisses the dialog.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        progressDialog.dismiss();
    }

    private void showMsg(String msg) {
        // Every message is logged; the toast appears only while the fragment is attached.
        Log.w(TAG, msg);
        if (isAdded()) {
            Toast.makeText(aty, msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View makeView() {
        // Black, center-cropped image view that fills its parent, created for the view switcher.
        ImageView i = new ImageView(aty);
        i.setBackgroundColor(0xff000000);
        i.setScaleType(ImageView.ScaleType.CENTER_CROP);
        i.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return i;
    }

    /**
     * 点击item listener
     */
    private class DetailListItemClickListener implements
            AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, final int lines,
                                long arg3) {
            if (!(view instanceof KJListViewHeader)
                    && !(view instanceof KJListViewFooter)) {

                // When CommonUtil.isDoubleClick reports a repeated tap, it is ignored so the
                // screen opens once.
                if (CommonUtil.isDoubleClick(aty)) {
                    return;
                }
                // Positions include one header, so position 1 maps to mNewsList index 0; the
                // bounds check skips positions past the data.
                if (mNewsList.size() > 0 && lines - 1 < mNewsList.size()) {

                    NewsEntity entity = mNewsList.get((lines - 1));//减一去掉header
                    Intent intent;
                    String contentType = entity.getContentType();
                    // Content type picks the screen: "1" topic, "2" image pager, "3" live, "4"
                    // weibo detail, "5" web view; any other value, including null, opens news
                    // detail.
                    if ("1".equals(contentType)) {
                        intent = new Intent(aty, TopicActivity.class);
                    } else if ("2".equals(contentType)) {
                        intent = new Intent(aty, ImagePagerActivity.class);
                    } else if ("3".equals(contentType)) {
                        intent = new Intent(aty, LiveActivity.class);
                    } else if ("4".equals(contentType)) {
                        intent = new Intent(aty,
                                WeiboDetailActivity.class);
                    } else if ("5".equals(contentType)) {
                        intent = new Intent(aty,
                                WebViewDetailActivity.class);
                        // The web view also gets the item's URL and an empty title.
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("url", entity.getNewsUrl());
                        bundle2.putString("title", "");
                        intent.putExtras(bundle2);
                    } else {
                        intent = new Intent(aty,
                                NewsDetailActivity.class);
                    }

                    // Every target receives the entity under "ServiceEntity"; putExtras adds to
                    // the extras, so type 5 keeps its url and title.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ServiceEntity", entity);
                    intent.putExtras(bundle);

                    startActivity(intent);
                    aty.overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_to_left);
                }
            }
        }
    }

    /**
     * 上拉加载下拉刷新监听器
     */
    private class NewsLoadDataListener implements
            KJListView.KJListViewListener {
        @Override
        public void onRefresh() {
            // Pull-down reloads from page 0 so launchData replaces the rows.
            pageNo = 0;
            UserEntity user = UserLogicNew.getLoginUserInfo(aty);
            if (user != null) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
                params.put("token", user.getToken());
                params.put("pageNo", String.valueOf(pageNo));
                mLogic.getMemberNews(params);
            }
        }

        @Override
        public void onLoadMore() {
            // Raised before sending; launchDataError steps it back, e.g. a failed page 2 returns
            // it to 1.
            pageNo = pageNo + 1;
            UserEntity user = UserLogicNew.getLoginUserInfo(aty);
            if (user != null) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
                params.put("token", user.getToken());
                params.put("pageNo", String.valueOf(pageNo));
                mLogic.getMemberNews(params);
            }
        }

    }

}

/*
 * Shows the reading history stored on the device as a list, and opens the matching detail screen
 * when a row is tapped. setContent sets the layout, initWidget creates the user logic, the loading
 * dialog and the NewsDao, and initData reads the history from NewsDao into dataList, which the
 * adapter shares. A tap logs a NEWS_BROWSE event, picks the target activity from the entry's
 * content type and starts it with NEWSDETAIL_REQUESTCODE. When that screen comes back with
 * RESULT_CANCELED, onActivityResult reloads dataList from the DAO. Pull-refresh and pull-load are
 * both off, so the list changes only through that reload.
 */
package com.brivotra.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.ErrorInfo;
import com.common.activity.ImagePagerActivity;
import com.common.activity.LiveActivity;
import com.common.callback.IListLaunchNew;
import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.exercise.activity.WebViewDetailActivity;
import com.neusoft.oyahui.R;
import com.neusoft.sdk.NeuService;
import com.news.activity.TopicActivity;
import com.news.activity.WeiboDetailActivity;
import com.news.adapter.NewsListAdapter;
import com.news.dao.NewsDao;
import com.news.entity.NewsEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.kymjs.aframe.ui.widget.KJListView;
import org.kymjs.aframe.ui.widget.KJListViewFooter;
import org.kymjs.aframe.ui.widget.KJListViewHeader;

/**
 * @ClassName: UserHistoryActivity
 * @Description: 历史阅读记录(跳转页面)
 */
public class UserHistoryActivity extends KJFragmentActivity implements IListLaunchNew {

    /**
     * 当前页面标题
     */
    @BindView(id = R.id.title, click = false)
    private TextView title;

    /**
     * 模拟手机状态栏
     */
    @BindView(id = R.id.paddingView, click = false)
    private View paddingView;

    /**
     * 返回按钮
     */
    @BindView(id = R.id.backBtn, click = true)
    private ImageView backBtn;

    /**
     * 日志标签
     */
    private String TAG = UserLikeActivity.class.getName();

    /**
     * 页面保存
     */
    private UserHistoryActivity self;

    // 用户逻辑类
    private UserLogicNew userLogic = null;

    /**
     * Request code given to every detail screen started from the list; onActivityResult matches on
     * it to decide whether to reload the history.
     */
    private static final int NEWSDETAIL_REQUESTCODE = 11;

    private NewsDao mNewsDao;

    /**
     * The same list object the adapter holds; it is cleared and refilled in place, never replaced,
     * so notifyDataSetChanged is enough to redraw.
     */
    private List<NewsEntity> dataList;
    private NewsListAdapter adapter;

    // 当前请求页
    private String currentRecord = "0";

    // 删除文档位置
    private int deletePosition = -1;
    // 当前窗口加载动画
    private Dialog progressDialog = null;

    /**
     * 文章列表
     */
    @BindView(id = R.id.like_listview)
    private KJListView listview;

    // 用户token
    private String token = "";

    @Override
    protected void changeFragment(BaseFragment targetFragment) {

    }

    @Override
    protected void setContent() {
        setContentView(R.layout.user_like_list);
        // 沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // FLAG_TRANSLUCENT_STATUS exists only from API 19 (KITKAT), so older devices keep the
            // normal status bar.
            setTranslucentStatus(true);
        }
    }

    /**
     * 沉浸式状态栏
     *
     * @param on
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets only the translucent bit, and AND with its complement clears only that bit,
            // so other window flags stay as they were.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // getAttributes hands back a params object, and the flag change takes effect only once it
        // is written back with setAttributes.
        win.setAttributes(winParams);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        // self serves both as the Context for the dialog and as the delegate that UserLogicNew
        // reports to.
        this.self = this;
        // 用户登录
        userLogic = new UserLogicNew();
        userLogic.setDelegate(self);
        // 初始化对话框
        progressDialog = new Dialog(self, R.style.LodingDialog);
        progressDialog.setContentView(R.layout.loading_dialog);
        // Not cancelable, so the back key cannot close the dialog; only stopProgressDialog
        // dismisses it.
        progressDialog.setCancelable(false);
        mNewsDao = new NewsDao(this);
    }

    @Override
    protected void initData() {
        super.initData();
        title.setText(getString(R.string.history_list_title));

        // 获取用户信息
        UserEntity user = UserLogicNew.getLoginUserInfo(self);
        // With no logged-in user the token stays the empty string.
        if (user != null) {
            token = user.getToken();
        }
        // Both pull gestures are off because the whole history comes from one local DAO read.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);
        dataList = new ArrayList<NewsEntity>();
        dataList.addAll(mNewsDao.getReadHistoryList());
        adapter = new NewsListAdapter(self, dataList);
        adapter.setCheckReadRecord(false);
        listview.setAdapter(adapter);
        // Click positions include the list header, so the listener subtracts one to index
        // dataList.
        listview.setOnItemClickListener(new DetailListItemClickListener());
        initStatusBar();
    }
    /**
     * 初始化状态栏模拟的展位布局
     */
    private void initStatusBar() {
        // KITKAT以上才支持外设状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KITKAT and above the placeholder view is shown and given the status bar's height,
            // so content starts below the translucent bar.
            paddingView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = paddingView.getLayoutParams();
            params.height = getStatusBarHeight();
        }
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimen "status_bar_height" by name; getIdentifier returns 0 when it
        // is not found, and the method then returns 0.
        int resourceId = aty.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 详细页面返回后刷新历史列表
        if (requestCode == NEWSDETAIL_REQUESTCODE && resultCode == RESULT_CANCELED) {
            // A detail screen that finishes without setting a result returns RESULT_CANCELED, so
            // leaving it normally reloads the history from the DAO.
            dataList.clear();
            dataList.addAll(mNewsDao.getReadHistoryList());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.backBtn:
                Log.d(getLocalClassName(), "backBtn click");
                onBackPressed();
                break;
            default:
                break;
        }

    }

    /**
     * 加载初始列表数据
     */
    private void startLoad() {
        // Empties the shared list, redraws the adapter with no rows, then starts the list view's
        // pull-refresh.
        dataList.clear();
        adapter.notifyDataSetChanged();
        listview.startPullRefresh();
    }

    @Override
    public void launchData(Object result, Object external, Object record) {

    }

    @Override
    public void launchDataError(ErrorInfo error, Object external) {

    }

    private void showMsg(String msg) {
        Log.w(TAG, msg);
        Toast.makeText(this, msg, Toast.LENGTH_LONG);
    }

    private void startProgressDialog() {
        progressDialog.show();
    }

    private void stopProgressDialog() {
        progressDialog.dismiss();
    }

    /**
     * 列表详情项点击事件
     */
    private class DetailListItemClickListener implements
            AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int lines, long id) {

            // Taps on the header or footer rows open nothing.
            if (view instanceof KJListViewHeader
                    || view instanceof KJListViewFooter) {

            } else {
                if (!CommonUtil.isDoubleClick(aty) && dataList.size() > 0
                        && lines - 1 < dataList.size()) {
                    Intent intent = null;
                    NewsEntity entity = dataList.get(lines - 1);

                    // 打日志
                    Map<String, Object> attributes = new HashMap<String, Object>();

                    // A logged-out user is logged with an empty id and name.
                    if (UserLogicNew.isLogin(aty)) {
                        attributes.put("USER_ID", UserLogicNew
                                .getLoginUserInfo(aty).getUserId());
                        attributes.put("USER_NAME", UserLogicNew
                                .getLoginUserInfo(aty).getUserName());
                    } else {
                        attributes.put("USER_ID", "");
                        attributes.put("USER_NAME", "");
                    }
                    attributes.put("UDID", CommonUtil.getMachineId(aty));
                    attributes.put("NEWS_ID", entity.getNewsId());
                    attributes.put("NEWS_TITLE", entity.getNewsTitle());
                    attributes.put("STORE_ID", entity.getStoreId());
                    attributes.put("STORE_NAME", entity.getStoreName());
                    NeuService.eventCustom("NEWS_BROWSE",
                            attributes);

                    String contentType = entity.getContentType();
                    Bundle bundle;
                    // Content type "1" opens a topic, "2" an image pager, "3" a live view, "4" a
                    // Weibo detail and "5" a web view; any other value, null included, opens the
                    // normal news detail.
                    if ("1".equals(contentType)) {
                        // 专题
                        intent = new Intent(aty, TopicActivity.class);
                    } else if ("2".equals(contentType)) {
                        // 图集
                        intent = new Intent(aty, ImagePagerActivity.class);
                    } else if ("3".equals(contentType)) {
                        // 直播
                        intent = new Intent(aty, LiveActivity.class);
                    } else if ("4".equals(contentType)) {
                        // 微博
                        intent = new Intent(aty, WeiboDetailActivity.class);
                    } else if ("5".equals(contentType)) {
                        // WEBVIEW外链
                        intent = new Intent(aty, WebViewDetailActivity.class);
                        // Only the web view gets url and an empty title; putExtras at the end adds
                        // the entity to these extras rather than replacing them.
                        bundle = new Bundle();
                        bundle.putString("url", entity.getNewsUrl());
                        bundle.putString("title", "");
                        intent.putExtras(bundle);
                    } else {
                        // 正常新闻
                        intent = new Intent(aty, com.news.activity.NewsDetailActivity.class);
                    }

                    // Every target receives the entity under the key "ServiceEntity".
                    bundle = new Bundle();
                    bundle.putSerializable("ServiceEntity", entity);
                    intent.putExtras(bundle);

                    // Starting for a result is what makes onActivityResult fire, and so reload the
                    // list, when the detail screen closes.
                    startActivityForResult(intent, NEWSDETAIL_REQUESTCODE);
                    // Slides the new screen in from the right while this one leaves to the left.
                    aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        }
    }

    /**
     * Treats a rightward fling as back: the finger must move more than 60 px to the right, more
     * sideways than vertically, at over 200 px/s. For example, x from 100 to 200 with a 30 px
     * vertical drift at 500 px/s calls onBackPressed; the same move at 150 px/s does not.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            boolean ret = false;
            if (e2.getX() - e1.getX() > 60
                    && Math.abs((e1.getX() - e2.getX())) > Math
                    .abs(e1.getY() - e2.getY())
                    && Math.abs(velocityX) > 200) {
                onBackPressed();

                ret = true;
            } else {
                ret = false;
            }
            return ret;
        }
    }

}

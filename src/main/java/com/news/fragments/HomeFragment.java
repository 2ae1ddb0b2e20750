/*
 * Runs the home news screen: a horizontal strip of column tabs kept in step with a ViewPager
 * holding one page per column, with loading, failure and retry states. initWidget builds both
 * adapters over one shared mColumnList, shows the loading state and asks NewsLogicNew for the
 * column list; results and errors come back through launchData and launchDataError, told apart by
 * the external argument. A full-list result triggers a fetch of the user's own column list, and
 * that result refills mColumnList, recomputes tab widths and picks the selected tab. curPosition
 * is shared by the pager listener, the tab adapter's highlighting, launchData and handler2.
 * isLogin caches the login state at the last fetch so onResume can refetch when it changes.
 */
package com.news.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.ErrorInfo;
import com.common.activity.ChannelActivity;
import com.common.callback.IListLaunchNew;
import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.view.CityPopupWindow;
import com.brivotra.activity.LoginActivity;
import com.brivotra.activity.MineH5WebActivity;
import com.brivotra.activity.UserQrCodeActivity;
import com.brivotra.activity.UserWatchListWithArgActivity;
import com.brivotra.entity.StoreFollowEntity;
import com.neusoft.oyahui.R;
import com.news.activity.NewsSearchActivity;
import com.news.adapter.NewsPagerAdapter;
import com.news.entity.CityEntity;
import com.news.entity.ColumnEntity;
import com.news.logic.NewsLogicNew;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.kymjs.aframe.ui.widget.HorizontalListView;

public class HomeFragment extends BaseFragment implements IListLaunchNew{
    private static String TAG = HomeFragment.class.getName();
    private Activity aty;

    /**
     * Fields marked click = true carry the ids that widgetClick switches on; fields without it are
     * only bound to views.
     */
    @BindView(click = true, id = R.id.channel_glide_btn)
    private ImageView channelBtn;
    @BindView(id = R.id.loading_Layout)
    private RelativeLayout loadingLayout;
    @BindView(id = R.id.news_pager)
    private ViewPager newsPager;
    @BindView(id = R.id.news_column_listview)
    private HorizontalListView mColumnListView;
    @BindView(id = R.id.img)
    private ImageView img;
    @BindView(click = true, id = R.id.load_fail)
    private RelativeLayout loadFail;

    @BindView(id = R.id.notic_count)
    private TextView notic_count;
    @BindView(click = true, id = R.id.owner)
    private ImageView owner;
    @BindView(id = R.id.layout_search)
    private RelativeLayout layout_search;
    @BindView(click = true, id = R.id.rlSearchFrameDelete)
    private RelativeLayout layoutSearch;
    @BindView(click = true, id = R.id.title_bar_notice)
    private RelativeLayout title_bar_notice;
    @BindView(click = true, id = R.id.title_bar_code)
    private RelativeLayout title_bar_code;
    @BindView(id = R.id.title_bar_logo)
    private ImageView title_bar_logo;
    @BindView(id = R.id.title_bar_city)
    private TextView title_bar_city;
    @BindView(click = true, id = R.id.title_bar_tip)
    private LinearLayout title_bar_tip;
    /**
     * Shown and given the status bar height by initStatusBar on API 19 and above, so the title bar
     * sits below the status bar.
     */
    @BindView(click = false, id = R.id.paddingView)
    private View paddingView;

    /**
     * Renders the tab strip straight from mColumnList and highlights the row at curPosition.
     */
    private ColumnListviewAdapter columnAdapter;
    private NewsPagerAdapter pagerAdapter;
    /**
     * Created once in initWidget and handed to both adapters, so it is only cleared and refilled
     * afterwards; assigning a new list would leave the pager adapter holding the old one.
     */
    private List<ColumnEntity> mColumnList = null;
    /**
     * Filled by the StatusLoadMyCity result; the city picker opens only when it holds at least one
     * city.
     */
    private List<CityEntity> mCityList = null;
    private NewsLogicNew mLogic;
    private UserLogicNew userLogicNew = null;
    /**
     * The column for the selected page, passed to CityPopupWindow; it stays null until a column
     * list has loaded.
     */
    private ColumnEntity mCurrentColumn;
    /**
     * Index of the selected column, used for the tab highlight, the strip scroll offset and the
     * pager page.
     */
    private int curPosition = 0;

    /**
     * Pixel width of one tab slot: mWindowWidth split across 5 slots, or across the column count
     * when fewer than 5 columns are loaded.
     */
    private int columnnWidth = 0;
    /**
     * Both sizes are 18, so the selected tab differs only by background and text colour.
     */
    private int selectedSize = 18;
    private int unselectedSize = 18;

    private BroadcastReceiver mLogoutReceiver;
    private BroadcastReceiver mLoginReceiver;
    private AnimationDrawable animationDrawable;
    private AnimationDrawable animationDrawable2;

    /**
     * Screen width minus 85dp, the space the tab strip is laid out in.
     */
    private int mWindowWidth = 0;
    private Dialog progressDialog = null;
    private ImageView img_progress;
    /**
     * Login state at the time of the last column fetch; onResume compares it with the current
     * state to decide whether to refetch.
     */
    boolean isLogin = false;

    /**
     * Posted 100 ms after every StatusLoadMyColumn result, success or not, and scrolls the tab
     * strip back to offset 0 whichever tab is selected.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mColumnListView.scrollTo(0);
        }
    };

    /**
     * Tab index requested by scrollToRaffle, default 1; launchData also applies it after a column
     * load, but only for a logged-in user and only when it is below the column count.
     */
    public static int scrollTo = 1;

    /**
     * Selects the tab at scrollTo once the views exist and both adapters hold more than scrollTo
     * items; until then it posts itself again every 100 ms. For example, with scrollTo 1 and no
     * columns loaded yet it keeps retrying until the column result arrives.
     */
    private Handler handler2 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            curPosition = scrollTo;
            if(mColumnListView == null || newsPager == null ||
                    pagerAdapter.getCount()<=curPosition || columnAdapter == null ||
                    columnAdapter.getCount()<=curPosition){
                handler2.sendMessageDelayed(new Message(), 100);
                return;
            }
            // Scrolls so the selected tab is one slot in from the left, e.g. index 3 with 165 px
            // slots gives an offset of 330.
            mColumnListView.scrollTo((curPosition-1)*columnnWidth);
            newsPager.setCurrentItem(curPosition);
            columnAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Inflated with no parent; the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.main_fragment_layout, null);
        return view;
    }

    /**
     * 如果当前有消息信息，则显示数量红点，否则不显示
     */
    private void setMessageNum() {
        UserEntity user = UserLogicNew.getLoginUserInfo(aty);
        // Logged-out users count as 0 new messages, which hides the badge.
        int count = user == null ? 0 : user.getNewMsgCount();
        if (count == 0) {
            notic_count.setVisibility(View.INVISIBLE);
        } else {
            notic_count.setVisibility(View.VISIBLE);
            // Caps the badge text, e.g. 120 shows 99+ while 7 shows 7.
            if (count > 99) {
                notic_count.setText("99+");
            } else {
                notic_count.setText(count+"");
            }
        }
    }

    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        aty = getActivity();

        setMessageNum();

        // Non-cancelable loading dialog shared by startProgressDialog and stopProgressDialog;
        // img_progress is its animated image.
        progressDialog = new Dialog(aty,R.style.LodingDialog);
        progressDialog.setContentView(R.layout.loading_dialog);
        progressDialog.setCancelable(false);
        img_progress = (ImageView) progressDialog.findViewById(R.id.img_progress);

        // The loading image's background must be an AnimationDrawable, or this cast throws.
        animationDrawable = (AnimationDrawable) img.getBackground();
        // For example, a 1080 px screen at density 3 gives 1080 − 255 = 825 px, so each of 5 slots
        // is 165 px until launchData recomputes it.
        mWindowWidth = CommonUtil.getScreenWidth(aty) - CommonUtil.Dp2Px(aty, 85);
        columnnWidth = mWindowWidth/5;
        mLogic = new NewsLogicNew(aty);
        // Both logic objects report back to this fragment's launchData and launchDataError.
        mLogic.setDelegate(this);
        userLogicNew = new UserLogicNew();
        userLogicNew.setDelegate(this);

        columnAdapter = new ColumnListviewAdapter();
        mColumnListView.setAdapter(columnAdapter);

        mColumnList = new ArrayList<ColumnEntity>();
        pagerAdapter = new NewsPagerAdapter(aty, mColumnList, getChildFragmentManager());
        newsPager.setAdapter(pagerAdapter);
        // A swipe or a setCurrentItem call lands here, which moves the strip, redraws the
        // highlight and updates mCurrentColumn.
        newsPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                curPosition = position;
                mColumnListView.scrollTo((curPosition-1)*columnnWidth);
                columnAdapter.notifyDataSetChanged();
                mCurrentColumn = mColumnList.get(curPosition);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        mColumnListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int column, long id) {
                // Ignores taps on indexes past the loaded list; a valid tap only changes the pager
                // page, and onPageSelected then updates the highlight and scroll.
                if (column < mColumnList.size()) {
                    ColumnEntity entity = mColumnList.get(column);
                    newsPager.setCurrentItem(column, true);
                }
            }
        });

        //4.4及以上版本为状态栏预留高度
        initStatusBar();

        loadingLayout();

        //已有用户栏目时加载自定义栏目，否则加载全部栏目
        if (mLogic.getAllUserColumn() != null
                && mLogic.getAllUserColumn().size() > 0) {
            if (UserLogicNew.isLogin(aty)) {
                isLogin = true;
                mLogic.getMyNewsColumnList(UserLogicNew
                        .getLoginUserInfo(aty));
            } else {
                isLogin = false;
                mLogic.getMyNewsColumnList(null);
            }
        } else {
            mLogic.getNewsColumnList();
        }

        mCityList = new ArrayList<CityEntity>();
        // The city list loads alongside the columns and has no effect on the loading or failure
        // states.
        mLogic.getMyNewsCityList();
    }

    /**
     * 4.4及以上版本为状态栏预留高度
     */
    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= 19) {
            paddingView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = paddingView.getLayoutParams();
            // Sets the height on the existing layout params object of the padding view.
            params.height = getStatusBarHeight();
        }
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform status bar dimension by name; an id of 0 means it was not found,
        // and the height stays 0.
        int resourceId = aty.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        setMessageNum();
        // Refetches only when columns have already loaded and the login state differs from the one
        // seen at the last fetch, e.g. after the user logs in on another screen.
        if (mLogic != null && mColumnList != null && mColumnList.size() > 0 &&
                UserLogicNew.isLogin(aty)!=isLogin) {
            if (UserLogicNew.isLogin(aty)) {
                mLogic.getMyNewsColumnList(UserLogicNew
                        .getLoginUserInfo(aty));
            } else {
                mLogic.getMyNewsColumnList(null);
            }
        }
    }

    private class ColumnListviewAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public ColumnListviewAdapter() {
            mInflater = LayoutInflater.from(aty);
        }

        public int getCount() {
            return mColumnList.size();
        }

        public Object getItem(int position) {
            return mColumnList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.news_column_item,
                        null);
                holder = new ViewHolder();
                holder.columnName = (TextView) convertView
                        .findViewById(R.id.news_column_textview);
                // 设置栏目的宽度。
                int buttonWidth = columnnWidth;
                // Widens tabs with names longer than two characters by one text-size per extra
                // character, e.g. 165 + (4 − 2) × 48 = 261 px; the width is set only when a row
                // view is inflated, and a reused view keeps the width it was given then.
                buttonWidth = buttonWidth + (mColumnList.get(position).getColumnName().length()-2) * (int) holder.columnName.getTextSize();
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(buttonWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(layoutParams);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The row at curPosition gets the selected background and title_red text; every other
            // row gets the plain background and black text.
            if (position == curPosition) {
                convertView
                        .setBackgroundResource(R.drawable.news_column_selected);
                holder.columnName.setTextColor(getResources().getColor(
                        R.color.title_red));
                holder.columnName.setTextSize(selectedSize);
            } else {
                convertView
                        .setBackgroundResource(R.drawable.news_column_no_selected);
                holder.columnName.setTextColor(getResources().getColor(
                        R.color.black));
                holder.columnName.setTextSize(unselectedSize);
            }
            holder.columnName.setText(mColumnList.get(position).getColumnName());

            return convertView;
        }
        private class ViewHolder {
            TextView columnName;
        }
    }

    /**
     * Loading state: only the spinner shows and its animation runs; the strip, pager and retry
     * view are hidden.
     */
    private void loadingLayout() {
        mColumnListView.setVisibility(View.GONE);
        newsPager.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        animationDrawable.start();
        loadFail.setVisibility(View.GONE);
    }

    private void dispalyLayoutSuccess() {
        loadingLayout.setVisibility(View.GONE);
        animationDrawable.stop();
        mColumnListView.setVisibility(View.VISIBLE);
        newsPager.setVisibility(View.VISIBLE);
        loadFail.setVisibility(View.GONE);
    }

    /**
     * Failure state: hides everything except the retry view, whose click reloads the user column
     * list.
     */
    private void dispalyPaperListFail() {
        loadingLayout.setVisibility(View.GONE);
        animationDrawable.stop();
        mColumnListView.setVisibility(View.GONE);
        newsPager.setVisibility(View.GONE);
        loadFail.setVisibility(View.VISIBLE);
    }

    @Override
    public void launchData(Object dataList, Object external,Object serverRecord) {
        // The full column list is not shown directly; its arrival only triggers the user column
        // fetch, with the login user or null.
        if(external==NewsLogicNew.NewsLoadStatus.StatusLoadColumn){//获取栏目信息
            if (UserLogicNew.isLogin(aty)) {
                isLogin = true;
                mLogic.getMyNewsColumnList(UserLogicNew
                        .getLoginUserInfo(aty));
            } else {
                isLogin = false;
                mLogic.getMyNewsColumnList(null);
            }
            stopProgressDialog();
        }else if(external == UserLogicNew.USER_STORE_FOLLOW_LIST_ACTION.LOADDATA){
            if (dataList == null) {
                Log.w(TAG, "result is empty.");
            } else {
                List<StoreFollowEntity> list = (List<StoreFollowEntity>) dataList;
                Intent intent = new Intent(aty, UserWatchListWithArgActivity.class);
                intent.putExtra("watch", (Serializable) list);
                startActivity(intent);
                aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        }
        else if (external == NewsLogicNew.NewsLoadStatus.StatusLoadMyColumn) {// 自定义栏目返回之后，加载栏目的数据
            stopProgressDialog();
            List<ColumnEntity> list = (List<ColumnEntity>) dataList;
            // A null or empty result counts as a failure and shows the retry view.
            if (list != null && list.size() > 0) {

                // Drops every column whose name equals the literal 品牌; stepping i back after a
                // removal makes sure the next entry, now shifted to i, still gets checked.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getColumnName().equals("品牌")) {
                        list.remove(i);
                        i--;
                    }
                }

                dispalyLayoutSuccess();
                mColumnList.clear();
                mColumnList.addAll(list);
                // Fewer than 5 columns share the whole width, e.g. 3 columns at 825 px get 275 px
                // each; 5 or more keep 165 px slots.
                if(mColumnList.size()<5&&mColumnList.size()>0){
                    columnnWidth = mWindowWidth/mColumnList.size();
                }else{
                    columnnWidth = mWindowWidth/5;
                }
                columnAdapter.notifyDataSetChanged();//更新navi栏
                pagerAdapter.notifyDataSetChanged();//更新内容
                // Refreshes the cached login state so onResume compares against the state used for
                // this load.
                isLogin = UserLogicNew.isLogin(aty);
                // For example, scrollTo 1 with 6 columns for a logged-in user selects index 1;
                // logged out, or with only 1 column, the first column is selected.
                if(isLogin && scrollTo < mColumnList.size()) {
                    curPosition = scrollTo;
                } else {
                    curPosition = 0;
                }
                // The list can be empty here when the filter above removed every entry.
                if (!mColumnList.isEmpty()) {
                    mCurrentColumn = mColumnList.get(curPosition);
                }
                mColumnListView.scrollTo((curPosition-1)*columnnWidth);
                newsPager.setCurrentItem(curPosition);
                columnAdapter.notifyDataSetChanged();
            } else {
                dispalyPaperListFail();
            }
            handler.sendMessageDelayed(new Message(), 100);
        } else if (external == NewsLogicNew.NewsLoadStatus.StatusLoadMyCity) {//获取城区信息
            // An empty or null city result keeps the previous city list.
            List<CityEntity> list = (List<CityEntity>) dataList;
            if (list != null && list.size() > 0) {
                mCityList.clear();
                mCityList.addAll(list);
            }
        }
    }

    @Override
    public void launchDataError(ErrorInfo error, Object external) {
        // Any error from either logic object dismisses the dialog and switches to the failure
        // state.
        stopProgressDialog();
        dispalyPaperListFail();
        // Error code −2 gets a fixed connection message; other errors show their own message only
        // when it is longer than 6 characters.
        if (-2 == error.getErrorCode()) {
            Toast.makeText(aty, "无法连接到服务器，请检查网络是否正常",
                    Toast.LENGTH_SHORT).show();
        } else if (error.getErrorMsg().length() > 6) {
            Toast.makeText(aty, error.getErrorMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int btnId = v.getId();
        Intent intent;
        switch (btnId) {
            case R.id.owner:
                if (CommonUtil.isDoubleClick(aty)) {
                }
                break;
            case R.id.title_bar_tip://选择城市
                // Each guarded action runs only when isDoubleClick returns false, so repeated
                // quick taps fire once.
                if (!CommonUtil.isDoubleClick(aty)) {
                    if (mCityList != null && !mCityList.isEmpty()) {
                        final CityPopupWindow mCityPopupWindow = new CityPopupWindow(
                                aty, mCityList, mCurrentColumn);
                        mCityPopupWindow
                                .setOnCityItemListener(new CityPopupWindow.OnCityItemListener() {
                                    @Override
                                    public void onCityItemClick(CityEntity city) {
                                        mCityPopupWindow.dismiss();
                                        title_bar_city.setText(city.getName());
                                        // Switches to the first column whose id equals the chosen
                                        // city's link; with no match the page stays as it is.
                                        for (int i = 0; i < mColumnList.size(); i++) {
                                            if (mColumnList
                                                    .get(i)
                                                    .getColumnId()
                                                    .equals(city.getLink())) {
                                                newsPager.setCurrentItem(i);
                                                break;
                                            }
                                        }
                                    }

                                });
                        mCityPopupWindow.setBackgroundDrawable(null);
                        mCityPopupWindow.showPopupWindow(layout_search);
                    }
                }
                break;
            case R.id.title_bar_notice: //MSGH5
                if (!CommonUtil.isDoubleClick(aty)) {
                    // Uses the login state cached at the last column load, not a fresh check.
                    if (!isLogin) {
                        ActivityUtils.skipActivity(aty, LoginActivity.class);
                    } else {
                        // Clears the unread count on the server before opening the message page.
                        clearNoticNum();
                        intent = new Intent();
                        intent.setClass(getActivity(), MineH5WebActivity.class);
                        intent.putExtra("webH5Flag", "webH5Minewdxx");
                        startActivity(intent);
                        aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
                break;
            case R.id.title_bar_code://扫码
                if (!CommonUtil.isDoubleClick(aty)) {
                    if(!isLogin){
                        ActivityUtils.skipActivity(aty, LoginActivity.class);
                    } else {
                        ActivityUtils.skipActivity(aty, UserQrCodeActivity.class);
                    }
                }
                break;
            case R.id.rlSearchFrameDelete: //点击搜索框
                intent = new Intent();
                intent.setClass(aty, NewsSearchActivity.class);
                aty.startActivity(intent);
                aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.load_fail: //点击重新加载数据按钮
                // Retry always fetches the user column list, even when the first attempt was the
                // full list fetch.
                loadingLayout();
                if (UserLogicNew.isLogin(aty)) {
                    mLogic.getMyNewsColumnList(UserLogicNew.getLoginUserInfo(aty));
                } else {
                    mLogic.getMyNewsColumnList(null);
                }
                break;
            case R.id.channel_glide_btn://Channel Gilde Click Event
                if(!CommonUtil.isDoubleClick(aty)) {
                    intent = new Intent(aty, ChannelActivity.class);
                    Bundle bundle = new Bundle();
                    // Sends the current columns to the channel editor; a result code of 10 from it
                    // triggers a refetch in onActivityResult.
                    bundle.putSerializable("columnList", (Serializable) mColumnList);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 0);
                    aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
        }
    }

    private void clearNoticNum() {
        Map<String, String> param = new HashMap<String, String>();
        // A logged-out user sends an empty token.
        if (UserLogicNew.isLogin(aty)) {
            param.put("token", UserLogicNew.getLoginUserInfo(aty).getToken());
        } else {
            param.put("token", "");
        }
        userLogicNew.clearNoticNum(param);
    }

    /***
     * 返回结果码为10时刷新栏目
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 10 refetches the columns, using the logged-in user or null; the request
        // code is not checked.
        if (resultCode == 10) {
            if (UserLogicNew.isLogin(aty)) {
                mLogic.getMyNewsColumnList(UserLogicNew.getLoginUserInfo(aty));
            } else {
                mLogic.getMyNewsColumnList(null);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here as well as in initWidget, so aty is available from creation on.
        aty = getActivity();
    }

    private void startProgressDialog() {
        progressDialog.show();
        if(img_progress!=null){
            animationDrawable2 = (AnimationDrawable) img_progress.getBackground();
            animationDrawable2.start();
        }
    }

    private void stopProgressDialog() {
        // Stops the image animation only if one is running; the dialog is dismissed either way, so
        // calling this when no dialog is showing still works.
        if(animationDrawable2!=null&&animationDrawable2.isRunning()){
            animationDrawable2.stop();
        }
        animationDrawable2 = null;
        progressDialog.dismiss();
    }

    /**
     * 将PP转换成抽奖
     */
    private void setPPtoCJ(List<ColumnEntity> list) {
        for (ColumnEntity entity : list) {
            if ("品牌".equals(entity.getColumnName())) {
                entity.setColumnName("抽奖");
                break;
            }
        }
    }

    /**
     * Posts to handler2 right away; handler2 keeps retrying until the target tab exists.
     */
    public void scrollToRaffle(){
        handler2.sendMessage(new Message());
    }
}

/*
 * Shows the logged-in user's messages in a pull-to-refresh list and lets the user act on them,
 * delete one, or delete all. Requests go through a UserLogicNew instance that has this activity as
 * its delegate, and results come back through launchData or launchDataError. The action constant
 * passed back picks the branch. The page counter and mNetMsgList are shared by the loader and the
 * callbacks: a refresh or any successful action resets page to 0 and reloads. Each successful list
 * load increments page, so the next load-more asks for the following page.
 */
package com.brivotra.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.entity.BaseEntity;
import com.common.entity.UserEntity;
import com.common.entity.UserMessage;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.view.sweetalert.SweetAlertDialog;
import com.common.widget.pulltorefresh.PullToRefreshLayout;
import com.common.widget.pulltorefresh.PullableListView;
import com.devspark.appmsg.AppMsg;
import com.exercise.activity.WebViewDetailActivity;
import com.neusoft.oyahui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * 用户消息列表
 */
public class UserMessageActivity extends KJFragmentActivity implements IListLaunchNew, AdapterView.OnItemClickListener {
    // 调试TAG
    private String TAG = UserMessageActivity.class.getName();

    /**
     * Cached by getUserMessage and read later by both delete dialogs for the request token.
     */
    private UserEntity user;

    private UserMessageActivity self;
    private UserLogicNew userLogicNew = null;
    @BindView(id = R.id.back_btn)
    private ImageView owner;
    private PullableListView mBookSectionListView;
    private BookSectionListAdapter mBookSectionListAdapter = null;
    /**
     * Both the single-delete and delete-all dialogs are stored in sADialog, so each confirm
     * listener cancels whichever dialog was opened last.
     */
    private SweetAlertDialog pDialog, sADialog;
    @BindView(id = R.id.delete_all)
    private TextView delete_all;
    private PullToRefreshLayout refresh_layout;
    /**
     * Accumulates all pages loaded so far and is the source the adapter is filled from; the
     * long-press handler indexes it by row position.
     */
    private List<UserMessage> mNetMsgList;
    /**
     * Zero-based page number sent as pageNo. For example, a refresh sends 0, the reply replaces
     * the list and page becomes 1, and a load-more then sends 1 and appends.
     */
    private int page = 0;
    @BindView(id = R.id.titleText, click = false)
    private TextView titleText;
    @BindView(click = true, id = R.id.back_image)
    private ImageButton backBtn;
    @BindView(id = R.id.paddingView, click = false)
    private View paddingView;

    @Override
    protected void setContent() {
        setContentView(R.layout.user_message_layout);
        // 沉浸式通知栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            setTranslucentStatus(true);
    }

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS on the window by OR-ing it in or masking it out,
     * leaving other window flags untouched.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * On KITKAT and later, paddingView's layout height is set to the status bar height so the
     * header is not drawn under the translucent status bar.
     */
    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 使paddingView和statusBar一样高，这样就相当于header移动到statusBar去了
            paddingView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = paddingView.getLayoutParams();
            params.height = getStatusBarHeight();
        }
    }

    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the system has no status_bar_height dimension, and the
        // method then returns height 0.
        int resourceId = aty.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        self = UserMessageActivity.this;
        // 注册
        userLogicNew = new UserLogicNew();
        // Registers this activity as the callback target, so every request made below answers
        // through launchData or launchDataError.
        userLogicNew.setDelegate(self);
        mBookSectionListView = (PullableListView) findViewById(R.id.booksextion_list);
        mBookSectionListView.setOnItemClickListener(this);
        // A long press asks for confirmation and, on confirm, sends deleteMsg for the message at
        // that row. The reply arrives as DELETE_MSG in launchData.
        mBookSectionListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                sADialog = new SweetAlertDialog(aty, SweetAlertDialog.TEXT_TYPE);
                sADialog.setTitleText("是否删除该记录").setContentText("\n")
                        .setConfirmText("确定")
                        .setCancelText("取消")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("token", user.getToken());
                                // position is captured when the long press happens and is looked
                                // up in mNetMsgList only when the user confirms.
                                params.put("msgId", mNetMsgList.get(position).getMsgId());
                                userLogicNew.deleteMsg(params);
                                sADialog.cancel();
                            }
                        })
                        .show();
                sADialog.setCanceledOnTouchOutside(true);
                return false;
            }
        });
        refresh_layout = (PullToRefreshLayout) findViewById(R.id.refresh_layout);
        refresh_layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Refresh restarts from the first page; launchData clears the list when it sees
                // page 0.
                page = 0;
                getUserMessage();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Load-more keeps the current page value, which launchData already advanced after
                // the last successful load.
                getUserMessage();
            }
        });
        mBookSectionListAdapter = new BookSectionListAdapter(this);
        mBookSectionListView.setAdapter(mBookSectionListAdapter);

    }

    @Override
    protected void initData() {
        super.initData();

        initStatusBar();
        // First load, issued after the status bar padding is set up; page is still 0 here.
        getUserMessage();
        delete_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sADialog = new SweetAlertDialog(aty, SweetAlertDialog.TEXT_TYPE);
                sADialog.setTitleText("是否删除全部记录").setContentText("\n")
                        .setConfirmText("确定")
                        .setCancelText("取消")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("token", user.getToken());
                                // Deleting all needs only the token; the reply arrives as
                                // DELETE_ALL_MSG in launchData, which reloads from page 0.
                                userLogicNew.deleteAllMsg(params);
                                sADialog.cancel();
                            }
                        })
                        .show();
                sADialog.setCanceledOnTouchOutside(true);
            }
        });

        owner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * back_image is bound with click = true, so its taps are routed here.
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.back_image:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * The back key finishes the activity directly and reports the event as handled. Every other
     * key returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:// 系统返回键
                finish();
                flag = true;
                break;
        }
        return flag;
    }

    @Override
    protected void changeFragment(BaseFragment targetFragment) {
    }

    /**
     * 显示消息
     *
     * @param msg 要显示的消息文本
     */
    private void showMsg(String msg) {
        Log.w(TAG, msg);
        CommonUtil.showAppMsg(aty, msg, AppMsg.STYLE_ALERT);
    }

    /**
     * 获取后台数据
     */
    public void getUserMessage() {
        // 判断是否登录了
        boolean isLogin = UserLogicNew.isLogin(self);
        // Nothing is requested when no user is logged in or no user info is stored, so the refresh
        // spinner is not finished by a callback in that case.
        if (isLogin) {
            // 获取用户信息
            user = UserLogicNew.getLoginUserInfo(self);
            Map<String, String> params = new HashMap<String, String>();
            if (user != null) {
                params.put("token", user.getToken());
                // Asks for the page held in the page field, with status "0" in the request.
                params.put("pageNo", page + "");
                params.put("status", "0");
                // 进行后台请求
                userLogicNew.doGetUserMessageFromNet(params);
            }
        }
    }

    /**
     * Sends the message's pass URL with an empty parameter map. The reply comes back as
     * STORE_MESSAGEURL, whose text is shown before the list is reloaded from page 0.
     */
    public void clickUserPassUrl(String url) {
        // 判断是否登录了
        boolean isLogin = UserLogicNew.isLogin(self);
        if (isLogin) {
            // 获取用户信息
            UserEntity user = UserLogicNew.getLoginUserInfo(self);
            Map<String, String> params = new HashMap<String, String>();
            if (user != null) {
                // 进行后台请求
                userLogicNew.doGetMessagePassUrlFromNet(url, params);
            }
        }
    }

    public void openWebView(String url) {
        Intent intent = new Intent(this, WebViewDetailActivity.class);
        // The message's relative URL is appended to the fixed site base, and the result is opened
        // in WebViewDetailActivity with a fixed title.
        intent.putExtra("url", "https://app.example/index.php" + url);
        intent.putExtra("title", "消息详情");
        startActivity(intent);
    }

    /**
     * Recreates and attaches the adapter if it is missing, then replaces the adapter contents with
     * the whole accumulated list.
     */
    private void setMsgDataList() {
        if (mBookSectionListAdapter == null) {
            mBookSectionListAdapter = new BookSectionListAdapter(this);
            mBookSectionListView.setAdapter(mBookSectionListAdapter);
        }
        mBookSectionListAdapter.setData(mNetMsgList);
        // setData clears without a notification, so an empty list would leave the old rows shown.
        mBookSectionListAdapter.notifyDataSetChanged();
    }

    /**
     * 消息列表项点击时触发
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void launchData(Object dataObj, Object actObj, Object stateObj) {
        // For a list reply, dataObj only signals success or failure; the message items themselves
        // are read from stateObj.
        if (actObj == UserLogicNew.USER_STORE_ACTION.STORE_MESSAGELIST) {
            if (dataObj == null) {
                String msg2 = self.getResources().getString(R.string.login_msg_userinfo_fail);
                showMsg(msg2);
                refresh_layout.refreshFinish(0);
                refresh_layout.loadmoreFinish(0);
            } else {
                if (mNetMsgList == null) {
                    mNetMsgList = new ArrayList<UserMessage>();
                }
                // Page 0 means a refresh or a reload after an action, so the old rows are dropped
                // instead of having the new page appended to them.
                if (page == 0) {
                    mNetMsgList.clear();
                }
                // Unchecked cast: stateObj is taken to be a List of UserMessage for this action.
                mNetMsgList.addAll((List<UserMessage>) stateObj);
                // page advances only after a successful list reply, so a failed load-more retries
                // the same page.
                page++;
                setMsgDataList();
                // Both the pull-down and pull-up indicators are finished, since the reply does not
                // say which gesture started the request.
                refresh_layout.refreshFinish(0);
                refresh_layout.loadmoreFinish(0);
            }
        } else if (actObj == UserLogicNew.USER_STORE_ACTION.STORE_MESSAGEURL) {
            if (dataObj == null) {
                String msg2 = "程序内部错误";
                showMsg(msg2);
            } else {
                String msg = (String) dataObj;
                showMsg(msg);
                // After the pass URL action succeeds, the list is reloaded from the first page so
                // the changed message state is shown.
                page = 0;
                getUserMessage();
            }
        } else if (actObj == UserLogicNew.DELETE_MSG.DELETE_MSG) {
            if (dataObj == null) {
                String msg2 = "程序内部错误";
                showMsg(msg2);
            } else {
                BaseEntity baseEntity = (BaseEntity) dataObj;
                showMsg(baseEntity.getMsg());
                page = 0;
                getUserMessage();
            }
        } else if (actObj == UserLogicNew.DELETE_ALL_MSG.DELETE_ALL_MSG) {
            if (dataObj == null) {
                String msg2 = "程序内部错误";
                showMsg(msg2);
            } else {
                BaseEntity baseEntity = (BaseEntity) dataObj;
                showMsg(baseEntity.getMsg());
                page = 0;
                getUserMessage();
            }
        } else {
            String msg2 = "未知请求";
            showMsg(msg2);
        }
    }

    @Override
    public void launchDataError(ErrorInfo errorInfoObj, Object actObj) {
        // Both indicators are stopped before the message is shown, whichever request failed.
        refresh_layout.refreshFinish(0);
        refresh_layout.loadmoreFinish(0);
        String msg = "";
        // The error code is turned to text and parsed back to int. The value -2 selects the
        // common_msg_network_fail string, and any other code shows the error message text.
        if (Integer.parseInt(String.valueOf(errorInfoObj.getErrorCode())) == -2) {
            msg = self.getResources().getString(R.string.common_msg_network_fail);
        } else {
            msg = String.valueOf(errorInfoObj.getErrorMsg());
        }
        showMsg(msg);
        if (actObj == UserLogicNew.USER_STORE_ACTION.STORE_MESSAGELIST) {
        }
    }

    /**
     * Array adapter over UserMessage rows; it is filled only through setData and binds each row
     * through a SectionHolder kept in the view's tag.
     */
    class BookSectionListAdapter extends ArrayAdapter<UserMessage> {
        LayoutInflater mInflater;

        public BookSectionListAdapter(Context context) {
            super(context, 0);
            mInflater = UserMessageActivity.this.getLayoutInflater();
        }

        public void setData(List<UserMessage> data) {
            // Notifications are off while clearing so that only the add calls below, made with
            // notify back on, refresh the list.
            setNotifyOnChange(false);
            clear();
            setNotifyOnChange(true);

            if (data != null) {
                for (UserMessage sectionEntry : data) {
                    add(sectionEntry);
                }
            }
        }

        class SectionHolder {
            TextView sectionContent;
            TextView passBtn;
            TextView name;
            TextView time;
        }

        /**
         * @see android.widget.ListAdapter#getView(int,
         * android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            SectionHolder holder;
            // A row view is reused only when it carries a holder tag; otherwise a new item layout
            // is inflated and its four text views are looked up once.
            if (convertView != null && convertView.getTag() != null) {
                view = convertView;
                holder = (SectionHolder) view.getTag();
            } else {
                view = mInflater.inflate(
                        R.layout.user_message_listview_item, null);

                holder = new SectionHolder();
                view.setTag(holder);
                holder.sectionContent = (TextView) view
                        .findViewById(R.id.sectioncontent);
                holder.passBtn = (TextView) view.findViewById(R.id.passBtn);
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.time = (TextView) view.findViewById(R.id.time);
            }

            // Captured as final because the two click listeners below read it when tapped, not
            // while binding.
            final UserMessage msgEntity = getItem(position);

            if (msgEntity != null) {
                holder.sectionContent.setText("" + msgEntity.getMsgContent());
                DisplayImageOptions options;
                options = new DisplayImageOptions.Builder().cacheInMemory(
                        false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                        .resetViewBeforeLoading(true).build();

                holder.name.setText(msgEntity.getUsername());
                try {
                    // A create_time in the full date-time pattern is shown with only its date
                    // part. Text that does not parse is shown unchanged.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = null;
                    date = sdf.parse(msgEntity.getCreate_time());
                    holder.time.setText(format.format(date));
                } catch (ParseException e) {
                    holder.time.setText(msgEntity.getCreate_time());
                }

                // The button is made visible again on every bind because a recycled row may have
                // hidden it for type 4, 8 or 9.
                holder.passBtn.setVisibility(View.VISIBLE);
                holder.passBtn.setTextColor(aty.getResources().getColor(R.color.white));
                // Types 1 and 2 show "查看", type 3 shows "添加", and types 5 to 7 show "同意". Types 4,
                // 8 and 9 hide the button.
                if (msgEntity.getMsgContentType().equals("1")) {
                    holder.passBtn.setText("查看");
                } else if (msgEntity.getMsgContentType().equals("2")) {
                    holder.passBtn.setText("查看");
                } else if (msgEntity.getMsgContentType().equals("3")) {
                    holder.passBtn.setText("添加");
                } else if (msgEntity.getMsgContentType().equals("4")) {
                    holder.passBtn.setVisibility(View.GONE);
                } else if (msgEntity.getMsgContentType().equals("5")) {
                    holder.passBtn.setText("同意");
                } else if (msgEntity.getMsgContentType().equals("6")) {
                    holder.passBtn.setText("同意");
                } else if (msgEntity.getMsgContentType().equals("7")) {
                    holder.passBtn.setText("同意");
                } else if (msgEntity.getMsgContentType().equals("8")) {
                    holder.passBtn.setVisibility(View.GONE);
                } else if (msgEntity.getMsgContentType().equals("9")) {
                    holder.passBtn.setVisibility(View.GONE);
                }
            }

            // The pass button sends the message's pass URL only when it is non-empty; otherwise a
            // tap does nothing.
            holder.passBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(msgEntity.getPassUrl())) {
                        clickUserPassUrl(msgEntity.getPassUrl());
                    }
                }
            });

            // Tapping the content text opens the message's check URL in the web view, and only
            // when that URL is non-empty.
            holder.sectionContent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(msgEntity.getCheckWebUrl())) {
                        openWebView(msgEntity.getCheckWebUrl());
                    }
                }
            });

            return view;
        }

    }
}

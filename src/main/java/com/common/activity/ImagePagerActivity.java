/*
 * Shows a news item's pictures as a swipeable pager with title, page number and caption, and
 * offers like, favorite, comment and share actions for that item. The item comes from the
 * launching intent, either as a serialized entity or as loose extras. Requests go through
 * NewsLogicNew, UserLogicNew and CommentLogicNew, which all report back to this activity's
 * launchData or launchDataError, tagged with a status constant. A comment goes through a fixed
 * chain: it is composed in the BQMM input box, checked for sensitive words, then committed, and
 * the like count is reloaded afterwards. The soft keyboard and the BQMM emoji keyboard share one
 * slot, and the screen geometry of the input box decides which of them is showing.
 */
package com.common.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.adapter.ImagePagerAdapter;
import com.common.callback.IListLaunchNew;
import com.common.entity.BaseEntity;
import com.common.entity.CommentEntity;
import com.common.entity.ImageEntity;
import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.view.sweetalert.SweetAlertDialog;
import com.emoji.Message;
import com.emoji.UnicodeToEmoji;
import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.BQMMMessageHelper;
import com.ixdetec.bqmmsdk.sdk.IBqmmSendMessageListener;
import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmsdk.ui.keyboard.IBQMMUnicodeEmojiProvider;
import com.ixdetec.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.bqmmsdk.widget.BQMMSendButton;
import com.brivotra.activity.LoginActivity;
import com.neusoft.oyahui.R;
import com.neusoft.sdk.NeuService;
import com.news.activity.NewsCommentActivity;
import com.news.dto.CheckSensitiveWordsDto;
import com.news.dto.NewsDto;
import com.news.entity.NewsEntity;
import com.news.logic.CommentLogicNew;
import com.news.logic.NewsLogicNew;
import com.news.view.ServiceCommentDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * Every network result reaches this class through the IListLaunchNew callbacks, so each request
 * started here must have a matching branch in launchData and launchDataError.
 */
public class ImagePagerActivity extends KJFragmentActivity implements IListLaunchNew {
    @BindView(id = R.id.img)
    private ImageView img;
    @BindView(id = R.id.load_fail, click = true)
    private RelativeLayout loadFail;
    @BindView(id = R.id.fail_textView)
    private TextView failText;
    @BindView(id = R.id.loading_Layout)
    private RelativeLayout loadingLayout;
    /**
     * Taken from img's background in initData and started at once; it is stopped whenever the
     * loading layout is hidden.
     */
    private AnimationDrawable animationDrawable;
    @BindView(id = R.id.paddingView, click = false)
    private View paddingView;
    /**
     * Together with inputbox, this view supplies the screen rectangles used to tell whether the
     * soft keyboard is open.
     */
    private View mMainContainer;
    private View inputbox;

    /**
     * 返回按钮
     */
    @BindView(id = R.id.btn_return, click = true)
    private ImageView mBackBtn = null;
    /**
     * 文章类实体类
     */
    private NewsEntity mNewsEntity = null;
    /**
     * 处理网络请求
     */
    private NewsLogicNew serviceLogic = null;
    @BindView(id = R.id.btn_more_layout)
    private RelativeLayout mBtnMore;
    /**
     * Holds only the news id, title and column id, copied from mNewsEntity in initData.
     */
    private ImageEntity mImageEntity = null;
    /**
     * Filled in place by setImageList and by the StatusImage result, and passed to mImageAdapter
     * as its data.
     */
    private List<ImageEntity> mImageList = null;
    @BindView(id = R.id.image_pager)
    private ViewPager mImagePager = null;
    @BindView(id = R.id.image_title)
    private TextView mImageTitle = null;
    @BindView(id = R.id.image_page_num)
    private TextView mImagePageNum = null;
    @BindView(id = R.id.image_desc)
    private TextView mImageDesc = null;
    /**
     * 图片轮播图
     */
    private ImagePagerAdapter mImageAdapter = null;
    /**
     * 加载动画
     */
    private Dialog progressDialog = null;
    /**
     * 评论内容
     */
    private String mCommentDetail = null;
    /**
     * A single wrapper, so successive messages replace the text of one Toast instead of queueing
     * new ones.
     */
    private ToastShow toast;
    /**
     * 图片位置
     */
    private int imgPosition = 0;
    /**
     * 收藏
     */
    @BindView(id = R.id.layout_btn_store, click = true)
    private ImageView mBtnStore;
    /**
     * 收藏标志位
     */
    private Boolean mStoredFlag = false;
    private UserLogicNew userLogic = null;
    /**
     * 推送标志位
     */
    private Boolean mTuisongFlag = false;
    /**
     * 赞
     */
    @BindView(id = R.id.layout_btn_zan, click = true)
    private ImageView mBtnZan;
    /**
     * Shows the like count, not a comment count; it is hidden when that count is zero or less.
     */
    @BindView(id = R.id.comment_count, click = true)
    private TextView commentCount;
    /**
     * 评论
     */
    @BindView(id = R.id.layout_btn_comment, click = true)
    private ImageView mBtnComment;
    private CommentLogicNew mCommentLogicNew;
    /**
     * 分享
     */
    @BindView(id = R.id.layout_btn_share, click = true)
    private ImageView mBtnShare;
    /**
     * Created in registerBroadcast; a login anywhere in the app makes this screen re-check the
     * favorite state and reload the article detail.
     */
    private BroadcastReceiver mLoginReceiver;
    /**
     * Set when the emoji keyboard has been asked for while the soft keyboard is still up; the
     * pre-draw listener opens the emoji keyboard once the soft keyboard has gone.
     */
    private boolean mPendingShowPlaceHolder;
    /**
     * Scratch rectangle reused by onWindowFocusChanged and getInputBottom for
     * getGlobalVisibleRect, so no new Rect is allocated on each pre-draw pass.
     */
    private Rect tmp = new Rect();
    /**
     * Bottom of the main container, captured the first time the window gains focus. Until then it
     * is 0, every distance comes out negative, and the soft keyboard always counts as hidden.
     */
    private int mScreenHeight;
    /**
     * Gap in pixels between the input box and the screen bottom that must be exceeded before the
     * soft keyboard counts as open. This keeps small gaps such as a navigation bar from being
     * mistaken for a keyboard.
     */
    private final int DISTANCE_SLOP = 180;
    /**
     * Key under which the measured soft keyboard height is stored in this activity's private
     * preferences.
     */
    private final String LAST_KEYBOARD_HEIGHT = "last_keyboard_height";
    private BQMMEditView bqmmEditView;
    private BQMMSendButton bqmmSend;

    private CheckBox bqmmKeyboardOpen;
    private BQMMKeyboard bqmmKeyboard;
    /**
     * The shared BQMM instance; it is bound to this screen's edit view, keyboard and send button
     * in initData and destroyed in onDestroy.
     */
    private BQMM bqmmsdk;

    @Override
    protected void changeFragment(BaseFragment targetFragment) {
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.image_pager_main_layout);
    }

    /**
     * Sets or clears the translucent status bar flag with OR and AND-NOT, leaving every other
     * window flag as it was.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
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
     * Below KitKat the padding view keeps its layout visibility. From KitKat on it is shown and
     * given the status bar's height in its layout params.
     */
    private void initStatusBar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            paddingView.setVisibility(View.VISIBLE);
            // 获取状态栏高度
            ViewGroup.LayoutParams params = paddingView.getLayoutParams();
            params.height = getStatusBarHeight();
        }
    }

    /**
     * 获取系统状态栏高度
     */
    public int getStatusBarHeight(){
        int result = 0;
        // Looks up the system dimension by name; if the platform has none the id is 0 and the
        // method returns 0.
        int resourceId = aty.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    /**
     * Builds the screen. It reads the item, logs a browse event, creates the logic objects, fills
     * the pager, starts the favorite check and detail load, then wires the BQMM input box and
     * keyboard switching. The pager, adapter and progress dialog must exist before any network
     * callback can arrive.
     */
    @Override
    protected void initData() {
        super.initData();
        // 帧动画的显示
        animationDrawable = (AnimationDrawable) img.getBackground();
        animationDrawable.start();
        // 获取数据
        mNewsEntity = (NewsEntity) getIntent().getSerializableExtra("ServiceEntity");
        if (mNewsEntity == null) {
            mNewsEntity = new NewsEntity();
            Bundle bundle = getIntent().getExtras();
            List<String> urls = new ArrayList<String>();
            // Exactly one URL is added even when there is no bundle, possibly null, so
            // setImageList always has an entry at index 0 on this path.
            urls.add(bundle != null ? bundle.getString("newsPicUrl") : null);
            mNewsEntity.setNewsPicUrl(urls);
            if (bundle != null) {
                mNewsEntity.setNewsId(bundle.getString("newsId"));
                mNewsEntity.setColumnId(bundle.getString("columnId"));
                mNewsEntity.setNewsTitle(bundle.getString("newsTitle"));
                mNewsEntity.setNewsDescription(bundle.getString("newsDescription"));
                mNewsEntity.setNewsUrl(bundle.getString("newsUrl"));
                mNewsEntity.setCanComment(bundle.getString("canComment"));
                mNewsEntity.setNewsType(bundle.getInt("newsType"));
                mNewsEntity.setZanNum(bundle.getInt("zanNum"));
            }
            // When the screen was opened this way, onBackPressed starts TabActivity before
            // closing, so the user does not land outside the app.
            mTuisongFlag = true;
        }
        toast = new ToastShow(this);

        // 统计
        Map<String, Object> attributes = new HashMap<String, Object>();
        // Logged-out users are reported with empty id and name strings rather than leaving the
        // keys out.
        if (UserLogicNew.isLogin(aty)) {
            attributes.put("USER_ID", UserLogicNew.getLoginUserInfo(aty).getUserId());
            attributes.put("USER_NAME", UserLogicNew.getLoginUserInfo(aty).getUserName());
        } else {
            attributes.put("USER_ID", "");
            attributes.put("USER_NAME", "");
        }
        attributes.put("UDID", CommonUtil.getMachineId(aty));
        attributes.put("NEWS_ID", mNewsEntity.getNewsId());
        attributes.put("NEWS_TITLE", mNewsEntity.getNewsTitle());
        attributes.put("STORE_ID", mNewsEntity.getStoreId());
        attributes.put("STORE_NAME", mNewsEntity.getStoreName());
        // The event key is "NEWS" plus the news id, for example "NEWS123" for id "123"; the share,
        // favorite and rate events further down use the same key.
        NeuService.eventBrowse("NEWS" + mNewsEntity.getNewsId(), attributes, 1.0);
        // 网络请求
        serviceLogic = new NewsLogicNew(aty);
        serviceLogic.setDelegate(this);
        userLogic = new UserLogicNew();
        userLogic.setDelegate(this);
        // 评论
        mCommentLogicNew = new CommentLogicNew(this);
        mCommentLogicNew.setDelegate(this);

        // 滚动显示
        mImageDesc.setMovementMethod(ScrollingMovementMethod.getInstance());

        // The pictures come from the intent rather than the network, so the loading animation is
        // dismissed at once and the more-button bar is shown.
        if (loadingLayout.getVisibility() != View.GONE) {
            animationDrawable.stop();
            loadingLayout.setVisibility(View.GONE);
            loadFail.setVisibility(View.GONE);
            mBtnMore.setVisibility(View.VISIBLE);
        }

        // The list is created before the adapter because the adapter is constructed with it.
        mImageList = new ArrayList<ImageEntity>();
        mImageAdapter = new ImagePagerAdapter(aty, mImageList, getSupportFragmentManager());

        // Must run after mImageAdapter exists, because it calls notifyDataSetChanged and reads the
        // adapter's count.
        setImageList(mNewsEntity);

        mImagePager.setAdapter(mImageAdapter);
        mImagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Updates the title, the page indicator and the caption for the newly selected
                // picture.
                imgPosition = position;
                ImageEntity imageEntity = mImageList.get(position);
                mImageTitle.setText(imageEntity.getNewsTitle());
                // Fills the indicator string with a 1-based page and the adapter's count;
                // selecting position 2 of 5 passes 3 and 5.
                CharSequence num = getString(R.string.viewpager_indicator, position + 1, mImageAdapter.getCount());
                SpannableString styledText = new SpannableString(num + "  " + imageEntity.getDescription());
                styledText.setSpan(new TextAppearanceSpan(ImagePagerActivity.this, R.style.image_page_num), 0,
                        num.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mImageTitle.setText(imageEntity.getNewsTitle());
                mImagePageNum.setText(num);
                mImageDesc.setText(imageEntity.getDescription());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Non-cancelable, so the user cannot dismiss it during a sensitive-word check or a comment
        // commit. Only stopProgressDialog closes it.
        progressDialog = new Dialog(aty, R.style.LodingDialog);
        progressDialog.setContentView(R.layout.loading_dialog);
        progressDialog.setCancelable(false);

        // 点赞数
        if (mNewsEntity.getZanNum() > 0) {
            // Shows the like count that came with the intent; the StatusLoadNewsDetail result
            // later overwrites it with the server value.
            commentCount.setVisibility(View.VISIBLE);
            commentCount.setText(String.valueOf(mNewsEntity.getZanNum()));
        } else {
            commentCount.setVisibility(View.GONE);
        }

        mImageEntity = new ImageEntity();
        mImageEntity.setNewsId(mNewsEntity.getNewsId());
        mImageEntity.setNewsTitle(mNewsEntity.getNewsTitle());
        mImageEntity.setColumnId(mNewsEntity.getColumnId());

        // 根据服务id查询文章详情
        if (UserLogicNew.isLogin(aty)) {
            // 检测收藏信息
            UserEntity user = UserLogicNew.getLoginUserInfo(aty);
            // Only logged-in users have a favorite state to check, and the result arrives as
            // StatusCheckStore.
            serviceLogic.checkStoreInfo(mNewsEntity, user);
        }
        // Runs even when logged out, in which case a null user is passed. The result sets the like
        // icon and count.
        serviceLogic.getNewsDetail(mNewsEntity.getColumnId(), mNewsEntity.getNewsId(), UserLogicNew.getLoginUserInfo(aty));
        inputbox = findViewById(R.id.messageToolBox);
        mMainContainer = findViewById(R.id.main_container);


        bqmmKeyboard = (BQMMKeyboard) findViewById(R.id.chat_msg_input_box);

        bqmmSend = (BQMMSendButton) findViewById(R.id.chatbox_send);
        bqmmKeyboardOpen = (CheckBox) findViewById(R.id.chatbox_open);
        bqmmEditView = (BQMMEditView) findViewById(R.id.chatbox_message);

        // Draws Unicode emoji at 1.5 times the text size inside the edit box.
        bqmmEditView.setUnicodeEmojiSpanSizeRatio(1.5f);
        bqmmEditView.requestFocus();

        // All three BQMM widgets must be registered before load() so the SDK can drive the
        // keyboard and the send button.
        bqmmsdk = BQMM.getInstance();
        bqmmsdk.setEditView(bqmmEditView);
        bqmmsdk.setKeyboard(bqmmKeyboard);
        bqmmsdk.setSendButton(bqmmSend);
        UnicodeToEmoji.initPhotos(this);
        // Lets the SDK draw Unicode emoji from the app's own images; initPhotos on the line before
        // prepares those images.
        bqmmsdk.setUnicodeEmojiProvider(new IBQMMUnicodeEmojiProvider() {
            @Override
            public Drawable getDrawableFromCodePoint(int i) {
                return UnicodeToEmoji.EmojiImageSpan.getEmojiDrawable(i);
            }
        });

        // Starts the SDK after the widgets and the emoji provider are set.
        bqmmsdk.load();
        bqmmEditView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // Tapping the text field unchecks the emoji toggle; returning false lets the
                // normal touch handling still open the soft keyboard.
                bqmmKeyboardOpen.setChecked(false);
                return false;
            }
        });
        bqmmEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Offers a shortcut popup for the text typed so far, anchored to the send button
                // and offset vertically by 4 dp.
                BQMM.getInstance().startShortcutPopupWindowByoffset(
                        s.toString(), bqmmSend, 0, DensityUtils.dip2px(4.0f));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        bqmmsdk.setBqmmSendMsgListener(new IBqmmSendMessageListener() {
            // Single animated stickers are rejected with a toast; only mixed text and emoji
            // messages become comments.
            @Override
            public void onSendFace(Emoji face) {
                //不支持动态表情
                Toast.makeText(ImagePagerActivity.this, "暂不支持动态表情", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSendMixedMessage(List<Object> objectList, boolean isMixedMessage) {
                // Turns the text and emoji pieces into the SDK's JSON message codes.
                JSONArray msgCodes = BQMMMessageHelper.getMixedMessageData(objectList);
                Message mMessage = new Message(2, 1, "Tom", "avatar", "Jerry", "avatar",
                        msgCodes, true, true, new Date());
                // Only the Message's content array is used, turned back into a code string that
                // becomes the comment text.
                mCommentDetail = BQMMMessageHelper.getMsgCodeString(mMessage.getContentArray());
                // Logged-out users are sent to the login page and the comment text is kept in
                // mCommentDetail. Logged-in users still need the item's canComment value to equal
                // TYPE_CAN_COMMENT.
                if (UserLogicNew.isLogin(aty)) {
                    if (StringUtils.equals(mNewsEntity.getCanComment(), Constant.TYPE_CAN_COMMENT)) {
                        startProgressDialog();
                        // 先验证敏感词汇
                        Map<String, String> params = new HashMap<>();
                        // The comment goes to the sensitive-word check under the key "content[3]".
                        // The real commit waits for the StatusCheckSensitiveWord result.
                        params.put("content[3]", mCommentDetail);
                        serviceLogic.checkSensitiveWords(params);
                    } else {
                        toast.toastShow(getResources().getString(R.string.comment_error));
                    }
                } else {
                    // 未登录则跳转登录页面
                    ActivityUtils.skipActivity(aty, LoginActivity.class);
                }
            }
        });
        // Runs before every frame of the edit view's tree and uses the input box position to
        // coordinate the two keyboards. Returning false cancels the frame, so the layout can
        // settle before anything is drawn.
        bqmmEditView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // 在软键盘与表情键盘之间切换，并记录软键盘高度
                if (mPendingShowPlaceHolder) {
                    // While a switch is pending and the soft keyboard is still up, its current
                    // height is measured so the emoji keyboard can take the same space.
                    if (isKeyboardVisible()) {
                        ViewGroup.LayoutParams params = bqmmKeyboard.getLayoutParams();
                        int distance = getDistanceFromInputToBottom();
                        // The height is applied and saved only when it exceeds the slop and
                        // differs from the current one. For example, a distance of 820 px against
                        // a 600 px layout height updates both.
                        if (distance > DISTANCE_SLOP && distance != params.height) {
                            params.height = distance;
                            bqmmKeyboard.setLayoutParams(params);
                            // getPreferences(0) is this activity's private preference file, so the
                            // saved height is kept per activity.
                            getPreferences(0).edit()
                                    .putInt(LAST_KEYBOARD_HEIGHT, distance)
                                    .apply();
                        }
                    } else {
                        // The soft keyboard has closed, so the emoji keyboard opens in its place
                        // and the pending switch ends.
                        showBqmmKeyboard();
                        mPendingShowPlaceHolder = false;
                    }
                } else {
                    // If both keyboards appear open, for example after the text field was tapped,
                    // the emoji keyboard gives way to the soft keyboard.
                    if (isBqmmKeyboardVisible() && isKeyboardVisible()) {
                        hideBqmmKeyboard();
                    } else {
                        // Nothing is changing, so this frame is allowed to draw.
                        return true;
                    }
                }
                // A frame in which a keyboard changed is skipped, and the next pre-draw pass
                // checks again.
                return false;
            }
        });


        // Switches between the keyboards. If the emoji keyboard is open, the soft keyboard is
        // requested. If the soft keyboard is open, it is hidden first and the pre-draw listener
        // shows the emoji keyboard afterwards. Otherwise the emoji keyboard opens directly.
        bqmmKeyboardOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBqmmKeyboardVisible()) {
                    showSoftInput(bqmmEditView);
                } else {
                    if (isKeyboardVisible()) {
                        // The flag must be set before hiding, because the pre-draw pass caused by
                        // the hide is what finishes the switch.
                        mPendingShowPlaceHolder = true;
                        hideSoftInput(bqmmEditView);
                    } else {
                        showBqmmKeyboard();
                    }
                }
            }
        });
    }

    /**
     * 每满23个全角字符宽度插入一个换行
     *
     * @param input
     * @return
     */
    private String enter(String input) {
        // Counts width in full-width units, with a single-byte character worth half a unit, and
        // appends a line break after every 23 units. For example, 46 ASCII characters get one
        // break after the 46th, and 23 CJK characters get one after the 23rd.
        char[] c = input.toCharArray();
        byte[] by = null;
        StringBuilder sb = new StringBuilder();
        int j = 0;
        int k = 0;
        for (int i = 0; i < c.length; i++) {
            //根据字节长度判断它是一个汉字还是一个字符
            try {
                by = new Character(c[i]).toString().getBytes("MS932");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            sb.append(c[i]);
            // A character that encodes to one byte in MS932 is treated as half width, and one that
            // encodes to more bytes as full width.
            if (by.length == 1) {
                k++;
                // Two half-width characters make up one full-width unit.
                if (k == 2) {
                    k = 0;
                    j++;
                }
            } else {
                j++;
            }
            //j等于23换下
            if (j == 23) {
                // Both counters reset at a break, so a pending half unit does not carry over into
                // the next line.
                j = 0;
                k = 0;
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * 全角转半角
     */
    private String ToDBC(String input) {
        // The ideographic space 12288 becomes an ASCII space, and code points 65281 to 65374 shift
        // down by 65248 onto ASCII 33 to 126. For example, 65281 becomes 33, which is '!'.
        // Everything else is left unchanged.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The ideographic space lies outside the shifted range, so it needs its own case.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Both bounds are exclusive, so 65280 and 65375 themselves stay unchanged.
            if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * Dispatches on the identity of the external status tag sent by the logic objects. The type of
     * dataList depends on the branch, and a tag with no branch here is ignored.
     */
    @Override
    public void launchData(Object dataList, Object external, Object serverRecord) {
        // A successful favorite commit flips the icon and flag to the stored state.
        if (external == NewsLogicNew.NewsLoadStatus.StatusCommitStore) {
            toast.toastShow(((NewsDto) dataList).getMsg());
            // 收藏成功
            mBtnStore.setImageResource(R.drawable.detail_selector_stored);
            mStoredFlag = true;
        } else if (external == NewsLogicNew.NewsLoadStatus.StatusImage) {
            // Hides the loading animation as a network image list arrives, in case it is still
            // visible.
            if (loadingLayout.getVisibility() != View.GONE) {
                animationDrawable.stop();
                loadingLayout.setVisibility(View.GONE);
                loadFail.setVisibility(View.GONE);
                mBtnMore.setVisibility(View.VISIBLE);
            }
            List<ImageEntity> list = (List<ImageEntity>) dataList;
            // Appends rather than replaces, so these pictures follow any already built from the
            // intent, and the header is refreshed for the first picture.
            if (list != null && list.size() > 0) {
                mImageList.addAll(list);
                mImageAdapter.notifyDataSetChanged();
                ImageEntity imageEntity = mImageList.get(0);
                mImageTitle.setText(imageEntity.getNewsTitle());
                CharSequence num = getString(R.string.viewpager_indicator, 1,
                        mImageAdapter.getCount());
                SpannableString styledText = new SpannableString(num + "  " + imageEntity.getDescription());
                styledText.setSpan(new TextAppearanceSpan(this, R.style.image_page_num), 0,
                        num.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mImageTitle.setText(imageEntity.getNewsTitle());
                mImagePageNum.setText(num);
                mImageDesc.setText(imageEntity.getDescription());
            }
        } else if (external == NewsLogicNew.NewsLoadStatus.StatusCheckStore) {
            // A code of 0 from the favorite check means not stored. Any other code marks the item
            // as stored and logs a download event.
            if (((NewsDto) dataList).getCode() == 0) {
                mBtnStore.setImageResource(R.drawable.detail_selector_store);
                mStoredFlag = false;
            } else {
                mBtnStore.setImageResource(R.drawable.detail_selector_stored);
                mStoredFlag = true;

                // 统计
                Map<String, Object> attributes = new HashMap<String, Object>();
                if (UserLogicNew.isLogin(aty)) {
                    attributes.put("USER_ID", UserLogicNew.getLoginUserInfo(aty).getUserId());
                    attributes.put("USER_NAME", UserLogicNew.getLoginUserInfo(aty).getUserName());
                } else {
                    attributes.put("USER_ID", "");
                    attributes.put("USER_NAME", "");
                }
                attributes.put("UDID", CommonUtil.getMachineId(aty));
                attributes.put("NEWS_ID", mNewsEntity.getNewsId());
                attributes.put("NEWS_TITLE", mNewsEntity.getNewsTitle());
                attributes.put("STORE_ID", mNewsEntity.getStoreId());
                attributes.put("STORE_NAME", mNewsEntity.getStoreName());
                // The favorite state is reported as a download event with weight 5.0 under the
                // same "NEWS"+id key.
                NeuService.eventDownload("NEWS" + mNewsEntity.getNewsId(), attributes, 5.0);
            }
        } else if (external == CommentLogicNew.CommentLogicStatus.StatusCommitComment) {
            // The comment was accepted, so the detail is reloaded to refresh the like state and
            // count, and a comment event plus a rate event are logged.
            stopProgressDialog();
            toast.toastShow(((NewsDto) dataList).getMsg());
            // 评价成功后，重新拉取文章详情数据
            serviceLogic.getNewsDetail(mNewsEntity.getColumnId(), mNewsEntity.getNewsId(), UserLogicNew.getLoginUserInfo(aty));

            // 评价成功，统计事件
            Map<String, Object> attributes = new HashMap<String, Object>();
            if (UserLogicNew.isLogin(aty)) {
                attributes.put("USER_ID", UserLogicNew.getLoginUserInfo(aty).getUserId());
                attributes.put("USER_NAME", UserLogicNew.getLoginUserInfo(aty).getUserName());
            } else {
                attributes.put("USER_ID", "");
                attributes.put("USER_NAME", "");
            }
            attributes.put("UDID", CommonUtil.getMachineId(aty));
            attributes.put("NEWS_ID", mNewsEntity.getNewsId());
            attributes.put("NEWS_TITLE", mNewsEntity.getNewsTitle());
            attributes.put("STORE_ID", mNewsEntity.getStoreId());
            attributes.put("STORE_NAME", mNewsEntity.getStoreName());
            // Logs the comment as a custom event and as a rate event with value 3.0 and weight
            // 2.0.
            NeuService.eventCustom("NEWS_COMMENT", attributes);
            NeuService.eventRate("NEWS" + mNewsEntity.getNewsId(), 3.0, attributes, 2.0);
        } else if (external == UserLogicNew.USER_LIKE_ACTION.CANCEL_STORE) {
            // 取消收藏成功
            toast.toastShow(getResources().getString(R.string.store_cancel));
            mBtnStore.setImageResource(R.drawable.detail_selector_store);
            mStoredFlag = false;
        } else if (external == NewsLogicNew.NewsLoadStatus.StatusLoadNewsDetail) {
            // Only the like flag and count are taken from the server detail; the rest of
            // mNewsEntity stays as the intent supplied it.
            NewsEntity data = (NewsEntity) dataList;
            mNewsEntity.setIsZan(data.getIsZan());
            // The string "1" means the user has already liked the item, which selects the filled
            // like icon.
            if ("1".equals(mNewsEntity.getIsZan())) {
                mBtnZan.setImageResource(R.drawable.support_after);
            } else {
                mBtnZan.setImageResource(R.drawable.support_before_white);
            }
            mNewsEntity.setZanNum(data.getZanNum());
            if (mNewsEntity.getZanNum() > 0) {
                commentCount.setVisibility(View.VISIBLE);
                commentCount.setText(String.valueOf(mNewsEntity.getZanNum()));
            } else {
                commentCount.setVisibility(View.GONE);
            }
        } else if (external == NewsLogicNew.NewsAction.StatusZanNews) {
            // After a successful like the icon switches to the filled state, but the count is not
            // updated until the detail is reloaded.
            toast.toastShow(((BaseEntity) dataList).getMsg());
            mBtnZan.setImageResource(R.drawable.support_after);
            // 统计
            Map<String, Object> attributes = new HashMap<String, Object>();
            if (UserLogicNew.isLogin(aty)) {
                attributes.put("USER_ID", UserLogicNew.getLoginUserInfo(aty).getUserId());
                attributes.put("USER_NAME", UserLogicNew.getLoginUserInfo(aty).getUserName());
            } else {
                attributes.put("USER_ID", "");
                attributes.put("USER_NAME", "");
            }
            attributes.put("UDID", CommonUtil.getMachineId(aty));
            attributes.put("NEWS_ID", mNewsEntity.getNewsId());
            attributes.put("NEWS_TITLE", mNewsEntity.getNewsTitle());
            NeuService.eventCustom("NEWS_SUPPORT", attributes);
            NeuService.eventFavorite("NEWS" + mNewsEntity.getNewsId(), attributes, 3.0);
        } else if (NewsLogicNew.NewsAction.StatusCheckSensitiveWord == external) { // 敏感词检测
            // The progress dialog closes before the branch on the code. A code other than "0" or
            // "1" therefore ends the flow silently, without committing.
            stopProgressDialog();
            CheckSensitiveWordsDto data = ((CheckSensitiveWordsDto) dataList);

            if ("0".equals(data.getCode())) { //无敏感词
                commitComment();
            } else if ("1".equals(data.getCode())) { // 含有敏感词
                // Each flagged word goes on its own line in the dialog body.
                StringBuffer sb = new StringBuffer();
                for (String msg : data.getResult()) {
                    sb.append(msg).append("\n");
                }

                final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
                dialog.setTitleText("提交内容中包含敏感词，\n是否继续提交？");
                dialog.showCancelButton(true);
                dialog.setContentText(sb.toString());
                dialog.setCancelText("取消");
                dialog.setConfirmText("确定");
                // Confirming commits the comment even though it contains flagged words; cancelling
                // drops it, and the text stays in mCommentDetail.
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        commitComment();
                        sweetAlertDialog.dismiss();
                    }
                });
                dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Mirrors launchData branch by branch for failures, using the same status tags.
     */
    @Override
    public void launchDataError(ErrorInfo error, Object external) {
        // An empty error message is replaced by the generic network-failure text, so later toasts
        // always have something to show.
        if (StringUtils.isEmpty(error.getErrorMsg())) {
            error.setErrorMsg(aty.getString(R.string.common_msg_network_fail));
        }
        if (external == NewsLogicNew.NewsLoadStatus.StatusCommitStore) {
            // Error code -1 on a favorite, comment or cancel-favorite request sends the user to
            // the login page instead of showing a toast.
            if (error.getErrorCode() == -1) {
                ActivityUtils.skipActivity(aty, LoginActivity.class);
            } else {
                toast.toastShow(error.getErrorMsg());
            }
        } else if (external == NewsLogicNew.NewsLoadStatus.StatusImage) {
            // A failed image load swaps the loading animation for the tap-to-retry layout and
            // hides the more-button bar.
            animationDrawable.stop();
            loadingLayout.setVisibility(View.GONE);
            loadFail.setVisibility(View.VISIBLE);
            mBtnMore.setVisibility(View.GONE);
            toast.toastShow(error.getErrorMsg());
        } else if (external == NewsLogicNew.NewsLoadStatus.StatusCheckStore) {
            // Even on failure the favorite state is decided by the error code, with 0 meaning not
            // stored and anything else meaning stored.
            if (error.getErrorCode() == 0) {
                mBtnStore.setImageResource(R.drawable.detail_selector_store);
                mStoredFlag = false;
            } else {
                mBtnStore.setImageResource(R.drawable.detail_selector_stored);
                mStoredFlag = true;
            }
        } else if (external == CommentLogicNew.CommentLogicStatus.StatusCommitComment) {
            stopProgressDialog();
            if (error.getErrorCode() == -1) {
                ActivityUtils.skipActivity(aty, LoginActivity.class);
            } else {
                toast.toastShow(error.getErrorMsg());
            }
        } else if (external == UserLogicNew.USER_LIKE_ACTION.CANCEL_STORE) {
            // 取消收藏失败
            if (error.getErrorCode() == -1) {
                ActivityUtils.skipActivity(aty, LoginActivity.class);
            } else {
                toast.toastShow(error.getErrorMsg());
            }
        } else if (external == NewsLogicNew.NewsAction.StatusZanNews) {
            // Error code 1 on a like still switches to the filled icon, and the server's message
            // is shown either way.
            if (error.getErrorCode() == 1) {
                mBtnZan.setImageResource(R.drawable.support_after);
            }
            toast.toastShow(error.getErrorMsg());
        } else if (external == NewsLogicNew.NewsLoadStatus.StatusLoadNewsDetail) {
            // Code 32001 means the article is gone. The read record is removed, the result is set
            // to RESULT_CANCELED and the screen closes.
            if (32001 == error.getErrorCode()) {
                toast.toastShow("该文章已被删除");
                serviceLogic.removeReadRecord(mNewsEntity);
                setResult(RESULT_CANCELED);
                finish();
            } else {
                toast.toastShow(error.getErrorMsg());
            }
        } else if (NewsLogicNew.NewsAction.StatusCheckSensitiveWord == external) {
            stopProgressDialog();
            toast.toastShow(error.getErrorMsg());
        }
    }

    /**
     * Handles clicks for views bound with click = true; the superclass runs first.
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.btn_return:// 返回
                onBackPressed();
                break;
            case R.id.layout_btn_share:// 分享
                btnShareClick();
                break;
            case R.id.layout_btn_store:// 收藏
                btnStoreClick();
                break;
            case R.id.layout_btn_zan:// 赞
                UserEntity user = UserLogicNew.getLoginUserInfo(aty);
                // Sends the like request whether or not the user is logged in; the user may be
                // null here.
                serviceLogic.newsZan(user, mNewsEntity.getNewsId());
                break;
            case R.id.layout_btn_comment:// 评论
                btnCommentClick();
                break;
            case R.id.load_fail:// 加载页面
                // Retry restores the loading animation. Only the favorite check is re-sent, and
                // only for logged-in users.
                animationDrawable.start();
                loadingLayout.setVisibility(View.VISIBLE);
                loadFail.setVisibility(View.GONE);
                if (UserLogicNew.isLogin(aty)) {
                    // 检测收藏信息
                    UserEntity user1 = UserLogicNew.getLoginUserInfo(aty);
                    serviceLogic.checkStoreInfo(mNewsEntity, user1);
                }
                break;
        }
    }

    /**
     * 显示评价提交文字框
     */
    private void showCommentDialog() {
        // 调整dialog背景大小
        DisplayMetrics dm = new DisplayMetrics();
        // The dialog is stretched to the full display width after show(), because the window's
        // layout applies only once the dialog is showing.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        ServiceCommentDialog commentDialog = new ServiceCommentDialog(this, mCommentDetail);
        // When the dialog closes, its text goes through the same canComment check and
        // sensitive-word step as a comment sent from the input box.
        commentDialog.setCommentHandler(new NewsCommentActivity.CommentDialogHandler() {

            @Override
            public void onDialogDismissListener(boolean commit, String commentDetail) {
                // The text is stored first so that commitComment can read it after the
                // sensitive-word result comes back.
                mCommentDetail = commentDetail;
                if (StringUtils.equals(mNewsEntity.getCanComment(), Constant.TYPE_CAN_COMMENT)) {
                    startProgressDialog();
                    // 先验证敏感词汇
                    Map<String, String> params = new HashMap<>();
                    params.put("content[3]", commentDetail);
                    serviceLogic.checkSensitiveWords(params);
                } else {
                    toast.toastShow(getResources().getString(R.string.comment_error));
                }
            }
        });
        commentDialog.show();
        commentDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void btnShareClick() {
        // Builds the article link from newsId and columnId and falls back to the content when the
        // description is empty. The board's click listener builds its own share for each platform.
        UMWeb web = new UMWeb("https://app.news.example/index.php/?m=app&c=content&a=show&newsId="
                + mNewsEntity.getNewsId() + "&columnId=" + mNewsEntity.getColumnId() + "&share");
        web.setTitle(mNewsEntity.getNewsTitle());
        if (StringUtils.isEmpty(mNewsEntity.getNewsDescription())) {
            web.setDescription(mNewsEntity.getContent());
        } else {
            web.setDescription(mNewsEntity.getNewsDescription());
        }
        // Offers five platforms. Picking one goes to shareBoardlistener, and every share result
        // goes to shareListener.
        new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .withMedia(web)
                .setCallback(shareListener).setShareboardclickCallback(shareBoardlistener).open();
    }

    /**
     * 收藏按钮
     */
    private void btnStoreClick() {
        // Logged-out users go to login. Otherwise mStoredFlag chooses between cancelling the
        // favorite and adding it.
        if (UserLogicNew.isLogin(aty)) {
            // 执行收藏请求
            UserEntity user = UserLogicNew.getLoginUserInfo(aty);
            // Cancelling sends the device id, the token (only when a user object exists) and the
            // news id as detailId.
            if (mStoredFlag) {
                Map<String, String> params = new HashMap<>();
                params.put(Constant.KEY_UDID, CommonUtil.getMachineId(this));
                if (user != null) {
                    String token = user.getToken();
                    params.put("token", token);
                }
                params.put("detailId", mNewsEntity.getNewsId());
                userLogic.cancelUserStore(params);
            } else {
                // Adding the favorite is answered as StatusCommitStore, which flips the icon and
                // flag.
                serviceLogic.commitStoreInfo(mNewsEntity, user);
            }
        } else {
            ActivityUtils.skipActivity(aty, LoginActivity.class);
        }
    }

    /**
     * 评论按钮
     */
    private void btnCommentClick() {
        // Opens the comment list with request code 10, which onActivityResult checks for when the
        // user comes back.
        Intent intent = new Intent(this, NewsCommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ServiceEntity", mNewsEntity);
        intent.putExtras(bundle);
        startActivityForResult(intent, 10);
        aty.overridePendingTransition(R.anim.in_from_right,
                R.anim.out_to_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the user returns from the comment page, the favorite state and detail are
        // refreshed, but only for a logged-in user.
        if (requestCode == 10) {// 从评论页面回来
            if (UserLogicNew.isLogin(aty)) {
                // 检测收藏信息
                UserEntity user = UserLogicNew.getLoginUserInfo(aty);
                serviceLogic.checkStoreInfo(mNewsEntity, user);
                serviceLogic.getNewsDetail(mNewsEntity.getColumnId(), mNewsEntity.getNewsId(), UserLogicNew.getLoginUserInfo(aty));
            }
        }
    }

    /**
     * Listens for the app's login-success broadcast, so a login made from this screen refreshes
     * its favorite and like state.
     */
    @Override
    public void registerBroadcast() {
        super.registerBroadcast();
        // 注册登陆完成发送的广播
        IntentFilter filter = new IntentFilter(Constant.ACTION_LOGIN_SUCCESS);
        this.mLoginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                UserEntity user = UserLogicNew.getLoginUserInfo(aty);
                serviceLogic.checkStoreInfo(mNewsEntity, user);
                serviceLogic.getNewsDetail(mNewsEntity.getColumnId(), mNewsEntity.getNewsId(), UserLogicNew.getLoginUserInfo(aty));
            }
        };
        registerReceiver(this.mLoginReceiver, filter);
    }

    @Override
    public void unRegisterBroadcast() {
        // The null check covers a teardown in which registerBroadcast never created the receiver.
        if (this.mLoginReceiver != null) {
            unregisterReceiver(this.mLoginReceiver);
        }
        super.unRegisterBroadcast();
    }

    private void startProgressDialog() {
        progressDialog.show();
    }

    private void stopProgressDialog() {
        progressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // For an item opened from extras, the main tab screen is started before this one finishes.
        if (mTuisongFlag) {// 启动主页面
            ActivityUtils.skipActivity(this, TabActivity.class);
        }
        // A stored item returns RESULT_CANCELED, and any other returns result code 1, to the
        // caller.
        if (mStoredFlag) { // 收藏
            setResult(RESULT_CANCELED);
        } else {
            setResult(1);
        }
        super.onBackPressed();
    }

    /**
     * 根据文章的图片地址和图片描述生成图片列表，并显示第一张图片的信息
     *
     * @param newsEntity
     */
    private void setImageList(NewsEntity newsEntity) {
        // Clears and refills the existing list instead of replacing it, since the adapter was
        // built with this list.
        if (mImageList == null) {
            mImageList = new ArrayList<ImageEntity>();
        } else {
            mImageList.clear();
        }
        // Makes one picture entry per URL. The caption list, when present, is read at the same
        // index, so it needs at least as many entries as there are URLs.
        for (int i = 0; i < newsEntity.getNewsPicUrl().size(); i++) {
            ImageEntity entity = new ImageEntity();
            entity.setImageUrl(newsEntity.getNewsPicUrl().get(i));
            entity.setDescription(newsEntity.getNewsPicDescription() != null
                    ? newsEntity.getNewsPicDescription().get(i) : null);
            entity.setNewsTitle(newsEntity.getNewsTitle());
            mImageList.add(entity);
        }
        mImageAdapter.notifyDataSetChanged();
        // Needs at least one URL; the header always shows the first picture as page 1 of the
        // adapter's count.
        ImageEntity imageEntity = mImageList.get(0);
        mImageTitle.setText(imageEntity.getNewsTitle());
        CharSequence num = getString(R.string.viewpager_indicator, 1,
                mImageAdapter.getCount());
        SpannableString styledText = new SpannableString(num + "  " + imageEntity.getDescription());
        styledText.setSpan(new TextAppearanceSpan(this, R.style.image_page_num), 0,
                num.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mImageTitle.setText(imageEntity.getNewsTitle());
        mImagePageNum.setText(num);
        mImageDesc.setText(imageEntity.getDescription());
    }

    /**
     * 提交评论
     */
    private void commitComment() {

        // Builds the comment from the item's ids and type plus mCommentDetail; the result returns
        // as StatusCommitComment.
        CommentEntity comment = new CommentEntity();
        comment.setDetailId(mNewsEntity.getNewsId());
        comment.setColumnId(mNewsEntity.getColumnId());
        comment.setDetailType(mNewsEntity.getNewsType());
        comment.setCommentDescription(mCommentDetail);
        // canComment is checked again here because the confirm button in the sensitive-word dialog
        // calls this method directly.
        if (StringUtils.equals(mNewsEntity.getCanComment(), Constant.TYPE_CAN_COMMENT)) {
            startProgressDialog();
            UserEntity user = UserLogicNew.getLoginUserInfo(aty);
            mCommentLogicNew.commitCommentInfo(comment, user);
        } else {
            toast.toastShow(getResources().getString(R.string.comment_error));
        }
    }

    /**
     * Keeps one Toast per instance. The first call creates it, and later calls only change its
     * text and show it again.
     */
    class ToastShow {
        private Toast toast = null;
        private Context context;

        public ToastShow(Context context) {
            this.context = context;
        }

        public void toastShow(String text) {
            if (toast == null) {
                toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            } else {
                toast.setText(text);
            }
            toast.show();
        }
    }

    /**
     * 关闭软键盘
     */
    private void closebroad() {
        // Closes whichever keyboard is open, giving the emoji keyboard priority when both seem
        // open.
        if (isBqmmKeyboardVisible()) {
            hideBqmmKeyboard();
        } else if (isKeyboardVisible()) {
            hideSoftInput(bqmmEditView);
        }
    }

    /**
     * Checks if the software keyboard is visible.
     */
    private boolean isKeyboardVisible() {
        // With the emoji keyboard hidden, the soft keyboard counts as open when the input box sits
        // more than 180 px above the screen bottom. With it shown, the gap must also exceed the
        // emoji keyboard's height. For example, a screen height of 1920 and an input bottom of
        // 1100 give 820, which counts as open when the emoji keyboard is hidden.
        return getDistanceFromInputToBottom() > DISTANCE_SLOP && !isBqmmKeyboardVisible()
                || getDistanceFromInputToBottom() > (bqmmKeyboard.getHeight() + DISTANCE_SLOP)
                && isBqmmKeyboardVisible();
    }

    /**
     * Focus is requested first, since the input method shows the keyboard for the focused view.
     */
    private void showSoftInput(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /**
     * Hiding goes by the window token, so it works whichever view currently holds focus.
     */
    private void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only until a positive height is recorded, so later focus changes do not overwrite
        // it, for example while a keyboard shrinks the container.
        if (hasFocus && mScreenHeight <= 0) {
            mMainContainer.getGlobalVisibleRect(tmp);
            mScreenHeight = tmp.bottom;
        }
    }

    private void initMessageInputToolBox() {
    }

    private void showBqmmKeyboard() {
        bqmmKeyboard.showKeyboard();
    }

    private void hideBqmmKeyboard() {
        bqmmKeyboard.hideKeyboard();
    }

    private boolean isBqmmKeyboardVisible() {
        return bqmmKeyboard.isKeyboardVisible();
    }

    private int getDistanceFromInputToBottom() {
        // Positive while something such as a keyboard pushes the input box up from the recorded
        // bottom of the main container.
        return mScreenHeight - getInputBottom();
    }

    private int getInputBottom() {
        // Takes the input box's bottom edge in window coordinates, which is the same space as
        // mScreenHeight.
        inputbox.getGlobalVisibleRect(tmp);
        return tmp.bottom;
    }

    @Override
    protected void onDestroy() {
        // Releases the SDK before the activity is torn down, since the shared instance still
        // points at this screen's views.
        bqmmsdk.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open keyboard and consumes the event; only a second press reaches
        // normal back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (isBqmmKeyboardVisible() || isKeyboardVisible()) {
                closebroad();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns a touch listener that unchecks the emoji toggle and closes any open keyboard, while
     * still letting the touch pass through.
     */
    private View.OnTouchListener getOnTouchListener() {
        return new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                bqmmKeyboardOpen.setChecked(false);
                closebroad();
                return false;
            }
        };
    }

    /**
     * 分享
     */
    private UMShareListener shareListener = new UMShareListener() {
        // Share callbacks; nothing is done when a share starts.
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ImagePagerActivity.this, "分享成功", Toast.LENGTH_LONG).show();
            Log.e("李华 修改  分享获取金币奖励", "开始分享");
            // 判断用户是否登陆
            String token = ("");
            // Logged-out users send an empty token with the share reward request.
            if (UserLogicNew.isLogin(aty)) {
                token = UserLogicNew.getLoginUserInfo(aty).getToken();
            }
            Map<String, String> params = new HashMap<String, String>();
            // The reward request is made under the key "oyh_token", before and independently of
            // the analytics event.
            params.put("oyh_token", token);
            userLogic.shareGetCharge(params, ImagePagerActivity.this);

            // Maps the platform to a channel label for the share event; a platform outside the
            // five listed gets an empty label.
            if (mNewsEntity != null) {
                String shareChannel = "";
                if (SHARE_MEDIA.SINA == platform) {
                    shareChannel = "微博";
                } else if (SHARE_MEDIA.QQ == platform) {
                    shareChannel = "QQ";
                } else if (SHARE_MEDIA.QZONE == platform) {
                    shareChannel = "QQ朋友圈";
                } else if (SHARE_MEDIA.WEIXIN == platform) {
                    shareChannel = "微信";
                } else if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
                    shareChannel = "微信朋友圈";
                }
                Map<String, Object> attributes = new HashMap<String, Object>();
                if (UserLogicNew.isLogin(aty)) {
                    attributes.put("USER_ID", UserLogicNew.getLoginUserInfo(aty).getUserId());
                    attributes.put("USER_NAME", UserLogicNew.getLoginUserInfo(aty).getUserName());
                } else {
                    attributes.put("USER_ID", "");
                    attributes.put("USER_NAME", "");
                }
                attributes.put("UDID", CommonUtil.getMachineId(aty));
                attributes.put("NEWS_ID", mNewsEntity.getNewsId());
                attributes.put("NEWS_TITLE", mNewsEntity.getNewsTitle());
                attributes.put("STORE_ID", mNewsEntity.getStoreId());
                attributes.put("STORE_NAME", mNewsEntity.getStoreName());
                // Logs the share with weight 2.0 under the same "NEWS"+id key as the browse event.
                NeuService.eventShare("NEWS" + mNewsEntity.getNewsId(), shareChannel, attributes, 2.0);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The throwable's message is appended to the failure toast.
            Toast.makeText(ImagePagerActivity.this, "分享失败 " + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ImagePagerActivity.this, "分享取消", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Runs when a platform is picked on the share board and builds a share that fits each
     * platform; platforms not listed here start no share.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // The same article link as in btnShareClick, built from the item's news id and column
            // id.
            String url = "https://app.news.example/index.php/?m=app&c=content&a=show&newsId="
                    + mNewsEntity.getNewsId() + "&columnId="
                    + mNewsEntity.getColumnId() + "&share";
            // This platform gets plain text of the title followed by the link, with the first
            // picture attached when the item has one.
            if (share_media == SHARE_MEDIA.SINA) {
                if(mNewsEntity.getNewsPicUrl() != null && mNewsEntity.getNewsPicUrl().size() > 0) {
                    UMImage image = new UMImage(ImagePagerActivity.this, mNewsEntity.getNewsPicUrl().get(0));
                    new ShareAction(ImagePagerActivity.this).setPlatform(SHARE_MEDIA.SINA).withText(mNewsEntity.getNewsTitle() + url)
                            .withMedia(image).setCallback(shareListener).share();
                }else {
                    new ShareAction(ImagePagerActivity.this).setPlatform(SHARE_MEDIA.SINA).withText(mNewsEntity.getNewsTitle() + url).setCallback(shareListener).share();
                }
            } else if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) {
                // Both of these platforms get a web card with title and description, falling back
                // to the content when the description is empty.
                UMWeb web = new UMWeb(url);
                web.setTitle(mNewsEntity.getNewsTitle());
                if (StringUtils.isEmpty(mNewsEntity.getNewsDescription())) {
                    web.setDescription(mNewsEntity.getContent());
                } else {
                    web.setDescription(mNewsEntity.getNewsDescription());
                }
                new ShareAction(ImagePagerActivity.this).setPlatform(share_media).withMedia(web).setCallback(shareListener).share();
            } else if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                UMWeb web = new UMWeb(url);
                web.setTitle(mNewsEntity.getNewsTitle());

                // These platforms also get the first picture as the card thumbnail when one
                // exists.
                if(mNewsEntity.getNewsPicUrl() != null && mNewsEntity.getNewsPicUrl().size() > 0) {
                    UMImage image = new UMImage(ImagePagerActivity.this, mNewsEntity.getNewsPicUrl().get(0));
                    web.setThumb(image);
                }
                if (StringUtils.isEmpty(mNewsEntity.getNewsDescription())) {
                    web.setDescription(mNewsEntity.getContent());
                } else {
                    web.setDescription(mNewsEntity.getNewsDescription());
                }
                new ShareAction(ImagePagerActivity.this).setPlatform(share_media).withMedia(web).setCallback(shareListener).share();
            }
        }
    };
}

/*
 * Shows one microblog-style news post and lets the reader react to it: an image grid, title, store
 * details, like and read counts, tags, a paged comment list, and an emoji keyboard for writing
 * comments. initData fills the views from the launch intent and registers this activity as
 * delegate of the news, comment and user logic objects. It then requests the comments and the post
 * detail. Every server answer comes back through launchData or launchDataError, which pick a
 * branch by comparing the `external` status object. A new comment first goes through a
 * sensitive-word check and only then to commitComment. Paging relies on the shared cursor
 * mCurrentRecrod, and keyboard switching relies on mScreenHeight, which is measured on the first
 * window focus.
 */
package com.news.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.activity.ImageShowActivity;
import com.common.activity.PhotoViewActivity;
import com.common.activity.TabActivity;
import com.common.callback.IListLaunchNew;
import com.common.entity.BaseEntity;
import com.common.entity.CommentEntity;
import com.common.entity.ImageEntity;
import com.common.entity.UserEntity;
import com.common.helper.DownloadWebImgTask;
import com.common.helper.HtmlParser;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.utils.DateUtil;
import com.common.utils.SettingsState;
import com.common.view.AdaptiveListView;
import com.common.view.TagLayout;
import com.common.view.UnScrollGridView;
import com.common.view.roundedimageview.SelectableRoundedImageView;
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
import com.brivotra.activity.UserMyShopActivity;
import com.brivotra.adapter.ClueCircleSendGridAdapter;
import com.neusoft.oyahui.R;
import com.neusoft.sdk.NeuService;
import com.news.adapter.TagListAdapter;
import com.news.adapter.WeiboCommentAdapter;
import com.news.dto.CheckSensitiveWordsDto;
import com.news.dto.NewsDto;
import com.news.entity.NewsEntity;
import com.news.logic.CommentLogicNew;
import com.news.logic.NewsLogicNew;
import com.news.view.ServiceCommentDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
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
import org.kymjs.aframe.ui.widget.HorizontalListView;
import org.kymjs.aframe.ui.widget.KJListView;

public class WeiboDetailActivity extends KJFragmentActivity implements
		IListLaunchNew {

	/**
	 * Horizontal tag strip. It is hidden when the detail response has no tags and shown with the
	 * contents of mTagList otherwise.
	 */
	@BindView(id = R.id.tag_listview)
	private HorizontalListView mTagListView;
	private TagListAdapter mTagListAdapter;
	/**
	 * Backing list shared with mTagListAdapter. The detail response clears and refills it in
	 * place, so the adapter keeps the same list instance.
	 */
	private List<String> mTagList;

	/**
	 * Created and registered in registerBroadcast. unRegisterBroadcast only unregisters it when it
	 * is non-null, so a teardown without registration is skipped.
	 */
	private BroadcastReceiver mLoginReceiver;

	private boolean isRefresh = false;

	@BindView(id = R.id.zan_count)
	private TextView zan_count;

	@BindView(id = R.id.btn_more_layout)
	private RelativeLayout mBtnMoreLayout;

	@BindView(click = true, id = R.id.layout_btn_zan)
	private ImageView mBtnZan;

	/**
	 * Checkbox that switches between the emoji keyboard and the system soft input. Touching the
	 * edit view unchecks it.
	 */
	private CheckBox bqmmKeyboardOpen;
	private BQMMEditView bqmmEditView; // 聊天信息编辑框
	private BQMMSendButton bqmmSend; // 发射按钮
	private BQMMKeyboard bqmmKeyboard; // 表情键盘的布局
	private BQMM bqmmsdk; // UI可伸缩的BQMM表情接口
	private ClueCircleSendGridAdapter mAdapter;
	@BindView(id = R.id.tag_list)
	private TagLayout mTagLayout;
	// 评论列表
	private AdaptiveListView mStickyListView;
	// 评论的adpater
	private WeiboCommentAdapter mCommentAdapter;
	@BindView(id = R.id.zan_layout, click = true)
	private LinearLayout zan_layout;
	@BindView(id = R.id.not_support_layout, click = true)
	private LinearLayout not_support_layout;
	@BindView(id = R.id.service_store_logo, click = true)
	private SelectableRoundedImageView service_store_logo;
	@BindView(id = R.id.service_list_item_title)
	private TextView service_list_item_title;
	@BindView(id = R.id.service_list_item_update_date, click = true)
	private TextView service_list_item_update_date;
	@BindView(id = R.id.service_list_item_publisher)
	private TextView service_list_item_publisher;
	@BindView(id = R.id.service_list_item_store_name, click = true)
	private TextView service_list_item_store_name;
	@BindView(id = R.id.service_list_item_read_count)
	private TextView service_list_item_read_count;
	@BindView(id = R.id.picWrapGrid)
	private UnScrollGridView grid_picWrapGrid;
	@BindView(id = R.id.one_image_grid)
	private UnScrollGridView grid_oneImage;
	@BindView(id = R.id.service_list_item_content)
	private TextView service_list_item_content;
	@BindView(id = R.id.paddingView)
	private View paddingView;

	@BindView(id = R.id.load_more_comment, click = true)
	private LinearLayout load_more_comment;
	@BindView(id = R.id.comment_count)
	private TextView comment_count;
	@BindView(click = true, id = R.id.btn_focus)
	private TextView btn_focus;
	@BindView(click = true, id = R.id.layout_btn_store)
	private ImageView mBtnStore;

	@BindView(id = R.id.scrollview_layout)
	private ScrollView scrollviewLayout;

	@BindView(click = true, id = R.id.layout_btn_comment)
	private ImageView mBtnComment;

	@BindView(click = true, id = R.id.btn_return)
	private ImageView mBtnReturn;

	@BindView(click = true, id = R.id.detail_font_size)
	private ImageView detailFontSize;

	@BindView(click = true, id = R.id.layout_btn_share)
	private ImageView mBtnShare;

	/**
	 * Wrapper that keeps one Toast instance, so a new message replaces the text on screen instead
	 * of queuing another toast.
	 */
	private ToastShow toast;

	/**
	 * The post being shown. It comes from the intent or is assembled from loose extras, and the
	 * detail response later updates selected fields. Every request in this activity is keyed by
	 * its newsId, columnId or storeId.
	 */
	private NewsEntity mNewsEntity;
	// 文章的评论列表
	private ArrayList<CommentEntity> mCommentList;

	/**
	 * Index of the font-size choice: 0, 1 or 2, matching the three entries of the font dialog. It
	 * is stored under the "wordSize" setting, which defaults to 1.
	 */
	private int wordSize;
	private Dialog progressDialog = null;
	private NewsLogicNew mNewsLogic;

	private CommentLogicNew mCommentLogic;

	private UserLogicNew userLogic;

	/**
	 * Paging cursor sent with every comment request. "0" asks for the first page. After each
	 * successful load it is replaced by the server's startRecord. Committing a comment or logging
	 * in resets it to "0".
	 */
	private String mCurrentRecrod = "0";

	/**
	 * Set after a comment is committed so the next successful load clears the list before adding
	 * the refreshed page, instead of appending duplicates.
	 */
	private boolean isCommit = false;

	/**
	 * True until the first comment load finishes. A failure on that first load clears the flag
	 * without showing a toast.
	 */
	private boolean isFirstLoad = true;

	/**
	 * Counts ACTION_MOVE events since the last lift. Only a drag (index > 0) followed by ACTION_UP
	 * can trigger loading more comments; a plain tap cannot.
	 */
	private int index = 0;

	/**
	 * Launch extra. When it is empty or "0" the "more" button row is shown; any other value hides
	 * it.
	 */
	private String isShare = "0";

	@Override
	protected void setContent() {
		setContentView(R.layout.news_weibo_detail_layout);
	}

	@Override
	protected void changeFragment(BaseFragment targetFragment) {
	}

	/**
	 * Sets or clears FLAG_TRANSLUCENT_STATUS with OR and AND-NOT, so every other window flag keeps
	 * its value. The attributes must be written back with setAttributes before the change takes
	 * effect.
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
	 * The steps run in order. First the entity is resolved and the static views are filled. Then
	 * the logic objects are created, because every request below needs them. Then the comment and
	 * detail requests are fired, and last the emoji keyboard is wired.
	 */
	@Override
	protected void initData() {
		super.initData();

		isShare = getIntent().getStringExtra("isShare");
		// A null check comes first, so a missing extra counts like "0" and shows the button row.
		if (TextUtils.isEmpty(isShare) || isShare.equals("0")) {
			mBtnMoreLayout.setVisibility(View.VISIBLE);
		} else {
			mBtnMoreLayout.setVisibility(View.GONE);
		}
		// The "ServiceEntity" extra takes priority. Only when it is absent is a blank NewsEntity
		// filled field by field from the individual extras.
		mNewsEntity = (NewsEntity) this.getIntent().getSerializableExtra(
				"ServiceEntity");
		// 未传入实体时从 extras 中读取
		if (mNewsEntity == null) {
			mNewsEntity = new NewsEntity();
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				mNewsEntity.setNewsId(bundle.getString("newsId"));
				mNewsEntity.setColumnId(bundle.getString("columnId"));
				mNewsEntity.setNewsTitle(bundle.getString("newsTitle"));
				mNewsEntity.setNewsDescription(bundle
						.getString("newsDescription"));
				// The single "newsPicUrl" extra becomes a one-element list. If that extra is
				// missing, the list holds one null entry rather than being empty.
				List<String> urls = new ArrayList<String>();
				urls.add(bundle.getString("newsPicUrl"));
				mNewsEntity.setNewsPicUrl(urls);
				mNewsEntity.setNewsUrl(bundle.getString("newsUrl"));
				mNewsEntity.setCanComment(bundle.getString("canComment"));
				mNewsEntity.setNewsType(bundle.getInt("newsType"));
				mNewsEntity.setZanNum(bundle.getInt("zanNum"));
				mNewsEntity.setIsFollow(bundle.getString("isFollow"));
				mNewsEntity.setStoreId(bundle.getString("storeId"));
			}
			// Marks the launch as coming from loose extras. onBackPressed then opens TabActivity
			// before finishing.
			mTuisongFlag = true;
		}

		initView(mNewsEntity);

		toast = new ToastShow(this);
		// Browse analytics event for this post, with weight 1.0. A logged-out reader is sent as
		// blank USER_ID and USER_NAME; the attributes are not omitted.
		Map<String, Object> attributes = new HashMap<String, Object>();
		if (UserLogicNew.isLogin(aty)) {
			attributes.put("USER_ID", UserLogicNew.getLoginUserInfo(aty)
					.getUserId());
			attributes.put("USER_NAME", UserLogicNew.getLoginUserInfo(aty)
					.getUserName());
		} else {
			attributes.put("USER_ID", "");
			attributes.put("USER_NAME", "");
		}
		attributes.put("UDID", CommonUtil.getMachineId(aty));
		attributes.put("NEWS_ID", mNewsEntity.getNewsId());
		attributes.put("NEWS_TITLE", mNewsEntity.getNewsTitle());
		attributes.put("STORE_ID", mNewsEntity.getStoreId());
		attributes.put("STORE_NAME", mNewsEntity.getStoreName());
		NeuService.eventBrowse("NEWS" + mNewsEntity.getNewsId(), attributes,
				1.0);

		// Each logic object gets this activity as delegate. Their answers arrive in launchData and
		// launchDataError, so these must exist before any request below is made.
		mNewsLogic = new NewsLogicNew(this);
		mNewsLogic.setDelegate(this);

		userLogic = new UserLogicNew();
		userLogic.setDelegate(this);

		mCommentLogic = new CommentLogicNew(this);
		mCommentLogic.setDelegate(this);

		wordSize = SettingsState
				.getIntValueByKeyDefault(aty, "wordSize", 1);

		// Blocking loading dialog that cannot be cancelled. Each branch that opens it depends on a
		// later response branch calling stopProgressDialog.
		progressDialog = new Dialog(aty, R.style.LodingDialog);
		progressDialog.setContentView(R.layout.loading_dialog);
		progressDialog.setCancelable(false);

		// 标签
		mTagList = new ArrayList<String>();
		mTagListAdapter = new TagListAdapter(this, mTagList);
		mTagListView.setAdapter(mTagListAdapter);

		// The stored-state check runs only for a logged-in user. Otherwise mStoredFlag stays false
		// and the store button keeps its default image.
		if (UserLogicNew.isLogin(aty)) {
			UserEntity user = UserLogicNew.getLoginUserInfo(aty);
			mNewsLogic.checkStoreInfo(mNewsEntity, user);
		}

		// Initial follow button from the entity. Only "1" counts as following; null and any other
		// value show the follow state. The detail response applies the same rule again later.
		if ("1".equals(mNewsEntity.getIsFollow())) {
			btn_focus.setText(getString(R.string.news_detail_btn_not_focus));
			btn_focus.setBackgroundResource(R.drawable.border_grey);
			btn_focus.setTextColor(getResources()
					.getColor(R.color.oyahui_gray));
		} else {
			btn_focus.setText(getString(R.string.news_detail_btn_focus));
			btn_focus.setBackgroundResource(R.drawable.red_button_background);
			btn_focus.setTextColor(getResources().getColor(R.color.white));
		}

		service_store_logo.setOval(true);

		// 评论列表
		mStickyListView = (AdaptiveListView) findViewById(R.id.service_comment_list);

		mCommentList = new ArrayList<CommentEntity>();
		// The adapter shares mCommentList and gets Constant.HOT_COMMENT_NUM as its section size,
		// plus the comment logic so it can send its own requests.
		mCommentAdapter = new WeiboCommentAdapter(this, mCommentList,
				Constant.HOT_COMMENT_NUM, mCommentLogic);
		mStickyListView.setAdapter(mCommentAdapter);

		// Loads the next comment page when a drag ends at the bottom. For example, with content
		// height 2000, scrollY 1200 and view height 800, 2000 <= 1200 + 800, so a request is made
		// with the current cursor. It returns false so the ScrollView still handles the scroll
		// itself.
		scrollviewLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_MOVE:
					index++;
					break;
				}

				if (motionEvent.getAction() == MotionEvent.ACTION_UP
						&& index > 0) {
					index = 0;
					ScrollView scrollView = (ScrollView) view;
					View contentView = scrollView.getChildAt(0);
					if (contentView.getMeasuredHeight() <= scrollView
							.getScrollY() + scrollView.getHeight()) {
						UserEntity user = UserLogicNew.getLoginUserInfo(aty);
						mCommentLogic.getCommentList(mNewsEntity,
								mCurrentRecrod, 20, user);
					}
					return false;
				}

				return false;
			}
		});

		// 初始化数据内容
		UserEntity user = UserLogicNew.getLoginUserInfo(aty);
		// First comment page (cursor "0", page size 20), then the post detail. The two answers can
		// arrive in either order, because each has its own branch in launchData.
		mCommentLogic.getCommentList(mNewsEntity, mCurrentRecrod, 20, user);

		mNewsLogic.getNewsDetail(mNewsEntity.getColumnId(),
				mNewsEntity.getNewsId(),
				UserLogicNew.getLoginUserInfo(aty));

		// The input bar and the root container are the two rectangles used to measure how far the
		// input sits above the screen bottom. That measurement is how the keyboard logic works out
		// what is showing.
		inputbox = findViewById(R.id.messageToolBox);
		mMainContainer = findViewById(R.id.main_container);

		bqmmKeyboard = (BQMMKeyboard) findViewById(R.id.chat_msg_input_box);
		bqmmSend = (BQMMSendButton) findViewById(R.id.chatbox_send);
		bqmmKeyboardOpen = (CheckBox) findViewById(R.id.chatbox_open);
		bqmmEditView = (BQMMEditView) findViewById(R.id.chatbox_message);

		// Unicode emoji are drawn at 1.5 times the text size. BQMM is a singleton, and the edit
		// view, keyboard, send button and emoji provider are all attached before load() is called.
		bqmmEditView.setUnicodeEmojiSpanSizeRatio(1.5f);
		bqmmEditView.requestFocus();
		bqmmsdk = BQMM.getInstance();

		bqmmsdk.setEditView(bqmmEditView);
		bqmmsdk.setKeyboard(bqmmKeyboard);
		bqmmsdk.setSendButton(bqmmSend);
		UnicodeToEmoji.initPhotos(this);
		bqmmsdk.setUnicodeEmojiProvider(new IBQMMUnicodeEmojiProvider() {
			@Override
			public Drawable getDrawableFromCodePoint(final int codePoint) {
				return UnicodeToEmoji.EmojiImageSpan
						.getEmojiDrawable(codePoint);
			}
		});
		bqmmsdk.load();

		// Touching the text field means the user wants to type, so the emoji toggle is unchecked.
		// Returning false lets the field still get focus and the cursor.
		bqmmEditView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View view, MotionEvent motionEvent) {
				bqmmKeyboardOpen.setChecked(false);
				return false;
			}
		});

		// On every text change BQMM is asked to show its shortcut popup, anchored to the send
		// button with no horizontal offset and a 4dp vertical offset.
		bqmmEditView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				BQMM.getInstance().startShortcutPopupWindowByoffset(
						s.toString(), bqmmSend, 0,
						DensityUtils.dip2px(4.0f));
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Emoji-only face messages are refused with a toast. Mixed text and emoji messages are
		// encoded into a message-code string and stored in mCommentDetail. After the login and
		// canComment checks, that string goes to the sensitive-word check under the "content[3]"
		// key, and its answer is handled in the StatusCheckSensitiveWord branch of launchData.
		bqmmsdk.setBqmmSendMsgListener(new IBqmmSendMessageListener() {
			@Override
			public void onSendFace(Emoji emoji) {
				Toast.makeText(WeiboDetailActivity.this, "暂不支持动态表情", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSendMixedMessage(List<Object> objects,
					boolean isMixedMessage) {
				JSONArray msgCodes = BQMMMessageHelper
						.getMixedMessageData(objects);
				Message message = new Message(2, 1, "Tom", "avatar", "Jerry",
						"avatar", msgCodes, true, true, new Date());
				mCommentDetail = BQMMMessageHelper.getMsgCodeString(message
						.getContentArray());
				if (UserLogicNew.isLogin(WeiboDetailActivity.this.aty)) {
				if (StringUtils.equals(mNewsEntity.getCanComment(),
						Constant.TYPE_CAN_COMMENT)) {
						startProgressDialog();
						Map<String, String> params = new HashMap<String, String>();
						params.put("content[3]",
								mCommentDetail);
						mNewsLogic.checkSensitiveWords(params);
					} else {
						toast.toastShow(getResources().getString(
								R.string.comment_error));
					}
				} else {
					// A logged-out user is sent to login, and the encoded text remains in
					// mCommentDetail.
					ActivityUtils.skipActivity(aty, LoginActivity.class);
				}
			}
		});

		// Runs before each frame. While a switch to the emoji keyboard is pending and the soft
		// input is still up, it sizes the emoji keyboard to the measured input-to-bottom distance
		// and saves that height. Once the soft input is gone it shows the emoji keyboard. If both
		// keyboards are visible it hides the emoji one. Returning false skips the frame so it is
		// redrawn with the new layout.
		bqmmEditView.getViewTreeObserver().addOnPreDrawListener(
						new ViewTreeObserver.OnPreDrawListener() {
							@Override
							public boolean onPreDraw() {

								if (mPendingShowPlaceHolder) {

									if (isKeyboardVisible()) {

										ViewGroup.LayoutParams lp = bqmmKeyboard
												.getLayoutParams();
										int distance = getDistanceFromInputToBottom();
										// The distance is applied only when it is above
										// DISTANCE_SLOP and differs from the current height. This
										// avoids a relayout on every frame while nothing has
										// changed.
										if ((distance > DISTANCE_SLOP)
												&& (distance != lp.height)) {
											lp.height = distance;
											bqmmKeyboard.setLayoutParams(lp);
											//保存键盘距离底部的高度
											getPreferences(MODE_PRIVATE).edit()
													.putInt(LAST_KEYBOARD_HEIGHT,distance).apply();
										}

									} else {

										showBqmmKeyboard();
										mPendingShowPlaceHolder = false;
									}

									return false;
								} else if (isBqmmKeyboardVisible()
										&& isKeyboardVisible()) {

									hideBqmmKeyboard();
									return false;
								}
								return true;
							}
						});

		// Toggle: if the emoji keyboard is open, switch to the soft input. If the soft input is
		// open, hide it and set the pending flag so the pre-draw listener opens the emoji keyboard
		// once it is gone. If neither is open, open the emoji keyboard at once.
		bqmmKeyboardOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isBqmmKeyboardVisible()) {
					showSoftInput(bqmmEditView);
				} else if (isKeyboardVisible()) {
					mPendingShowPlaceHolder = true;
					hideSoftInput(bqmmEditView);
				} else {
					showBqmmKeyboard();
				}
			}
		});

	}

	/**
	 * On API 19 and above the padding view is shown and its layout params get the status bar
	 * height.
	 */
	private void initStatusBar() {
		if (Build.VERSION.SDK_INT >= 19) {
			paddingView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams lp = paddingView.getLayoutParams();
			lp.height = getStatusBarHeight();
		}
	}

	/**
	 * Looks up the platform dimension named "status_bar_height" and returns its pixel size, or 0
	 * when the identifier is not found.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = aty.getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * @return 新闻详细URL
	 */
	private String getUrl() {
		// The stored word size is mapped through changeFontSize and added as the size query
		// parameter. A stored value of 0 gives "?size=3".
		int size = SettingsState.getIntValueByKeyDefault(aty,
				"wordSize", 1);
		size = changeFontSize(size);
		String url = mNewsEntity.getNewsUrl() + "?size=" + size;
		return url;
	}

	/**
	 * Reverses the order of the dialog index: 0 gives 3, 1 gives 2, 2 gives 1, and any other value
	 * gives 1.
	 */
	private int changeFontSize(int size) {
		return (size == 0) ? 3 : ((size == 1) ? 2 : ((size == 2) ? 1 : 1));
	}
	
	/**
	 * Handles the clicks of every view bound with click = true. user is read once before the
	 * switch and can be null when nobody is logged in; each branch then decides how to handle
	 * that.
	 */
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		int btnId = v.getId();
		UserEntity user = UserLogicNew.getLoginUserInfo(aty);
		switch (btnId) {
		// 返回
		case R.id.btn_return:
			onBackPressed();
			break;
		// 分享
		case R.id.layout_btn_share:
			btnShareClick();
			break;
		// 收藏
		case R.id.layout_btn_store:
			btnStoreClick();
			break;
		// 点赞
		case R.id.layout_btn_zan:
		// The like icon and the like area both send the same request. How the like counter changes
		// is decided in the StatusZanNews branches.
		case R.id.zan_layout:
			mNewsLogic.newsZan(user, mNewsEntity.getNewsId());
			break;
		// 跳转到评论页面
		case R.id.layout_btn_comment:
			btnCommentClick();
			break;
		// 关注
		case R.id.btn_focus:
			// Requests the opposite of the current follow state: "1" asks to unfollow and anything
			// else asks to follow. The button and entity change only when the STORE_FOLLOW
			// response arrives.
			if (UserLogicNew.isLogin(aty)) {
				Map<String, String> params = new HashMap<String, String>();
				if ("1".equals(mNewsEntity.getIsFollow())) {
					params.put("isFollow", "0");
				} else {
					params.put("isFollow", "1");
				}
				params.put("storeId", mNewsEntity.getStoreId());
				if (user != null) {
					String token = user.getToken();
					params.put("token", token);
				} else {
					params.put("token", "");
				}
				userLogic.storeFollow(params);
			} else {
				ActivityUtils.skipActivity(aty, LoginActivity.class);
			}
			break;
		case R.id.detail_font_size:
			// The current wordSize is shown as the checked item. Picking an entry saves its index
			// at once and closes the dialog.
			final String[] array = { "大号字", "中号字", "小号字" };
			new AlertDialog.Builder(aty).setTitle("字体大小")
					.setSingleChoiceItems(array, wordSize, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int i) {
									wordSize = i;
									// Kept for the detail pages, which read it when they open.
									SettingsState.setValueByKey(aty, "wordSize", wordSize);
									changeFontSize(wordSize);
									dialog.dismiss();
								}
							}).setNegativeButton("取消", null).show();
			break;
		// The store logo, store name and date all open the store page, with flag "2" and the
		// post's storeId.
		case R.id.service_store_logo:
		case R.id.service_list_item_store_name:
		case R.id.service_list_item_update_date:
			Intent intent = new Intent(this, UserMyShopActivity.class);
			intent.putExtra("flag", "2");
			intent.putExtra("storeId", mNewsEntity.getStoreId());
			ActivityUtils.skipActivity(aty, intent);
			break;
		case R.id.not_support_layout:
			mNewsLogic.newsNotLike(user, mNewsEntity.getNewsId());
			break;
		case R.id.load_more_comment:
			// Requests the next page using the current cursor, the same way the drag-to-bottom
			// listener does.
			mCommentLogic.getCommentList(mNewsEntity, mCurrentRecrod, 20, user);
			break;
		default:
			break;
		}
	}

	/**
	 * The last composed comment. It is written by the emoji send listener and by the comment
	 * dialog, and read by commitComment after the sensitive-word check succeeds.
	 */
	private String mCommentDetail = null;

	/**
	 * 弹出评论对话框
	 */
	private void showCommentDialog() {
		// The dialog is prefilled with any earlier draft and stretched to the full screen width
		// after show(), because the window size takes effect only once it exists.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		ServiceCommentDialog commentDialog = new ServiceCommentDialog(this,
				mCommentDetail);
		commentDialog
				.setCommentHandler(new NewsCommentActivity.CommentDialogHandler() {
					@Override
					public void onDialogDismissListener(boolean commit,
							String commentDetail) {
						// The draft is kept even when the dialog closes without committing, so it
						// reappears the next time the dialog opens.
						mCommentDetail = commentDetail;

						if (commit) {
							if (StringUtils.equals(mNewsEntity.getCanComment(),
									Constant.TYPE_CAN_COMMENT)) {
								startProgressDialog();
								Map<String, String> params = new HashMap<String, String>();
								params.put("content[3]",
										commentDetail);
								mNewsLogic.checkSensitiveWords(params);
							} else {
								toast.toastShow(getResources().getString(
										R.string.comment_error));
							}
						}
					}
				});
		commentDialog.show();
		commentDialog.getWindow()
				.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 分享按钮
	 */
	private void btnShareClick() {
		// The share page link is built from newsId and columnId. When the post has no description,
		// its content is used instead. shareBoardlistener handles a tap on the board, and
		// shareListener receives the outcome.
		UMWeb web = new UMWeb("https://app.example/index.php/?m=app&c=content&a=show&newsId=" + mNewsEntity.getNewsId() +
				"&columnId=" + mNewsEntity.getColumnId() + "&share");
		web.setTitle(mNewsEntity.getNewsTitle());
		if (org.apache.commons.lang.StringUtils.isEmpty(mNewsEntity.getNewsDescription()))
			web.setDescription(mNewsEntity.getContent());
		else
			web.setDescription(mNewsEntity.getNewsDescription());

		new ShareAction(WeiboDetailActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
				SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
				.withMedia(web)
				.setCallback(shareListener)
				.setShareboardclickCallback(shareBoardlistener)
				.open();
	}

	// 调用分享结果的回调函数
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA shareMedia) {
		}

		@Override
		public void onResult(SHARE_MEDIA shareMedia) {
			Log.e("李明 修改  分享获取金币奖励","开始分享");
			//分享成功，给与金币奖励
			String token = "";
			if (UserLogicNew.isLogin(aty)){
				token = UserLogicNew.getLoginUserInfo(aty).getToken();
			}

			Map<String, String> params = new HashMap<String, String>();
			params.put("oyh_token", token);
			userLogic.shareGetCharge(params, WeiboDetailActivity.this);//分享获取金币奖励

			Toast.makeText(WeiboDetailActivity.this, "分享成功",Toast.LENGTH_LONG).show();
			if (mNewsEntity != null) {
				String channel = "";
				if (SHARE_MEDIA.SINA == shareMedia) {
					channel = "微博";
				} else if (SHARE_MEDIA.QQ == shareMedia) {
					channel = "QQ";
				} else if (SHARE_MEDIA.QZONE == shareMedia) {
					channel = "QQ朋友圈";
				} else if (SHARE_MEDIA.WEIXIN == shareMedia) {
					channel = "微信";
				} else if (SHARE_MEDIA.WEIXIN_CIRCLE == shareMedia) {
					channel = "微信朋友圈";
				}
				Map<String, Object> attributes = new HashMap<String, Object>();
				if (UserLogicNew.isLogin(aty)) {
					attributes.put("USER_ID", UserLogicNew.getLoginUserInfo(aty)
							.getUserId());
					attributes.put("USER_NAME", UserLogicNew.getLoginUserInfo(aty)
							.getUserName());
				} else {
					attributes.put("USER_ID", "");
					attributes.put("USER_NAME", "");
				}
				attributes.put("UDID", CommonUtil.getMachineId(aty));
				attributes.put("NEWS_ID", mNewsEntity.getNewsId());
				attributes.put("NEWS_TITLE", mNewsEntity.getNewsTitle());
				attributes.put("STORE_ID", mNewsEntity.getStoreId());
				attributes.put("STORE_NAME", mNewsEntity.getStoreName());
				NeuService.eventShare("NEWS" + mNewsEntity.getNewsId(), channel,
						attributes, 2.0);
			}
		}

		@Override
		public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
			Toast.makeText(WeiboDetailActivity.this, "分享失败 " + throwable.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA shareMedia) {
			Toast.makeText(WeiboDetailActivity.this, "分享取消",Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Builds a share for the chosen platform from the same link. SINA gets the title followed by
	 * the link as text, plus the first picture when there is one. QQ and QZONE get a web card with
	 * a description. WEIXIN and WEIXIN_CIRCLE get a web card with the first picture as thumbnail.
	 * Other platforms do nothing.
	 */
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			String shareUrl = "https://app.example/index.php/?m=app&c=content&a=show&newsId=" + mNewsEntity.getNewsId() +
					"&columnId=" + mNewsEntity.getColumnId() + "&share";
			 if(share_media == SHARE_MEDIA.SINA) {
				if(mNewsEntity.getNewsPicUrl() != null && mNewsEntity.getNewsPicUrl().size()>0) {
					UMImage image = new UMImage(WeiboDetailActivity.this, mNewsEntity.getNewsPicUrl().get(0));
					new ShareAction(WeiboDetailActivity.this).setPlatform(SHARE_MEDIA.SINA)
							.withText(mNewsEntity.getNewsTitle() + shareUrl)
							.withMedia(image)
							.setCallback(shareListener)
							.share();
				}else{
					new ShareAction(WeiboDetailActivity.this).setPlatform(SHARE_MEDIA.SINA)
							.withText(mNewsEntity.getNewsTitle() + shareUrl)
							.setCallback(shareListener)
							.share();
				}
			} else if(share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE){//QQ和QQ空间
				UMWeb web = new UMWeb(shareUrl);
				web.setTitle(mNewsEntity.getNewsTitle());
				if (StringUtils.isEmpty(mNewsEntity.getNewsDescription()))
					web.setDescription(mNewsEntity.getContent());
				else
					web.setDescription(mNewsEntity.getNewsDescription());
				new ShareAction(WeiboDetailActivity.this).setPlatform(share_media).withMedia(web)
						.setCallback(shareListener)
						.share();
			} else if(share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE){//微信和微信朋友圈
				UMWeb web = new UMWeb(shareUrl);
				web.setTitle(mNewsEntity.getNewsTitle());
				if(mNewsEntity.getNewsPicUrl() != null && mNewsEntity.getNewsPicUrl().size()>0) {
					UMImage image = new UMImage(WeiboDetailActivity.this, mNewsEntity.getNewsPicUrl().get(0));
					web.setThumb(image);
				}
				if (StringUtils.isEmpty(mNewsEntity.getNewsDescription()))
					web.setDescription(mNewsEntity.getContent());
				else
					web.setDescription(mNewsEntity.getNewsDescription());
				new ShareAction(WeiboDetailActivity.this).setPlatform(share_media).withMedia(web)
						.setCallback(shareListener)
						.share();
			}

		}
	};

	/**
	 * Toggles the favourite based on mStoredFlag. Removing sends the device id, token and detailId
	 * to the user logic. Adding goes through the news logic. The button image and flag change only
	 * in the matching response branch.
	 */
	private void btnStoreClick() {
		if (UserLogicNew.isLogin(aty)) {
			UserEntity user = UserLogicNew.getLoginUserInfo(aty);
			if (mStoredFlag) {
				Map<String, String> params = new HashMap<String, String>();
				params.put(Constant.KEY_UDID, CommonUtil.getMachineId(this));
				if (user != null) {
					String token = user.getToken();
					params.put("token", token);
				}
				params.put("detailId", mNewsEntity.getNewsId());
				userLogic.cancelUserStore(params);
			} else {
				mNewsLogic.commitStoreInfo(mNewsEntity, user);
			}
		} else {
			ActivityUtils.skipActivity(aty, LoginActivity.class);
		}
	}

	/**
	 * Opens the full comment page with the whole entity, using request code 0 and a slide-in
	 * transition.
	 */
	private void btnCommentClick() {
		Intent intent = new Intent(this, NewsCommentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("ServiceEntity", mNewsEntity);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	private HtmlParser newsParser = null;

	/**
	 * Request code handled in onActivityResult. Results for request code 0 from the comment page
	 * are ignored there.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;

	private DownloadWebImgTask downloadTask = null;

	/**
	 * Whether the post is in the user's favourites. It is set by the store responses and decides
	 * the result code in onBackPressed.
	 */
	private Boolean mStoredFlag = false;
	private Boolean mTuisongFlag = false;

	private ValueCallback<Uri> mUploadMessage;

	/**
	 * Acts only on request code 1 while an upload callback is pending. A cancelled or empty result
	 * passes null to the callback. The callback is then cleared so it is answered once.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage) {
				return;
			}
			Uri result = data == null || resultCode != RESULT_OK ? null
					: data.getData();
			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
		}
	}

	/**
	 * 接收服务端返回的消息的代理方法
	 */
	@Override
	public void launchData(Object response, Object external, Object serverRecord) {
		if (external == CommentLogicNew.CommentLogicStatus.StatusLoadComment) {
			// A non-zero code shows the server message, except on the first load, which silently
			// clears isFirstLoad.
			if (((NewsDto) response).getCode() != 0) {
				if (!isFirstLoad) {
					toast.toastShow(((NewsDto) response).getMsg());
				} else {
					isFirstLoad = false;
				}
			} else {
				// For example, the first load with cursor "0" clears the list, adds up to 20
				// comments and moves the cursor to the server's startRecord, say "20". The next
				// load with "20" appends. After a commit, isCommit forces a clear once.
				if (StringUtils.equals(mCurrentRecrod, "0") || isCommit) {
					mCommentList.clear();
					isCommit = false;
				}
				List<CommentEntity> list = ((NewsDto) response).getLast();
				((NewsDto) response).getTotalCommentNum();
				if (list != null && list.size() > 0) {
					mCommentList.addAll(list);
				}

				mCommentAdapter.setSection(Constant.HOT_COMMENT_NUM);
				mCommentAdapter.notifyDataSetChanged();
				mCurrentRecrod = ((NewsDto) response).getStartRecord();

				isFirstLoad = false;
				service_list_item_title.requestFocus();
			}
		} else if (external == CommentLogicNew.CommentLogicStatus.StatusCommitComment) {
			stopProgressDialog();
			isCommit = true;
			mCurrentRecrod = "0";
			UserEntity user = UserLogicNew.getLoginUserInfo(aty);
			mCommentLogic.getCommentList(mNewsEntity, mCurrentRecrod, 20, user);

			Map<String, Object> attributes = new HashMap<String, Object>();
			if (UserLogicNew.isLogin(aty)) {
				attributes.put("USER_ID", UserLogicNew.getLoginUserInfo(aty)
						.getUserId());
				attributes.put("USER_NAME", UserLogicNew.getLoginUserInfo(aty)
						.getUserName());
			} else {
				attributes.put("USER_ID", "");
				attributes.put("USER_NAME", "");
			}
			attributes.put("UDID", CommonUtil.getMachineId(aty));
			attributes.put("NEWS_ID", mNewsEntity.getNewsId());
			attributes.put("NEWS_TITLE", mNewsEntity.getNewsTitle());
			attributes.put("STORE_ID", mNewsEntity.getStoreId());
			attributes.put("STORE_NAME", mNewsEntity.getStoreName());
			NeuService.eventCustom("NEWS_COMMENT", attributes);
			NeuService.eventRate("NEWS" + mNewsEntity.getNewsId(), 3.0,
					attributes, 2.0);

			toast.toastShow(((NewsDto) response).getMsg());
		} else if (external == CommentLogicNew.CommentLogicStatus.StatusZanm) {
			toast.toastShow(((NewsDto) response).getMsg());
			// A comment like only asks the adapter to refresh its visible rows in the list view.
			mCommentAdapter.updataView(mStickyListView);
		} else if (external == NewsLogicNew.NewsLoadStatus.StatusCommitStore) {
			toast.toastShow(((NewsDto) response).getMsg());
			mBtnStore.setImageResource(R.drawable.detail_selector_stored);
			mStoredFlag = true;
		} else if (external == NewsLogicNew.NewsAction.StatusZanNews) {
			toast.toastShow(((BaseEntity) response).getMsg());
			mBtnZan.setImageResource(R.drawable.support_after);
			zan_layout.setBackgroundResource(R.drawable.border_red3);
			zan_count.setTextColor(getResources().getColor(R.color.zan_red));
			if (mNewsEntity.getSupportNum() == null
					|| StringUtils.isEmpty(mNewsEntity.getSupportNum())){
				zan_count.setText("1");
			} else
				zan_count.setText(String.valueOf(Integer.valueOf(
						mNewsEntity.getSupportNum()).intValue() + 1));
			Map<String, Object> attributes = new HashMap<String, Object>();
			if (UserLogicNew.isLogin(aty)) {
				attributes.put("USER_ID", UserLogicNew.getLoginUserInfo(aty)
						.getUserId());
				attributes.put("USER_NAME", UserLogicNew.getLoginUserInfo(aty)
						.getUserName());
			} else {
				attributes.put("USER_ID", "");
				attributes.put("USER_NAME", "");
			}
			attributes.put("UDID", CommonUtil.getMachineId(aty));
			attributes.put("NEWS_ID", mNewsEntity.getNewsId());
			attributes.put("NEWS_TITLE", mNewsEntity.getNewsTitle());
			NeuService.eventCustom("NEWS_SUPPORT", attributes);
			NeuService.eventFavorite("NEWS" + mNewsEntity.getNewsId(),
					attributes, 3.0);
		} else if (external == NewsLogicNew.NewsAction.StatusNewsNotLike) {
			toast.toastShow(((BaseEntity) response).getMsg());

			Map<String, Object> attributes = new HashMap<String, Object>();
			if (UserLogicNew.isLogin(aty)) {
				attributes.put("USER_ID", UserLogicNew.getLoginUserInfo(aty)
						.getUserId());
				attributes.put("USER_NAME", UserLogicNew.getLoginUserInfo(aty)
						.getUserName());
			} else {
				attributes.put("USER_ID", "");
				attributes.put("USER_NAME", "");
			}
			attributes.put("UDID", CommonUtil.getMachineId(aty));
			attributes.put("NEWS_ID", mNewsEntity.getNewsId());
			attributes.put("NEWS_TITLE", mNewsEntity.getNewsTitle());
			attributes.put("STORE_ID", mNewsEntity.getStoreId());
			attributes.put("STORE_NAME", mNewsEntity.getStoreName());
			NeuService.eventBrowse("NEWS" + mNewsEntity.getNewsId(), attributes,
					-100.0);
		} else if (external == NewsLogicNew.NewsLoadStatus.StatusCheckStore) {
			// Code 0 means the post is not in favourites. Any other code marks it as stored and
			// sends a download analytics event with weight 5.0.
			if (((NewsDto) response).getCode() == 0) {
				mBtnStore
						.setImageResource(R.drawable.detail_selector_store);
				mStoredFlag = false;

			} else {
				mBtnStore
						.setImageResource(R.drawable.detail_selector_stored);
				mStoredFlag = true;

				Map<String, Object> attributes = new HashMap<String, Object>();
				if (UserLogicNew.isLogin(aty)) {
					attributes.put("USER_ID", UserLogicNew.getLoginUserInfo(aty)
							.getUserId());
					attributes.put("USER_NAME", UserLogicNew.getLoginUserInfo(aty)
							.getUserName());
				} else {
					attributes.put("USER_ID", "");
					attributes.put("USER_NAME", "");
				}
				attributes.put("UDID", CommonUtil.getMachineId(aty));
				attributes.put("NEWS_ID", mNewsEntity.getNewsId());
				attributes.put("NEWS_TITLE", mNewsEntity.getNewsTitle());
				attributes.put("STORE_ID", mNewsEntity.getStoreId());
				attributes.put("STORE_NAME", mNewsEntity.getStoreName());
				NeuService.eventDownload("NEWS" + mNewsEntity.getNewsId(), attributes,
						5.0);
			}
		} else if (external == UserLogicNew.USER_LIKE_ACTION.CANCEL_STORE) {
			toast.toastShow(getResources().getString(R.string.store_cancel));
			mBtnStore
					.setImageResource(R.drawable.detail_selector_store);
			mStoredFlag = false;
		} else if (external == UserLogicNew.USER_STORE_ACTION.STORE_FOLLOW) {
			// The follow response is a map of strings. Its Constant.KEY_MSG entry is shown after
			// the button has been switched.
			Map<String, String> data = (Map<String, String>) response;

			// Follow state flips only after the server confirms. "1" becomes "0". Any other value,
			// null included, becomes "1".
			if (!"1".equals(mNewsEntity.getIsFollow())) {
				mNewsEntity.setIsFollow("1");
				btn_focus.setText(getString(R.string.news_detail_btn_not_focus));
				btn_focus.setBackgroundResource(R.drawable.border_grey);
				btn_focus.setTextColor(getResources().getColor(
						R.color.oyahui_gray));

				Map<String, Object> attributes = new HashMap<String, Object>();
				if (mNewsEntity != null) {
					attributes.put("STORE_ID", mNewsEntity.getStoreId());
					attributes.put("STORE_NAME", mNewsEntity.getStoreName());
				}
				UserEntity userEntity = UserLogicNew.getLoginUserInfo(aty);
				if (userEntity != null) {
					attributes.put("USER_ID", userEntity.getUserId());
					attributes.put("USER_NAME", userEntity.getUserName());
				}
				NeuService.eventCustom("STORE_FOCUS", attributes);
				if (mNewsEntity != null) {
					NeuService.eventFavorite("STORE" + mNewsEntity.getStoreId(),
							attributes, 4.0);
				}
			} else {
				mNewsEntity.setIsFollow("0");
				btn_focus.setText(getString(R.string.news_detail_btn_focus));
				btn_focus
						.setBackgroundResource(R.drawable.red_button_background);
				btn_focus.setTextColor(getResources().getColor(R.color.white));

				Map<String, Object> attributes = new HashMap<String, Object>();
				if (mNewsEntity != null) {
					attributes.put("STORE_ID", mNewsEntity.getStoreId());
					attributes.put("STORE_NAME", mNewsEntity.getStoreName());
				}
				UserEntity userEntity = UserLogicNew.getLoginUserInfo(aty);
				if (userEntity != null) {
					attributes.put("USER_ID", userEntity.getUserId());
					attributes.put("USER_NAME", userEntity.getUserName());
				}
				NeuService.eventCustom("STORE_UNFOCUS", attributes);
			}
			toast.toastShow(data.get(Constant.KEY_MSG));
		} else if (external == NewsLogicNew.NewsLoadStatus.StatusLoadNewsDetail) {
			// Copies only follow state, content, like state, counters and hit count into
			// mNewsEntity. The title, pictures and store fields from the launch stay as they were.
			NewsEntity data = (NewsEntity) response;
			mNewsEntity.setIsFollow(data.getIsFollow());
			mNewsEntity.setContent(data.getContent());
			mNewsEntity.setIsZan(data.getIsZan());
			mNewsEntity.setZanNum(data.getZanNum());
			mNewsEntity.setSupportNum(data.getSupportNum());
			mNewsEntity.setHit(data.getHit());

			service_list_item_content.setText(data.getContent());
			if (mNewsEntity.getSupportNum() != null){
				zan_count.setText(""+mNewsEntity.getSupportNum());
			}
			comment_count.setText(aty.getString(R.string.service_comment) +
				 " " + mNewsEntity.getZanNum());
			service_list_item_read_count.setText(mNewsEntity.getHit()
					+ aty.getString(R.string.new_hit_count));
			if ("1".equals(mNewsEntity.getIsFollow())) {
				btn_focus.setText(getString(R.string.news_detail_btn_not_focus));
				btn_focus.setBackgroundResource(R.drawable.border_grey);
				btn_focus.setTextColor(getResources().getColor(R.color.oyahui_gray));
			} else {
				btn_focus.setText(getString(R.string.news_detail_btn_focus));
				btn_focus.setBackgroundResource(R.drawable.red_button_background);
				btn_focus.setTextColor(getResources().getColor(R.color.white));
			}
			if ("1".equals(mNewsEntity.getIsZan())) {
				mBtnZan.setImageResource(R.drawable.support_after);
				zan_layout.setBackgroundResource(R.drawable.border_red3);
				zan_count.setTextColor(getResources().getColor(R.color.zan_red));
			} else {
				mBtnZan.setImageResource(R.drawable.support_before);
				zan_layout.setBackgroundResource(R.drawable.border_grey3);
				zan_count.setTextColor(getResources().getColor(R.color.oyahui_black));
			}
			// The tag strip is shown only when the response has at least one tag. Otherwise it is
			// hidden and the old tag list is left as it was.
			if (data.getTagName() != null && data.getTagName().size() > 0) {
				mTagListView.setVisibility(View.VISIBLE);
				mTagList.clear();
				mTagList.addAll(data.getTagName());
				mTagListAdapter.notifyDataSetChanged();
			} else {
				mTagListView.setVisibility(View.GONE);
			}
		} else if (NewsLogicNew.NewsAction.StatusCheckSensitiveWord == external) {
			// Code "0" commits at once. Code "1" lists each flagged word on its own line and asks
			// for confirmation, committing only when the user confirms. Any other code just closes
			// the progress dialog.
			stopProgressDialog();
			final CheckSensitiveWordsDto data = (CheckSensitiveWordsDto) response;
			if ("0".equals(data.getCode())) {
				commitComment();
			} else if ("1".equals(data.getCode())) {
				StringBuffer sb = new StringBuffer();
				for (String msg : data.getResult()) {
					sb.append(msg).append("\n");
				}
				final SweetAlertDialog dialog = new SweetAlertDialog(this,
						SweetAlertDialog.NORMAL_TYPE);
				dialog.setTitleText("提交内容中包含敏感词，\n是否继续提交？");
				dialog.showCancelButton(true);
				dialog.setContentText(sb.toString());
				dialog.setCancelText("取消");
				dialog.setConfirmText("确定");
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
	 * Any failure with an empty message gets the generic network-failure text, so every toast
	 * below has something to show.
	 */
	@Override
	public void launchDataError(ErrorInfo error, Object external) {
		if (StringUtils.isEmpty(error.getErrorMsg()))
			error.setErrorMsg(aty.getString(R.string.common_msg_network_fail));

		if (external == CommentLogicNew.CommentLogicStatus.StatusLoadComment) {
			stopProgressDialog();
			// Error code 32001, or a failure on the first load, produces no toast and only clears
			// isFirstLoad.
			if (!isFirstLoad && 32001 != error.getErrorCode().intValue()) {
				toast.toastShow(error.getErrorMsg());
			} else {
				isFirstLoad = false;
			}
			service_list_item_title.requestFocus();
		} else if (external == CommentLogicNew.CommentLogicStatus.StatusCommitComment) {
			stopProgressDialog();
			// Error code -1 sends the user to login. Any other code is shown as a toast. The
			// favourite and follow branches below follow the same rule.
			if (error.getErrorCode().intValue() == -1) {
				ActivityUtils.skipActivity(aty, LoginActivity.class);
			} else {
				toast.toastShow(error.getErrorMsg());
			}
		} else if (external == CommentLogicNew.CommentLogicStatus.StatusZanm) {
			toast.toastShow(error.getErrorMsg());
		} else if (external == NewsLogicNew.NewsLoadStatus.StatusCommitStore) {
			if (error.getErrorCode().intValue() == -1) {
				ActivityUtils.skipActivity(aty, LoginActivity.class);
			} else {
				toast.toastShow(error.getErrorMsg());
			}
		}  else if (external == NewsLogicNew.NewsAction.StatusNewsNotLike) {
			toast.toastShow(error.getErrorMsg());
		}  else if (external == NewsLogicNew.NewsLoadStatus.StatusCheckStore) {
			// This error branch sets the store button the same way as the success branch: code 0
			// means not stored, and anything else means stored.
			if (error.getErrorCode().intValue() == 0) {
				mBtnStore
						.setImageResource(R.drawable.detail_selector_store);
				mStoredFlag = false;

			} else {
				mBtnStore
						.setImageResource(R.drawable.detail_selector_stored);
				mStoredFlag = true;

			}
		} else if (external == UserLogicNew.USER_STORE_ACTION.STORE_FOLLOW) {
			if (error.getErrorCode().intValue() == -1) {
				ActivityUtils.skipActivity(aty, LoginActivity.class);
			} else {
				toast.toastShow(error.getErrorMsg());
			}
		} else if (external == NewsLogicNew.NewsLoadStatus.StatusLoadNewsDetail) {
			// Code 32001 means the post no longer exists. The read record is removed, result 0 is
			// set and the activity closes.
			if (32001 == error.getErrorCode().intValue()) {
				toast.toastShow("该文章已被删除");

				mNewsLogic.removeReadRecord(mNewsEntity);

				setResult(0);
				finish();
			} else {
				toast.toastShow(error.getErrorMsg());
			}
		}else if (external == NewsLogicNew.NewsAction.StatusZanNews) {
			// Error code 1 still shows the liked style, without changing the counter, and the
			// message is shown in every case.
			if (error.getErrorCode().intValue() == 1) {
				mBtnZan.setImageResource(R.drawable.support_after);
				zan_layout.setBackgroundResource(R.drawable.border_red3);
				zan_count.setTextColor(getResources().getColor(R.color.zan_red));
			}
			toast.toastShow(error.getErrorMsg());
		} else if (NewsLogicNew.NewsAction.StatusCheckSensitiveWord == external) {
			stopProgressDialog();
			toast.toastShow(error.getErrorMsg());
		} else if (external == UserLogicNew.USER_LIKE_ACTION.CANCEL_STORE) {
			if (error.getErrorCode().intValue() == -1) {
				ActivityUtils.skipActivity(aty, LoginActivity.class);
			} else {
				toast.toastShow(error.getErrorMsg());
			}
		}

	}

	/**
	 * After a successful login, the store state and the detail are loaded again for the now-known
	 * user, and the comments are reloaded from cursor "0".
	 */
	@Override
	public void registerBroadcast() {
		super.registerBroadcast();
		IntentFilter filter = new IntentFilter(Constant.ACTION_LOGIN_SUCCESS);
		mLoginReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				UserEntity user = UserLogicNew.getLoginUserInfo(aty);
				mNewsLogic.checkStoreInfo(mNewsEntity, user);
				mNewsLogic.getNewsDetail(mNewsEntity.getColumnId(),
						mNewsEntity.getNewsId(),
						UserLogicNew.getLoginUserInfo(aty));
				mCurrentRecrod = "0";
				mCommentLogic.getCommentList(mNewsEntity, mCurrentRecrod, 20,
						user);
			}

		};
		registerReceiver(mLoginReceiver, filter);
	}

	@Override
	public void unRegisterBroadcast() {
		if (null != mLoginReceiver) {
			unregisterReceiver(mLoginReceiver);
		}
		super.unRegisterBroadcast();
	}

	/**
	 * 评价上拉加载更多的监听器
	 */
	private class CommentLoadDataListener implements KJListView.KJListViewListener {
		@Override
		public void onRefresh() {
			mCurrentRecrod = "0";
			UserEntity user = UserLogicNew.getLoginUserInfo(aty);
			mCommentLogic.getCommentList(mNewsEntity, mCurrentRecrod, 20, user);
		}

		@Override
		public void onLoadMore() {
			UserEntity user = UserLogicNew.getLoginUserInfo(aty);
			mCommentLogic.getCommentList(mNewsEntity, mCurrentRecrod, 20, user);
		}

	}

	/**
	 * Shows the shared blocking dialog. Each caller expects a response branch to dismiss it.
	 */
	private void startProgressDialog() {
		progressDialog.show();
	}

	private void stopProgressDialog() {
		progressDialog.dismiss();
	}

	/**
	 * Cancels the parser and download tasks only while they are running, then releases the BQMM
	 * resources.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (newsParser != null
				&& newsParser.getStatus().equals(AsyncTask.Status.RUNNING)) {
			newsParser.cancel(true);
		}
		if (downloadTask != null
				&& downloadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			downloadTask.cancel(true);
		}
		bqmmsdk.destroy();
	}

	@Override
	public void onBackPressed() {
		// A post opened from loose extras opens TabActivity first. The result is 0 when the post
		// is stored and 1 otherwise, and it is set before super finishes the activity.
		if (mTuisongFlag) {
			ActivityUtils.skipActivity(this, TabActivity.class);
		}
		if (mStoredFlag) {
			setResult(0);
		} else {
			setResult(1);
		}
		super.onBackPressed();
	}

	/**
	 * Opens the photo viewer with all picture URLs of the post and the tapped position. The URL
	 * list is cast to ArrayList for the intent extra.
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			int selectedItem = position;
			ImageView view1 = (ImageView) view.findViewById(R.id.gridItemImage);
			ArrayList<String> mImgs_temp = (ArrayList<String>) mNewsEntity.getNewsPicUrl();
			Intent intent = new Intent();
			intent.setClass(WeiboDetailActivity.this, PhotoViewActivity.class);
			intent.putStringArrayListExtra("imageArray",mImgs_temp);
			intent.putExtra("position",selectedItem);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			WeiboDetailActivity.this.startActivity(intent);
		}
	}

	/**
	 * Turns each image URL from newsParser into an ImageEntity, then opens ImageShowActivity at
	 * the given position with a slide-in transition.
	 */
	class Js2JavaInterface {
		private Context context;
		private String TAG = "JsUseJaveInterface";

		public void setImgSrc(String imgSrc, int position) {
			List<ImageEntity> list = new ArrayList<ImageEntity>();
			List<String> urlStrs = newsParser.getImgUrls();
			for (String string : urlStrs) {
				ImageEntity image = new ImageEntity();
				image.setImageUrl(string);
				list.add(image);
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("imgUrls", (Serializable) list);
			bundle.putInt("imgPosition", position);
			Intent intent = new Intent(WeiboDetailActivity.this, ImageShowActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			Log.i(TAG, "setImgSrc : " + imgSrc);
		}
	}


	/**
	 * Fills the views that the launch entity already covers: picture grid (the single-image grid
	 * is hidden), title, publisher, store name, hit count, counters, update date and store logo.
	 */
	private void initView(NewsEntity dto) {
		mAdapter = new ClueCircleSendGridAdapter(getApplicationContext(), dto.getNewsPicUrl(), R.layout.circle_clue_send_grid_item_gallery4);
		grid_picWrapGrid.setAdapter(mAdapter);
		grid_picWrapGrid
				.setOnItemClickListener(new ItemClickListener());
		grid_oneImage.setVisibility(View.GONE);
		grid_picWrapGrid.setVisibility(View.VISIBLE);

		service_list_item_title.setText(dto.getNewsTitle());
		service_list_item_publisher.setText(dto.getPublisher());
		service_list_item_store_name.setText(dto.getStoreName());
		service_list_item_read_count.setText(dto.getHit()
				+ aty.getString(R.string.new_hit_count));
		comment_count.setText(aty.getString(R.string.service_comment) +
			" " + dto.getZanNum());
		if (mNewsEntity.getSupportNum() != null){
			zan_count.setText(""+mNewsEntity.getSupportNum());
		}
		// The update time must match "yyyy-MM-dd HH:mm:ss". On a parse error or a missing time the
		// date view keeps its previous text.
		if (dto.getUpdateTime() != null) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date date = sdf.parse(dto.getUpdateTime());
				service_list_item_update_date
						.setText(DateUtil.getDateString2(date
								.getTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// Logo loading keeps images in memory and on disk. RGB_565 uses 2 bytes per pixel instead
		// of 4. The view is cleared before loading so an old image does not linger.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(dto.getStoreLogo(),
				service_store_logo, options);
	}

	/**
	 * Builds the comment from the post ids, its type and mCommentDetail. canComment is checked
	 * again before the request, because this is also reached from the sensitive-word confirmation
	 * dialog.
	 */
	private void commitComment() {
		CommentEntity comment = new CommentEntity();
		comment.setDetailId(mNewsEntity.getNewsId());
		comment.setColumnId(mNewsEntity.getColumnId());
		comment.setDetailType(mNewsEntity.getNewsType());
		comment.setCommentDescription(mCommentDetail);

		if (StringUtils.equals(mNewsEntity.getCanComment(),
				Constant.TYPE_CAN_COMMENT)) {
			startProgressDialog();
			UserEntity user = UserLogicNew.getLoginUserInfo(aty);
			mCommentLogic.commitCommentInfo(comment, user);
		} else {
			toast.toastShow(getResources().getString(R.string.comment_error));
		}
	}

	private void initMessageInputToolBox() {

	}

	/**
	 * Threshold compared against pixel distances between the input bar and the screen bottom. Any
	 * gap above it is taken as a keyboard.
	 */
	private final int DISTANCE_SLOP = 180;
	// 记录键盘上一次的高度
	private final String LAST_KEYBOARD_HEIGHT = "last_keyboard_height";
	// 底部消息输入及选择框，view
	private View inputbox;
	private View mMainContainer;
	// 以下数据用来检测编辑框被系统软键盘遮挡时的逻辑处理
	private Rect tmp = new Rect();
	/**
	 * Set when the soft input is hidden so the emoji keyboard can take its place. The pre-draw
	 * listener shows the emoji keyboard and clears this flag once the soft input is gone.
	 */
	private boolean mPendingShowPlaceHolder;
	/**
	 * Bottom of the main container in window coordinates. It is measured once, on the first window
	 * focus, and is 0 before that.
	 */
	private int mScreenHeight;

	/**
	 * For example, with mScreenHeight 1920 and the input bottom at 1100, the distance is 820. With
	 * the emoji keyboard hidden, 820 > 180 means the soft input is up. With a 700-pixel emoji
	 * keyboard shown, the distance must exceed 880.
	 */
	private boolean isKeyboardVisible() {
		return (getDistanceFromInputToBottom() > DISTANCE_SLOP &&
				!isBqmmKeyboardVisible()) ||
				(getDistanceFromInputToBottom() > (bqmmKeyboard.getHeight()+DISTANCE_SLOP) &&
						isBqmmKeyboardVisible());
	}

	/**
	 * Closes the emoji keyboard when it is open. Otherwise it closes the soft input if that is up.
	 */
	private void closebroad() {
		if (isBqmmKeyboardVisible()) {
			hideBqmmKeyboard();
		} else if (isKeyboardVisible()) {
			hideSoftInput(bqmmEditView);
		}
	}

	/**
	 * The view must have focus first, otherwise the input method manager may ignore the request.
	 */
	private void showSoftInput(View view){
		view.requestFocus();
		InputMethodManager inputMethodManager =
				(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(view, 0);

	}

	private void hideSoftInput(View view){
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * mScreenHeight is measured on the first focus, when the layout is complete. Later focus
	 * changes keep the first value, because the container would be shorter while a keyboard is up.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && mScreenHeight <= 0) {
			mMainContainer.getGlobalVisibleRect(tmp);
			mScreenHeight = tmp.bottom;
		}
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

	/**
	 * Screen bottom minus input bottom. Before the first focus mScreenHeight is 0, the result is
	 * not positive, and no keyboard is detected.
	 */
	private int getDistanceFromInputToBottom() {
		return mScreenHeight - getInputBottom();
	}

	/**
	 * Writes into the shared tmp rectangle, which onWindowFocusChanged also uses. Each reader
	 * takes the value right after filling it.
	 */
	private int getInputBottom() {
		inputbox.getGlobalVisibleRect(tmp);
		return tmp.bottom;
	}

	/**
	 * BACK first closes whichever keyboard is open and consumes the key. Only a second press
	 * reaches onBackPressed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 键盘显示时由BACK键关闭键盘
		if (keyCode == KeyEvent.KEYCODE_BACK && (isBqmmKeyboardVisible() || isKeyboardVisible())) {
			closebroad();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Listener that unchecks the emoji toggle and closes any open keyboard. It returns false so
	 * the touched view still handles the touch.
	 */
	private View.OnTouchListener getOnTouchListener() {
		return new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View view, MotionEvent motionEvent) {
				bqmmKeyboardOpen.setChecked(false);
				closebroad();
				return false;
			}
		};
	}

	class ToastShow {
		private Context context;

		private Toast toast = null;

		public ToastShow(Context context) {
			this.context = context;
		}

		/**
		 * The first call creates the toast. Later calls only replace its text and show it again,
		 * so quick messages overwrite one another.
		 */
		public void toastShow(String text) {
			if (toast == null) {
				toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			} else {
				toast.setText(text);
			}
			toast.show();
		}
	}
}

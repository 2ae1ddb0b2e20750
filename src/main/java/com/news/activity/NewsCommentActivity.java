/*
 * Shows the comment thread of one news item passed in the launching intent, lets the user post a
 * comment and toggle a favourite, and swaps between the system keyboard and an emoji panel under
 * the input bar. Data requests go through CommentLogicNew, NewsLogicNew and UserLogicNew, which
 * all report back to this activity through launchData or launchDataError, dispatched on the action
 * object. Paging state lives in mCurrentRecrod and mCanLoadMore and is advanced only by load
 * replies. A new comment goes dialog or emoji send, then sensitive word check, then commitComment,
 * then a reload of the first page. Keyboard switching depends on mScreenHeight, which is captured
 * once the window first gains focus.
 */
package com.news.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.entity.CommentEntity;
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
import com.news.adapter.ServiceCommentAdapterNew;
import com.news.dto.CheckSensitiveWordsDto;
import com.news.dto.NewsDto;
import com.news.entity.NewsEntity;
import com.news.logic.CommentLogicNew;
import com.news.logic.NewsLogicNew;
import com.news.view.ServiceCommentDialog;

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
import org.kymjs.aframe.ui.widget.KJListViewFooter;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 新闻评论界面
 */
public class NewsCommentActivity extends KJFragmentActivity implements IListLaunchNew {
    /**
     * Frame-animation image; its background must be an AnimationDrawable because initData casts
     * and starts it.
     */
    @BindView(id = R.id.img)
    private ImageView img;
    @BindView(id = R.id.loading_Layout)
	private RelativeLayout loadingLayout;
    private AnimationDrawable animationDrawable;
    
    @BindView(id = R.id.load_fail, click = true)
  	private RelativeLayout loadFail;
    @BindView(id = R.id.title, click = true)
    private TextView title;

    @BindView(id = R.id.comment_count, click = true)
    private TextView commentCount;
    @BindView(id = R.id.comment_text, click = true)
    private TextView commentText;
    
    @BindView(id = R.id.btn_return, click = true)
    private ImageView mBtnReturn;

    @BindView(id = R.id.layout_btn_store, click = true)
    private ImageView mBtnStore;

    private NewsEntity mNewsEntity;

    /**
     * Start record sent with the next page request; "0" means the first page, and each successful
     * load replaces it with the start record the server returns.
     */
    private String mCurrentRecrod = "0";

    // true only while no page request is pending and the last page was full
    private boolean mCanLoadMore = false;

    /**
     * Found by id in initData instead of through BindView; it carries the scroll listener that
     * drives paging.
     */
    private StickyListHeadersListView mStickyListView;

    private KJListViewFooter mCommentFooter;

    /**
     * Backing list shared with the adapter, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private ArrayList<CommentEntity> mCommentList;

    private ServiceCommentAdapterNew mCommentAdapter;

    private CommentLogicNew mCommentLogic;
    
    private NewsLogicNew mNewsLogic;

    /**
     * Single reusable toast helper, so quick successive messages replace each other.
     */
    private ToastShow toast;
    private GestureDetector mGesture;
    // 是否PendingShowPlaceHolder
    private boolean mPendingShowPlaceHolder;

    private String mCommentDetail = null;

    private UserLogicNew userLogic = null;

    private BroadcastReceiver mLoginReceiver = null;
    
    /**
     * Set after a comment is posted so the following first-page load clears the list even if
     * paging had moved on.
     */
    private boolean isCommit = false;
    
    private Dialog progressDialog = null;
    
    /**
     * 是否已收藏
     * true 已收藏
     * false 未收藏
     */
    private Boolean mStoredFlag = false;

    @Override
    protected void changeFragment(BaseFragment targetFragment) {

    }

    @Override
    protected void setContent() {
        setContentView(R.layout.service_comment_layout);

    }

    @Override
    protected void initData() {
        super.initData();
        
        // The loading animation is started before any request, and is stopped by the first load
        // reply or error.
        animationDrawable = (AnimationDrawable) img.getBackground();
        animationDrawable.start();
        
        toast = new ToastShow(this);
        mGesture = new GestureDetector(this, new GestureListener());
        // The launching intent must carry a NewsEntity under "ServiceEntity"; it is used for the
        // title and for every comment and store request.
        mNewsEntity = (NewsEntity) getIntent().getSerializableExtra("ServiceEntity");
        mCommentLogic = new CommentLogicNew(this);
        mCommentLogic.setDelegate(this);
        userLogic = new UserLogicNew();
        userLogic.setDelegate(this);
        
        mNewsLogic = new NewsLogicNew(this);
        mNewsLogic.setDelegate(this);
        
        progressDialog = new Dialog(aty, R.style.LodingDialog);
        progressDialog.setContentView(R.layout.loading_dialog);
        progressDialog.setCancelable(false);
        
        mStickyListView = (StickyListHeadersListView) findViewById(R.id.service_comment_list);
        mStickyListView.setDrawingListUnderStickyHeader(true);
        mStickyListView.setAreHeadersSticky(true);
        mStickyListView.setSelector(new ColorDrawable(0x00000000));
        // Paging trigger: onScroll records whether the last row, including the footer, is visible,
        // and once scrolling settles there while mCanLoadMore is set, the next page of 20 is
        // requested from mCurrentRecrod.
        mStickyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean isLastRow = false;
            UserEntity user = null;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isLastRow && scrollState == SCROLL_STATE_IDLE && mCanLoadMore) {
                    isLastRow = false;
                    // Cleared before the request so further idle events cannot send a duplicate
                    // request while this one is pending; launchData or launchDataError sets it
                    // again.
                    mCanLoadMore = false;
                    mCommentFooter.loading();
                    user = UserLogicNew.getLoginUserInfo(aty);
                    mCommentLogic.getCommentList(mNewsEntity, mCurrentRecrod, 20,user);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                } else {
                    isLastRow = false;
                }
            }
        });
        mCommentFooter = new KJListViewFooter(this);
        mStickyListView.addFooterView((mCommentFooter));
        mCommentList = new ArrayList<CommentEntity>();
        // The adapter receives the current hot comment count so it can split hot and latest
        // comments into two sticky sections.
        mCommentAdapter = new ServiceCommentAdapterNew(this, mCommentList, Constant.HOT_COMMENT_NUM,
                mCommentLogic);
        mStickyListView.setAdapter(mCommentAdapter);
        title.setText(mNewsEntity.getNewsTitle());
        UserEntity user = UserLogicNew.getLoginUserInfo(aty);
        // First page request, with the logged-in user if any.
        mCommentLogic.getCommentList(mNewsEntity, mCurrentRecrod, 20,user);
        
        // Favourite status is only queried for a logged-in user; otherwise the button keeps its
        // default unstored image.
        if (UserLogicNew.isLogin(aty)) {
        	// 用户登录信息
            UserEntity user1 = UserLogicNew.getLoginUserInfo(aty);
            mNewsLogic.checkStoreInfo(mNewsEntity, user1);
            
        }
        
        // Both views must be found before initKeyboard, since the keyboard code measures them.
        inputbox = findViewById(R.id.messageToolBox);
        mMainContainer = findViewById(R.id.main_container);
        initKeyboard();
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is fed to the swipe detector first, and its result is ignored, so child
        // views still receive the event normally.
        mGesture.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
    
    
    	
    	@Override
		public void widgetClick(View v) {
			super.widgetClick(v);
			 switch (v.getId()) {
	            case R.id.btn_return:
	            	// Result code 100 is set before leaving so the caller can act on the return.
	            	setResult(100);
	            	onBackPressed();
	                break;
	            case R.id.layout_btn_store:
	                btnStoreClick();
	                break;
	            // Retry after a failed first load: shows the loading animation again and repeats
	            // the request with the unchanged start record.
	            case R.id.load_fail:
	                animationDrawable.start();
	                loadingLayout.setVisibility(View.VISIBLE);	
	                loadFail.setVisibility(View.GONE);
	                UserEntity user = UserLogicNew.getLoginUserInfo(aty);
	                mCommentLogic.getCommentList(mNewsEntity, mCurrentRecrod, 20,user);
	                break;
	            default:
	                break;
	        }
		}
    /**
	 * 手势识别监听器(右滑关闭界面)
	 * 
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Minimum horizontal travel, 60 dp converted to pixels by CommonUtil.Dp2Px.
		 */
		int min = CommonUtil.Dp2Px(aty, 60);

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Closes the screen on a rightward swipe that travels more than min, is more
			// horizontal than vertical and is faster than 200 px/s; for example with min of 120
			// px, a move from x=100 to x=300 with y changing by 40 and velocity 900 closes it,
			// while a leftward move never does.
			if ((e2.getX() - e1.getX()) > min
					&& Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())
					&& Math.abs(velocityX) > 200) {
				onBackPressed();
			}
			// Returning false leaves the event unconsumed.
			return false;
		}

	}
    @Override
    public void launchData(Object data, Object action, Object serverRecord) {
        if (action == CommentLogicNew.CommentLogicStatus.StatusLoadComment) {
            if(loadingLayout.getVisibility() != View.GONE) {
            	 animationDrawable.stop();
 				loadingLayout.setVisibility(View.GONE);
 				loadFail.setVisibility(View.GONE);
            }
           
            
            // A first-page load or a reload after posting replaces the list; any other page is
            // appended.
            if (StringUtils.equals(mCurrentRecrod, "0") || isCommit) {
                mCommentList.clear();
                isCommit = false;
            }
            List<CommentEntity> mList = getCommentList((NewsDto)data);
            String totalCommentNum = ((NewsDto)data).getTotalCommentNum();
            // The count label is only updated when the page has entries; an empty page leaves the
            // label as it was.
            if (mList != null && mList.size() > 0) {
				mCommentList.addAll(mList);
                if (totalCommentNum != null && !totalCommentNum.equals("") && !totalCommentNum.equals("0")) {
                	commentCount.setVisibility(View.VISIBLE);
    	            commentText.setVisibility(View.VISIBLE);
                    commentCount.setText(totalCommentNum);
                }else {
					commentCount.setVisibility(View.GONE);
		            commentText.setVisibility(View.GONE);
				}
                
            }
            mCommentAdapter.setSection(Constant.HOT_COMMENT_NUM);
            mCommentAdapter.notifyDataSetChanged();
            // Page size is 20, counting hot, latest and placeholder rows together; for example a
            // reply of 5 hot and 15 latest gives 20 and keeps paging on, while 12 rows hides the
            // footer and stops further requests.
            if (mList.size() < 20) {
                mCommentFooter.hide();
                mCanLoadMore = false;
            } else {
                mCommentFooter.normal();
                mCanLoadMore = true;
            }
           
            // The server's start record becomes the position for the next page request.
            mCurrentRecrod = ((NewsDto)data).getStartRecord();
        } else if (action == CommentLogicNew.CommentLogicStatus.StatusCommitComment) {
            stopProgressDialog();
            
                	// After a successful post the first page is reloaded so the new comment
                	// appears, and isCommit forces the list to be replaced.
                	isCommit = true;
                    mCurrentRecrod = "0";
                    UserEntity mUserEntity = UserLogicNew.getLoginUserInfo(aty);
                    mCommentLogic.getCommentList(mNewsEntity, mCurrentRecrod, 20,mUserEntity);
                    toast.toastShow(((NewsDto)data).getMsg());
                    
                    /**发表评论成功埋点*/
                    Map<String,Object> attribute = new HashMap<String, Object>();
                    if (UserLogicNew.isLogin(aty)) {
                    	attribute.put("USER_ID", UserLogicNew.getLoginUserInfo(aty).getUserId());
                    	attribute.put("USER_NAME", UserLogicNew.getLoginUserInfo(aty).getUserName());
					}else {
						attribute.put("USER_ID", "");
						attribute.put("USER_NAME", "");
					}
                    
                    attribute.put("UDID", CommonUtil.getMachineId(aty));
                    attribute.put("NEWS_ID", mNewsEntity.getNewsId());
                    attribute.put("NEWS_TITLE", mNewsEntity.getNewsTitle());
                	attribute.put("STORE_ID", mNewsEntity.getStoreId());
                	attribute.put("STORE_NAME", mNewsEntity.getStoreName());
					NeuService.eventCustom("NEWS_COMMENT", attribute);
					NeuService.eventRate("NEWS"+mNewsEntity.getNewsId(), 3.0, attribute,2.0);
                
        } else if (action == CommentLogicNew.CommentLogicStatus.StatusZanm) {
            toast.toastShow(((NewsDto)data).getMsg());
        }else if(NewsLogicNew.NewsAction.StatusCheckSensitiveWord == action) {
	        stopProgressDialog();
	        CheckSensitiveWordsDto dto = (CheckSensitiveWordsDto) data;
	        if("0".equals(dto.getCode())) {
	        	// 无敏感词提交评论
	    		commitComment();
	        }else if("1".equals(dto.getCode())) {
	        	final StringBuffer sb = new StringBuffer();
	        	List<String> words = dto.getResult();
	        	for(String word : words) {
	        		sb.append(word).append("\n");
	        	}
	        	// 有敏感词提示是否继续提交
	        	SweetAlertDialog alert = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
	        	alert.setTitleText("提交内容中包含敏感词，\n是否继续提交？");
	        	alert.showCancelButton(true);
	        	alert.setContentText(sb.toString());
	        	alert.setCancelText("取消");
	        	alert.setConfirmText("确定");
	        	alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						// 确定的逻辑
						commitComment();
						sweetAlertDialog.dismiss();
					}
				});
	        	alert.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
	        		@Override
	        		public void onClick(SweetAlertDialog sweetAlertDialog) {
	        			// 取消的逻辑
	        			sweetAlertDialog.dismiss();
	        		}
	        	});
	        	alert.show();
	        }
	    }else if(action == NewsLogicNew.NewsLoadStatus.StatusCommitStore) {
            toast.toastShow(((NewsDto)data).getMsg());
            mBtnStore.setImageResource(R.drawable.detail_selector_stored);
            mStoredFlag = true;

        } else if(action == NewsLogicNew.NewsLoadStatus.StatusCheckStore) {
            // A reply code of 0 means the item is not stored; any other code shows it as stored.
            if(((NewsDto)data).getCode() == 0){
                mBtnStore.setImageResource(R.drawable.detail_selector_store);
                mStoredFlag = false;
            }else{
                mBtnStore.setImageResource(R.drawable.detail_selector_stored);
                mStoredFlag = true;
            }
        } else if(action == UserLogicNew.USER_LIKE_ACTION.CANCEL_STORE) {
            toast.toastShow(getResources().getString(R.string.store_cancel));
            mBtnStore.setImageResource(R.drawable.detail_selector_store);
            mStoredFlag = false;
        }
    }

    @Override
    public void launchDataError(ErrorInfo error, Object action) {
        if (action == CommentLogicNew.CommentLogicStatus.StatusLoadComment) {
            // The full-screen failure view is only shown when the first page failed; a later page
            // failure keeps the existing list.
            if (StringUtils.equals( mCurrentRecrod, "0")) {
            	animationDrawable.stop();
 				loadingLayout.setVisibility(View.GONE);
 				loadFail.setVisibility(View.VISIBLE);
            }
            mCommentFooter.normal();
            // Paging is re-enabled so the next scroll to the bottom retries the same start record.
            mCanLoadMore = true;
            // Error code 32001 is not shown to the user; every other load error is toasted.
            if (32001 != error.getErrorCode()) {
				toast.toastShow(error.getErrorMsg());
			}
        } else if (action == CommentLogicNew.CommentLogicStatus.StatusCommitComment) {
            stopProgressDialog();
            // Error code -1 sends the user to the login screen instead of showing a message.
            if (error.getErrorCode() == -1) {
                ActivityUtils.skipActivity(aty, LoginActivity.class);
            }else {
            	toast.toastShow(error.getErrorMsg());
			}
        }else if (action == CommentLogicNew.CommentLogicStatus.StatusZanm) {
            toast.toastShow(error.getErrorMsg());
        }else if(NewsLogicNew.NewsAction.StatusCheckSensitiveWord == action) {
        	stopProgressDialog();
            toast.toastShow(error.getErrorMsg());
        }else if(action == NewsLogicNew.NewsLoadStatus.StatusCheckStore) {
            // A failed store check is mapped with the same rule as a reply: code 0 means not
            // stored, anything else stored.
            if(error.getErrorCode() == 0){
                mBtnStore.setImageResource(R.drawable.detail_selector_store);
                mStoredFlag = false;
            }else{
                mBtnStore.setImageResource(R.drawable.detail_selector_stored);
                mStoredFlag = true;
            }
        }
    }

    /**
     * 弹出评论对话框
     */
    private void showCommentDialog() {
        // Screen width is read so the dialog can be stretched across the full display.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        // The last draft text is passed in so reopening the dialog shows what was typed before.
        ServiceCommentDialog commentDialog = new ServiceCommentDialog(this, mCommentDetail);
        commentDialog.setCommentHandler(new CommentDialogHandler() {
            @Override
            public void onDialogDismissListener(boolean commit, String commentDetail) {
                mCommentDetail = commentDetail;
                if (commit) {
                    // 提交评论
                	if (StringUtils.equals(mNewsEntity.getCanComment(),Constant.TYPE_CAN_COMMENT)) {
                        startProgressDialog();
                        // 调用消息敏感词校验
    					Map<String, String> params = new HashMap<String, String>();
    					params.put("content[3]",   commentDetail);
    					mNewsLogic.checkSensitiveWords(params);
                    } else {
                        toast.toastShow(getResources().getString(R.string.comment_error));
                    }
                }
            }
        });
        commentDialog.show();
        // The size is set after show, once the dialog window exists.
        commentDialog.getWindow().setLayout(width,ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void registerBroadcast() {
        super.registerBroadcast();
        // 服务评论界面登陆成功后,重新拉取收藏信息
        IntentFilter filter = new IntentFilter(Constant.ACTION_LOGIN_SUCCESS);
        mLoginReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (context instanceof NewsCommentActivity) {
                	UserEntity user = UserLogicNew.getLoginUserInfo(aty);
                    mNewsLogic.checkStoreInfo(mNewsEntity, user);
                }
            }

        };
        registerReceiver(mLoginReceiver, filter);

    }

    @Override
    public void unRegisterBroadcast() {
        // Null check covers the case where registerBroadcast never ran.
        if (mLoginReceiver != null) {
            unregisterReceiver(mLoginReceiver);
        }
        super.unRegisterBroadcast();
    }

    /**
     * The dialog is not cancelable, so it stays until a reply or error for the pending request
     * calls stopProgressDialog.
     */
    private void startProgressDialog() {
		progressDialog.show();

	}

	private void stopProgressDialog() {
		progressDialog.dismiss();
	}

   /**
    * Keeps one Toast instance and only swaps its text, so repeated messages update the visible
    * toast instead of queuing.
    */
   class ToastShow {
        private Context context;
        private Toast toast = null;

        public ToastShow(Context mContext) {
            this.context = mContext;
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
    * Callback from ServiceCommentDialog when it closes; commit tells whether the user chose to
    * post, and commentText carries the typed text.
    */
   public interface CommentDialogHandler {

        void onDialogDismissListener(boolean commit, String commentText);
    }
   
	/**
	 * Converts a comment reply into adapter rows: hot comments first, tagged as hot, then latest
	 * comments, tagged as latest. Hot comments also set the global hot count used as the section
	 * boundary.
	 */
	private List<CommentEntity> getCommentList(NewsDto data) {
		List<CommentEntity> mDataList = new ArrayList<CommentEntity>();

		if (data.getCode() == 0) {

			List<CommentEntity> hotData = data.getHot();
			if (hotData != null && hotData.size() > 0) {
				for (CommentEntity mComment : hotData) {
					mComment.setCommentType(CommentEntity.COMMENT_TYPE_HOT);
					mDataList.add(mComment);
				}
				Constant.HOT_COMMENT_NUM = mDataList.size();
			}

			List<CommentEntity> lastData = data.getLast();

			if (lastData != null && lastData.size() > 0) {

				if (lastData.size() > 0) {
					for (CommentEntity mComment : lastData) {
						mComment.setCommentType(CommentEntity.COMMENT_TYPE_LAST);
						mDataList.add(mComment);
					}

				}

			}
		} else {
			// On a non-zero code for the first page, two empty placeholder rows are produced and
			// the hot count becomes 1, so each section shows one empty row; a failed later page
			// yields an empty list.
			if (StringUtils.equals(data.getStartRecord(), "0")) {

				CommentEntity mHotComment = new CommentEntity();
				mHotComment.setCommentType(CommentEntity.COMMENT_TYPE_NULL);
				mDataList.add(mHotComment);
				Constant.HOT_COMMENT_NUM = mDataList.size();

				CommentEntity mLastComment = new CommentEntity();
				mLastComment.setCommentType(CommentEntity.COMMENT_TYPE_NULL);
				mDataList.add(mLastComment);
			}
		}

		return mDataList;
	}

	/**
	 * 提交评论信息
	 */
	private void commitComment() {
		CommentEntity mComment = new CommentEntity();
		mComment.setDetailId(mNewsEntity.getNewsId());
		mComment.setColumnId(mNewsEntity.getColumnId());
		mComment.setDetailType(mNewsEntity.getNewsType());
		mComment.setCommentDescription(mCommentDetail);
		
		/**是否可以评论*/
		if (StringUtils.equals(mNewsEntity.getCanComment(),Constant.TYPE_CAN_COMMENT)) {
			startProgressDialog();
			UserEntity user = UserLogicNew.getLoginUserInfo(aty);
			mCommentLogic.commitCommentInfo(mComment, user);
		}else {
			toast.toastShow(getResources().getString(R.string.comment_error));
		}
	
	}
    
    
    /** 处理表情的界面控件******************************************************************************************************/

	private BQMMKeyboard bqmmKeyboard;
	private BQMMSendButton bqmmSend;
	private CheckBox bqmmKeyboardOpen;
	private BQMMEditView bqmmEditView;
	private BQMM bqmmsdk;

	/**
	 * inputbox is the input bar measured for keyboard detection; mMainContainer supplies the
	 * usable screen height.
	 */
	private View inputbox,mMainContainer;
	/**
	 * Bottom of the main container in screen pixels, captured once on first focus; all keyboard
	 * height checks subtract from it.
	 */
	private int mScreenHeight;
	/**
	 * Shared scratch rectangle reused for every visible-rect measurement.
	 */
	private Rect tmp = new Rect();
	/**
	 * Pixel gap below the input bar above which a keyboard is taken to be open.
	 */
	private final int DISTANCE_SLOP = 180;
	/**
	 * Preference key under which the measured soft keyboard height is saved.
	 */
	private final String LAST_KEYBOARD_HEIGHT="last_keyboard_height";
	/**
	 * Wires the emoji SDK to the edit view, panel and send button, then sets up sending, the
	 * shortcut popup and switching between the soft keyboard and the emoji panel. Must run after
	 * inputbox and mMainContainer are set.
	 */
	private void initKeyboard(){
		bqmmKeyboard = (BQMMKeyboard)findViewById(R.id.chat_msg_input_box);
		bqmmSend = (BQMMSendButton)findViewById(R.id.chatbox_send);
		bqmmKeyboardOpen = (CheckBox)findViewById(R.id.chatbox_open);
		bqmmEditView = (BQMMEditView)findViewById(R.id.chatbox_message);
		bqmmEditView.setUnicodeEmojiSpanSizeRatio(1.5f);
		bqmmEditView.requestFocus();
		bqmmsdk = BQMM.getInstance();
		bqmmsdk.setEditView(bqmmEditView);
		bqmmsdk.setKeyboard(bqmmKeyboard);
		bqmmsdk.setSendButton(bqmmSend);
		// Emoji images are loaded before the provider below looks up drawables by code point.
		UnicodeToEmoji.initPhotos(this);
		bqmmsdk.setUnicodeEmojiProvider(new IBQMMUnicodeEmojiProvider() {
			
			@Override
			public Drawable getDrawableFromCodePoint(int codePoint) {
				Drawable drawable = UnicodeToEmoji.EmojiImageSpan.getEmojiDrawable(codePoint);
				return drawable;
			}
		});
	        bqmmsdk.load();
	        
	        bqmmEditView.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			    // Touching the text field unchecks the emoji toggle, since the soft keyboard will
			    // take over.
			    bqmmKeyboardOpen.setChecked(false);
			    return false;
			}
		});
	        
	        bqmmEditView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			    // Every text change asks the SDK for a shortcut popup anchored to the send button,
			    // offset 4 dp.
			    BQMM.getInstance().startShortcutPopupWindowByoffset(s.toString(),bqmmSend,0,DensityUtils.dip2px(4));
			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	
		bqmmsdk.setBqmmSendMsgListener(new IBqmmSendMessageListener() {
			@Override
			public void onSendFace(Emoji icon) {
				// Animated stickers cannot be posted; only a toast is shown.
				Toast.makeText(NewsCommentActivity.this, "暂不支持动态表情", Toast.LENGTH_LONG).show();
			}
	
			@Override
			public void onSendMixedMessage(List<Object> emojis, boolean isMixedMessage) {
				// The mixed text and emoji content is wrapped in a Message and flattened into a
				// code string, which becomes the comment text.
				JSONArray msgCodes = BQMMMessageHelper.getMixedMessageData(emojis);
				Message msg = new Message(
						2, 
						1, 
						"Tom", 
						"avatar", 
						"Jerry", 
						"avatar",
						msgCodes, 
						true,
						true,
						new Date() );
				
					mCommentDetail = BQMMMessageHelper.getMsgCodeString(msg.getContentArray());
				
					 // Posting from the input bar requires login and the canComment flag, then
					 // follows the same sensitive word check as the dialog.
					 if (UserLogicNew.isLogin(aty)) {
				    	    if (StringUtils.equals(mNewsEntity.getCanComment(),Constant.TYPE_CAN_COMMENT)) {
				                startProgressDialog();
				                // 调用消息敏感词校验
				                Map<String, String> params = new HashMap<String, String>();
				                params.put("content[3]",   mCommentDetail);
				                mNewsLogic.checkSensitiveWords(params);
				            } else {
				                toast.toastShow(getResources().getString(R.string.comment_error));
				            }
				   }else {
				    	   ActivityUtils.skipActivity(aty, LoginActivity.class);
				   }
			}
		});
		
		// Runs before each frame to finish keyboard switches: while a switch to the emoji panel is
		// pending, the panel is sized to the soft keyboard's measured height until that keyboard
		// is gone, then the panel is shown; if both are open, the panel is hidden.
		bqmmEditView.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					public boolean onPreDraw() {
						if (mPendingShowPlaceHolder) {
							if (isKeyboardVisible()) {
								ViewGroup.LayoutParams params = bqmmKeyboard.getLayoutParams();
								int keyboardHeight = getDistanceFromInputToBottom();
								// The height is only used when above the slop and changed, so a
								// half-closed keyboard or an unchanged size does not relayout; for
								// example a gap of 820 px replaces a panel height of 700.
								if (keyboardHeight > DISTANCE_SLOP
										&& keyboardHeight != params.height) {
									params.height = keyboardHeight;
									bqmmKeyboard.setLayoutParams(params);
									getPreferences(MODE_PRIVATE).edit().putInt(LAST_KEYBOARD_HEIGHT, keyboardHeight).apply();
								}
							} else {
								showBqmmKeyboard();
								mPendingShowPlaceHolder = false;
							}
						} else if (isBqmmKeyboardVisible()
								&& isKeyboardVisible()) {
							hideBqmmKeyboard();
						} else {
							// Nothing is switching, so the frame draws normally.
							return true;
						}
						// 切换键盘时跳过本次绘制
						return false;
					}
				});
		
		// Toggle: with the panel open, the soft keyboard is requested and the pre-draw hook then
		// hides the panel; with the soft keyboard open, the switch is marked pending and the
		// keyboard is closed; with neither open, the panel opens directly.
		bqmmKeyboardOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Measured only once and only with focus, when the layout has its final size.
		if (hasFocus&&mScreenHeight<=0) {//去掉导航栏的屏幕高度
			mMainContainer.getGlobalVisibleRect(tmp);
			mScreenHeight = tmp.bottom;
		}
	}
	private void showSoftInput(View editText) {
		editText.requestFocus();
		InputMethodManager imm =
				(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0);
	}
	private void hideSoftInput(View editText) {
		InputMethodManager imm =
				(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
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
	 * Infers the soft keyboard from the gap below the input bar, adding the panel height when the
	 * panel is open; for example with mScreenHeight 1920 and input bottom 1100 the gap is 820,
	 * which means open with the panel hidden, but closed with a visible 700 px panel, since 820 is
	 * below 880.
	 */
	private boolean isKeyboardVisible() {
		return (((getDistanceFromInputToBottom() > DISTANCE_SLOP) &&
				!isBqmmKeyboardVisible()) ||
				((getDistanceFromInputToBottom() > (bqmmKeyboard.getHeight() + DISTANCE_SLOP)) &&
						isBqmmKeyboardVisible()));
	}

	private int getDistanceFromInputToBottom() {
		return mScreenHeight - getInputBottom();
	}
	
	private int getInputBottom() {
		inputbox.getGlobalVisibleRect(tmp);
		return tmp.bottom;
	}
	
	@Override
	protected void onDestroy() {
		// The emoji SDK is released before the activity is torn down.
		bqmmsdk.destroy();
		super.onDestroy();
	}
	private void initMessageInputToolBox() {
	    
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes whichever keyboard is open and consumes the key; only a second press
		// leaves the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && (isBqmmKeyboardVisible() || isKeyboardVisible())) {
		    closebroad();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	  /**
	   * Touch listener that unchecks the emoji toggle and closes any open keyboard, returning
	   * false so the touched view still handles the event.
	   */
	  private View.OnTouchListener getOnTouchListener() {
	        return new View.OnTouchListener() {
	            @SuppressLint("ClickableViewAccessibility")
                @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                bqmmKeyboardOpen.setChecked(false);
	                closebroad();
	                return false;
	            }
	        };
	    }
	  /**
	   * Closes the emoji panel if it is open, otherwise the soft keyboard if it is open.
	   */
	  private void closebroad(){
          if (isBqmmKeyboardVisible()) {
              hideBqmmKeyboard();
          } else if (isKeyboardVisible()) {
              hideSoftInput(bqmmEditView);
          }
	  }
	 /**
	  * Toggles the favourite for a logged-in user, or opens login otherwise. Removing sends the
	  * machine id, the token and user name when a user is present, and the news id; adding goes
	  * through NewsLogicNew. Replies update the button in launchData.
	  */
	 private void btnStoreClick(){
        if (UserLogicNew.isLogin(aty)) {
            // 用户登录信息
            UserEntity user = UserLogicNew.getLoginUserInfo(aty);
            if (mStoredFlag) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(Constant.KEY_UDID, CommonUtil.getMachineId(this));
                if(user!=null){
                    String token = user.getToken();
                    params.put("token", token);
                    /**取消收藏时上传鉴权信息*/
                    params.put(Constant.KEY_USERNAME,user.getUserName() );
                }
                params.put("detailId", mNewsEntity.getNewsId());
                userLogic.cancelUserStore(params);
            } else {
                mNewsLogic.commitStoreInfo(mNewsEntity, user);
            }

        } else {
            // 需要登录
            ActivityUtils.skipActivity(aty, LoginActivity.class);
        }

    }
	 
}

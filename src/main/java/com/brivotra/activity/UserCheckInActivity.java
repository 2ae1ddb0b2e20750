/*
 * Shows a daily check-in screen with the user's avatar, credit total, consecutive-day streak, a
 * seven-day row of per-day credit values and icons, and a paged list of credit detail records.
 * Every request goes through one UserLogicNew instance whose delegate is this activity. Answers
 * come back through launchData or launchDataError, which branch on the action token passed as
 * `external`. onResume fetches the credit info behind a loading dialog, and the result drives
 * intiCredit, which also decides whether the sign button may send a request. A successful sign-in
 * shows the new total, plays the notification sound and reloads both the list and the credit info,
 * while pageNo is shared between the list listener and launchData.
 */
package com.brivotra.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.activity.TabActivity;
import com.common.callback.IListLaunchNew;
import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.view.KJListViewExt;
import com.common.view.roundedimageview.SelectableRoundedImageView;
import com.brivotra.adapter.CreditDetailAdapter;
import com.brivotra.entity.CreditDetailEntity;
import com.brivotra.entity.CreditInfoEntity;
import com.neusoft.oyahui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.kymjs.aframe.ui.widget.KJListView;

public class UserCheckInActivity extends KJFragmentActivity implements IListLaunchNew{
	
	/**
	 * Log tag used by showMsg.
	 */
	private String TAG = UserCheckInActivity.class.getName(); 
	
	/**
	 * Created in initWidget and not cancelable; startProgressDialog shows it and
	 * stopProgressDialog dismisses it from the credit and sign-in callbacks.
	 */
	private Dialog progressDialog = null;
	
	private ImageView img_progress;
	
	/**
	 * Replaced on each startProgressDialog; stopProgressDialog checks it for null, so a stop
	 * before any start only dismisses the dialog.
	 */
	private AnimationDrawable animationDrawable;
	
	/**
	 * Assigned at the top of initWidget; getStatusBarHeight and the click handler dereference it,
	 * so they rely on initWidget having run first.
	 */
	private UserCheckInActivity self;
	
	/**返回*/
	@BindView(id = R.id.backBtn, click = true)
	private ImageButton backBtn;
	
    /**头像*/
	private SelectableRoundedImageView imageView_head;
	
	/**帮助说明*/
	@BindView(id = R.id.txt_help, click = true)
	private TextView txt_help;
	
	/**积分*/
	@BindView(id = R.id.score_text, click = false)
	private TextView score_text;
	
	/**签到按钮*/
	@BindView(id = R.id.signBtn, click = true)
	private Button signBtn;
	
	/**连续签到天数*/
	@BindView(id = R.id.txt_continue_sign, click = false)
	private TextView txt_continue_sign;
	
	/**连续签到第一天*/
	@BindView(id = R.id.txt_continue_sign_day1, click = false)
	private TextView txt_continue_sign_day1;
	/**连续签到第二天*/
	@BindView(id = R.id.txt_continue_sign_day2, click = false)
	private TextView txt_continue_sign_day2;
	/**连续签到第三天*/
	@BindView(id = R.id.txt_continue_sign_day3, click = false)
	private TextView txt_continue_sign_day3;
	/**连续签到第四天*/
	@BindView(id = R.id.txt_continue_sign_day4, click = false)
	private TextView txt_continue_sign_day4;
	/**连续签到第五天*/
	@BindView(id = R.id.txt_continue_sign_day5, click = false)
	private TextView txt_continue_sign_day5;
	/**连续签到第六天*/
	@BindView(id = R.id.txt_continue_sign_day6, click = false)
	private TextView txt_continue_sign_day6;
	/**连续签到第七天*/
	@BindView(id = R.id.txt_continue_sign_day7, click = false)
	private TextView txt_continue_sign_day7;
	
	/**连续签到第一天图片*/
	@BindView(id = R.id.image_day1, click = false)
	private ImageView image_day1;
	/**连续签到第二天图片*/
	@BindView(id = R.id.image_day2, click = false)
	private ImageView image_day2;
	/**连续签到第三天图片*/
	@BindView(id = R.id.image_day3, click = false)
	private ImageView image_day3;
	/**连续签到第四天图片*/
	@BindView(id = R.id.image_day4, click = false)
	private ImageView image_day4;
	/**连续签到第五天图片*/
	@BindView(id = R.id.image_day5, click = false)
	private ImageView image_day5;
	/**连续签到第六天图片*/
	@BindView(id = R.id.image_day6, click = false)
	private ImageView image_day6;
	/**连续签到第七天图片*/
	@BindView(id = R.id.image_day7, click = false)
	private ImageView image_day7;
	
	/**幸运抽奖*/
	@BindView(id = R.id.frameLayout_xylp, click = true)
	private FrameLayout frameLayout_xylp;
	
	/**签到记录*/
	@BindView(id = R.id.news_listview)
	private KJListViewExt mNewsListView;
	/**
	 * Wraps the same list object as mNewsList, so launchData changes that list in place and then
	 * calls notifyDataSetChanged instead of building a new adapter.
	 */
	private CreditDetailAdapter listAdapter;
	private List<CreditDetailEntity> mNewsList = null;
	
	/**标记签到  0:默认签到  1:已签到  */
	private int clickFlag = 0;
	
	/**compact 4.4*/
	@BindView(id = R.id.paddingView, click = false)
	private View paddingView;
	
	/**获取被签到信息*/
	private CreditInfoEntity mCreditInfoEntity;
	
	/**
	 * One instance serves the list, sign-in and credit-info requests; the callbacks tell the
	 * answers apart only by the action constant in `external`.
	 */
	private UserLogicNew mLogic;
	
	/**获取总的积分*/
	private String creditsValueSum = "0";
	
	/**
	 * Page index of the most recent list request: 0 for the first page, raised by onLoadMore and
	 * reset by onRefresh and initSendList. launchData reads it when the answer arrives and clears
	 * the list only when it is 0.
	 */
	private int pageNo = 0;
	
	/**显示用户图像*/
	private DisplayImageOptions options;
	
	@Override
	protected void setContent() {
		// On API 19 and above the status bar is made translucent; initStatusBar later gives
		// paddingView the status bar's height so the content starts below it.
		setContentView(R.layout.user_checkin_layout);
		if ( Build.VERSION.SDK_INT >= 19 ){
			setTranslucentStatus(true);
		}
	}

	/**
	 * Sets or clears only the FLAG_TRANSLUCENT_STATUS bit and leaves the other window flags as
	 * they are; the changed params take effect only once written back with setAttributes. This
	 * file calls it only with true.
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on)
	{
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on)
		{
			winParams.flags |= bits;
		}
		else
		{
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	  /* 初始化状态栏的高度
	     */
	    private void initStatusBar(){
	        // Called from initData. On API 19 and above paddingView becomes visible and its height
	        // is set from getStatusBarHeight; below 19 the view keeps its layout defaults.
	        int currentapiVersion = Build.VERSION.SDK_INT;
	        if( currentapiVersion >= 19) {
	            paddingView.setVisibility(View.VISIBLE);
	            ViewGroup.LayoutParams params = paddingView.getLayoutParams();
	            params.height = getStatusBarHeight();
	        }
	    }
	    public int getStatusBarHeight() {
	        int result = 0;
	        // Looks up the platform dimension named status_bar_height in the "android" package. An
	        // id of 0 means it was not found, so the method returns 0 and the padding collapses to
	        // nothing.
	        int resourceId = self.getResources().getIdentifier("status_bar_height", "dimen", "android");
	        if (resourceId > 0) {
	            result = getResources().getDimensionPixelSize(resourceId);
	        }
	        return result;
	    }
	@Override
	protected void initWidget() {
		super.initWidget();
		// self must be set before the delegate is registered below, because setDelegate receives
		// it.
		self = this;
		
		progressDialog = new Dialog(aty, R.style.LodingDialog); 
		progressDialog.setContentView(R.layout.loading_dialog);   
		// Not cancelable, so the back key cannot hide the dialog while a request is still waiting
		// for its callback.
		progressDialog.setCancelable(false);
		
		// startProgressDialog casts this view's background to AnimationDrawable, so the
		// loading_dialog layout must give it an animation-list background.
		img_progress = (ImageView)progressDialog.findViewById(R.id.img_progress);
		
		mLogic = new UserLogicNew ();
		mLogic.setDelegate(self);
		// Caches avatars in memory and on disk. RGB_565 stores 2 bytes per pixel instead of 4, and
		// resetViewBeforeLoading clears the old image while the new one loads.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.build();
		// These lookups assign the same ids the BindView annotations name; imageView_head has no
		// annotation, so this lookup is its only assignment.
		backBtn = (ImageButton) this.findViewById(R.id.backBtn);
		txt_help = (TextView) this.findViewById(R.id.txt_help);
		score_text = (TextView) this.findViewById(R.id.score_text);
		signBtn = (Button) this.findViewById(R.id.signBtn);
		imageView_head = (SelectableRoundedImageView) this.findViewById(R.id.imageView_head);
		mNewsListView = (KJListViewExt) this.findViewById(R.id.news_listview);
		mNewsList = new ArrayList<CreditDetailEntity>();
		listAdapter = new CreditDetailAdapter(aty, mNewsList);
		
		// Pull-refresh and load-more both start enabled; launchData later turns load-more off or
		// on from the size of each returned page.
		mNewsListView.setKJListViewListener(new NewsLoadDataListener());
		mNewsListView.setPullRefreshEnable(true);
		mNewsListView.setPullLoadEnable(true);
		mNewsListView.setAdapter(listAdapter);
		
		// Only the first page of the list is requested here; the credit info is fetched in
		// onResume, which runs after this.
		initSendList();
	}
	
    /**
     * 初始化获取签到信息接口
     *
     */
    private void initSendList () {
    	// Does nothing when no user is logged in. Otherwise it resets pageNo to 0 so that
    	// launchData replaces the list instead of appending to it.
    	UserEntity user = UserLogicNew.getLoginUserInfo(aty);
		if(user != null) {
			pageNo = 0;
			Map<String, String> params = new HashMap<String, String>();
			params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
			params.put("pageNo", String.valueOf(pageNo));
			params.put("token", user.getToken());
			params.put("phone_number", user.getTelephone());
			mLogic.getCreditsDetail(params);
		}
    }

	/**
	 * 获取用户积分信息
	 */
	private void initUserCredit() {
		// The dialog is shown only when a request is sent. It is dismissed only by the
		// GET_USER_CREDIT result or error callbacks.
		UserEntity user = UserLogicNew.getLoginUserInfo(aty);
		// The request is only sent for a logged-in user, so the dialog is never left open without
		// a pending callback.
		if(user != null) {
			startProgressDialog();
			Map<String, String> params = new HashMap<String, String>();
			params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
			params.put("token", user.getToken());
			params.put("phone_number", user.getTelephone());
			mLogic.doGetUserInfoForCredit(params);
		}
	}

	/**
	 * 显示呈数据
	 */
	private void initShow() {
		// Shows the total returned by the sign-in call; intiCredit overwrites it with the source
		// value once the refreshed credit info arrives.
		score_text.setText(creditsValueSum);
	}
	
	@Override
	protected void initData() {
		super.initData();
		initStatusBar();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first, so the check-in flag and total are fetched
		// again whenever the screen comes back, each time behind the loading dialog.
		initUserCredit();
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		/**返回*/
		case R.id.backBtn:
			onBackPressed();
			break;
		/**签到*/
		case R.id.signBtn:
			{
				// A tap sends a sign-in only when a user is logged in, the credit info has loaded,
				// the server flag is "0" and clickFlag is 0; in every other case it does nothing
				// and shows no message.
				boolean in = UserLogicNew.isLogin(self);
				if (in) {
					UserEntity userEntity = UserLogicNew.getLoginUserInfo(self);
					if (mCreditInfoEntity != null && userEntity != null) {
						//签到标记 1:已签到  0:未签到
						String mCheckinFlag = mCreditInfoEntity.getCheckinFlag();
						// Both values come from the same credit info through intiCredit, so before
						// the first credit answer mCreditInfoEntity is null and taps are ignored.
						if("0".equals(mCheckinFlag) && clickFlag == 0){
							startProgressDialog();
							Map<String, String> params = new HashMap<String, String>();
							params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
							params.put("token", userEntity.getToken());
							params.put("phone_number", userEntity.getTelephone());
							mLogic.doSignIn(params);
						}
					}
				} 
			}
			break;
			/**幸运抽奖*/
		case R.id.frameLayout_xylp:
			{
				// Opens the tab screen, sends the ACTION_GOTO_CHOUJIANG broadcast after starting
				// it, and then closes this screen.
				Intent tabIntent = new Intent(this,TabActivity.class);
				startActivity(tabIntent);
				Intent broadCast = new Intent(Constant.ACTION_GOTO_CHOUJIANG);
				sendBroadcast(broadCast);
				finish();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Copies mCreditInfoEntity into the views. Each text field is written only when non-empty, so
	 * an empty value leaves the previous text in place. A null or empty avatar falls back to the
	 * anonymous drawable, otherwise ImageLoader loads it with the shared options; in all three
	 * cases the image is drawn as an oval.
	 */
	private void intiCredit () {
		if (mCreditInfoEntity != null) {
			//1.显示头像
			if (mCreditInfoEntity.getAvatar() == null) {
				imageView_head.setImageResource(R.drawable.anonymous_user);
				imageView_head.setOval(true);
			} else {
				if (!mCreditInfoEntity.getAvatar().isEmpty()) {
					ImageLoader.getInstance().displayImage(mCreditInfoEntity.getAvatar(), imageView_head, options);
					imageView_head.setOval(true);
				} else {
					imageView_head.setImageResource(R.drawable.anonymous_user);
					imageView_head.setOval(true);
				}
			}
			//2.用户积分
			if (!TextUtils.isEmpty(mCreditInfoEntity.getSource())) {
				score_text.setText(mCreditInfoEntity.getSource());
			}
			//3.用户签到按钮，默认显示签到
			if (!TextUtils.isEmpty(mCreditInfoEntity.getCheckinFlag())) {
				String checkinFlag = mCreditInfoEntity.getCheckinFlag();
				// "1" grays the button and sets clickFlag to 1, which blocks the sign-in branch in
				// widgetClick; "0" re-enables it; any other value leaves the button as it was.
				if ("1".equals(checkinFlag)) {
					signBtn.setText(R.string.sign_off_hint);
					clickFlag = 1;
					signBtn.setBackgroundResource(R.drawable.bt_check_bg_gray);
				}else if ("0".equals(checkinFlag)) {
					signBtn.setText(R.string.sign_on_hint);
					clickFlag = 0;
					signBtn.setBackgroundResource(R.drawable.bt_check_bg);
				}
			}
			//4.连续签到天数
			if (!TextUtils.isEmpty(mCreditInfoEntity.getContinueSignDays())) {
				String dd = mCreditInfoEntity.getContinueSignDays();
				// The streak count is passed as the format argument of the string resource.
				String s_text = getString(R.string.check_in_code_ylxqd_hint2,dd);
				txt_continue_sign.setText(s_text);
			}
			//5.每天连续签到赠送的积分
			if (!TextUtils.isEmpty(mCreditInfoEntity.getCreditsValueDays1())) {
				txt_continue_sign_day1.setText(mCreditInfoEntity.getCreditsValueDays1());
			}
			if (!TextUtils.isEmpty(mCreditInfoEntity.getCreditsValueDays2())) {
				txt_continue_sign_day2.setText(mCreditInfoEntity.getCreditsValueDays2());
			}
			if (!TextUtils.isEmpty(mCreditInfoEntity.getCreditsValueDays3())) {
				txt_continue_sign_day3.setText(mCreditInfoEntity.getCreditsValueDays3());
			}
			if (!TextUtils.isEmpty(mCreditInfoEntity.getCreditsValueDays4())) {
				txt_continue_sign_day4.setText(mCreditInfoEntity.getCreditsValueDays4());
			}
			if (!TextUtils.isEmpty(mCreditInfoEntity.getCreditsValueDays5())) {
				txt_continue_sign_day5.setText(mCreditInfoEntity.getCreditsValueDays5());
			}
			if (!TextUtils.isEmpty(mCreditInfoEntity.getCreditsValueDays6())) {
				txt_continue_sign_day6.setText(mCreditInfoEntity.getCreditsValueDays6());
			}
			if (!TextUtils.isEmpty(mCreditInfoEntity.getCreditsValueDays7())) {
				txt_continue_sign_day7.setText(mCreditInfoEntity.getCreditsValueDays7());
			}
			//6.根据积分位置与颜色设置每天的背景图
			if (!TextUtils.isEmpty(mCreditInfoEntity.getCreditsPosition())) {//1:第一个  2:第二个  3：第三个  4：第四个  5：第五个  6：第六个  7：第七个
				
				// The day at the given position gets an icon chosen by color code ("1", "2", "3"
				// map to the 10, 15 and 20 icons), days before it get the 10 icon and days after
				// it the 20 icon. For example, position "3" with color "2" gives days 1 and 2 the
				// 10 icon, day 3 the 15 icon and days 4 to 7 the 20 icon. An unknown color leaves
				// that day's icon unchanged, and a position outside "1" to "7" changes no icon.
				if ("1".equals(mCreditInfoEntity.getCreditsPosition())) {
					
					if("1".equals(mCreditInfoEntity.getCreditsColor())){//1:10分  2:15分  3:20分
						image_day1.setImageResource(R.drawable.icon_10bg_integral);
					}else if("2".equals(mCreditInfoEntity.getCreditsColor())){
						image_day1.setImageResource(R.drawable.icon_15bg_integral);
					}else if("3".equals(mCreditInfoEntity.getCreditsColor())){
						image_day1.setImageResource(R.drawable.icon_20bg_integral);
					}
					image_day2.setImageResource(R.drawable.icon_20bg_integral);
					image_day3.setImageResource(R.drawable.icon_20bg_integral);
					image_day4.setImageResource(R.drawable.icon_20bg_integral);
					image_day5.setImageResource(R.drawable.icon_20bg_integral);
					image_day6.setImageResource(R.drawable.icon_20bg_integral);
					image_day7.setImageResource(R.drawable.icon_20bg_integral);
					
				}else if ("2".equals(mCreditInfoEntity.getCreditsPosition())) {
					
					if("1".equals(mCreditInfoEntity.getCreditsColor())){//1:10分  2:15分  3:20分
						image_day2.setImageResource(R.drawable.icon_10bg_integral);
					}else if("2".equals(mCreditInfoEntity.getCreditsColor())){
						image_day2.setImageResource(R.drawable.icon_15bg_integral);
					}else if("3".equals(mCreditInfoEntity.getCreditsColor())){
						image_day2.setImageResource(R.drawable.icon_20bg_integral);
					}
					
					image_day1.setImageResource(R.drawable.icon_10bg_integral);
					image_day3.setImageResource(R.drawable.icon_20bg_integral);
					image_day4.setImageResource(R.drawable.icon_20bg_integral);
					image_day5.setImageResource(R.drawable.icon_20bg_integral);
					image_day6.setImageResource(R.drawable.icon_20bg_integral);
					image_day7.setImageResource(R.drawable.icon_20bg_integral);
					
				}else if ("3".equals(mCreditInfoEntity.getCreditsPosition())) {
					
					if("1".equals(mCreditInfoEntity.getCreditsColor())){//1:10分  2:15分  3:20分
						image_day3.setImageResource(R.drawable.icon_10bg_integral);
					}else if("2".equals(mCreditInfoEntity.getCreditsColor())){
						image_day3.setImageResource(R.drawable.icon_15bg_integral);
					}else if("3".equals(mCreditInfoEntity.getCreditsColor())){
						image_day3.setImageResource(R.drawable.icon_20bg_integral);
					}
					image_day1.setImageResource(R.drawable.icon_10bg_integral);
					image_day2.setImageResource(R.drawable.icon_10bg_integral);
					image_day4.setImageResource(R.drawable.icon_20bg_integral);
					image_day5.setImageResource(R.drawable.icon_20bg_integral);
					image_day6.setImageResource(R.drawable.icon_20bg_integral);
					image_day7.setImageResource(R.drawable.icon_20bg_integral);
					
				}else if ("4".equals(mCreditInfoEntity.getCreditsPosition())) {
					
					if("1".equals(mCreditInfoEntity.getCreditsColor())){//1:10分  2:15分  3:20分
						image_day4.setImageResource(R.drawable.icon_10bg_integral);
					}else if("2".equals(mCreditInfoEntity.getCreditsColor())){
						image_day4.setImageResource(R.drawable.icon_15bg_integral);
					}else if("3".equals(mCreditInfoEntity.getCreditsColor())){
						image_day4.setImageResource(R.drawable.icon_20bg_integral);
					}
					
					image_day1.setImageResource(R.drawable.icon_10bg_integral);
					image_day2.setImageResource(R.drawable.icon_10bg_integral);
					image_day3.setImageResource(R.drawable.icon_10bg_integral);
					image_day5.setImageResource(R.drawable.icon_20bg_integral);
					image_day6.setImageResource(R.drawable.icon_20bg_integral);
					image_day7.setImageResource(R.drawable.icon_20bg_integral);
					
				}else if ("5".equals(mCreditInfoEntity.getCreditsPosition())) {
					
					if("1".equals(mCreditInfoEntity.getCreditsColor())){//1:10分  2:15分  3:20分
						image_day5.setImageResource(R.drawable.icon_10bg_integral);
					}else if("2".equals(mCreditInfoEntity.getCreditsColor())){
						image_day5.setImageResource(R.drawable.icon_15bg_integral);
					}else if("3".equals(mCreditInfoEntity.getCreditsColor())){
						image_day5.setImageResource(R.drawable.icon_20bg_integral);
					}
					
					image_day1.setImageResource(R.drawable.icon_10bg_integral);
					image_day2.setImageResource(R.drawable.icon_10bg_integral);
					image_day3.setImageResource(R.drawable.icon_10bg_integral);
					image_day4.setImageResource(R.drawable.icon_10bg_integral);
					image_day6.setImageResource(R.drawable.icon_20bg_integral);
					image_day7.setImageResource(R.drawable.icon_20bg_integral);
					
				}else if ("6".equals(mCreditInfoEntity.getCreditsPosition())) {
					
					if("1".equals(mCreditInfoEntity.getCreditsColor())){//1:10分  2:15分  3:20分
						image_day6.setImageResource(R.drawable.icon_10bg_integral);
					}else if("2".equals(mCreditInfoEntity.getCreditsColor())){
						image_day6.setImageResource(R.drawable.icon_15bg_integral);
					}else if("3".equals(mCreditInfoEntity.getCreditsColor())){
						image_day6.setImageResource(R.drawable.icon_20bg_integral);
					}
					
					image_day1.setImageResource(R.drawable.icon_10bg_integral);
					image_day2.setImageResource(R.drawable.icon_10bg_integral);
					image_day3.setImageResource(R.drawable.icon_10bg_integral);
					image_day4.setImageResource(R.drawable.icon_10bg_integral);
					image_day5.setImageResource(R.drawable.icon_10bg_integral);
					image_day7.setImageResource(R.drawable.icon_20bg_integral);
					
				}else if ("7".equals(mCreditInfoEntity.getCreditsPosition())) {
					
					if("1".equals(mCreditInfoEntity.getCreditsColor())){//1:10分  2:15分  3:20分
						image_day7.setImageResource(R.drawable.icon_10bg_integral);
					}else if("2".equals(mCreditInfoEntity.getCreditsColor())){
						image_day7.setImageResource(R.drawable.icon_15bg_integral);
					}else if("3".equals(mCreditInfoEntity.getCreditsColor())){
						image_day7.setImageResource(R.drawable.icon_20bg_integral);
					}
					image_day1.setImageResource(R.drawable.icon_10bg_integral);
					image_day2.setImageResource(R.drawable.icon_10bg_integral);
					image_day3.setImageResource(R.drawable.icon_10bg_integral);
					image_day4.setImageResource(R.drawable.icon_10bg_integral);
					image_day5.setImageResource(R.drawable.icon_10bg_integral);
					image_day6.setImageResource(R.drawable.icon_10bg_integral);
					
				}
			}
			
		}
	}
	/**
	 * Left empty because this screen swaps no fragments.
	 */
	@Override
	protected void changeFragment(BaseFragment targetFragment) {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is sent to onBackPressed and consumed. Other keys return false, reporting them as
		// unhandled, and super.onKeyDown is not called for them.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return false;
	}
	
	/**
	 * 显示提示信息
	 * @param msg
	 */
	private void showMsg(String msg) {
		// Every message is both logged at warn level and shown as a long toast.
		Log.w(TAG, msg);
		Toast.makeText(aty, msg, Toast.LENGTH_LONG).show();
	}
	/**
	 * 开始progress动画
	 */
	private void startProgressDialog(){
		// The animation reference is kept so that stopProgressDialog can stop the same drawable it
		// started.
		progressDialog.show();
		if(img_progress!=null){
			// 开始动画
			animationDrawable = (AnimationDrawable) img_progress.getBackground();
			animationDrawable.start();
		}
	}
	
	/**
	 * 停止progress动画
	 */
	private void stopProgressDialog() {
		// Stops the animation only if it is running, then dismisses the dialog, which is also done
		// when no start came before.
		if(animationDrawable!=null && animationDrawable.isRunning()){
			animationDrawable.stop();
		}
		progressDialog.dismiss();
	}

	/**
	 * Both handlers send the same request as initSendList and differ only in the page number;
	 * neither sends anything without a logged-in user.
	 */
	private class NewsLoadDataListener implements KJListView.KJListViewListener {
		@Override
		public void onRefresh() {
			UserEntity user = UserLogicNew.getLoginUserInfo(aty);
			if(user != null) {
				// Resetting to 0 makes launchData clear the list before adding the fresh first
				// page.
				pageNo = 0;
				Map<String, String> params = new HashMap<String, String>();
				params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
				params.put("pageNo", String.valueOf(pageNo));
				params.put("token", user.getToken());
				params.put("phone_number", user.getTelephone());
				mLogic.getCreditsDetail(params);
			}
		}

		@Override
		public void onLoadMore() {
			UserEntity user = UserLogicNew.getLoginUserInfo(aty);
			if(user != null) {
				// The page number is raised before the request is sent, so the first load-more
				// asks for page 1. Refresh and initSendList reset it to 0, and the next
				// load-more starts again from page 1.
				pageNo = pageNo + 1;
				Map<String, String> params = new HashMap<String, String>();
				params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
				params.put("pageNo", String.valueOf(pageNo));
				params.put("token", user.getToken());
				params.put("phone_number", user.getTelephone());
				mLogic.getCreditsDetail(params);
			}
		}
	}
	
	/**
	 * 打开系统默认铃声
	 */
	private void playSystemSound(){
		// Plays the default notification sound once as feedback for a successful sign-in.
		final Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
		r.play();
	}
	/**
	 * 返回业务数据
	 */
	@Override
	public void launchData(Object result, Object external, Object record) {
		// The action tokens are compared by identity (==), so `external` must be the same constant
		// object that UserLogicNew passed with the request.
		if (external == UserLogicNew.USER_CREDIT_DETIAL_ACTION.LOADDATA){
			// Unchecked cast; the list action is expected to deliver a List of CreditDetailEntity.
			List<CreditDetailEntity> newsList = (List<CreditDetailEntity>)result;
			// A null or empty page leaves the current rows untouched; only the pull indicators are
			// stopped below.
			if (newsList != null && newsList.size() > 0){
				if(pageNo == 0){
					mNewsList.clear();
				}
				mNewsList.addAll(newsList);
				listAdapter.notifyDataSetChanged();
			}
			mNewsListView.stopPullRefresh();
			mNewsListView.stopLoadMore();
			// Fewer than 10 rows is taken as the last page and turns load-more off. For example, 7
			// rows disable it, while exactly 10 keep it on, and if the next page then comes back
			// empty, load-more is turned off at that point.
			if (newsList == null || newsList.size() < 10) {
				mNewsListView.setPullLoadEnable(false);
			} else {
				mNewsListView.setPullLoadEnable(true);
			}
		} else if(external == UserLogicNew.USER_SIGN_IN_ACTION.LOADDATA) {//签到
			// A non-null result counts as success and is cast to the new total. The dialog is
			// dismissed first, so the initUserCredit call at the end can show it again for the
			// refresh, which then returns flag "1" and grays the button.
			stopProgressDialog();
			if (result == null) {
				String msg = self.getResources().getString(R.string.sign_error_hint);
				showMsg(msg);
			} else {
				String msg = aty.getResources().getString(R.string.user_main_my_score_success_hint);
				showMsg(msg);
				//打开系统默认铃声
				playSystemSound();
				
				creditsValueSum = (String)result;
				//展示数据
				initShow();
				//初始化签到列表
				initSendList();
				//初始化签到
				initUserCredit();
			}
		} else if(external == UserLogicNew.USER_LOGIC_ACTION.GET_USER_CREDIT) {
			// A null result only shows a message and keeps any earlier mCreditInfoEntity, so the
			// button keeps its previous state.
			stopProgressDialog();
			if (result == null) {
				String msg = self.getResources().getString(R.string.sign_checkin_getdata_fail_hint);
				showMsg(msg);
			} else {
				mCreditInfoEntity = (CreditInfoEntity)result;
				intiCredit();
			}
		}
	}

	/**
	 * 返回业务错误数据
	 */
	@Override
	public void launchDataError(ErrorInfo error, Object external) {
		Log.d("debug.out", "进入失败进程");
		// Uses the same branching by action as launchData. Error code -2 picks the network-failure
		// string; any other code shows the error message, which String.valueOf turns into "null"
		// when it is missing.
		if (external == UserLogicNew.USER_CREDIT_DETIAL_ACTION.LOADDATA) {
			String msg;
			if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {
				msg = aty.getResources().getString(R.string.common_msg_network_fail);
			} else {
				msg = String.valueOf(error.getErrorMsg());
			}
			// Stops both indicators so that the list does not stay in its loading state after a
			// failed page.
			mNewsListView.stopPullRefresh();
			mNewsListView.stopLoadMore();
			showMsg(msg);
		} else if (external == UserLogicNew.USER_SIGN_IN_ACTION.LOADDATA){
			// The button state is left unchanged, so the user can tap sign again after a failure.
			stopProgressDialog();
			String msg;
			if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {
				msg = aty.getResources().getString(R.string.common_msg_network_fail);
			} else {
				msg = String.valueOf(error.getErrorMsg());
			}
			showMsg(msg);
		} else if (external == UserLogicNew.USER_LOGIC_ACTION.GET_USER_CREDIT) {
			// The loading dialog shown by initUserCredit is dismissed here on failure, just as in
			// the success branch.
			stopProgressDialog();
			String msg;
			if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {
				msg = aty.getResources().getString(R.string.common_msg_network_fail);
			} else {
				msg = String.valueOf(error.getErrorMsg());
			}
			showMsg(msg);
		}
	}
}

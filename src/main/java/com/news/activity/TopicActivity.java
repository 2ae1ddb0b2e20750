/*
 * Shows a topic page: a list of news items under a header with the topic image and description,
 * loaded page by page through NewsLogicNew. Results come back through the IListLaunchNew callbacks
 * launchData and launchDataError. initData builds the topic's NewsEntity either from a serialized
 * "ServiceEntity" extra or from separate bundle fields, then requests the first page with record
 * "0". mCurrentRecord is the state these paths share: refresh and retry set "0", load-more sets
 * "1", and launchData reads it to decide whether to clear the list and rebuild the header. The
 * share board builds a link from the topic's newsId and columnId, and shareBoardlistener picks the
 * content for each platform.
 */
package com.news.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.activity.ImagePagerActivity;
import com.common.activity.LiveActivity;
import com.common.activity.TabActivity;
import com.common.callback.IListLaunchNew;
import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.utils.NetworkUtils;
import com.common.utils.SettingsState;
import com.common.view.KJListViewExt;
import com.exercise.activity.WebViewDetailActivity;
import com.neusoft.oyahui.R;
import com.neusoft.sdk.NeuService;
import com.news.adapter.NewsListAdapter;
import com.news.dto.NewsDto;
import com.news.entity.NewsEntity;
import com.news.entity.TopicEntity;
import com.news.logic.NewsLogic;
import com.news.logic.NewsLogicNew;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.kymjs.aframe.ui.widget.KJListView;
import org.kymjs.aframe.ui.widget.KJListViewFooter;
import org.kymjs.aframe.ui.widget.KJListViewHeader;

/**
 * 专题页
 */
public class TopicActivity extends KJFragmentActivity implements IListLaunchNew {

	@BindView(id = R.id.topic_listview)
	private KJListViewExt topicListView;

	@BindView(id = R.id.loading_Layout)
	private RelativeLayout loadingLayout;

	@BindView(id = R.id.img)
	private ImageView img;
	
	@BindView(id = R.id.load_fail, click = true)
    private RelativeLayout loadFail;
	
	private AnimationDrawable animationDrawable;

	@BindView(id = R.id.topic_title)
	private TextView topicTitle;

	@BindView(id = R.id.topic_layout)
	private LinearLayout topicLayout;

	private View topicHeaderView;

	/**
	 * Backing list shared with topicAdapter; launchData changes it in place and then notifies the
	 * adapter, so the adapter only sees new data if this same instance is kept.
	 */
	private List<NewsEntity> newsList;

	private NewsListAdapter topicAdapter;

	private NewsLogic mLogic;

	private NewsLogicNew mServiceLogic;

	private GestureDetector mGesture;

	/**
	 * News item that opened this page; its newsId serves as the topic id, and it also feeds
	 * sharing, the comment screen and the like count.
	 */
	private NewsEntity mTopicEntity;

	/**
	 * Holds only the topic id after initData; the first page result fills in the name, picture
	 * URL, description and link that btnShareClick later reads.
	 */
	private TopicEntity mCurrentTopic;

	/**
	 * "0" marks a first-page or refresh request and "1" a load-more request; launchData clears
	 * newsList and rebuilds the header only for "" or "0".
	 */
	private String mCurrentRecord = "";

	private Dialog progressDialog = null;

	private UserLogicNew userLogic = null;

	private BroadcastReceiver mLoginReceiver;

	/**
	 * Set to true when no serialized entity arrived with the intent, so onBackPressed opens
	 * TabActivity before finishing.
	 */
	private Boolean mTuisongFlag = false;

	private DisplayImageOptions options;

	@BindView(id = R.id.btn_return, click = true)
	private ImageView mBtnReturn;

	@BindView(id = R.id.btn_more_layout)
	private RelativeLayout mBtnMore;

	// 分享
	@BindView(id = R.id.layout_btn_share, click = true)
	private LinearLayout mBtnShare;

	@BindView(id = R.id.layout_btn_comment, click = true)
	private LinearLayout mBtnComment;

	// 收藏
	@BindView(id = R.id.layout_btn_store, click = true)
	private LinearLayout mBtnStore;

	@BindView(id = R.id.comment_count, click = true)
	private TextView commentCount;

	private ToastShow toast;

	@Override
	protected void setContent() {
		// userLogic is created here with this activity as its delegate, before initData runs,
		// because the share reward request in shareListener goes through it.
		setContentView(R.layout.topic_main_layout);
		userLogic = new UserLogicNew();
		userLogic.setDelegate(this);
		
	}

	@Override
	protected void initData() {
		super.initData();
		// The loading animation runs until the first result or error arrives; both callbacks stop
		// it only while loadingLayout is still visible.
		animationDrawable = (AnimationDrawable) img.getBackground();
		animationDrawable.start();
		
		mTopicEntity = (NewsEntity) getIntent().getSerializableExtra("ServiceEntity");

		// Fallback path when there is no serialized entity: fields are copied one by one from the
		// extras, and with no extras at all the entity stays empty and its newsId is null.
		if (mTopicEntity == null) {
			mTopicEntity = new NewsEntity();
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				mTopicEntity.setNewsId(bundle.getString("newsId"));
				mTopicEntity.setColumnId(bundle.getString("columnId"));
				mTopicEntity.setNewsTitle(bundle.getString("newsTitle"));
				mTopicEntity.setNewsDescription(bundle.getString("newsDescription"));
				List<String> urls = new ArrayList<String>();
				// The picture list always gets exactly one entry, which is null when the
				// "newsPicUrl" key is absent, because Bundle.getString returns null for missing
				// keys.
				urls.add(bundle.getString("newsPicUrl"));
				mTopicEntity.setNewsPicUrl(urls);
				mTopicEntity.setNewsUrl(bundle.getString("newsUrl"));
				mTopicEntity.setCanComment(bundle.getString("canComment"));
				mTopicEntity.setNewsType(bundle.getInt("newsType"));
				mTopicEntity.setZanNum(bundle.getInt("zanNum"));

			}
			// Set whether or not extras were present, so any launch without a serialized entity
			// returns through TabActivity.
			mTuisongFlag = true;
		}

		toast = new ToastShow(this);
		// Images are cached in memory and on disk, and RGB_565 stores 2 bytes per pixel instead of
		// the 4 used by ARGB_8888, which halves bitmap memory.
		options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .resetViewBeforeLoading(true)//设置图片在下载前是否重置，复位
        .build(); //完成配置

		mLogic = new NewsLogic(aty);
		mGesture = new GestureDetector(this, new GestureListener());
		mServiceLogic = new NewsLogicNew(this);
		mServiceLogic.setDelegate(this);

		newsList = new ArrayList<>();
		// 头部自定义的View
		initHeaderView();
		// The header is added before setAdapter and is not selectable; item clicks subtract 2 from
		// the position to reach the matching newsList index.
		topicListView.addHeaderView(topicHeaderView, null, false);
		topicListView.setOnItemClickListener(new TopicListItemClickListener());
		topicListView.setKJListViewListener(new TopicLoadDataListener());
		topicListView.setPullRefreshEnable(true);
		topicListView.setPullLoadEnable(true);

		topicAdapter = new NewsListAdapter(aty, newsList);
		topicListView.setAdapter(topicAdapter);

		// The like count is shown only when positive: zanNum 0 hides the view, and zanNum 15 shows
		// "15".
		if(mTopicEntity.getZanNum() > 0){
			commentCount.setVisibility(View.VISIBLE);
			commentCount.setText(String.valueOf(mTopicEntity.getZanNum()));
		}else{
			commentCount.setVisibility(View.GONE);
		}
		topicTitle.setText("专题新闻");

		mCurrentTopic = new TopicEntity();
		mCurrentTopic.setTopicId(mTopicEntity.getNewsId());
		
		UserEntity user = UserLogicNew.getLoginUserInfo(aty);
		mCurrentRecord = "0";
		// First request for page "0"; its result reaches launchData with StatusTopic, or reaches
		// launchDataError on failure.
		mServiceLogic.getTopicInfo(mCurrentTopic.getTopicId(), "0",user);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinds the rows when the page comes back to the front; the null check covers the case
		// where the adapter has not been built yet.
		if (topicAdapter != null){
			topicAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化头部视图，图片按16:9设置高度
	 */
	private void initHeaderView() {
		topicHeaderView = LayoutInflater.from(aty).inflate(R.layout.topic_header_layout, null);
		
		ImageView topicImage = (ImageView)topicHeaderView.findViewById(R.id.topic_image);
		// Height follows a 16:9 ratio with integer math; for example, a 1080 px wide screen gives
		// 1080*9/16 = 607 (607.5 truncated).
		int height =CommonUtil.getScreenWidth(aty)*9/16;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height);
		topicImage.setLayoutParams(params);
	}

	/**
	 * The description is always set, but the image load is skipped when the "load images only on
	 * Wi-Fi" switch is on, the device is on a mobile network, and the URL is not in the disk cache
	 * yet.
	 */
	private void setHeaderView(String url,String desc){
		TextView topicDesc = (TextView)topicHeaderView.findViewById(R.id.topic_desc);
		topicDesc.setText(desc);


		boolean wifiSwitch = SettingsState.getStateByKeyDefault(aty,"wifioadimage",false);
		// 判断是否是wifi下加载图片
		if(wifiSwitch){
			boolean mobile = NetworkUtils.isMobileType(aty);
			if(mobile){
				// The disk cache is looked up by the image URL; a file that already exists there
				// is shown even on mobile data.
				File file = ImageLoader.getInstance().getDiskCache().get(url);
				if(!file.exists()){
					return;
				}
			}
		}



		ImageView topicImage = (ImageView)topicHeaderView.findViewById(R.id.topic_image);
		ImageLoader.getInstance().displayImage(url,topicImage,options);
	}

	@Override
	protected void changeFragment(BaseFragment targetFragment) {
		
	}

	// 获取专题信息
	@Override
	public void launchData(Object dataList, Object external,
			Object serverRecord) {
		// The delegate can report other load types, so only StatusTopic results are handled,
		// matched by identity against the enum constant.
		if (external == NewsLogicNew.NewsLoadStatus.StatusTopic) {
			// Hides the loading overlay only on the first arrival; later pages skip this because
			// the layout is already GONE.
			if(loadingLayout.getVisibility()!=View.GONE){
				animationDrawable.stop();
				loadingLayout.setVisibility(View.GONE);
				loadFail.setVisibility(View.GONE);
			}
			NewsDto data = (NewsDto) dataList;
			// 刷新列表
			if (StringUtils.equals(mCurrentRecord, "") || StringUtils.equals(mCurrentRecord, "0")) {
				newsList.clear();
				String url = data.getTopicPicUrl();
				String desc = data.getTopicDesc();
				mCurrentTopic.setTopicPicUrl(url);
				mCurrentTopic.setTopicDesc(desc);
				mCurrentTopic.setTopicName(data.getTopicTitle());
				mCurrentTopic.setTopicUrl(data.getTopicUrl());
				setHeaderView(url,desc);
			}
			List<NewsEntity> list = data.getNews();
			if (list != null && list.size() > 0) {
				newsList.addAll(list);
			}
			topicAdapter.notifyDataSetChanged();
			
			// Pages hold 20 items, so a short or empty page is treated as the last one: 12 items
			// turns load-more off, while exactly 20 keeps it on.
			if(list == null || list.size()<20){
				topicListView.setPullLoadEnable(false);
			}else{
				topicListView.setPullLoadEnable(true);
			}
			// Both stop calls run every time, so whichever of refresh or load-more started the
			// request is ended.
			topicListView.stopPullRefresh();
			topicListView.stopLoadMore();
		}
	}

	@Override
	public void launchDataError(ErrorInfo error, Object external) {
		// The failure layout appears only if the first load fails; errors on later pages keep the
		// existing rows and only show the toast.
		if (external == NewsLogicNew.NewsLoadStatus.StatusTopic) {
			if (loadingLayout.getVisibility() != View.GONE){
				animationDrawable.stop();
				loadingLayout.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
			}
			topicListView.stopPullRefresh();
			topicListView.stopLoadMore();
			toast.toastShow(error.getErrorMsg());
		}
		
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		int btnId = v.getId();
		switch (btnId) {
			case R.id.btn_return:
				// 返回
				onBackPressed();
				break;
			case R.id.layout_btn_share:
				// 调用分享功能
				btnShareClick();
				break;
			case R.id.layout_btn_comment:
				// 进入评论
				btnCommentClick();
				break;
			// Retry after a failed first load: restarts the animation, shows the loading overlay
			// and asks again for page "0".
			case R.id.load_fail:
				animationDrawable.start();
				loadingLayout.setVisibility(View.VISIBLE);
				loadFail.setVisibility(View.GONE);
				if (mCurrentTopic != null) {
					mCurrentRecord = "0";
					UserEntity user = UserLogicNew.getLoginUserInfo(aty);
					mServiceLogic.getTopicInfo(mCurrentTopic.getTopicId(), "0",user);
				}
				break;
			default:
				break;
		}
	}

	// 分享结果回调
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {

		}
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.e("李四 修改  分享获取金币奖励","开始分享");
			String token = "";
			if (UserLogicNew.isLogin(aty)) {
				token = UserLogicNew.getLoginUserInfo(aty).getToken();
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("oyh_token",token);

			userLogic.shareGetCharge(params, TopicActivity.this);

			Toast.makeText(TopicActivity.this, "分享成功", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(TopicActivity.this, "分享失败 " + t.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(TopicActivity.this, "分享取消", Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Runs once the user picks a platform on the share board. Sina gets the title and link as
	 * text, plus the first picture if there is one. QQ and Qzone get a web card whose description
	 * falls back to the content when the description is empty. WeChat and Moments get the same
	 * card plus a thumbnail. Any other platform shares nothing.
	 */
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			String shareUrl = "https://app.news.example/index.php/?m=app&c=content&a=show&newsId="
					+ mTopicEntity.getNewsId() + "&columnId="
					+ mTopicEntity.getColumnId() + "&share";
			if(share_media == SHARE_MEDIA.SINA){
				if(mTopicEntity.getNewsPicUrl() != null && mTopicEntity.getNewsPicUrl().size() > 0){
					UMImage image = new UMImage(TopicActivity.this,mTopicEntity.getNewsPicUrl().get(0));
					new ShareAction(TopicActivity.this).setPlatform(SHARE_MEDIA.SINA)
							.withText(mTopicEntity.getNewsTitle() + shareUrl)
							.withMedia(image)
							.setCallback(shareListener)
							.share();
				}else{
					new ShareAction(TopicActivity.this).setPlatform(SHARE_MEDIA.SINA)
							.withText(mTopicEntity.getNewsTitle() + shareUrl)
							.setCallback(shareListener)
							.share();
				}
			}else if(share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE){
				UMWeb web = new UMWeb(shareUrl);
				web.setTitle(mTopicEntity.getNewsTitle());//标题
				if(StringUtils.isEmpty(mTopicEntity.getNewsDescription())){
					web.setDescription(mTopicEntity.getContent());
				}else{
					web.setDescription(mTopicEntity.getNewsDescription());
				}

				new ShareAction(TopicActivity.this).setPlatform(share_media)
						.withMedia(web)
						.setCallback(shareListener)
						.share();
			}else if(share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE){

				UMWeb web = new UMWeb(shareUrl);
				web.setTitle(mTopicEntity.getNewsTitle());//标题
				if(mTopicEntity.getNewsPicUrl() != null && mTopicEntity.getNewsPicUrl().size() > 0) {
					UMImage image = new UMImage(TopicActivity.this, mTopicEntity.getNewsPicUrl().get(0));
					web.setThumb(image);  //缩略图
				}
				if(StringUtils.isEmpty(mTopicEntity.getNewsDescription())){
					web.setDescription(mTopicEntity.getContent());
				}else{
					web.setDescription(mTopicEntity.getNewsDescription());
				}

				new ShareAction(TopicActivity.this).setPlatform(share_media)
						.withMedia(web)
						.setCallback(shareListener)
						.share();
			}
		}
	};

	// 按钮分享
	private void btnShareClick() {
		// Opens the share board with five platforms; picking one is handed to shareBoardlistener,
		// which builds and sends its own ShareAction.
		UMWeb web = new UMWeb("https://app.news.example/index.php/?m=app&c=content&a=show&newsId="
				+ mTopicEntity.getNewsId()
				+ "&columnId=" + mTopicEntity.getColumnId() + "&share");
		web.setTitle(mCurrentTopic.getTopicName());//标题
		if(StringUtils.isEmpty(mCurrentTopic.getTopicDesc())){
			// A single space is used as the description when the topic has none.
			web.setDescription(" ");
		}else{
			web.setDescription(mCurrentTopic.getTopicDesc());
		}

		new ShareAction(this)
				.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
						SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE)
				.withMedia(web)
				.setCallback(shareListener)
				.setShareboardclickCallback(shareBoardlistener)
				.open();
	}

	/**
	 * Passes mTopicEntity under the same "ServiceEntity" key that initData reads, so the comment
	 * screen gets the full entity.
	 */
	private void btnCommentClick() {
		Intent intent = new Intent(this, NewsCommentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("ServiceEntity", mTopicEntity);
		intent.putExtras(bundle);
		startActivity(intent);
		aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * After a login-success broadcast, the store info for this topic is committed again with the
	 * newly logged-in user.
	 */
	@Override
	public void registerBroadcast() {
		super.registerBroadcast();
		IntentFilter filter = new IntentFilter(Constant.ACTION_LOGIN_SUCCESS);
		mLoginReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent i) {
				UserEntity user = UserLogicNew.getLoginUserInfo(aty);
				mServiceLogic.commitStoreInfo(mTopicEntity, user);
			}
		};
		registerReceiver(mLoginReceiver, filter);
	}

	@Override
	public void unRegisterBroadcast() {
		// Unregisters only when registerBroadcast has created the receiver.
		if (mLoginReceiver != null){
			this.unregisterReceiver(mLoginReceiver);
		}
		super.unRegisterBroadcast();
	}

	/**
	 * Pull-to-refresh asks for record "0" and load-more asks for record "1"; both first set
	 * mCurrentRecord so that launchData knows which kind of result arrives.
	 */
	private class TopicLoadDataListener implements KJListView.KJListViewListener {

		@Override
		public void onRefresh() {
			Log.e("test", "onRefresh");
			if (mCurrentTopic == null) {
				return;
			}
			mCurrentRecord = "0";
			UserEntity user = UserLogicNew.getLoginUserInfo(aty);
			mServiceLogic.getTopicInfo(mCurrentTopic.getTopicId(), "0",user);
		}

		@Override
		public void onLoadMore() {
			Log.e("test", "onLoadMore");
			if (mCurrentTopic == null) {
				return;
			}
			mCurrentRecord = "1";
			UserEntity user = UserLogicNew.getLoginUserInfo(aty);
			mServiceLogic.getTopicInfo(mCurrentTopic.getTopicId(), "1",user);
		}

	}

	private class TopicListItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			if (view instanceof KJListViewHeader
					|| view instanceof KJListViewFooter) {
				return;
			}
			// The adjusted index is position minus 2; for example, position 2 maps to
			// newsList.get(0), and any index past the end of the list is ignored.
			if (newsList.size() <= 0 || position-2 >= newsList.size()) {
				return;
			}
			NewsEntity entity = newsList.get(position - 2);
			Intent intent = new Intent(aty, NewsDetailActivity.class);

			String contentType = entity.getContentType();
			// The target screen follows contentType: "1" topic, "2" image gallery, "3" live, "4"
			// Weibo post, "5" web link (which also gets "url" and an empty "title"), and anything
			// else goes to the article/video detail screen.
			if ("1".equals(contentType)) {
				//专题
				intent = new Intent(aty, TopicActivity.class);
			} else if ("2".equals(contentType)) {
				//组图
				intent = new Intent(aty, ImagePagerActivity.class);
			} else if ("3".equals(contentType)) {
				//直播
				intent = new Intent(aty, LiveActivity.class);
			} else if ("4".equals(contentType)) {
				//微博
				intent = new Intent(aty, WeiboDetailActivity.class);
			} else if ("5".equals(contentType)) {
				//链接
				intent = new Intent(aty, WebViewDetailActivity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putString("url", entity.getNewsUrl());
				bundle2.putString("title", "");
				intent.putExtras(bundle2);
			} else {
				//文章和视频
				intent = new Intent(aty, NewsDetailActivity.class);
			}

			// Every target screen receives the clicked entity under "ServiceEntity", including a
			// nested TopicActivity, which then skips the bundle-field fallback.
			Bundle bundle = new Bundle();
			bundle.putSerializable("ServiceEntity", entity);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			// 记录本地
			if (NetworkUtils.isNetworkAvailable(aty)) {
				mLogic.saveReadRecord(entity);
				Map<String, Object> attributes = new HashMap<String, Object>();
				if (UserLogicNew.isLogin(aty)) {
					attributes.put("USER_ID", UserLogicNew.getLoginUserInfo(aty).getUserId());
					attributes.put("USER_NAME", UserLogicNew.getLoginUserInfo(aty).getUserName());
				} else {
					attributes.put("USER_ID", "");
					attributes.put("USER_NAME", "");
				}
				attributes.put("UDID", CommonUtil.getMachineId(aty));
				attributes.put("NEWS_ID", entity.getNewsId());
				attributes.put("NEWS_TITLE", entity.getNewsTitle());
				attributes.put("STORE_ID", entity.getStoreId());
				attributes.put("STORE_NAME", entity.getStoreName());

				NeuService.eventCustom("NEWS_BROWSE", attributes);
			}
		}

	}

	private void startProgressDialog() {
		progressDialog.show();
	}

	private void stopProgressDialog() {
		progressDialog.dismiss();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes through the gesture detector first; the normal dispatch still decides
		// whether the touch is consumed.
		mGesture.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	class GestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * 60 dp converted to pixels once, when the listener is created; for example, it is 180 px
		 * at 3x density.
		 */
		int min = CommonUtil.Dp2Px(aty, 60.0F);

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// A fling counts as horizontal when it travels more than min pixels, moves more
			// horizontally than vertically, and its horizontal speed exceeds 200 px/s; for
			// example, moving from x=500 to x=300 at 3x density is 200 > 180, which counts as a
			// left swipe.
			if (e1.getX() - e2.getX() > min
					&& Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY()- e2.getY()) 
					&& Math.abs(velocityX) > 200) {// 向左滑动
					overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			} else if (e2.getX() - e1.getX() > min 
					&& Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY()- e2.getY())
					&& Math.abs(velocityX) > 200) {// 向右滑动
				onBackPressed();
			}
			// Returning false leaves the touch for the normal view handling as well.
			return false;
		}

	}

	@Override
	public void onBackPressed() {
		// When the page was opened without a serialized entity, the tab screen is started before
		// this page finishes.
		if (mTuisongFlag) {
			ActivityUtils.skipActivity(this, TabActivity.class);
		}
		super.onBackPressed();
	}

	//自定义Toast
	class ToastShow{
		private Toast toast = null;
		private Context context;

		public ToastShow(Context context) {
			super();
			this.context = context;
		}

		public void toastShow(String text){
			if(toast == null){
				toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			}else{
				toast.setText(text);
			}
			toast.show();
		}
	}
}

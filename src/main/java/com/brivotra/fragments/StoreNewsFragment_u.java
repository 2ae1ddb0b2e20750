/*
 * Shows one store's news items as a paged pull-to-refresh list and lets a user with review rights
 * approve or reject an item. initWidget reads storeId and canPassNews from the arguments, builds
 * the list and asks UserLogicNew for page 0. Replies come back through launchData or
 * launchDataError, and the external argument tells a list load apart from a review. pageNo is
 * shared by the refresh, load-more, retry and review paths, and the callbacks read it to decide
 * whether to replace or append rows. A review request shows a modal spinner, which the callbacks
 * close, and a successful review reloads page 0. Tapping an item opens a detail screen chosen by
 * its content type.
 */
package com.brivotra.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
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
import com.common.view.sweetalert.SweetAlertDialog;
import com.exercise.activity.WebViewDetailActivity;
import com.brivotra.adapter.StoreNewsListAdapter;
import com.neusoft.oyahui.R;
import com.news.activity.NewsDetailActivity;
import com.news.activity.TopicActivity;
import com.news.activity.WeiboDetailActivity;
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
 * 
 * 在我的商店 资讯 界面显示
 * 相识圈
 */
public class StoreNewsFragment_u extends BaseFragment implements ViewSwitcher.ViewFactory,
      IListLaunchNew,StoreNewsListAdapter.AgreeCallback
{
   private static String TAG = StoreNewsFragment_u.class.getName();
   
   /**
    * The list has a header row, so adapter position p maps to mNewsList index p - 1 in both item
    * listeners.
    */
   @BindView(id = R.id.news_listview)
   private KJListViewExt mNewsListView;
   
   private String mCurrentRecord = "0";
   /**
    * Never reassigned after initWidget. It changes only through clear and addAll, each followed by
    * an adapter notification.
    */
   private List<NewsEntity> mNewsList = null;
   private StoreNewsListAdapter listAdapter;
   private LinearLayout linearLayout;
   private ColumnEntity mCurrentColumn;
   private int currentPosition = -1;
   private GestureDetector mAdDetector = null;
   
   private boolean mHasLoadedOnce = false;
   private boolean isVisibleToUser = false;// 是否当前页面显示标志（true显示；false不显示）
   
   @BindView(id = R.id.img)private ImageView img;// 加载动画
   @BindView(id = R.id.loading_Layout)private RelativeLayout loadingLayout;
   /**
    * click = true sends taps on the failure view to widgetClick, which retries the first page.
    */
   @BindView(id = R.id.load_fail,click = true)private RelativeLayout loadFail;
   /**
    * Background of img. It runs only while loadingLayout is visible, during the first load or a
    * retry.
    */
   private AnimationDrawable animationDrawable_list;
   
   private int mStartIndex = 500;
   
   /**
    * Zero-based page sent with each list request. Refresh, retry and a successful review set it to
    * 0, load-more adds 1, and a failed later page takes 1 away.
    */
   private int pageNo = 0;//资讯列表页码
   
   /**
    * Read from the arguments. When it is null, no list request is ever sent.
    */
   private String storeId;//当前商铺的Id
   
   private boolean isAdimin = false;//当前登录用户是否有审核权限(0：无；1：有)
   /**
    * Only "1" lets a long press open the review dialog. The value is also handed to the adapter.
    */
   private String canPassNews;//是否可以审核资讯(1:可以；0不可以)
   
   /**
    * Its delegate is this fragment, so every result arrives in launchData or launchDataError.
    */
   private UserLogicNew mLogic;// 逻辑接口类
   /**
    * Item chosen in agreeClick. The dialog buttons read this field when they are pressed, not when
    * the dialog opened.
    */
   private NewsEntity currentNewsEntity;
   
   /**
    * Non-cancelable modal. It is shown before each review request and dismissed in both review
    * callbacks.
    */
   private Dialog progressDialog = null;// 核对动画
   private ImageView img_progress;
   /**
    * Fetched from img_progress each time the dialog is shown, so stopProgressDialog stops only the
    * last one started.
    */
   private AnimationDrawable animationDrawable;
   private Activity aty;
   
   @Override
   protected View inflaterView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState)
   {
      View view = inflater.inflate(R.layout.news_page_layout, null);
      return view;
   }
   
   /**
    * 新建当前Fragment的实例
    * @param storeId		：商铺Id
    * @param canPassNews	：是否可以审核资讯
    * @return
    */
   public static StoreNewsFragment_u newInstance(String storeId,String canPassNews)
   {
      // The values go into the arguments bundle so they survive fragment recreation. initWidget
      // reads them back under the same keys.
      StoreNewsFragment_u fragment = new StoreNewsFragment_u();
      Bundle args = new Bundle();
      args.putString("storeId", storeId);
      args.putString("canPassNews", canPassNews);//是否可以审核资讯(1:可以；0不可以)
      fragment.setArguments(args);
      return fragment;
   }
   
   @Override
   protected void initWidget(View parentView) {
      super.initWidget(parentView);
      aty = getActivity();
      mLogic = new UserLogicNew();
      // The delegate must be set before the first getStoreNews call below, or that reply would
      // have nowhere to go.
      mLogic.setDelegate(this);
      // 加载动画初始化
      progressDialog = new Dialog(aty, R.style.LodingDialog);
      progressDialog.setContentView(R.layout.loading_dialog);
      progressDialog.setCancelable(false);
      img_progress = (ImageView) progressDialog.findViewById(R.id.img_progress);
      // 界面列表加载动画初始化
      animationDrawable_list = (AnimationDrawable) img.getBackground();
      // Needs the arguments that newInstance sets. A fragment built with the bare constructor has
      // none, and this line throws.
      storeId = getArguments().getString("storeId");
      canPassNews = getArguments().getString("canPassNews");
      // 初始化新闻列表
      mNewsList = new ArrayList<NewsEntity>();
      listAdapter = new StoreNewsListAdapter(aty,mNewsList,"1",canPassNews,"","1");
      // Review taps inside a row come back through agreeClick.
      listAdapter.setAgreeCallback(this);
      // Pull-down calls onRefresh and pull-up calls onLoadMore on this listener.
      mNewsListView.setKJListViewListener(new NewsLoadDataListener());
      mNewsListView.setPullRefreshEnable(true);
      mNewsListView.setPullLoadEnable(true);
      // 设置点击新闻列表中新闻点击事件
      mNewsListView
            .setOnItemClickListener(new DetailListItemClickListener());
      mNewsListView.setAdapter(listAdapter);
      mNewsListView.setOnItemLongClickListener(new ItemLongDeleteClickListener());
      // 记录当前登录是否有审核权限
      UserEntity user = UserLogicNew.getLoginUserInfo(aty);
      if(user != null){
         if("0".equals(user.getIsAdmin())){
            isAdimin = false;
         }else if("1".equals(user.getIsAdmin())){
            isAdimin = true;
         }
      }
      if(storeId != null){
         // The animation starts only while the loading overlay is still showing.
         if (loadingLayout.getVisibility() != View.GONE) {
            if (animationDrawable_list != null) {
               animationDrawable_list.start();
            }
         }
         Map<String, String> params = new HashMap<String, String>();
         params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
         params.put("storeId", storeId);
         params.put("pageNo", String.valueOf(pageNo));
         params.put("status", "0");
         mLogic.getStoreNews(params);
      }
      
   }
   
   @Override
   public void onResume() {
      super.onResume();
      // Redraws the rows on return, for example from a detail screen. The null check covers a
      // resume before initWidget has built the adapter.
      if (listAdapter != null) {
         listAdapter.notifyDataSetChanged();
      }
      
   }
   
   /**
    * 重新加载新闻列表，先清空列表和listview
    */
   private void beforeHandNewsList() {
      mNewsList.clear();
      // Tells the list the old data set is no longer valid, rather than only that it changed.
      listAdapter.notifyDataSetInvalidated();
   }
   
   @SuppressWarnings("unchecked")
   @Override
   public void launchData(Object result, Object external, Object server) {
      // The constants are compared by reference, so results of any other action are ignored here.
      if (external == UserLogicNew.USER_STORE_NEWS_ACTION.LOADDATA) {
      	//获得店铺中资讯的新闻列表
         if (result == null) {//网路异常，返回为空
            String msg = "";
            // Resources are read only while attached. When detached, msg stays empty and showMsg
            // shows nothing.
            if(isAdded()){
               msg = aty.getResources().getString(R.string.common_msg_network_fail);
            }
            showMsg(msg);
            mNewsListView.stopPullRefresh();
            mNewsListView.stopLoadMore();
            if (loadingLayout.getVisibility() != View.GONE) {
               if (animationDrawable_list != null) {
                  animationDrawable_list.stop();
               }
               loadingLayout.setVisibility(View.GONE);
               loadFail.setVisibility(View.VISIBLE);
            }
         } else{
            // On success the overlay and the failure view are both hidden, but only on the first
            // load or a retry.
            if (loadingLayout.getVisibility() != View.GONE) {
               if (animationDrawable_list != null) {
                  animationDrawable_list.stop();
               }
               loadingLayout.setVisibility(View.GONE);
               loadFail.setVisibility(View.GONE);
            }
            // The result for this action is assumed to be a List<NewsEntity>.
            List<NewsEntity> newsList = (List<NewsEntity>) result;
            // Page 0 replaces the list, so a refresh, retry or review drops old rows, even when
            // it comes back empty. Later pages append, e.g. page 0 with 10 items, then page 1
            // with 10 more, gives 20 rows; an empty later page leaves the list unchanged.
            if(pageNo == 0)
               mNewsList.clear();// 第一页时清空旧数据
            if (newsList != null && newsList.size() > 0) {
               mNewsList.addAll(newsList);
            }
            listAdapter.notifyDataSetChanged();
            mNewsListView.stopPullRefresh();
            mNewsListView.stopLoadMore();
         }
      } else if (external == UserLogicNew.USER_STORE_REVIEW_NEWS_ACTION.LOADDATA) {
      	//审核资讯的结果(成功，或服务器异常)
         stopProgressDialog();
         if (result == null) {
            String msg = "";
            if(isAdded()){
               msg = aty.getResources().getString(R.string.review_news_error_hint);
            }
            showMsg(msg);
         } else {
            String msg_success = "";
            if(isAdded()){
               msg_success = aty.getResources().getString(R.string.review_news_success_hint);
            }
            showMsg(msg_success);
            if(storeId != null){
               // Reset before the request, because launchData reads pageNo only when the reply
               // arrives.
               pageNo = 0;
               Map<String, String> params = new HashMap<String, String>();
               params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
               params.put("storeId", storeId);
               params.put("pageNo", String.valueOf(pageNo));
               params.put("status", "0");
               // After a review the list is fetched again from page 0, which replaces the
               // list.
               mLogic.getStoreNews(params);
            }
         }
         
      }
   }
   
   @Override
   public void launchDataError(ErrorInfo error, Object external) {
   	//获得店铺中资讯的新闻列表(异常处理)
      if (external == UserLogicNew.USER_STORE_NEWS_ACTION.LOADDATA) {
         // Both pull indicators stop whichever page failed.
         mNewsListView.stopPullRefresh();
         mNewsListView.stopLoadMore();
         // The full-screen failure view appears only for page 0. A failed later page keeps the
         // rows already shown, stops the footer and steps the page number back.
         if(pageNo == 0){
            if (animationDrawable_list != null) {
               animationDrawable_list.stop();
            }
            loadingLayout.setVisibility(View.GONE);
            loadFail.setVisibility(View.VISIBLE);
         } else {
            // For example, page 2 fails and pageNo goes back to 1, so the next load-more asks for
            // page 2 again.
            pageNo = pageNo - 1;
         }
      } else if (external == UserLogicNew.USER_STORE_REVIEW_NEWS_ACTION.LOADDATA) {
      	//审核资讯的结果(异常处理)
         stopProgressDialog();
         // Converts the code through its string form. A value that is not numeric makes parseInt
         // throw NumberFormatException.
         int code = Integer.parseInt(String.valueOf(error.getErrorCode()));
         String msg = "";
         // Code -2 shows the local review-failure text. Any other code shows the server's message.
         if (code == (-2)) {
            if(isAdded()){
               msg = getResources().getString(R.string.review_news_error_hint);
            }
         } else {
            msg = String.valueOf(error.getErrorMsg());
         }
         showMsg(msg);
      }
   }
   
   /**
    * Listview加载数据监听接口
    */
   private class NewsLoadDataListener implements KJListView.KJListViewListener{
      @Override
      public void onRefresh() {
         // Reset even when storeId is null, so a later load-more starts from page 1.
         pageNo = 0;
         if(storeId != null){
            Map<String, String> params = new HashMap<String, String>();
            params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
            params.put("storeId", storeId);
            params.put("pageNo", String.valueOf(pageNo));
            params.put("status", "0");
            mLogic.getStoreNews(params);
         }
      }
      
      @Override
      public void onLoadMore() {
         if(storeId != null){
            // Advanced before the request. launchDataError steps it back if this page fails.
            pageNo = pageNo+1;
            Map<String, String> params = new HashMap<String, String>();
            params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
            params.put("storeId", storeId);
            params.put("pageNo", String.valueOf(pageNo));
            params.put("status", "0");
            mLogic.getStoreNews(params);
         }
         
      }
   }
   
   private class DetailListItemClickListener implements AdapterView.OnItemClickListener {
      
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view,
            int position, long id) {
         // Skips the header and footer rows, quick double taps and an empty list. With 10 items,
         // position 10 maps to index 9 and is accepted, while position 11 fails the last check.
         if (!(view instanceof KJListViewHeader)
               && !(view instanceof KJListViewFooter)
               && !CommonUtil.isDoubleClick(aty)
               && mNewsList.size() > 0
               && position - 1 < mNewsList.size()) {
            
            NewsEntity entity = mNewsList.get(position - 1);
            Bundle detailBundle = null;// 详情需要的数据
            // 根据新闻标识，跳转不同的界面
            Intent intent = null;
            String contentType = entity.getContentType();
            // Content types "1" to "5" pick a dedicated screen. Any other value, including null,
            // opens NewsDetailActivity.
            if ("1".equals(contentType)) {// 专题
               intent = new Intent(aty, TopicActivity.class);
            } else if ("2".equals(contentType)) {// 相册
               intent = new Intent(aty, ImagePagerActivity.class);
               
            } else if ("3".equals(contentType)) {// 直播
               intent = new Intent(aty, LiveActivity.class);
            } else if ("4".equals(contentType)) {// 微博
               intent = new Intent(aty, WeiboDetailActivity.class);
            } else if ("5".equals(contentType)) {// 嵌入式url
               intent = new Intent(aty, WebViewDetailActivity.class);
               // Only the URL type also passes the news URL and a blank title.
               detailBundle = new Bundle();
               detailBundle.putString("url", entity.getNewsUrl());
               detailBundle.putString("title", "");
               intent.putExtras(detailBundle);
            } else {
               intent = new Intent(aty, NewsDetailActivity.class);
            }
            Bundle bundle = new Bundle();
            // Every target gets the whole entity under "ServiceEntity", along with isShare set to
            // "1".
            bundle.putSerializable("ServiceEntity", entity);
            intent.putExtra("isShare", "1");
            intent.putExtras(bundle);
            startActivity(intent);
            // The slide transition is set after startActivity so it applies to that launch.
            aty.overridePendingTransition(R.anim.in_from_right,
                  R.anim.out_to_left);
         }
      }
      
   }
   
   @Override
   public void widgetClick(View v) {
      super.widgetClick(v);
      switch (v.getId()) {
         case R.id.load_fail:
            if (animationDrawable_list != null) {
               animationDrawable_list.start();
            }
            // Brings the loading overlay back and restarts from page 0, so the reply replaces any
            // rows.
            loadingLayout.setVisibility(View.VISIBLE);
            loadFail.setVisibility(View.GONE);
            pageNo = 0;
            if(storeId != null){
               Map<String, String> params = new HashMap<String, String>();
               params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
               params.put("storeId", storeId);
               params.put("pageNo", String.valueOf(pageNo));
               params.put("status", "0");
               mLogic.getStoreNews(params);
            }
            break;
         
         default:
            break;
      }
   }
   
   /**
    * 开始弹出加载新闻动画
    */
   private void startProgressDialog() {
      // The dialog is shown before its image's background animation is fetched and started.
      progressDialog.show();
      if (img_progress != null) {
         animationDrawable = (AnimationDrawable) img_progress.getBackground();
         animationDrawable.start();
      }
   }
   
   /**
    * 停止弹出加载新闻动画
    */
   private void stopProgressDialog() {
      // Stops the animation only when one exists and is running. The dismiss call runs in every
      // case.
      if (animationDrawable != null && animationDrawable.isRunning()) {
         animationDrawable.stop();
      }
      progressDialog.dismiss();
   }

   /**
    * 审核提示框
    */
   @Override
   public void agreeClick(final NewsEntity mNewsEntity) {
   	// Later calls overwrite this field, so an open dialog reviews whichever item was set last.
   	currentNewsEntity = mNewsEntity;
   	if(currentNewsEntity != null){
   		String str1 = aty.getResources().getString(R.string.my_shop_shle_title1_hint);
			String str2 = aty.getResources().getString(R.string.my_shop_del_title2_hint);
			String delHint = aty.getResources().getString(R.string.my_shop_shle_ok_hint);
			String qxHint = aty.getResources().getString(R.string.my_shop_shle_cancel_hint);
			// The title is built as prefix + news title + suffix.
			String msg = str1+currentNewsEntity.getNewsTitle()+str2;
			SweetAlertDialog sADialog = new SweetAlertDialog(aty,SweetAlertDialog.TEXT_TYPE);
			// The cancel button sends status "2" and the confirm button sends status "1". Each
			// needs a logged-in user: without one, nothing is sent, no spinner appears, and the
			// dialog still closes.
			sADialog.setCancelText(qxHint).setCancelClickListener(
					new SweetAlertDialog.OnSweetClickListener() {
								
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									UserEntity userEntity = UserLogicNew.getLoginUserInfo(aty);
					            if (userEntity != null) {
					               startProgressDialog();
					               Map<String, String> params = new HashMap<String, String>();
					               params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
					               params.put("token", userEntity.getToken());
					               params.put("newsId", currentNewsEntity.getNewsId());
					               params.put("status", "2");//0:未读;1:审核通过;2:审核未通过
					               mLogic.doReviewNews(params);
					            } 
									sDialog.dismissWithAnimation();
								}
							})
					.setTitleText(msg)
					.setContentText("\n")
					.setConfirmText(delHint)
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								
								@Override
								public void onClick(SweetAlertDialog sADialog) {
									UserEntity userEntity = UserLogicNew.getLoginUserInfo(aty);
					            if (userEntity != null) {
					               startProgressDialog();
					               Map<String, String> params = new HashMap<String, String>();
					               params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
					               params.put("token", userEntity.getToken());
					               params.put("newsId", currentNewsEntity.getNewsId());
					               params.put("status", "1");//0:未读;1:审核通过;2:审核未通过
					               mLogic.doReviewNews(params);
					            } 
									sADialog.cancel();
								}
							}).show();
			// Tapping outside closes the dialog without sending a review.
			sADialog.setCanceledOnTouchOutside(true);
		}
	}
   
   /**
    * 显示提示消息
    * @param msg
    */
   private void showMsg(String msg){
      // Null or empty messages are dropped, which covers the texts left empty while detached.
      if( msg != null && !"".equals(msg)){
         if(isAdded()){
            // The activity is read again so the toast uses the current host.
            aty = getActivity();
            Toast.makeText(aty, msg, Toast.LENGTH_LONG).show();
         }
      }
   }
   
   @Override
   public View makeView() {
      // Builds the switcher's views as full-size, black-backed, center-cropped images.
      ImageView i = new ImageView(aty);
      i.setBackgroundColor(0xff000000);
      i.setScaleType(ImageView.ScaleType.CENTER_CROP);
      i.setLayoutParams(new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      return i;
   }
   
   private class ItemLongDeleteClickListener implements AdapterView.OnItemLongClickListener{
     private int pos;
     
      @Override
      public boolean onItemLongClick(AdapterView<?> adapterView, View view,
            int position, long id) {
      	
         // Header and footer rows are ignored. The method always returns true, which consumes the
         // long press so no click follows.
         if (!(view instanceof KJListViewHeader)
               && !(view instanceof KJListViewFooter)) {
         	if("1".equals(canPassNews)){
         		pos = position;
         		// The item is captured as a final local variable, so both buttons review this row
         		// even if another dialog opens later.
         		final NewsEntity mNewsEntity = mNewsList.get(pos-1);
         		String str1 = aty.getResources().getString(R.string.my_shop_shle_title1_hint);
         		String str2 = aty.getResources().getString(R.string.my_shop_del_title2_hint);
         		String delHint = aty.getResources().getString(R.string.my_shop_shle_ok_hint);
         		String qxHint = aty.getResources().getString(R.string.my_shop_shle_cancel_hint);
         		
         		String msg = str1+mNewsEntity.getNewsTitle()+str2;
         		SweetAlertDialog sADialog = new SweetAlertDialog(aty,SweetAlertDialog.TEXT_TYPE);
         		sADialog.setCancelText(qxHint).setCancelClickListener(
         				new SweetAlertDialog.OnSweetClickListener() {
         							
         							@Override
         							public void onClick(SweetAlertDialog sDialog) {
         								UserEntity userEntity = UserLogicNew.getLoginUserInfo(aty);
         				            if (userEntity != null) {
         				               startProgressDialog();
         				               Map<String, String> params = new HashMap<String, String>();
         				               params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
         				               params.put("token", userEntity.getToken());
         				               params.put("newsId", mNewsEntity.getNewsId());
         				               params.put("status", "2");//0:未读;1:审核通过;2:审核未通过
         				               mLogic.doReviewNews(params);
         				            } 
         								sDialog.dismissWithAnimation();
         							}
         						})
         				.setTitleText(msg)
         				.setContentText("\n")
         				.setConfirmText(delHint)
         				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
         							
         							@Override
         							public void onClick(SweetAlertDialog sADialog) {
         								UserEntity userEntity = UserLogicNew.getLoginUserInfo(aty);
         				            if (userEntity != null) {
         				               startProgressDialog();
         				               Map<String, String> params = new HashMap<String, String>();
         				               params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
         				               params.put("token", userEntity.getToken());
         				               params.put("newsId", mNewsEntity.getNewsId());
         				               params.put("status", "1");//0:未读;1:审核通过;2:审核未通过
         				               mLogic.doReviewNews(params);
         				            } 
         								sADialog.cancel();
         							}
         						}).show();
         		sADialog.setCanceledOnTouchOutside(true);
         	}else{
         		// Without review permission, only a short toast appears.
         		String shenhe =aty.getResources().getString(R.string.my_shop_shenhe_permission_hint);
         		Toast.makeText(aty,shenhe,Toast.LENGTH_SHORT).show();
         	}   
         }
         return true;
      }
      
   }
}

/*
 * Shows the user's coupons requested with type "2" in a paged, pull-to-refresh list, with
 * long-press deletion of a single coupon. startLoad and loadMore send the same request built from
 * the logged-in user's token and phone number to UserLogicNew. Its replies arrive in launchData or
 * launchDataError, where the returned action constant separates list pages from delete results.
 * mPagenum is set to 1 or raised before a request and lowered again when that page fails. Requests
 * rely on the activity reference, delegate and dialog prepared in initWidget.
 */
package com.brivotra.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.view.sweetalert.SweetAlertDialog;
import com.brivotra.adapter.ExerciseMyCouponUsedListAdapter;
import com.brivotra.dto.MyCouponDto;
import com.brivotra.entity.MyCouponEntity;
import com.neusoft.oyahui.R;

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
 * @Description:已使用优惠券界面
 */
public class ExerciseUsedFragment extends BaseFragment implements IListLaunchNew,
		ExerciseMyCouponUsedListAdapter.AgreeCallback {
	private static String TAG = ExerciseUsedFragment.class.getName();
	
	/**
	 * Long-press positions here are one above the matching dataList index.
	 */
	private KJListView listview;
	
	/**
	 * Shown only when dataList is still empty after a list response; each response hides it first.
	 */
	private RelativeLayout load_nodata;
	
	private ExerciseMyCouponUsedListAdapter adapter; //优惠券列表适配器
	private List<MyCouponEntity> dataList; //优惠券列表
	
	private MyCouponEntity currentMyCouponEntity; //当前选择的优惠券对象
	
	private Activity aty;
	
	private MyCouponDto myCouponDtoDto;
	//当前页码
	protected int mPagenum = 1;
	
	/**
	 * Ensures the visible-hint path triggers the first load only once; onResume reloads
	 * regardless.
	 */
	private boolean mHasLoadedOnce = false;
	/**
	 * Saved so that initData can load if the hint became true before the views were built.
	 */
	private boolean isVisibleToUser=false;
	private UserLogicNew userLogicNew; //我的优惠券业务层
	private MyCouponDto dto;
	
	@BindView(id = R.id.nodata_textView,click = true)
	private TextView nodata_textView;
	
	/**
	 * Blocks the screen during a delete; it is not cancelable and is closed by stopProgressDialog
	 * when the delete answers.
	 */
	private Dialog progressDialog = null;

	private ImageView img_progress;

	/**
	 * Saved so that stopProgressDialog halts the animation started earlier.
	 */
	private AnimationDrawable animationDrawable;
	
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.exercise_mycoupon_used_layout, null);
		listview=(KJListView) view.findViewById(R.id.listview_mycoupon);
		
		load_nodata=(RelativeLayout) view.findViewById(R.id.load_nodata);
		
		return view;
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		aty=getActivity();
		
		load_nodata.setVisibility(View.GONE);
		
		userLogicNew=new UserLogicNew();
		// Both list and delete requests report to this fragment.
		userLogicNew.setDelegate(this);
		
		progressDialog = new Dialog(aty,R.style.LodingDialog);
		progressDialog.setContentView(R.layout.loading_dialog);
		
		progressDialog.setCancelable(false);
		// Can be null; startProgressDialog checks it.
		img_progress = (ImageView) progressDialog.findViewById(R.id.img_progress);
	}

	@Override
	protected void initData() {
		super.initData();
		// Enabled at first; launchData disables it after a page of fewer than 20 items.
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setKJListViewListener(new KJListView.KJListViewListener() {
			public void onRefresh() {
				refrensh();
			}

			public void onLoadMore() {
				loadMore();
			}
		});
		dataList = new ArrayList<MyCouponEntity>();
		adapter = new ExerciseMyCouponUsedListAdapter(aty, dataList);
		adapter.setAgreeCallback(this);
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int lines,
					long arg3) {
				
					
			}
	    });
		
		listview.setOnItemLongClickListener(new ItemLongDeleteClickListener());
		
		// While the views are being set up, isVisible() is false, so this handles a true hint that
		// arrived early and marks the first load as done.
		if(!isVisible() && isVisibleToUser) {
			startLoad();
			mHasLoadedOnce = true;
		}
	}
	
	//首次加载或刷新加载
	public  void startLoad(){
		// Page 1 makes launchData clear the existing rows first.
		mPagenum=1;
		Map<String, String> params = new HashMap<String, String>();
		// Without a logged-in user, empty strings are sent for the token and phone number.
		String token="",number="";
		UserEntity entity=UserLogicNew.getLoginUserInfo(aty);
		if(entity!=null){
			token=entity.getToken();
			number=entity.getTelephone();
		}
		params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
	    params.put("phone_number",number );
	    params.put("token", token);
		params.put("pagenum", String.valueOf(mPagenum));
		// loadMore must send the same type, or later pages would come from another list.
		params.put("type", "2");
		userLogicNew.getCouponMine(params);
	}

	// 下载刷新
	private void refrensh() {
		startLoad();
	}

	// 加载更多
	private void loadMore() {
		// Raised before sending; on a null result or an error it is lowered again. Example: page 3
		// fails, mPagenum becomes 2, and the next pull retries page 3.
		mPagenum++;
		Map<String, String> params = new HashMap<String, String>();
		String token="",number="";
		UserEntity entity=UserLogicNew.getLoginUserInfo(aty);
		if(entity!=null){
			token=entity.getToken();
			number=entity.getTelephone();
		}
		params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
	    params.put("phone_number",number );
	    params.put("token", token);
		params.put("pagenum", String.valueOf(mPagenum));
		params.put("type", "2");
		userLogicNew.getCouponMine(params);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		 this.isVisibleToUser=isVisibleToUser;
		 // Loads only if the view is already visible; the other case is handled in initData.
		 if(isVisible() && isVisibleToUser) {
		 if(!mHasLoadedOnce){
			 startLoad();
			 mHasLoadedOnce = true;
		     }
		 }
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onResume() {
		// Every resume fetches page 1 again, independent of mHasLoadedOnce.
		startLoad();
		super.onResume();
	}
	
	@Override
	public void launchData(Object result, Object external,Object serverRecord) {
		load_nodata.setVisibility(View.GONE);
		// Reference comparison with the action constants identifies the request being answered.
		if (external == UserLogicNew.USER_COUPON_MINE_ACTION.LOADDATA) {
			if (result == null) {
				Log.w(TAG, "result is empty.");
				// A failed later page undoes its increment; page 1 stays at 1.
				if (mPagenum > 1)
					mPagenum--;
			} else {
				// The first page replaces the rows and further pages are appended.
				if (mPagenum == 1)
					dataList.clear();
				@SuppressWarnings("unchecked")
				List<MyCouponEntity> moreData = (List<MyCouponEntity>) result;
				
				dataList.addAll(moreData);
				adapter.notifyDataSetChanged();
				
				// Fewer than 20 items ends paging. Example: 20, then 12, disables load-more after
				// the second page; a page of exactly 20 keeps it enabled.
				if (moreData.size() < 20) {
					listview.setPullLoadEnable(false);
				} else {
					listview.setPullLoadEnable(true);
				}
			}
			// Both indicators stop no matter which gesture started the load.
			listview.stopPullRefresh();
			listview.stopLoadMore();
			
			if(dataList!=null&&dataList.size()==0){
				load_nodata.setVisibility(View.VISIBLE);
			}
		}else if(external == UserLogicNew.USER_DELETE_MYCOUPON_ACTION.LOADDATA){
			// The loading dialog closes first, on success or failure.
			stopProgressDialog();
			
			if(result == null){
				String msg="";
				if(isAdded()){
					msg=getResources().getString(R.string.delete_mycoupon_error_hint);
				}
				showMsg(msg);
			}else{
				String msg_success="";
				if(isAdded()){
					msg_success=getResources().getString(R.string.delete_mycoupon_success_hint);
				}
				showMsg(msg_success);
				// Success reloads from page 1 rather than removing the one row.
				dataList.clear();
				adapter.notifyDataSetChanged();
				startLoad();
			}
			
		}
	}

	@Override
	public void launchDataError(ErrorInfo error, Object external) {
		load_nodata.setVisibility(View.GONE);
		if (external == UserLogicNew.USER_COUPON_MINE_ACTION.LOADDATA) {
			String msg = "";
			if (mPagenum > 1)
				mPagenum--;
			// Here the indicators stop before the message is built, and the toast comes last.
			listview.stopPullRefresh();
			listview.stopLoadMore();
			// The code is parsed to an int from its string form. -2 means the network-failure
			// text; other codes show the server's message.
			int code = Integer.parseInt(String.valueOf(error.getErrorCode()));
			if (code == -2) {
				if(isAdded()){
					msg=getResources().getString(R.string.common_msg_network_fail);
				}
			}else{
				msg=String.valueOf(error.getErrorMsg());
			}

			if(dataList!=null&&dataList.size()==0){
				load_nodata.setVisibility(View.VISIBLE);
			}
			showMsg(msg);
		}else if(external == UserLogicNew.USER_DELETE_MYCOUPON_ACTION.LOADDATA){
			stopProgressDialog();
			int code = Integer.parseInt(String.valueOf(error.getErrorCode()));
			String msg="";
			if(code==-2){
				if(isAdded()){
					msg=getResources().getString(R.string.common_msg_network_fail);
				}
			}else{
				msg=String.valueOf(error.getErrorMsg());
			}
			showMsg(msg);
		}
	}

	@Override
	public void agreeClick(MyCouponEntity mMyCouponEntity) {
		currentMyCouponEntity = mMyCouponEntity;
		if (currentMyCouponEntity != null){
			
		}
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		int btnId = v.getId();
		switch (btnId) {
		case R.id.nodata_textView:
			load_nodata.setVisibility(View.GONE);
			startLoad();
			break;
		}
	}
	
	/**
	 * Nothing is shown for null or empty text, which covers messages left "" while the fragment is
	 * detached. The activity is fetched again before the toast.
	 */
	private void showMsg(String msg) {
		if (msg == null || "".equals(msg)) {
			return;
		}
		
		if(isAdded()){
			aty = getActivity();
			Toast.makeText(aty, msg, Toast.LENGTH_LONG).show();
		}
	}
	
	private void startProgressDialog() {
		progressDialog.show();
		if(img_progress!=null){
			// The background is cast to an animation and stored for stopProgressDialog.
			animationDrawable = (AnimationDrawable) img_progress.getBackground();  
			animationDrawable.start();
		}
	}

	private void stopProgressDialog() {
		// The animation is stopped only if it is running; the dialog is dismissed in all cases.
		if(animationDrawable!=null&&animationDrawable.isRunning()){
			animationDrawable.stop();
		}
		progressDialog.dismiss();
	}
	
	private class ItemLongDeleteClickListener implements AdapterView.OnItemLongClickListener{
		private int pos;
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Header and footer presses do nothing but are still consumed.
			if (!(view instanceof KJListViewHeader)&&!(view instanceof KJListViewFooter)) {
				pos = position;
				
				// Shifting the position by one maps list rows onto dataList; position 1 is
				// dataList index 0.
				final MyCouponEntity myCouponEntity = (MyCouponEntity) dataList.get(pos-1);
				
				String str1=aty.getResources().getString(R.string.my_shop_del_coupon_title1_hint);
				String str2=aty.getResources().getString(R.string.my_shop_del_title2_hint);
				String delHint=aty.getResources().getString(R.string.photo_view_delete_btn_text);
				String qxHint=aty.getResources().getString(R.string.report_edit_menu_title6);
				
				//**您确定删除xxx？**
				String msg=str1+myCouponEntity.getCouponTitle()+str2;
				
				SweetAlertDialog sADialog = new SweetAlertDialog(aty,SweetAlertDialog.TEXT_TYPE);
				sADialog.setTitleText(msg).setContentText("\n").setConfirmText(delHint)
						.setCancelText(qxHint)
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								UserEntity entity = UserLogicNew.getLoginUserInfo(aty);
								// The delete request goes out only when a user is logged in; the
								// prompt is cancelled in both cases.
								if(entity != null){
									startProgressDialog();
									Map<String, String> params=new HashMap<String, String>();
									params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
									params.put("token", entity.getToken());
									params.put("myCouponId",  myCouponEntity.getMyCouponId());
									userLogicNew.deleteMyCoupon(params);
								}
								
								sweetAlertDialog.cancel();
							}
						}).show();
				sADialog.setCanceledOnTouchOutside(true);
			}
			// Consuming the long press stops a normal item click from following it.
			return true;
		}
	}
}

/*
 * Shows the user's coupons requested with type "3" as a paged, pull-to-refresh list, and lets a
 * long press delete one of them. startLoad and loadMore build the same request from the logged-in
 * user's token and phone number and pass it to UserLogicNew. UserLogicNew answers through
 * launchData or launchDataError, and the action constant passed back tells a list page apart from
 * a delete result. mPagenum is shared state: it is set to 1 or raised before each request and
 * stepped back when that page fails. initData and every request rely on the activity, delegate and
 * dialog that initWidget sets up.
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
import com.brivotra.adapter.ExerciseMyCouponInvalidListAdapter;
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
 * @Description:过期优惠券界面
 */
public class ExerciseInvalidFragment extends BaseFragment implements IListLaunchNew,
		ExerciseMyCouponInvalidListAdapter.AgreeCallback {
	private static String TAG = ExerciseInvalidFragment.class.getName();
	
	/**
	 * Long-press positions on this list are one higher than dataList indexes (see
	 * ItemLongDeleteClickListener).
	 */
	private KJListView listview;
	
	/**
	 * Empty-state panel. Each response hides it first, and it is shown again only when dataList
	 * ends up empty after a list request.
	 */
	private RelativeLayout load_nodata;
	
	private ExerciseMyCouponInvalidListAdapter adapter; //优惠券列表适配器
	private List<MyCouponEntity> dataList; //优惠券列表
	
	private MyCouponEntity currentMyCouponEntity; //当前选择的优惠券对象
	
	private Activity aty;
	
	private MyCouponDto myCouponDtoDto;
	//当前页码
	protected int mPagenum = 1;
	
	/**
	 * Keeps setUserVisibleHint from starting more than one first load; onResume still reloads on
	 * every resume.
	 */
	private boolean mHasLoadedOnce = false;
	/**
	 * Last value given to setUserVisibleHint, so initData can load when the hint arrived before
	 * the views existed.
	 */
	private boolean isVisibleToUser=false;
	private UserLogicNew userLogicNew; //我的优惠券业务层
	private MyCouponDto dto;
	
	@BindView(id = R.id.nodata_textView,click = true)
	private TextView nodata_textView;
	
	/**
	 * Loading dialog for deletes; it is not cancelable, so only stopProgressDialog in a delete
	 * response closes it.
	 */
	private Dialog progressDialog = null;

	private ImageView img_progress;

	/**
	 * Kept from startProgressDialog so that stopProgressDialog stops the same animation.
	 */
	private AnimationDrawable animationDrawable;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.exercise_mycoupon_invalid_layout, null);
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
		// Every request made through userLogicNew reports back to this fragment's launchData or
		// launchDataError.
		userLogicNew.setDelegate(this);
		
		progressDialog = new Dialog(aty,R.style.LodingDialog);
		progressDialog.setContentView(R.layout.loading_dialog);
		
		progressDialog.setCancelable(false);
		// May be null; startProgressDialog checks it before starting the animation.
		img_progress = (ImageView) progressDialog.findViewById(R.id.img_progress);
	}

	@Override
	protected void initData() {
		super.initData();
		// Load-more starts enabled; launchData turns it off once a page returns fewer than 20
		// items.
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
		adapter = new ExerciseMyCouponInvalidListAdapter(aty, dataList);
		adapter.setAgreeCallback(this);
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int lines,
					long arg3) {
				
					
			}
	    });
		
		listview.setOnItemLongClickListener(new ItemLongDeleteClickListener());
		
		// isVisible() is still false while the views are being set up, so this catches a true hint
		// that came earlier; setting mHasLoadedOnce stops setUserVisibleHint from loading again.
		if(!isVisible() && isVisibleToUser) {
			startLoad();
			mHasLoadedOnce = true;
		}
	}
	
	//首次加载或刷新加载
	public  void startLoad(){
		// Page 1 makes launchData replace the old rows instead of appending to them.
		mPagenum=1;
		Map<String, String> params = new HashMap<String, String>();
		// With no logged-in user, the token and phone number are still sent, as empty strings.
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
		// loadMore sends the same type so later pages come from the same list.
		params.put("type", "3");
		userLogicNew.getCouponMine(params);
	}

	// 下载刷新
	private void refrensh() {
		startLoad();
	}

	// 加载更多
	private void loadMore() {
		// Raised before the request; a failed page steps it back, so the next pull asks for the
		// same page again. Example: page 2 fails, mPagenum returns to 1, and the next load-more
		// asks for 2 again.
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
		params.put("type", "3");
		userLogicNew.getCouponMine(params);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		 this.isVisibleToUser=isVisibleToUser;
		 // Loads here only when the view is already showing; otherwise initData does the first
		 // load.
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
		// Reloads page 1 on every resume, whatever mHasLoadedOnce says.
		startLoad();
		super.onResume();
	}
	
	@Override
	public void launchData(Object result, Object external,Object serverRecord) {
		load_nodata.setVisibility(View.GONE);
		// external is compared by reference with UserLogicNew's action constants to find which
		// request this answers.
		if (external == UserLogicNew.USER_COUPON_MINE_ACTION.LOADDATA) {
			if (result == null) {
				Log.w(TAG, "result is empty.");
				// A null page undoes loadMore's increment; page 1 is never lowered.
				if (mPagenum > 1)
					mPagenum--;
			} else {
				// Page 1 replaces the list and later pages append to it.
				if (mPagenum == 1)
					dataList.clear();
				@SuppressWarnings("unchecked")
				List<MyCouponEntity> moreData = (List<MyCouponEntity>) result;
				
				dataList.addAll(moreData);
				adapter.notifyDataSetChanged();
				
				// A short page is taken as the last one. Example: pages of 20 then 7 turn
				// load-more off after page 2. A full page of 20 leaves it on, and if the next page
				// is empty, that page turns it off.
				if (moreData.size() < 20) {
					listview.setPullLoadEnable(false);
				} else {
					listview.setPullLoadEnable(true);
				}
			}
			// Both indicators are stopped whichever gesture started the request.
			listview.stopPullRefresh();
			listview.stopLoadMore();
			
			if(dataList!=null&&dataList.size()==0){
				load_nodata.setVisibility(View.VISIBLE);
			}
		}else if(external == UserLogicNew.USER_DELETE_MYCOUPON_ACTION.LOADDATA){
			// The dialog closes before any message, whether the delete succeeded or not.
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
				// After a delete the whole list is reloaded from page 1 instead of one row being
				// removed.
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
			// The code is turned into an int through its string form. -2 picks the local
			// network-failure text; any other code shows the server's message.
			int code = Integer.parseInt(String.valueOf(error.getErrorCode()));
			if (code == -2) {
				if(isAdded()){
					msg=getResources().getString(R.string.common_msg_network_fail);
				}
			}else{
				msg=String.valueOf(error.getErrorMsg());
			}
			showMsg(msg);
			listview.stopPullRefresh();
			listview.stopLoadMore();

			if(dataList!=null&&dataList.size()==0){
				load_nodata.setVisibility(View.VISIBLE);
			}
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
	 * Empty text is skipped; messages stay "" when the fragment is detached, so nothing shows
	 * then. The activity is read again because aty may be stale.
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
			// The image's background is cast to an animation and kept so that it can be stopped
			// later.
			animationDrawable = (AnimationDrawable) img_progress.getBackground();  
			animationDrawable.start();
		}
	}

	private void stopProgressDialog() {
		// Only a running animation is stopped, but the dialog is always dismissed.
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
			// Header and footer rows are ignored, yet the press is still consumed below.
			if (!(view instanceof KJListViewHeader)&&!(view instanceof KJListViewFooter)) {
				pos = position;
				
				// The position counts one row ahead of the data, so the first coupon, at position
				// 1, is dataList index 0.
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
								// The delete is sent only for a logged-in user; the prompt closes
								// either way.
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
			// Returning true consumes the long press, so no item click follows it.
			return true;
		}
	}
}

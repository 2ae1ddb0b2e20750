/*
 * Shows the signed-in user's valid coupons in a paged pull-to-refresh list, where a tap opens the
 * coupon's details, the adapter's callback opens its QR screen and a long press deletes it. Page
 * requests and deletes both go through one UserLogicNew whose delegate is this fragment, so
 * launchData and launchDataError tell results apart by the action constant passed as external.
 * mPagenum is shared state: startLoad resets it to 1, loadMore raises it before sending, and empty
 * or failed page responses step it back. A successful delete clears the list and reloads from page
 * 1.
 */
package com.brivotra.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import com.brivotra.activity.CouponDetailActivity;
import com.brivotra.activity.CouponQrCodeActivity;
import com.brivotra.adapter.ExerciseMyCouponValidListAdapter;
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
 * Besides the list callbacks, the fragment receives the adapter's AgreeCallback, which agreeClick
 * turns into a QR screen launch.
 */
public class ExerciseValidFragment extends BaseFragment implements IListLaunchNew, ExerciseMyCouponValidListAdapter.AgreeCallback{

	private static String TAG = ExerciseValidFragment.class.getName();

	private Activity aty;
	private KJListView listview;

	/**
	 * Same list instance the adapter was built with; it is only changed in place (clear, addAll)
	 * and then notified, so it must not be reassigned after initData.
	 */
	private List<MyCouponEntity> dataList;
	private ExerciseMyCouponValidListAdapter adapter;
	/**
	 * 页面对用户可见时加载数据,只需要加载一次
	 */
	private boolean mHasLoadedOnce = false;
	/**
	 * Last value passed to setUserVisibleHint; initData reads it to start the first load when the
	 * hint arrived before the list was set up.
	 */
	private boolean isVisibleToUser = false;

	/**
	 * One-based number of the page most recently requested.
	 */
	protected int mPagenum = 1;
	private ImageView img_progress;  
	private AnimationDrawable animationDrawable; 

	private Dialog progressDialog = null;

	private UserLogicNew userLogicNew;

	private MyCouponDto myCouponDtoDto;
	
	/**
	 * Coupon last passed to agreeClick.
	 */
	private MyCouponEntity currentMyCouponEntity;
	private MyCouponDto dto;
	
	/**
	 * Bound with click enabled so taps reach widgetClick, which retries the load.
	 */
	@BindView(id = R.id.nodata_textView,click = true)
	private TextView nodata_textView;//无数据提示
	private RelativeLayout load_nodata; //无数据加载页
	
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.exercise_mycoupon_valid_layout, null);
		
		listview = (KJListView) view.findViewById(R.id.listview_mycoupon);
		
		load_nodata = (RelativeLayout) view.findViewById(R.id.load_nodata);
		
		return view;
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);

		aty = getActivity();

		// The empty-list view stays hidden until a response shows there are no coupons.
		load_nodata.setVisibility(View.GONE);
		
		userLogicNew = new UserLogicNew();
		// Both coupon-page and delete results come back to this fragment through the delegate.
		userLogicNew.setDelegate(this);

		// Non-cancelable loading dialog shown while a delete is in progress; img_progress holds
		// the image whose background animates.
		progressDialog = new Dialog(aty, R.style.LodingDialog);
		progressDialog.setContentView(R.layout.loading_dialog);
		progressDialog.setCancelable(false);
		img_progress = (ImageView) progressDialog
				.findViewById(R.id.img_progress);	

	}

	@Override
	protected void initData() {
		super.initData();
		
		// Both pull directions start enabled; launchData turns load-more off once a short page
		// arrives.
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);

		listview.setKJListViewListener(new KJListView.KJListViewListener() {
			@Override
			public void onRefresh() {
				refrensh();

			}
			@Override
			public void onLoadMore() {
				loadMore();
			}
		});
		dataList = new ArrayList<MyCouponEntity>();
		adapter = new ExerciseMyCouponValidListAdapter(aty, dataList);
		adapter.setAgreeCallback(this);

		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int lines,
					long arg3) {
				// Positions include one list header, so position 1 maps to dataList index 0; the
				// bounds check keeps positions past the data, such as the footer's, from being
				// read.
				if (!(view instanceof KJListViewHeader)
						&& !(view instanceof KJListViewFooter)) {
					if (dataList.size() > 0 && lines - 1 < dataList.size()) {
						
						MyCouponEntity entity = dataList.get(lines-1);//减一去掉header
						
						Intent intent = new Intent(aty, CouponDetailActivity.class);
						Bundle bundle = new Bundle();
						// The whole entity is passed to the detail screen as a Serializable under
						// "CouponData".
						bundle.putSerializable("CouponData", entity);
						intent.putExtras(bundle);
						startActivity(intent);
						
						aty.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
					}
				}
			}
		});

		listview.setOnItemLongClickListener( new ItemLongDeleteClickListener());
		
		// Starts the first load here only when the visibility hint already said visible but the
		// fragment is not yet reported visible, and marks it loaded so setUserVisibleHint does not
		// repeat it.
		if (!isVisible() && isVisibleToUser) {
			this.startLoad();
			mHasLoadedOnce = true;
		}

	}
	/**
	 * 初始化数据
	 */
	public void startLoad() {
		// Resetting to page 1 makes launchData clear the existing rows before adding the new ones.
		mPagenum=1;
		Map<String, String> params = new HashMap<String, String>();

		// With no signed-in user the request is still sent, carrying empty token and phone values.
		String token = "";
		String number = "";
		UserEntity user = UserLogicNew.getLoginUserInfo(aty);
		if (user != null) {
			token = user.getToken();
			number = user.getTelephone();
		}
		params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
		params.put("phone_number", number);
		params.put("token", token);
		params.put("pagenum", String.valueOf(mPagenum));
		// loadMore sends the same type value, so refreshes and later pages query the same list.
		params.put("type", "1");
        
		userLogicNew.getCouponMine(params);

	}	

	private void refrensh(){
		this.startLoad();
	}
	private void loadMore(){
		
		// Raised before sending; a null or failed response rolls it back, e.g. a failed request
		// for page 3 returns it to 2 so the next pull asks for page 3 again.
		mPagenum++;
		Map<String, String> params = new HashMap<String, String>();
		String token = "";
		String number = "";
		UserEntity user = UserLogicNew.getLoginUserInfo(aty);
		if (user != null) {
			token = user.getToken();
			number = user.getTelephone();
		}
		params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
		params.put("phone_number", number);
		params.put("token", token);
		params.put("pagenum", String.valueOf(mPagenum));
		params.put("type", "1");
		
		userLogicNew.getCouponMine(params);
	
	}

	// 告知fragment,此frgment的显示或隐藏状态
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		this.isVisibleToUser = isVisibleToUser;
		// Loads at most once from here, when the fragment becomes visible to the user after its
		// view is shown.
		if (isVisible() && isVisibleToUser && !mHasLoadedOnce) {

			this.startLoad();
			mHasLoadedOnce = true;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}


	@Override
	public void onResume()
	{
		// Reloads page 1 each time the fragment resumes, so returning from the detail or QR screen
		// shows current data.
		this.startLoad();
		super.onResume();
	}


	@Override
	public void launchData(Object result, Object external,Object serverRecord) {

		// The empty view is hidden first and shown again below only if the list ends up empty.
		load_nodata.setVisibility(View.GONE);
		if (external == UserLogicNew.USER_COUPON_MINE_ACTION.LOADDATA) {

			if (result == null) {
				Log.w(TAG, "result is empty.");
				// An empty result for a later page undoes loadMore's increment; page 1 stays at 1.
				if (mPagenum > 1) {
					mPagenum--;
				}
			}else{
				
				// Page 1 replaces the rows; later pages append to them.
				if(mPagenum==1){
					dataList.clear();
				}
				
				@SuppressWarnings("unchecked")
				List<MyCouponEntity> moreData = (List<MyCouponEntity>) result;
				dataList.addAll(moreData);
				adapter.notifyDataSetChanged();
				
				// Fewer than 20 rows is taken as the last page: 20 rows keeps load-more on, 13
				// turns it off.
				if (moreData.size()< 20){
					listview.setPullLoadEnable(false);
				} else {
					listview.setPullLoadEnable(true);
				}
			}
			// 结束加载动作
			listview.stopPullRefresh();
			listview.stopLoadMore();
			
			if (dataList != null && (dataList.size()==0)) {
				load_nodata.setVisibility(View.VISIBLE);
			}
		}else if (external == UserLogicNew.USER_DELETE_MYCOUPON_ACTION.LOADDATA) {
			// Delete response: dismiss the dialog that the confirm button opened.
			stopProgressDialog();
			if (result == null) {
				String msg="";
				// Resources need an attached fragment; when detached the message stays empty and
				// showMsg shows nothing.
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
				
				// After a delete the list is emptied and reloaded from page 1 so it matches the
				// server.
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
			
			// Same rollback as for an empty result, so the failed page is requested again next
			// time.
			if (mPagenum > 1) {
				mPagenum--;
			}
			String msg="";
			// Error code -2 shows the local network-failure text; any other code shows the error's
			// own message.
			if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {
				if(isAdded()){
					msg = getResources().getString(R.string.common_msg_network_fail);
				}
			} else {
				msg = String.valueOf(error.getErrorMsg());
			}
			showMsg(msg);
			// 结束加载动作
			listview.stopPullRefresh();
			listview.stopLoadMore();
			if (dataList != null && dataList.size()==0) {
				load_nodata.setVisibility(View.VISIBLE);
			}
		}else if (external == UserLogicNew.USER_DELETE_MYCOUPON_ACTION.LOADDATA) {
			
			stopProgressDialog();
			
			// Delete failures use the same message choice as page failures.
			int code = Integer.parseInt(String.valueOf(error.getErrorCode()));
			String msg="";
			if (code == -2) {
				if(isAdded()){
					msg = getResources().getString(R.string.common_msg_network_fail);
				}
			} else {
				msg = String.valueOf(error.getErrorMsg());
			}
			
			showMsg(msg);
		}	

	}

	@Override
	public void agreeClick(MyCouponEntity mMyCouponEntity) {
		
		currentMyCouponEntity = mMyCouponEntity;
		if(currentMyCouponEntity !=null){
			
			Intent intent = new Intent(aty, CouponQrCodeActivity.class);
			Bundle bundle = new Bundle();
			// The QR screen receives only the coupon id, discount and title as strings.
			bundle.putString("couponId", currentMyCouponEntity.getMyCouponId());
			bundle.putString("couponDiscount", currentMyCouponEntity.getCouponDiscount());
			bundle.putString("couponTitle", currentMyCouponEntity.getCouponTitle());
			intent.putExtras(bundle);
			startActivity(intent);
			
			aty.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
		}
		
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		
		int btnId = v.getId();
		switch (btnId) {
		case R.id.nodata_textView:
			// Retrying from the empty view hides it and reloads from page 1.
			load_nodata.setVisibility(View.GONE);
			
			startLoad();
			break;
		default:
			break;
		}
	}
	
	private void showMsg(String msg) {
		// Empty messages and a detached fragment show nothing; the activity is fetched again
		// because the stored one may be stale.
		if (msg != null && !"".equals(msg) && isAdded()) {
			aty=getActivity();
			Toast.makeText(aty, msg, Toast.LENGTH_LONG).show();
		}

	}
	
	/**
	 * The animation is read from the progress image's background and kept so stopProgressDialog
	 * can stop it.
	 */
	private void startProgressDialog() {
		progressDialog.show();
		if (img_progress != null) {
			animationDrawable = (AnimationDrawable) img_progress
					.getBackground();
			animationDrawable.start();
		}
	}

	// 关闭dialog
	private void stopProgressDialog() {
		// Stops the animation only if it is running, then dismisses the dialog.
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		progressDialog.dismiss();
	}
	
	private class ItemLongDeleteClickListener implements AdapterView.OnItemLongClickListener {
		private int pos;
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (!(view instanceof KJListViewHeader)
					&& !(view instanceof KJListViewFooter)) {
	        	
				pos = position;
				// Position minus one list header gives the dataList index, as in the item click
				// handler.
				final MyCouponEntity myCouponEntity = dataList.get(pos-1);//减一去掉header

				String str1 = aty.getResources().getString(R.string.my_shop_del_coupon_title1_hint);
				String str2 = aty.getResources().getString(R.string.my_shop_del_title2_hint);
				
				String delHint =aty.getResources().getString(R.string.photo_view_delete_btn_text);
				String qxHint = aty.getResources().getString(R.string.report_edit_menu_title6);
				
				// Dialog title is the coupon title placed between two string resources.
				String msg = str1 + myCouponEntity.getCouponTitle() + str2;
			
				final SweetAlertDialog sADialog = new SweetAlertDialog(
						aty, SweetAlertDialog.TEXT_TYPE);
				sADialog.setTitleText(msg).setContentText("\n")
						.setConfirmText(delHint).setCancelText(qxHint)
						.setConfirmClickListener(
								new SweetAlertDialog.OnSweetClickListener() {

									@Override
									public void onClick(SweetAlertDialog sweetAlertDialog) {
										
										// A delete is sent only for a signed-in user; the confirm
										// dialog closes either way.
										UserEntity userEntity = UserLogicNew.getLoginUserInfo(aty);
										if (userEntity != null) {
											startProgressDialog();
											Map<String, String> params = new HashMap<String, String>();
											params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
											params.put("token", userEntity.getToken());
											// myCouponId identifies the coupon; the result arrives
											// in launchData under the delete action.
											params.put("myCouponId", myCouponEntity.getMyCouponId());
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

/*
 * Loads one store's details by the id passed in the launching intent, shows them, and lets the
 * user change the name, description, logo and background before submitting them. Requests go
 * through a UserLogicNew whose delegate is this activity, so every response comes back through
 * launchData or launchDataError, which close the progress dialog. Edits come back from child
 * screens through onActivityResult, which fills the pending name, description and file-path fields
 * and the modify flags. doSubmit reads that pending state to choose between a plain text update, a
 * single-file upload or a two-file upload. The crop bitmaps are read from static cropImage fields
 * on the two image-editing activities.
 */
package com.brivotra.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.activity.PhotoViewActivity;
import com.common.callback.IListLaunchNew;
import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.utils.FileUploadHelper;
import com.common.view.roundedimageview.SelectableRoundedImageView;
import com.brivotra.entity.StoreInfoEntity;
import com.neusoft.oyahui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * 店铺信息编辑主页面
 */
public class StoreEditActivity extends KJFragmentActivity implements IListLaunchNew {
	private String TAG = StoreEditActivity.class.getName();
	/** 当前Activity */
	private StoreEditActivity self;
	/**通过手势滑动退回上一页面*/
	private GestureDetector mGesture;
	
	/**
	 * Not read anywhere in the shown code.
	 */
	private static String SUCCESS_CODE = "0";
	
	private UserLogicNew userLogicNew = null;
	/**
	 * Local path of the saved logo crop; stays "" until a logo crop is returned with request code
	 * 0, and is the file uploaded under "thumb".
	 */
	private String filePath_thumb = "";
	/**
	 * Local path of the saved background crop; filled for request code 2 and uploaded under
	 * "background".
	 */
	private String filePath_storeBackground = "";
	
	private Dialog progressDialog = null;
	private AnimationDrawable animationDrawable ;
	private ImageView img_progress;
	/**
	 * Starts as the intent extra; showInfo later replaces it with the id returned by the server.
	 */
	private String storeId="";
	
	private StoreInfoEntity storeInfoEntity;
	private ToastShow toast;
	
	private DisplayImageOptions options;
	
	/**状态栏view*/
	@BindView(id= R.id.paddingView,click=false)
	private View paddingView;
	/**返回*/
	@BindView(id = R.id.backBtn, click = true)
	private ImageView backBtn;
	/**完成*/
	@BindView(id = R.id.ok_textview, click = true)
	private TextView ok_textview;
	 /**头像*/ 
	@BindView(id = R.id.logo_head_view, click = true)
	private RelativeLayout logo_head_view;
	/**
	 * The tag holds the remote logo URL set in showInfo, which the preview branch of widgetClick
	 * reads while the logo is unmodified.
	 */
	@BindView(id = R.id.logo_head, click = true)
	private SelectableRoundedImageView logo_head;
	 /**背景头像*/ 
	@BindView(id = R.id.background_head_view, click = true)
	private RelativeLayout background_head_view;
	/**
	 * The tag holds the remote background URL, used the same way as the logo tag.
	 */
	@BindView(id = R.id.background_head, click = true)
	private ImageView background_head;
	 /**店铺名*/ 
	@BindView(id = R.id.store_name_relativeLayout, click = true)
	private RelativeLayout store_name_relativeLayout;
	@BindView(id =R.id. store_name)
	private TextView store_name;
	/**
	 * "" means the name is unchanged; the OK check and doSubmit both test for it.
	 */
	private String newStoreName="";
	 /**店铺介绍*/
	@BindView(id = R.id.store_description_relativeLayout, click = true)
	private RelativeLayout store_description_relativeLayout;
	@BindView(id =R.id. store_description)
	private TextView store_description;
	
	 /**地址*/
	@BindView(id = R.id.store_address_relativeLayout, click = true)
	private RelativeLayout store_address_relativeLayout;
	@BindView(id =R.id. store_address)
	private TextView store_address;//地址
	 /**商圈*/
	@BindView(id =R.id. store_market)
	private TextView store_market;
	@BindView(id = R.id.store_group)
	private TextView store_group;//群组
	 /**中文品牌*/
	@BindView(id = R.id.store_brandcn_relativeLayout, click = true)
	private RelativeLayout store_brandcn_relativeLayout;
	@BindView(id =R.id. store_brandcn)
	private TextView store_brandcn;
	 /**英文品牌*/
	@BindView(id = R.id.store_branden_relativeLayout, click = true)
	private RelativeLayout store_branden_relativeLayout;
	@BindView(id = R.id.store_branden)
	private TextView store_branden;
	
	/**
	 * Set only in onActivityResult and cleared in launchDataError; together with the background
	 * flag it picks the upload call in doSubmit.
	 */
	private boolean isLogoModify = false;
	private boolean isBackgroundModify = false;
	private boolean isInfoModify = false;
	
	/**
	 * "" means the description is unchanged, so doSubmit then sends no storeDescription key.
	 */
	private String newDescription = "";
	
	@Override
	protected void setContent() {
		setContentView(R.layout.store_edit_layout);
		// The status bar is made translucent only on API 19 and above, the same condition
		// initStatusBar uses to show the padding view.
		if(Build.VERSION.SDK_INT>=19){
			setTranslucentStatus(true);
		}
	}
	
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {  
        Window win = getWindow();  
        WindowManager.LayoutParams winParams = win.getAttributes();  
        if(on) {  
            // OR sets just the translucent bit and AND with the complement clears it, so the
            // window's other flags are kept.
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;  
        } else {  
            winParams.flags &= (~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
        }  
        win.setAttributes(winParams);  
	}
	
	private void initStatusBar() {
		if(Build.VERSION.SDK_INT>=19){
			// The padding view is sized to the status bar height so content is not drawn under the
			// translucent bar.
			paddingView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = paddingView.getLayoutParams();
			params.height = getStatusBarHeight();
		}
	}
	
	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the system dimension by name; an id of 0 means it was not found, and the method
		// then returns 0.
		int resourceId = self.getResources().getIdentifier("status_bar_height", "dimen", "android");    
		if (resourceId > 0) {    
		    result = getResources().getDimensionPixelSize(resourceId);    
		}    
		return result;  
	} 

	@Override
	protected void initWidget() {
		super.initWidget();
		// self must be set before the GestureListener is built, because its min field reads self
		// when it is constructed.
		self = this;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.build();
		mGesture = new GestureDetector(this, new GestureListener());
		// toast has to exist before initGetIntent, which uses it to report a missing store id.
		toast = new ToastShow(aty);
		initGetIntent();
		userLogicNew = new UserLogicNew();
		// Registers this activity as the callback target, so results arrive in launchData and
		// launchDataError.
		userLogicNew.setDelegate(self);
		// The dialog is built before initSendRequest, whose startProgressDialog calls show() on
		// it.
		progressDialog = new Dialog(aty, R.style.LodingDialog);
		progressDialog.setContentView(R.layout.loading_dialog);
		progressDialog.setCancelable(false);
		img_progress = (ImageView) progressDialog.findViewById(R.id.img_progress);
		initSendRequest();
	}
	
	

	private void initGetIntent(){
		String msg = getResources().getString(R.string.exercise_noinfo_hint);
		Intent intent = getIntent();
		// A missing extra and an empty one are handled the same way: a hint is shown and the
		// activity finishes.
		if(intent.hasExtra("storeId")){
			storeId = intent.getStringExtra("storeId");
			if(TextUtils.isEmpty(storeId)){
				toast.toastShow(msg);
				this.finish();
			}
		}else{
			toast.toastShow(msg);
			this.finish();
		}
	}
	
	private void initSendRequest(){
		startProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
		params.put("storeId", storeId);
		UserEntity userEntity = UserLogicNew.getLoginUserInfo(aty);
		// The token is sent only when a user is logged in; otherwise the request carries just the
		// device id and store id.
		if (userEntity != null){
			params.put("token", userEntity.getToken());
		}
		userLogicNew.getStoreDetail((params));
	}

    @Override
    protected void initData() {
		super.initData();
		initStatusBar();
    }

	@Override
	@SuppressWarnings("deprecation")
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.backBtn:
			// back click
			Log.d(getLocalClassName(), "backBtn click");
			onBackPressed();
			break;
		case R.id.ok_textview:
			// Submits only if at least one of name, description, logo or background differs;
			// otherwise a "nothing changed" hint is shown. The request codes used below are 0 for
			// the logo, 1 for the name, 2 for the background and 3 for the description, and
			// onActivityResult matches on them.
			if(("").equals(newDescription)&&("").equals(newStoreName)&&!isBackgroundModify&&!isLogoModify){
				String msg_success = self.getResources().getString(R.string.update_userinfo_nothing_hint);
				showMsg(msg_success);
			}else{
				doSubmit();
			}
			break;
		case R.id.logo_head_view:
            Intent intent = new Intent();
            intent.setClass(this, ImageEditActivity.class);
            startActivityForResult(intent,0);
            self.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            break;
		case R.id.logo_head:
			// Does nothing until the store details have loaded.
			if (storeInfoEntity!=null){
				// With no logo on the server yet, a tap opens the editor instead of the viewer.
				if (TextUtils.isEmpty(storeInfoEntity.getThumb())){
					Intent headImgIntent = new Intent();
		            headImgIntent.setClass(this, ImageEditActivity.class);
		            startActivityForResult(headImgIntent,0);
				}else {
					ArrayList<String> mImgs = new ArrayList<String>();
			        Intent headImgIntent = new Intent();
			        headImgIntent.setClass(this, PhotoViewActivity.class);
			        if(!isLogoModify){ //未修改，使用网络地址
			        	// This branch needs the tag from showInfo, which is set whenever the thumb
			        	// is non-empty, the only case that reaches here.
			        	mImgs.add(logo_head.getTag().toString());
						headImgIntent.putStringArrayListExtra("imageArray", mImgs);
						startActivity(headImgIntent);
			        }else { //已修改，使用本地地址
			        	if(!("").equals(filePath_thumb)){
			        		mImgs.add("file://" + filePath_thumb);
			        		headImgIntent.putStringArrayListExtra("imageArray", mImgs);
							startActivity(headImgIntent);
						}
					}
				}
	            self.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
            break;
		case R.id.background_head_view:
            Intent intentcrop = new Intent();
            intentcrop.setClass(this, ImageCropActivity.class);
            startActivityForResult(intentcrop,2);
            self.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            break;
		case R.id.background_head:
			if (storeInfoEntity!=null){
				// Same pattern as the logo: open the cropper when there is no server background,
				// otherwise preview the remote or the locally cropped image.
				if (TextUtils.isEmpty(storeInfoEntity.getStoreBackground())){
					Intent backImgIntent = new Intent();
			        backImgIntent.setClass(this, ImageCropActivity.class);
			        startActivityForResult(backImgIntent,2);
				}else {
					ArrayList<String> mImgs = new ArrayList<String>();
			        Intent backImgIntent = new Intent();
			        backImgIntent.setClass(this, PhotoViewActivity.class);
			        if(!isBackgroundModify){
			        	mImgs.add(background_head.getTag().toString());
			        	backImgIntent.putStringArrayListExtra("imageArray", mImgs);
			        	startActivity(backImgIntent);
			        }else {
			        	if(!("").equals(filePath_storeBackground)){
			        		mImgs.add("file://" + filePath_storeBackground);
			        		backImgIntent.putStringArrayListExtra("imageArray", mImgs);
			        		startActivity(backImgIntent);
			        	}
					}
				}
	            self.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
            break;
		case R.id.store_name_relativeLayout:
			if (null != storeInfoEntity) {
				Intent intentUserName = new Intent();
	            intentUserName.setClass(this, StoreChangeNameActivity.class);
	            intentUserName.putExtra("type", "storeName");
	            intentUserName.putExtra("storeId", storeInfoEntity.getStoreId());
	            intentUserName.putExtra("storeName", storeInfoEntity.getStoreName());
	            // The current name is passed twice, once as the value to edit and once as
	            // storeNameOld.
	            intentUserName.putExtra("storeNameOld", storeInfoEntity.getStoreName());
	            startActivityForResult(intentUserName,1);
	            self.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
		case R.id.store_description_relativeLayout:
			if (null != storeInfoEntity) {
				Intent intentIntroduce = new Intent();
	            intentIntroduce.setClass(this, StoreChangeNameActivity.class);
	            intentIntroduce.putExtra("type", "storeDescription");
	            intentIntroduce.putExtra("storeId", storeInfoEntity.getStoreId());
	            intentIntroduce.putExtra("storeName", storeInfoEntity.getStoreName());
	            intentIntroduce.putExtra("storeDescriptionOld", storeInfoEntity.getStoreDescription());
	            startActivityForResult(intentIntroduce,3);
	            self.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
		}
	}
	
	/**
	 * 提交数据
	 */
	private void doSubmit(){
		// An empty token is sent when no user is logged in.
		String token = "";
        UserEntity user = UserLogicNew.getLoginUserInfo(self);
        if(user != null) {
        	token = user.getToken();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put(Constant.KEY_UDID, CommonUtil.getMachineId(this));
        params.put("token", token);
        params.put("storeId", storeId);
        
		// Text-only path: with no image changed, only the text update request is sent.
		if(!isLogoModify&&!isBackgroundModify){
			startProgressDialog();
			// storeName is always included, taking the new value or else the loaded one; the
			// description is sent only when it was changed.
			if(!"".equals(newStoreName)){
				params.put("storeName", newStoreName);
			}else if(storeInfoEntity!=null){
				params.put("storeName", storeInfoEntity.getStoreName());
			}
			if(!"".equals(newDescription)){
				params.put("storeDescription", newDescription);
			}
			userLogicNew.changeStoreInfo(params);
		}else {
				startProgressDialog();
				if(!"".equals(newStoreName)){
					params.put("storeName", newStoreName);
				}else if(storeInfoEntity!=null){
					params.put("storeName", storeInfoEntity.getStoreName());
				}
				if(!"".equals(newDescription)){
					params.put("storeDescription", newDescription);
				}
            	// The three branches cover every combination with at least one image modified: a
            	// logo only goes out as "thumb", a background only as "background", and both go
            	// out together in one multi-file request.
            	if(isLogoModify&&!isBackgroundModify){
            		File[] fileList = new File[]{new File(filePath_thumb)};
            		userLogicNew.changeStoreAvatarInfo(params, fileList[0], "thumb", "image/*");
                }else if(!isLogoModify&&isBackgroundModify){
                	File[] fileList = new File[]{new File(filePath_storeBackground)};
                	userLogicNew.changeStoreAvatarInfo(params, fileList[0], "background", "image/*");
                }else if(isLogoModify&&isBackgroundModify){
                	 File[] fileList = new File[]{new File(filePath_thumb),new File(filePath_storeBackground)};
                	 Map<String,File> fileMapParam = new HashMap<String, File>();
                	 fileMapParam.put("thumb", fileList[0]);
                	 fileMapParam.put("background", fileList[1]);
                	 userLogicNew.changeStoreAvatarMiltiInfo(params, fileMapParam, "image/*");
                }
		}
	}
	
	/**
	 * 审核处理中退出提示
	 */
	private void hintExit(){
		// Reached after a successful edit: shows the under-review hint, then closes with the slide
		// transition.
		String msg = self.getResources().getString(R.string.store_edit_checking_hint);
		showMsg(msg);
		finish();
		self.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
	 /**
	  * 加载本地图片
	  */
	 private Bitmap getLoacalBitmap(String url) {
		 // Returns null when the file cannot be opened, and setImageBitmap(null) then leaves the
		 // view empty.
		 Bitmap bitmapRet = null;
		 try {
			 FileInputStream fis = new FileInputStream(url);
			 bitmapRet = BitmapFactory.decodeStream(fis);
         } catch (FileNotFoundException e) {
        	 e.printStackTrace();
         }
		 return bitmapRet;
	 }
	 
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 if (requestCode == 0 && resultCode == RESULT_OK) { //头像
			 // Reads the cropped bitmap from the editor's static field and saves it to a file;
			 // that path is then used both for display and for upload.
			 filePath_thumb = FileUploadHelper.saveMyBitmap(StoreEditActivity.this,ImageEditActivity.cropImage);
			 Bitmap bitmap = getLoacalBitmap(filePath_thumb);
			 logo_head.setImageBitmap(bitmap);
			 logo_head.setOval(true);
			 isLogoModify = true;
		 }
		 if (requestCode == 2 && resultCode == RESULT_OK) { //背景
			 filePath_storeBackground = FileUploadHelper.saveMyBitmap(StoreEditActivity.this,ImageCropActivity.cropImage);
			 Bitmap bitmap = getLoacalBitmap(filePath_storeBackground);
			 background_head.setImageBitmap(bitmap);
			 isBackgroundModify = true;
		 }
		 // Name and description results arrive in the "result" extra and are shown right away, but
		 // are sent only when OK is pressed.
		 if(requestCode == 1 && resultCode== RESULT_OK){ //店铺名称
			 isInfoModify = true;
			 newStoreName = data.getExtras().getString("result");
			 store_name.setText(newStoreName);
		 }
		 if(requestCode == 3 && resultCode== RESULT_OK){ //店铺介绍
			 isInfoModify = true;
			 newDescription = data.getExtras().getString("result");
			 store_description.setText(newDescription);
		 }
	 }

	@Override
	public void launchData(Object result, Object external, Object record) {
		stopProgressDialog();
		// For the edit action, a non-null result counts as success and closes the screen through
		// hintExit; null shows a failure message.
		if(external == UserLogicNew.USER_STORE_EDIT_ACTION.LOADDATA){
			if(result == null){
				String msg = self.getResources().getString(R.string.store_edit_info_fail);
				showMsg(msg);
			}else{
				hintExit();
			}
		}else if(external == UserLogicNew.USER_STORE_DETAIL_ACTION.LOADDATA){
			if(result==null){
				String msg = aty.getResources().getString(R.string.my_shop_get_fail_hint);
				showMsg(msg);
			}else{
				// A detail load replaces the entity that the click handlers and doSubmit read.
				storeInfoEntity = (StoreInfoEntity) result;
				if(null!=storeInfoEntity){
					showInfo();
				}else{
					String msg = aty.getResources().getString(R.string.my_shop_get_fail_hint);
					showMsg(msg);
				}
				try {
					// After a detail load, any saved crop files are deleted and the matching
					// static crop bitmaps recycled; the catch only logs, so a failure here does
					// not stop the screen.
					if (new File(filePath_thumb).exists()) {
						new File(filePath_thumb).delete();
						ImageEditActivity.cropImage.recycle();
					}
					if (new File(filePath_storeBackground).exists()) {
						new File(filePath_storeBackground).delete();
						ImageCropActivity.cropImage.recycle();
					}
				} catch (Exception e) {
					Log.d("debug.out", e.toString());
				}
			}
		}
	}

	@Override
	public void launchDataError(ErrorInfo error, Object external) {
		stopProgressDialog();
		String msg = "";
		// The code goes through its string form before parsing, so any numeric code can be
		// compared with -2, the network-failure value; a non-numeric code makes parseInt throw.
		if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {
            // 网络问题
            msg = self.getResources().getString(R.string.common_msg_network_fail);
        } else {
            // Any other error shows the server's message text.
            msg = String.valueOf(error.getErrorMsg());
        }
		showMsg(msg);
		try {
			if (new File(filePath_thumb).exists()) {
				new File(filePath_thumb).delete();
			}
			if (new File(filePath_storeBackground).exists()) {
				new File(filePath_storeBackground).delete();
			}
			// The saved crops are gone, so a second submit must not try to upload them.
			isLogoModify = false;
			isBackgroundModify = false;
		} catch (Exception e) {
			Log.d("debug.out", e.toString());
		}
		// Only the logo crop bitmap is recycled here, and only when it is non-null.
		if (ImageEditActivity.cropImage!= null)
			ImageEditActivity.cropImage.recycle();
	}
	
	private void showInfo(){
		
		// The server's id replaces the intent value, so later requests use the id that came back.
		storeId = storeInfoEntity.getStoreId(); //店铺ID  
		// Each text view is set only when the value is non-empty, so the layout's default text
		// stays for missing fields.
		if(!TextUtils.isEmpty(storeInfoEntity.getStoreName())){
			store_name.setText(storeInfoEntity.getStoreName()); //店铺名称
	     }
		if(!TextUtils.isEmpty(storeInfoEntity.getStoreDescription())){
			store_description.setText(storeInfoEntity.getStoreDescription()); //店铺描述
	    }
		if(!TextUtils.isEmpty(storeInfoEntity.getAddress())){
			store_address.setText(storeInfoEntity.getAddress()); //地址
	    }
		if(!TextUtils.isEmpty(storeInfoEntity.getMarket())){
			store_market.setText(storeInfoEntity.getMarket()); //商圈
	    }
		if(!TextUtils.isEmpty(storeInfoEntity.getGroup())){
			store_group.setText(storeInfoEntity.getGroup()); //群组
	    }
		if(!TextUtils.isEmpty(storeInfoEntity.getStoreBrandCNName())){
			store_brandcn.setText(storeInfoEntity.getStoreBrandCNName()); //中文品牌名称
		}
		if(!TextUtils.isEmpty(storeInfoEntity.getStoreBrandENName())){
			store_branden.setText(storeInfoEntity.getStoreBrandENName()); //英文品牌名称
		}
	    // The URL is stored as a tag before loading, because the preview path in widgetClick reads
	    // it back from the view; with no thumb, a default icon is shown and no tag is set.
	    if(storeInfoEntity.getThumb() != null && !storeInfoEntity.getThumb().isEmpty()){
	        logo_head.setTag(storeInfoEntity.getThumb());
	        ImageLoader.getInstance().displayImage(storeInfoEntity.getThumb(),logo_head,options);
	        logo_head.setOval(true);
	       }else {
			logo_head.setImageResource(R.drawable.icondefault);
			logo_head.setOval(true);
	       }
	       // The background follows the same rule as the logo: tag plus remote load, or the
	       // default icon when there is none.
	       if(storeInfoEntity.getStoreBackground() != null && !storeInfoEntity.getStoreBackground().isEmpty()){
	        background_head.setTag(storeInfoEntity.getStoreBackground());
	        ImageLoader.getInstance().displayImage(storeInfoEntity.getStoreBackground(),background_head,options);
	       }else {
			background_head.setImageResource(R.drawable.icondefault);
	     }
	       
	}
	
	/**隐藏软键盘*/
	public void HideSoftKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager)self.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			View localView = self.getCurrentFocus();
			// Does nothing when no view has focus or the focused view has no window token.
			if (localView != null && localView.getWindowToken() != null) {
				IBinder windowToken = localView.getWindowToken();
				inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
			}
		}
	}
	
    private void showMsg(String msg){
        // Each message is logged as a warning and also shown as a long toast.
        Log.w(TAG, msg);
        Toast.makeText(aty, msg, Toast.LENGTH_LONG).show();
    }

	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * 60dp in pixels; for example at density 2 this is 120px.
		 */
		int min = CommonUtil.Dp2Px(self, 60);

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A fling counts as "back" only if it moves right by more than min, is more horizontal
			// than vertical, and is faster than 200 px/s; e.g. x from 100 to 300, y change 40,
			// velocity 800 triggers it at density 2.
			if (e2.getX() - e1.getX() > min
					&& Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY()- e2.getY())
					&& Math.abs(velocityX) > 200) { // Left to right
				StoreEditActivity.this.onBackPressed();
			}
			// Returns false so the fling is never consumed and other handling still sees it.
			return false;
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event goes to the detector before normal dispatch, so swipes are seen even over
		// child views.
		mGesture.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Does nothing, so fragment switching has no effect on this screen.
	 */
	@Override
	protected void changeFragment(BaseFragment targetFragment) {
		
	}
	
	private void startProgressDialog() {
		progressDialog.show();
		if (img_progress != null) {
			// The spinner is the AnimationDrawable set as the image's background; it is started
			// each time the dialog opens.
			animationDrawable = (AnimationDrawable) img_progress.getBackground();
			animationDrawable.start();
		}
	}

	private void stopProgressDialog() {
		// Stopped only while it is running, then the dialog is dismissed; both callbacks call this
		// first.
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		progressDialog.dismiss();
	}
	
	/**
	 * Holds a single Toast: the first call creates it, and later calls replace its text and show
	 * it again instead of making a new one.
	 */
	class ToastShow {
			
		private Toast toast = null;
		private Context context ;
		public ToastShow(Context context) {
			this.context = context;
		}
		public void toastShow(String text) {
			if(toast == null){
				toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			}else{
				toast.setText(text);
			}
			toast.show();
		}

	}
	
}

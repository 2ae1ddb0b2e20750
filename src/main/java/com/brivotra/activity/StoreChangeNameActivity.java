/*
 * Lets the user edit either a store name or a store description and passes the edited text back to
 * the caller as the "result" extra with RESULT_OK. It overrides the KJFragmentActivity hooks:
 * setContent sets the layout and translucent status bar, initWidget prepares the toast helper, and
 * initData reads the intent, picks the title and length limit from the "type" extra, attaches the
 * counter watcher and pads the top for the status bar. The watcher and the clear button keep
 * restLength, the counter label and the OK button's enabled state in step through
 * checkContentEmpty. widgetClick routes the back, OK and clear views bound with click set to true.
 */
package com.brivotra.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.neusoft.oyahui.R;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * 修改店铺名称/店铺简介
 */
public class StoreChangeNameActivity extends KJFragmentActivity {
    private String TAG = StoreChangeNameActivity.class.getName();
    @BindView(click = true, id = R.id.back_image)
    private ImageButton backBtn;

    @BindView(click = false, id = R.id.paddingView)
    private View paddingView;
    
    @BindView(click = true, id = R.id.ok_textview)
    private TextView ok_textview;
    
    @BindView(click = false, id = R.id.titleText)
    private TextView titleText;
    
    @BindView(click = false, id = R.id.relativeLayout_input)
    private RelativeLayout relativeLayout_input;
    
    @BindView(click = true, id = R.id.clearBtn)
    private ImageButton clearBtn;
    
    @BindView(click = false, id = R.id.editEmojicon)
    private EditText editEmojicon;
    
    @BindView(click = false, id = R.id.text_watcher)
    private TextView textWatcher;
    
    // Toast
    private ToastShow toast;
    
    private Intent intent;
    
    /**
     * True when OK must stay disabled because the text is empty or over the limit; toEditSignature
     * reads it to refuse such a store name.
     */
    private boolean isContentEmpty = true;
    
    /**
     * Default used only when type is neither storeName nor storeDescription; initData raises it to
     * 50 or 300.
     */
    private int maxLength = 20;
    
    /**
     * Characters left under maxLength, recomputed only in onTextChanged, so it stays 0 until the
     * first edit and goes negative when the text is too long.
     */
    private int restLength;
    
    private String storeNameOld = "";
    
    private String storeDescriptionOld;
    
    /** user logic */
    private UserLogicNew userLogicNew;
    
    // 用户信息实体
    private UserEntity userEntity;
    
    private StoreChangeNameActivity self;
    
    // 标志：店铺名变更 ${storeName}、店铺简介变更 ${storeDescription}
    private String type = "";
    
    // 店铺ID
    private String storeId = "";
    
    // 店铺名称
    private String storeName = "";
    
    
  

    /**
     * @throws
     * @Title: setContent
     * @Description: 设置布局
     */
    @Override
    protected void setContent() {
        setContentView(R.layout.store_change_name_activity);
        // The translucent status flag exists from API 19, so older versions keep the normal status
        // bar.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only that flag bit, leaving the other window flags untouched.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * @throws
     * @Title: initWidget
     * @Description: 初始化部件
     */
    @Override
    protected void initWidget() {
        super.initWidget();
        self = this;
        // Toast
        toast = new ToastShow(self);
    }
   
    /**
	 * 将顶部占位View的高度设为状态栏高度
	 * 
	 * @throws
	 * @Title: initStatusBar
	 */
	private void initStatusBar() {
		// 如果4.4以上
		if (Build.VERSION.SDK_INT >= 19) {
			// Because the status bar is translucent on these versions, the placeholder takes its
			// height so the title bar is not drawn under it.
			paddingView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = paddingView.getLayoutParams();
			params.height = getStatusBarHeight();

		}
	}

	/**
	 * 获取状态栏的高度
	 * 
	 * @throws
	 * @Title: getStatusBarHeight
	 * @return
	 * @return int
	 */
	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform dimension by name; if it is absent the id is 0 and the method
		// returns 0, leaving the placeholder at zero height.
		int resourceId = self.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	 /**
	 * @throws
	 * @Title: initGetIntent
	 * @Description: 获取Intent数据，并进行封装
	 */
	private void initGetIntent() {
		intent = getIntent();
		type = intent.getStringExtra("type");
		storeId = intent.getStringExtra("storeId");
		storeName = intent.getStringExtra("storeName");
		// Fills the field and moves the cursor to the end; when both old values are present the
		// description wins because it is set second, and an empty old value leaves the field
		// untouched.
		if (intent.hasExtra("storeNameOld")) {
			storeNameOld = intent.getStringExtra("storeNameOld");
			if (!"".equals(storeNameOld)) {
				editEmojicon.setText(storeNameOld);
				Editable etext01 = editEmojicon.getEditableText();
				Selection.setSelection(etext01, etext01.length());
			}
		}
		if (intent.hasExtra("storeDescriptionOld")) {
			storeDescriptionOld = intent.getStringExtra("storeDescriptionOld");
			if (!"".equals(storeDescriptionOld)) {
				editEmojicon.setText(storeDescriptionOld);
				Editable etext03 = editEmojicon.getEditableText();
				Selection.setSelection(etext03, etext03.length());
			}
		}
	}

    /**
     * @throws
     * @Title: initData
     * @Description: 初始化数据
     */
    @Override
    protected void initData() {
        super.initData();
        initGetIntent();
        // 用户信息实体
        userEntity = UserLogicNew.getLoginUserInfo(self);
        // Any other type keeps the default limit of 20, attaches no watcher and leaves the counter
        // hidden.
        if ("storeName".equals(type)) {
			titleText.setText(self.getResources().getString(R.string.store_edit_storename));
			maxLength = 50;
			initTextWatcher();
		} else if ("storeDescription".equals(type)) {
			titleText.setText(self.getResources().getString(R.string.store_edit_description));
			maxLength = 300;
			
			initTextWatcher();
		}
		titleText.setVisibility(View.VISIBLE);
		ok_textview.setVisibility(View.VISIBLE);
		
		this.initStatusBar();
    }
    
    private void initTextWatcher() {
    	// 字数。
		textWatcher.setVisibility(View.VISIBLE);

		// 动态监听
		editEmojicon.addTextChangedListener(new TextWatcher() {
			// Shows the restLength computed in onTextChanged, using one color when the text is
			// over the limit and another otherwise.
			public void afterTextChanged(Editable s) {
				textWatcher.setText(restLength + "");
				if (restLength < 0) {
					textWatcher.setTextColor(Color.parseColor("#e63030"));
				} else {
					textWatcher.setTextColor(Color.parseColor("#bdbdbd"));
				}
			}

			// Runs before the edit, so it repeats the count from the previous change.
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				textWatcher.setText(restLength + "");
				if (restLength < 0) {
					textWatcher.setTextColor(Color.parseColor("#e63030"));
				} else {
					textWatcher.setTextColor(Color.parseColor("#bdbdbd"));
				}
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Length is counted in UTF-16 chars, so an emoji can count as two; e.g. with the
				// 50 limit, 52 chars give -2 and disable OK.
				restLength = (maxLength - editEmojicon.getText().length());
				checkContentEmpty();
			}
		});
		// restLength is still 0 here, so any non-empty prefill enables OK until the first edit
		// recomputes it; the label itself is computed directly from the current length.
		checkContentEmpty();
		textWatcher.setText((maxLength - editEmojicon.getText().length()) + "");
	}
    
    
    /**
     * @throws
     * @Title: widgetClick
     * @Description: 点击事件
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
        case R.id.back_image: // 点击返回
            onBackPressed();
            break;
        case R.id.ok_textview://  
            toEditSignature();
            break;
        case R.id.clearBtn://  
        	// Clearing also fires the watcher when one is attached; the explicit check covers
        	// types that have none and hides the clear button.
        	editEmojicon.setText("");
        	checkContentEmpty();
            break;
        default:
            break;
        }
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed and routed through onBackPressed; any other key returns false
			// without reaching the superclass.
			onBackPressed();
			flag = true;
			break;
		}
		return flag;
	}
    
    private void checkContentEmpty() {
		// OK is enabled only for non-empty text within the limit; the clear button shows whenever
		// there is any text.
		if (restLength >= 0 && !"".equals(editEmojicon.getText().toString())) {
			isContentEmpty = false;
			ok_textview.setEnabled(true);
		} else {
			isContentEmpty = true;
			ok_textview.setEnabled(false);
		}
		if(editEmojicon.getText().toString().length() == 0){
			clearBtn.setVisibility(View.GONE);
		}else {
			clearBtn.setVisibility(View.VISIBLE);
		}
	}
    
    /**发送
     *
     */
    public void toEditSignature(){
    	// An empty or over-limit store name gets a toast and the screen stays open; a description
    	// is returned as is, and any other type does nothing.
    	if("storeName".equals(type) && isContentEmpty){
    		Toast.makeText(this, R.string.store_edit_storename_max_size_text, Toast.LENGTH_SHORT).show();
    	}else if ("storeName".equals(type)) {
			// The launch intent is reused as the result data, so the caller gets back its own
			// extras plus "result".
			intent.putExtra("result", editEmojicon.getText().toString());
			setResult(RESULT_OK, intent);
			onBackPressed();
		} else if ("storeDescription".equals(type)) {
			intent.putExtra("result", editEmojicon.getText().toString());
			setResult(RESULT_OK, intent);
			onBackPressed();
		}
        
    }
    
    /**
	 * @Title: formatStr
	 * @Description: 格式化字符串
	 * @param str
	 * @return String
	 */
	private String formatStr(String str) {
		String regex = "\\s|,|，";
		String[] strAry = str.split(regex);
		String str_temp = "";
		for (int i = 0; i < strAry.length; i++) {
			if (strAry[i] != null && !"".equals(strAry[i].trim())) {
				str_temp += strAry[i] + ",";
			}
		}
		if (str_temp != null && str_temp.length() > 1) {
			str_temp = str_temp.substring(0, str_temp.length() - 1);
		}
		return str_temp;
	}
  

    /**
     * @throws
     * @Title: changeFragment
     * @Description: 切换Fragment
     */
	@Override
	protected void changeFragment(BaseFragment targetFragment) {
		
	}

	/**
     * 显示msg
     * @param msg
     */
    private void showMsg(String msg){
        Log.w(TAG, msg);
        Toast.makeText(self, msg,Toast.LENGTH_LONG).show();
    }
    
    /**
     * 防止连续点击的Toast
     *
     */
    class ToastShow {
		/**
		 * One Toast is kept and reused, so repeated calls update its text instead of queueing new
		 * toasts.
		 */
		private Toast toast = null;// 上一次显示的Toast
		private Context context = null;// 显示Toast的上下文

		/** 构造函数，初始化需要设置上下文 */
		public ToastShow(Context context) {
			this.context = context;
		}

		public void toastShow(String text) {
			if (toast == null) {
				toast = Toast.makeText(context, text, Toast.LENGTH_SHORT); // 显示Toast
			} else {
				toast.setText(text);
			}
			toast.show();
		}
	}



}

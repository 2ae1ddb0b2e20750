/*
 * First step of asking a question: the user types a question title, and Next passes that text as
 * the "title" extra to PutQuestionDetailActivity and closes this screen, while Cancel just closes
 * it. On API 19 and up, setContent makes the status bar translucent. initData then shows a padding
 * view sized to the status bar height so the content starts below it. When a result arrives for
 * request code 5 with RESULT_OK, any "msg" extra is copied onto this activity's own intent and
 * returned to its caller before finishing.
 */
package com.common.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.neusoft.oyahui.R;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class PutQuestionActivity extends KJFragmentActivity implements IListLaunchNew{
	private String TAG = PutQuestionActivity.class.getName();
	
	@BindView(id = R.id.paddingView,click = false)
	private View paddingView;
	@BindView(id = R.id.cancel)
	private TextView cancel;
	@BindView(id = R.id.next)
	private TextView next;

	@BindView(id = R.id.question_content)
	private EditText question_content;

	private static final int ADD_ANSWER_CODE = 3;
	private static final int ADD_QUESTION_CODE = 4;
	private static final int ADD_QUESTIONDETAIL_CODE = 5;
	
	@Override
	protected void setContent() {
		setContentView(R.layout.put_question_layout);
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
	}
	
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

	@Override
	protected void initData() {
		super.initData();
		initStatusBar();
		cancel.setOnClickListener(listener);
		next.setOnClickListener(listener);
	}
	
	
	private void initStatusBar(){
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			paddingView.setVisibility(View.VISIBLE);
			// The height is written into the view's existing layout params object rather than a
			// new one.
			ViewGroup.LayoutParams params = paddingView.getLayoutParams();
			params.height = getStatusBarHeight();
		}
	}
	
	 /**
	  * Looks up the platform "status_bar_height" dimension by name; if the identifier lookup
	  * returns 0 (not found), the method returns 0.
	  */
	 public int getStatusBarHeight() {
		 	int result = 0;
		    int resourceId = aty.getResources().getIdentifier("status_bar_height", "dimen", "android");
		    if (resourceId > 0) {
		        result = getResources().getDimensionPixelSize(resourceId);
		    }
		    return result;
		  }

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.cancel:
				finish();
				break;
			case R.id.next:
				intent = new Intent(PutQuestionActivity.this,PutQuestionDetailActivity.class);
				intent.putExtra("title", question_content.getText().toString());
				startActivity(intent);
				// Finishing here removes the title screen from the back stack, so Back from the
				// detail screen does not return to it.
				finish();
				break;
			}
		}
	};
	
	@Override
	protected void changeFragment(BaseFragment targetFragment) {
		
	}

	@Override
	public void launchData(Object result, Object external, Object record) {
	}

	@Override
	public void launchDataError(ErrorInfo error, Object external) {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code or a cancelled result is ignored and the screen stays open; a
		// matching result always finishes it, with or without a message.
		if (resultCode == RESULT_OK && requestCode == ADD_QUESTIONDETAIL_CODE) {
			if (null != data.getExtras()) {
				String msg = data.getExtras().getString("msg");
				if (null != msg) {
					getIntent().putExtra("msg", msg);
					setResult(RESULT_OK, getIntent());
				}
			}
			finish();
		}
	};

}

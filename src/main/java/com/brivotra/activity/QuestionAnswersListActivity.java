/*
 * Hosts a QuestionAnswersListFragment. setContent inflates the layout, makes the status bar
 * translucent on KitKat and later, and then places the fragment in question_content_lay through
 * changeFragment, which also records it as the current fragment.
 */
package com.brivotra.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.common.fragments.QuestionAnswersListFragment;
import com.neusoft.oyahui.R;

import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class QuestionAnswersListActivity extends KJFragmentActivity {

	private BaseFragment contentFragment = new QuestionAnswersListFragment();
	private BaseFragment currentFragment;

	@Override
	protected void setContent() {
		setContentView(R.layout.fragment_question);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		
		changeFragment(contentFragment);
	}

	/**
	 * Turns FLAG_TRANSLUCENT_STATUS on with bitwise OR or off with AND-NOT, then writes the
	 * attributes back so the window applies them.
	 */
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
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void changeFragment(BaseFragment targetFragment) {
		changeFragment(R.id.question_content_lay, targetFragment, true);
		currentFragment = targetFragment;
	}

}

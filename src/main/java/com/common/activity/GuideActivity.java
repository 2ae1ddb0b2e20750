package com.common.activity;

import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.adapter.HeaderViewPaperAdapter;
import com.neusoft.oyahui.R;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * 首次启动引导页: MainActivity opens it once, on the first run. The start button, shown below
 * every page, opens TabActivity and closes the guide.
 */
public class GuideActivity extends KJFragmentActivity {

	/** 每页的引导文字 */
	private static final int[] PAGE_TEXTS = { R.string.guide_page_1, R.string.guide_page_2,
			R.string.guide_page_3 };

	@BindView(id = R.id.guide_viewpager)
	private ViewPager guideViewPager;
	@BindView(id = R.id.guide_start, click = true)
	private Button guideStart;

	private List<View> mPageList = new ArrayList<View>();

	@Override
	protected void setContent() {
		setContentView(R.layout.guide_layout);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		for (int i = 0; i < PAGE_TEXTS.length; i++) {
			TextView page = new TextView(this);
			page.setBackgroundResource(R.drawable.start_page);
			page.setGravity(Gravity.CENTER);
			page.setText(PAGE_TEXTS[i]);
			mPageList.add(page);
		}
		guideViewPager.setAdapter(new HeaderViewPaperAdapter(mPageList));
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.guide_start:
			// The guide leaves the back stack, so Back on the tabs leaves the app.
			ActivityUtils.skipActivity(this, TabActivity.class);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void changeFragment(BaseFragment targetFragment) {
	}
}

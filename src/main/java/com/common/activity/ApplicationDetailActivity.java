/*
 * Shows one application's icon, title, type and download count, taken from the serializable extra
 * "ServiceEntity". With no extra, the layout stays as inflated. The back button slides the screen
 * out to the right.
 */
package com.common.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.entity.ApplicationEntity;
import com.neusoft.oyahui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang.StringUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * 应用详情: shows the ApplicationEntity passed as "ServiceEntity" by the download list.
 */
public class ApplicationDetailActivity extends KJFragmentActivity {

	@BindView(click = true, id = R.id.go_back)
	private ImageView goBack;
	@BindView(id = R.id.app_detail_icon)
	private ImageView appIcon;
	@BindView(id = R.id.app_detail_title)
	private TextView appTitle;
	@BindView(id = R.id.app_detail_kind)
	private TextView appKind;
	@BindView(id = R.id.app_detail_download)
	private TextView appDownload;

	private ApplicationEntity mEntity;

	@Override
	protected void setContent() {
		setContentView(R.layout.application_detail_layout);
	}

	@Override
	protected void initData() {
		super.initData();
		mEntity = (ApplicationEntity) getIntent().getSerializableExtra("ServiceEntity");
		if (mEntity == null) {
			return;
		}
		// Without a URL the icon view keeps whatever the layout gives it.
		if (StringUtils.isNotEmpty(mEntity.getNewsPicUrl())) {
			// Caches in memory and on disk. RGB_565 uses 2 bytes per pixel.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(mEntity.getNewsPicUrl(), appIcon, options);
		}
		appTitle.setText(mEntity.getNewsTitle());
		appKind.setText(mEntity.getAppType());
		// The download number fills the placeholder in the app_detail_download_count string.
		appDownload.setText(getString(R.string.app_detail_download_count, mEntity.getDownloadNum()));
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.go_back:
			onBackPressed();
			// Must follow onBackPressed so the closing screen slides out to the right, not with
			// the default transition.
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		default:
			break;
		}
	}

	@Override
	protected void changeFragment(BaseFragment targetFragment) {
	}
}

/*
 * Shows a pageable list of downloadable apps and lets the user open an app's detail screen or
 * download its APK. Pages come from ApplicationDownloadLogic, which reports back through
 * onLoadDataFinish and onLoadDataError; mCurrentRecord carries the paging position between those
 * callbacks. A tapped download is queued with the system DownloadManager, and its id is stored in
 * downloadEntities. When the completion broadcast arrives, that id is looked up there to offer
 * installing the saved APK. A second path, downloadFile, fetches the same entity's URL with
 * VideoDownloaderHelper on a worker thread and reports to the UI through downloadHandler.
 */
package com.common.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.common.adapter.ApplicationListAdapter;
import com.common.entity.ApplicationEntity;
import com.common.logic.ApplicationDownloadLogic;
import com.common.utils.CommonUtil;
import com.common.utils.NetworkUtils;
import com.common.utils.VideoDownloaderHelper;
import com.common.view.sweetalert.SweetAlertDialog;
import com.neusoft.oyahui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.kymjs.aframe.ui.widget.KJListView;
import org.kymjs.aframe.ui.widget.KJListViewFooter;
import org.kymjs.aframe.ui.widget.KJListViewHeader;

public class ApplicationDownloadActivity extends KJFragmentActivity implements ApplicationDownloadLogic.ApplicationHandler {

	@BindView(id = R.id.loading_Layout)
	private RelativeLayout loadingLayout;

	@BindView(click = true, id = R.id.load_fail)
	private RelativeLayout loadFail;

	@BindView(click = true, id = R.id.go_back)
	private ImageView goBack;

	@BindView(id = R.id.listview_download_list)
	private KJListView listview;

	private Activity aty;
	/**
	 * Paging position sent to the logic layer; "0" means the first page, and after a non-empty
	 * page it is replaced by the record the logic returns.
	 */
	private String mCurrentRecord = "0";
	private List<ApplicationEntity> applicationList;
	private ApplicationListAdapter adapter;
	private ApplicationDownloadLogic mLogic;
	private VideoDownloaderHelper downloadHelper;

	private SweetAlertDialog downloadDialog;
	private SweetAlertDialog sADialog;
	private ApplicationEntity downloadEntity;

	private String downloadPath;

	@Override
	protected void setContent() {
		setContentView(R.layout.application_download_activity);
	}

	@Override
	protected void changeFragment(BaseFragment targetFragment) {

	}

	@Override
	protected void initWidget() {
		super.initWidget();

		aty = this;
		// The logic reports results to this activity through the handler interface, so
		// onLoadDataFinish and onLoadDataError receive its answers.
		mLogic = new ApplicationDownloadLogic(aty);
		mLogic.setmLogicHandler(this);
	}

	@Override
	protected void initData() {
		super.initData();
		applicationList = new ArrayList<ApplicationEntity>();
		adapter = new ApplicationListAdapter(aty, applicationList, new AdapterCallback());
		listview.setKJListViewListener(new InfosLoadDataListener());
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setOnItemClickListener(new DetailListItemClickListener());
		listview.setAdapter(adapter);
		setAppList();
	}

	/**
	 * Empties the shown list, then requests the first 20 items from record "0".
	 */
	private void setAppList() {
		beforeHandAppsList();

		mCurrentRecord = "0";
		mLogic.getAppList(mCurrentRecord, 20);
	}

	private void beforeHandAppsList() {
		applicationList.clear();
		// Invalidating rather than just notifying makes the list drop its old rows before the new
		// request answers.
		adapter.notifyDataSetInvalidated();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		final int btnId = v.getId();
		switch (btnId) {
		case R.id.go_back:
			onBackPressed();
			break;
		case R.id.load_fail:
			loadingLayout.setVisibility(View.VISIBLE);
			loadFail.setVisibility(View.GONE);
			// Retries with the current mCurrentRecord, so a failed first page is requested again
			// from "0".
			mLogic.getAppList(mCurrentRecord, 20);
			break;
		default:
			break;
		}

	}

	/**
	 * Pull-to-refresh restarts paging at "0", while load-more continues from the record saved by
	 * the last successful page.
	 */
	private class InfosLoadDataListener implements KJListView.KJListViewListener {
		@Override
		public void onRefresh() {
			mCurrentRecord = "0";
			mLogic.getAppList(mCurrentRecord, 20);
		}

		@Override
		public void onLoadMore() {
			mLogic.getAppList(mCurrentRecord, 20);
		}
	}

	@Override
	public <T> void onLoadDataFinish(Object object, String currentRecord, int mCode, String desc) {
		if (loadingLayout.getVisibility() != View.GONE) {
			loadingLayout.setVisibility(View.GONE);
			loadFail.setVisibility(View.GONE);
		}

		List<ApplicationEntity> actionList = (List<ApplicationEntity>) object;
		if (actionList != null && actionList.size() > 0) {
			// On a first-page result the old rows are replaced; later pages are appended.
			if (StringUtils.equals(mCurrentRecord, "0")) {
				applicationList.clear();
			}
			applicationList.addAll(actionList);
			adapter.notifyDataSetChanged();
			// The position only advances when rows arrived, so an empty or null page leaves
			// load-more retrying from the same record.
			mCurrentRecord = currentRecord;
		}

		listview.stopPullRefresh();
		listview.stopLoadMore();

		// Load-more stays enabled only after a full page: 20 rows keep it on, while 13 rows or an
		// empty result mean the end was reached.
		if (actionList != null && actionList.size() >= 20) {
			listview.setPullLoadEnable(true);
		} else {
			listview.setPullLoadEnable(false);
		}

		// A non-zero code still shows the server's description, even when rows were delivered.
		if (mCode != 0) {
			Toast.makeText(aty, desc, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLoadDataError(int errorNo, String strMsg) {
		// A failed later page keeps the existing rows visible; only a failed first page (record
		// "0") replaces the list with the retry view.
		if (!StringUtils.equals(mCurrentRecord, "0")) {
			loadingLayout.setVisibility(View.GONE);
			loadFail.setVisibility(View.GONE);
		} else {
			loadingLayout.setVisibility(View.GONE);
			loadFail.setVisibility(View.VISIBLE);
		}

		listview.stopPullRefresh();
		listview.stopLoadMore();
		Toast.makeText(aty, strMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 服务菜单点击事件监听
	 * 
	 */
	private class DetailListItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// 点击头部、底部栏无效
			if (view instanceof KJListViewHeader || view instanceof KJListViewFooter) {
				return;
			}
			// Position 0 is taken by the list header, so the row index is position - 1; for
			// example position 1 opens the first entity.
			if (applicationList.size() > 0 && position - 1 < applicationList.size()) {
				ApplicationEntity entity = applicationList.get(position - 1);
				Intent intent = new Intent(aty, ApplicationDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("ServiceEntity", entity);
				intent.putExtras(bundle);
				startActivity(intent);
				aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		}
	}

	/**
	 * Id of the most recently queued DownloadManager request, or -1 before any.
	 */
	public static long downloadId = -1;
	/**
	 * Maps each queued download id to the entity it fetches, so the completion receiver only
	 * reacts to downloads started here.
	 */
	private Map<Long, ApplicationEntity> downloadEntities = new HashMap<Long, ApplicationEntity>();
	private BroadcastReceiver updateReceiver;

	@Override
	public void registerBroadcast() {
		super.registerBroadcast();
		// 註冊廣播
		// 註冊下載完成時廣播
		IntentFilter mfilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		updateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Missing ids default to 0, which matches no queued download in the map.
				final long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
				// Removing the entry means each finished download shows the install dialog at most
				// once.
				final ApplicationEntity entity = downloadEntities.remove(id);
				if (entity != null) {
					sADialog = new SweetAlertDialog(aty, SweetAlertDialog.TEXT_TYPE);
					sADialog.setTitleText(entity.getNewsTitle())
							.setTitleText2(aty.getResources().getString(R.string.install_title))
							.setContentText(entity.getNewsTitle() + "\n").setConfirmText("确定")
							.setCancelText("取消").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									// The confirm handler queries DownloadManager for this id and
									// scans every column of the result for "local_uri", keeping
									// the last value found.
									DownloadManager.Query query = new DownloadManager.Query();
									query.setFilterById(id);
									DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
									Cursor cursor = downloadManager.query(query);
									int columnCount = cursor.getColumnCount();
									String fileUrl = "";

									while (cursor.moveToNext()) {// 读取数据的所有的列的属性值
										for (int j = 0; j < columnCount; j++) {
											String columnName = cursor.getColumnName(j);
											String string = cursor.getString(j);
											if (columnName.equals("local_uri")) {
												fileUrl = string;
											}
										}
									}
									cursor.close();
									if (StringUtils.isNotEmpty(fileUrl)) {
										Intent install = new Intent();
										install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										install.setAction(Intent.ACTION_VIEW);
										// DownloadManager may report a file: or content: URI,
										// which is used as is; any other non-empty value is
										// treated as a plain path and wrapped with Uri.fromFile.
										if (fileUrl.startsWith("file:") || fileUrl.startsWith("content:")) {
											install.setDataAndType(Uri.parse(fileUrl.toString()),
													"application/vnd.android.package-archive");
										} else {
											install.setDataAndType(Uri.fromFile(new File(fileUrl)),
													"application/vnd.android.package-archive");
										}
										startActivity(install);
									} else {
										String msg = ApplicationDownloadActivity.this.getResources()
												.getString(R.string.update_error);
										Toast.makeText(aty, msg, Toast.LENGTH_SHORT).show();
									}

									sweetAlertDialog.cancel();
								}
							}).show();
					sADialog.setCanceledOnTouchOutside(true);
				}
			}
		};
		registerReceiver(updateReceiver, mfilter);
	}

	@Override
	public void unRegisterBroadcast() {
		// Guarded because the receiver only exists once registerBroadcast has run.
		if (updateReceiver != null) {
			unregisterReceiver(updateReceiver);
		}
		super.unRegisterBroadcast();
	}

	public class AdapterCallback implements ApplicationListAdapter.ApplicationAdapterCallback {
		@Override
		public void onItemClick(int position) {
			downloadEntity = applicationList.get(position);
			// 下载APP
			String status = Environment.getExternalStorageState();
			if (StringUtils.equals(status, Environment.MEDIA_MOUNTED)) {
				mLogic.download(downloadEntity.getNewsId());
				sADialog = new SweetAlertDialog(aty, SweetAlertDialog.TEXT_TYPE);
				sADialog.setTitleText("应用下载中,请到手机通知栏查看").setContentText("\n").setConfirmText("确定").show();
				sADialog.setCanceledOnTouchOutside(true);
				// Marks the entity as clicked, and the adapter refresh lets the row redraw in that
				// state.
				downloadEntity.setClickable("1");
				adapter.notifyDataSetChanged();

				DownloadManager downloadManager = (DownloadManager) aty.getSystemService(Context.DOWNLOAD_SERVICE);
				Uri uri = Uri.parse(downloadEntity.getDownloadUrl());
				DownloadManager.Request request = new DownloadManager.Request(uri);
				// 设置允许使用的网络类型，这里是移动网络和wifi都可以
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
						| DownloadManager.Request.NETWORK_WIFI);
				// 在系统下载管理界面中可见
				request.setVisibleInDownloadsUi(true);
				// 通知栏在下载过程中及下载完成后可见
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				// File name is title_date.apk, for example "Foo_" plus today's date plus ".apk",
				// saved in this app's external files directory root because the type is null.
				StringBuffer sf = new StringBuffer();
				sf.append(downloadEntity.getNewsTitle() + "_");
				sf.append(CommonUtil.getTodayDate());
				sf.append(".apk");
				request.setDestinationInExternalFilesDir(aty, null, sf.toString());
				downloadId = downloadManager.enqueue(request);
				// Recorded after enqueue so the completion broadcast can find this entity by its
				// id.
				downloadEntities.put(downloadId, downloadEntity);
			} else {
				String msg = ApplicationDownloadActivity.this.getResources().getString(R.string.sd_not_exist);
				Toast.makeText(aty, msg, Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 文件下载功能
	 * */
	private void downloadFile() {
		// Builds a progress dialog whose cancel button stops the helper's download. On Wi-Fi the
		// worker thread starts at once; on other networks the thread waits until the user confirms
		// a warning dialog.
		downloadHelper = null;
		downloadHelper = new VideoDownloaderHelper(CommonUtil.makeKJBitmap(this).config, this);
		downloadDialog = null;
		downloadDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		downloadDialog.getProgressHelper().setCircleRadius(90);
		downloadDialog.setTitleText("加载中...");
		downloadDialog.showCancelButton(true);
		downloadDialog.setCancelText("取消");
		downloadDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				downloadHelper.stopDownload();
				sweetAlertDialog.dismiss();
			}
		});

		if (NetworkUtils.isWifiType(aty)) {
			downloadDialog.show();
			new Thread(downloadRunnable).start();
		} else {
			new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("大流量警告")
					.setTitleText("非wifi环境，是否继续下载？").setConfirmText("下载").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							downloadDialog.show();
							new Thread(downloadRunnable).start();
							sweetAlertDialog.dismiss();
						}
					}).setCancelText("取消").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismiss();
						}
					}).show();

		}
	}

	/**
	 * 下载的线程
	 * */
	Runnable downloadRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs off the UI thread, so the outcome is posted to downloadHandler instead of
			// touching views. A non-null path counts as success (1) unless the helper reports it
			// was stopped; both that case and a null path send 0.
			downloadPath = downloadHelper.downloadVideo("", downloadEntity.getDownloadUrl(), downloadHandler);
			if (downloadPath != null) {
				if (downloadHelper.isStopDownload()) {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putInt("isDownloadSuccess", 0);
					msg.setData(data);
					downloadHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putInt("isDownloadSuccess", 1);
					msg.setData(data);
					downloadHandler.sendMessage(msg);
				}
			} else {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("isDownloadSuccess", 0);
				msg.setData(data);
				downloadHandler.sendMessage(msg);
			}

		}
	};

	/**
	 * 处理接收信息的Handler
	 * */
	Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			int isDownloadSuccess = data.getInt("isDownloadSuccess");
			if (isDownloadSuccess == 2) {
				downloadDialog.setTitleText("已完成" + data.getString("progressBar"));
			} else if (isDownloadSuccess == 1) {
				downloadDialog.changeAlertType(SweetAlertDialog.DONE_TYPE);
				downloadDialog.setTitleText("加载完成");
				adapter.notifyDataSetChanged();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						downloadDialog.cancel();
					}
				}, 1500);
			} else {
				File file = new File("");
				file.delete();
				downloadDialog.setTitleText("下载失败");
				downloadDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
			}
		}
	};

}

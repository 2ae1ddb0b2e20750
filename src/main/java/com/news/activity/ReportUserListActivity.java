/*
 * Shows a paged list of reports that ReporterLogic loads, with results and errors coming back
 * through the two handler callbacks. initData sets up the list, adapter and listeners, then starts
 * the first load. Pull-to-refresh, load-more and the retry view each ask for 20 records starting
 * at mCurrentRecord. mCurrentRecord is the shared paging state: "0" means start over and replace
 * the rows, and each finished load stores the record the server returns. Tapping a row opens the
 * detail screen.
 */
package com.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.NetworkUtils;
import com.neusoft.oyahui.R;
import com.news.adapter.ReportListAdapter;
import com.news.entity.NewsEntity;
import com.news.logic.ReporterLogic;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.kymjs.aframe.ui.widget.KJListView;
import org.kymjs.aframe.ui.widget.KJListViewFooter;
import org.kymjs.aframe.ui.widget.KJListViewHeader;

public class ReportUserListActivity extends KJFragmentActivity implements ReporterLogic.ReporterLogicHandler {
	/**
	 * The logic.
	 */
	private ReporterLogic reporterLogic = null;

	/**
	 * 当前记录号，"0" 表示从头加载
	 */
	private String mCurrentRecord = "0";
	
	/**
	 * Backing rows given to the adapter in initData; they are cleared and appended in place, and
	 * the adapter is notified after each change.
	 */
	private List<NewsEntity> mReporterList = null;

	private KJListView listView;

	private ReportListAdapter listAdapter;
	
	@BindView(id = R.id.report_list_title)
	private TextView reportListTitle;

	/**
	 * goBack，返回
	 */
	@BindView(click = true, id = R.id.report_list_go_back)
	private EditText goBack;
	
	/**
	 * 补报等待View
	 */
	@BindView(id = R.id.loading_Layout)
	private RelativeLayout loadingLayout;

	/**
	 * 补报载入失败时的View
	 */
	@BindView(click = true, id = R.id.load_fail)
	private RelativeLayout loadFail;

	/**
	 * 新建补报
	 */
	@BindView(click = true, id = R.id.add_report_button)
	private EditText addButton;

	@Override
	protected void changeFragment(BaseFragment targetFragment) {

	}

	@Override
	protected void setContent() {
		setContentView(R.layout.report_list_layout);
	}

	@Override
	protected void initData() {
		super.initData();
		reporterLogic = new ReporterLogic(this.aty);
		// The handler is registered before setNewsList, at the end of this method, sends the first
		// request.
		reporterLogic.setmLogicHandler(this);
		mReporterList = new ArrayList<NewsEntity>();
		listAdapter = new ReportListAdapter(this.aty, mReporterList);
		listView = (KJListView) findViewById(R.id.listview_report_list);
		listView.setKJListViewListener(new NewsLoadDataListener());
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setOnItemClickListener(new DetailListItemClickListener());
	    listView.setAdapter(listAdapter);
		setNewsList();
	}

	/**
	 * 清空列表并通知适配器.
	 */
	private void beforeHandNewsList() {
		mReporterList.clear();
		listAdapter.notifyDataSetInvalidated();
	}

	/**
	 * 从第一条记录开始加载补报列表.
	 */
	private void setNewsList() {

		beforeHandNewsList();
		mCurrentRecord = "0";
		reporterLogic.getReportList(mCurrentRecord, 20);
	}

	/**
	 * 下拉刷新与加载更多的监听.
	 */
	private class NewsLoadDataListener implements KJListView.KJListViewListener {

		@Override
		public void onRefresh() {
			Log.e("test", "onRefresh");
			// Resetting to "0" makes onLoadDataFinish drop the old rows before adding the new
			// page; until then the old rows stay on screen.
			mCurrentRecord = "0";
			reporterLogic.getReportList(mCurrentRecord, 20);
		}

		@Override
		public void onLoadMore() {
			Log.e("test", "onLoadMore");
			// Continues from the record stored by the last finished load.
			reporterLogic.getReportList(mCurrentRecord, 20);
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (listAdapter != null){
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 
	 * DetailListItemClickListener 点击事件.
	 * 
	 */
	private class DetailListItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position 包含列表头，故减一
			if (!(view instanceof KJListViewHeader)
					&& !(view instanceof KJListViewFooter)
					&& mReporterList.size() > 0
					&& position - 1 < mReporterList.size()) {

				// With the header at position 0, a tap at position 1 reads index 0; with three
				// rows, position 4 fails the size check above.
				NewsEntity entity = (NewsEntity) mReporterList
						.get(position - 1);
				Intent intent = new Intent(ReportUserListActivity.this.aty,
						NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("ServiceEntity", entity);
				intent.putExtras(bundle);
				startActivity(intent);
				aty.overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				
				// The read record is saved only when the network is available, while the detail
				// screen opens either way.
				if (NetworkUtils.isNetworkAvailable(aty))
					reporterLogic.saveReadRecord(entity);
			}

		}

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.report_list_go_back:		
			onBackPressed();
			break;
		case R.id.add_report_button:
			ActivityUtils.skipActivity(this.aty,
					ReportUserActivity.class);
			break;
		case R.id.load_fail:
			// Retry shows the loading view again and restarts from the first record.
			loadingLayout.setVisibility(View.VISIBLE);
			loadFail.setVisibility(View.GONE);
			mCurrentRecord = "0";
			reporterLogic.getReportList(mCurrentRecord, 20);
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void onLoadDataFinish(ReporterLogic.ReporterStatus status, Object dataList, String serverRecord, String mMsg, int mCode) {
		// Only StatusLoadList is handled; any other status is ignored.
		switch (status) {
		case StatusLoadList:

			if (loadingLayout.getVisibility() != View.GONE){
				loadingLayout.setVisibility(View.GONE);
				loadFail.setVisibility(View.GONE);
			}
			List<NewsEntity> newsList = (List<NewsEntity>) dataList;

			if (newsList != null && newsList.size() > 0) {
				
				// Rows are replaced only on a fresh load ("0"); otherwise the page is appended.
				if (StringUtils.equals(mCurrentRecord, "0"))
					mReporterList.clear();
				mReporterList.addAll(newsList);
				listAdapter.notifyDataSetChanged();
			} else if (mCode == 0 && StringUtils.equals(mCurrentRecord, "0")) {
				mReporterList.clear();
				listAdapter.notifyDataSetChanged();
			}
			// Stored even when no rows came back, so the next load-more starts from the server's
			// record.
			mCurrentRecord = serverRecord;
			listView.stopPullRefresh();
			listView.stopLoadMore();
			// A page shorter than the 20 requested is taken as the last one: 12 rows turns
			// load-more off, while 20 rows keeps it on.
			if (newsList == null || newsList.size() < 20 
					)

			{
				listView.setPullLoadEnable(false);
			} else
				listView.setPullLoadEnable(true);
			
			// A nonzero code shows the server message even when rows were added.
			if (mCode != 0)
			{
				Toast.makeText(this.aty, mMsg, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onLoadDataError(ReporterLogic.ReporterStatus status, int mCode, String mMsg) {
		switch (status) {
		case StatusLoadList:
			// The fail view replaces the list only on a fresh load; a failed load-more keeps the
			// rows and mCurrentRecord, so the next attempt asks for the same record.
			if( StringUtils.equals(mCurrentRecord, "0")){
				loadingLayout.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
			}			
			listView.stopPullRefresh();
			listView.stopLoadMore();
			Toast.makeText(this.aty, mMsg, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}

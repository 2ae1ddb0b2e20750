/*
 * Shows news columns as a horizontal tab strip above a ViewPager with one page per column. The
 * logic object is given this fragment as its delegate, so loaded columns arrive in launchData and
 * failures arrive in launchDataError. The tab adapter and the pager adapter read the same column
 * list. curPosition and mCurrentColumn keep the two views in step when the user swipes, taps a
 * tab, or comes back from the channel management screen. Three helpers switch between the loading,
 * success and failure layouts.
 */
package com.news.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.ErrorInfo;
import com.common.activity.ChannelActivity;
import com.common.callback.IListLaunchNew;
import com.common.utils.CommonUtil;
import com.neusoft.oyahui.R;
import com.news.adapter.NewsPagerAdapter;
import com.news.entity.ColumnEntity;
import com.news.logic.NewsLogicNew;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.kymjs.aframe.ui.widget.HorizontalListView;

/**
 * 地方门户主页面
 */
public class NewsFragment extends BaseFragment implements IListLaunchNew {

	private static String TAG = NewsFragment.class.getName();

	/**
	 * One list instance is shared by the pager adapter and the tab adapter, so it is only changed
	 * in place with clear, add and addAll, and is never reassigned.
	 */
	private List<ColumnEntity> mColumnList = null;
	private Activity aty;
	private NewsPagerAdapter pagerAdapter;
	private ColumnListviewAdapter columnAdapter;
	/**
	 * Index of the selected column, written by page changes and by the channel result, and read by
	 * the tab adapter to style the selected tab.
	 */
	private int curPosition=0;
	/**
	 * Base width of a tab in pixels, before the extra width for longer names is added in getView.
	 */
	private int columnnWidth = 0;
	/**
	 * Passed to TextView.setTextSize, so both sizes are in sp.
	 */
	private int selectedSize = 17;
	private int unselectedSize = 16;
	/**
	 * Screen width minus 85dp, which is the space left for the tab strip.
	 */
	private int mWindowWidth = 0;

	/**
	 * Column currently shown, used to ignore taps on the active tab and to find the same column
	 * again after the list is reordered.
	 */
	private ColumnEntity mCurrentColumn;
	//逻辑业务层
	private NewsLogicNew mLogic;
	@BindView(id=R.id.news_pager)
	private ViewPager newsPager;
	//主栏目列表
	@BindView(id=R.id.news_column_listview)
	private HorizontalListView mColumnListView;
	@BindView(click=true,id=R.id.owner)
	private ImageView owner;
	@BindView(click=true,id=R.id.channel_glide_btn)
	private ImageView channelBtn;
	@BindView(id=R.id.loading_Layout)
	private RelativeLayout loadingLayout;
	@BindView(click=true,id=R.id.load_fail)
	private RelativeLayout loadFail;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		View view = inflater.inflate(R.layout.news_main_layout, null);
		return view;
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		aty = this.getActivity();
		// For example, a 1080px screen at density 3 gives 1080 - 255 = 825px.
		mWindowWidth=CommonUtil.getScreenWidth(aty)-CommonUtil.Dp2Px(aty, 85.0F);
		// By default five tabs share the strip, so 825 / 5 = 165px each.
		columnnWidth=mWindowWidth/5;
		mLogic = new NewsLogicNew(aty);
		mLogic.setDelegate(this);
		columnAdapter = new ColumnListviewAdapter();
		mColumnListView.setAdapter(columnAdapter);
		mColumnList = new ArrayList<ColumnEntity>();
		pagerAdapter = new NewsPagerAdapter(aty, mColumnList, getFragmentManager());
		// Keeps up to 20 pages on each side alive, so swiping back does not rebuild a column page.
		newsPager.setOffscreenPageLimit(20);
		newsPager.setAdapter(pagerAdapter);
		
		newsPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				curPosition = position;
				// Scrolls so that one tab before the selected one stays visible. At position 2
				// with 165px tabs, this scrolls to 165px.
				mColumnListView.scrollTo((curPosition-1)*columnnWidth);
				columnAdapter.notifyDataSetChanged();
				mCurrentColumn=mColumnList.get(curPosition);
			}
		});
		
		mColumnListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int column, long arg3) {
				ColumnEntity columEntity=mColumnList.get(column);
				// A tap on the tab that is already shown does not reset the pager.
				if(!mCurrentColumn.getColumnId().equals(columEntity.getColumnId())){
					newsPager.setCurrentItem(column, true);
				}
			}
		});
		
		// The loading layout stays until the column callback replaces it with the success or
		// failure layout.
		loadingLayout();
		mLogic.getNewsColumnList();
	}

	
	@Override
	public void onResume() {
		super.onResume();
	}



	private void loadingLayout() {
		mColumnListView.setVisibility(View.GONE);
		newsPager.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		loadFail.setVisibility(View.GONE);
	}

	private void dispalyLayoutSuccess() {
		loadingLayout.setVisibility(View.GONE);
		mColumnListView.setVisibility(View.VISIBLE);
		newsPager.setVisibility(View.VISIBLE);
		loadFail.setVisibility(View.GONE);
	}

	private void dispalyPaperListFail() {
		loadingLayout.setVisibility(View.GONE);
		mColumnListView.setVisibility(View.GONE);
		newsPager.setVisibility(View.GONE);
		loadFail.setVisibility(View.VISIBLE);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		int btnId = v.getId();
		switch (btnId) {
		case R.id.owner:
			if (CommonUtil.isDoubleClick(aty)) {				
			}	
			break;
		case R.id.load_fail:
			// Retry: shows the loading layout again and reloads the columns.
			loadingLayout();
			mLogic.getNewsColumnList();
			break;
		case R.id.channel_glide_btn://频道管理入口

			// The channel screen opens only when isDoubleClick does not report a repeated tap, so
			// it does not open twice.
			if (!CommonUtil.isDoubleClick(aty)) {
				Intent intent=new Intent(aty,ChannelActivity.class);
				startActivityForResult(intent, 0);						
				aty.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 10 means the channel screen returned a new column list under the
		// "columnList" extra.
		if(resultCode==10){
			List<ColumnEntity> list=(List<ColumnEntity>) data.getSerializableExtra("columnList");
			mColumnList.clear();
			mColumnList.addAll(list);
			pagerAdapter.notifyDataSetChanged();
			// With fewer than five columns, the strip is split evenly, so three columns get 825 /
			// 3 = 275px. The size > 0 check keeps an empty list from dividing by zero, and an
			// empty list falls back to one fifth.
			if(mColumnList.size()<5&& mColumnList.size()>0){
				columnnWidth=mWindowWidth/mColumnList.size();
			}else{
				columnnWidth=mWindowWidth/5;
			}
			
			
			for(int i =0;i<mColumnList.size();i++){
				ColumnEntity entity=mColumnList.get(i);
				// Finds the column that was showing before by its id, so the same content stays
				// selected after reordering. StringUtils.equals also handles null ids.
				if(mCurrentColumn != null && StringUtils.equals(entity.getColumnId(), mCurrentColumn.getColumnId())){
					curPosition=i;
					mColumnListView.scrollTo((curPosition-1)*columnnWidth);
					newsPager.setCurrentItem(curPosition);
					columnAdapter.notifyDataSetChanged();
					return;
				}
			}
			// The previous column is no longer in the list, so selection falls back to the first
			// column, or to none if the list is empty.
			curPosition=0;
			newsPager.setCurrentItem(curPosition);
			mCurrentColumn = mColumnList.isEmpty() ? null : mColumnList.get(0);
			columnAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void launchData(Object dataList, Object external, Object record) {
		if (external == NewsLogicNew.NewsLoadStatus.StatusLoadColumn) {// 获取栏目列表
			List<ColumnEntity> list = (List<ColumnEntity>) dataList;
			// A null or empty result is treated the same as a load error.
			if (list != null && list.size() > 0) {
				dispalyLayoutSuccess();
				mColumnList.clear();
				for (ColumnEntity entity : list) {
					// Only columns whose recommend flag is "1" become tabs.
					if (entity.getRecommend().equals("1")) {
						mColumnList.add(entity);
					}
				}
				// Same width rule as in onActivityResult, applied after filtering, so the count
				// here is the number of recommended columns.
				if(mColumnList.size()<5&& mColumnList.size()>0){
					columnnWidth=mWindowWidth/mColumnList.size();
				}else{
					columnnWidth=mWindowWidth/5;
				}
				pagerAdapter.notifyDataSetChanged();				
				// All columns can be filtered out, leaving mCurrentColumn unchanged.
				if (!mColumnList.isEmpty()) {
					mCurrentColumn=mColumnList.get(0);
				}
			} else {
				dispalyPaperListFail();
			}
		} 
		
	}

	@Override
	public void launchDataError(ErrorInfo error, Object external) {
		// Switches to the failure layout, whose click handler starts a retry, and shows the error
		// message.
		dispalyPaperListFail();
		Toast.makeText(aty, error.getErrorMsg(), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Builds the tab views from the shared column list. The selected tab gets its own background,
	 * color and text size.
	 */
	private class ColumnListviewAdapter extends BaseAdapter {
		private LayoutInflater mInflater = LayoutInflater.from(aty);

		public ColumnListviewAdapter() {
		}

		@Override
		public int getCount() {
			return mColumnList.size();
		}

		@Override
		public Object getItem(int position) {
			return mColumnList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the id, because columns have no numeric key here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.news_column_item,
						null);
				holder = new ViewHolder();
				holder.columnName = (TextView) convertView
						.findViewById(R.id.news_column_textview);
				// getTextSize returns pixels. It is read once, before the setTextSize calls below
				// change the size.
				holder.baseTextSize = (int) holder.columnName.getTextSize();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each character past two widens the tab by one text size. For example, a
			// four-character name at a 48px text size gives 165 + 2*48 = 261px. This is set
			// on every bind from the size read at inflation, so a recycled view takes the width
			// of its current column.
			int width=columnnWidth+((mColumnList.get(position).getColumnName().length()-2)*holder.baseTextSize);
			convertView.setLayoutParams(new android.view.ViewGroup.LayoutParams(width,android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			// Each bind sets both styles, so a recycled view does not keep the look of its earlier
			// position.
			if (position == curPosition) {
				convertView.setBackgroundResource(R.drawable.news_column_selected);
				holder.columnName.setTextColor(getResources().getColor(R.color.guiyang_gray));
				holder.columnName.setTextSize(selectedSize);
			} else {
				convertView.setBackgroundResource(R.drawable.news_column_no_selected);
				holder.columnName.setTextColor(getResources().getColor(R.color.white));
				holder.columnName.setTextSize(unselectedSize);
			}
			holder.columnName.setText(mColumnList.get(position).getColumnName());
			return convertView;
		}

		private class ViewHolder {
			TextView columnName;
			int baseTextSize;
		}
	}
	
}

/*
 * Shows a grid of cities in a full-width popup anchored below a given view, and dims the host
 * activity while the popup is open. The constructor inflates the layout, sets the window
 * properties and builds the grid adapter from the supplied list and current column. A tap on a
 * grid cell passes the matching list element to the registered listener, if there is one.
 * showPopupWindow toggles, showing when hidden and dismissing when shown, and dismiss restores
 * full opacity. The context must be an Activity, because both of these paths cast it.
 */
package com.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.common.adapter.CityAdapter;
import com.common.utils.CommonUtil;
import com.neusoft.oyahui.R;
import com.news.entity.CityEntity;
import com.news.entity.ColumnEntity;

import java.util.List;

public class CityPopupWindow extends PopupWindow {
	private Context mContext;
	private View rootView;
	private GridView gridView;
	private CityAdapter cityAdapter;
	private List<CityEntity> citylList;
	private OnCityItemListener citylistener;
	private ColumnEntity currentColumn;

	public interface OnCityItemListener {

		public void onCityItemClick(CityEntity city);

	}

	public void setOnCityItemListener(OnCityItemListener Listener) {
		citylistener = Listener;
	}

	public CityPopupWindow(Context context, List<CityEntity> citylList,
			ColumnEntity currentColumn) {
		this.mContext = context;
		this.citylList = citylList;
		this.currentColumn = currentColumn;
		rootView = LayoutInflater.from(mContext).inflate(
				R.layout.city_popupwindow, null, false);

		setContentView(rootView);
		// 设置背景 透明
		ColorDrawable dw = new ColorDrawable(0);
		this.setBackgroundDrawable(dw);
		// 设置宽高
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(CommonUtil.Dp2Px(mContext, 250));
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		initView();
	}

	private void initView() {
		gridView = (GridView) rootView.findViewById(R.id.gridView);
		cityAdapter = new CityAdapter(mContext, citylList, currentColumn);
		gridView.setAdapter(cityAdapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (citylistener != null) {
					// The position indexes the same list that was handed to the adapter, so the
					// grid and the list must stay in the same order.
					citylistener.onCityItemClick(citylList.get(position));
				}
			}
		});
	}

	/**
	 * 设置 activity 窗口背景透明度
	 */
	public void backgroundAlpha(Activity context, float bgAlpha) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// The alpha change takes effect only once the modified attributes are written back to the
		// window.
		context.getWindow().setAttributes(lp);
	}

	/**
	 * 关闭的时候后台恢复不透明
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		backgroundAlpha((Activity) mContext, 1.0f);
	}

	/**
	 * @param parent
	 *            顶部布局view 从哪个view下面显示窗口
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// 当显示的时候后台阴影，（颜色调整）
			backgroundAlpha((Activity) mContext, 0.5f);
			// 以parent的左下角为显示位置
			int[] location = new int[2];
			parent.getLocationOnScreen(location);

			// For example, a parent at screen position (0, 120) with a height of 48 puts the
			// popup's top-left corner at (0, 168).
			this.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
					location[1] + parent.getHeight());
		} else {
			this.dismiss();
		}
	}

}

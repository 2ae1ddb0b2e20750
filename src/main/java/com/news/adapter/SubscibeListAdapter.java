/*
 * Binds a list of column entities to rows that each hold an icon, a name and a check box. getView
 * reuses rows through a holder kept in the view tag and passes each row to setConvertView.
 * setConvertView draws the check box from the entity's recommend and static-column values. Taps on
 * the box are not applied here: they go to the callback as the row position. The box is re-derived
 * from the entity on every bind, so any change has to be made on the entities before the list is
 * redrawn.
 */
package com.news.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.CommonUtil;
import com.neusoft.oyahui.R;
import com.news.entity.ColumnEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SubscibeListAdapter extends BaseAdapter {
	private List<ColumnEntity> subscibeList = null;
	private LayoutInflater mInflater;
	private Context aty;
	private int wordSize = 1;
	private DisplayImageOptions options;

	private int width, height;
	private int width2, height2;
	private int width3, height3;
	private SubscibeListAdapterCallback mCallback;
	
	public SubscibeListAdapter(Context aty, List<ColumnEntity> subscibeList, SubscibeListAdapterCallback callback) {
		this.aty = aty;
		this.subscibeList = subscibeList;
		this.mInflater = LayoutInflater.from(aty);
		this.mCallback = callback;
		
		this.width = CommonUtil.Dp2Px(aty, 90);
		this.height = CommonUtil.Dp2Px(aty, 70);
		this.width2 = CommonUtil.getScreenWidth(aty) - CommonUtil.Dp2Px(aty, 20);
		this.height2 = width2 / 3;
		this.width3 = (CommonUtil.getScreenWidth(aty) - CommonUtil.Dp2Px(aty, 20) * 2) / 3;
		this.height3 = width3 * 3 / 4;
		
		// Icons are cached on disk only and decoded as RGB_565, which uses half the memory per
		// pixel of ARGB_8888. The view is cleared before loading so a recycled row does not show
		// the previous column's icon while the new one arrives.
		this.options = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(true)
		.build();
	}

	public int getCount() {
		return subscibeList.size();
	}

	public Object getItem(int position) {
		return subscibeList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public int getWordSize() {
		return wordSize;
	}

	public void setWordSize(int wordSize) {
		this.wordSize = wordSize;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		getItemViewType(position);
		// A row is inflated only when the list has none to recycle. The holder stored in the tag
		// saves the findViewById lookups on later binds.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.subscibel_list_item, null);
			holder.imageTitle = (ImageView) convertView.findViewById(R.id.subscibe_item_image_title);
			holder.title = (TextView) convertView.findViewById(R.id.subscibe_item_text_title);
			holder.cbCheckBox = (CheckBox) convertView.findViewById(R.id.cbCheckBox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ColumnEntity entity = subscibeList.get(position);

		setConvertView(holder, entity, position);
		
		return convertView;
	}
	
	private void setConvertView(ViewHolder holder, ColumnEntity entity, final int position) {
		// Null or empty icon addresses are not passed to the image loader.
		if (entity.getIcon() != null && !entity.getIcon().equals("")) {
			ImageLoader.getInstance().displayImage(entity.getIcon(), holder.imageTitle, options);
		}

		holder.title.setText(entity.getColumnName());
		
		// The box is checked only when the recommend value is exactly "1". Calling "1".equals
		// keeps a null value from throwing and shows it as unchecked.
		holder.cbCheckBox.setChecked("1".equals(entity
				.getRecommend()) ? true : false);
		
		// A static column (value 1) gets its own drawable and is made non-clickable. For other
		// columns the drawable follows the same recommend value as the checked state.
		if (entity.getStaticColumn() == 1) {
			holder.cbCheckBox.setButtonDrawable(aty.getResources().getDrawable(R.drawable.status_quit));
			holder.cbCheckBox.setClickable(false);
		} else if (entity.getRecommend().equals("1")) {
			holder.cbCheckBox.setButtonDrawable(aty.getResources().getDrawable(
					R.drawable.pictures_selected));
		} else {
			holder.cbCheckBox.setButtonDrawable(aty.getResources().getDrawable(
					R.drawable.picture_unselected));
		}

		// The listener is set again on every bind because rows are recycled. Capturing position
		// makes the callback report the row now shown, not the one the view was first created for.
		holder.cbCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCallback.onItemClick(position);
			}
		});
	}
	
	private class ViewHolder {
		ImageView imageTitle;
		TextView title;
		CheckBox cbCheckBox;
	}
	
    /**
     * Implemented by the owner of the list to react to check box taps. It receives the adapter
     * position, which can be passed to getItem.
     */
    public interface SubscibeListAdapterCallback {
        public void onItemClick(int position);
    }
}

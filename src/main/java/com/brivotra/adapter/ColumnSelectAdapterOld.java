/*
 * Feeds a flat list of ColumnEntity rows, each showing the column name and a checkbox that is
 * checked when isSelect is "1". Tapping the checkbox only passes the row position to the callback,
 * which must change isSelect itself, because each rebinding resets the box from the entity. Rows
 * are recycled through a holder kept in the view tag.
 */
package com.brivotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.oyahui.R;
import com.news.entity.ColumnEntity;

import java.util.List;

/**
 * 领域搜索列表数据适配器
 */
public class ColumnSelectAdapterOld extends BaseAdapter {
	private int[] textSizeArr;
	private Context context;
	private List<ColumnEntity> dataList = null;
	private LayoutInflater mInflater;
	private DomainCodeMasterAdapterCallback mCallback;
	
	/**
	 * 定义一个标签接口
	 */
	public interface DomainCodeMasterAdapterCallback{
		/**
		 * Gets the position of the tapped row; the adapter changes no data.
		 */
		public void onItemClick(int position);
	}

	public ColumnSelectAdapterOld(Context context, List<ColumnEntity> list,DomainCodeMasterAdapterCallback callback) {
		this.context = context;
		this.dataList = list;
		mCallback = callback;
		mInflater  = (LayoutInflater) context  
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
	
		ViewHolderColumn  holderColumn ;
        if (convertView == null)  
        {  
        	holderColumn  = new ViewHolderColumn();  
            convertView = mInflater.inflate(R.layout.column_list_child_item, null);  
            holderColumn.txt_name= (TextView) convertView.findViewById(R.id.column_name);  
            holderColumn.linearLayout_checkbox=(LinearLayout)convertView.findViewById(R.id.linearLayout_checkbox);
            holderColumn.cbCheckBox = (CheckBox)convertView.findViewById(R.id.cbCheckBox);
            convertView.setTag(holderColumn);  
        }  
        else   
        {  
        	holderColumn = (ViewHolderColumn)convertView.getTag();  
        }  
        
        ColumnEntity columnEntity = dataList.get(position);
        holderColumn.txt_name.setText(columnEntity.getColumnName());
        // Set on every bind so a recycled row does not carry over the previous row's checked
        // state.
        holderColumn.cbCheckBox.setChecked("1".equals(columnEntity.getIsSelect()));
        // Replaced on every bind so a recycled checkbox reports the position it now shows.
        holderColumn.cbCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// mCallback is used without a null check, so it must be set before any checkbox is
				// tapped.
				mCallback.onItemClick(position);
			}
		});
        return convertView;  
	}
	
	public  class ViewHolderColumn  
    {  
    	private TextView   txt_name;    //名称  
    	private LinearLayout linearLayout_checkbox;
    	public CheckBox cbCheckBox;
    }
}

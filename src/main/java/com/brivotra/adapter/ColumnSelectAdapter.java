/*
 * Feeds an expandable list where each group is a ColumnEntity showing its column name, and each
 * child is one of its tags, shown as a name with a checkbox. A box is checked when the tag's
 * isSelect is "1". A tap only reports the group and child positions to the callback, which has to
 * update isSelect itself, because every rebinding resets the box from the entity. Group and child
 * views are recycled through holders stored in the view tags.
 */
package com.brivotra.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.oyahui.R;
import com.news.entity.ColumnEntity;
import com.news.entity.ColumnTagEntity;

import java.util.List;

/**
 * 领域搜索列表数据适配器
 */
public class ColumnSelectAdapter extends BaseExpandableListAdapter{
	private int[] textSizeArr;
	private Context context;
	private List<ColumnEntity> dataList = null;
	private LayoutInflater mInflater;
	/**
	 * Receives every checkbox tap and is called without a null check, so it must not be null.
	 */
	private DomainCodeMasterAdapterCallback mCallback;
	
	
	public ColumnSelectAdapter(Context context,List<ColumnEntity> list,DomainCodeMasterAdapterCallback callback) {
		this.context = context;
		this.dataList = list;
		mCallback = callback;
		mInflater  = (LayoutInflater) context  
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * 定义一个标签接口
	 */
	public interface DomainCodeMasterAdapterCallback{
		/**
		 * Gets the positions of the tapped tag; the adapter changes no data itself.
		 */
		public void onItemClick(int groupPosition,int childPosition);
	}
	
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
	}
	
	@Override
	public int getGroupCount() {
		int ret = 0;
		// A null list means no groups.
		if(dataList != null){
			ret = dataList.size();
		}
		return ret;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int ret = 0;
		// A null group has no children; a non-null group must have a non-null tag list.
		if(dataList.get(groupPosition) != null) {
			ret =  dataList.get(groupPosition).getTags().size();
		}
		
		return ret;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return dataList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return dataList.get(groupPosition).getTags().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are unique only within their group, since the same child position repeats in
		// every group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	} 
  
	@Override  
	public View getGroupView(final int groupPosition,  
	        boolean isExpanded, View convertView, ViewGroup parent) {  
	    	
		GroupViewHolderColumn holder = null;
		//大分类   
		if (convertView == null)
		{  
			convertView = LayoutInflater.from(context).inflate(R.layout.column_list_group_item, null);  
			holder = new GroupViewHolderColumn();  
			   
			holder.Group_txt_name = (TextView) convertView.findViewById(R.id.column_group_name);
			convertView.setTag(holder);  
		}
		else  
		{  
		    	// A recycled group view already carries its holder in the tag, so only the text is
		    	// rebound.
		    	holder = (GroupViewHolderColumn) convertView.getTag();  
		}  

		holder.Group_txt_name.setText(dataList.get(groupPosition).getColumnName());  
		return convertView;  
     }  
        
    @Override  
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {  
        //小分类    
    	ChildViewHolderColumn  holderColumn ;
        if (convertView == null)  
        {  
        	holderColumn  = new ChildViewHolderColumn();  
            convertView = mInflater.inflate(R.layout.column_list_child_item, null);  
            holderColumn.txt_name= (TextView)convertView.findViewById(R.id.column_name);  
            holderColumn.linearLayout_checkbox=(LinearLayout)convertView.findViewById(R.id.linearLayout_checkbox);
            holderColumn.cbCheckBox = (CheckBox)convertView.findViewById(R.id.cbCheckBox);
            convertView.setTag(holderColumn);  
        }  
        else   
        {  
        	holderColumn = (ChildViewHolderColumn)convertView.getTag();  
        }  
        
        // Tags are cast to ColumnTagEntity, so a tag list of another type fails here when the
        // child is drawn.
        ColumnTagEntity columnTagEntity = (ColumnTagEntity) dataList.get(groupPosition).getTags().get(childPosition);
        holderColumn.txt_name.setText(columnTagEntity.getTagName());
        // Checked state is set on every bind so a recycled checkbox does not keep the state of the
        // row it showed before.
        holderColumn.cbCheckBox.setChecked("1".equals(columnTagEntity.getIsSelect()));
        // A new listener on every bind keeps a recycled checkbox reporting the positions of the
        // row it now shows.
        holderColumn.cbCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mCallback.onItemClick(groupPosition, childPosition);
			}
		});
        return convertView;  
    }  
    
    @Override  
	public boolean isChildSelectable(int groupPosition, int childPosition) {  
        // Returning true lets the list deliver child click events.
        return true;  
    }  


	public  class GroupViewHolderColumn  
    {  
        private TextView Group_txt_name;//名称
        
    }  
    
    public  class ChildViewHolderColumn  
    {  
    	private TextView   txt_name;    //名称  
    	private LinearLayout linearLayout_checkbox;
    	public CheckBox cbCheckBox;
		
    }
}

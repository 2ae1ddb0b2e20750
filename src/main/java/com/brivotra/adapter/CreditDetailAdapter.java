/*
 * Feeds a list of credit detail rows, each with a source title, a date-time and a signed count.
 * Rows are recycled through a holder kept in the view tag. Each bind clears the three texts and
 * then fills only those whose source field is non-empty, so a recycled row never shows stale text.
 */
package com.brivotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivotra.entity.CreditDetailEntity;
import com.neusoft.oyahui.R;

import java.util.List;

import org.kymjs.aframe.utils.StringUtils;

/**
 * 积分明细适配器
 */
public class CreditDetailAdapter  extends BaseAdapter{
	private Context context;
	/**
	 * Used without null checks, so it must be non-null; getCount throws otherwise.
	 */
	private List< CreditDetailEntity> dataList= null;
	private LayoutInflater mInflater;
	public CreditDetailAdapter(Context context, List<CreditDetailEntity> msgList)
	{
		this.context=context; 
		dataList=msgList;
		 mInflater  = (LayoutInflater) context  
	                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return dataList.size();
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
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// Caches the three text views so recycled rows skip findViewById.
		ViewHolderNews  holderNews ;
		if (convertView == null)  
        {  
			holderNews  = new ViewHolderNews(); 
            convertView = mInflater.inflate(R.layout.list_credit_detail, null);  
            holderNews.item_sourceTitle = (TextView)convertView.findViewById(R.id.item_sourceTitle);
            holderNews.item_sourceDateTime = (TextView)convertView.findViewById(R.id.item_sourceDateTime);
            holderNews.item_sourceCount = (TextView)convertView.findViewById(R.id.item_sourceCount);
            convertView.setTag(holderNews);  
        }  
        else  
        {  
        	holderNews  = (ViewHolderNews)convertView.getTag();  
        }   
		
		CreditDetailEntity dataEntity=dataList.get(position);
		// Cleared first because a recycled row still shows the previous entry's text.
		holderNews.item_sourceTitle.setText("");
		holderNews.item_sourceDateTime.setText("");
		holderNews.item_sourceCount.setText("");
		
		if(!StringUtils.isEmpty(dataEntity.getSourceTitle()))
		{
			holderNews.item_sourceTitle.setText(dataEntity.getSourceTitle());
		}
		if(!StringUtils.isEmpty(dataEntity.getSourceDateTime()))
		{
			holderNews.item_sourceDateTime.setText(dataEntity.getSourceDateTime());
			
		}
		// Text color is set only for the two known flags; with any other flag the view stays
		// empty, so a color left over from a recycled row does not show.
		if(!StringUtils.isEmpty(dataEntity.getSourceCount()))
		{
			String flag=dataEntity.getAddFlag();
			// Flag "1" prefixes "+" in yellow and "0" prefixes "-" in green. Example: count "20"
			// with flag "0" shows "-20" in green. Any other flag leaves the count view empty.
			if("1".equals(flag))//增加
			{
				holderNews.item_sourceCount.setText("+"+dataEntity.getSourceCount());
				holderNews.item_sourceCount.setTextColor(context.getResources().getColor(R.color.yellow));
			}else if("0".equals(flag))//减少
			{
				holderNews.item_sourceCount.setText("-"+dataEntity.getSourceCount());
				holderNews.item_sourceCount.setTextColor(context.getResources().getColor(R.color.green));
			}
		}
		return convertView;
	}
	/**
	 * Created once per inflated row and kept in that row's tag.
	 */
	class   ViewHolderNews  
    {  
    	private TextView   item_sourceDateTime;//时间  
    	private TextView   item_sourceTitle;    //来源名称  
    	private TextView   item_sourceCount;    //数量  
    }  

}

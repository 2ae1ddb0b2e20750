/*
 * Lists the questions the user follows, each row showing the title and the number of answers. A
 * fresh row is inflated per call and convertView is never reused. A null list counts as zero rows,
 * while getItem and getView index it directly and need it non-null.
 */
package com.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.entity.MineEntity;
import com.neusoft.oyahui.R;

import java.util.List;

/**
 * 我的问答
 */
public class MyQuestionFollowQuestionMineAdapter extends BaseAdapter {
	private Context context;
	List<MineEntity> mineList;
	
	public MyQuestionFollowQuestionMineAdapter(Context context,List<MineEntity> mineList){
		this.context=context;
		this.mineList=mineList;
	}
	
	@Override
	public int getCount() {
		return mineList!=null?mineList.size():0;
	}

	@Override
	public Object getItem(int i) {
		return mineList.get(i);
	}
	
	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		ViewHolder vh = new ViewHolder();
		View view = LayoutInflater.from(context).inflate(R.layout.my_question_follow_mine_item, viewGroup, false);

		vh.title = (TextView) view.findViewById(R.id.title);
		vh.answers_count = (TextView) view.findViewById(R.id.answers_count);

		vh.title.setText(mineList.get(i).getQuestionTitle());
		// The count and suffix are joined as text, for example 3 answers gives "3个回答".
		vh.answers_count.setText(mineList.get(i).getQuestionAnswerCount()+"个回答");

		return view;
	}

	private static class ViewHolder {
		TextView title, answers_count;
	}

}

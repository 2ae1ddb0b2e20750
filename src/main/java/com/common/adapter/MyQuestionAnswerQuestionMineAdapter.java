/*
 * Shows the user's answers: each row gives the question title, the answer text, the like count and
 * the read count. Rows are inflated anew on each call and convertView is never reused. A null list
 * counts as zero rows, but getItem and getView index it directly.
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
public class MyQuestionAnswerQuestionMineAdapter extends BaseAdapter {
	private Context context;
	List<MineEntity> mineList;
	
	public MyQuestionAnswerQuestionMineAdapter(Context context,List<MineEntity> mineList){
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
		// A fresh row per call, inflated against the parent without attaching it, so the list adds
		// it.
		View view = LayoutInflater.from(context).inflate(R.layout.my_question_answer_mine_item, viewGroup, false);

		vh.question_title = (TextView) view.findViewById(R.id.question_title);// 问题标题
		vh.answer_content = (TextView) view.findViewById(R.id.answer_content);// 回答内容
		vh.zan_count = (TextView) view.findViewById(R.id.zan_count);// 点赞数
		vh.answer_hit=(TextView) view.findViewById(R.id.answer_hit);//阅读数

		vh.question_title.setText(mineList.get(i).getQuestionTitle());
		vh.answer_content.setText(mineList.get(i).getAnswerContent());
		// The count and suffix are joined as text, for example 5 likes gives "5赞" and 12 reads
		// gives "12人阅读".
		vh.zan_count.setText(mineList.get(i).getZanCount()+"赞");
		vh.answer_hit.setText(mineList.get(i).getAnswerHit()+"人阅读");
		return view;
	}

	private static class ViewHolder {
		TextView question_title, answer_content, zan_count,answer_hit;
	}
}

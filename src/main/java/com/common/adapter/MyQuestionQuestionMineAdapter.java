/*
 * Lists the questions the user asked, each row with a status label, title and content. The four
 * status labels are read once from string resources in the constructor, and getView picks one by
 * the entity's status code. Rows are inflated anew on each call. A null list counts as zero rows.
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
 * 我的问题
 */
public class MyQuestionQuestionMineAdapter extends BaseAdapter {
	private Context context;
	List<MineEntity> mineList;

	// 提问状态多语言化定义
	private String question_status0 = "", question_status1 = "", question_status99 = "", question_statusn = "";

	/**
	 * The context must be non-null, since the constructor reads its resources straight away.
	 */
	public MyQuestionQuestionMineAdapter(Context context, List<MineEntity> mineList) {
		this.context = context;
		this.mineList = mineList;

		// 提问状态多语言化定义
		question_status0 = context.getResources().getString(R.string.question_status0);
		// Status "1" label; the matching in getView compares codes as strings, not numbers.
		question_status1 = context.getResources().getString(R.string.question_status1);
		question_status99 = context.getResources().getString(R.string.question_status99);
		// Fallback label, used for any code other than "0", "1" or "99".
		question_statusn = context.getResources().getString(R.string.question_statusn);
	}

	@Override
	public int getCount() {
		return mineList != null ? mineList.size() : 0;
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
		View view = LayoutInflater.from(context).inflate(R.layout.my_question_question_mine_item, viewGroup, false);

		vh.question_status = (TextView) view.findViewById(R.id.question_status);// 问题状态
		vh.question_title = (TextView) view.findViewById(R.id.question_title);// 问题标题
		vh.question_content = (TextView) view.findViewById(R.id.question_content);// 问题内容

		// 问题状态显示
		if ("0".equals(mineList.get(i).getQuestionStatus())) {
			vh.question_status.setText(question_status0);
		} else if ("99".equals(mineList.get(i).getQuestionStatus())) {
			vh.question_status.setText(question_status99);
		} else if ("1".equals(mineList.get(i).getQuestionStatus())) {
			vh.question_status.setText(question_status1);
		} else {
			// Because the literal is on the left of each equals, a null status reaches this branch
			// instead of throwing; for example "2" or null both show question_statusn.
			vh.question_status.setText(question_statusn);
		}
		vh.question_title.setText(mineList.get(i).getQuestionTitle());
		vh.question_content.setText(mineList.get(i).getQuestionContent());
		return view;
	}

	private static class ViewHolder {
		TextView question_status, question_title, question_content;
	}
}

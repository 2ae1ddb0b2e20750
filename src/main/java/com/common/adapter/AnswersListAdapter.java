/*
 * Builds one list row per question, showing its title, answer count and follower count, and opens
 * QuestionAnswersDetailActivity when a row is tapped, passing the question's id as the
 * "questionId" extra. Each getView call inflates a fresh row and ignores convertView, so the
 * ViewHolder only groups the views looked up within that call.
 */
package com.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.activity.QuestionAnswersDetailActivity;
import com.common.entity.Question;
import com.neusoft.oyahui.R;

import java.util.List;

/**
 * 问答首页的回答列表
 */
public class AnswersListAdapter extends BaseAdapter {

	private List<Question> getQuestionListEntity;
	private Context context;
	private LayoutInflater inflater;

	public AnswersListAdapter(Context context, List<Question> getAllQuestionEntity) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.getQuestionListEntity = getAllQuestionEntity;
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list, but getItem and getView index the list directly,
		// so they need it to be non-null.
		return getQuestionListEntity != null ? getQuestionListEntity.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getQuestionListEntity.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids change whenever the list contents shift.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder vh = new ViewHolder();
		// Inflating against the parent with attachToRoot false gives the row layout params from
		// the parent without adding it to the parent; the list adds it itself.
		View view = LayoutInflater.from(context).inflate(R.layout.answers_list_item, parent, false);

		vh.question_title = (TextView) view.findViewById(R.id.question_title);
		vh.answer = (TextView) view.findViewById(R.id.answer);
		vh.answer_count = (TextView) view.findViewById(R.id.answer_count);
		vh.user_focus_count = (TextView) view.findViewById(R.id.user_focus_count);

		vh.question_title.setText(getQuestionListEntity.get(position).getTitle());
		// The count and suffix are joined as text, for example an answer count of 4 gives "4人回答".
		vh.answer_count.setText(getQuestionListEntity.get(position).getAnswerCount() + "人回答");
		vh.user_focus_count.setText(getQuestionListEntity.get(position).getUserFocusCount() + "人关注");

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, QuestionAnswersDetailActivity.class);
				// The question is looked up again by the captured position when the tap happens,
				// so it reads whatever the shared list holds at that index then.
				intent.putExtra("questionId", getQuestionListEntity.get(position).getQuestionId());
				context.startActivity(intent);
			}
		});

		vh.answer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		return view;
	}

	private static class ViewHolder {
		TextView question_title, answer, answer_count, user_focus_count;
	}

}

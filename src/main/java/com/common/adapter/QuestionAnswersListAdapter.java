/*
 * Builds rows for a list of questions, each showing the title, the answer count followed by "回答",
 * and at most the first question picture in a small grid. Tapping either the row's layout or its
 * separate onclick_view opens QuestionAnswersDetailActivity with that question's id.
 */
package com.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.activity.QuestionAnswersDetailActivity;
import com.common.entity.Question;
import com.common.view.UnScrollGridView;
import com.brivotra.adapter.ClueCircleSendGridAdapter;
import com.neusoft.oyahui.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionAnswersListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null, in which case getCount reports zero rows.
     */
    private List<Question> getQuestionListEntity;
    private ClueCircleSendGridAdapter mAdapter;

    public QuestionAnswersListAdapter(Context context, List<Question> getAllQuestionEntity) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.getQuestionListEntity = getAllQuestionEntity;
    }

    @Override
    public int getCount() {
        return getQuestionListEntity != null ? getQuestionListEntity.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No bounds check; the position goes straight to List.get.
        return getQuestionListEntity.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row and holder are inflated on every call, and convertView is not reused.
        final ViewHolder vh = new ViewHolder();
        View view = LayoutInflater.from(context).inflate(R.layout.question_list_item, parent, false);
        vh.question_title = (TextView) view.findViewById(R.id.question_title);
        vh.question_answers_count = (TextView) view.findViewById(R.id.question_answers_count);
        vh.question_answers = (TextView) view.findViewById(R.id.question_answers);
        vh.picWrapGrid = (UnScrollGridView) view.findViewById(R.id.picWrapGrid);
        vh.onclick_view = (View) view.findViewById(R.id.onclick_view);
        vh.question_title.setText(getQuestionListEntity.get(position).getTitle());
        // The count is concatenated with the suffix, so a count of 3 shows "3回答".
        vh.question_answers_count.setText(getQuestionListEntity.get(position).getAnswerCount() + "回答");
        List<String> listPicUrl = new ArrayList<String>();
        // Only the first URL is used: three pictures give a one-item grid, and an empty array
        // gives an empty grid.
        if (getQuestionListEntity.get(position).getQuestionPicUrl().length > 0) {
            listPicUrl.add(getQuestionListEntity.get(position).getQuestionPicUrl()[0]);
        }
        // Uses the gallery5 item layout, unlike the other question adapters, which use the plain
        // gallery layout.
        mAdapter = new ClueCircleSendGridAdapter(context, listPicUrl, R.layout.circle_clue_send_grid_item_gallery5);
        vh.picWrapGrid.setAdapter(mAdapter);
        vh.layout = (RelativeLayout) view.findViewById(R.id.layout);
        // Both listeners build the same intent; position is captured as final, so the question id
        // is read from the list at tap time.
        vh.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QuestionAnswersDetailActivity.class);
                intent.putExtra("questionId",getQuestionListEntity.get(position).getQuestionId());
                context.startActivity(intent);
            }
        });
        vh.onclick_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, QuestionAnswersDetailActivity.class);
                intent.putExtra("questionId",getQuestionListEntity.get(position).getQuestionId());
                context.startActivity(intent);
            }
        });
        return view;
    }

    private static class ViewHolder {
        UnScrollGridView picWrapGrid;
        TextView question_title;
        TextView question_answers_count;
        TextView question_answers;
        RelativeLayout layout;
        View onclick_view;
    }
}

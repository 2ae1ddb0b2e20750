/*
 * Feeds the question search result list. Each row shows the title, the answer count with "人回答",
 * the follow count with "人关注", and every picture of the question in a grid. Taps on the whole row
 * and on its onclick_view both open QuestionAnswersDetailActivity with that question's id.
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
import com.common.entity.QuestionDetail;
import com.common.view.UnScrollGridView;
import com.brivotra.adapter.ClueCircleSendGridAdapter;
import com.neusoft.oyahui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题搜索列表adapter
 */

public class QuestionListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must be non-null: getCount calls size() on it without a check.
     */
    private List<QuestionDetail> list;

    public QuestionListAdapter(Context context, List<QuestionDetail> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new holder and a new inflated row are made on every call; convertView is not reused.
        ViewHolder vh = new ViewHolder();
        View view = LayoutInflater.from(context).inflate(R.layout.question_search_list_item, parent, false);
        vh.question_title = (TextView) view.findViewById(R.id.question_title);
        vh.answerCount = (TextView) view.findViewById(R.id.answer_count);
        vh.user_focus_count = (TextView) view.findViewById(R.id.user_focus_count);
        vh.picWrapGrid = (UnScrollGridView) view.findViewById(R.id.picWrapGrid);
        vh.onclick_view = (View) view.findViewById(R.id.onclick_view);
        vh.question_title.setText(list.get(position).getTitle());
        // Counts are concatenated with their suffixes, so an answer count of 5 and a follow count
        // of 2 show "5人回答" and "2人关注".
        vh.answerCount.setText(list.get(position).getAnswerCount() + "人回答");
        vh.user_focus_count.setText(list.get(position).getUserFocusCount() + "人关注");
        List<String> listPicUrl = new ArrayList<String>();
        // Copies every picture URL, where QuestionAnswersListAdapter shows only the first; an
        // empty array leaves the grid empty.
        for (int i = 0; i < list.get(position).getQuestionPicUrl().length; i++) {
            listPicUrl.add(list.get(position).getQuestionPicUrl()[i]);
        }
        // Kept local, so each row owns its grid adapter.
        ClueCircleSendGridAdapter mAdapter = new ClueCircleSendGridAdapter(context, listPicUrl, R.layout.circle_clue_send_grid_item_gallery);
        vh.picWrapGrid.setAdapter(mAdapter);
        vh.onclick_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, QuestionAnswersDetailActivity.class);
                intent.putExtra("questionId", list.get(position).getQuestionId());
                context.startActivity(intent);
            }
        });
        // The row itself also opens the detail screen, so taps outside onclick_view lead to the
        // same question.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, QuestionAnswersDetailActivity.class);
                intent.putExtra("questionId", list.get(position).getQuestionId());
                context.startActivity(intent);
            }
        });
        return view;
    }

    private static class ViewHolder {
        UnScrollGridView picWrapGrid;
        TextView question_title;
        TextView answerCount;
        TextView user_focus_count;
        View onclick_view;

    }

}

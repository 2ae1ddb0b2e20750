/*
 * Shows liked news items as rows with a title and a like count, inflated from list_item_user_like.
 * The two text views are cached in a ViewHolderNews stored in each row's tag, so recycled rows
 * skip the findViewById lookups.
 */
package com.brivotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.oyahui.R;
import com.news.entity.NewsEntity;

import java.util.List;

public class UserLikeAdapter extends BaseAdapter {
    public static final int LAYOUT_IMAGE_TEXT = 0;
    public static final int LAYOUT_LARGE_IMAGE = 1;
    private int wordSize = 1;
    private List<NewsEntity> dataList = null;
    private LayoutInflater mInflater; // 动态布局

    private Context context;// 运行上下文

    // 构造器
    public UserLikeAdapter(Context context, List<NewsEntity> msgList) {
        this.context = context;
        dataList = msgList;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list must not be null; the constructor stores the caller's reference as is.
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
        ViewHolderNews holderNews;

        if (convertView == null) {
            holderNews = new ViewHolderNews();
            convertView = mInflater.inflate(R.layout.list_item_user_like, null);
            holderNews.newsTitleTxt = (TextView)convertView.findViewById(R.id.item_news_title);
            holderNews.commentCount = (TextView)convertView.findViewById(R.id.item_comment_count);

            convertView.setTag(holderNews);
        } else {
            holderNews = (ViewHolderNews)convertView.getTag();
        }

        NewsEntity news = dataList.get(position);
        holderNews.newsTitleTxt.setText(news.getNewsTitle());
        // String.valueOf turns the count into text, so setText gets a CharSequence rather than a
        // number it could treat as a resource id.
        holderNews.commentCount.setText(String.valueOf(news.getZanNum()));

        return convertView;
    }

    class ViewHolderNews {
        private TextView newsTitleTxt; // 文章标题
        private TextView commentCount; // 点赞数
    }
}

/*
 * Response that wraps a single news entity, stored and returned as is, beside the base response
 * fields.
 */
package com.news.dto;

import com.common.dto.DGuiYangBaseRes;
import com.news.entity.NewsEntity;

public class NewsDetailDto extends DGuiYangBaseRes {
    private NewsEntity news;

    public NewsEntity getNews() {
        return news;
    }

    public void setNews(NewsEntity news) {
        this.news = news;
    }
}

/*
 * Fetches a news page off the UI thread with Jsoup and a 15 second timeout, stores the fetched
 * HTML as the read record for the news id and column id, or loads the first saved read record when
 * the fetch fails. handleImageClickEvent then rewrites every img, and onPostExecute loads the
 * resulting HTML into the WebView with the page URL as base. Original image URLs collect in
 * imgUrls, and isRefresh marks an empty result.
 */
package com.common.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.common.utils.LocalCacheUtil;
import com.news.entity.NewsEntity;
import com.news.entity.ReadRecordEntity;
import com.news.logic.NewsLogic;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlParser extends AsyncTask<Void, Void, String> {
    private static final String TAG = "HtmlParser";
    private WebView webView;
    private List<String> imgUrls;
    private String mUrl;
    /**
     * Set to true in onPostExecute when the result is empty or null, telling callers the page
     * could not be loaded.
     */
    private boolean isRefresh = false;
    private String mNewsId;
    private String mColumnId;
    private NewsLogic mNewsLogic;
    private Context mContext;

    public HtmlParser(WebView wevView, String url, String newsId, String columnId,
                      Context context) {
        this.imgUrls = new ArrayList<String>();
        this.webView = wevView;
        this.mNewsId = newsId;
        this.mColumnId = columnId;
        this.mUrl = url;
        this.mContext = context;
        this.mNewsLogic = new NewsLogic(context);
    }

    @Override
    protected String doInBackground(Void... params) {
        Document doc = null;
        this.imgUrls.clear();

        try {
            // Both exceptions are only printed, leaving doc null so the saved-record fallback
            // below runs.
            doc = Jsoup.parse(new URL(mUrl), 15 * 1000);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A cancelled task returns null without touching read records.
        if (!isCancelled()) {
            if (doc != null) {
                // The record is saved before image rewriting, so it keeps the original img src
                // values.
                this.mNewsLogic.updateReadRecord(mNewsId, mColumnId, doc.toString());
            } else {
                // 网络获取失败时使用已保存的阅读记录内容
                NewsEntity entity = new NewsEntity();
                entity.setNewsId(this.mNewsId);
                List<ReadRecordEntity> list = mNewsLogic.getReadRecordList(entity);
                // Only the first saved record is used; no record or empty content ends the task
                // with null.
                if (list != null && list.size() > 0) {
                    ReadRecordEntity rre = (ReadRecordEntity) list.get(0);
                    String content = rre.getNewsContent();
                    if (StringUtils.isNotEmpty(content)) {
                        doc = Jsoup.parse(content);
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            }
            handleImageClickEvent(doc);
            return doc.html();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (StringUtils.isEmpty(result)) {
            this.isRefresh = true;
        }
        webView.loadDataWithBaseURL(mUrl, result, "text/html", "utf-8", null);
    }

    /**
     * For each img the original src is added to imgUrls at index i, src becomes the bundled
     * placeholder, src_link points to the cache file named by the MD5 of the original URL,
     * ori_link keeps the original, and onclick calls window.App.setImgSrc with that path and i;
     * since imgUrls is cleared first, i matches the list position.
     */
    private void handleImageClickEvent(Document doc) {
        Elements es = doc.getElementsByTag("img");
        for (int i = 0; i < es.size(); i++) {
            Element e = es.get(i);
            String imgUrl = e.attr("src");// 原始图片地址
            this.imgUrls.add(imgUrl);
            String filePath = "file://" + LocalCacheUtil.getCacheImgDir(mContext)
                    + "/" + new Md5FileNameGenerator().generate(imgUrl);

            // 使用默认图片填充位置
            e.attr("src", "file:///android_asset/icondefault.png");

            // 原图的路径，点击查看原图时用到
            e.attr("src_link", filePath);
            e.attr("ori_link", imgUrl);

            String str = "window.App.setImgSrc('" + filePath + "'," + i + ")";
            e.attr("onclick", str);
        }
    }

    public List<String> getImgUrls() {
        return this.imgUrls;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public boolean isRefresh() {
        return this.isRefresh;
    }

    public void setRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }
}

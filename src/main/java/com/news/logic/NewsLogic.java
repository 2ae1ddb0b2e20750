/*
 * Drives the app's news requests to the server. Each public request method records a load status,
 * plus any paging, column or image fields it needs, on the instance, builds RequestParams and
 * posts through getNetJsonData. The response handler snapshots that status, parses the body into
 * NewsDto with Gson, writes results to NewsDao or ServiceDao and reports through the single
 * NewsLogicHandler. When the request fails or the status code is not 200, it falls back to locally
 * cached columns, news or images for the same status and reports them with code -2, or calls
 * onLoadDataError when nothing is cached. Server column lists are merged with the local cache by
 * resetNewsList and resetHeaderList, while the read-record and column helpers call NewsDao
 * synchronously.
 */
package com.news.logic;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.common.Constant;
import com.common.dao.ServiceDao;
import com.common.entity.ImageEntity;
import com.common.entity.UserEntity;
import com.common.exception.NetworkException;
import com.common.http.DGuiYangJsonHttpResponseHandler;
import com.common.utils.CommonUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.neusoft.oyahui.R;
import com.news.dao.NewsDao;
import com.news.dto.NewsDto;
import com.news.entity.ColumnEntity;
import com.news.entity.HeaderColumnEntity;
import com.news.entity.NewsEntity;
import com.news.entity.NewsGripItemEntitiy;
import com.news.entity.ReadRecordEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * An instance keeps state across requests, and every result goes through mLogicHandler without a
 * null check, so setmLogicHandler must run before any response arrives or getNewsItems1 is called.
 */
public class NewsLogic {

    private static String TAG = NewsLogic.class.getName();
    private NewsDao mNewsDao;
    private ServiceDao mServiceDao;
    /**
     * Column id read by the StatusLoadList, StatusLoadHotList, StatusHeaderNews and
     * StatusActionInformation cache fallbacks; it stays empty until getNewsList, getHotNewsList,
     * getHeaderNewsList or getActionInfoList sets it.
     */
    private String mColumn = "";
    /**
     * Only getSearchNewsList and getActionInfoList assign this, yet the StatusLoadList success and
     * fallback paths also read it, so they use whatever value it holds then, null before either
     * has run.
     */
    private String mStartRecrod;
    /**
     * Page length set by getSearchNewsList, getNewsList and getActionInfoList and read again by
     * the list cache fallbacks.
     */
    private int mLen;
    private NewsLogicHandler mLogicHandler;
    /**
     * Returned by getOtherColumn only when userExist is still false and the DAO has no other
     * columns; it is the shared object itself, null until something assigns it.
     */
    public static List<ColumnEntity> defaultOtherColumns;
    /**
     * Starts false; getUserColumn and getAllUserColumn set it true on every path, so it stays
     * false only until one of them has run.
     */
    private boolean userExist = false;
    /**
     * Set by getImageInfo; the StatusImage success and fallback paths read it when they run, not
     * when the request was sent.
     */
    private ImageEntity mCurrentImage;
    /**
     * Status of the most recent request on this instance; getNetJsonData snapshots it per handler,
     * while getNetJsonData1's failure path reads the live value.
     */
    private NewsLoadStatus mCurrentStatus;


    private Context mContext;

    // 初期化
    public NewsLogic(Context context) {
        // The context supplies the device id for request parameters and the network-failure
        // message shown in fallback and error results.
        mContext = context;
        mNewsDao = new NewsDao(context);
        mServiceDao = new ServiceDao(context);
    }

    /**
     * Replaces the single receiver for all results; requests already in flight report to whichever
     * handler is set when their response arrives.
     */
    public void setmLogicHandler(NewsLogicHandler mLogicHandler) {
        this.mLogicHandler = mLogicHandler;
    }

    // Interface回调处理类
    public interface NewsLogicHandler {
        // 数据加载完成
        public <T> void onLoadDataFinish(NewsLoadStatus loadStatus,
                Object dataList, String netRecord, String msg, int code);

        // 数据加载失败
        public void onLoadDataError(NewsLoadStatus loadStatus, int code,
                String msg);
    }

    // 新闻资讯加载状态的定义
    public enum NewsLoadStatus {
        /**
         * Each request method sets one of these before posting, and the handler picks its success
         * branch and cache fallback by it; a status with no case gets no success callback and, on
         * failure, goes straight to onLoadDataError.
         */
        StatusLoadColumn,             // 加载栏目列表
        StatusLoadHotList,            // 加载热点新闻列表
        StatusLoadList,               // 加载新闻列表
        StatusSearchNews,             // 搜索新闻列表
        StatusCommitStore,            // 关注新闻
        StatusCheckStore,             // 判断是否关注新闻
        StatusHeaderColumns,          // 头部广告栏目
        StatusHeaderNews,             // 头部广告新闻
        StatusAllColumns,
        StatusImage,					// 新闻资讯详情图片
        StatusActionInformation,        //活动资讯
        StatusLifeList,
        StatusHeaderLifeList
    }

    // 获取栏目
    public void getNewsColumnList() {

        // Same endpoint and status as getNewsItems but with no parameters, so a successful reply
        // is merged into the news_category column table through resetNewsList.
        mCurrentStatus = NewsLoadStatus.StatusLoadColumn;

        // 获取栏目列表
        String url = "https://app.newsportal.example/index.php/?m=app&c=category&a=get_all";
        RequestParams params = new RequestParams();

        getNetJsonData(url, params);
    }

    // 搜索条件批量获取新闻列表
    public void getSearchNewsList(String keyword, String startRecord, int len) {
        // Stored on the instance, so a later getNewsList response or cache read also uses this
        // start record.
        mLen = len;
        mStartRecrod = startRecord;
        mCurrentStatus = NewsLoadStatus.StatusSearchNews; // 搜索

        RequestParams params = new RequestParams();
        // 设备id
        params.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));
        params.put("keyword", keyword);
        // 请求Position
        params.put(Constant.KEY_STARTRECORD, mStartRecrod);
        // 请求个数Length
        params.put(Constant.KEY_LEN, mLen);


        // 栏目网络请求
        String url = "https://app.newsportal.example/index.php/?m=app&c=content&a=get_all_search";
        // Sent through getNetJsonData1 rather than getNetJsonData, so none of the NewsDto handling
        // in getNetJsonData applies to this search.
        getNetJsonData1(url, params, new NewsEntity());

    }


    /**
     * Posts a favourite-add request; the token is sent only for a non-null user, success reports
     * null data with the server's code and message, and a failure goes straight to onLoadDataError
     * because StatusCommitStore has no cache fallback.
     */
    public void commitStoreInfo(NewsEntity entity, UserEntity user) {

        mCurrentStatus = NewsLoadStatus.StatusCommitStore;

        RequestParams params = new RequestParams();

        // 设备id
        params.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));

        // 新闻ID
        params.put("detailId", entity.getNewsId());
        // 栏目ID
        params.put("columnId", entity.getColumnId());

        // 加入Token
        if (user != null) {
            String token = user.getToken();
            params.put("token", token);
        }

        // 新闻标题
        params.put("title", entity.getNewsTitle());
        // 新闻地址
        params.put("newsUrl", entity.getNewsUrl());

        String url = "https://app.newsportal.example/index.php/?m=app&c=favorite&a=add";

        getNetJsonData(url, params);
    }

    /**
     * POST请求，失败时读取本地数据
     * 
     * @param url
     *            接口地址
     * @param params
     *            请求参数
     */
    private <T> void getNetJsonData1(String url,
            RequestParams params,final T t) {
        // A fresh client is made per call here, whereas getNetJsonData takes its client from
        // CommonUtil.makeHttpClient.
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.post(url, params, new AsyncHttpResponseHandler() {

            // 服务器返回码
            int mCode = -1;

            // 服务器返回码描述
            String mMsg = "";
            // serverRecord and mDataList belong to this one request and are written only by
            // onFailure.
            String serverRecord = "";
            List<T> mDataList=new ArrayList<T>();
            int staticNumber = 0;

            @Override
            public void onSuccess(final int statusCode, final Header[] headers,
                                  final byte[] datas) {
                if (statusCode == 200) {

                    // A no-argument Handler binds to the looper of the thread running onSuccess,
                    // so parsing is queued on that thread and requires it to have a Looper.
                    Handler han = new Handler();
                    han.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Any exception while parsing, including a body that is not a
                                // JSONObject and so fails the cast, is rerouted to onFailure with
                                // the same status code and bytes.
                                JSONObject object = (JSONObject) CommonUtil
                                        .parseJsonResponse(datas);
                            } catch (Exception e) {
                                onFailure(statusCode, headers, datas, new Throwable());
                                Log.i(TAG, "Json类型转换错误。");
                            }
                        }
                    });

                } else {
                    // 加载失败
                    onFailure(statusCode, headers, datas, new Throwable());
                    Log.i(TAG, "请求返回类型错误。");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] datas, Throwable error) {
                // 断网连接时 读取本地数据
                // 服务器返回码
                mCode = -2;

                // 服务器返回码描述
                mMsg = mContext.getResources().getString(
                        R.string.common_msg_network_fail);

                // Switches on the instance's live mCurrentStatus at failure time, not a snapshot;
                // only the column and news-list statuses read a cache here.
                switch (mCurrentStatus) {
                case StatusLoadColumn:
                    mDataList.clear();
                    // Reads columns of Constant.TYPE_NEWS, whereas getNetJsonData's column
                    // fallback reads the news_category type.
                    mDataList = (List<T>) mNewsDao.getPartsColumnList(Constant.TYPE_NEWS);
                    if (mDataList != null && mDataList.size() > 0) {
                        return;
                    }
                    break;
                case StatusLoadList:
                    // 获取数据
                    mDataList.clear();
                    mDataList = (List<T>) mNewsDao.getNewsList(mColumn,
                            mStartRecrod, mLen, Constant.TYPE_NEWS);
                    if (mDataList != null && mDataList.size() > 0) {
                        NewsEntity tempNews = (NewsEntity) mDataList.get(0);
                        // The first cached item's next record becomes serverRecord, the same rule
                        // getNetJsonData's list fallback uses.
                        serverRecord = tempNews.getNextRecord();
                        return;
                    }
                    break;
                default:
                    break;
                }

                Log.i(TAG, "网络连接失败");
            }

        });
    }

    /**
     * Changes the status used by the next getNetJsonData handler, by getNewsItems1, and by any
     * pending getNetJsonData1 failure path.
     */
    public void setmCurrentStatus(NewsLoadStatus mCurrentStatus) {
        this.mCurrentStatus = mCurrentStatus;
    }

    /**
     * 记录阅读记录
     * 
     * @param entity
     *            阅读新闻
     */
    public void saveReadRecord(NewsEntity entity) {

        mNewsDao.addReadRecord(entity);
    }

    /**
     * 更新阅读记录
     * 
     * @param newsId
     * @param columnId
     * @param newsContent
     */
    public void updateReadRecord(String newsId, String columnId, String newsContent) {
        mNewsDao.updateReadRecord(newsId, columnId, newsContent);
    }

    /**
     * 读取阅读记录(是否阅读过新闻)
     * 
     * @param entity
     *            阅读新闻
     * @return 是否阅读过新闻
     */
    public boolean getReadRecord(NewsEntity entity) {

        // True when the DAO returns at least one record for the entity; a null result counts as
        // not read.
        boolean flag = false;

        List<ReadRecordEntity> readRecordList = mNewsDao.getReadRecord(entity);

        if (readRecordList != null && readRecordList.size() > 0) {
            flag = true;
        }

        return flag;
    }

    /**
     * Same query as getReadRecord, but the DAO result is returned without the null or size check.
     */
    public List<ReadRecordEntity> getReadRecordList(NewsEntity entity) {

        return mNewsDao.getReadRecord(entity);
    }

    /**
     * 取得用户栏目(索引1)
     * 
     * @return 用户栏目
     */
    public List<ColumnEntity> getUserColumn() {

        // 用户栏目
        List<ColumnEntity> userColumnList = mNewsDao.getColumnList(1);

        // 存在该用户的栏目
        if (userColumnList != null && userColumnList.size() > 0) {

            // userExist is set true on both paths, which makes a later getOtherColumn return an
            // empty list rather than defaultOtherColumns.
            userExist = true;

            // 不存在用户栏目
        } else {

            // 表明该用户不是新用户，是保存过栏目的，只是该栏目没有订阅，所以为空
            userExist = true;

            // A null or empty DAO result is replaced by a new empty list, so callers never receive
            // null from here.
            userColumnList = new ArrayList<ColumnEntity>();
        }

        return userColumnList;
    }

    /**
     * 取得别的栏目(索引0)
     * 
     * @return 别的栏目
     */
    public List<ColumnEntity> getOtherColumn() {

        // 别的栏目
        List<ColumnEntity> otherColumnList = mNewsDao.getColumnList(0);

        // 存在别的栏目
        if (otherColumnList != null && otherColumnList.size() > 0) {

        } else {

            // Reached when the DAO gives null or an empty list: an empty list once a user-column
            // read has run, otherwise the static defaultOtherColumns object, so changing the
            // returned list changes that shared default.
            if (userExist) {
                otherColumnList = new ArrayList<ColumnEntity>();
            } else {
                otherColumnList = defaultOtherColumns;
            }

        }

        return otherColumnList;
    }

    /**
     * 初期化默认栏目
     */
    private void initDefaultColumn() {
        // 删除所有栏目
        Log.d("deleteAll", "deleteAll");
        // Only the news column type is cleared; header columns are left as they are.
        deleteAllNewsColumn(Constant.TYPE_NEWS);
    }

    public void deleteAllNewsColumn(String columnType) {
        mNewsDao.deleteAllNewsColumn(columnType);
    }

    public void deleteAllHeaderColumn(String columnType) {
        mNewsDao.deleteAllHeaderColumn(columnType);
    }

    /**
     * 保存用户栏目
     */
    public void saveUserColumn(List<ColumnEntity> userList) {

        mNewsDao.saveUserColumn(userList);
    }

    /**
     * 保存别的栏目
     */
    public void saveOtherColumn(List<ColumnEntity> otherList,
            int userSize) {

        // 保存别的栏目
        mNewsDao.saveOtherColumn(otherList, userSize);
    }

    /**
     * 获取栏目项列表
     * 
     * @param params
     *            栏目查询条件
     */
    public void getNewsItems(RequestParams params) {

        // The caller supplies the params, which may be null; getNetJsonData then substitutes an
        // empty set.
        mCurrentStatus = NewsLoadStatus.StatusLoadColumn;

        // 获取栏目列表
        String url = "https://app.newsportal.example/index.php/?m=app&c=category&a=get_all";

        getNetJsonData(url, params);
    }

    /**
     * 获取栏目全部项列表
     * 
     * @param params
     *            栏目查询条件
     */
    public void getAllItems(RequestParams params) {

        // StatusAllColumns passes the server columns on as received, without merging or saving
        // them, and has no cache fallback on failure.
        mCurrentStatus = NewsLoadStatus.StatusAllColumns;

        // 获取栏目列表
        String url = "https://app.newsportal.example/index.php/?m=app&c=category&a=get_all";

        getNetJsonData(url, params);
    }

    /**
     * 获取新闻资讯列表
     * 
     * @param column
     *            栏目Id
     * @param isGetMore
     *            是否读取更多
     * @param len
     *            请求个数
     * @param user
     *            用户（可为null）
     */
    public void getNewsList(String column, String isGetMore, int len, UserEntity user) {

        // mColumn and mLen are kept for the cache fallback; no start record is sent, but addNews
        // and the fallback still use the instance's mStartRecrod.
        mColumn = column;
        mLen = len;

        mCurrentStatus = NewsLoadStatus.StatusLoadList; // 读取新闻

        RequestParams params = new RequestParams();
        // 设备id
        params.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));
        // 栏目Id
        params.put("columnId", mColumn);
        params.put("isGetMore", isGetMore);
        // 请求个数Length
        params.put(Constant.KEY_LEN, mLen);

        // 加入Token
        if (user != null) {
            String token = user.getToken();
            params.put("token", token);

            // 为了解决 重新登录时 数据库还存放这上一次登录用户的Token 所以一定传递Token值过去
        } else {
            // 无Token
            params.put("token", "");

        }

        params.put(Constant.KEY_USERID, "");

        String url;


        url = "https://app.newsportal.example/index.php/?m=app&c=content&a=get_all";

        getNetJsonData(url, params);
    }

    /**
     * Requests three recommended items for the column; success caches them under
     * Constant.TYPE_HOTNEWS, and the fallback queries that cache with mColumn.
     */
    public void getHotNewsList(String column) {
        mColumn = column;

        mCurrentStatus = NewsLoadStatus.StatusLoadHotList; // 读取热点新闻
        RequestParams params = new RequestParams();
        // 设备id
        params.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));
        // 栏目Id
        params.put("columnId", column);
        // 请求个数Length
        params.put(Constant.KEY_LEN, 3);

        String url = "https://app.newsportal.example/index.php/index.php?m=app&c=content&a=get_all_recommend";

        getNetJsonData(url, params);
    }

    public void getHeaderNewsList() {
        // Setting mColumn to the head-news column value makes the StatusHeaderNews fallback query
        // the hot-news cache with that column.
        mColumn = Constant.HEAD_NEWS_COLUMN_VALUE;
        mCurrentStatus = NewsLoadStatus.StatusHeaderNews; // 读取新闻
        RequestParams params = new RequestParams();
        // 设备id
        params.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));
        // 请求个数Length
        params.put(Constant.KEY_LEN, 3);

        String url = "https://app.newsportal.example/index.php/index.php?m=app&c=content&a=get_all_index_news";

        getNetJsonData(url, params);
    }

    /**
     * Searches with a fixed page length of 20 and no device id; it does not touch mStartRecrod or
     * mLen, and a failure reports onLoadDataError because search has no cache fallback.
     */
    public void getNewsConditionsList(String searchConditions,
            String mCurrentRecord, UserEntity user) {
        mCurrentStatus = NewsLoadStatus.StatusSearchNews; // 搜索
        RequestParams params = new RequestParams();
        // 请求个数Length
        params.put(Constant.KEY_LEN, 20);
        params.put(Constant.KEY_STARTRECORD, mCurrentRecord);
        params.put("keyword", searchConditions);

        // 加入Token
        if (user != null) {
            String token = user.getToken();
            params.put("token", token);

            // 为了解决 重新登录时 数据库还存放这上一次登录用户的Token 所以一定传递Token值过去
        } else {
            // 无Token
            params.put("token", "");

        }

        String url = "https://app.newsportal.example/index.php/?m=app&c=content&a=get_all_search";

        getNetJsonData(url, params);
    }


    /**
     * Builds ten NewsGripItemEntitiy objects whose itemNameRes values are 0 to 9 and delivers them
     * at once on the calling thread, with code 1 and empty message, under whatever status was last
     * set.
     */
    public void getNewsItems1() {

        List<NewsGripItemEntitiy> noticeInfos = new ArrayList<NewsGripItemEntitiy>();

        NewsGripItemEntitiy itemEntity;

        for (int i = 0; i < 10; i++) {
            itemEntity = new NewsGripItemEntitiy();
            itemEntity.setItemNameRes(i);
            noticeInfos.add(itemEntity);
        }

        mLogicHandler.onLoadDataFinish(mCurrentStatus, noticeInfos, "", "",
                1);

    }

    /**
     * POST请求并按当前加载状态处理返回的Json数据，失败时读取本地数据
     * 
     * @param url
     *            接口地址
     * @param params
     *            请求参数
     */
    public void getNetJsonData(String url, RequestParams params) {

        // 如果参数对象为NULL时,则重新构成
        if (params == null) {

            // A null params is replaced by an empty set, so the post always has a parameter
            // object.
            params = new RequestParams();

        }

        AsyncHttpClient httpClient = CommonUtil.makeHttpClient();
        // The NewsDto type parameter makes parseResponse produce the object that onSuccess
        // receives alongside the raw body.
        httpClient.post(url, params, new DGuiYangJsonHttpResponseHandler<NewsDto>() {

            // Result holders belong to this handler, so two overlapping requests never share a
            // list; each branch replaces only the one it uses.
            List<ColumnEntity> columnList = new ArrayList<ColumnEntity>();
            List<HeaderColumnEntity> headerColumnList = new ArrayList<HeaderColumnEntity>();
            List<NewsEntity> newsList = new ArrayList<NewsEntity>();
            List<ImageEntity> imageList = new ArrayList<ImageEntity>();

            // Load status as it stood when this request was made.
            NewsLoadStatus mCurrentStatus = NewsLogic.this.mCurrentStatus;

            // 服务器返回码
            int mCode = -1;

            // 服务器返回码描述
            String mMsg = "";

            // Defaults to "0"; branches that read no start record from the server report either
            // this value or an empty string.
            String serverRecord = "0";

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, NewsDto response) {

                // http请求返回值
                if (statusCode == 200) {
                    // Code 0 marks a usable payload, but each case branch calls onLoadDataFinish
                    // whatever the code; for other codes they pass an empty list or null, except
                    // search, which passes response.getNews() as it is, so callers must check the
                    // code.
                    mCode = response.getCode();

                    // 服务器返回码描述
                    mMsg = response.getMsg();
                    // The branch is chosen by the status this request was made with, so a later
                    // request on this instance does not change how this response is handled.
                    switch (mCurrentStatus) {
                        case StatusLoadColumn:
                            // Stays empty for a non-zero code, so the caller gets an empty column
                            // list rather than the cached one.
                            List<ColumnEntity> mPreferenceAllList = new ArrayList<ColumnEntity>();
                            if (mCode == 0) {
                                columnList = response.getColumns();
                                int stateNum = 0;
                                // Counts only the leading run of columns whose recommend is "1".
                                // resetNewsList then treats the first that many server entries as
                                // fixed. Every column counted must have a non-null recommend
                                // value.
                                for (ColumnEntity columnEntity : columnList) {
                                    if (columnEntity.getRecommend().equals("1")) {
                                        stateNum++;
                                    }
                                    else {
                                        break;
                                    }
                                }
                                // stateNum tells resetNewsList how many leading server columns to
                                // pin as fixed, and the merged result is also written back to the
                                // news_category table.
                                mPreferenceAllList = resetNewsList(stateNum,
                                        columnList, "news_category");
                            }
                            mLogicHandler.onLoadDataFinish(mCurrentStatus,
                                    mPreferenceAllList, "", mMsg, mCode);
                            break;
                        // addNews stores the page with the instance's mStartRecrod and the
                        // server's next start record; for a non-zero code the requested start
                        // record is reported back as serverRecord instead.
                        case StatusLoadList:

                            if (mCode == 0) {
                                newsList = response.getNews();
                                serverRecord = response.getStartRecord();
                                mNewsDao.addNews(newsList, mStartRecrod,
                                        serverRecord, Constant.TYPE_NEWS);
                            } else {

                                serverRecord = mStartRecrod;
                            }

                            // 数据正常加载结束

                            mLogicHandler.onLoadDataFinish(mCurrentStatus,
                                    newsList, serverRecord, mMsg, mCode);
                            break;
                        case StatusSearchNews:

                            // Only a non-null start record replaces the "0" default, so a reply
                            // without one reports "0".
                            if (response.getStartRecord() != null) {
                                serverRecord = response.getStartRecord();
                            }

                            newsList = response.getNews();

                            // 数据正常加载结束

                            mLogicHandler.onLoadDataFinish(mCurrentStatus,
                                    newsList, serverRecord, mMsg, mCode);
                            break;
                        // Favourite add and check carry no list; the caller reads the outcome from
                        // the code and message alone.
                        case StatusCommitStore:

                            // 数据正常加载结束

                            mLogicHandler.onLoadDataFinish(mCurrentStatus,
                                    null, "", mMsg, mCode);

                            break;
                        case StatusCheckStore:

                            // 数据正常加载结束

                            mLogicHandler.onLoadDataFinish(mCurrentStatus,
                                    null, "", mMsg, mCode);

                            break;
                        case StatusLoadHotList:
                            // Taken before the code check, so the server's start record is
                            // reported even when the code is not 0.
                            serverRecord = response.getStartRecord();
                            if (mCode == 0) {
                                newsList = response.getNews();
                                mNewsDao.addHotNews(newsList,
                                        Constant.TYPE_HOTNEWS);
                            }
                            mLogicHandler.onLoadDataFinish(mCurrentStatus,
                                    newsList, serverRecord, mMsg, mCode);
                            break;
                        // Same leading-run count of recommend "1" as the column branch, here
                        // feeding resetHeaderList; only the code is passed on, with an empty
                        // message.
                        case StatusHeaderColumns:
                            List<HeaderColumnEntity> mHeaderAllList = new ArrayList<HeaderColumnEntity>();
                            if (mCode == 0) {
                                columnList = response.getColumns();
                                int stateHeadNum = 0;
                                for (ColumnEntity columnEntity : columnList) {
                                    if (columnEntity.getRecommend().equals("1")) {
                                        stateHeadNum++;
                                    }
                                    else {
                                        break;
                                    }
                                }
                                mHeaderAllList = resetHeaderList(stateHeadNum,
                                        columnList, "index_category");
                            }
                            mLogicHandler.onLoadDataFinish(mCurrentStatus,
                                    mHeaderAllList, "", "", mCode);
                            break;
                        case StatusHeaderNews:
                            if (mCode == 0) {
                                newsList = response.getNews();
                                // A null or empty list is neither styled nor saved, but it is
                                // still passed to the handler as it is.
                                if (newsList == null || newsList.size() == 0) {

                                } else {
                                    NewsEntity n = newsList.get(0);
                                    // Only the first item's style is changed, and that change is
                                    // stored with the list by addHotNews.
                                    n.setStyle("4");
                                    mNewsDao.addHotNews(newsList,
                                            Constant.TYPE_HOTNEWS);
                                }

                            }
                            mLogicHandler.onLoadDataFinish(mCurrentStatus,
                                    newsList, "", mMsg, mCode);
                            break;
                        case StatusAllColumns:
                            // As for the hot list, the start record is taken before the code
                            // check; the columns skip resetNewsList, so no local table is written.
                            serverRecord = response.getStartRecord();
                            if (mCode == 0) {
                                columnList = response.getColumns();
                            }
                            mLogicHandler.onLoadDataFinish(mCurrentStatus,
                                    columnList, serverRecord, mMsg, mCode);
                            break;
                        case StatusImage:
                            // The news id and title used for saving come from mCurrentImage as it
                            // is when this response arrives.
                            if (mCode == 0) {

                                // 读取成功后，加入数据库
                                imageList = response.getImageSet();
                                mServiceDao.saveImageList(imageList,
                                        mCurrentImage.getNewsId(),
                                        mCurrentImage.getNewsTitle());

                            }
                            mLogicHandler.onLoadDataFinish(mCurrentStatus,
                                    imageList, "", mMsg, mCode);
                            break;
                        // Same flow as StatusLoadList, with mStartRecrod and mColumn set by
                        // getActionInfoList and the page saved under the news type.
                        case StatusActionInformation:
                            if (mCode == 0) {
                                newsList = response.getNews();
                                serverRecord = response.getStartRecord();
                                mNewsDao.addNews(newsList, mStartRecrod,
                                        serverRecord, Constant.TYPE_NEWS);
                            } else {

                                serverRecord = mStartRecrod;
                            }

                            // 数据正常加载结束

                            mLogicHandler.onLoadDataFinish(mCurrentStatus,
                                    newsList, serverRecord, mMsg, mCode);
                            break;
                        default:
                            break;
                    }
                } else {
                    // 加载失败
                    onFailure(statusCode, headers, new NetworkException(),
                            rawJsonResponse);
                }

            }

            // Handles both transport failures and non-200 replies rerouted from onSuccess; every
            // path sets code -2 and the network-failure text, so cached results and errors share
            // that code and message.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData) {
                // 返回本地如果有如果数据 则返回本地数据
                // 断网连接时 显示本地数据
                // 服务器返回码
                mCode = -2;

                // 服务器返回码描述
                mMsg = mContext.getResources().getString(
                        R.string.common_msg_network_fail);

                // Uses the snapshot status, so the fallback matches this request, but mColumn,
                // mStartRecrod, mLen and mCurrentImage are still read from the instance as they
                // are now.
                switch (mCurrentStatus) {
                case StatusLoadColumn:
                    // 获取数据
                    columnList.clear();
                    // Reads the news_category table that resetNewsList writes after a successful
                    // column load.
                    columnList = mNewsDao.getPartsColumnList("news_category");
                    if (columnList != null && columnList.size() > 0) {
                        mLogicHandler.onLoadDataFinish(mCurrentStatus,
                                columnList, "", mMsg, mCode);
                        return;
                    }
                    break;
                case StatusLoadList:
                    // 获取数据
                    newsList.clear();
                    newsList = mNewsDao.getNewsList(mColumn, mStartRecrod,
                            mLen, Constant.TYPE_NEWS);
                    if (newsList != null && newsList.size() > 0) {
                        NewsEntity tempNews = newsList.get(0);
                        // The first cached item's next record is reported as the next start record
                        // in place of the server's.
                        serverRecord = tempNews.getNextRecord();
                        mLogicHandler.onLoadDataFinish(mCurrentStatus,
                                newsList, serverRecord, mMsg, mCode);
                        return;
                    }
                    break;
                case StatusLoadHotList:
                    newsList.clear();
                    // StatusLoadHotList and StatusHeaderNews read the same hot-news cache,
                    // differing only in the mColumn value passed.
                    newsList = mNewsDao.getHotNews(mColumn,
                            Constant.TYPE_HOTNEWS);
                    if (newsList != null && newsList.size() > 0) {
                        mLogicHandler.onLoadDataFinish(mCurrentStatus,
                                newsList, "", mMsg, mCode);
                        return;
                    }
                    break;
                case StatusHeaderColumns:

                    // Reads the index_category header table written by resetHeaderList after a
                    // successful header load.
                    List<HeaderColumnEntity> headerList = new ArrayList<HeaderColumnEntity>();
                    headerList = mNewsDao
                            .getPartsHeaderColumnList("index_category");
                    if (headerList != null && headerList.size() > 0) {
                        mLogicHandler.onLoadDataFinish(mCurrentStatus,
                                headerList, "", mMsg, mCode);
                        return;
                    }
                    break;
                case StatusHeaderNews:
                    newsList.clear();
                    newsList = mNewsDao.getHotNews(mColumn,
                            Constant.TYPE_HOTNEWS);
                    if (newsList != null && newsList.size() > 0) {
                        mLogicHandler.onLoadDataFinish(mCurrentStatus,
                                newsList, "", mMsg, mCode);
                        return;
                    }
                    break;
                case StatusImage:
                    imageList.clear();
                    // Looks up images saved by an earlier StatusImage success for mCurrentImage's
                    // news id.
                    imageList = mServiceDao
                            .getImageList(mCurrentImage.getNewsId());
                    if (imageList != null && imageList.size() > 0) {
                        mLogicHandler.onLoadDataFinish(mCurrentStatus,
                                imageList, serverRecord, mMsg, mCode);
                        return;
                    }
                    break;
                case StatusActionInformation:
                    // 获取数据
                    newsList.clear();
                    // Activity news is read from the general news cache using the activity id held
                    // in mColumn.
                    newsList = mNewsDao.getNewsList(mColumn, mStartRecrod,
                            mLen, Constant.TYPE_NEWS);
                    if (newsList != null && newsList.size() > 0) {
                        NewsEntity tempNews = newsList.get(0);
                        serverRecord = tempNews.getNextRecord();
                        mLogicHandler.onLoadDataFinish(mCurrentStatus,
                                newsList, serverRecord, mMsg, mCode);
                        return;
                    }
                    break;
                default:
                    break;
                }

                // Reached when the status has no fallback or its cache read returned null or an
                // empty list.
                mLogicHandler.onLoadDataError(mCurrentStatus, mCode, mMsg);
                Log.i(TAG, "网络连接失败");
            }

                /**
                 * 讀取JSON格式資料
                 *
                 * @param rawJsonData
                 *            資料
                 * @return JSON物件
                 * @throws Throwable
                 *             異常
                 */
                @Override
                protected NewsDto parseResponse(String rawJsonData, boolean isFailure)
                        throws Throwable {
                // A new Gson parses the whole body into NewsDto; isFailure is not checked, so
                // failure bodies go through the same mapping, and a body Gson cannot map makes
                // this throw.
                Gson gson = new Gson();
                NewsDto response = gson.fromJson(rawJsonData.toString(),
                        NewsDto.class);
                return response;
            }
        });
    }

    /**
     * Merges server columns into the cached list of the given type and rewrites that table.
     * Example: cache [A fixed, X, Y], server [A, B, Y, Z], stateNum 2: stripping fixed A leaves
     * [X, Y], inserting A and B gives [A, B, X, Y], Y takes the server name, Z is appended, then X
     * is dropped as absent from the server tail, giving [A, B, Y, Z].
     */
    protected List<ColumnEntity> resetNewsList(int stateNum,
            List<ColumnEntity> columnList, String type) {
        List<ColumnEntity> localNewsList = mNewsDao
                .getPartsColumnList(type);

        if (localNewsList == null || localNewsList.size() == 0) {
            localNewsList = new ArrayList<ColumnEntity>();
        }
        if (localNewsList.size() > 0) {
            // Removes only the leading run of previously fixed columns; a fixed column further
            // down stays and is judged by the filter below.
            while (localNewsList.size() > 0
                    && localNewsList.get(0).getStaticColumn() == 1) {
                localNewsList.remove(0);
            }
        }
        int i = 0;
        for (ColumnEntity serverEntity : columnList) {
            if (i < stateNum) {
                serverEntity.setStaticColumn(1);
                // add(i, ...) places the fixed block in server order at indexes 0 to stateNum-1,
                // ahead of all cached entries.
                localNewsList.add(i, serverEntity);
                i++;
                continue;
            }
            Boolean blnNeedAdd = true;
            for (ColumnEntity localEntity : localNewsList) {
                // Cached columns are matched by columnId only; a match takes the server name but
                // keeps its cached position and staticColumn.
                if (localEntity.getColumnId().equals(serverEntity.getColumnId())) {
                    localEntity.setColumnName(serverEntity.getColumnName());
                    blnNeedAdd = false;
                    break;
                }
            }
            if (blnNeedAdd) {
                // New columns go to the end, marked not fixed.
                serverEntity.setStaticColumn(0);
                localNewsList.add(serverEntity);
            }
        }

        List<ColumnEntity> tempList = new ArrayList<ColumnEntity>();
        int j = 0;
        int k = 0;
        // The first stateNum entries pass unchecked; each later one survives only if its id is
        // among the server columns after the first stateNum, which also drops a cached copy of a
        // column that has just become fixed.
        for (ColumnEntity localEntity : localNewsList) {
            if (j >= stateNum) {

                Boolean blnNeedDelete = true;
                for (ColumnEntity serverEntity : columnList) {
                    // k skips the fixed server head on each inner scan and is reset to 0 after
                    // every cached entry.
                    if (k < stateNum) {
                        k++;
                        continue;
                    }
                    if (serverEntity.getColumnId().equals(localEntity.getColumnId())) {
                        blnNeedDelete = false;
                        break;
                    }
                }
                if (!blnNeedDelete) {
                    tempList.add(localEntity);
                }
                k = 0;
            }
            else {
                tempList.add(localEntity);
                j++;
            }
        }
        // The whole table for this type is cleared before saving, so its rows end up being exactly
        // tempList.
        deleteAllNewsColumn(type);
        mNewsDao.saveColumn(tempList);

        // The list object obtained above is refilled with the filtered result and returned.
        localNewsList.clear();
        localNewsList.addAll(tempList);
        return localNewsList;
    }

    /**
     * Header counterpart of resetNewsList: server columns are first copied into new
     * HeaderColumnEntity objects, so columnList itself is not changed, then merged by the same
     * fixed-block and filter rules. A matched cached entry takes the server name, icon, type and
     * url but keeps its own recommend and staticColumn values.
     */
    protected List<HeaderColumnEntity> resetHeaderList(int stateNum,
            List<ColumnEntity> columnList, String type) {
        List<HeaderColumnEntity> headerList = new ArrayList<HeaderColumnEntity>();
        for (ColumnEntity serverEntity : columnList) {
            HeaderColumnEntity mEntity = new HeaderColumnEntity();
            mEntity.setColumnId(serverEntity.getColumnId());
            mEntity.setColumnName(serverEntity.getColumnName());
            mEntity.setIcon(serverEntity.getIcon());
            mEntity.setRecommend(serverEntity.getRecommend());
            mEntity.setType(serverEntity.getType());
            mEntity.setUrl(serverEntity.getUrl());
            mEntity.setStaticColumn(serverEntity.getStaticColumn());
            headerList.add(mEntity);
        }
        List<HeaderColumnEntity> localHeaderList = mNewsDao
                .getPartsHeaderColumnList(type);
        if (localHeaderList == null || localHeaderList.size() == 0) {
            localHeaderList = new ArrayList<HeaderColumnEntity>();
        }
        if (localHeaderList.size() > 0) {
            while (localHeaderList.size() > 0
                    && localHeaderList.get(0).getStaticColumn() == 1) {
                localHeaderList.remove(0);
            }
        }

        int i = 0;
        for (HeaderColumnEntity serverEntity : headerList) {
            if (i < stateNum) {
                serverEntity.setStaticColumn(1);
                localHeaderList.add(i, serverEntity);
                i++;
                continue;
            }
            Boolean blnNeedAdd = true;
            for (HeaderColumnEntity localEntity : localHeaderList) {
                if (localEntity.getColumnId().equals(serverEntity.getColumnId())) {
                    localEntity.setColumnName(serverEntity.getColumnName());
                    localEntity.setIcon(serverEntity.getIcon());
                    localEntity.setType(serverEntity.getType());
                    localEntity.setUrl(serverEntity.getUrl());
                    blnNeedAdd = false;
                    break;
                }
            }
            if (blnNeedAdd) {
                serverEntity.setStaticColumn(0);
                localHeaderList.add(serverEntity);
            }
        }

        List<HeaderColumnEntity> tempList = new ArrayList<HeaderColumnEntity>();
        int j = 0;
        int k = 0;
        for (HeaderColumnEntity localEntity : localHeaderList) {
            if (j >= stateNum) {

                Boolean blnNeedDelete = true;
                for (HeaderColumnEntity serverEntity : headerList) {
                    if (k < stateNum) {
                        k++;
                        continue;
                    }
                    if (serverEntity.getColumnId().equals(localEntity.getColumnId())) {
                        blnNeedDelete = false;
                        break;
                    }
                }
                if (!blnNeedDelete) {
                    tempList.add(localEntity);
                }
                k = 0;
            }
            else {
                tempList.add(localEntity);
                j++;
            }
        }
        // Rewrites the header table for this type with the merged list only.
        deleteAllHeaderColumn(type);
        mNewsDao.saveHeaderColumn(tempList);

        localHeaderList.clear();
        localHeaderList.addAll(tempList);
        return localHeaderList;
    }

    /**
     * Same parameters as commitStoreInfo without title and url; the reply arrives as
     * StatusCheckStore with null data, and a failure goes to onLoadDataError.
     */
    public void checkStoreInfo(NewsEntity entity, UserEntity user) {

        mCurrentStatus = NewsLoadStatus.StatusCheckStore;

        RequestParams params = new RequestParams();

        // 设备id
        params.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));

        // 新闻ID
        params.put("detailId", entity.getNewsId());
        // 栏目ID
        params.put("columnId", entity.getColumnId());

        // 加入Token
        if (user != null) {
            String token = user.getToken();
            params.put("token", token);
        }

        String url = "https://app.newsportal.example/index.php/?m=app&c=favorite&a=check";

        getNetJsonData(url, params);
    }

    /**
     * Reads getPartsColumnList for Constant.TYPE_NEWS instead of getColumnList(1); like
     * getUserColumn it always sets userExist true and never returns null.
     */
    public List<ColumnEntity> getAllUserColumn() {
        // 用户栏目
        List<ColumnEntity> allColumnList = mNewsDao
                .getPartsColumnList(Constant.TYPE_NEWS);

        // 存在该用户的栏目
        if (allColumnList != null && allColumnList.size() > 0) {

            userExist = true;

            // 不存在用户栏目
        } else {

            // 表明该用户不是新用户，是保存过栏目的，只是该栏目没有订阅，所以为空
            userExist = true;

            allColumnList = new ArrayList<ColumnEntity>();
        }

        return allColumnList;
    }

    /**
     * Only the type parameter "index" is sent, and a successful reply is merged into the
     * index_category header table.
     */
    public void getHeaderColumns(Activity aty) {
        mCurrentStatus = NewsLoadStatus.StatusHeaderColumns;
        RequestParams params = new RequestParams();
        params.put(Constant.KEY_TYEP, "index");
        String url = "https://app.newsportal.example/index.php/?m=app&c=category&a=get_all";

        getNetJsonData(url, params);
    }

    /**
     * Splits a mixed list by type: entries whose type equals news_category are saved as news
     * columns, and every other type is copied field by field into a HeaderColumnEntity and saved
     * as a header column.
     */
    public void saveColumn(List<ColumnEntity> mPreferenceAllList) {
        List<ColumnEntity> newsList = new ArrayList<ColumnEntity>();
        List<HeaderColumnEntity> headerList = new ArrayList<HeaderColumnEntity>();

        for (ColumnEntity serverEntity : mPreferenceAllList) {
            // getType is called on every entry, so each needs a non-null type.
            if (serverEntity.getType().equals("news_category"))
                newsList.add(serverEntity);
            else {
                HeaderColumnEntity mEntity = new HeaderColumnEntity();
                mEntity.setColumnId(serverEntity.getColumnId());
                mEntity.setColumnName(serverEntity.getColumnName());
                mEntity.setIcon(serverEntity.getIcon());
                mEntity.setRecommend(serverEntity.getRecommend());
                mEntity.setType(serverEntity.getType());
                mEntity.setUrl(serverEntity.getUrl());
                mEntity.setStaticColumn(serverEntity.getStaticColumn());
                headerList.add(mEntity);
            }
        }
        mNewsDao.saveColumn(newsList);
        mNewsDao.saveHeaderColumn(headerList);
    }

    public void getImageInfo(ImageEntity imageEntity) {

        mCurrentStatus = NewsLoadStatus.StatusImage;

        // mCurrentImage must stay set until the response or fallback runs, since both read its
        // news id from here.
        mCurrentImage = imageEntity;
        RequestParams params = new RequestParams();
        // 设备id
        params.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));

        // 新闻Id
        params.put("news_id", imageEntity.getNewsId());
        // The same news id is sent under both news_id and detailId.
        params.put("detailId", imageEntity.getNewsId());
        params.put("catid", imageEntity.getColumnId());

        String url = "https://app.newsportal.example/index.php/index.php?m=content&c=api&a=public_app_android_get_image_set";

        getNetJsonData(url, params);
    }

    public void getActionInfoList(String mCurrentRecord, int length,
            String actionID) {
        mCurrentStatus = NewsLoadStatus.StatusActionInformation; // 读取新闻
        // Length and start record are stored on the instance because the StatusActionInformation
        // success and fallback paths read them from there.
        this.mLen = length;
        // The failure path reads the cache under mColumn, so it names this activity.
        this.mColumn = actionID;
        this.mStartRecrod = mCurrentRecord;

        RequestParams params = new RequestParams();
        // 设备id
        params.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));

        // 活动ID
        params.put("id", actionID);

        // 请求Position
        params.put(Constant.KEY_STARTRECORD, mStartRecrod);
        // 请求个数Length
        params.put(Constant.KEY_LEN, this.mLen);

        // 活动资讯网络请求
        String url = "https://app.newsportal.example/index.php/index.php?m=app&c=activity&a=get_news_all";

        getNetJsonData(url, params);
    }
}

/*
 * Sends POST requests to a news backend, parses the JSON replies with Gson, caches parts of them
 * through NewsDao and ServiceDao, and reports each outcome to an IListLaunchNew delegate as
 * launchData or launchDataError, tagged with a NewsLoadStatus or NewsAction. Most list and column
 * requests set mCurrentStatus and then go through getNetJsonData, whose callback takes a snapshot
 * of that status and switches on it; the other requests build their own callback with a fixed tag.
 * When a getNetJsonData request fails, several statuses fall back to data cached by earlier
 * replies, using the column, start record and length fields the request methods left behind.
 * Server column lists are merged with stored ones by resetNewsList and resetHeaderList, which pin
 * a leading block of recommended columns and keep the stored order for the rest. Set a delegate
 * before sending requests, since several paths call it without a null check.
 */
package com.news.logic;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.dao.ServiceDao;
import com.common.entity.BaseEntity;
import com.common.entity.ImageEntity;
import com.common.entity.IsSendMsgResultEntity;
import com.common.entity.UserEntity;
import com.common.net.CallBackUtil;
import com.common.net.OkhttpUtil;
import com.common.utils.CommonUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivotra.dto.StoreFollowDto;
import com.neusoft.oyahui.R;
import com.news.dao.NewsDao;
import com.news.dto.CheckSensitiveWordsDto;
import com.news.dto.HotWordDto;
import com.news.dto.MyCityDto;
import com.news.dto.MyColumnDto;
import com.news.dto.NewsDetailDto;
import com.news.dto.NewsDto;
import com.news.entity.ColumnEntity;
import com.news.entity.HeaderColumnEntity;
import com.news.entity.NewsEntity;
import com.news.entity.NewsGripItemEntitiy;
import com.news.entity.ReadRecordEntity;
import com.news.entity.TopicEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * One instance keeps per-request state in fields: column, start record, length, current image and
 * current topic. A later request on the same instance changes what the handlers and fallbacks of
 * an earlier, still-pending request read, except for the status snapshot taken in getNetJsonData.
 */
public class NewsLogicNew{
    
	
	/**
	 * Column id of the latest getNewsList, getHotNewsList or getHeaderNewsList call.
	 * getNetJsonData's failure handler reads it when the failure arrives, to look up cached news
	 * for that column.
	 */
	private String mColumn = "";
	private Context mContext;
	private NewsDao mNewsDao;
	private ServiceDao mServiceDao;
	private static String TAG = NewsLogicNew.class.getName();
	/**
	 * Each getNetJsonData callback copies this field when the request is sent, so a second call
	 * made in between does not change how the first response is handled.
	 */
	private NewsLoadStatus mCurrentStatus;
	/**
	 * Page length from getNewsList, getSearchNewsList or getActionInfoList. It is read back only
	 * by the cached-list lookups that run when a request fails.
	 */
	private int mLen;
	/**
	 * Start record, set only by getSearchNewsList and getActionInfoList. The list and action
	 * branches pass it to addNews next to the server's next start record, and getTopicInfo and
	 * getRealsightRecommendNewsList also save with it. They all use whatever value the last of
	 * those two calls left, which is null before either runs.
	 */
	private String mStartRecrod;
	/**
	 * Set to true by getUserColumn and getAllUserColumn on both of their paths. Once it is true,
	 * getOtherColumn returns an empty list instead of defaultOtherColumns when nothing is stored.
	 */
	private boolean userExist = false;
	private IListLaunchNew delegate;
	/**
	 * Set by getImageInfo and read by both StatusImage paths when the reply or failure arrives, so
	 * it must be non-null before any request runs under StatusImage.
	 */
	private ImageEntity mCurrentImage;
	/**
	 * Holds only the topic id given to getTopicInfo. The reply handler reads it at reply time and
	 * copies the id into the TopicEntity it saves.
	 */
	private TopicEntity mCurrentTopic;
	/**
	 * Returned by getOtherColumn when nothing is stored and userExist is still false; nothing in
	 * this class assigns it.
	 */
	public static List<ColumnEntity> defaultOtherColumns;

	public IListLaunchNew getDelegate() {
		return delegate;
	}

	/**
	 * All results and errors go to this delegate. Set it before calling getNewsItems1 or any
	 * request that goes through getNetJsonData: their success paths call it without a null check.
	 * The dedicated callbacks check for null and drop the result when it is missing.
	 */
	public void setDelegate(IListLaunchNew delegate) {
		this.delegate = delegate;
	}
	
	/**
	 * Tags for write-style actions (publish, like, read count, dislike, sensitive-word check,
	 * column save). They are passed to the delegate as the status argument in place of a
	 * NewsLoadStatus.
	 */
	public enum NewsAction {
		StatusMakeNews, StatusZanNews, StatusNewsReadRecord, StatusNewsNotLike, StatusCheckSensitiveWord, StatusSaveMyColumn
	}

	/**
	 * Chooses the branch in getNetJsonData and labels results for the delegate. Values such as
	 * StatusLoadNewsDetail, StatusTopic, StatusSearchHotWord, StatusLoadMyCity and the realsight
	 * ones serve only as fixed tags in their own callbacks and have no case in getNetJsonData.
	 */
	public enum NewsLoadStatus {
		StatusLoadColumn, StatusLoadHotList, StatusLoadList, StatusSearchNews, StatusCommitStore, StatusCheckStore, StatusHeaderColumns, StatusHeaderNews, StatusAllColumns,StatusImage,StatusActionInformation,StatusLifeList,StatusHeaderLifeList,StatusLoadNewsDetail,StatusTopic,StatusSearchHotWord,StatusSearchRecommendWord,StatusLoadMyColumn,StatusLoadMyCity,StatusLoadRealsightRecommendNewsList,StatusLoadRealsightRecommendStoreList
	}

	/**
	 * The context is kept for device id lookups and string resources, and is handed to both DAOs.
	 */
	public NewsLogicNew(Context context) {
		this.mContext = context;
		this.mNewsDao = new NewsDao(context);
		this.mServiceDao=new ServiceDao(context);
	}
	
	/**
	 * Posts an empty form to the category endpoint. The StatusLoadColumn branch merges the reply
	 * with the stored columns through resetNewsList and delivers the merged list.
	 */
	public void getNewsColumnList() {
		this.mCurrentStatus = NewsLoadStatus.StatusLoadColumn;
		String url = "https://api.newsportal.example/index.php/?m=app&c=category&a=get_all";
		Map<String, String> map = new HashMap<String, String>();
		getNetJsonData(url, map);
	}
	
	/**
	 * Stores len and startRecord in the shared fields, then sends through getNetJsonData1 using
	 * form params; len goes out as an int rather than as a string.
	 */
	public void getSearchNewsList(String searchConditions, String startRecord,int len) {
		this.mLen = len;
		this.mStartRecrod = startRecord;
		this.mCurrentStatus = NewsLoadStatus.StatusSearchNews;
		String url = "https://api.newsportal.example/index.php/?m=app&c=content&a=get_all_search";
		RequestParams params = new RequestParams();
		params.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));
		params.put("keyword", searchConditions);
		params.put(Constant.KEY_STARTRECORD, this.mStartRecrod);
		params.put(Constant.KEY_LEN, this.mLen);
		getNetJsonData1(url, params, new NewsEntity());
	}
	
	/**
	 * Unlike most requests here, the token key is left out entirely when there is no user. The
	 * reply goes to the StatusCommitStore branch, which passes the whole NewsDto to the delegate.
	 */
	public void commitStoreInfo(NewsEntity newsInfo, UserEntity userInfo) {
		this.mCurrentStatus = NewsLoadStatus.StatusCommitStore;
		String url = "https://api.newsportal.example/index.php/?m=app&c=favorite&a=add";
		Map<String, String> map = new HashMap<String, String>();
		map.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));
		map.put("detailId", newsInfo.getNewsId());
		map.put("columnId",
				newsInfo.getColumnId());
		if (null != userInfo) {
			String token = userInfo.getToken();
			map.put("token", token);
		}
		map.put("title", newsInfo.getNewsTitle());
		map.put("newsUrl", newsInfo.getNewsUrl());
		getNetJsonData(url, map);
	}
	
	/**
	 * Posts form params with AsyncHttpClient. Unlike getNetJsonData, its failure handler reads the
	 * outer mCurrentStatus when the failure arrives, not when the request was sent.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private <T> void getNetJsonData1(String url, RequestParams params, final T t) {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.post(url, params, new AsyncHttpResponseHandler() {
			List<?> mDataList = new ArrayList();
			int mCode = -1;
			String mMsg = "";
			String serverRecord = "";
			int staticNumber = 0;

			public void onSuccess(final int statusCode, final Header[] headers,
					final byte[] datas) {

				// Only HTTP 200 counts as success; any other code is routed to onFailure with a
				// new Throwable.
				if (statusCode == 200) {
					// The Handler is created inside onSuccess, so the parse runs later on the
					// looper of the thread that delivered the callback.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							try {
								JSONObject object = (JSONObject) CommonUtil
										.parseJsonResponse(datas);
							} catch (Exception e) {
								// A body that does not parse as a JSON object goes through the
								// same failure handling as a network error.
								onFailure(statusCode, headers, datas, new Throwable());
								Log.i(TAG, "Json类型转换错误。");
							}
						}
					});
				} else {
					onFailure(statusCode, headers, datas,new Throwable());
					Log.i(TAG, "请求返回类型错误。");
				}
			}
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// The value -2 marks a network-level failure, the same as in getNetJsonData.
				mCode = -2;
				mMsg = mContext.getResources().getString(
						R.string.common_msg_network_fail);
				switch (mCurrentStatus) {
				case StatusLoadColumn:
					mDataList.clear();
					mDataList = mNewsDao
							.getPartsColumnList(Constant.TYPE_NEWS);
					if (mDataList != null && mDataList.size() > 0) {
						return;
					}
					break;
				case StatusLoadList:
					mDataList.clear();
					mDataList = mNewsDao.getNewsList(mColumn, mStartRecrod, mLen,
							Constant.TYPE_NEWS);
					if (mDataList != null && mDataList.size() > 0) {
						NewsEntity news = (NewsEntity) mDataList.get(0);
						serverRecord = news.getNextRecord();
						return;
					}
					break;
				}
				Log.i(TAG, "网络连接失败");
			}
		});
	}
	
	/**
	 * Lets a caller choose the status that the next getNetJsonData request, or getNewsItems1,
	 * reports with. Requests already sent through getNetJsonData keep their snapshot.
	 */
	public void setmCurrentStatus(NewsLoadStatus mCurrentStatus) {
		this.mCurrentStatus = mCurrentStatus;
	}
	
	/**
	 * Records the read locally first, then posts the hit count. That post reports to the delegate
	 * as NewsAction.StatusNewsReadRecord.
	 */
	public void saveReadRecord(NewsEntity news,UserEntity mUserInfo) {
		mNewsDao.addReadRecord(news);
		this.newsReadRecordUpdate(news.getNewsId(), news.getColumnId(),mUserInfo);
	}
	public void removeReadRecord(NewsEntity news) {
		mNewsDao.removeReadRecord(news);
	}
	public void updateReadRecord(String newsId,String columnId,String newsContent) {
		mNewsDao.updateReadRecord(newsId, columnId, newsContent);
	}
	
	/**
	 * True only when the DAO returns at least one record; a null or empty list gives false.
	 */
	public boolean getReadRecord(NewsEntity news) {
		boolean result =true;
		List<ReadRecordEntity> mList = mNewsDao.getReadRecord(news);
		if(mList==null|| mList.size()<=0){
			result =false;
		}
		return result;
	}
	
	public List<ReadRecordEntity> getReadRecordList(NewsEntity news) {
		return mNewsDao.getReadRecord(news);
	}
	
	/**
	 * Reads the stored columns of kind 1. A null or empty result becomes a new empty list, so
	 * callers never get null, and userExist becomes true either way.
	 */
	public List<ColumnEntity> getUserColumn() {
		List<ColumnEntity> newsColumnList = mNewsDao
				.getColumnList(1);

		if (newsColumnList == null || newsColumnList.size() <= 0) {
			userExist = true;
			newsColumnList = new ArrayList<ColumnEntity>();

		} else {
			userExist = true;
		}
		return newsColumnList;
	}
	
	/**
	 * Reads the stored columns of kind 0. When nothing is stored, the result is an empty list if
	 * userExist is true (for example after getUserColumn ran) and defaultOtherColumns otherwise.
	 */
	public List<ColumnEntity> getOtherColumn() {
		List<ColumnEntity> otherColumnList = mNewsDao
				.getColumnList(0);

		if (otherColumnList == null || otherColumnList.size() <= 0) {
			if (userExist) {
				otherColumnList = new ArrayList<ColumnEntity>();
			} else {
				otherColumnList = defaultOtherColumns;
			}
		}
		return otherColumnList;
	}

	/**
	 * Clears every stored column of TYPE_NEWS through deleteAllNewsColumn.
	 */
	private void initDefaultColumn() {
		Log.d("deleteAll", "deleteAll");
		deleteAllNewsColumn(Constant.TYPE_NEWS);
	}
	
	public void deleteAllNewsColumn(String keyword) {
		mNewsDao.deleteAllNewsColumn(keyword);
	}
	public void deleteAllHeaderColumn(String keyword) {
		mNewsDao.deleteAllHeaderColumn(keyword);
	}
	
	public void saveUserColumn(List<ColumnEntity> newsColumnList) {
		
		mNewsDao.saveUserColumn(newsColumnList);
	}
	
	public void saveOtherColumn(List<ColumnEntity> newsOtheColumnList,
			int positionTemp) {
		mNewsDao.saveOtherColumn(newsOtheColumnList, positionTemp);
	}
	
	/**
	 * Uses the same endpoint and StatusLoadColumn branch as getNewsColumnList, but the caller
	 * supplies the form. A null map is replaced with an empty one in getNetJsonData.
	 */
	public void getNewsItems(Map<String, String> param) {
		this.mCurrentStatus = NewsLoadStatus.StatusLoadColumn;
		String url = "https://api.newsportal.example/index.php/?m=app&c=category&a=get_all";
		Map<String, String> map = param;
		getNetJsonData(url, map);
	}
	
	/**
	 * The StatusAllColumns branch delivers the server columns as they are, without merging or
	 * saving, together with the reply's start record.
	 */
	public void getAllItems(Map<String, String> map) {
		mCurrentStatus = NewsLoadStatus.StatusAllColumns;
		String url = "https://api.newsportal.example/index.php/?m=app&c=category&a=get_all";
		getNetJsonData(url, map);
	}
	
	/**
	 * mColumn and mLen are kept for the cached fallback on failure. mStartRecrod is not set here,
	 * so the branch caches pages with the start record left by an earlier search or action
	 * request. The user id is always sent empty, and the token is sent as an empty string when
	 * there is no user.
	 */
	public void getNewsList(String columnId,String isGetMore, int len,
			UserEntity userInfo) {
		this.mColumn = columnId;
		this.mLen = len;
		this.mCurrentStatus = NewsLoadStatus.StatusLoadList;
		String url = "https://api.newsportal.example/index.php/?m=app&c=content&a=get_all";
		Map<String, String> map = new HashMap<String, String>();
		map.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));
		map.put("columnId", mColumn);
		map.put("isGetMore", isGetMore);
		map.put(Constant.KEY_LEN, "" + mLen);
		if (userInfo != null) {
			String token = userInfo.getToken();
			map.put("token", token);
		} else {
			map.put("token", "");
		}
		map.put(Constant.KEY_USERID, "");
		getNetJsonData(url, map);
	}
	
	/**
	 * Asks for three items. The StatusLoadHotList branch caches them under TYPE_HOTNEWS, and on
	 * failure getHotNews reads them back by mColumn.
	 */
	public void getHotNewsList(String column) {
		this.mColumn = column;
		this.mCurrentStatus = NewsLoadStatus.StatusLoadHotList;
		String url = "https://api.newsportal.example/index.php/index.php?m=app&c=content&a=get_all_recommend";
		Map<String, String> map = new HashMap<String, String>();
		map.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));
		map.put("columnId", column);
		map.put(Constant.KEY_LEN, "3");
		getNetJsonData(url, map);
	}
	
	/**
	 * mColumn is set to the header column, so a failed request can reload the header news cached
	 * under TYPE_HOTNEWS for it.
	 */
	public void getHeaderNewsList() {
		mColumn = Constant.HEAD_NEWS_COLUMN_VALUE;
		this.mCurrentStatus = NewsLoadStatus.StatusHeaderNews;
		String url = "https://api.newsportal.example/index.php/index.php?m=app&c=content&a=get_all_index_news";
		Map<String, String> map = new HashMap<String, String>();
		map.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));
		map.put(Constant.KEY_LEN, "3");
		getNetJsonData(url, map);
	}
	
	/**
	 * Uses a fixed page size of 20 and sends no device id. The StatusSearchNews branch reports an
	 * empty result through launchDataError with the reply's code, which is 0 there, and its
	 * message.
	 */
	public void getNewsConditionsList(String searchConditions,String mCurrentRecord,UserEntity userInfo) {
		mCurrentStatus = NewsLoadStatus.StatusSearchNews;
		String url = "https://api.newsportal.example/index.php/?m=app&c=content&a=get_all_search";
		Map<String, String> map = new HashMap<String, String>();
		map.put(Constant.KEY_LEN, "20");
		map.put(Constant.KEY_STARTRECORD, mCurrentRecord);
		map.put("keyword", searchConditions);
		if (userInfo != null) {
			String token = userInfo.getToken();
			map.put("token", token);
		}else{
			map.put("token", "");
		}
		getNetJsonData(url, map);
	}
	
	/**
	 * Builds ten placeholder items whose item name resource is set to 0 through 9 and hands them
	 * to the delegate at once, using the launchData form that takes the status first. No request
	 * is sent.
	 */
	public void getNewsItems1() {
		List<NewsGripItemEntitiy> noticeInfos = new ArrayList<NewsGripItemEntitiy>();
		for (int i = 0; i < 10; i++) {
			NewsGripItemEntitiy entity = new NewsGripItemEntitiy();
			entity.setItemNameRes(i);
			noticeInfos.add(entity);
		}
		delegate.launchData(mCurrentStatus, noticeInfos, "");
	}
	/**
	 * Shared POST path for status-driven requests. Callers set mCurrentStatus and any paging
	 * fields just before calling. The callback takes a snapshot of the status, switches on it for
	 * the reply, and on failure falls back to cached data where a cache exists.
	 */
	public void getNetJsonData(String url, Map<String, String> params) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		OkhttpUtil.okHttpPost(url, params, new CallBackUtil.CallBackString() {
			
			
			// The lists start empty, so a branch that does not replace one delivers an empty list
			// rather than null.
			List<ColumnEntity> columnList = new ArrayList<ColumnEntity>();
			List<HeaderColumnEntity> headerColumnList = new ArrayList<HeaderColumnEntity>();
			List<NewsEntity> newsList = new ArrayList<NewsEntity>();
			List<ImageEntity> imageList = new ArrayList<ImageEntity>();

			// Load status as it stood when this request was made.
			NewsLoadStatus mCurrentStatus = NewsLogicNew.this.mCurrentStatus;

			// The code stays -1 until a reply is parsed. serverRecord defaults to "0", and the
			// search and image paths pass that value on when nothing replaces it.
			int mCode = -1;
			String mMsg = "";
			String serverRecord = "0";
			
			@Override
			public void onResponse(String responseStr) {
				Gson gson = new Gson();
				// Gson parses an empty body to null, and then no callback reaches the delegate.
				NewsDto response = gson.fromJson(responseStr, NewsDto.class);
				if (response != null) {
					mCode = response.getCode();
					mMsg = response.getMsg();
					if (response.getCode()==0) {
						// The branch follows the status this request was made with. A status not
						// listed here gets no callback at all when the code is 0.
						switch (mCurrentStatus) {
						case StatusLoadColumn:
							List<ColumnEntity> localNewsList = new ArrayList<ColumnEntity>();
							int stateNum = 0;
							if (mCode == 0) {
								
								columnList = response
										.getColumns();
								
								// Only the leading run of recommend "1" columns is counted.
								// resetNewsList then pins the first stateNum entries by position.
								for(ColumnEntity entityStateNum : columnList){
									if (entityStateNum.getRecommend().equals("1")) {
										stateNum++;
									}else{
										break;
									}
								}
								
								// resetNewsList saves the merged list under "news_category", the
								// same type the failure path reads back.
								localNewsList = resetNewsList(stateNum, columnList,"news_category");
								
							}
							delegate.launchData(localNewsList, mCurrentStatus, "");
							break;
						// The page is cached with the request's start record and the server's next
						// one, which lets the failure path rebuild it from column, start record
						// and length. The server's start record goes to the delegate as the cursor
						// for the next page.
						case StatusLoadList:
							if (mCode == 0) {
								
								newsList = response.getNews();
								
								
								serverRecord = response
										.getStartRecord();
	
								mNewsDao.addNews(newsList, mStartRecrod, serverRecord, Constant.TYPE_NEWS);
							} else {
								serverRecord = mStartRecrod;
							}
							delegate.launchData(newsList, mCurrentStatus,
									serverRecord);
							
							break;
						// The reply's start record is kept when present. An empty result is
						// reported as an error with the reply's own code and message, so the
						// delegate sees code 0 on that error.
						case StatusSearchNews:
							if (null != response.getStartRecord()) {
								serverRecord = response.getStartRecord();
							}
							
							
							newsList = response.getNews();
							if (newsList == null || newsList.size() <= 0) {
								if (delegate != null) {
									ErrorInfo error= new ErrorInfo(); 
									error.setErrorCode(mCode);
									error.setErrorMsg(mMsg);
									delegate.launchDataError(error,mCurrentStatus);
								}
							}else{
								delegate.launchData(newsList, mCurrentStatus, serverRecord);
							}

							break;
						// The store add and store check both pass the whole NewsDto on, leaving it
						// to the delegate to read the result.
						case StatusCommitStore:
							delegate.launchData(response, mCurrentStatus, "");
							break;
						case StatusCheckStore:
							delegate.launchData(response, mCurrentStatus, "");
							break;
						// The items are cached through addHotNews so that the failure path can
						// return them by column.
						case StatusLoadHotList:
							serverRecord = response.getStartRecord();
							if (mCode == 0) {
								
								newsList = response.getNews();
								
								mNewsDao.addHotNews(newsList, Constant.TYPE_HOTNEWS);
							}
							delegate.launchData(newsList, mCurrentStatus,
									serverRecord);
							break;
						case StatusHeaderColumns:
							List<HeaderColumnEntity> localHeadList = new ArrayList<HeaderColumnEntity>();
							int stateHeadNum = 0;
							if (mCode == 0) {
								
								columnList = response
										.getColumns();
								// Only the leading run of recommend "1" columns is counted here,
								// as in the column case. For recommend flags 1,1,0,1 this gives 2.
								for(ColumnEntity entityStateNum : columnList){
									if (entityStateNum.getRecommend().equals("1")) {
										stateHeadNum++;
									}else{
										break;
									}
								}
								localHeadList = resetHeaderList(stateHeadNum, columnList, "index_category");
							}
							delegate.launchData(localHeadList, mCurrentStatus, "");
							break;
						// The first item gets style "4" before caching, so the cached copy read
						// back on failure keeps that style. A null or empty list is delivered as
						// it is and is not cached.
						case StatusHeaderNews:
							if (mCode == 0) {
								
								newsList = response.getNews();
								
								if(newsList!=null&& newsList.size()!=0){
									NewsEntity news = newsList.get(0);
									news.setStyle("4");
									mNewsDao.addHotNews(newsList, Constant.TYPE_HOTNEWS);
								}
								
								
							}
							delegate.launchData(newsList, mCurrentStatus, "");
							break;
						case StatusAllColumns:
							serverRecord = response.getStartRecord();
							if (mCode == 0) {
								
								columnList = response.getColumns();
							}
							delegate.launchData(columnList, mCurrentStatus,
									serverRecord);
							break;
						// mCurrentImage is read when the reply arrives, so a getImageInfo call
						// made in between decides which news id and title the images are saved
						// under.
						case StatusImage:
							
							if (mCode == 0) {
								imageList=response.getImageSet();
								
								mServiceDao.saveImageList(imageList,
										mCurrentImage.getNewsId(),mCurrentImage.getNewsTitle());
								
							}
							delegate.launchData(imageList, mCurrentStatus, "");
							break;
						// Same flow as StatusLoadList, using the start record and length set by
						// getActionInfoList.
						case StatusActionInformation:
							if (mCode == 0) {
								
								newsList = response.getNews();
								
								serverRecord = response.getStartRecord();
								mNewsDao.addNews(newsList, mStartRecrod, serverRecord, Constant.TYPE_NEWS);
							} else {
								serverRecord = mStartRecrod;
							}
							delegate.launchData(newsList, mCurrentStatus,
									serverRecord);
							
							break;
						}
					}else if(response.getCode()==32001){
						if (delegate != null) {
							ErrorInfo error= new ErrorInfo(); 
							error.setErrorCode(response.getCode());
							error.setErrorMsg(response.getMsg());
							delegate.launchDataError(error,mCurrentStatus);
						}
					}else if(response.getCode()==-1){
						if (delegate != null) {
							ErrorInfo error= new ErrorInfo(); 
							error.setErrorCode(response.getCode());
							error.setErrorMsg(response.getMsg());
							delegate.launchDataError(error,mCurrentStatus);
						}
					}else{
						// 收藏有提示信息需要进行判断特殊处理
						if(NewsLoadStatus.StatusCheckStore == mCurrentStatus && 63001 == mCode){
							// A store check answered with 63001 reaches the delegate as data
							// rather than as an error, and this call has no null check on the
							// delegate.
							delegate.launchData(response, mCurrentStatus, "");
						}else if (delegate != null) {
							ErrorInfo error= new ErrorInfo(); 
							error.setErrorCode(response.getCode());
							error.setErrorMsg(response.getMsg());
							delegate.launchDataError(error,mCurrentStatus);
						}
						
					}
				}
			}
			
			// Every failure sets code -2 and the localized network-failure message. Each listed
			// status tries the DAO; a non-empty cache is delivered as data and the method returns.
			// An empty cache, or a status with no case here (search, store, all columns), sends
			// the error to the delegate instead.
			@Override
			public void onFailure(Call call, Exception e) {
				e.printStackTrace();
				mCode = -2;
				mMsg = mContext.getResources().getString(
						R.string.common_msg_network_fail);
				switch (mCurrentStatus) {
				case StatusLoadColumn:
					columnList.clear();
					// Reads the same "news_category" type that resetNewsList saves under, so this
					// returns the last merged column list.
					columnList = mNewsDao
							.getPartsColumnList("news_category");
					if (columnList != null && columnList.size() > 0) {
						delegate.launchData(columnList, mCurrentStatus, "");
						return;
					}
					break;
				case StatusLoadList:
					newsList.clear();
					newsList = mNewsDao.getNewsList(mColumn, mStartRecrod, mLen,
							Constant.TYPE_NEWS);
					if (newsList != null && newsList.size() > 0) {
						NewsEntity news = newsList.get(0);
						// The cursor for the next page comes from the next-record value of the
						// first cached item.
						serverRecord = news.getNextRecord();
						delegate.launchData(newsList, mCurrentStatus, serverRecord);
						return;
					}
					break;
				case StatusLoadHotList:
					newsList.clear();
					// mColumn is read from the instance at failure time; it is not captured when
					// the request is sent.
					newsList = mNewsDao.getHotNews(mColumn, Constant.TYPE_HOTNEWS);
					if (newsList != null && newsList.size() > 0) {
						delegate.launchData(newsList, mCurrentStatus, "");
						return;
					}
					break;
				case StatusHeaderColumns:
					List<HeaderColumnEntity> localHeadList = new ArrayList<HeaderColumnEntity>();
					localHeadList = mNewsDao
							.getPartsHeaderColumnList("index_category");
					if (localHeadList != null && localHeadList.size() > 0) {
						delegate.launchData(localHeadList, mCurrentStatus, "");
						return;
					}
					break;
				case StatusHeaderNews:
					newsList.clear();
					newsList = mNewsDao.getHotNews(mColumn, Constant.TYPE_HOTNEWS);
					if (newsList != null && newsList.size() > 0) {
						delegate.launchData(newsList, mCurrentStatus, "");
						return;
					}
					break;
				case StatusImage:
					imageList.clear();
					imageList = mServiceDao.getImageList(mCurrentImage.getNewsId());
					if (imageList != null && imageList.size() > 0) {
						// serverRecord is still "0" at this point.
						delegate.launchData(imageList, mCurrentStatus, serverRecord);
						return;
					}
					break;
				case StatusActionInformation:
					newsList.clear();
					// Reads mColumn, which getActionInfoList does not set, so the lookup uses the
					// column from the last list, hot or header request.
					newsList = mNewsDao.getNewsList(mColumn, mStartRecrod, mLen,
							Constant.TYPE_NEWS);
					if (newsList != null && newsList.size() > 0) {
						NewsEntity news = newsList.get(0);
						serverRecord = news.getNextRecord();
						delegate.launchData(newsList, mCurrentStatus, serverRecord);
						return;
					}
					break;
				}
				if (delegate != null) {
					ErrorInfo error= new ErrorInfo(); 
					error.setErrorCode(mCode);
					error.setErrorMsg(mMsg);
					delegate.launchDataError(error,mCurrentStatus);
				}
				Log.i(TAG, "网络连接失败");
			}
		});
	}
	/**
	 * 重置最新资讯列表
	 *
	 * @param stateNum 最新模块导航的数量(用来判断一条资讯是否在导航位置之内)
	 * @param columnList 最新模块的列表
	 * @param type 数据库中取值的标记
	 *
	 * @return 重置后的栏目列表
	 */
	protected List<ColumnEntity> resetNewsList(int stateNum,List<ColumnEntity> columnList,String type) {

        // Loads the stored columns of this type. Example for the whole method: the server sends A
        // and B (recommend "1") then C and D, so stateNum is 2, and the store holds X (static 1),
        // D, E, C. X is removed, A and B are pinned at the front, C and D only get their names
        // refreshed, and E is dropped because the server no longer lists it. The saved result is
        // A, B, D, C, which keeps the stored order of the rest.
        List<ColumnEntity> localNewsList = mNewsDao.getPartsColumnList(type);
		// When nothing is stored, the working list is seeded with copies of the server columns. In
		// each copy, recommend ends up "1" only when defaultDisplay is "1", and staticColumn ends
		// up equal to the server entity's value.
		if (localNewsList == null || localNewsList.size() == 0) {
            localNewsList = new ArrayList<>();
        	for (ColumnEntity columnEntity : columnList) {
        		ColumnEntity headerColumnEntity = new ColumnEntity();
        		
        		headerColumnEntity.setRecommend(columnEntity.getRecommend());
    			if ("1".equals(columnEntity.getRecommend())) {
    				headerColumnEntity.setStaticColumn(1);
    			}else {
    				headerColumnEntity.setStaticColumn(0);
				}
    			if ("1".equals(columnEntity.getDefaultDisplay())) {
    				headerColumnEntity.setRecommend("1");
				}else {
					headerColumnEntity.setRecommend("0");
				}
    			headerColumnEntity.setColumnId(columnEntity.getColumnId());
    			headerColumnEntity.setColumnName(columnEntity.getColumnName());
    			headerColumnEntity.setIcon(columnEntity.getIcon());
    			headerColumnEntity.setType(columnEntity.getType());
    			headerColumnEntity.setUrl(columnEntity.getUrl());
    			headerColumnEntity.setStaticColumn(columnEntity.getStaticColumn());
    			headerColumnEntity.setDefaultDisplay(columnEntity.getDefaultDisplay());
        		localNewsList.add(headerColumnEntity);
    		}
        }
    	
		
		// Drops the leading run of columns pinned last time (staticColumn 1) so that the new
		// pinned block can replace it. A pinned column further down the list is kept.
		if(localNewsList.size()>0){
			while (localNewsList.size()>0&&localNewsList.get(0).getStaticColumn().intValue() == 1) {
				localNewsList.remove(0);
			}
		}
		
		
		int i = 0;

		// The first stateNum server columns are inserted in order at positions 0 to stateNum-1 and
		// marked static. These are the server objects themselves, so columnList is changed in
		// place. Each later server column either refreshes the name of a matching entry already in
		// the list or is appended as non-static.
		for (ColumnEntity entity : columnList) {

			if (i < stateNum) {
				entity.setStaticColumn(1);
				localNewsList.add(i, entity);
				
				i++;
			} else {
				Boolean bln = true;
				for (ColumnEntity entity2 : localNewsList) {
					if(entity2.getColumnId().equals(entity.getColumnId())){
						entity2.setColumnName(entity.getColumnName());
						bln = false;
						break;
					}
				}
				if (bln) {
					entity.setStaticColumn(0);
					localNewsList.add(entity);
				}
					
			}
		}

		// Keeps the first stateNum entries, which are the new pinned block. Any other entry
		// survives only if its id matches a server column after the pinned block. Columns the
		// server dropped, and stored copies of pinned columns, fall out here.
		List<ColumnEntity> tempList = new ArrayList<ColumnEntity>();
		int j = 0;int k = 0;
		for (ColumnEntity entity : localNewsList) {
			
			if (j < stateNum) {
				tempList.add(entity);
				j++;
			} else {
				
				Boolean bln = true;

				for (ColumnEntity entity2 : columnList) {

					// k skips the first stateNum server columns on each scan and is reset to 0
					// after the scan.
					if (k < stateNum) {
						k++;
					} else {
						if (entity2.getColumnId().equals(entity.getColumnId())) {
							bln = false;
							break;
						}
					}
				}
				if (!bln) {
					tempList.add(entity);
				}
				
				k=0;
			}
		}
		
		// The stored list of this type is replaced entirely by the filtered list, and the same
		// content is returned in the working list object.
		deleteAllNewsColumn(type);
		mNewsDao.saveColumn(tempList);
		localNewsList.clear();
		localNewsList.addAll(tempList);
		return localNewsList;
	}
	
	/**
	 * 重置头部栏目列表
	 *
	 * @return 重置后的头部栏目列表
	 */
	protected List<HeaderColumnEntity> resetHeaderList(int stateNum,List<ColumnEntity> columnList,String type) {

		// Works like resetNewsList, but on HeaderColumnEntity copies of the server columns, so the
		// caller's columnList entries are not marked static here.
		List<HeaderColumnEntity> headerList = new ArrayList<HeaderColumnEntity>();
		
    	for (ColumnEntity columnEntity : columnList) {
    		HeaderColumnEntity headerColumnEntity = new HeaderColumnEntity();
			
			headerColumnEntity.setColumnId(columnEntity.getColumnId());
			headerColumnEntity.setColumnName(columnEntity.getColumnName());
			headerColumnEntity.setIcon(columnEntity.getIcon());
			headerColumnEntity.setRecommend(columnEntity.getRecommend());
			headerColumnEntity.setType(columnEntity.getType());
			headerColumnEntity.setUrl(columnEntity.getUrl());
			headerColumnEntity.setStaticColumn(columnEntity.getStaticColumn());
			headerList.add(headerColumnEntity);
		} 
        
		// A missing stored list is treated as empty. Nothing is seeded from the server first, so
		// on a first run the result is the server's order.
		List<HeaderColumnEntity> localHeaderList = mNewsDao.getPartsHeaderColumnList(type);
		if (localHeaderList == null || localHeaderList.size() == 0) {
        	localHeaderList = new ArrayList<HeaderColumnEntity>();
        }
		
		if(localHeaderList.size()>0){
			while (localHeaderList.size()>0&&localHeaderList.get(0).getStaticColumn().intValue() == 1) {
				localHeaderList.remove(0);
			}
		}
		int i = 0;

		for (HeaderColumnEntity entity : headerList) {

			if (i < stateNum) {
				entity.setStaticColumn(1);
				localHeaderList.add(i, entity);
				
				i++;
			} else {
				Boolean bln = true;
				// A stored match takes the server's name, icon, type and url but keeps its own
				// position and static flag.
				for (HeaderColumnEntity entity2 : localHeaderList) {
					if(entity2.getColumnId().equals(entity.getColumnId())){
						entity2.setColumnName(entity.getColumnName());
						entity2.setIcon(entity.getIcon());
						entity2.setType(entity.getType());
						entity2.setUrl(entity.getUrl());
						bln = false;
						break;
					}
				}
				if (bln) {
					entity.setStaticColumn(0);
					localHeaderList.add(entity);
				}
					
			}
		}

		// Same filter as in resetNewsList: the pinned block is kept, and any other entry is kept
		// only when its id appears among the server columns after the pinned block.
		List<HeaderColumnEntity> tempList = new ArrayList<HeaderColumnEntity>();
		int j = 0;int k = 0;
		for (HeaderColumnEntity entity : localHeaderList) {
			
			if (j < stateNum) {
				tempList.add(entity);
				j++;
			} else {
				
				Boolean bln = true;

				for (HeaderColumnEntity entity2 : headerList) {

					if (k < stateNum) {
						k++;
					} else {
						if (entity2.getColumnId().equals(entity.getColumnId())) {
							bln = false;
							break;
						}
					}
				}
				if (!bln) {
					tempList.add(entity);
				}
				
				k=0;
			}
		}
		
		// The stored header columns of this type are replaced by the filtered list, and the same
		// content is returned.
		deleteAllHeaderColumn(type);
		mNewsDao.saveHeaderColumn(tempList);
		localHeaderList.clear();
		localHeaderList.addAll(tempList);
		
		return localHeaderList;
	}
	
	/**
	 * The reply goes to the StatusCheckStore branch; a 63001 code there is passed on as data
	 * rather than as an error.
	 */
	public void checkStoreInfo(NewsEntity newsInfo, UserEntity userInfo) {
		mCurrentStatus = NewsLoadStatus.StatusCheckStore;
		String url = "https://api.newsportal.example/index.php/?m=app&c=favorite&a=check";
		Map<String, String> map = new HashMap<String, String>();
		map.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));
		map.put("detailId", newsInfo.getNewsId());
		map.put("columnId",
				newsInfo.getColumnId());
		if (userInfo != null) {
			String token = userInfo.getToken();
			map.put("token", token);
		}else{
			map.put("token", "");
		}
		getNetJsonData(url, map);
	}
	
	/**
	 * Reads the stored columns of TYPE_NEWS. A null or empty result gives a new empty list, and
	 * userExist becomes true on both paths.
	 */
	public List<ColumnEntity> getAllUserColumn() {
		List<ColumnEntity> columnList = mNewsDao.getPartsColumnList(Constant.TYPE_NEWS);
		if (columnList == null || columnList.size() <= 0) {
			userExist = true;
			columnList = new ArrayList<ColumnEntity>();

		} else {
			userExist = true;
		}
		return columnList;
	}
	
	/**
	 * Sends type "index". The StatusHeaderColumns branch merges the reply through resetHeaderList
	 * under "index_category", and the failure path reads that same type.
	 */
	public void getHeaderColumns(Activity aty) {
		mCurrentStatus = NewsLoadStatus.StatusHeaderColumns;
		String url = "https://api.newsportal.example/index.php/?m=app&c=category&a=get_all";
		Map<String, String> params = new HashMap<String, String>();
		params.put(Constant.KEY_TYEP, "index");
		getNetJsonData(url, params);
	}
	
	/**
	 * Saves a new list holding the same entity objects, so later additions or removals on the
	 * caller's list do not alter the list passed to the DAO.
	 */
	public void saveColumn(List<ColumnEntity> mPreferenceAllList) {
		List<ColumnEntity> columnEntityList = new ArrayList<ColumnEntity>();
		List<HeaderColumnEntity> headerList = new ArrayList<HeaderColumnEntity>();
		for (ColumnEntity columnEntity : mPreferenceAllList) {
			columnEntityList.add(columnEntity);
			
		}
		mNewsDao.saveColumn(columnEntityList);
	}
	
	/**
	 * mCurrentImage must stay set until the reply, because the StatusImage branch reads its news
	 * id and title then. The news id goes out as both news_id and detailId, with the column id as
	 * catid.
	 */
	public void getImageInfo(ImageEntity novel) {

		mCurrentStatus = NewsLoadStatus.StatusImage;
		mCurrentImage=novel;
		String url = "https://api.newsportal.example/index.php/index.php?m=content&c=api&a=public_app_android_get_image_set";
		Map<String, String> params = new HashMap<String, String>();
		params.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));
		params.put("news_id", novel.getNewsId());
		params.put("detailId", novel.getNewsId());
		params.put("catid", novel.getColumnId());
		getNetJsonData(url, params);
	}
	
	/**
	 * Sets mLen and mStartRecrod, which the StatusActionInformation branch and its cached fallback
	 * read. The fallback also reads mColumn, which this method leaves as it was.
	 */
	public void getActionInfoList(String mCurrentRecord, int difLen, String actionID) {
		
		mCurrentStatus = NewsLoadStatus.StatusActionInformation;
		mLen = difLen;
		this.mStartRecrod = mCurrentRecord;
		String url = "https://api.newsportal.example/index.php/index.php?m=app&c=activity&a=get_news_all";
		Map<String, String> map = new HashMap<String, String>();
		map.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));
		map.put("id", actionID);
		map.put(Constant.KEY_STARTRECORD, mStartRecrod);
		map.put(Constant.KEY_LEN, "" + mLen);
		getNetJsonData(url, map);
	}
	
	/**
	 * Uses its own callback with the fixed StatusLoadNewsDetail tag and does not touch
	 * mCurrentStatus. The code is turned into a string before the comparison, so a numeric 0 and a
	 * textual "0" both pass.
	 */
	public void getNewsDetail(String columnId,String newsId,UserEntity userInfo){
		String url = "https://api.newsportal.example/index.php/?m=app&c=content&a=get_news_details";
		Map<String, String> params = new HashMap<String, String>();
		params.put("columnId", columnId);
		params.put("newsId", newsId);
		params.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));
		if (userInfo != null) {
			String token = userInfo.getToken();
			params.put("token", token);
		} else {
			params.put("token", "");
		}
		
		OkhttpUtil.okHttpPost(url, params,new CallBackUtil.CallBackString(){

			@Override
			public void onResponse(String responeString) {
				Gson gson = new Gson();
				NewsDetailDto response = gson.fromJson(responeString, NewsDetailDto.class);
				if ("0".equals("" + response.getCode())) {
					if (delegate!=null) {
						delegate.launchData(response.getNews(), NewsLoadStatus.StatusLoadNewsDetail,"");
					}
					
				}else{
					ErrorInfo error = new ErrorInfo(); 
					error.setErrorCode(response.getCode());
					error.setErrorMsg(response.getMsg());
					if (delegate!=null) {
						delegate.launchDataError(error,NewsLoadStatus.StatusLoadNewsDetail);
					}
					
				}
			}

			@Override
			public void onFailure(Call call, Exception e) {
				// A network failure reports -2 with no message set.
				ErrorInfo error = new ErrorInfo(); 
				int statusCode = -2;
				error.setErrorCode(statusCode);
				if (delegate!=null) {
					delegate.launchDataError(error,NewsLoadStatus.StatusLoadNewsDetail);
				}
			}});
	}
	
	/**
	 * Uploads the files in paramsFile under fileName together with the text params. Results are
	 * tagged NewsAction.StatusMakeNews, and a non-zero code goes through ErrorInfo.parseCode
	 * before it reaches the delegate.
	 */
	public void makeNews(Map<String, File> paramsFile, String fileName, Map<String, String> params){
		final  String url = "https://api.newsportal.example/index.php/?m=app&c=member&a=make_news";
		OkhttpUtil.okHttpUploadMapFile(url, paramsFile,fileName, params, new CallBackUtil.CallBackString(){

			@Override
			public void onResponse(String responeString) {
				Gson gson = new Gson();
				IsSendMsgResultEntity response = gson.fromJson(responeString, IsSendMsgResultEntity.class);
				if ("0".equals("" + response.getCode())) {
					if (delegate!=null) {
						delegate.launchData(response, NewsAction.StatusMakeNews,"");
					}
					
				}else{
					ErrorInfo error = new ErrorInfo(); 
					error.setErrorCode(ErrorInfo.parseCode(response.getCode()));
					error.setErrorMsg(response.getMsg());
					if (delegate!=null) {
						delegate.launchDataError(error,NewsAction.StatusMakeNews);
					}
					
				}
			}

			@Override
			public void onFailure(Call call, Exception e) {
				e.printStackTrace();
				ErrorInfo error = new ErrorInfo(); 
				int statusCode = -2;
				error.setErrorCode(statusCode);
				if (delegate!=null) {
					delegate.launchDataError(error,NewsAction.StatusMakeNews);
				}
			}});
	}
	
	/**
	 * mCurrentTopic is replaced on each call and read in the reply handler, so overlapping calls
	 * save their topic under the id of the latest call.
	 */
	public void getTopicInfo(String newsId,String isGetMore,UserEntity userInfo){
		mCurrentTopic = new TopicEntity();
		this.mCurrentTopic.setTopicId(newsId);
		String url = "https://api.newsportal.example/index.php/?m=app&c=content&a=get_all_special";
		Map<String, String> map = new HashMap<String, String>();
		map.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));
		map.put("specialId", newsId);
		map.put("isGetMore", isGetMore);

		if (userInfo != null) {
			String token = userInfo.getToken();
			map.put("token", token);
		} else {
			map.put("token", "");
		}
		
		OkhttpUtil.okHttpPost(url, map,new CallBackUtil.CallBackString(){

			@Override
			public void onResponse(String responeString) {
				Gson gson = new Gson();
				NewsDto response = gson.fromJson(responeString, NewsDto.class);
				if (0 == response.getCode()) {
					String serverRecord = response.getStartRecord();
					String topicPicUrl = response.getTopicPicUrl();
					String topicDesc =  response.getTopicDesc();
					String topicTitle = response.getTopicTitle();
					String topicUrl = response.getTopicUrl();
					List<NewsEntity> mDataList = response.getNews();
					
					// The topic's news are saved with mStartRecrod, as left by the last search or
					// action request, and the server's start record. The topic header is saved
					// next, and the whole reply is then delivered as StatusTopic.
					mServiceDao.saveTopicList(mDataList,mStartRecrod,serverRecord);
					
					TopicEntity topic = new TopicEntity();
					topic.setTopicId(mCurrentTopic.getTopicId());
					topic.setTopicPicUrl(topicPicUrl);
					topic.setTopicDesc(topicDesc);
					topic.setTopicName(topicTitle);
					topic.setTopicUrl(topicUrl);
					mServiceDao.saveTopicInfo(topic,mStartRecrod);
					
					if (delegate!=null) {
						delegate.launchData(response,
								NewsLoadStatus.StatusTopic,"");
					}
					
				}else{
					ErrorInfo error = new ErrorInfo(); 
					error.setErrorCode(response.getCode());
					error.setErrorMsg(response.getMsg());
					if (delegate!=null) {
						delegate.launchDataError(error,NewsLoadStatus.StatusTopic);
					}
					
				}
			}

			@Override
			public void onFailure(Call call, Exception e) {
				ErrorInfo error = new ErrorInfo(); 
				int statusCode = -2;
				error.setErrorCode(statusCode);
				if (delegate!=null) {
					delegate.launchDataError(error,NewsLoadStatus.StatusTopic);
				}
			}});
		
	}
	
	/**
	 * Sends an empty form. A reply with code 0 but no words is reported as an error carrying code
	 * 0.
	 */
	public void getHotWord(){
		
		String url = "https://api.newsportal.example/index.php/?m=app&c=content&a=get_hot_word";
		Map<String, String> params = new HashMap<String, String>();
		
		OkhttpUtil.okHttpPost(url, params,new CallBackUtil.CallBackString(){

			@Override
			public void onResponse(String responeString) {
				Gson gson = new Gson();
				HotWordDto response = gson.fromJson(responeString, HotWordDto.class);
				if ("0".equals("" + response.getCode())&&response.getResult()!=null&&response.getResult().size()>0) {
					if (delegate!=null) {
						delegate.launchData(response.getResult(), NewsLoadStatus.StatusSearchHotWord,"");
					}
					
				}else{
					ErrorInfo error = new ErrorInfo(); 
					error.setErrorCode(response.getCode());
					error.setErrorMsg(response.getMsg());
					if (delegate!=null) {
						delegate.launchDataError(error,NewsLoadStatus.StatusSearchHotWord);
					}
					
				}
			}

			@Override
			public void onFailure(Call call, Exception e) {
				ErrorInfo error = new ErrorInfo(); 
				int statusCode = -2;
				error.setErrorCode(statusCode);
				if (delegate!=null) {
					delegate.launchDataError(error,NewsLoadStatus.StatusSearchHotWord);
				}
			}});
		
		
	}
	
	/**
	 * Handled the same way as getHotWord, with the token sent empty when no user is given and
	 * results tagged StatusSearchRecommendWord.
	 */
	public void getRecommendWord(UserEntity userInfo){
		String url = "https://api.newsportal.example/index.php/?m=app&c=content&a=recommend_word";
		Map<String, String> params = new HashMap<String, String>();
		if(null != userInfo){
			String token = userInfo.getToken();
			params.put("token", token);
		}
		else{
			params.put("token", "");
		}
		OkhttpUtil.okHttpPost(url, params,new CallBackUtil.CallBackString(){

			@Override
			public void onResponse(String responeString) {
				Gson gson = new Gson();
				HotWordDto response = gson.fromJson(responeString, HotWordDto.class);
				if ("0".equals("" + response.getCode()) && null != response.getResult() && response.getResult().size()>0) {
					if (delegate!=null) {
					    delegate.launchData(response.getResult(), NewsLoadStatus.StatusSearchRecommendWord, "");
					}
					
				}else{
					ErrorInfo error = new ErrorInfo(); 
					error.setErrorCode(response.getCode());
					error.setErrorMsg(response.getMsg());
					if (delegate!=null) {
					    delegate.launchDataError(error,NewsLoadStatus.StatusSearchRecommendWord);
					}
					
				}
			}

			@Override
			public void onFailure(Call call, Exception e) {
				ErrorInfo error = new ErrorInfo(); 
				int statusCode = -2;
				error.setErrorCode(statusCode);
				if (delegate!=null) {
				    delegate.launchDataError(error,NewsLoadStatus.StatusSearchRecommendWord);
				}
			}});
	}
	
	/**
	 * Posts a like for newsId. Results are tagged NewsAction.StatusZanNews, and a non-zero code is
	 * converted with ErrorInfo.parseCode.
	 */
	public void newsZan(UserEntity userInfo,String newsId){
		Map<String, String> params = new HashMap<String, String>();
		if (userInfo != null) {
			String token = userInfo.getToken();
			params.put("token", token);
		} else {
			params.put("token", "");
		}
		params.put("newsId", newsId);
		params.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));
		final String url = "https://api.newsportal.example/index.php/?m=app&c=support&a=news_support";
		OkhttpUtil.okHttpPost(url, params,new CallBackUtil.CallBackString(){

			@Override
			public void onResponse(String responeString) {
				Gson gson = new Gson();
				BaseEntity response = gson.fromJson(responeString, BaseEntity.class);
				if ("0".equals("" + response.getCode())) {
					if (delegate!=null) {
						delegate.launchData(response, NewsAction.StatusZanNews,"");
					}
					
				}else{
					ErrorInfo error = new ErrorInfo(); 
					error.setErrorCode(ErrorInfo.parseCode(response.getCode()));
					error.setErrorMsg(response.getMsg());
					if (delegate!=null) {
						delegate.launchDataError(error,NewsAction.StatusZanNews);
					}
					
				}
			}

			@Override
			public void onFailure(Call call, Exception e) {
				e.printStackTrace();
				ErrorInfo error = new ErrorInfo(); 
				int statusCode = -2;
				error.setErrorCode(statusCode);
				if (delegate!=null) {
					delegate.launchDataError(error,NewsAction.StatusZanNews);
				}
			}});
	}
	
	/**
	 * Posts a hit for the news with its column sent as catid; saveReadRecord calls this after
	 * storing the read locally.
	 */
	public void newsReadRecordUpdate(String newsId,String columnId,UserEntity userInfo){
		Map<String, String> params = new HashMap<String, String>();
		params.put("newsId", newsId);
		params.put("catid", columnId);
		params.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));
		if (userInfo != null) {
			String token = userInfo.getToken();
			params.put("token", token);
		} else {
			params.put("token", "");
		}
		final String url = "https://api.newsportal.example/index.php/?m=app&c=content&a=update_hits";
		OkhttpUtil.okHttpPost(url, params,new CallBackUtil.CallBackString(){

			@Override
			public void onResponse(String responeString) {
				Gson gson = new Gson();
				BaseEntity response = gson.fromJson(responeString, BaseEntity.class);
				if ("0".equals("" + response.getCode())) {
					if (delegate!=null) {
						delegate.launchData(response, NewsAction.StatusNewsReadRecord,"");
					}
					
				}else{
					ErrorInfo error = new ErrorInfo(); 
					error.setErrorCode(ErrorInfo.parseCode(response.getCode()));
					error.setErrorMsg(response.getMsg());
					if (delegate!=null) {
						delegate.launchDataError(error,NewsAction.StatusNewsReadRecord);
					}
					
				}
			}

			@Override
			public void onFailure(Call call, Exception e) {
				e.printStackTrace();
				ErrorInfo error = new ErrorInfo(); 
				int statusCode = -2;
				error.setErrorCode(statusCode);
				if (delegate!=null) {
					delegate.launchDataError(error,NewsAction.StatusNewsReadRecord);
				}
			}});
	}
	
	/**
	 * Same shape as newsZan, but against the not-support endpoint and tagged StatusNewsNotLike.
	 */
	public void newsNotLike(UserEntity userInfo,String newsId){
		Map<String, String> params = new HashMap<String, String>();
		if (userInfo != null) {
			String token = userInfo.getToken();
			params.put("token", token);
		} else {
			params.put("token", "");
		}
		params.put("newsId", newsId);
		params.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));
		final String url = "https://api.newsportal.example/index.php/?m=app&c=support&a=news_not_support";
		OkhttpUtil.okHttpPost(url, params,new CallBackUtil.CallBackString(){

			@Override
			public void onResponse(String responeString) {
				Gson gson = new Gson();
				BaseEntity response = gson.fromJson(responeString, BaseEntity.class);
				if ("0".equals("" + response.getCode())) {
					if (delegate!=null) {
						delegate.launchData(response, NewsAction.StatusNewsNotLike,"");
					}
					
				}else{
					ErrorInfo error = new ErrorInfo(); 
					error.setErrorCode(ErrorInfo.parseCode(response.getCode()));
					error.setErrorMsg(response.getMsg());
					if (delegate!=null) {
						delegate.launchDataError(error,NewsAction.StatusNewsNotLike);
					}
				}
			}

			@Override
			public void onFailure(Call call, Exception e) {
				e.printStackTrace();
				ErrorInfo error = new ErrorInfo(); 
				int statusCode = -2;
				error.setErrorCode(statusCode);
				if (delegate!=null) {
					delegate.launchDataError(error,NewsAction.StatusNewsNotLike);
				}
			}});
	}
	
	/**
	 * Codes "0" and "1" are both delivered as data under the same tag, so the delegate tells them
	 * apart from the code in the response; any other code is reported as an error.
	 */
	public void checkSensitiveWords(Map<String, String> params){
		if(params==null){
			params = new HashMap<String, String>();
		}
		final String url = "https://api.newsportal.example/index.php/?m=app&c=content&a=check_sensitive_words";
		OkhttpUtil.okHttpPost(url, params,new CallBackUtil.CallBackString(){

			@Override
			public void onResponse(String responeString) {
				Gson gson = new Gson();
				CheckSensitiveWordsDto response = gson.fromJson(responeString,
						CheckSensitiveWordsDto.class);
				if ("0".equals(response.getCode())||
						"1".equals(response.getCode())) {
					if (delegate!=null) {
						delegate.launchData(response, NewsAction.StatusCheckSensitiveWord,"");
					}
					
				}else{
					ErrorInfo error = new ErrorInfo(); 
					error.setErrorCode(ErrorInfo.parseCode(response.getCode()));
					error.setErrorMsg(response.getMsg());
					if (delegate!=null) {
						delegate.launchDataError(error,NewsAction.StatusCheckSensitiveWord);
					}
					
				}
			}

			@Override
			public void onFailure(Call call, Exception e) {
				e.printStackTrace();
				ErrorInfo error = new ErrorInfo(); 
				int statusCode = -2;
				error.setErrorCode(statusCode);
				if (delegate!=null) {
					delegate.launchDataError(error,NewsAction.StatusCheckSensitiveWord);
				}
			}});
	}
	
	/**
	 * Passes null params to okHttpPost. Any exception during parsing or delivery is caught without
	 * a callback, and a code other than "0" also produces no callback; only a network failure
	 * reaches launchDataError.
	 */
	public void getMyNewsCityList(){
		final String url = "https://api.newsportal.example/index.php/?m=app&c=geo&a=cities";
		OkhttpUtil.okHttpPost(url, null, new CallBackUtil.CallBackString(){
			@Override
			public void onResponse(String responeString) {
				try {
					Gson gson = new Gson();
					MyCityDto response = gson.fromJson(responeString,
							MyCityDto.class);
					if ("0".equals(response.getCode())) {
						if (delegate!=null) {
							delegate.launchData(response.getCitie(), NewsLoadStatus.StatusLoadMyCity,"");
						}
						
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(Call call, Exception e) {
				e.printStackTrace();
				ErrorInfo error = new ErrorInfo(); 
				int statusCode = -2;
				error.setErrorCode(statusCode);
				if (delegate!=null) {
					delegate.launchDataError(error,NewsLoadStatus.StatusLoadMyCity);
				}
			}});
	}
	
	/**
	 * This sets mCurrentStatus even though its callback names StatusLoadMyColumn itself. A pending
	 * getNetJsonData reply keeps the status it was sent with.
	 */
	public void getMyNewsColumnList(UserEntity userInfo){
		this.mCurrentStatus = NewsLoadStatus.StatusLoadMyColumn;
		String url = "https://api.newsportal.example/index.php/?m=app&c=category&a=get_all_by_user";
		Map<String, String> map = new HashMap<String, String>();
		map.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));
		if (userInfo != null) {
			String token = userInfo.getToken();
			map.put("token", token);
		} else {
			map.put("token", "");
		}
		OkhttpUtil.okHttpPost(url, map, new CallBackUtil.CallBackString(){
			@Override
			public void onResponse(String responeString) {
				Gson gson = new Gson();
				MyColumnDto response = gson.fromJson(responeString, MyColumnDto.class);
				
				if ("0".equals(response.getCode())) {
					if (delegate!=null) {
						// setMyColumn rewrites the stored columns, but it runs only when a
						// delegate is set. The delegate receives the server list, with recommend
						// set, rather than the merged list.
						List<ColumnEntity> list = setMyColumn(response.getResult());
						delegate.launchData(list, NewsLoadStatus.StatusLoadMyColumn,"");
					}
					
				}else{
					ErrorInfo error = new ErrorInfo(); 
					error.setErrorCode(ErrorInfo.parseCode(response.getCode()));
					error.setErrorMsg(response.getMsg());
					if (delegate!=null) {
						delegate.launchDataError(error,NewsLoadStatus.StatusLoadMyColumn);
					}
					
				}
			}

			@Override
			public void onFailure(Call call, Exception e) {
				e.printStackTrace();
				ErrorInfo error = new ErrorInfo(); 
				int statusCode = -2;
				error.setErrorCode(statusCode);
				if (delegate!=null) {
					delegate.launchDataError(error,NewsLoadStatus.StatusLoadMyColumn);
				}
			}
		
		});
	}
	
	/**
	 * Merges the user's server columns with the stored columns of type "" and saves the result.
	 * Example: the server sends A and B; the store holds F (named as the special column checked
	 * below), A with static 1 and C with static 0. The result starts as A and B with recommend
	 * "1"; F is not on the server, so it goes to the front; A takes static 1 from the store; C
	 * goes to the tail with recommend "0". The saved order is F, A, B, C. The method returns its
	 * input list, not the merged one.
	 */
	public List<ColumnEntity> setMyColumn(List<ColumnEntity> list){
		List<ColumnEntity> localNewsList = mNewsDao.getPartsColumnList("");
		List<ColumnEntity> result = new ArrayList<ColumnEntity>();
		
		if(null != list&& list.size()>0) {
			//将返回的栏目设置成推荐栏目
			for(ColumnEntity entity:list){
				// Columns with either of the two excluded names are left out of the saved list.
				// They stay in the returned list, where their recommend is unchanged.
				if (!"品牌".equals(entity.getColumnName())&&!"抽奖".equals(entity.getColumnName())) {
					entity.setRecommend("1");
					result.add(entity);
				}
			}
		}
		List<ColumnEntity> result2 = new ArrayList<ColumnEntity>();
		if(null != localNewsList&& localNewsList.size()>0){
			boolean isExsit = false;
			for(ColumnEntity localEntity:localNewsList){
				for(ColumnEntity resultEntity:result){
					if (resultEntity.getColumnId().equals(localEntity.getColumnId())) {
						resultEntity.setStaticColumn(localEntity.getStaticColumn());
						isExsit = true;
						break;
					}
				}
				// A stored column that the server did not return is still kept. The special-named
				// one goes to the front; any other goes to the tail, with recommend taken from its
				// static flag (1 gives "1").
				if (!isExsit) {
					if("关注".equals(localEntity.getColumnName())){
						isExsit = true;
						result.add(0,localEntity);
					}else{
						if(1==localEntity.getStaticColumn()){
							localEntity.setRecommend("1");
						}else{
							localEntity.setRecommend("0");
						}
						result2.add(localEntity);
					}
					
				}
				// Reset for each stored column so that one match does not carry over to the next
				// column.
				isExsit = false;
			}
		}
		result.addAll(result2);
		// The stored columns of type "" are replaced entirely by the merged list.
		deleteAllNewsColumn("");
		saveColumn(result);
		
		
		return list;
	}
	
	/**
	 * Results are tagged NewsAction.StatusSaveMyColumn, and on success the whole MyColumnDto goes
	 * to the delegate.
	 */
	public void saveMyNewsColumnList(Map<String, String> params){
		if(params==null){
			params = new HashMap<String, String>();
		}
		final String url = "https://api.newsportal.example/index.php/?m=app&c=category&a=save";
		OkhttpUtil.okHttpPost(url, params,new CallBackUtil.CallBackString(){

			@Override
			public void onResponse(String responeString) {
				Gson gson = new Gson();
				MyColumnDto response = gson.fromJson(responeString,MyColumnDto.class);
				if ("0".equals(response.getCode())) {
					if (delegate!=null) {
						delegate.launchData(response, NewsAction.StatusSaveMyColumn,"");
					}
				}else{
					ErrorInfo error = new ErrorInfo(); 
					error.setErrorCode(ErrorInfo.parseCode(response.getCode()));
					error.setErrorMsg(response.getMsg());
					if (delegate!=null) {
						delegate.launchDataError(error,NewsAction.StatusSaveMyColumn);
					}
				}
			}

			@Override
			public void onFailure(Call call, Exception e) {
				e.printStackTrace();
				ErrorInfo error = new ErrorInfo(); 
				int statusCode = -2;
				error.setErrorCode(statusCode);
				if (delegate!=null) {
					delegate.launchDataError(error,NewsAction.StatusSaveMyColumn);
				}
			}});
	}
	
	/**
	 * Caches the news with mStartRecrod and an empty next record, and passes "1" as the third
	 * launchData argument. Exceptions in the reply handler are printed and no callback is made.
	 */
	public void getRealsightRecommendNewsList(Map<String, String> params){
		if(params==null){
			params = new HashMap<String, String>();
		}
		final String url = "https://api.newsportal.example/index.php/?m=app&c=content&a=get_realsight_news";
		OkhttpUtil.okHttpPost(url, params,new CallBackUtil.CallBackString(){

			@Override
			public void onResponse(String responeString) {
				try {
					Gson gson = new Gson();
					NewsDto response = gson.fromJson(responeString, NewsDto.class);
					if ("0".equals(""+response.getCode())) {
						mNewsDao.addNews(response.getNews(), mStartRecrod, "", Constant.TYPE_NEWS);
						if (delegate!=null) {
							delegate.launchData(response.getNews(), NewsLoadStatus.StatusLoadRealsightRecommendNewsList,"1");
						}
					}else{
						ErrorInfo error = new ErrorInfo(); 
						error.setErrorCode(response.getCode());
						error.setErrorMsg(response.getMsg());
						if (delegate!=null) {
							delegate.launchDataError(error,NewsLoadStatus.StatusLoadRealsightRecommendNewsList);
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Call call, Exception e) {
				e.printStackTrace();
				ErrorInfo error = new ErrorInfo(); 
				int statusCode = -2;
				error.setErrorCode(statusCode);
				if (delegate!=null) {
					delegate.launchDataError(error,NewsLoadStatus.StatusLoadRealsightRecommendNewsList);
				}
			}});
		
		
	}
	
	/**
	 * Same shape as the realsight news request, but nothing is cached. The result list goes out
	 * tagged StatusLoadRealsightRecommendStoreList with "1".
	 */
	public void getRealsightRecommendStoreList(Map<String, String> params){
		if(params==null){
			params = new HashMap<String, String>();
		}
		final String url = "https://api.newsportal.example/index.php/?m=app&c=store&a=get_realsight_store";
		OkhttpUtil.okHttpPost(url, params,new CallBackUtil.CallBackString(){

			@Override
			public void onResponse(String responeString) {
				try {
					Gson gson = new Gson();
					StoreFollowDto response = gson.fromJson(responeString.toString(), StoreFollowDto.class);
					if ("0".equals("" + response.getCode())) {
						if (delegate!=null) {
							delegate.launchData(response.getResult(), NewsLoadStatus.StatusLoadRealsightRecommendStoreList,"1");
						}
						
					}else{
						ErrorInfo error = new ErrorInfo(); 
						error.setErrorCode(response.getCode());
						error.setErrorMsg(response.getMsg());
						if (delegate!=null) {
							delegate.launchDataError(error,NewsLoadStatus.StatusLoadRealsightRecommendStoreList);
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Call call, Exception e) {
				e.printStackTrace();
				ErrorInfo error = new ErrorInfo(); 
				int statusCode = -2;
				error.setErrorCode(statusCode);
				if (delegate!=null) {
					delegate.launchDataError(error,NewsLoadStatus.StatusLoadRealsightRecommendStoreList);
				}
			}});
		
	}

	/**
	 * The mLen parameter shadows the field. This reads cached news for the column straight from
	 * the DAO and sends no request.
	 */
	public List<NewsEntity> getlocalNewsList(String columnId, int mLen) {
		return mNewsDao.getNewsListByColumn(columnId, mLen);
	}
}

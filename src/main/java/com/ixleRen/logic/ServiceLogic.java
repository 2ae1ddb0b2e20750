/*
 * Fetches life-service columns, life news lists, a header list and topic lists, and posts
 * favorites, to a remote JSON service, keeping the results in local databases and reporting them
 * to a ServiceLogicHandler. Each public request method sets mCurrentStatus and the paging fields,
 * then calls getNetJsonData, whose response handler copies the status when it is created. On a 200
 * reply, Gson parses the body into a LifeDto, and data is saved through ServiceDao or NewsDao only
 * when the server code is 0. On failure the handler reads cached rows instead, and reports an
 * error only when none are found. setmLogicHandler must be called before any reply arrives, since
 * both callbacks dereference the handler.
 */
package com.ixleRen.logic;

import android.content.Context;
import android.util.Log;

import com.common.Constant;
import com.common.dao.ServiceDao;
import com.common.entity.ImageEntity;
import com.common.entity.UserEntity;
import com.common.exception.NetworkException;
import com.common.http.DGuiYangJsonHttpResponseHandler;
import com.common.utils.CommonUtil;
import com.google.gson.Gson;
import com.ixleRen.dto.LifeDto;
import com.ixleRen.entity.ServiceEntity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.neusoft.oyahui.R;
import com.news.dao.NewsDao;
import com.news.entity.NewsEntity;
import com.news.entity.TopicEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 生活服务业务逻辑层
 *
 */
public class ServiceLogic {
	private static String TAG = ServiceLogic.class.getName();
	// 上下文
	private Context mContext;
	// 服务数据库操作类
	private ServiceDao mServiceDao;
	// 新闻数据库操作类
	private NewsDao mNewsDao;
	// 业务回调
	private ServiceLogicHandler mLogicHandler;
	// 当前栏目ID
	private String mColumn = "";
	// 请求条数
	private int mLen;
	// 首条记录
	private String mStartRecrod;
	private ImageEntity mCurrentImage;
	// 当前专题
	private TopicEntity mCurrentTopic;
	// 当前请求状态
	private ServiceLogicStatus mCurrentStatus;

	/**
	 * Each value selects one branch in both onSuccess and onFailure, and is passed back to the
	 * handler so the caller can tell which request answered.
	 */
	public enum ServiceLogicStatus {
		StatusCommitStore, StatusCheckStore, StatusTopic, StatusLifeColumns, StatusLifeList, StatusHeaderLifeList,
	};

	/**
	 * The context is kept for the machine id and string resources, and is used to build both DAOs.
	 */
	public ServiceLogic(Context mContext) {
		this.mContext = mContext;
		mServiceDao = new ServiceDao(mContext);
		mNewsDao = new NewsDao(mContext);
	}

	/**
	 * 提交收藏请求
	 * 
	 * @param newsEntity
	 * @param userEntity
	 */
	public void commitStoreInfo(NewsEntity newsEntity, UserEntity userEntity) {
		// userEntity must be non-null here, because its token is read without a check.
		mCurrentStatus = ServiceLogicStatus.StatusCommitStore;
		RequestParams params = new RequestParams();
		params.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));
		params.put("detailId", newsEntity.getNewsId());
		params.put("columnId", newsEntity.getColumnId());
		params.put("token", userEntity.getToken());
		params.put("title", newsEntity.getNewsTitle());
		params.put("newsUrl", newsEntity.getNewsUrl());
		// 发送网络请求更新数据
		getNetJsonData("https://app.lifeservice.example/index.php/?m=app&c=favorite&a=add", params, new NewsEntity());
	}

	/**
	 * 获取专题数据
	 * 
	 * @param topicEntity
	 * @param mCurrentRecord
	 * @param length
	 * @param userEntity
	 */
	public void getTopicInfo(TopicEntity topicEntity, String mCurrentRecord, int length, UserEntity userEntity) {
		mCurrentStatus = ServiceLogicStatus.StatusTopic;
		mCurrentTopic = topicEntity;
		mStartRecrod = mCurrentRecord;
		mLen = length;
		RequestParams params = new RequestParams();
		params.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));
		params.put("specialId", mCurrentTopic.getTopicId());
		// The start record is sent under the key isGetMore and is also kept in mStartRecrod, which
		// the reply handler passes to the DAO and falls back to.
		params.put("isGetMore", mStartRecrod);
		params.put(Constant.KEY_LEN, mLen);
		// Without a user, the token parameter is still sent, as an empty string.
		if (userEntity != null) {
			String token = userEntity.getToken();
			params.put("token", token);
		} else {
			params.put("token", "");
		}
		// 发送网络请求更新数据
		getNetJsonData("https://app.lifeservice.example/index.php/?m=app&c=content&a=get_all_special", params,
				new NewsEntity());
	}

	// 设置业务监听
	public void setmLogicHandler(ServiceLogicHandler mLogicHandler) {
		// Every reply calls this handler, so it must be set before the first request finishes.
		this.mLogicHandler = mLogicHandler;
	}

	/**
	 * 获取生活服务栏目列表
	 */
	public void getLifeServiceList() {
		mCurrentStatus = ServiceLogicStatus.StatusLifeColumns;
		RequestParams params = new RequestParams();
		params.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));
		getNetJsonData("https://app.lifeservice.example/index.php/index.php?m=app&c=life&a=get_category", params,
				new ServiceEntity());
	}

	/**
	 * 获取网络数据
	 */
	public <T> void getNetJsonData(String url, RequestParams params, final T t) {
		// A null params is replaced with an empty one, so callers may omit parameters.
		if (params == null)
			params = new RequestParams();
		AsyncHttpClient client = CommonUtil.makeHttpClient();

		// Each call builds a new client and a new handler object, so every request keeps its own
		// result fields.
		client.post(url, params, new DGuiYangJsonHttpResponseHandler<LifeDto>() {
			// 数据对象

			Map<String, Object> map = new HashMap<String, Object>();
			// The list starts empty, so a favorite commit or a nonzero server code reports an
			// empty list rather than null.
			List<T> mDataList = new ArrayList<T>();
			// Before any callback sees mCode, it is replaced by the server code on a 200 reply or
			// by -2 in onFailure.
			int mCode = -1;
			String mMsg = "";
			String serverRecord = "";
			String topicPicUrl = "";
			String topicDesc = "";
			String topicTitle = "";
			String topicUrl = "";
			// Request status as it stood when this request was made.
			ServiceLogicStatus mCurrentStatus = ServiceLogic.this.mCurrentStatus;

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, LifeDto newsDto) {
				// Only status 200 is parsed; any other status goes through onFailure and its cache
				// fallback.
				if (statusCode == 200) {
					mCode = newsDto.getCode();
					mMsg = newsDto.getMsg();
					// The branch is chosen by the status this request was made with, so starting
					// another request before this one answers does not change how this reply is
					// stored and reported.
					switch (mCurrentStatus) {
					case StatusTopic:
						// 根据返回的数据更新数据库
						if (mCode == 0) {
							serverRecord = newsDto.getStartRecord();
							topicPicUrl = newsDto.getTopicPicUrl();
							topicDesc = newsDto.getTopicDesc();
							topicTitle = newsDto.getTopicTitle();
							topicUrl = newsDto.getTopicUrl();
							// The topic's news is stored together with the requested and returned
							// start records, so the DAO can tell a first page from a later one.
							mDataList = (List<T>) newsDto.getNews();
							mServiceDao.saveTopicList((List<NewsEntity>) mDataList, mStartRecrod, serverRecord);
							TopicEntity topicEntity = new TopicEntity();
							topicEntity.setTopicId(mCurrentTopic.getTopicId());
							topicEntity.setTopicPicUrl(topicPicUrl);
							topicEntity.setTopicDesc(topicDesc);
							topicEntity.setTopicName(topicTitle);
							topicEntity.setTopicUrl(topicUrl);
							mServiceDao.saveTopicInfo(topicEntity, mStartRecrod);
						} else {
							// 失败时沿用请求的起始记录
							serverRecord = mStartRecrod;
						}
						// When the code is nonzero, the topic fields stay empty and the start
						// record echoes the request, so paging does not move.
						map.put(Constant.KEY_STARTRECORD, serverRecord);
						map.put(Constant.KEY_TOPIC_PIC_URL, topicPicUrl);
                        map.put(Constant.KEY_TOPIC_DESC, topicDesc);
                        map.put(Constant.KEY_TOPIC_TITLE, topicTitle);
                        map.put(Constant.KEY_TOPIC_URL, topicUrl);
						mLogicHandler.onLoadDataFinish(mCurrentStatus, mDataList, mCode, mMsg, map);
						break;
					// Favorite replies carry no data; only the code and message matter to the
					// caller.
					case StatusCommitStore:
						mLogicHandler.onLoadDataFinish(mCurrentStatus, mDataList, mCode, mMsg, null);
						break;
					case StatusCheckStore:
						mLogicHandler.onLoadDataFinish(mCurrentStatus, mDataList, mCode, mMsg, null);
						break;
					case StatusLifeColumns:
						// Columns are saved only on success; on failure the caller receives the
						// empty starting list.
						if (mCode == 0) {
							mDataList = (List<T>) newsDto.getColumns();
							mServiceDao.saveServiceData((List<ServiceEntity>) mDataList);
						}
						mLogicHandler.onLoadDataFinish(mCurrentStatus, mDataList, mCode, mMsg, null);
						break;
					case StatusLifeList:
						if (mCode == 0) {
							mDataList = (List<T>) newsDto.getNews();
							serverRecord = newsDto.getStartRecord();
							// News is stored under TYPE_LIFE_NEWS with both records, which lets
							// getNewsList page it back in onFailure.
							mNewsDao.addNews((List<NewsEntity>) mDataList, mStartRecrod, serverRecord, Constant.TYPE_LIFE_NEWS);
						} else {
							serverRecord = mStartRecrod;
						}
						map.put(Constant.KEY_STARTRECORD, serverRecord);
						mLogicHandler.onLoadDataFinish(mCurrentStatus, mDataList, mCode, mMsg, map);
						break;
					case StatusHeaderLifeList:
						if (mCode == 0) {
							mDataList.clear();
							mDataList = (List<T>) newsDto.getNews();
							// Only the first header item gets style "4", and only when the list is
							// not empty, before addHotNews stores it.
							if (mDataList != null && mDataList.size() > 0) {
								((NewsEntity) mDataList.get(0)).setStyle("4");
							}
							mNewsDao.addHotNews((List<NewsEntity>) mDataList, Constant.TYPE_LIFE_NEWS);
						} else {
							serverRecord = mStartRecrod;
						}
						mLogicHandler.onLoadDataFinish(mCurrentStatus, mDataList, mCode, mMsg, null);
						break;
					default:
						break;
					}

				} else {
					// Routing non-200 replies here makes them use the same cache fallback as
					// network errors.
					onFailure(statusCode, headers, new NetworkException(), rawJsonResponse);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData) {
				// -2 marks a network-level failure, as distinct from the codes the server returns.
				mCode = -2;
				mMsg = mContext.getResources().getString(R.string.common_msg_network_fail);
				// Each case loads cached data matching the request and returns after reporting it,
				// so onLoadDataError fires only when nothing was cached.
				switch (mCurrentStatus) {
				case StatusTopic:
					mDataList.clear();
					mDataList = (List<T>) mServiceDao.getTopicList(mCurrentTopic.getTopicId(), mStartRecrod, mLen);
					// 从本地读取专题列表及专题信息
					List<TopicEntity> topicList = mServiceDao.getTopicInfo(mCurrentTopic.getTopicId());
					// The fallback needs both cached topic news and cached topic info. The next
					// start record comes from the first cached item, and the map carries only the
					// start record, picture URL and description.
					if ((mDataList != null && mDataList.size() > 0) && (topicList != null && topicList.size() > 0)) {
						NewsEntity descEntity = ((NewsEntity) mDataList.get(0));
						serverRecord = descEntity.getNextRecord();
						TopicEntity topicEntity = topicList.get(0);
						topicPicUrl = topicEntity.getTopicPicUrl();
						topicDesc = topicEntity.getTopicDesc();
						map.put(Constant.KEY_STARTRECORD, serverRecord);
						map.put(Constant.KEY_TOPIC_PIC_URL, topicPicUrl);
						map.put(Constant.KEY_TOPIC_DESC, topicDesc);
						mLogicHandler.onLoadDataFinish(mCurrentStatus, mDataList, mCode, mMsg, map);
						return;
					}
					break;
				case StatusLifeColumns:
					mDataList.clear();
					// Cached columns come from whatever saveServiceData last stored.
					mDataList = (List<T>) mServiceDao.getServiceColumn();
					if (mDataList != null && mDataList.size() > 0) {
						mLogicHandler.onLoadDataFinish(mCurrentStatus, mDataList, mCode, mMsg, null);
						return;
					}
					break;
				case StatusLifeList:
					mDataList.clear();
					// The cached page is read with the column, start record and length saved by
					// getLifeNewsList, the same key used by addNews.
					mDataList = (List<T>) mNewsDao.getNewsList(mColumn, mStartRecrod, mLen, Constant.TYPE_LIFE_NEWS);
					if (mDataList != null && mDataList.size() > 0) {
						NewsEntity entity = (NewsEntity) (mDataList.get(0));
						// 通过首条记录获取分页信息
						serverRecord = entity.getNextRecord();
						map.put(Constant.KEY_STARTRECORD, serverRecord);
						mLogicHandler.onLoadDataFinish(mCurrentStatus, mDataList, mCode, mMsg, map);
						return;
					}
					break;
				case StatusHeaderLifeList:
					mDataList.clear();
					mDataList = (List<T>) mNewsDao.getHotNews(mColumn, Constant.TYPE_LIFE_NEWS);
					if (mDataList != null && mDataList.size() > 0) {
						NewsEntity entity = (NewsEntity) (mDataList.get(0));
						mLogicHandler.onLoadDataFinish(mCurrentStatus, mDataList, mCode, mMsg, null);
						return;
					}
					break;
				// Favorite commits have no local copy, so their failure always reaches
				// onLoadDataError.
				case StatusCommitStore:
					break;
				case StatusCheckStore:
					break;
				default:
					break;
				}
				// By this point mCode is always -2, and the message comes from the
				// common_msg_network_fail resource.
				mLogicHandler.onLoadDataError(mCurrentStatus, mCode, mMsg);
				Log.i(TAG, "网络访问失败。");
			}

			@Override
			protected LifeDto parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				Gson gson = new Gson();
				LifeDto dto = gson.fromJson(rawJsonData.toString(), LifeDto.class);
				return dto;

			}
		});
	}

	/**
	 * 根据栏目ID和起始记录获取列表
	 * 
	 * @param columnId
	 *            栏目ID
	 * @param mCurrentRecord
	 *            起始记录
	 * @param length
	 *            条数
	 */
	public void getLifeNewsList(String columnId, String mCurrentRecord, int length) {
		// The column, length and start record are kept in fields because the failure fallback
		// reads cached news by these same values.
		mCurrentStatus = ServiceLogicStatus.StatusLifeList;
		mColumn = columnId;
		mLen = length;
		mStartRecrod = mCurrentRecord;
		RequestParams params = new RequestParams();
		params.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));
		params.put("columnId", mColumn);
		params.put(Constant.KEY_STARTRECORD, mStartRecrod);
		params.put(Constant.KEY_LEN, mLen);
		getNetJsonData("https://app.lifeservice.example/index.php/index.php?m=app&c=life&a=get_all", params,
				new NewsEntity());
	}

	/**
	 * 获取服务头列表数据
	 */
	public void getHeaderLifeList() {
		mCurrentStatus = ServiceLogicStatus.StatusHeaderLifeList;
		// A fixed column constant is stored so that a failed request reads the cached hot news for
		// the header column.
		mColumn = Constant.LIFE_HEADER_COLUMN_VALUE;
		RequestParams params = new RequestParams();
		params.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));
		getNetJsonData("https://app.lifeservice.example/index.php/index.php?m=app&c=life&a=get_all_index", params,
				new NewsEntity());
	}

	/**
	 * Only stores the record locally; no request is sent and mCurrentStatus is left unchanged.
	 */
	public void saveReadRecord(NewsEntity entity) {
		mNewsDao.addReadRecord(entity);
	}

	// 数据加载状态监听
	public interface ServiceLogicHandler {
		/**
		 * data is the list built in the reply handler. tag holds the start record and, for topics,
		 * the topic details, or is null for columns, header lists and favorites.
		 */
		public <T> void onLoadDataFinish(ServiceLogicStatus type, Object data, int code, String msg,
				Map<String, Object> tag);

		/**
		 * Called only when the request failed and no cached data was found.
		 */
		public void onLoadDataError(ServiceLogicStatus type, int code, String msg);
	}
}

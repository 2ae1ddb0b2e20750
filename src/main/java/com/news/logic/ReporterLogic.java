/*
 * Loads the reporter column's news list page by page, hands each result to a ReporterLogicHandler,
 * and stores read records through NewsDao. getReportList saves the request state and the start
 * record in fields, builds the form parameters and calls getNetJsonData. That method's response
 * handler reads those fields back when the answer arrives, so a second call made before the first
 * answer overwrites them. The handler must be set with setmLogicHandler before any request,
 * because the callbacks call it directly.
 */
package com.news.logic;

import android.content.Context;
import android.util.Log;

import com.common.Constant;
import com.common.exception.NetworkException;
import com.common.http.DGuiYangJsonHttpResponseHandler;
import com.common.utils.CommonUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.neusoft.oyahui.R;
import com.news.dao.NewsDao;
import com.news.dto.NewsDto;
import com.news.entity.NewsEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 报料（补报）列表业务逻辑：报料栏目的内容分页获取
 */
public class ReporterLogic {
	private static String TAG = ReporterLogic.class.getName();
	// 上下文
	private Context mContext;
	// 新闻数据库操作类
	private NewsDao mNewsDao;
	// 业务回调
	private ReporterLogicHandler mLogicHandler;
	// 首条记录
	private String mStartRecrod;
	// 当前请求状态
	private ReporterStatus mCurrentStatus;

	public enum ReporterStatus {
		StatusLoadList
	}

	public ReporterLogic(Context context) {
		this.mContext = context;
		this.mNewsDao = new NewsDao(context);
	}

	// 设置业务监听
	public void setmLogicHandler(ReporterLogicHandler mLogicHandler) {
		this.mLogicHandler = mLogicHandler;
	}

	/**
	 * 报料列表
	 *
	 * @param startRecord 起始记录，"0" 为第一页
	 * @param len         条数
	 */
	public void getReportList(String startRecord, int len) {
		mCurrentStatus = ReporterStatus.StatusLoadList;
		// Kept so that a non-zero server code can hand the same start record back, leaving the
		// page position unchanged.
		mStartRecrod = startRecord;
		RequestParams params = new RequestParams();
		params.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));
		params.put(Constant.KEY_COLUMNID, Constant.REPORTER_COLUMN_VALUE);
		params.put(Constant.KEY_STARTRECORD, startRecord);
		params.put(Constant.KEY_LEN, len);
		getNetJsonData(Constant.REQ_REPORT_LIST, params);
	}

	/**
	 * 保存阅读记录
	 */
	public void saveReadRecord(NewsEntity entity) {
		mNewsDao.addReadRecord(entity);
	}

	/**
	 * 获取网络数据。服务端答复后（不论返回码）调用 onLoadDataFinish：返回码为 0 时带列表和服务端的下一页起始记录，
	 * 否则列表为空、起始记录不变；网络失败调用 onLoadDataError
	 */
	private void getNetJsonData(String url, RequestParams params) {
		AsyncHttpClient client = CommonUtil.makeHttpClient();

		client.post(url, params, new DGuiYangJsonHttpResponseHandler<NewsDto>() {
			// The handler's fields start as an empty list, code -1 and empty strings, so a
			// non-zero server code still reports an empty, non-null list.
			List<NewsEntity> mDataList = new ArrayList<NewsEntity>();
			int mCode = -1;
			String mMsg = "";
			String serverRecord = "";

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					NewsDto newsDto) {
				if (statusCode == 200 && newsDto != null) {
					mCode = newsDto.getCode();
					mMsg = newsDto.getMsg();
					if (mCode == 0) {
						// A null news list keeps the empty default list, so null is never passed
						// to the handler.
						if (newsDto.getNews() != null) {
							mDataList = newsDto.getNews();
						}
						serverRecord = newsDto.getStartRecord();
					} else {
						serverRecord = mStartRecrod;
					}
					mLogicHandler.onLoadDataFinish(mCurrentStatus, mDataList, serverRecord, mMsg,
							mCode);
				} else {
					onFailure(statusCode, headers, new NetworkException(), rawJsonResponse);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					String rawJsonData) {
				// -2 表示网络失败
				mCode = -2;
				// The throwable is not passed on; the handler gets only the fixed code and the
				// network-failure string resource.
				mMsg = mContext.getResources().getString(R.string.common_msg_network_fail);
				mLogicHandler.onLoadDataError(mCurrentStatus, mCode, mMsg);
				Log.i(TAG, "网络访问失败。");
			}

			@Override
			protected NewsDto parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				Gson gson = new Gson();
				return gson.fromJson(rawJsonData, NewsDto.class);
			}
		});
	}

	// 数据加载状态监听
	public interface ReporterLogicHandler {
		/**
		 * dataList arrives as an Object holding the List of NewsEntity. serverRecord is the start
		 * record for the next page, or the requested one when the code is non-zero.
		 */
		public <T> void onLoadDataFinish(ReporterStatus status, Object dataList,
				String serverRecord, String mMsg, int mCode);

		public void onLoadDataError(ReporterStatus status, int mCode, String mMsg);
	}
}

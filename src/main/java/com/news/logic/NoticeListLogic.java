/*
 * Posts a request for the top notice list and reports the result to the IListLaunch delegate set
 * through setDelegate. Gson parses the body into a NoticeListDto. A server code of 0 delivers the
 * notices with the start record, and any other code delivers an ErrorInfo with the server's code
 * and message. A non-200 status or a null DTO goes to onFailure, which reports code -1.
 */
package com.news.logic;

import android.util.Log;

import com.common.ErrorInfo;
import com.common.callback.IListLaunch;
import com.common.exception.NetworkException;
import com.common.http.DGuiYangJsonHttpResponseHandler;
import com.common.utils.CommonUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.news.dto.NoticeListDto;

import org.apache.http.Header;

/**
 * 首页顶部通知（滚动公告）
 */
public class NoticeListLogic {

	private static String TAG = NoticeListLogic.class.getName();
	/**
	 * Receives every result; while it is null, results are discarded.
	 */
	private IListLaunch delegate;

	public enum NOTICE_ACTION {
		GET_NOTICE_TOP_LIST
	}

	public void setDelegate(IListLaunch delegate) {
		this.delegate = delegate;
	}

	/**
	 * 获取顶部通知列表。成功时 launchData(通知列表, GET_NOTICE_TOP_LIST, 起始记录)；
	 * 返回码不为 0 时 launchDataError 带服务端的返回码和信息，网络失败时返回码为 -1
	 */
	public void getNoticeTopList(RequestParams params) {
		// A null argument becomes an empty RequestParams, so the post still goes out without form
		// fields.
		RequestParams param = (params == null) ? new RequestParams() : params;
		AsyncHttpClient client = CommonUtil.makeHttpClient();
		client.post("https://app.newsportal.example/index.php/?m=app&c=notice&a=get_top_list", param,
				new DGuiYangJsonHttpResponseHandler<NoticeListDto>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String response,
							NoticeListDto dto) {
						if (statusCode == 200 && dto != null) {
							if (dto.getCode() == 0) {
								if (delegate != null) {
									delegate.launchData(dto.getNotices(),
											NOTICE_ACTION.GET_NOTICE_TOP_LIST, dto.getStartRecord());
								}
							} else {
								ErrorInfo errorInfo = new ErrorInfo();
								errorInfo.setErrorCode(dto.getCode());
								errorInfo.setErrorMsg(dto.getMsg());
								if (delegate != null) {
									delegate.launchDataError(errorInfo);
								}
							}
						} else {
							// Routing these cases through onFailure makes them report -1, the same
							// as a network failure.
							onFailure(statusCode, headers, new NetworkException(), response);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							String errorResponse) {
						ErrorInfo errorInfo = new ErrorInfo();
						errorInfo.setErrorCode(-1);
						// A null throwable gives an empty message instead of a
						// NullPointerException.
						errorInfo.setErrorMsg(throwable == null ? "" : throwable.getLocalizedMessage());
						errorInfo.setThrowable(throwable);
						if (delegate != null) {
							delegate.launchDataError(errorInfo);
						}
						Log.i(TAG, "getNoticeTopList: " + errorInfo.getErrorMsg());
					}

					@Override
					protected NoticeListDto parseResponse(String rawJsonData, boolean isFailure)
							throws Throwable {
						Gson gson = new Gson();
						return gson.fromJson(rawJsonData, NoticeListDto.class);
					}
				});
	}
}

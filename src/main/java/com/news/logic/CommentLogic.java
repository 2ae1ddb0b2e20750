/*
 * Posts a new comment through the asynchronous HTTP client and reports back to a
 * CommentLogicHandler that must be set first. commitCommentInfo records the request status and
 * builds the form fields. getNetJsonData then posts them and parses the reply into NewsDto with
 * Gson. An HTTP 200 reply with a parsed body goes to onLoadDataFinish whatever its server code;
 * any other outcome is routed into onFailure, which reports -2 and the network-failure text.
 */
package com.news.logic;

import android.content.Context;
import android.util.Log;

import com.common.Constant;
import com.common.entity.CommentEntity;
import com.common.entity.UserEntity;
import com.common.exception.NetworkException;
import com.common.http.DGuiYangJsonHttpResponseHandler;
import com.common.utils.CommonUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.neusoft.oyahui.R;
import com.news.dto.NewsDto;

import org.apache.http.Header;

/**
 * 评论业务逻辑（旧版，AsyncHttp），直播页发表评论使用
 */
public class CommentLogic {
	private static String TAG = CommentLogic.class.getName();
	// 上下文
	private Context mContext;
	// 业务回调
	private CommentLogicHandler mLogicHandler;
	// 当前请求状态
	private CommentLogicStatus mCurrentStatus;

	public enum CommentLogicStatus {
		StatusCommitComment
	}

	public CommentLogic(Context context) {
		this.mContext = context;
	}

	// 设置业务监听
	public void setmLogicHandler(CommentLogicHandler mLogicHandler) {
		this.mLogicHandler = mLogicHandler;
	}

	/**
	 * 发表评论。服务端答复后（不论返回码）调用 onLoadDataFinish，提示信息在 msg 中；网络失败调用 onLoadDataError
	 */
	public void commitCommentInfo(CommentEntity comment, UserEntity user) {
		// Set before posting because the callbacks read this field later; with only one status
		// value, overlapping calls report the same status.
		mCurrentStatus = CommentLogicStatus.StatusCommitComment;
		RequestParams params = new RequestParams();
		params.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));
		params.put(Constant.KEY_DETAILID, comment.getDetailId());
		params.put(Constant.KEY_COLUMNID, comment.getColumnId());
		params.put("detailType", String.valueOf(comment.getDetailType()));
		params.put("content", comment.getCommentDescription());
		// Without a user the token is sent as an empty string instead of being left out.
		params.put("token", user != null ? user.getToken() : "");
		getNetJsonData(Constant.REQ_COMMIT_COMMENT, params);
	}

	/**
	 * 获取网络数据
	 */
	private void getNetJsonData(String url, RequestParams params) {
		// A new client is made for each request, so nothing is shared between calls.
		AsyncHttpClient client = CommonUtil.makeHttpClient();

		client.post(url, params, new DGuiYangJsonHttpResponseHandler<NewsDto>() {
			// These fields belong to this one anonymous handler and only mirror the values passed
			// on to the caller.
			int mCode = -1;
			String mMsg = "";

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					NewsDto newsDto) {
				// A non-200 status or a null parsed body is handed to onFailure with a
				// NetworkException, so the caller sees -2 instead of the server's own message.
				if (statusCode == 200 && newsDto != null) {
					mCode = newsDto.getCode();
					mMsg = newsDto.getMsg();
					// The handler is called without a null check, so setmLogicHandler must be
					// called before any commit.
					mLogicHandler.onLoadDataFinish(mCurrentStatus, newsDto, mCode, mMsg,
							newsDto.getStartRecord(), newsDto.getTotalCommentNum());
				} else {
					onFailure(statusCode, headers, new NetworkException(), rawJsonResponse);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					String rawJsonData) {
				// -2 表示网络失败
				mCode = -2;
				// Reads a string resource through the stored context, which must still be usable
				// when the reply arrives.
				mMsg = mContext.getResources().getString(R.string.common_msg_network_fail);
				mLogicHandler.onLoadDataError(mCurrentStatus, mCode, mMsg);
				Log.i(TAG, "网络访问失败。");
			}

			@Override
			protected NewsDto parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				// Success and failure bodies are parsed the same way; parse errors are thrown out
				// of this method, as its signature allows.
				Gson gson = new Gson();
				return gson.fromJson(rawJsonData, NewsDto.class);
			}
		});
	}

	// 数据加载状态监听
	public interface CommentLogicHandler {
		public <T> void onLoadDataFinish(CommentLogicStatus status, Object data, int mCode,
				String mMsg, String serverRecord, String totalCommentNum);

		/**
		 * This class calls it only from onFailure, always with code -2 and the network-failure
		 * text.
		 */
		public void onLoadDataError(CommentLogicStatus status, int mCode, String mMsg);
	}
}

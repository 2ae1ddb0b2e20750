/*
 * Sends three comment requests (list, post and like) as OkHttp form posts and reports results to
 * an IListLaunchNew delegate, tagging each with a CommentLogicStatus. getCommentList has its own
 * callback, while posting and liking share postAction. Every reply is parsed into NewsDto by
 * parse, and a null parse result is treated as a network failure. Errors are wrapped in ErrorInfo
 * by launchError, where -2 stands for a failed connection; with no delegate set, both results and
 * errors are dropped.
 */
package com.news.logic;

import android.content.Context;
import android.util.Log;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.entity.CommentEntity;
import com.common.entity.UserEntity;
import com.common.net.CallBackUtil;
import com.common.net.OkhttpUtil;
import com.common.utils.CommonUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.neusoft.oyahui.R;
import com.news.dto.NewsDto;
import com.news.entity.NewsEntity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 新闻评论：评论列表、发表评论、评论点赞。结果经 IListLaunchNew 返回，第二个参数为 CommentLogicStatus
 */
public class CommentLogicNew {

	private static String TAG = CommentLogicNew.class.getName();
	private Context mContext;
	/**
	 * Optional: every use checks it for null before calling it.
	 */
	private IListLaunchNew delegate;

	/**
	 * StatusLoadComment 评论列表，StatusCommitComment 发表评论，StatusZanm 评论点赞
	 */
	public enum CommentLogicStatus {
		StatusLoadComment, StatusCommitComment, StatusZanm
	}

	public CommentLogicNew(Context context) {
		this.mContext = context;
	}

	public void setDelegate(IListLaunchNew delegate) {
		this.delegate = delegate;
	}

	/**
	 * 评论列表（热门 hot + 最新 last）。服务端答复后以 NewsDto 返回，返回码不为 0 时也走 launchData
	 * （由界面显示空行或提示），只有 32001、-1 和网络失败走 launchDataError。第三个参数是下一页的起始记录
	 */
	public void getCommentList(NewsEntity news, String startRecord, int len, UserEntity userInfo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));
		params.put(Constant.KEY_DETAILID, news.getNewsId());
		params.put(Constant.KEY_COLUMNID, news.getColumnId());
		params.put(Constant.KEY_STARTRECORD, startRecord);
		// The length is sent as decimal text, so 20 becomes "20".
		params.put(Constant.KEY_LEN, "" + len);
		// Without a user the token is an empty string rather than an absent key.
		params.put("token", userInfo != null ? userInfo.getToken() : "");

		OkhttpUtil.okHttpPost(Constant.REQ_COMMENT_LIST, params, new CallBackUtil.CallBackString() {

			@Override
			public void onResponse(String responeString) {
				NewsDto response = parse(responeString);
				if (response == null) {
					// Reusing onFailure with null arguments sends an unparseable reply down the
					// network-failure path, so the delegate sees -2.
					onFailure(null, null);
					return;
				}
				if (response.getCode() == 32001 || response.getCode() == -1) {
					launchError(response.getCode(), response.getMsg(),
							CommentLogicStatus.StatusLoadComment);
				} else if (delegate != null) {
					delegate.launchData(response, CommentLogicStatus.StatusLoadComment,
							response.getStartRecord());
				}
			}

			@Override
			public void onFailure(Call call, Exception e) {
				Log.i(TAG, "评论列表获取失败");
				// Uses the stored context for the message, so the context must still be usable
				// when the callback runs.
				launchError(-2, mContext.getResources().getString(R.string.common_msg_network_fail),
						CommentLogicStatus.StatusLoadComment);
			}
		});
	}

	/**
	 * 发表评论。成功时返回 NewsDto（提示信息在 msg 中）；返回码 -1 表示未登录
	 */
	public void commitCommentInfo(CommentEntity comment, UserEntity userInfo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));
		params.put(Constant.KEY_DETAILID, comment.getDetailId());
		params.put(Constant.KEY_COLUMNID, comment.getColumnId());
		params.put("detailType", String.valueOf(comment.getDetailType()));
		params.put("content", comment.getCommentDescription());
		params.put("token", userInfo != null ? userInfo.getToken() : "");

		// Posting a comment uses the shared handler: code 0 is success and every other code is an
		// error.
		postAction(Constant.REQ_COMMIT_COMMENT, params, CommentLogicStatus.StatusCommitComment);
	}

	/**
	 * 评论点赞。成功时返回 NewsDto（提示信息在 msg 中）
	 */
	public void commitZanNum(CommentEntity comment, UserEntity userInfo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));
		params.put(Constant.KEY_COMMENTID, comment.getCommentId());
		params.put(Constant.KEY_DETAILID, comment.getDetailId());
		params.put("token", userInfo != null ? userInfo.getToken() : "");

		// Liking sends the comment id and detail id but no column id.
		postAction(Constant.REQ_COMMIT_SUPPORT, params, CommentLogicStatus.StatusZanm);
	}

	/**
	 * 发表评论与点赞共用：返回码 0 走 launchData，其他返回码和网络失败走 launchDataError
	 */
	private void postAction(String url, Map<String, String> params,
			final CommentLogicStatus status) {
		OkhttpUtil.okHttpPost(url, params, new CallBackUtil.CallBackString() {

			@Override
			public void onResponse(String responeString) {
				NewsDto response = parse(responeString);
				if (response == null) {
					onFailure(null, null);
					return;
				}
				// Only code 0 is success here; for example -1 or 32001 reaches launchDataError
				// with the server's message.
				if (response.getCode() == 0) {
					if (delegate != null) {
						// These actions have no paging, so the record argument is an empty string.
						delegate.launchData(response, status, "");
					}
				} else {
					launchError(response.getCode(), response.getMsg(), status);
				}
			}

			@Override
			public void onFailure(Call call, Exception e) {
				Log.i(TAG, "网络连接失败");
				launchError(-2, mContext.getResources().getString(R.string.common_msg_network_fail),
						status);
			}
		});
	}

	/**
	 * 空内容或不是JSON时返回 null
	 */
	private NewsDto parse(String responeString) {
		try {
			// A new Gson per call; only JsonSyntaxException is caught below, so other runtime
			// exceptions from parsing still propagate.
			return new Gson().fromJson(responeString, NewsDto.class);
		} catch (JsonSyntaxException e) {
			Log.i(TAG, "Json类型转换错误。");
			return null;
		}
	}

	private void launchError(int code, String msg, CommentLogicStatus status) {
		// With no delegate, the ErrorInfo is not built and the error is dropped.
		if (delegate != null) {
			ErrorInfo error = new ErrorInfo();
			error.setErrorCode(code);
			error.setErrorMsg(msg);
			delegate.launchDataError(error, status);
		}
	}
}

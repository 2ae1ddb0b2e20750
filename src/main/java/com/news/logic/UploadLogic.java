/*
 * Sends form posts through an AsyncHttpClient and reports results to an IDataLaunch handler, which
 * must be set with setmDataHandler before any upload. Each uploadInfo overload sends one content
 * post with text fields and attached files, and the parsed code and msg reach the handler from
 * onFinish. uploadFileList instead runs a chain: prepareUploadFile posts one existing file, and
 * onFinish calls it again for the next one until none are left. The shared uploadType field tells
 * the callbacks which kind of post they are answering.
 */
package com.news.logic;

import android.content.Context;
import android.util.Log;

import com.common.ErrorInfo;
import com.common.callback.IDataLaunch;
import com.common.utils.CommonUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.neusoft.oyahui.R;
import com.news.entity.UploadFileEntity;
import com.news.entity.UploadInfoEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadLogic {

	private String LOG_TAG = "UploadLogic";

	public enum UPLOAD_TYPE { TYPE_CONTEXT, TYPE_FILE};

	/**
	 * The response handler reads this field when its callback runs, not when the post was sent, so
	 * starting another upload before one finishes changes how the earlier response is treated.
	 */
	private UPLOAD_TYPE uploadType;

	private IDataLaunch mDataHandler;

	/** Http */
	private AsyncHttpClient mHttpClient;

	/** 上传会话 id */
	private int mUploadId = -1;

	/** 图片文件 */
	private List<UploadFileEntity> mFileList;

	private int mCurrentIndex = 0;

	private Context mContext;

	public UploadLogic(Context context) {
		mContext = context;
		mHttpClient = CommonUtil.makeHttpClient();
		mFileList = new ArrayList<UploadFileEntity>();
	}

	public void uploadInfo(UploadInfoEntity uploadInfo, String token) {
		RequestParams param = new RequestParams();
		param.setContentEncoding("UTF-8");
		param.put("activityId", uploadInfo.getNewsid());
		param.put("name", uploadInfo.getName());
		param.put("telephone", uploadInfo.getTelephone());
		param.put("remark", uploadInfo.getRemark());
		param.put("token", token);
		param.put("sessionId", "");
		uploadType = UPLOAD_TYPE.TYPE_CONTEXT;

		int i = 0;
		// Only entries whose path names an existing regular file are attached, under indexed
		// uploadFile keys.
		for (UploadFileEntity entity : uploadInfo.getUploadList()) {
			File file = new File(entity.getFilePath());
			if (file != null && file.isFile()) {
				try {
					param.put("uploadFile[" + i + "]", file);
				} catch (FileNotFoundException e) {
					continue;
				}
			}
			i++;
		}
		uploadContent("https://app.newsportal.example/index.php/index.php?m=app&c=activity&a=add", param);
	}

	public void uploadInfo(UploadInfoEntity uploadInfo) {
		RequestParams param = new RequestParams();
		param.setContentEncoding("UTF-8");
		param.put("name", uploadInfo.getName());
		param.put("telephone", uploadInfo.getTelephone());
		param.put("address", uploadInfo.getAddress());
		param.put("title", uploadInfo.getTitle());
		param.put("content", uploadInfo.getContent());
		param.put("sessionId", "");
		uploadType = UPLOAD_TYPE.TYPE_CONTEXT;

		int i = 0;
		for (UploadFileEntity entity : uploadInfo.getUploadList()) {
			File file = new File(entity.getFilePath());
			if (file != null && file.isFile()) {
				try {
					param.put("uploadFile[" + i + "]", file);
				} catch (FileNotFoundException e) {
					continue;
				}
			}
			i++;
		}
		uploadContent("https://app.newsportal.example/index.php/index.php?m=app&c=camera&a=add", param);

	}

	/**
	 * The entries are copied into mFileList, so later changes to the caller's list do not affect
	 * the chain. mUploadId is sent as sessionId with every file.
	 */
	public void uploadFileList(int uploadId, List<UploadFileEntity> fileList) {
		mFileList.clear();
		mFileList.addAll(fileList);
		mUploadId = uploadId;
		mCurrentIndex = 0;
		prepareUploadFile();
	}

	/**
	 * 主要是防止文件删除后，找不到报错。
	 */
	private void prepareUploadFile() {
		RequestParams param = new RequestParams();
		param.setContentEncoding("UTF-8");
		param.put("sessionId", mUploadId);
		// Scans from mCurrentIndex for the first file that exists. Missing files push
		// mCurrentIndex past themselves and stay in the list.
		for (int i = mCurrentIndex; i < mFileList.size(); i++) {
			mCurrentIndex = i + 1;
			File file = new File(mFileList.get(i).getFilePath());
			if (file != null && file.isFile()) {
				try {
					param.put("uploadFile", file);
				} catch (FileNotFoundException e) {
					Log.i(LOG_TAG, "文件不存在：" + file.getPath());
					continue;
				}
				// Points mCurrentIndex back at the posted file, so onSuccess removes exactly that
				// entry and onFailure steps past it.
				mCurrentIndex = i;
				uploadType = UPLOAD_TYPE.TYPE_FILE;
				uploadContent("https://app.newsportal.example/index.php/index.php?m=content&c=baoliao&a=public_app_android_uploadfile", param);
				break;
			}
		}

		// Reached once no file from the index onward exists. Successes are removed and failures
		// skipped, so the list passed on holds only failed or missing files. Trace with A, B, C
		// where B fails: A posts at 0 and is removed; B posts at 0, fails, and the index becomes
		// 1; C posts at 1 and is removed; the index is now 1, which equals the size, so only B is
		// reported.
		if (mCurrentIndex == mFileList.size()) {
			// 上传图片结束（所有图片已删除时）
			mDataHandler.launchData(mFileList, UPLOAD_TYPE.TYPE_FILE);
		}
	}

	/**
	 * Written only in onSuccess of a content post and read in onFinish. After a failed post it
	 * is null.
	 */
	Map<String, String> map;
	
	private void uploadContent(final String url, RequestParams param) {
		mHttpClient.post(url, param, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] datas) {
				if (uploadType == UPLOAD_TYPE.TYPE_CONTEXT) {
					map = null;
					map = new HashMap<String, String>();
				    try {
				    	JSONObject data = (JSONObject) CommonUtil.parseJsonResponse(datas);
				    	// The server's code value is kept as mUploadId as well as passed on in the
				    	// map.
				    	mUploadId = data.getInt("code");
				    	map.put("code", String.valueOf(data.getInt("code")));
				    	map.put("msg", data.getString("msg"));
				    } catch (JSONException e) {
						Log.i(LOG_TAG, "Json解析失败。");
						mUploadId = -1;
				    	map.put("code", String.valueOf(-1));
				    	map.put("msg", "Json解析失败。");
				    } 	
				    
				} else {
					JSONObject data = (JSONObject) CommonUtil.parseJsonResponse(datas);
					// Removing the entry shifts the next file down into mCurrentIndex, so the
					// following prepareUploadFile scan starts at the same index.
					mFileList.remove(mCurrentIndex);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
				if (uploadType == UPLOAD_TYPE.TYPE_CONTEXT) {
					ErrorInfo errorInfo = new ErrorInfo();
					errorInfo.setErrorCode(statusCode);
					errorInfo.setThrowable(error);
					String errorMsg = mContext.getResources().getString(
							R.string.common_msg_network_fail);
					errorInfo.setErrorMsg(errorMsg);
					mDataHandler.launchDataError(errorInfo);
					map = null;
				} else {
					// The failed file stays in the list, and the next scan resumes after it.
					mCurrentIndex ++;
				}
			}

			@Override
			public void onFinish() {
				// onFinish follows both success and failure, so the file chain continues either
				// way. For content posts a failure reaches the handler only via launchDataError.
				if (uploadType == UPLOAD_TYPE.TYPE_FILE) {
					prepareUploadFile();
				} else if (map != null) {
					mDataHandler.launchData(map, uploadType);
				}
				super.onFinish();
			}

		});
	}

	/**
	 * 设置接收回调。
	 * 
	 * @param dataHandler
	 */
	public void setmDataHandler(IDataLaunch dataHandler) {
		this.mDataHandler = dataHandler;
	}

}

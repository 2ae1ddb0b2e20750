/*
 * Loads a paged list of applications and reports a click on one. getAppList records a start record
 * and a length, then posts them with the device id and a system flag. On a business success the
 * page is stored in AdDao, keyed by the requested start and the server's next start, and the
 * handler gets the list and the next start record. On a network failure the same page is read back
 * from AdDao, and the next start comes from its first entry. download posts an id to a statistics
 * endpoint, and no result is ever passed back.
 */
package com.common.logic;

import android.content.Context;
import android.util.Log;

import com.common.Constant;
import com.common.dao.AdDao;
import com.common.dto.AppDto;
import com.common.entity.ApplicationEntity;
import com.common.exception.NetworkException;
import com.common.http.DGuiYangJsonHttpResponseHandler;
import com.common.utils.CommonUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.neusoft.oyahui.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ApplicationDownloadLogic {
    private static String TAG = ApplicationDownloadLogic.class.getName();

    /**
     * Must be set before getAppList's response arrives, because both of its callbacks call it
     * without a null check.
     */
    private ApplicationHandler mLogicHandler;
    private Context mContext;
    /**
     * Caches application pages, keyed by start record, so a failed load can be served locally.
     */
    private AdDao mAdDao;
    /**
     * These hold the page of the last getAppList call. Each request takes its own copy when it is
     * posted, so overlapping calls keep their own page.
     */
    private String mStartRecrod;
    private int mLen;

    public ApplicationDownloadLogic(Context context) {
        this.mContext = context;
        mAdDao = new AdDao(context);
    }

    private void getNetJsonData(String url, RequestParams params) {

        AsyncHttpClient client = CommonUtil.makeHttpClient();
        client.post(url, params, new DGuiYangJsonHttpResponseHandler<AppDto>() {

            List<ApplicationEntity> mDataList = new ArrayList<ApplicationEntity>();
            int mCode = -1;
            String mMsg = "";
            // serverRecord starts at "0" and is what the handler receives as the start record for
            // the next page.
            String serverRecord = "0";
            // The page this request asked for, taken when it is posted.
            final String mReqStart = mStartRecrod;
            final int mReqLen = mLen;

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, AppDto response) {
                if (statusCode == 200) {
                    // 判断是否业务成功
                    mCode = response.getCode();
                    mMsg = response.getMsg();

                    if (mCode == 0) {
                        // 成功,返回不为空
                        mDataList = response.getNews();
                        // The server's next start is stored together with mReqStart, so getApp can
                        // later find this page by the start it was requested with.
                        serverRecord = response.getStartRecord();
                        // 数据写入本地数据库
                        if (mDataList != null && mDataList.size() > 0) {
                            mAdDao.addApp(mDataList, mReqStart, serverRecord);
                        }
                    } else {
                        // On a business error the caller gets its own start back, so paging does
                        // not advance. For example, a request from "20" answered with code 1
                        // yields an empty list, "20", 1 and the server's message.
                        serverRecord = mReqStart;
                    }
                    // 通知Handler
                    mLogicHandler.onLoadDataFinish(mDataList, serverRecord,
                            mCode, mMsg);
                } else {
                    onFailure(statusCode, headers, new NetworkException(),
                            rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData) {
                // Code -2 marks a network failure; the cached page, if present, is reported with
                // this code instead of an error.
                mCode = -2;
                mMsg = mContext.getResources().getString(
                        R.string.common_msg_network_fail);
                mDataList.clear();
                mDataList = mAdDao.getApp(mReqStart, mReqLen);
                if (mDataList != null && mDataList.size() > 0) {
                    // 有数据
                    ApplicationEntity entity = mDataList.get(0);
                    // The first cached entity carries the next start that was saved with this
                    // page, so paging can continue offline.
                    serverRecord = entity.getNextRecord();
                    // 通知Handler
                    mLogicHandler.onLoadDataFinish(mDataList, serverRecord,
                            mCode, mMsg);
                } else {
                    // 出错
                    // 通知Handler,使用Load Error
                    mLogicHandler.onLoadDataError(mCode, mMsg);
                    Log.i(TAG, "网络连接失败");
                }
            }

            @Override
            protected AppDto parseResponse(String rawJsonData, boolean isFailure)
                    throws Throwable {
                Gson gson = new Gson();
                AppDto entity = gson
                        .fromJson(rawJsonData.toString(), AppDto.class);
                return entity;
            }
        });
    }

    public void setmLogicHandler(ApplicationHandler mLogicHandler) {
        this.mLogicHandler = mLogicHandler;
    }

    /**
     * The fields are set before the post is made, because the handler copies them when it is
     * constructed inside getNetJsonData.
     */
    public void getAppList(String mCurrentRecord, int loadRecordNum) {
        mStartRecrod = mCurrentRecord;
        mLen = loadRecordNum;

        RequestParams params = new RequestParams();
        params.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));
        params.put(Constant.KEY_STARTRECORD, mStartRecrod);
        params.put(Constant.KEY_LEN, mLen);
        // The length goes out as an int parameter, and "system" is always sent as "1".
        params.put("system", "1");

        getNetJsonData("https://api.example/index.php/index.php?m=app&c=apps&a=get_all", params);
    }

    /**
     * Fire-and-forget: the response is parsed but never passed to the handler.
     */
    public void download(String newsId) {
        RequestParams params = new RequestParams();
        params.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));
        params.put("id", newsId);

        setNetJsonData("https://api.example/index.php/index.php?m=app&c=apps&a=click_to_stat", params);
    }

    private void setNetJsonData(String url, RequestParams params) {
        AsyncHttpClient client = CommonUtil.makeHttpClient();
        client.post(url, params, new DGuiYangJsonHttpResponseHandler<AppDto>() {

            List<ApplicationEntity> mDataList = new ArrayList<ApplicationEntity>();
            int mCode = -1;
            String mMsg = "";
            String serverRecord = "0";

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, AppDto response) {
                // Only a non-200 status does anything, and onFailure is empty, so no outcome
                // reaches the caller either way.
                if (statusCode != 200) {
                    onFailure(statusCode, headers, new NetworkException(),
                            rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData) {

            }

            @Override
            protected AppDto parseResponse(String rawJsonData, boolean isFailure)
                    throws Throwable {
                Gson gson = new Gson();
                AppDto entity = gson
                        .fromJson(rawJsonData.toString(), AppDto.class);
                return entity;
            }
        });
    }

    /**
     * onLoadDataFinish gets the entity list as Object plus the next start record; its type
     * parameter T appears nowhere in the signature.
     */
    public interface ApplicationHandler {
        <T> void onLoadDataFinish(Object obj, String serverRecord, int code,
                                  String msg);

        void onLoadDataError(int code, String msg);
    }
}

/*
 * Fetches the start-up poster from the server in two independent ways. getAd posts the device id
 * with the key "start" through an async HTTP client. On a business success it keeps the first
 * poster in AdDao and reports to the AdLogicHandler set through setmLogicHandler. On any failure
 * it falls back to the poster already stored in AdDao. getShouNewAd posts the caller's parameters
 * through OkhttpUtil and reports only to the IListLaunchNew delegate, without touching the
 * database. The handler must be set before getAd's response arrives, because both of its callbacks
 * call it without a null check.
 */
package com.common.logic;

import android.content.Context;
import android.util.Log;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.dao.AdDao;
import com.common.dto.AdDto;
import com.common.entity.AdEntity;
import com.common.exception.NetworkException;
import com.common.http.DGuiYangJsonHttpResponseHandler;
import com.common.net.CallBackUtil;
import com.common.net.OkhttpUtil;
import com.common.utils.CommonUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.neusoft.oyahui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.Header;

public class AdLogic {
    private static String TAG = AdLogic.class.getName();

    /**
     * Its single constant is the tag passed with every delegate callback from getShouNewAd.
     */
    public enum SHOW {
        SHOW
    }
    /**
     * Receives results of getShouNewAd only; while it is null, those results are dropped.
     */
    private IListLaunchNew delegate;
    public IListLaunchNew getDelegate() {
        return delegate;
    }
    public void setDelegate(IListLaunchNew delegate) {
        this.delegate = delegate;
    }
    private Context mContext;
    private AdLogicHandler mLogicHandler;
    /**
     * Local poster store, written by getAd on success and read back when the request fails.
     */
    private AdDao mAdDao;

    public AdLogic(Context context) {
        this.mContext = context;
        mAdDao = new AdDao(context);
    }

    public void getAd() {
        RequestParams params = new RequestParams();
        params.put(Constant.KEY_UDID, CommonUtil.getMachineId(mContext));
        params.put("key", "start");

        getNetJsonData("https://api.example/index.php/?m=app&c=adv&a=show", params);
    }

    private void getNetJsonData(String url, RequestParams params) {

        AsyncHttpClient client = CommonUtil.makeHttpClient();
        client.post(url, params, new DGuiYangJsonHttpResponseHandler<AdDto>() {

            // Per-request state lives in the anonymous handler, so each post has its own list,
            // code and message; the code stays -1 until a response is read, and becomes -2 after a
            // failure.
            List<AdEntity> mDataList = new ArrayList<AdEntity>();
            int mCode = -1;
            String mMsg = "";

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, AdDto response) {
                // A status other than 200 is routed into onFailure, so both paths share the
                // cached-poster fallback.
                if (statusCode == 200) {
                    // 判断是否业务成功
                    mCode = response.getCode();
                    mMsg = response.getMsg();
                    // The handler is notified whatever the code is; with a nonzero business code
                    // the list stays empty and the server's message is passed on.
                    if (mCode == 0) {
                        // 成功,返回不为空
                        mDataList = response.getPoster();
                        // 数据写入本地数据库
                        if (mDataList != null && mDataList.size() > 0) {
                            // Only the first poster is kept. If the store is empty it is added; if
                            // the stored id is A and the new id is B, the store is cleared and B
                            // is added; if both ids are A, nothing is written.
                            List<AdEntity> mAdList = mAdDao.getAd();
                            if (mAdList == null || mAdList.size() == 0) {
                                mAdDao.addAd(mDataList.get(0));
                            } else if (!mAdList.get(0).getPosterId()
                                    .equals(mDataList.get(0).getPosterId())) {
                                mAdDao.deleteAd();
                                mAdDao.addAd(mDataList.get(0));
                            }
                        }
                    }
                    // 通知Handler
                    mLogicHandler.onLoadDataFinish(mDataList, mCode, mMsg);
                } else {
                    onFailure(statusCode, headers, new NetworkException(),
                            rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData) {
                // A code of -2 marks a network failure. The fresh list is replaced by whatever
                // AdDao holds, so a caller must check the code to tell cached posters from fresh
                // ones.
                mCode = -2;
                mMsg = mContext.getResources().getString(
                        R.string.common_msg_network_fail);
                mDataList.clear();
                mDataList = mAdDao.getAd();
                // Cached posters are reported as finished data; only an empty or null store leads
                // to onLoadDataError.
                if (mDataList != null && mDataList.size() > 0) {
                    // 有数据
                    // 通知Handler
                    mLogicHandler.onLoadDataFinish(mDataList, mCode, mMsg);
                } else {
                    // 出错
                    // 通知Handler,使用Load Error
                    mLogicHandler.onLoadDataError(mCode, mMsg);
                    Log.i(TAG, "网络连接失败");
                }
            }

            @Override
            protected AdDto parseResponse(String rawJsonData, boolean isFailure)
                    throws Throwable {
                // isFailure is ignored, so every body is mapped to AdDto the same way.
                Gson gson = new Gson();
                AdDto ad = gson
                        .fromJson(rawJsonData.toString(), AdDto.class);
                return ad;
            }
        });
    }

    public void getShouNewAd(Map<String, String> params) {

        // A null map is replaced by an empty one, so the post goes out with no parameters.
        if (params == null){
            params = new HashMap<>();
        }
        String url = "https://api.example/index.php/?m=app&c=adv&a=show";

        OkhttpUtil.okHttpPost(url, params, new CallBackUtil.CallBackString() {

            @Override
            public void onFailure(Call call, Exception e) {
                // A transport failure is reported as code -2, with the exception's text as the
                // message and its cause attached.
                int code = -2;
                ErrorInfo error = new ErrorInfo();
                error.setErrorCode(code);
                error.setErrorMsg("" + e.toString());
                error.setThrowable(e.getCause());
                if (delegate != null) {
                    delegate.launchDataError(error, SHOW.SHOW);
                }
            }

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                AdDto adDto = gson.fromJson(response, AdDto.class);
                // The code is compared as a string, so only a code of 0 counts as success; it
                // sends the poster list with an empty string, and any other code sends the
                // server's code and message as an error.
                if (("0").equals("" + adDto.getCode())){
                    if (delegate != null) {
                        List<AdEntity> data = adDto.getPoster();
                        delegate.launchData(data, SHOW.SHOW, "");
                    }
                } else {
                    ErrorInfo error = new ErrorInfo();
                    error.setErrorCode(adDto.getCode());
                    error.setErrorMsg(adDto.getMsg());

                    if (delegate != null) {
                        delegate.launchDataError(error, SHOW.SHOW);
                    }
                }
            }
        });
    }

    public void setmLogicHandler(AdLogicHandler mLogicHandler) {
        this.mLogicHandler = mLogicHandler;
    }

    /**
     * onLoadDataFinish receives the poster list typed as Object; its type parameter T appears
     * nowhere in the signature.
     */
    public interface AdLogicHandler {
        <T> void onLoadDataFinish(Object obj, int code, String msg);
        void onLoadDataError(int code, String msg);
    }
}

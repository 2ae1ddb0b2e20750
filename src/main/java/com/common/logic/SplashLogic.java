/*
 * Sends two GET requests for the splash screen, an update check and a coupon-switch query, and
 * hands each outcome to the IDataLaunch delegate instead of returning it. Each public check method
 * builds RequestParams holding the device's machine id under Constant.KEY_UDID, then calls a
 * private method that issues the request on a client from CommonUtil.makeHttpClient and parses the
 * reply in the response callback. Results arrive via launchData tagged with a FLASH_LOGIC_ACTION
 * value, and parse or transport failures arrive via launchDataError. setDelegate must be called
 * before either check, because the handlers call the delegate without a null check.
 */
package com.common.logic;

import android.content.Context;
import android.util.Log;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.callback.IDataLaunch;
import com.common.dto.VersionResDto;
import com.common.utils.CommonUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class SplashLogic {

    private String TAG = SplashLogic.class.getName();
    /**
     * Receives every result and error. The callbacks read this field when the response arrives, so
     * replacing it while a request is pending sends that request's outcome to the new delegate.
     */
    private IDataLaunch delegate;

    /**
     * 当SplashLogic获取到数据时，利用Delegate将数据传输给调用方
     */
    public IDataLaunch getDelegate() {
        return delegate;
    }

    /**
     * 设置当SplashLogic获取到数据时，委托调用方对数据进行处理；
     */
    public void setDelegate(IDataLaunch delegate) {
        this.delegate = delegate;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Access Type Definition
    ///////////////////////////////////////////////////////////////////////////

    public  enum FLASH_LOGIC_ACTION{
        /**获取闪屏图片信息*/
        GET_FLASH_IMAGE_INFO,
        /**检测版本信息*/
        CHECK_VERSION,
        /**获取栏目信息*/
        GET_COLUMN_INFO,
        /**获取发布数据栏目信息*/
        GET_PUBLISH_COLUMN,
        /**获取优惠券信息*/
        GET_WELFARE_INFO
    }

    /**
     * 检测版本信息
     */
    public void checkVersion(Context context){
        // Only the machine id is sent with the update check; no installed version number is
        // included.
        RequestParams params = new RequestParams();
        params.put(Constant.KEY_UDID,CommonUtil.getMachineId(context));
        this.getVersionInfo("https://app.example/index.php/?m=app&c=app&a=check_for_updates", params);
    }

    /**
     * 获取版本信息
     */
    private void getVersionInfo(String url, RequestParams params) {
        Log.d(TAG, url);
        AsyncHttpClient mHttpClient = CommonUtil.makeHttpClient();
        mHttpClient.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,byte[] bys) {
                // Only HTTP 200 is parsed; any other status that reaches onSuccess calls neither
                // delegate method.
                if (statusCode == 200) {
                    JSONObject jsonResponse = (JSONObject)CommonUtil.parseJsonResponse(bys);
                    try {
                        /*parse jsonResponse error*/
                        if (jsonResponse == null) {
                            throw new Exception("无效的JSON数据");
                        }else{
                            VersionResDto verinfo = new VersionResDto();
                            // getInt and getString throw JSONException when a key is missing or
                            // has the wrong type. For example, a reply without "summary" lands in
                            // the catch and is reported with error code 200, because the code used
                            // there is the HTTP status.
                            verinfo.setVersionCode(jsonResponse.getInt("versionCode"));
                            verinfo.setApkUrl(jsonResponse.getString("apkUrl"));
                            verinfo.setVersionName(jsonResponse.getString("versionName"));
                            verinfo.setSummary(jsonResponse.getString("summary"));
                            delegate.launchData(verinfo, FLASH_LOGIC_ACTION.CHECK_VERSION);
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "Json解析错误");
                        ErrorInfo errorInfo = new ErrorInfo();
                        // On this path the status is always 200, so the code does not tell one
                        // parse failure from another; the message and throwable do.
                        errorInfo.setErrorCode(statusCode);
                        errorInfo.setErrorMsg(e.getLocalizedMessage());
                        errorInfo.setThrowable(e);
                        delegate.launchDataError(errorInfo);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,byte[] bys, Throwable throwable) {
                // Failures reported by the HTTP library are forwarded with the status it supplies,
                // plus the throwable's message and the throwable itself.
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setErrorCode(statusCode);
                errorInfo.setErrorMsg(throwable.getLocalizedMessage());
                errorInfo.setThrowable(throwable);
                delegate.launchDataError(errorInfo);
            }
        });
    }

    /**
     *     判断该用户是否开启优惠券
     */
    public void checkWelfare(Context context){
        RequestParams params = new RequestParams();
        params.put(Constant.KEY_UDID,CommonUtil.getMachineId(context));
        this.getWelfareInfo("https://app.example/index.php/index.php?m=app&c=coupon&a=is_open", params);
    }

    /**
     * 获取用户是否开启优惠券
     */
    private void getWelfareInfo(String url, RequestParams params) {
        Log.d(TAG, url);
        AsyncHttpClient mHttpClient = CommonUtil.makeHttpClient();
        mHttpClient.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,byte[] bys) {
                // Same parsing and error path as the version check: only 200 is parsed, and a
                // reply without an isOpen key is reported with code 200.
                if (statusCode == 200) {
                    JSONObject jsonResponse = (JSONObject)CommonUtil.parseJsonResponse(bys);
                    try {
                        /*parse jsonResponse error*/
                        if (jsonResponse == null) {
                            throw new Exception("无效的JSON数据");
                        }else{
                            VersionResDto verinfo = new VersionResDto();
                            // The isOpen value is carried in the versionName field of a
                            // VersionResDto, so handlers of GET_WELFARE_INFO must read it with
                            // getVersionName.
                            verinfo.setVersionName(jsonResponse.getString("isOpen"));
                            delegate.launchData(verinfo, FLASH_LOGIC_ACTION.GET_WELFARE_INFO);
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "Json解析错误");
                        ErrorInfo errorInfo = new ErrorInfo();
                        errorInfo.setErrorCode(statusCode);
                        errorInfo.setErrorMsg(e.getLocalizedMessage());
                        errorInfo.setThrowable(e);
                        delegate.launchDataError(errorInfo);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,byte[] bys, Throwable throwable) {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setErrorCode(statusCode);
                errorInfo.setErrorMsg(throwable.getLocalizedMessage());
                errorInfo.setThrowable(throwable);
                delegate.launchDataError(errorInfo);
            }
        });
    }
}

/*
 * Issues splash and home-screen requests and reports each outcome to the IListLaunchNew delegate
 * with an action tag. Most go out as form POSTs through OkhttpUtil and are parsed with Gson or
 * org.json; checkWelfare still uses an AsyncHttpClient GET. A tag is either an enum constant or a
 * plain string, such as "isSendMsg" or the caller's value in getAd, so handlers must match both
 * kinds. Most replies treat code "0" as success, but doRealsightRegister treats "500" as success.
 * checkVersion and checkWelfare call the delegate without a null check, so it must be set before
 * them; the other requests skip the callback when it is null.
 */
package com.common.logic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.dto.ActivityAdDto;
import com.common.dto.AdDto;
import com.common.dto.VersionResDto;
import com.common.dto.VersionResDtoNew;
import com.common.entity.BaseEntity;
import com.common.entity.IsSendMsgResultEntity;
import com.common.net.CallBackUtil;
import com.common.net.OkhttpUtil;
import com.common.utils.CommonUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashLogicNew {

    private String TAG = SplashLogicNew.class.getName();
    /**
     * Shared by every request and read only when a response arrives. A result goes to whichever
     * delegate is set at that moment, and in the null-checked methods it is dropped if the
     * delegate has been cleared.
     */
    private IListLaunchNew delegate;

    /**
     * 当SplashLogicNew获取到数据时，利用Delegate将数据传输给调用方
     */
    public IListLaunchNew getDelegate() {
        return delegate;
    }

    /**
     * 设置当SplashLogicNew获取到数据时，委托调用方对数据进行处理；
     */
    public void setDelegate(IListLaunchNew delegate) {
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
     * Tag for the home advertisement results of getShouNewAd.
     */
    public  enum SHOW_ACTION{
        LOAD_DATA ,
    }

    /**
     * 检测版本信息
     */
    public void checkVersion(Context context){
        Map<String, String> params = new HashMap<>();
        // Sent as is when the package lookup below fails.
        String str_oldVersion = "0";
        PackageManager pm = context.getPackageManager(); //获取一个包管理器，用来获取一些包的相关信息
        try {
            // The flag is passed through as given, and only versionCode is read from the returned
            // PackageInfo.
            PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), 0x00004000); //通过包名获取版本信息
            str_oldVersion = String.valueOf(pinfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // 保留默认版本号 "0"
        }
        // The installed version code is the only field posted; no device id is sent.
        params.put("versionCode",str_oldVersion);
        this.getVersionInfo("https://app.example/index.php/?m=app&c=app&a=check_for_updates", params);
    }

    /**
     * 获取版本信息
     */
    private void getVersionInfo(String url, Map<String, String> params) {
        Log.d(TAG, url);
        OkhttpUtil.okHttpPost(url, params, new CallBackUtil.CallBackString() {

            @Override
            public void onResponse(String responeString) {
                Gson gson = new Gson();
                // Gson maps the body onto VersionResDtoNew. On success the whole DTO, not one of
                // its fields, is handed to the delegate.
                VersionResDtoNew   resDto = gson.fromJson(responeString,VersionResDtoNew .class);
                // Success is the string code "0". Any other code is parsed for ErrorInfo, such as
                // "1001" becoming 1001; one that is not numeric text is reported as -2.
                if("0".equals(resDto.getCode())){

                    // The third argument is an empty string in every launchData call of this
                    // class.
                    delegate.launchData(resDto, FLASH_LOGIC_ACTION.CHECK_VERSION,"");

                }else{

                    ErrorInfo error=new ErrorInfo();
                    error.setErrorCode(ErrorInfo.parseCode(resDto.getCode()));
                    error.setErrorMsg(resDto.getMsg());
                    delegate.launchDataError(error,FLASH_LOGIC_ACTION.CHECK_VERSION);
                }
            }
            @Override
            public void onFailure(Call call, Exception e) {
                ErrorInfo error=new ErrorInfo();
                // -2 is used for every OkHttp transport failure in this class. parseCode also
                // yields -2 for codes that are not numeric, so -2 on its own does not tell these
                // two cases apart.
                error.setErrorCode(-2);
                delegate.launchDataError(error,FLASH_LOGIC_ACTION.CHECK_VERSION);
            }
        });

    }


    /**
     *     判断该用户是否开启优惠券
     */
    public void checkWelfare(Context context){
        // Still a GET that identifies the device by its machine id and is sent through
        // AsyncHttpClient rather than OkhttpUtil.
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
                // Only HTTP 200 is parsed; other statuses that reach onSuccess produce no
                // callback.
                if (statusCode == 200) {
                    JSONObject jsonResponse = (JSONObject)CommonUtil.parseJsonResponse(bys);
                    try {
                        /*parse jsonResponse error*/
                        if (jsonResponse == null) {
                            throw new Exception("无效的JSON数据");
                        }else{
                            VersionResDto verinfo = new VersionResDto();
                            // isOpen travels in the versionName field of a VersionResDto.
                            verinfo.setVersionName(jsonResponse.getString("isOpen"));
                            delegate.launchData(verinfo, FLASH_LOGIC_ACTION.GET_WELFARE_INFO,"");
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "Json解析错误");
                        ErrorInfo errorInfo = new ErrorInfo();
                        // A null parse result or a missing isOpen key is reported with code 200,
                        // the HTTP status, not a server code.
                        errorInfo.setErrorCode(statusCode);
                        errorInfo.setErrorMsg(e.getLocalizedMessage());
                        errorInfo.setThrowable(e);
                        delegate.launchDataError(errorInfo,FLASH_LOGIC_ACTION.GET_WELFARE_INFO);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,byte[] bys, Throwable throwable) {
                ErrorInfo errorInfo = new ErrorInfo();
                // Only the status code is set here; unlike the JSON error path, no message or
                // throwable is attached.
                errorInfo.setErrorCode(statusCode);
                delegate.launchDataError(errorInfo,FLASH_LOGIC_ACTION.GET_WELFARE_INFO);
            }
        });
    }

    /**
     * 获取首页广告
     * */
    public void getShouNewAd(Map<String, String> params){
        // A null map becomes an empty one so the POST still goes out with no fields; a map the
        // caller passes in is used unchanged.
        params=params==null?new HashMap<String, String>():params;
        String url = "https://app.example/index.php/?m=app&c=adv&a=show";
        OkhttpUtil.okHttpPost(url, params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setErrorCode(-2);
                if(delegate!=null){
                    delegate.launchDataError(errorInfo,SHOW_ACTION.LOAD_DATA);
                }
            }

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                AdDto adDto = gson.fromJson(response,AdDto.class);
                // Appending "" turns the code into text, so a code of 0 matches "0".
                if("0".equals(adDto.getCode()+"")) {
                    if(delegate!=null){
                        // Only the poster part of the reply is passed on, tagged
                        // SHOW_ACTION.LOAD_DATA.
                        delegate.launchData(adDto.getPoster(), SHOW_ACTION.LOAD_DATA,"");
                    }
                } else{
                    ErrorInfo errorInfo = new ErrorInfo();
                    // The code goes to setErrorCode directly, without the parseCode step that
                    // checkVersion, getActivityAdData and setActivityAdNotHsow use.
                    errorInfo.setErrorCode(adDto.getCode());
                    errorInfo.setErrorMsg(adDto.getMsg());
                    if(delegate!=null){
                        delegate.launchDataError(errorInfo,SHOW_ACTION.LOAD_DATA);
                    }
                }
            }
        });
    }



    public enum SHOW_REALSIGHT{
        /**
         * Tag for the results of doRealsightRegister.
         */
        LOADDATA ,
    }
    /**
     * Posts the given fields to the realsight register endpoint and reads the reply with org.json
     * instead of Gson.
     */
    public void doRealsightRegister(Map<String, String> params){
        params=params==null?new HashMap<String, String>():params;
        String url = "https://app.example/index.php?m=app&c=member&a=realsight_search_register";
        OkhttpUtil.okHttpPost(url, params, new CallBackUtil.CallBackString() {

            @Override
            public void onResponse(String responeString) {
                    try {
                        JSONObject object=new JSONObject(responeString);
                        // optString returns an empty string when "code" is absent, which sends the
                        // reply down the error branch.
                        String code=object.optString("code");
                        object.optString("msg");
                        // Success here is the code "500", and the delegate then receives an empty
                        // string as data. Any other code, "0" included, is reported as an
                        // ErrorInfo with no fields set.
                        if("500".equals(code)){
                            if(delegate!=null){
                                delegate.launchData("", SHOW_REALSIGHT.LOADDATA,"");
                            }
                        }else{
                            ErrorInfo error=new ErrorInfo();
                            if(delegate!=null){
                                delegate.launchDataError(error,SHOW_REALSIGHT.LOADDATA);
                            }
                        }
                    } catch (JSONException e) {
                        // A body that is not a JSON object is only printed; the delegate is not
                        // told.
                        e.printStackTrace();
                    }
            }
            @Override
            public void onFailure(Call call, Exception e) {
                ErrorInfo error=new ErrorInfo();
                error.setErrorCode(-2);
                if(delegate!=null){
                    delegate.launchDataError(error,SHOW_REALSIGHT.LOADDATA);
                }
            }
        });
    }


    /**首页活动弹层*/
    public enum SHOW_ACTIVITY_AD_ACTION{
        /**
         * Tags the results of getActivityAdData; NOT_SHOW_AGAIN tags those of
         * setActivityAdNotHsow.
         */
        GET_ACTIVITY_AD_DATA ,
        NOT_SHOW_AGAIN,
    }

    public void getActivityAdData(Map<String, String> params){
        // A null map becomes an empty one before the first-screen activity request is posted.
        params=params==null?new HashMap<String, String>():params;
        String url = "https://app.example/index.php/?m=app&c=activity&a=first_screen";
        OkhttpUtil.okHttpPost(url, params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ErrorInfo error=new ErrorInfo();
                error.setErrorCode(-2);
                if(delegate!=null){
                    delegate.launchDataError(error,SHOW_ACTIVITY_AD_ACTION.GET_ACTIVITY_AD_DATA);
                }
            }
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                ActivityAdDto dto=gson.fromJson(response,ActivityAdDto.class);
                // Here getCode() also feeds parseCode, so it is text, and appending ""
                // leaves it unchanged.
                if("0".equals(dto.getCode()+"")){
                    if(delegate!=null){
                        // Only the first entry of result is passed on. An empty result is
                        // reported as an ErrorInfo with no fields set.
                        if(dto.getResult()==null||dto.getResult().isEmpty()){
                            delegate.launchDataError(new ErrorInfo(),SHOW_ACTIVITY_AD_ACTION.GET_ACTIVITY_AD_DATA);
                        }else{
                            delegate.launchData(dto.getResult().get(0), SHOW_ACTIVITY_AD_ACTION.GET_ACTIVITY_AD_DATA,"");
                        }
                    }
                }else{
                    ErrorInfo error=new ErrorInfo();
                    error.setErrorCode(ErrorInfo.parseCode(dto.getCode()));
                    error.setErrorMsg(dto.getMsg());
                    if(delegate!=null){
                        delegate.launchDataError(error,SHOW_ACTIVITY_AD_ACTION.GET_ACTIVITY_AD_DATA);
                    }
                }
            }
        });
    }

    /**不再显示*/
    public void setActivityAdNotHsow(Map<String, String> params){
        // Reports that the popup was dismissed for good; a null map is sent as an empty form.
        params=params==null?new HashMap<String, String>():params;
        String url = "https://app.example/index.php/?m=app&c=activity&a=first_screen_click";
        OkhttpUtil.okHttpPost(url, params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ErrorInfo error=new ErrorInfo();
                error.setErrorCode(-2);
                if(delegate!=null){
                    delegate.launchDataError(error,SHOW_ACTIVITY_AD_ACTION.NOT_SHOW_AGAIN);
                }
            }
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                BaseEntity dto=gson.fromJson(response,BaseEntity.class);
                // BaseEntity's code is compared the same way. In the error branch a code that is
                // not numeric text is reported as -2.
                if("0".equals(dto.getCode()+"")){
                    if(delegate!=null){
                        // On success the whole BaseEntity is passed on, since this request returns
                        // no payload of its own.
                        delegate.launchData(dto, SHOW_ACTIVITY_AD_ACTION.NOT_SHOW_AGAIN,"");
                    }
                }else{
                    ErrorInfo error=new ErrorInfo();
                    error.setErrorCode(ErrorInfo.parseCode(dto.getCode()));
                    error.setErrorMsg(dto.getMsg());
                    if(delegate!=null){
                        delegate.launchDataError(error,SHOW_ACTIVITY_AD_ACTION.NOT_SHOW_AGAIN);
                    }
                }
            }
        });
    }





    /**是否开启 消息弹窗功能   获取消息弹层详情*/
    public void getMessage(Map<String, String> params){
        // Results and errors are tagged with the string "isSendMsg" rather than an enum constant.
        params=params==null?new HashMap<String, String>():params;
        String url = "https://app.example/index.php?m=app&c=activity&a=pop_msg";
        OkhttpUtil.okHttpPost(url, params, new CallBackUtil.CallBackString() {

            @Override
            public void onResponse(String responeString) {
                try {
                    Gson gson = new Gson();
                    IsSendMsgResultEntity   resDto = gson.fromJson(responeString,IsSendMsgResultEntity .class);
                    // The code is compared directly and converted with Integer.valueOf. A code
                    // that is not numeric text, such as "abc", throws NumberFormatException into
                    // the catch below, and no callback is made.
                    if("0".equals(resDto.getCode())){
                        if(delegate!=null){
                            delegate.launchData(resDto, "isSendMsg","");
                        }
                    }else{

                        ErrorInfo error=new ErrorInfo();
                        error.setErrorCode(Integer.valueOf(resDto.getCode()));
                        error.setErrorMsg(resDto.getMsg());
                        if(delegate!=null){
                            delegate.launchDataError(error,"isSendMsg");
                        }
                    }
                } catch (Exception e) {
                    // Gson failures and codes that are not numeric both end here and are only
                    // printed.
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call call, Exception e) {
                ErrorInfo error=new ErrorInfo();
                error.setErrorCode(-2);
                if(delegate!=null){
                    delegate.launchDataError(error, "isSendMsg");
                }
            }
        });
    }

    /**消息弹层设为已读*/
    public void setMessageRead(Map<String, String> params){
        // Follows the same flow as getMessage but posts to the message-read endpoint, with results
        // tagged "isSendMsgRead".
        params=params==null?new HashMap<String, String>():params;
        String url = "https://app.example/index.php?m=app&c=msg&a=pop_msg_click";
        OkhttpUtil.okHttpPost(url, params, new CallBackUtil.CallBackString() {
            @Override
            public void onResponse(String responeString) {
                try {
                    Gson gson = new Gson();
                    BaseEntity   resDto = gson.fromJson(responeString,BaseEntity .class);
                    if("0".equals(resDto.getCode())){
                        if(delegate!=null){
                            delegate.launchData(resDto, "isSendMsgRead","");
                        }
                    }else{

                        ErrorInfo error=new ErrorInfo();
                        // As in getMessage, a code that is not numeric throws here and ends in the
                        // catch without a callback.
                        error.setErrorCode(Integer.valueOf(resDto.getCode()));
                        error.setErrorMsg(resDto.getMsg());
                        if(delegate!=null){
                            delegate.launchDataError(error,"isSendMsgRead");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call call, Exception e) {
                ErrorInfo error=new ErrorInfo();
                error.setErrorCode(-2);
                if(delegate!=null){
                    delegate.launchDataError(error, "isSendMsgRead");
                }
            }
        });
    }

    /**获取首页广告*/
    public void getAd(Map<String, String> params,final String action){
        // Makes the same request and does the same parsing as getShouNewAd. The caller's action
        // string tags both success and error, so callers that share one delegate can tell their
        // results apart.
        params=params==null?new HashMap<String, String>():params;
        String url = "https://app.example/index.php/?m=app&c=adv&a=show";
        // action is declared final so the anonymous callback can capture it.
        OkhttpUtil.okHttpPost(url, params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setErrorCode(-2);
                if(delegate!=null){
                    delegate.launchDataError(errorInfo,action);
                }
            }

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                AdDto adDto = gson.fromJson(response,AdDto.class);
                if("0".equals(adDto.getCode()+"")) {
                    if(delegate!=null){
                        delegate.launchData(adDto.getPoster(), action,"");
                    }
                } else{
                    ErrorInfo errorInfo = new ErrorInfo();
                    // As in getShouNewAd, the code goes to setErrorCode without parseCode.
                    errorInfo.setErrorCode(adDto.getCode());
                    errorInfo.setErrorMsg(adDto.getMsg());
                    if(delegate!=null){
                        delegate.launchDataError(errorInfo,action);
                    }
                }
            }
        });
    }

}

/*
 * Sends the activity module's POST requests and turns each JSON reply into a callback on one
 * shared IListLaunchNew delegate. Each do method posts the given parameters through OkhttpUtil, or
 * an empty map when given null, then reads "code" and "msg": code "0" calls launchData with a
 * parsed result, another numeric code calls launchDataError with that code and msg, and transport
 * failures, malformed JSON or a non-numeric code give launchDataError with code -2. The enum
 * constant passed as external names the request.
 */
package com.exercise.logic;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.net.CallBackUtil;
import com.common.net.OkhttpUtil;
import com.exercise.dto.ActivityListDto;
import com.exercise.dto.ExerciseColumnDto;
import com.exercise.entity.ActivityListEntity;
import com.google.gson.Gson;
import com.brivotra.dto.MyCouponDetailDto;
import com.brivotra.entity.MyCouponDetailEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseLogicNew {

    private String TAG = ExerciseLogicNew.class.getName();

    /**
     * Read when each reply arrives, not when the request is sent, so replacing it redirects
     * replies to requests already in flight; with no delegate, replies are dropped.
     */
    private IListLaunchNew delegate;

    public IListLaunchNew getDelegate() {
        return delegate;
    }

    public void setDelegate(IListLaunchNew delegate) {
        this.delegate = delegate;
    }

    /**
     * 获取全部栏目内容
     */
    public void doGetAllActColumn(Map<String, String> paramsMap) {
        // Fetches all activity columns; on success the whole parsed ExerciseColumnDto is passed to
        // the delegate.
        String url = "https://app.coupons.example/index.php?m=app&c=activity&a=get_all_actcolumn";
        Map<String, String> params = paramsMap != null ? paramsMap : new HashMap<String, String>();
        OkhttpUtil.okHttpPost(url, params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Code -2 marks a transport failure; the fragment shows its network-failure text
                // for this code.
                ErrorInfo error = new ErrorInfo();
                error.setErrorCode(-2);
                if (delegate != null) {
                    delegate.launchDataError(error, EXERCISE_ALL_ACTCOLUMN_ACTION.LOADDATA);
                }
            }

            @Override
            public void onResponse(String responeString) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responeString);
                    String statusCode = jsonObject.optString("code");
                    String result = jsonObject.optString("msg");
                    // Success is the string "0"; optString yields an empty string when "code" is
                    // missing, which takes the error branch and then fails Integer.valueOf, ending
                    // in the -2 handler.
                    if ("0".equals(statusCode)) {
                        if (delegate != null) {
                            Gson gson = new Gson();
                            // Gson parses the raw text again into the DTO, while the JSONObject is
                            // used only for code and msg; with no delegate no parsing happens.
                            ExerciseColumnDto dto = gson.fromJson(responeString.toString(), ExerciseColumnDto.class);
                            delegate.launchData(dto, EXERCISE_ALL_ACTCOLUMN_ACTION.LOADDATA, "");
                        }
                    } else {
                        ErrorInfo error = new ErrorInfo();
                        // Integer.valueOf throws NumberFormatException for a non-numeric code such
                        // as "abc", which the catch below reports as -2.
                        error.setErrorCode(Integer.valueOf(statusCode));
                        error.setErrorMsg(result);
                        if (delegate != null) {
                            delegate.launchDataError(error, EXERCISE_ALL_ACTCOLUMN_ACTION.LOADDATA);
                        }
                    }
                } catch (JSONException | NumberFormatException e) {
                    // Malformed JSON and a bad code both report -2, the same code as a network
                    // failure, so the delegate cannot tell them apart.
                    e.printStackTrace();
                    ErrorInfo error = new ErrorInfo();
                    error.setErrorCode(-2);
                    if (delegate != null) {
                        delegate.launchDataError(error, EXERCISE_ALL_ACTCOLUMN_ACTION.LOADDATA);
                    }
                }
            }
        });
    }

    /**
     * Tag passed as external so the delegate can recognise column replies.
     */
    public enum EXERCISE_ALL_ACTCOLUMN_ACTION {
        LOADDATA
    }

    /**
     * 获取全部活动
     */
    public void doGetAllActivity(Map<String, String> paramsMap) {
        // Fetches one page of activities for the page number and column id the caller puts in
        // params. Only the DTO's activity list is forwarded; it is null when the reply carries
        // none, and the fragment treats null as an empty page.
        String url = "https://app.coupons.example/index.php?m=app&c=activity&a=get_all_activity";
        Map<String, String> params = paramsMap != null ? paramsMap : new HashMap<String, String>();
        OkhttpUtil.okHttpPost(url, params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ErrorInfo error = new ErrorInfo();
                error.setErrorCode(-2);
                if (delegate != null) {
                    delegate.launchDataError(error, EXERCISE_ALL_ACTIVITY_ACTION.LOADDATA);
                }
            }

            @Override
            public void onResponse(String responeString) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responeString);
                    String statusCode = jsonObject.optString("code");
                    String result = jsonObject.optString("msg");
                    if ("0".equals(statusCode)) {
                        if (delegate != null) {
                            Gson gson = new Gson();
                            ActivityListDto dto = gson.fromJson(responeString.toString(), ActivityListDto.class);
                            List<ActivityListEntity> list = dto.getActivity();
                            delegate.launchData(list, EXERCISE_ALL_ACTIVITY_ACTION.LOADDATA, "");
                        }
                    } else {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(Integer.valueOf(statusCode));
                        error.setErrorMsg(result);
                        if (delegate != null) {
                            delegate.launchDataError(error, EXERCISE_ALL_ACTIVITY_ACTION.LOADDATA);
                        }
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    ErrorInfo error = new ErrorInfo();
                    error.setErrorCode(-2);
                    if (delegate != null) {
                        delegate.launchDataError(error, EXERCISE_ALL_ACTIVITY_ACTION.LOADDATA);
                    }
                }
            }
        });
    }

    /**
     * Tag for activity-page replies; the fragment compares external against this constant to route
     * the reply.
     */
    public enum EXERCISE_ALL_ACTIVITY_ACTION {
        LOADDATA
    }
    /**
     * 获取单一优惠券详情
     */
    public void doGetOneActivity(Map<String, String> paramsMap) {
        // Fetches one coupon's detail and forwards the result list of MyCouponDetailDto.
        String url = "https://app.coupons.example/index.php?m=app&c=member&a=coupon_one";
        Map<String, String> params = paramsMap != null ? paramsMap : new HashMap<String, String>();
        OkhttpUtil.okHttpPost(url, params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ErrorInfo error = new ErrorInfo();
                error.setErrorCode(-2);
                if (delegate != null) {
                    delegate.launchDataError(error, EXERCISE_ONE_ACTIVITY_ACTION.LOADDATA);
                }
            }

            @Override
            public void onResponse(String responeString) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responeString);
                    String statusCode = jsonObject.optString("code");
                    String result = jsonObject.optString("msg");
                    if ("0".equals(statusCode)) {
                        if (delegate != null) {
                            Gson gson = new Gson();
                            MyCouponDetailDto dto = gson.fromJson(responeString.toString(), MyCouponDetailDto.class);
                            List<MyCouponDetailEntity> list = dto.getResult();
                            delegate.launchData(list, EXERCISE_ONE_ACTIVITY_ACTION.LOADDATA, "");
                        }
                    } else {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(Integer.valueOf(statusCode));
                        error.setErrorMsg(result);
                        if (delegate != null) {
                            delegate.launchDataError(error, EXERCISE_ONE_ACTIVITY_ACTION.LOADDATA);
                        }
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    ErrorInfo error = new ErrorInfo();
                    error.setErrorCode(-2);
                    if (delegate != null) {
                        delegate.launchDataError(error, EXERCISE_ONE_ACTIVITY_ACTION.LOADDATA);
                    }
                }
            }
        });
    }

    /**
     * Tag for single-coupon detail replies.
     */
    public enum EXERCISE_ONE_ACTIVITY_ACTION {
        LOADDATA
    }

    /**
     * 优惠券领取
     */
    public void doCouponReceive(Map<String, String> paramsMap) {
        // Claims a coupon. Success has no parsed body: the delegate receives a map with the code
        // under Constant.KEY_CODE and the msg under Constant.KEY_MSG, and the fragment only checks
        // that it is non-null.
        String url = "https://app.coupons.example/index.php?m=app&c=member&a=couponReceive";
        Map<String, String> params = paramsMap != null ? paramsMap : new HashMap<String, String>();
        OkhttpUtil.okHttpPost(url, params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ErrorInfo error = new ErrorInfo();
                error.setErrorCode(-2);
                if (delegate != null) {
                    delegate.launchDataError(error, EXERCISE_COUPON_RECEIVE_ACTION.LOADDATA);
                }
            }

            @Override
            public void onResponse(String responeString) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responeString);
                    String statusCode = jsonObject.optString("code");
                    String result = jsonObject.optString("msg");
                    if ("0".equals(statusCode)) {
                        if (delegate != null) {
                            Map<String, String> returnMap = new HashMap<String, String>();
                            // statusCode is already "0" here, so the concatenation leaves it
                            // unchanged.
                            returnMap.put(Constant.KEY_CODE, statusCode + "");
                            returnMap.put(Constant.KEY_MSG, result);
                            delegate.launchData(returnMap, EXERCISE_COUPON_RECEIVE_ACTION.LOADDATA, "");
                        }
                    } else {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(Integer.valueOf(statusCode));
                        error.setErrorMsg(result);
                        if (delegate != null) {
                            delegate.launchDataError(error, EXERCISE_COUPON_RECEIVE_ACTION.LOADDATA);
                        }
                    }
                } catch (JSONException | NumberFormatException e) {
                    // Parse failures in a claim reply are reported like network failures, with
                    // code -2 and no message.
                    e.printStackTrace();
                    ErrorInfo error = new ErrorInfo();
                    error.setErrorCode(-2);
                    if (delegate != null) {
                        delegate.launchDataError(error, EXERCISE_COUPON_RECEIVE_ACTION.LOADDATA);
                    }
                }
            }
        });
    }

    /**
     * Tag for coupon claim replies, checked by the fragment to close its progress dialog and show
     * the claim result.
     */
    public enum EXERCISE_COUPON_RECEIVE_ACTION {
        LOADDATA
    }
}

/*
 * Sends the app's user, store, coupon, message and credit requests to the shop server, and keeps
 * the logged-in user in a local FinalDb table. Each instance method posts a form map through
 * OkhttpUtil and handles the reply in an anonymous CallBackUtil.CallBackString. That handler reads
 * the reply by hand with org.json or maps it into a DTO with Gson. A success code sends the data
 * to the delegate's launchData along with an action constant that names the request; other codes
 * go to launchDataError with the same constant. Transport failures are reported with code -2 by
 * every method except shareGetCharge. The four static methods touch only the local table; no
 * network method here writes to it, so the caller must save or clear the user after login or
 * logout.
 */
package com.common.logic;

import android.content.Context;
import android.util.Log;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.dto.DGuiYangBaseRes;
import com.common.dto.StoreColumnDto;
import com.common.dto.StoreDto;
import com.common.dto.StyleDto;
import com.common.dto.UserLikeResDto;
import com.common.entity.BaseEntity;
import com.common.entity.IsSendMsgEntity;
import com.common.entity.IsSendMsgResultEntity;
import com.common.entity.StoreEntity;
import com.common.entity.UserEntity;
import com.common.entity.UserMessage;
import com.common.entity.UserPermission;
import com.common.net.CallBackUtil;
import com.common.net.OkhttpUtil;
import com.common.utils.CommonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivotra.dto.CheckCodeDto;
import com.brivotra.dto.CheckImageCodeDto;
import com.brivotra.dto.CouponQRcodeDto;
import com.brivotra.dto.CreditDetailDto;
import com.brivotra.dto.MyCouponDetailDto;
import com.brivotra.dto.MyCouponDto;
import com.brivotra.dto.StoreFollowDto;
import com.brivotra.dto.StoreInfoDto;
import com.brivotra.dto.StoreMemberPermissionDto;
import com.brivotra.dto.StoreNewsDto;
import com.brivotra.entity.CouponQRcodeEntity;
import com.brivotra.entity.CreditInfoEntity;
import com.brivotra.entity.MyCouponDetailEntity;
import com.brivotra.entity.MyCouponEntity;
import com.brivotra.entity.StoreFollowEntity;
import com.brivotra.entity.StoreInfoEntity;
import com.brivotra.entity.StoreMemberPermissionEntity;
import com.news.dto.CheckSensitiveWordsDto;
import com.news.entity.ColumnEntity;
import com.news.entity.NewsEntity;
import com.news.entity.StyleEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several requests can be outstanding on one instance at once. Their callbacks share only the
 * delegate field, and each one reports with its own action constant so the delegate can route the
 * result. Most constants are one-value enums declared further down; clearNoticNum uses a plain
 * string instead.
 */
public class UserLogicNew {
    /**
     * Logging tag built from the fully qualified class name. It is an instance field rather than a
     * static one, and the failure path of cancelUserStore is the only code here that logs with it.
     */
    private String TAG = UserLogicNew.class.getName();

    /**
     * Receives every parsed result and error. Callbacks read this field when the reply arrives,
     * not when the request is sent, so replacing it while a request is pending sends that result
     * to the new delegate. While it is null, results and errors are dropped without any notice or
     * queueing.
     */
    private IListLaunchNew delegate;

    public IListLaunchNew getDelegate() {
        return delegate;
    }

    /**
     * Set this before starting a request if the caller wants its outcome. Results that arrive
     * while no delegate is set are not kept for later.
     */
    public void setDelegate(IListLaunchNew delegate) {
        this.delegate = delegate;
    }

    //是否有用户登录
    public static boolean isLogin(Context context) {
        // Login state here is nothing more than the presence of a UserEntity row in the local
        // database. No token is checked and the server is not asked, so any stored row counts as
        // logged in.
        FinalDb db = CommonUtil.getLocalDb(context);
        List<UserEntity> list = db.findAll(UserEntity.class);

        // A null list from findAll counts the same as an empty table: no user is logged in.
        if (list != null && list.size() >= 1) {
            return true;
        } else {
            return false;
        }
    }

    //获取登录用户信息
    public static UserEntity getLoginUserInfo(Context context) {
        FinalDb db = CommonUtil.getLocalDb(context);
        // This relies on saveUserLoginStatus keeping at most one row. If the table somehow held
        // more, the first row that findAll returns would be taken as the current user.
        List<UserEntity> list = db.findAll(UserEntity.class);

        if (list != null && list.size() >= 1) {

            return list.get(0);
        } else {
            // Null means no user is stored, so callers must check the result before reading fields
            // from it.
            return null;
        }

    }

    //保存用户登陆状态
    public static void saveUserLoginStatus(Context context,
                                           UserEntity user) {
        FinalDb db = CommonUtil.getLocalDb(context);
        // Clearing the table before saving keeps the one-row rule that isLogin and
        // getLoginUserInfo depend on. Without the delete, each login would add a row, and
        // getLoginUserInfo could go on returning an earlier user.
        db.deleteAll(UserEntity.class);
        // The entity is stored as the caller built it. Fields left unset on it stay unset in the
        // stored row.
        db.save(user);

    }

    //剔除用户登陆状态
    public static void removeUserLoginStatus(Context context) {
        FinalDb db = CommonUtil.getLocalDb(context);
        // Removes every stored user, after which isLogin returns false and getLoginUserInfo
        // returns null. The network logOut call does not do this, so callers have to make both
        // calls to end a session fully.
        db.deleteAll(UserEntity.class);
    }

    //用户登录
    public void doLogin(Map<String, String> params) {
        // Posts the login form to the member controller's login action. A null params map is
        // swapped for a new empty map, so the request is still sent, just with no fields; a
        // non-null map is handed to OkhttpUtil as the same object. Every request method below
        // handles params this way.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=member&a=login", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            // The JSONObject constructor throws JSONException when the body is not
                            // a JSON object, for example an empty body or an HTML error page. That
                            // sends control to the catch block at the end of this handler.
                            JSONObject jsonObject = new JSONObject(responeString);
                            // optString returns an empty string for a missing key, and the text
                            // "null" for a key whose value is JSON null. A reply without token or
                            // shopToken therefore still counts as a success, with empty values in
                            // the map.
                            String strCode = jsonObject.optString("code");
                            String strMsg = jsonObject.optString("msg");
                            String strToken = jsonObject.optString("token");
                            String strShopToken = jsonObject.optString("shopToken");
                            String strPhoneNumber = jsonObject.optString("phone_number");
                            String strTags = jsonObject.optString("tags");
                            // Two codes count as success: "0" and "11001". The code is returned to
                            // the delegate under Constant.KEY_CODE, so the delegate must read it
                            // to tell the two apart. A reply {"code":"11001","msg":"x"} reaches
                            // launchData, not launchDataError. The comparison is on strings, and a
                            // numeric 0 in the JSON also matches because optString renders it as
                            // "0".
                            if ("0".equals(strCode) || "11001".equals(strCode)) {
                                if (delegate != null) {
                                    // The reply is flattened into a String map of six entries:
                                    // code, msg, token, shopToken, phone_number and tags. Neither
                                    // token is saved here, so the caller has to keep them if they
                                    // are needed later.
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put(Constant.KEY_CODE, "" + strCode);
                                    map.put(Constant.KEY_MSG, strMsg);
                                    map.put("token", strToken);
                                    map.put("shopToken", strShopToken);
                                    map.put("phone_number", strPhoneNumber);
                                    map.put("tags", strTags);
                                    delegate.launchData(map, USER_LOGIC_ACTION.LOGIN, "");
                                }
                            } else {
                                // Any other code becomes an ErrorInfo. Its numeric code comes from
                                // ErrorInfo.parseCode applied to the code string, and the server's
                                // msg is attached for display.
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(ErrorInfo.parseCode(strCode));
                                error.setErrorMsg(strMsg);
                                if (delegate != null) {
                                    delegate.launchDataError(error, USER_LOGIC_ACTION.LOGIN);
                                }
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON is printed and then reported with
                            // the same -2 code used for a transport failure.
                            e.printStackTrace();
                            ErrorInfo error = new ErrorInfo();
                            error.setErrorCode(-2);
                            if (delegate != null) {
                                delegate.launchDataError(error, USER_LOGIC_ACTION.LOGIN);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        // The Exception from the transport layer is not attached to the error, so
                        // the delegate sees only code -2 with no message or cause.
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error, USER_LOGIC_ACTION.LOGIN);
                        }
                    }
                });
    }

    //用户登录手机号绑定
    public void doPhoneBind(Map<String, String> params) {
        // Posts to the member controller's phone_number_bind action. It reports under the same
        // USER_LOGIC_ACTION.LOGIN tag as doLogin, so a delegate that handles both must tell them
        // apart by the payload, for instance by whether the sendMsg key is present.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=member&a=phone_number_bind", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responeString);
                            String strCode = jsonObject.optString("code");
                            String strMsg = jsonObject.optString("msg");
                            String strToken = jsonObject.optString("token");
                            String strShopToken = jsonObject.optString("shopToken");
                            JSONArray sendMsg = jsonObject.optJSONArray("sendMsg");
                            // sendMsg is optional. When the key is missing or is not an array,
                            // optJSONArray returns null and slist stays null. Otherwise the array
                            // is turned back into text, and Gson maps each element to
                            // IsSendMsgEntity. The TypeToken keeps the generic List type, which a
                            // plain class literal would lose to type erasure. This parsing runs
                            // before the code check, so it also runs for error replies.
                            List<IsSendMsgEntity> slist = sendMsg == null ? null : new Gson().<List<IsSendMsgEntity>>fromJson(sendMsg.toString(), new TypeToken<List<IsSendMsgEntity>>() {}.getType());
                            // Unlike doLogin, only "0" counts as success here; a reply with
                            // "11001" goes to launchDataError.
                            if ("0".equals(strCode)) {
                                if (delegate != null) {
                                    // The map holds Object values because sendMsg is a list. So
                                    // under the same LOGIN tag the delegate may get either a
                                    // String map from doLogin or this Object map, and has to cast
                                    // to match.
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put(Constant.KEY_CODE, "" + strCode);
                                    map.put(Constant.KEY_MSG, strMsg);
                                    map.put("token", strToken);
                                    map.put("shopToken", strShopToken);
                                    map.put("sendMsg", slist);
                                    // slist goes into the map even when it is null, so the
                                    // delegate receives the key "sendMsg" with a null value when
                                    // the reply had no such array.
                                    delegate.launchData(map, USER_LOGIC_ACTION.LOGIN, "");
                                }
                            } else {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(ErrorInfo.parseCode(strCode));
                                error.setErrorMsg(strMsg);
                                if (delegate != null) {
                                    delegate.launchDataError(error, USER_LOGIC_ACTION.LOGIN);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error, USER_LOGIC_ACTION.LOGIN);
                        }
                    }
                });
    }

    //用户信息获取从网络
    public void doGetUserInfoFromNet(Map<String, String> params) {
        // Fetches the full profile from the member controller's get action and turns the flat
        // reply into a UserEntity for the delegate. Nothing is written to the local database, so
        // if the saved user should reflect the new profile, the caller must pass this entity to
        // saveUserLoginStatus.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=member&a=get", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responeString);
                            String strCode = jsonObject.optString("code");
                            String strMsg = jsonObject.optString("msg");
                            // Only "0" is success. All field reading happens inside the delegate
                            // check that follows, so no parsing work is done when nobody is
                            // listening.
                            if ("0".equals(strCode)) {
                                if (delegate != null) {
                                    // Every field is read from the top level of the reply, not
                                    // from a nested result object as in doGetUserInfoMineFromNet.
                                    String strUserId = jsonObject.optString("userId");
                                    String strUserName = jsonObject.optString("username");
                                    String strCommentNumber = jsonObject
                                            .optString("commentNumber");
                                    String strLikeNumber = jsonObject.optString("likeNumber");
                                    String strAvatar = jsonObject.optString("avatar");
                                    String strIntroduce = jsonObject.optString("introduce");
                                    String strSex = jsonObject.optString("sex");
                                    String strBirthday = jsonObject.optString("birthday");
                                    String strRegion = jsonObject.optString("region");
                                    String strRoleId = jsonObject.optString("roleId");
                                    String strRoleName = jsonObject.optString("roleName");
                                    String strFollowNumber = jsonObject
                                            .optString("followNumber");
                                    String strFanNumber = jsonObject.optString("fanNumber");
                                    String strSource = jsonObject.optString("source");
                                    String strPermission = jsonObject
                                            .optString("permission");
                                    String isAdmin = jsonObject.optString("isAdmin");
                                    String checkinFlag = jsonObject.optString("checkinFlag");
                                    String isBindWeiXin = jsonObject.optString("isBindWeiXin");
                                    String isBindQQ = jsonObject.optString("isBindQQ");
                                    // optInt returns 0 when newMsgCount is missing or is not a
                                    // number, so an absent count reads as no new messages.
                                    int newMsgCount = jsonObject.optInt("newMsgCount");
                                    String strRoleType = jsonObject.optString("groupName");
                                    String strStoreName = jsonObject.optString("storeName");
                                    String strCash = jsonObject.optString("cash");
                                    String strMyCouponCount = jsonObject.optString("myCouponCount");
                                    String strMyFavoriteCount = jsonObject.optString("myFavoriteCount");
                                    String strMyFootPrintCount = jsonObject.optString("myFootPrintCount");
                                    String strMyCommentCount = jsonObject.optString("myCommentCount");
                                    String strUserIdShop = jsonObject.optString("userIdShop");
                                    // isBindOy, isInputShareCode and vipID are read as ints and
                                    // default to 0 when absent. Flags such as isAdmin,
                                    // isBindWeiXin and isBindQQ stay strings and default to the
                                    // empty string, so code that reads them must compare strings,
                                    // not numbers.
                                    int isBindOy = jsonObject.optInt("isBindOy");
                                    int isInputShareCode = jsonObject.optInt("isInputShareCode");
                                    int strVipID = jsonObject.optInt("vipID");
                                    String strVipName = jsonObject.optString("vipName");
                                    String strVipExpire = jsonObject.optString("vipExpire");
                                    String strSnsWeiXinOpenID = jsonObject.optString("snsWeiXinOpenID");
                                    String strSnsQQOpenID = jsonObject.optString("snsQQOpenID");
                                    String strSnsWeiXinName = jsonObject.optString("snsWeiXinName");
                                    String strSnsQQName = jsonObject.optString("snsQQName");
                                    // A new entity is built each time rather than merged into the
                                    // stored one. Any UserEntity field this handler does not set
                                    // keeps its default value in the object passed to the
                                    // delegate.
                                    UserEntity user = new UserEntity();
                                    user.setIsBindOy(isBindOy);
                                    user.setIsInputShareCode(isInputShareCode);
                                    user.setUserId(strUserId);
                                    user.setUserIdShop(strUserIdShop);
                                    user.setUserName(strUserName);
                                    user.setIsBindWeiXin(isBindWeiXin);
                                    user.setIsBindQQ(isBindQQ);
                                    user.setNewMsgCount(newMsgCount);
                                    user.setStoreName(strStoreName);
                                    user.setGroupName(strRoleType);
                                    user.setCash(strCash);
                                    user.setMyCouponCount(strMyCouponCount);
                                    user.setMyFavoriteCount(strMyFavoriteCount);
                                    user.setMyFootPrintCount(strMyFootPrintCount);
                                    user.setMyCommentCount(strMyCommentCount);
                                    // commentNumber and likeNumber arrive as strings and are
                                    // converted to ints. An empty string, which is also what a
                                    // missing key yields, becomes 0. For example "12" becomes 12
                                    // and "" becomes 0. Any non-empty value goes to
                                    // Integer.parseInt, so it has to be plain decimal digits.
                                    if (!"".equals(strCommentNumber)) {
                                        user.setCommentNumber(Integer.parseInt(strCommentNumber));
                                    } else {
                                        user.setCommentNumber(0);
                                    }
                                    if (!"".equals(strLikeNumber)) {
                                        user.setLikeNumber(Integer.parseInt(strLikeNumber));
                                    } else {
                                        user.setLikeNumber(0);
                                    }
                                    user.setAvatar(strAvatar);
                                    user.setIntroduce(strIntroduce);
                                    user.setSex(strSex);
                                    user.setBirthday(strBirthday);
                                    user.setRegion(strRegion);
                                    user.setRoleId(strRoleId);
                                    user.setRoleName(strRoleName);
                                    // followNumber and fanNumber are kept as strings, unlike the
                                    // two counts converted above.
                                    user.setFollowNumber(strFollowNumber);
                                    user.setFanNumber(strFanNumber);
                                    user.setSource(strSource);
                                    user.setPermission(strPermission);
                                    user.setIsAdmin(isAdmin);
                                    // checkinFlag is stored in UserEntity's generic bz2 slot, so
                                    // code that reads the check-in state from this entity has to
                                    // look there. doGetUserInfoForCredit delivers the same server
                                    // field as a named field of CreditInfoEntity.
                                    user.setBz2(checkinFlag);
                                    user.setVipID(strVipID);
                                    user.setVipName(strVipName);
                                    user.setVipExpire(strVipExpire);
                                    // The two OpenID values are copied as they arrive. A JSON null
                                    // there is stored as the text "null", because only the two
                                    // name fields below are filtered.
                                    user.setSnsWeiXinOpenID(strSnsWeiXinOpenID);
                                    user.setSnsQQOpenID(strSnsQQOpenID);
                                    // These checks keep the literal "null", which optString yields
                                    // for a JSON null, out of the entity. In that case the name is
                                    // simply not set. A missing or empty name still comes through
                                    // as "".
                                    if (!"null".equals(strSnsWeiXinName)) {
                                        user.setSnsWeiXinName(strSnsWeiXinName);
                                    }
                                    if (!"null".equals(strSnsQQName)) {
                                        user.setSnsQQName(strSnsQQName);
                                    }
                                    // The delegate is known to be non-null here because this whole
                                    // block sits inside the null check above.
                                    delegate
                                            .launchData(user, USER_LOGIC_ACTION.GET_USER_INFO, "");
                                }
                            } else {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(ErrorInfo.parseCode(strCode));
                                error.setErrorMsg(strMsg);
                                if (delegate != null) {
                                    delegate.launchDataError(error,
                                            USER_LOGIC_ACTION.GET_USER_INFO);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error, USER_LOGIC_ACTION.GET_USER_INFO);
                        }
                    }
                });
    }

    //用户信息更改
    public void changeUserInfo(Map<String, String> params) {
        // Posts profile edits to the member controller's edit action. Gson maps the whole body to
        // IsSendMsgResultEntity before the code is checked, and that object, not a map, is the
        // success payload.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=member&a=edit", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responeString);
                            String strCode = jsonObject.optString("code");
                            String strMsg = jsonObject.optString("msg");
                            Gson gson = new Gson();
                            // Gson reads the same text a second time, independently of the
                            // org.json pass, so the DTO and strCode both come from one body.
                            IsSendMsgResultEntity dto = gson.fromJson(responeString, IsSendMsgResultEntity.class);
                            if ("0".equals(strCode)) {
                                if (delegate != null) {
                                    // Success is tagged CHANGE_ICON even for edits that are not an
                                    // avatar, the same tag changeUserAvatarInfo uses. The payloads
                                    // differ: an IsSendMsgResultEntity here, and the code string
                                    // "0" there.
                                    delegate.launchData(dto,
                                            USER_EDIT_ACTION.CHANGE_ICON, "");
                                }
                            } else {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(ErrorInfo.parseCode(strCode));
                                error.setErrorMsg(strMsg);
                                if (delegate != null) {
                                    delegate.launchDataError(error,
                                            USER_EDIT_ACTION.CHANGE_ICON);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error, USER_EDIT_ACTION.CHANGE_ICON);
                        }
                    }
                });
    }

    //上传用户信息
    public void changeUserAvatarInfo(Map<String, String> params, File file,
                                     String fileKey, String fileType) {
        // Sends the file as an upload to the same edit action as changeUserInfo. file, fileKey and
        // fileType go straight to OkhttpUtil.okHttpUploadFile along with the form fields; this
        // method does not check them.
        OkhttpUtil
                .okHttpUploadFile("https://app.shop.example/index.php?m=app&c=member&a=edit", file, fileKey, fileType,
                        params == null ? new HashMap<String, String>() : params,
                        new CallBackUtil.CallBackString() {
                            @Override
                            public void onResponse(String responeString) {
                                try {
                                    JSONObject jsonObject = new JSONObject(responeString);
                                    String strCode = jsonObject.optString("code");
                                    String strMsg = jsonObject.optString("msg");
                                    // Only "0" is success, and the payload is the code string
                                    // itself, so on success the delegate always receives "0".
                                    if ("0".equals(strCode)) {
                                        if (delegate != null) {
                                            delegate.launchData(strCode,
                                                    USER_EDIT_ACTION.CHANGE_ICON, "");
                                        }
                                    } else {
                                        ErrorInfo error = new ErrorInfo();
                                        error.setErrorCode(ErrorInfo.parseCode(strCode));
                                        error.setErrorMsg(strMsg);
                                        if (delegate != null) {
                                            delegate.launchDataError(error,
                                                    USER_EDIT_ACTION.CHANGE_ICON);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call call, Exception e) {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(-2);
                                if (delegate != null) {
                                    delegate.launchDataError(error, USER_EDIT_ACTION.CHANGE_ICON);
                                }
                            }
                        });
    }

    /*************************
     * 【用户->取消门店收藏】
     *************************/
    public void cancelUserStore(Map<String, String> params) {
        // Posts to the favorite controller's cancel action. The reply is mapped with Gson to
        // DGuiYangBaseRes instead of org.json, so this handler has no JSONException path and no
        // try block.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php/?m=app&c=favorite&a=cancel", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        Gson gson = new Gson();
                        DGuiYangBaseRes response = gson.fromJson(responeString, DGuiYangBaseRes.class);
                        // The code is read as an int from the DTO. 0 is success; any other value
                        // goes into the error unchanged, without parseCode. The delegate gets the
                        // whole DTO under CANCEL_STORE.
                        if (response.getCode() == 0) {
                            if (delegate != null) {
                                delegate.launchData(response, USER_LIKE_ACTION.CANCEL_STORE, "");
                            }
                        } else {
                            ErrorInfo error = new ErrorInfo();
                            error.setErrorCode(response.getCode());
                            error.setErrorMsg(response.getMsg());
                            if (delegate != null) {
                                delegate.launchDataError(error, USER_LIKE_ACTION.CANCEL_STORE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error, USER_LIKE_ACTION.CANCEL_STORE);
                        }
                        // Logged after the delegate has been notified, using the instance TAG.
                        // What the line shows depends on ErrorInfo's toString.
                        Log.i(TAG, "cancelUserStore: " + error.toString()  );
                    }
                });
    }
    /**
     * Fire-and-forget request to the member controller's share_article_get_reward action. Both
     * outcomes only write a log line, the body is never parsed, and the delegate is never called,
     * so the caller cannot learn whether a reward was granted.
     */
    public void shareGetCharge(Map<String, String> params, final Context context) {
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php/?m=app&c=member&a=share_article_get_reward", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        // Runs whenever OkhttpUtil delivers a body, whatever code that body
                        // carries, so a reply with an error code still logs the success text.
                        Log.e("------------->","分享获取奖励成功");
                    }
                    @Override
                    public void onFailure(Call call, Exception e) {
                        Log.e("------------->","分享获取奖励失败");
                    }
                });
    }


    //用户注册
    public void doRegister(Map<String, String> params) {
        // Posts to the member controller's register action. Like changeUserInfo, it maps the whole
        // body to IsSendMsgResultEntity and delivers that object on success under
        // USER_REGISTER_ACTION.REGISTER.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=member&a=register", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responeString);
                            String strCode = jsonObject.optString("code");
                            String strMsg = jsonObject.optString("msg");
                            Gson gson = new Gson();
                            // The DTO is built before the code check, so it exists for error
                            // replies too, although only the success branch uses it.
                            IsSendMsgResultEntity response = gson.fromJson(responeString, IsSendMsgResultEntity.class);
                            if ("0".equals(strCode)) {
                                if (delegate != null) {
                                    delegate.launchData(response,
                                            USER_REGISTER_ACTION.REGISTER, "");
                                }
                            } else {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(ErrorInfo.parseCode(strCode));
                                error.setErrorMsg(strMsg);
                                if (delegate != null) {
                                    delegate.launchDataError(error,
                                            USER_REGISTER_ACTION.REGISTER);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error, USER_REGISTER_ACTION.REGISTER);
                        }
                    }
                });
    }

    //获取手机验证码
    public void getIdentifyCode(Map<String, String> params) {
        // Asks the message controller's send_sms action to send a verification code. On success
        // the delegate receives only the value of result.code from the reply, not the whole DTO,
        // tagged GET_USER_IDENTIFY.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=message&a=send_sms", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responeString);
                            String strCode = jsonObject.optString("code");
                            String strMsg = jsonObject.optString("msg");
                            if ("0".equals(strCode)) {
                                if (delegate != null) {
                                    Gson gson = new Gson();
                                    // Gson parses the body a second time, now into CheckCodeDto;
                                    // calling toString on a String returns the same string. A
                                    // success reply needs a result object, because getResult is
                                    // followed directly by getCode.
                                    CheckCodeDto dto = gson.fromJson(responeString
                                            .toString(), CheckCodeDto.class);
                                    delegate.launchData(dto.getResult().getCode(),
                                            USER_REGISTER_ACTION.GET_USER_IDENTIFY, "");
                                }
                            } else {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(ErrorInfo.parseCode(strCode));
                                error.setErrorMsg(strMsg);
                                if (delegate != null) {
                                    delegate.launchDataError(error,
                                            USER_REGISTER_ACTION.GET_USER_IDENTIFY);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error, USER_REGISTER_ACTION.GET_USER_IDENTIFY);
                        }
                    }
                });
    }

    //获取图形验证码
    public void getImageCheckCode(Map<String, String> params) {
        // Requests an image captcha from the message controller's encode_pic action. On success
        // only the captcha field of CheckImageCodeDto is passed on, tagged GET_IMAGE_CODE.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=message&a=encode_pic", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responeString);
                            String strCode = jsonObject.optString("code");
                            String strMsg = jsonObject.optString("msg");
                            if ("0".equals(strCode)) {
                                if (delegate != null) {
                                    Gson gson = new Gson();
                                    CheckImageCodeDto dto = gson.fromJson(responeString
                                            .toString(), CheckImageCodeDto.class);
                                    // Whatever type getCaptcha returns is handed over as is, so
                                    // the delegate casts the first argument to match
                                    // CheckImageCodeDto.
                                    delegate.launchData(dto.getCaptcha(),
                                            USER_REGISTER_ACTION.GET_IMAGE_CODE, "");
                                }
                            } else {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(ErrorInfo.parseCode(strCode));
                                error.setErrorMsg(strMsg);
                                if (delegate != null) {
                                    delegate.launchDataError(error,
                                            USER_REGISTER_ACTION.GET_IMAGE_CODE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error, USER_REGISTER_ACTION.GET_IMAGE_CODE);
                        }
                    }
                });
    }

    //用户退出登录
    public void logOut(Map<String, String> params) {
        // Tells the server to end the session through the logout action. The local UserEntity
        // table is left as it is, so the caller still has to call removeUserLoginStatus before
        // isLogin turns false.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=member&a=logout", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responeString);
                            String strCode = jsonObject.optString("code");
                            String strMsg = jsonObject.optString("msg");
                            if ("0".equals(strCode)) {
                                if (delegate != null) {
                                    // The payload is the code/msg map shape that several write
                                    // actions in this class share. Here the code is always "0",
                                    // because the map is only built in the success branch.
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put(Constant.KEY_CODE, "" + strCode);
                                    map.put(Constant.KEY_MSG, strMsg);
                                    delegate.launchData(map, USER_LOGIC_ACTION.LOGOUT, "");
                                }
                            } else {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(ErrorInfo.parseCode(strCode));
                                error.setErrorMsg(strMsg);
                                if (delegate != null) {
                                    delegate.launchDataError(error, USER_LOGIC_ACTION.LOGOUT);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error, USER_LOGIC_ACTION.LOGOUT);
                        }
                    }
                });
    }

    //找回密码
    public void doFindPassword(Map<String, String> params) {
        // Posts a password reset to the member controller's find_out_password action. This method
        // and doFindPasswordNew both report under USER_PASSWORD_ACTION.GET_USER_IDENTIFY with the
        // same payload, so the delegate cannot tell which of the two answered.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=member&a=find_out_password", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responeString);
                            String strCode = jsonObject.optString("code");
                            String strMsg = jsonObject.optString("msg");
                            if ("0".equals(strCode)) {
                                if (delegate != null) {
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put(Constant.KEY_CODE, "" + strCode);
                                    map.put(Constant.KEY_MSG, strMsg);
                                    delegate.launchData(map,
                                            USER_PASSWORD_ACTION.GET_USER_IDENTIFY, "");
                                }
                            } else {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(ErrorInfo.parseCode(strCode));
                                error.setErrorMsg(strMsg);
                                if (delegate != null) {
                                    delegate.launchDataError(error,
                                            USER_PASSWORD_ACTION.GET_USER_IDENTIFY);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error,
                                    USER_PASSWORD_ACTION.GET_USER_IDENTIFY);
                        }
                    }
                });
    }

    //找回密码新
    public void doFindPasswordNew(Map<String, String> params) {
        // Same flow as doFindPassword, but against the find_out_password_new action. The fields
        // each action expects are set by the caller's params and the server; this method adds
        // none.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=member&a=find_out_password_new", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responeString);
                            String strCode = jsonObject.optString("code");
                            String strMsg = jsonObject.optString("msg");
                            if ("0".equals(strCode)) {
                                if (delegate != null) {
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put(Constant.KEY_CODE, "" + strCode);
                                    map.put(Constant.KEY_MSG, strMsg);
                                    delegate.launchData(map,
                                            USER_PASSWORD_ACTION.GET_USER_IDENTIFY, "");
                                }
                            } else {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(ErrorInfo.parseCode(strCode));
                                error.setErrorMsg(strMsg);
                                if (delegate != null) {
                                    delegate.launchDataError(error,
                                            USER_PASSWORD_ACTION.GET_USER_IDENTIFY);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error,
                                    USER_PASSWORD_ACTION.GET_USER_IDENTIFY);
                        }
                    }
                });
    }

    //门店关注
    public void storeFollow(Map<String, String> params) {
        // Posts to the store controller's follow action. Codes "0" and "1" both count as success
        // and reach launchData with the code in the map, so the delegate reads KEY_CODE to tell
        // them apart. A reply with code "1" and msg m yields {KEY_CODE: "1", KEY_MSG: m} tagged
        // STORE_FOLLOW.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php/?m=app&c=store&a=follow", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responeString);
                            String strCode = jsonObject.optString("code");
                            String strMsg = jsonObject.optString("msg");
                            // doStoreFollow calls this same action but accepts only "0". A reply
                            // of "1" reaches launchData here, but launchDataError there.
                            if ("0".equals(strCode) || "1".equals(strCode)) {
                                if (delegate != null) {
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put(Constant.KEY_CODE, "" + strCode);
                                    map.put(Constant.KEY_MSG, strMsg);
                                    delegate.launchData(map, USER_STORE_ACTION.STORE_FOLLOW, "");
                                }
                            } else {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(ErrorInfo.parseCode(strCode));
                                error.setErrorMsg(strMsg);
                                if (delegate != null) {
                                    delegate.launchDataError(error,
                                            USER_STORE_ACTION.STORE_FOLLOW);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error, USER_STORE_ACTION.STORE_FOLLOW);
                        }
                    }
                });
    }

    /*************************
     * 【用户->点赞列表】
     *************************/
    public void getUserLikeList(Map<String, String> params) {
        // Loads the user's liked items from the favorite controller's user action. Gson maps the
        // reply into UserLikeResDto, so no JSONException path exists here.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php/?m=app&c=favorite&a=user", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    int mCode = -1;
                    String mMsg;
                    // Holds the reply's startRecord between parsing and delivery. It lives in the
                    // callback object, so each request has its own copy.
                    String serverRecord;

                    @Override
                    public void onResponse(String responeString) {
                        Gson gson = new Gson();
                        UserLikeResDto data = gson.fromJson(responeString, UserLikeResDto.class);
                        // The code is compared as an int; any non-zero code is copied into the
                        // error as is.
                        if (data.getCode() == 0) {
                            // startRecord is passed as the third launchData argument, where most
                            // other methods pass "". This is the one place where the class returns
                            // a server-side position for a list.
                            serverRecord = data.getStartRecord();
                            List<NewsEntity> list = data.getLike();
                            if (delegate != null) {
                                delegate.launchData(list, USER_LIKE_ACTION.LOADDATA,
                                        serverRecord);
                            }
                        } else {
                            ErrorInfo error = new ErrorInfo();
                            error.setErrorCode(data.getCode());
                            error.setErrorMsg(data.getMsg());
                            if (delegate != null) {
                                delegate.launchDataError(error,
                                        USER_LIKE_ACTION.LOADDATA);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error, USER_LIKE_ACTION.LOADDATA);
                        }
                    }
                });
    }

    //依据用户请求门店列表
    public void getStoreList(Map<String, String> params) {
        // Loads the stores tied to the member from the store controller's member_storelist action.
        // Gson maps the reply into StoreDto. If the reply has no result field, Gson leaves the
        // list null and the delegate receives null.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php/?m=app&c=store&a=member_storelist", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        Gson gson = new Gson();
                        StoreDto data = gson.fromJson(responeString, StoreDto.class);
                        if (data.getCode() == 0) {
                            List<StoreEntity> list = data.getResult();
                            if (delegate != null) {
                                delegate.launchData(list, USER_STORE_ACTION.LOAD_STORE_LIST, "");
                            }
                        } else {

                            ErrorInfo error = new ErrorInfo();
                            error.setErrorCode(data.getCode());
                            error.setErrorMsg(data.getMsg());
                            if (delegate != null) {
                                delegate.launchDataError(error,
                                        USER_STORE_ACTION.LOAD_STORE_LIST);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error,
                                    USER_STORE_ACTION.LOAD_STORE_LIST);
                        }
                    }
                });
    }

    /*************************
     * 【用户->门店栏目列表】
     *************************/
    public void getStoreColumnList(Map<String, String> params) {
        // Loads a store's column list from store_column_list. It follows the same Gson flow as
        // getStoreList and delivers a list of ColumnEntity tagged LOAD_STORE_COLUMN_LIST.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php/?m=app&c=store&a=store_column_list", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        Gson gson = new Gson();
                        StoreColumnDto data = gson
                                .fromJson(responeString, StoreColumnDto.class);
                        if (data.getCode() == 0) {
                            List<ColumnEntity> list = data.getResult();
                            if (delegate != null) {
                                delegate.launchData(list,
                                        USER_STORE_ACTION.LOAD_STORE_COLUMN_LIST, "");
                            }
                        } else {
                            ErrorInfo error = new ErrorInfo();
                            error.setErrorCode(data.getCode());
                            error.setErrorMsg(data.getMsg());
                            if (delegate != null) {
                                delegate.launchDataError(error,
                                        USER_STORE_ACTION.LOAD_STORE_COLUMN_LIST);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error,
                                    USER_STORE_ACTION.LOAD_STORE_COLUMN_LIST);
                        }
                    }
                });
    }

    //用户信息我的专属获取从网络
    public void doGetUserInfoMineFromNet(Map<String, String> params) {
        // Fetches the member's own profile card from the member controller's information_mine
        // action. Unlike the get action, its fields sit inside the first element of a result
        // array, not at the top level of the reply.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=member&a=information_mine", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responeString);
                            String strCode = jsonObject.optString("code");
                            String strMsg = jsonObject.optString("msg");
                            if ("0".equals(strCode)) {
                                if (delegate != null) {
                                    JSONArray result = jsonObject.optJSONArray("result");
                                    // Only index 0 is read, and later elements are ignored. On
                                    // Android, JSONArray.get throws JSONException for an empty
                                    // array, which ends in the print-only catch below; the element
                                    // also has to be a JSON object for the cast to succeed.
                                    JSONObject data = (JSONObject) result.get(0);
                                    String strUserId = data.optString("userId");
                                    String strUserName = data.optString("username");
                                    String strAvatar = data.optString("avatar");
                                    String strIntroduce = data.optString("introduce");
                                    String strSex = data.optString("sex");
                                    String strBirthday = data.optString("birthday");
                                    String strRegion = data.optString("region");
                                    String strQRcode = data.optString("QRcode");
                                    UserEntity user = new UserEntity();
                                    user.setUserId(strUserId);
                                    user.setUserName(strUserName);
                                    user.setAvatar(strAvatar);
                                    user.setIntroduce(strIntroduce);
                                    user.setSex(strSex);
                                    user.setBirthday(strBirthday);
                                    user.setRegion(strRegion);
                                    // The QRcode value goes into UserEntity's generic bz1 slot,
                                    // much as doGetUserInfoFromNet puts checkinFlag into bz2. The
                                    // entity handed over carries only these eight fields.
                                    user.setBz1(strQRcode);
                                    delegate.launchData(user,
                                            USER_LOGIC_ACTION.GET_USER_MINEINFO, "");
                                }
                            } else {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(ErrorInfo.parseCode(strCode));
                                error.setErrorMsg(strMsg);
                                if (delegate != null) {
                                    delegate.launchDataError(error,
                                            USER_LOGIC_ACTION.GET_USER_MINEINFO);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error,
                                    USER_LOGIC_ACTION.GET_USER_MINEINFO);
                        }
                    }
                });
    }

    //用户验证扫码
    public void doGetCouponVerifyFromNet(String url, Map<String, String> params) {
        // Verifies a scanned coupon against a URL supplied by the caller, so the endpoint is not
        // fixed in this class. The details of the check come from the first element of the reply's
        // couponOne array.
        OkhttpUtil.okHttpPost(url, params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responeString);
                            String strCode = jsonObject.optString("code");
                            String strMsg = jsonObject.optString("msg");
                            if ("0".equals(strCode)) {
                                if (delegate != null) {
                                    // Only the first couponOne entry is read. Its nine fields are
                                    // copied into a String map under the same key names, so the
                                    // delegate reads, for example, map.get("storeName"). An empty
                                    // array makes get(0) throw JSONException, and then no callback
                                    // is made.
                                    JSONArray result = jsonObject.optJSONArray("couponOne");
                                    JSONObject data = (JSONObject) result.get(0);
                                    String strResult = data.optString("result");
                                    String strStoreMemberId = data.optString("storeMemberId");
                                    String strStoreMemberName = data.optString("storeMemberName");
                                    String strStoreId = data.optString("storeId");
                                    String strStoreName = data.optString("storeName");
                                    String strCouponId = data.optString("couponId");
                                    String strMyCouponId = data.optString("myCouponId");
                                    String strCustomerId = data.optString("customerId");
                                    String strActId = data.optString("actId");
                                    Map<String, String> map = new HashMap<String, String>();
                                    // result is a field inside the couponOne entry and is separate
                                    // from the top-level code that selected this branch. Both
                                    // reach the delegate: the code by way of the branch taken, and
                                    // result inside the map.
                                    map.put("result", strResult);
                                    map.put("storeMemberId", strStoreMemberId);
                                    map.put("storeMemberName", strStoreMemberName);
                                    map.put("storeId", strStoreId);
                                    map.put("storeName", strStoreName);
                                    map.put("couponId", strCouponId);
                                    map.put("myCouponId", strMyCouponId);
                                    map.put("customerId", strCustomerId);
                                    map.put("actId", strActId);
                                    delegate.launchData(map,
                                            USER_COUPON.COUPON_VERIFY, "");
                                }
                            } else {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(ErrorInfo.parseCode(strCode));
                                error.setErrorMsg(strMsg);
                                if (delegate != null) {
                                    delegate.launchDataError(error,
                                            USER_COUPON.COUPON_VERIFY);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error,
                                    USER_COUPON.COUPON_VERIFY);
                        }
                    }
                });
    }

    //获得门店权限信息从网络
    public void doGetStorePermissionFromNet(Map<String, String> params) {
        // Reads the store member's permission record from the store controller's
        // store_memberpermission action and fills a UserPermission field by field.
        // getMemberPermission calls the same action but maps the reply with Gson into
        // StoreMemberPermissionEntity, under a different tag.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=store&a=store_memberpermission", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responeString);
                            String strCode = jsonObject.optString("code");
                            String strMsg = jsonObject.optString("msg");
                            if ("0".equals(strCode)) {
                                if (delegate != null) {
                                    UserPermission permission = new UserPermission();
                                    // Permissions come from a nested result object. Each value,
                                    // including the three counts and score, is kept as a string
                                    // and is "" when absent. The result object has to be present,
                                    // since its fields are read without a null check.
                                    JSONObject result = jsonObject.optJSONObject("result");
                                    String roleType = result.optString("groupName");
                                    permission.setGroupName(roleType);
                                    String isManage = result.optString("isManager");
                                    permission.setIsManager(isManage);
                                    String storeManage = result.optString("canManageStore");
                                    permission.setCanManageStore(storeManage);
                                    String couponVerify = result.optString("canCouponVerify");
                                    permission.setCanCouponVerify(couponVerify);
                                    String commentVerify = result.optString("canAnswerQuestion");
                                    permission.setCanAnswerQuestion(commentVerify);
                                    String newAction = result.optString("canPublishNews");
                                    permission.setCanPublishNews(newAction);
                                    String newVerifyNum = result.optString("publishNewsCount");
                                    permission.setPublishNewsCount(newVerifyNum);
                                    String commentVerifyNum = result.optString("answerQuestionCount");
                                    permission.setAnswerQuestionCount(commentVerifyNum);
                                    String couponVerifyNum = result.optString("verifyCouponCount");
                                    permission.setVerifyCouponCount(couponVerifyNum);
                                    String score = result.optString("score");
                                    permission.setScore(score);
                                    // The argument order differs from most methods here. The
                                    // server's msg comes first and the UserPermission object
                                    // travels as the third argument, so the delegate must read the
                                    // third argument to get the data.
                                    delegate.launchData(strMsg,
                                            USER_STORE_ACTION.STORE_MEMBERPERMISSION, permission);
                                }
                            } else {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(ErrorInfo.parseCode(strCode));
                                error.setErrorMsg(strMsg);
                                if (delegate != null) {
                                    delegate.launchDataError(error,
                                            USER_STORE_ACTION.STORE_MEMBERPERMISSION);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error,
                                    USER_STORE_ACTION.STORE_MEMBERPERMISSION);
                        }
                    }
                });
    }

    //用户获取消息从网络
    public void doGetUserMessageFromNet(Map<String, String> params) {
        // Loads all messages from the msg controller's get_all_msg action and builds each
        // UserMessage by hand from the result array.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=msg&a=get_all_msg", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responeString);
                            String strCode = jsonObject.optString("code");
                            String strMsg = jsonObject.optString("msg");
                            if ("0".equals(strCode)) {
                                if (delegate != null) {
                                    List<UserMessage> listMessage = new ArrayList<UserMessage>();
                                    JSONArray dataList = jsonObject.optJSONArray("result");
                                    // Builds one UserMessage per array element, in the order the
                                    // server sent them. An empty result array yields an empty
                                    // list, which is still delivered as a success.
                                    for (int index = 0; index < dataList.length(); index++) {
                                        UserMessage message = new UserMessage();
                                        JSONObject data = (JSONObject) dataList.get(index);
                                        String userName = data.optString("username");
                                        message.setUsername(userName);
                                        String avatar = data.optString("avatar");
                                        message.setAvatar(avatar);
                                        String msgId = data.optString("msgId");
                                        message.setMsgId(msgId);
                                        String msgContent = data.optString("msgContent");
                                        message.setMsgContent(msgContent);
                                        String msgType = data.optString("msgContentType");
                                        message.setMsgContentType(msgType);
                                        String createTime = data.optString("create_time");
                                        message.setCreate_time(createTime);
                                        // msgUrl is optional. When it is missing or not an object,
                                        // the check and pass URLs are left unset rather than set
                                        // to "". When it is present, each missing inner key gives
                                        // "".
                                        JSONObject msgUrl = data.optJSONObject("msgUrl");
                                        if (msgUrl != null) {
                                            String strCheckWebUrl = msgUrl.optString("check");
                                            message.setCheckWebUrl(strCheckWebUrl);
                                            String strPassUrl = msgUrl.optString("pass");
                                            message.setPassUrl(strPassUrl);
                                        }
                                        listMessage.add(message);
                                    }
                                    // As in doGetStorePermissionFromNet, the msg comes first and
                                    // the list travels as the third argument, tagged
                                    // STORE_MESSAGELIST.
                                    delegate.launchData(strMsg,
                                            USER_STORE_ACTION.STORE_MESSAGELIST, listMessage);
                                }
                            } else {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(ErrorInfo.parseCode(strCode));
                                error.setErrorMsg(strMsg);
                                if (delegate != null) {
                                    delegate.launchDataError(error,
                                            USER_STORE_ACTION.STORE_MESSAGELIST);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error,
                                    USER_STORE_ACTION.STORE_MESSAGELIST);
                        }
                    }
                });
    }

    //用户消息跳转URL从网络
    public void doGetMessagePassUrlFromNet(String url, Map<String, String> params) {
        // The params map is chosen before the URL is built. The url argument is only the tail
        // added after the base index.php address, so it must begin with its own separator. A tail
        // such as "?m=app&c=msg&a=x" gives a full query, but the same text without the leading "?"
        // would be joined onto the path.
        Map<String, String> maptmp = params == null ? new HashMap<String, String>() : params;
        url = "https://app.shop.example/index.php" + url;
        OkhttpUtil.okHttpPost(url, maptmp, new CallBackUtil.CallBackString() {
            @Override
            public void onResponse(String responeString) {
                try {
                    JSONObject jsonObject = new JSONObject(responeString);
                    String strCode = jsonObject.optString("code");
                    String strMsg = jsonObject.optString("msg");
                    if ("0".equals(strCode)) {
                        if (delegate != null) {
                            // On success the msg is the first argument and the code string is the
                            // third. Only "0" reaches this branch, so that argument is always "0".
                            delegate.launchData(strMsg,
                                    USER_STORE_ACTION.STORE_MESSAGEURL, strCode);
                        }
                    } else {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(ErrorInfo.parseCode(strCode));
                        error.setErrorMsg(strMsg);
                        if (delegate != null) {
                            delegate.launchDataError(error,
                                    USER_STORE_ACTION.STORE_MESSAGEURL);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                ErrorInfo error = new ErrorInfo();
                error.setErrorCode(-2);
                if (delegate != null) {
                    delegate.launchDataError(error,
                            USER_STORE_ACTION.STORE_MESSAGEURL);
                }
            }
        });
    }

    /*************************
     * 【用户我的优惠券】
     *************************/
    public void getCouponMine(Map<String, String> params) {
        // Lists the user's coupons from the member controller's coupon_mine action. The code is
        // checked with org.json first, and Gson maps the body into MyCouponDto only when the code
        // is "0" and a delegate is set.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=member&a=coupon_mine", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responeString);
                            String strCode = jsonObject.optString("code");
                            String strMsg = jsonObject.optString("msg");
                            if ("0".equals(strCode)) {
                                if (delegate != null) {
                                    Gson gson = new Gson();
                                    MyCouponDto dto = gson.fromJson(responeString
                                            .toString(), MyCouponDto.class);
                                    List<MyCouponEntity> list = dto.getResult();
                                    // getResult's list goes through unchanged and may be null when
                                    // the reply has no result field.
                                    delegate.launchData(list, USER_COUPON_MINE_ACTION.LOADDATA, "");
                                }

                            } else {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(ErrorInfo.parseCode(strCode));
                                error.setErrorMsg(strMsg);
                                if (delegate != null) {
                                    delegate.launchDataError(error, USER_COUPON_MINE_ACTION.LOADDATA);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error,
                                    USER_COUPON_MINE_ACTION.LOADDATA);
                        }
                    }
                });
    }

    /*************************
     * 【用户我的优惠券详情】
     *************************/
    public void getCouponMineDetail(Map<String, String> params) {
        // Loads one coupon's details from the member controller's coupon_one action. The payload
        // is still a List of MyCouponDetailEntity, because the DTO's result is a list, so the
        // delegate usually reads its first element.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=member&a=coupon_one", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responeString);
                            String strCode = jsonObject.optString("code");
                            String strMsg = jsonObject.optString("msg");
                            if ("0".equals(strCode)) {
                                if (delegate != null) {
                                    Gson gson = new Gson();
                                    MyCouponDetailDto dto = gson.fromJson(responeString
                                            .toString(), MyCouponDetailDto.class);
                                    List<MyCouponDetailEntity> list = dto.getResult();
                                    delegate.launchData(list, USER_COUPON_MINE_DETAIL_ACTION.LOADDATA, "");
                                }

                            } else {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(ErrorInfo.parseCode(strCode));
                                error.setErrorMsg(strMsg);
                                if (delegate != null) {
                                    delegate.launchDataError(error, USER_COUPON_MINE_DETAIL_ACTION.LOADDATA);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error,
                                    USER_COUPON_MINE_DETAIL_ACTION.LOADDATA);
                        }
                    }
                });
    }

    /*************************
     * 【用户我的优惠券二维码】
     *************************/
    public void getCouponQrcode(Map<String, String> params) {
        // Fetches a coupon's QR data from the member controller's couponUse action. The list comes
        // from the DTO's couponOne field, the same array name that doGetCouponVerifyFromNet reads
        // by hand.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=member&a=couponUse", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responeString);
                            String strCode = jsonObject.optString("code");
                            String strMsg = jsonObject.optString("msg");
                            if ("0".equals(strCode)) {
                                if (delegate != null) {
                                    Gson gson = new Gson();
                                    CouponQRcodeDto dto = gson.fromJson(responeString
                                            .toString(), CouponQRcodeDto.class);
                                    List<CouponQRcodeEntity> list = dto.getCouponOne();
                                    delegate.launchData(list, USER_COUPON_QRCODE_ACTION.LOADDATA, "");
                                }

                            } else {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(ErrorInfo.parseCode(strCode));
                                error.setErrorMsg(strMsg);
                                if (delegate != null) {
                                    delegate.launchDataError(error, USER_COUPON_QRCODE_ACTION.LOADDATA);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error,
                                    USER_COUPON_QRCODE_ACTION.LOADDATA);
                        }
                    }
                });
    }

    /*************************
     * 【门店详情】
     *************************/
    public void getStoreDetail(Map<String, String> params) {
        // Loads store details from the store controller's store_details action. Here getResult
        // returns a single StoreInfoEntity rather than a list, and that object is the first
        // launchData argument.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=store&a=store_details", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responeString);
                            String strCode = jsonObject.optString("code");
                            String strMsg = jsonObject.optString("msg");
                            if ("0".equals(strCode)) {
                                if (delegate != null) {
                                    Gson gson = new Gson();
                                    StoreInfoDto dto = gson.fromJson(responeString
                                            .toString(), StoreInfoDto.class);
                                    StoreInfoEntity storeInfoEntity = dto.getResult();
                                    delegate.launchData(storeInfoEntity, USER_STORE_DETAIL_ACTION.LOADDATA, "");
                                }

                            } else {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(ErrorInfo.parseCode(strCode));
                                error.setErrorMsg(strMsg);
                                if (delegate != null) {
                                    delegate.launchDataError(error, USER_STORE_DETAIL_ACTION.LOADDATA);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error,
                                    USER_STORE_DETAIL_ACTION.LOADDATA);
                        }
                    }
                });
    }

    /*************************
     * 【门店最新动态】
     *************************/
    public void getStoreNews(Map<String, String> params) {
        // Loads a store's latest posts from get_store_news as NewsEntity items through
        // StoreNewsDto. getMemberNews reuses the same DTO for the member's own posts.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=store&a=get_store_news", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responeString);
                            String strCode = jsonObject.optString("code");
                            String strMsg = jsonObject.optString("msg");
                            if ("0".equals(strCode)) {
                                if (delegate != null) {
                                    Gson gson = new Gson();
                                    StoreNewsDto dto = gson.fromJson(responeString
                                            .toString(), StoreNewsDto.class);
                                    List<NewsEntity> list = dto.getResult();
                                    delegate.launchData(list, USER_STORE_NEWS_ACTION.LOADDATA, "");
                                }

                            } else {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(ErrorInfo.parseCode(strCode));
                                error.setErrorMsg(strMsg);
                                if (delegate != null) {
                                    delegate.launchDataError(error, USER_STORE_NEWS_ACTION.LOADDATA);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error,
                                    USER_STORE_NEWS_ACTION.LOADDATA);
                        }
                    }
                });
    }

    /*************************
     * 【门店关注】
     *************************/
    public void doStoreFollow(Map<String, String> params) {
        // Calls the same follow action as storeFollow, but only "0" counts as success here, and
        // results are tagged USER_STORE_FOLLOW_ACTION.LOADDATA. A reply of "1", which storeFollow
        // delivers as data, arrives here as an error built from that code.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php/?m=app&c=store&a=follow", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responeString);
                            String strCode = jsonObject.optString("code");
                            String strMsg = jsonObject.optString("msg");
                            if ("0".equals(strCode)) {
                                if (delegate != null) {
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put(Constant.KEY_CODE, "" + strCode);
                                    map.put(Constant.KEY_MSG, strMsg);
                                    delegate.launchData(map, USER_STORE_FOLLOW_ACTION.LOADDATA, "");
                                }

                            } else {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(ErrorInfo.parseCode(strCode));
                                error.setErrorMsg(strMsg);
                                if (delegate != null) {
                                    delegate.launchDataError(error, USER_STORE_FOLLOW_ACTION.LOADDATA);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error,
                                    USER_STORE_FOLLOW_ACTION.LOADDATA);
                        }
                    }
                });
    }

    /*************************
     * 【门店管理员权限】
     *************************/
    public void getMemberPermission(Map<String, String> params) {
        // Calls the same store_memberpermission action as doGetStorePermissionFromNet. Here Gson
        // maps the body into StoreMemberPermissionDto, and its result object is the first
        // launchData argument, with "" as the third.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=store&a=store_memberpermission", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responeString);
                            String strCode = jsonObject.optString("code");
                            String strMsg = jsonObject.optString("msg");
                            if ("0".equals(strCode)) {
                                if (delegate != null) {
                                    Gson gson = new Gson();
                                    StoreMemberPermissionDto dto = gson.fromJson(responeString
                                            .toString(), StoreMemberPermissionDto.class);
                                    StoreMemberPermissionEntity storeMemberPermissionEntity = dto.getResult();
                                    delegate.launchData(storeMemberPermissionEntity, USER_STORE_PERMISSION_ACTION.LOADDATA, "");
                                }

                            } else {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(ErrorInfo.parseCode(strCode));
                                error.setErrorMsg(strMsg);
                                if (delegate != null) {
                                    delegate.launchDataError(error, USER_STORE_PERMISSION_ACTION.LOADDATA);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error,
                                    USER_STORE_PERMISSION_ACTION.LOADDATA);
                        }
                    }
                });
    }

    /*************************
     * 【用户中心->门店关注列表】
     *************************/
    public void getStoreFollowList(Map<String, String> params) {
        // Lists the stores the member follows, through the member controller's follow_list_mine
        // action. StoreFollowDto and StoreFollowEntity are also used by getRecommendStoreList and
        // getStoreId, so a change to either class affects all three.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=member&a=follow_list_mine", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {

                        try {
                            JSONObject jsonObject = new JSONObject(responeString);
                            String strCode = jsonObject.optString("code");
                            String strMsg = jsonObject.optString("msg");
                            if ("0".equals(strCode)) {
                                if (delegate != null) {
                                    Gson gson = new Gson();
                                    StoreFollowDto dto = gson.fromJson(responeString
                                            .toString(), StoreFollowDto.class);
                                    List<StoreFollowEntity> storeFollowEntity = dto.getResult();
                                    delegate.launchData(storeFollowEntity, USER_STORE_FOLLOW_LIST_ACTION.LOADDATA, "");
                                }

                            } else {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(ErrorInfo.parseCode(strCode));
                                error.setErrorMsg(strMsg);
                                if (delegate != null) {
                                    delegate.launchDataError(error, USER_STORE_FOLLOW_LIST_ACTION.LOADDATA);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error,
                                    USER_STORE_FOLLOW_LIST_ACTION.LOADDATA);
                        }
                    }
                });
    }

    /*************************
     * 【用户删除帖子/评论】
     *************************/
    public void doStoreDeleteNews(Map<String, String> params) {
        // Deletes one of the member's own posts or comments through the member controller's
        // delete_news action. Success returns the code/msg map tagged
        // USER_STORE_DELETE_NEWS_ACTION.LOADDATA.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=member&a=delete_news", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responeString);
                            String strCode = jsonObject.optString("code");
                            String strMsg = jsonObject.optString("msg");
                            if ("0".equals(strCode)) {
                                if (delegate != null) {
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put(Constant.KEY_CODE, "" + strCode);
                                    map.put(Constant.KEY_MSG, strMsg);
                                    delegate.launchData(map, USER_STORE_DELETE_NEWS_ACTION.LOADDATA, "");
                                }
                            } else {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(ErrorInfo.parseCode(strCode));
                                error.setErrorMsg(strMsg);
                                if (delegate != null) {
                                    delegate.launchDataError(error, USER_STORE_DELETE_NEWS_ACTION.LOADDATA);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error,
                                    USER_STORE_DELETE_NEWS_ACTION.LOADDATA);
                        }
                    }
                });
    }

    /*************************
     * 【用户审核帖子/评论】
     *************************/
    public void doReviewNews(Map<String, String> params) {
        // Sends a review decision to the content controller's review_news action. Which item is
        // reviewed and the decision both come from params. The reply handling matches
        // doStoreDeleteNews except for the tag.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=content&a=review_news", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responeString);
                            String strCode = jsonObject.optString("code");
                            String strMsg = jsonObject.optString("msg");
                            if ("0".equals(strCode)) {
                                if (delegate != null) {
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put(Constant.KEY_CODE, "" + strCode);
                                    map.put(Constant.KEY_MSG, strMsg);
                                    delegate.launchData(map, USER_STORE_REVIEW_NEWS_ACTION.LOADDATA, "");
                                }
                            } else {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(ErrorInfo.parseCode(strCode));
                                error.setErrorMsg(strMsg);
                                if (delegate != null) {
                                    delegate.launchDataError(error, USER_STORE_REVIEW_NEWS_ACTION.LOADDATA);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error,
                                    USER_STORE_REVIEW_NEWS_ACTION.LOADDATA);
                        }
                    }
                });
    }

    //获取用户风格列表
    public void getStyleList(Map<String, String> params) {
        // Loads the style list from the content controller's get_all_style action. Like
        // getStoreList, it uses Gson throughout and copies an int error code unchanged, without
        // parseCode.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=content&a=get_all_style", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        Gson gson = new Gson();
                        StyleDto data = gson.fromJson(responeString, StyleDto.class);
                        if (data.getCode() == 0) {
                            List<StyleEntity> list = data.getResult();
                            if (delegate != null) {
                                delegate.launchData(list, USER_STORE_ACTION.LOAD_STYLE_LIST, "");
                            }
                        } else {
                            ErrorInfo error = new ErrorInfo();
                            error.setErrorCode(data.getCode());
                            error.setErrorMsg(data.getMsg());
                            if (delegate != null) {
                                delegate.launchDataError(error,
                                        USER_STORE_ACTION.LOAD_STYLE_LIST);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error,
                                    USER_STORE_ACTION.LOAD_STYLE_LIST);
                        }
                    }
                });
    }

    //门店信息更改
    public void changeStoreInfo(Map<String, String> params) {
        // Posts store text changes to the store controller's store_edit action. This method and
        // both upload variants below share that action and the USER_STORE_EDIT_ACTION.LOADDATA
        // tag, and each one delivers only the code string "0" on success.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=store&a=store_edit", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responeString);
                            String strCode = jsonObject.optString("code");
                            String strMsg = jsonObject.optString("msg");
                            if ("0".equals(strCode)) {
                                if (delegate != null) {
                                    // The delegate gets no echo of the edited fields, so it has to
                                    // reload the store, for example with getStoreDetail, to show
                                    // the new values.
                                    delegate.launchData(strCode,
                                            USER_STORE_EDIT_ACTION.LOADDATA, "");
                                }
                            } else {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(ErrorInfo.parseCode(strCode));
                                error.setErrorMsg(strMsg);
                                if (delegate != null) {
                                    delegate.launchDataError(error,
                                            USER_STORE_EDIT_ACTION.LOADDATA);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // This handler, like doLogin's, also reports an
                            // unparsable body. It raises the same -2 code used for a transport
                            // failure, so the delegate cannot tell the two cases apart. In most
                            // other methods an unparsable body only prints a stack trace, and the
                            // delegate gets no callback at all.
                            ErrorInfo error = new ErrorInfo();
                            error.setErrorCode(-2);
                            if (delegate != null) {
                                delegate.launchDataError(error, USER_STORE_EDIT_ACTION.LOADDATA);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error, USER_STORE_EDIT_ACTION.LOADDATA);
                        }
                    }
                });
    }

    //上传门店头像
    public void changeStoreAvatarInfo(Map<String, String> params, File file,
                                      String fileKey, String fileType) {
        // Single-file upload version of the store edit. file, fileKey and fileType go straight to
        // OkhttpUtil.okHttpUploadFile, and the reply is handled exactly as in changeStoreInfo,
        // minus the error callback on a body that cannot be parsed.
        OkhttpUtil
                .okHttpUploadFile("https://app.shop.example/index.php?m=app&c=store&a=store_edit", file, fileKey, fileType,
                        params == null ? new HashMap<String, String>() : params,
                        new CallBackUtil.CallBackString() {
                            @Override
                            public void onResponse(String responeString) {
                                try {
                                    JSONObject jsonObject = new JSONObject(responeString);
                                    String strCode = jsonObject.optString("code");
                                    String strMsg = jsonObject.optString("msg");
                                    if ("0".equals(strCode)) {
                                        if (delegate != null) {
                                            delegate.launchData(strCode,
                                                    USER_STORE_EDIT_ACTION.LOADDATA, "");
                                        }
                                    } else {
                                        ErrorInfo error = new ErrorInfo();
                                        error.setErrorCode(ErrorInfo.parseCode(strCode));
                                        error.setErrorMsg(strMsg);
                                        if (delegate != null) {
                                            delegate.launchDataError(error,
                                                    USER_STORE_EDIT_ACTION.LOADDATA);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call call, Exception e) {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(-2);
                                if (delegate != null) {
                                    delegate.launchDataError(error, USER_STORE_EDIT_ACTION.LOADDATA);
                                }
                            }
                        });
    }

    //上传多个媒体
    public void changeStoreAvatarMiltiInfo(Map<String, String> params, Map<String, File> file,
                                           String fileType) {
        // Sends several files in one request through okHttpUploadMapFile. The map pairs each key
        // with a File, and a single fileType value is passed along with the whole map. Replies are
        // handled as in the single-file form.
        OkhttpUtil
                .okHttpUploadMapFile("https://app.shop.example/index.php?m=app&c=store&a=store_edit", file, fileType,
                        params == null ? new HashMap<String, String>() : params,
                        new CallBackUtil.CallBackString() {
                            @Override
                            public void onResponse(String responeString) {
                                try {
                                    JSONObject jsonObject = new JSONObject(responeString);
                                    String strCode = jsonObject.optString("code");
                                    String strMsg = jsonObject.optString("msg");
                                    if ("0".equals(strCode)) {
                                        if (delegate != null) {
                                            delegate.launchData(strCode,
                                                    USER_STORE_EDIT_ACTION.LOADDATA, "");
                                        }
                                    } else {
                                        ErrorInfo error = new ErrorInfo();
                                        error.setErrorCode(ErrorInfo.parseCode(strCode));
                                        error.setErrorMsg(strMsg);
                                        if (delegate != null) {
                                            delegate.launchDataError(error,
                                                    USER_STORE_EDIT_ACTION.LOADDATA);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call call, Exception e) {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(-2);
                                if (delegate != null) {
                                    delegate.launchDataError(error, USER_STORE_EDIT_ACTION.LOADDATA);
                                }
                            }
                        });
    }

    /*************************
     * 【用户中心 我的信息 => 我的动态】
     *************************/
    public void getMemberNews(Map<String, String> params) {
        // Loads the member's own posts from the member controller's get_member_news action. It
        // parses them into NewsEntity items through the same StoreNewsDto that getStoreNews uses.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=member&a=get_member_news", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responeString);
                            String strCode = jsonObject.optString("code");
                            String strMsg = jsonObject.optString("msg");
                            if ("0".equals(strCode)) {
                                if (delegate != null) {
                                    Gson gson = new Gson();
                                    StoreNewsDto dto = gson.fromJson(responeString
                                            .toString(), StoreNewsDto.class);
                                    List<NewsEntity> list = dto.getResult();
                                    delegate.launchData(list, USER_MEMBER_NEWS_ACTION.LOADDATA, "");
                                }

                            } else {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(ErrorInfo.parseCode(strCode));
                                error.setErrorMsg(strMsg);
                                if (delegate != null) {
                                    delegate.launchDataError(error, USER_MEMBER_NEWS_ACTION.LOADDATA);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error,
                                    USER_MEMBER_NEWS_ACTION.LOADDATA);
                        }
                    }
                });
    }

    //用户判断手机号是否已经被注册
    public void doPhoneNumberCheck(Map<String, String> params) {
        // Asks the member controller's phone_number_check action whether a number is already
        // registered. The success payload is the reply's flag string, which is "" when the key is
        // missing, so the delegate must treat an empty flag differently from a real answer.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=member&a=phone_number_check", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responeString);
                            String strCode = jsonObject.optString("code");
                            String strMsg = jsonObject.optString("msg");
                            String flag = jsonObject.optString("flag");
                            if ("0".equals(strCode)) {
                                if (delegate != null) {
                                    delegate.launchData(flag,
                                            USER_PHONE_NUMBER_CHECK_ACTION.LOADDATA, "");
                                }
                            } else {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(ErrorInfo.parseCode(strCode));
                                error.setErrorMsg(strMsg);
                                if (delegate != null) {
                                    delegate.launchDataError(error,
                                            USER_PHONE_NUMBER_CHECK_ACTION.LOADDATA);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error, USER_PHONE_NUMBER_CHECK_ACTION.LOADDATA);
                        }
                    }
                });
    }

    //用户判断手机号是否可以分享券
    public void doCouponSendCheck(Map<String, String> params) {
        // Asks the member controller's couponSend action whether a coupon can be shared. Success
        // carries an empty string, so the answer lies in which callback fires: launchData means
        // allowed, and launchDataError carries the server's refusal or a transport failure.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=member&a=couponSend", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responeString);
                            String strCode = jsonObject.optString("code");
                            String strMsg = jsonObject.optString("msg");
                            if ("0".equals(strCode)) {
                                if (delegate != null) {
                                    delegate.launchData("",
                                            USER_COUPON_SEND_CHECK_ACTION.LOADDATA, "");
                                }
                            } else {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(ErrorInfo.parseCode(strCode));
                                error.setErrorMsg(strMsg);
                                if (delegate != null) {
                                    delegate.launchDataError(error,
                                            USER_COUPON_SEND_CHECK_ACTION.LOADDATA);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error, USER_COUPON_SEND_CHECK_ACTION.LOADDATA);
                        }
                    }
                });
    }
    /**
     * Deletes one message through the msg controller's delete_msg action. Unlike most handlers
     * here, its failure path fills the error message with the exception's text and the throwable
     * slot with the exception's cause.
     */
    public void deleteMsg(Map<String, String> p){
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=msg&a=delete_msg", p == null?new HashMap<String, String>():p, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ErrorInfo error = new ErrorInfo();
                error.setErrorCode(-2);
                error.setErrorMsg(e.toString());
                // getCause can return null, for example when the exception wraps nothing, and then
                // the throwable slot is null as well.
                error.setThrowable(e.getCause());

                if (delegate!=null){
                    delegate.launchDataError(error, DELETE_MSG.DELETE_MSG);
                }
            }

            @Override
            public void onResponse(String response) {
                Gson gson=new Gson();
                // Gson maps the reply to BaseEntity without a try block.
                BaseEntity baseEntity=gson.fromJson(response,BaseEntity.class);
                // BaseEntity's code is a string: "0" is success, and any other value goes through
                // ErrorInfo.parseCode. The whole entity is the success payload.
                if ("0".equals(baseEntity.getCode())) {
                    if (delegate != null) {
                        delegate.launchData(baseEntity, DELETE_MSG.DELETE_MSG, "");
                    }
                } else {
                    ErrorInfo error = new ErrorInfo();
                    error.setErrorCode(ErrorInfo.parseCode(baseEntity.getCode()));
                    error.setErrorMsg(baseEntity.getMsg());
                    if (delegate != null) {
                        delegate.launchDataError(error, DELETE_MSG.DELETE_MSG);
                    }
                }
            }
        });
    }
    /**
     * Deletes all messages through the msg controller's delete_all_msg action, with the same
     * failure detail and BaseEntity handling as deleteMsg, under its own tag.
     */
    public void deleteAllMsg(Map<String, String> p){
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=msg&a=delete_all_msg", p == null?new HashMap<String, String>():p, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ErrorInfo error = new ErrorInfo();
                error.setErrorCode(-2);
                error.setErrorMsg(e.toString());
                error.setThrowable(e.getCause());

                if (delegate!=null){
                    delegate.launchDataError(error, DELETE_ALL_MSG.DELETE_ALL_MSG);
                }
            }

            @Override
            public void onResponse(String response) {
                Gson gson=new Gson();
                BaseEntity baseEntity=gson.fromJson(response,BaseEntity.class);
                if ("0".equals(baseEntity.getCode())) {
                    if (delegate != null) {
                        delegate.launchData(baseEntity, DELETE_ALL_MSG.DELETE_ALL_MSG, "");
                    }
                } else {
                    ErrorInfo error = new ErrorInfo();
                    error.setErrorCode(ErrorInfo.parseCode(baseEntity.getCode()));
                    error.setErrorMsg(baseEntity.getMsg());
                    if (delegate != null) {
                        delegate.launchDataError(error, DELETE_ALL_MSG.DELETE_ALL_MSG);
                    }
                }
            }
        });
    }
    /**
     * Tag for deleteAllMsg results. Each enum in this class is a one-off tag passed as the second
     * argument of launchData or launchDataError, so the delegate can tell which request a callback
     * belongs to.
     */
    public enum DELETE_ALL_MSG{
        DELETE_ALL_MSG
    }
    /**
     * Tag for deleteMsg results.
     */
    public enum DELETE_MSG{
        DELETE_MSG
    }
    /**
     * Tag for doCouponSendCheck, whose success payload is the empty string.
     */
    public enum USER_COUPON_SEND_CHECK_ACTION {
        LOADDATA
    }

    /**
     * Tag for doPhoneNumberCheck, whose payload is the flag string.
     */
    public enum USER_PHONE_NUMBER_CHECK_ACTION {
        LOADDATA
    }

    /*************************
     * 【用户中心 我的信息 => 我的动态】
     *************************/
    public enum USER_MEMBER_NEWS_ACTION {
        LOADDATA
    }

    /**
     * Shared by changeStoreInfo, changeStoreAvatarInfo and changeStoreAvatarMiltiInfo, so the
     * delegate cannot tell from the tag which of the three finished.
     */
    public enum USER_STORE_EDIT_ACTION {
        LOADDATA
    }

    /**
     * Tag for doReviewNews.
     */
    public enum USER_STORE_REVIEW_NEWS_ACTION {
        LOADDATA
    }

    /**
     * Tag for doStoreDeleteNews.
     */
    public enum USER_STORE_DELETE_NEWS_ACTION {
        LOADDATA
    }

    /**
     * Tag for getStoreFollowList.
     */
    public enum USER_STORE_FOLLOW_LIST_ACTION {
        LOADDATA
    }

    /**
     * Tag for getMemberPermission. doGetStorePermissionFromNet uses
     * USER_STORE_ACTION.STORE_MEMBERPERMISSION for the same server action.
     */
    public enum USER_STORE_PERMISSION_ACTION {
        LOADDATA
    }

    /**
     * Tag for doStoreFollow, which storeFollow does not use even though both call the same action.
     */
    public enum USER_STORE_FOLLOW_ACTION {
        LOADDATA
    }

    /**
     * Tag for getStoreNews.
     */
    public enum USER_STORE_NEWS_ACTION {
        LOADDATA
    }

    /**
     * Tag for getStoreDetail.
     */
    public enum USER_STORE_DETAIL_ACTION {
        LOADDATA
    }

    /**
     * Tag for getCouponQrcode.
     */
    public enum USER_COUPON_QRCODE_ACTION {
        LOADDATA
    }

    /**
     * Tag for getCouponMineDetail.
     */
    public enum USER_COUPON_MINE_DETAIL_ACTION {
        LOADDATA
    }

    /**
     * Tag for getCouponMine.
     */
    public enum USER_COUPON_MINE_ACTION {
        LOADDATA
    }

    /**
     * COUPON_VERIFY tags doGetCouponVerifyFromNet.
     */
    public enum USER_COUPON {
        COUPON_VERIFY, COUPON_ANTIVERIFY,
    }

    /**
     * Shared by several store and message methods. storeFollow, getStoreList, getStoreColumnList,
     * getStyleList, doGetStorePermissionFromNet, doGetUserMessageFromNet and
     * doGetMessagePassUrlFromNet each report with one of these constants.
     */
    public enum USER_STORE_ACTION {
        STORE_FOLLOW,
        LOAD_STORE_LIST,
        LOAD_STORE_COLUMN_LIST,
        LOAD_STYLE_LIST,
        STORE_MEMBERPERMISSION,
        STORE_MESSAGELIST,
        STORE_ADDMEMBER,
        STORE_VERIFYNEWS,
        STORE_VERIFYCOMMENT,
        STORE_VERIFYANSWER,
        STORE_MESSAGEURL
    }

    /**
     * LOADDATA tags getUserLikeList and CANCEL_STORE tags cancelUserStore.
     */
    public enum USER_LIKE_ACTION {
        LOADDATA, CANCEL_STORE
    }

    public enum USER_COMMENT_ACTION {
        LOADDATA
    }

    /**
     * CHANGE_ICON tags both changeUserInfo and changeUserAvatarInfo.
     */
    public enum USER_EDIT_ACTION {
        CHANGE_ICON,
    }

    /**
     * GET_USER_IDENTIFY tags both doFindPassword and doFindPasswordNew.
     */
    public enum USER_PASSWORD_ACTION {
        GET_USER_IDENTIFY,
    }

    /**
     * REGISTER, GET_USER_IDENTIFY and GET_IMAGE_CODE tag doRegister, getIdentifyCode and
     * getImageCheckCode in that order. This GET_USER_IDENTIFY is a different constant from the one
     * in USER_PASSWORD_ACTION.
     */
    public enum USER_REGISTER_ACTION {
        REGISTER, GET_USER_INFO, GET_USER_IDENTIFY, GET_IMAGE_CODE
    }

    /**
     * LOGIN is shared by doLogin and doPhoneBind. GET_USER_INFO, LOGOUT, GET_USER_MINEINFO and
     * GET_USER_CREDIT tag doGetUserInfoFromNet, logOut, doGetUserInfoMineFromNet and
     * doGetUserInfoForCredit.
     */
    public enum USER_LOGIC_ACTION {
        LOGIN, GET_USER_INFO, LOGOUT, GET_USER_MINEINFO, GET_USER_CREDIT
    }

    /*************************
     * 【审核敏感词】
     *************************/
    public void checkSensitiveWords(Map<String, String> params) {
        // Sends text to the content controller's check_sensitive_words action. Gson maps the reply
        // to CheckSensitiveWordsDto, whose code is a string, so it is compared with "0" and "1" as
        // text.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php/?m=app&c=content&a=check_sensitive_words", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        Gson gson = new Gson();
                        CheckSensitiveWordsDto response = gson.fromJson(responeString, CheckSensitiveWordsDto.class);
                        // "0" and "1" both reach launchData with the whole DTO, so the delegate
                        // reads the code from it to learn which result came back. Any other code
                        // goes through parseCode into an error.
                        if ("0".equals(response.getCode()) || "1".equals(response.getCode())) {
                            if (delegate != null) {
                                delegate.launchData(response, USER_SENSITIVEWORD_CHECK_ACTION.LOADDATA, "");
                            }
                        } else {
                            ErrorInfo error = new ErrorInfo();
                            error.setErrorCode(ErrorInfo.parseCode(response.getCode()));
                            error.setErrorMsg(response.getMsg());
                            if (delegate != null) {
                                delegate.launchDataError(error,
                                        USER_SENSITIVEWORD_CHECK_ACTION.LOADDATA);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        // The only failure path here that prints the exception before reporting
                        // -2. The exception itself still does not reach the delegate.
                        e.printStackTrace();
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error, USER_SENSITIVEWORD_CHECK_ACTION.LOADDATA);
                        }
                    }
                });
    }

    public enum USER_SENSITIVEWORD_CHECK_ACTION {
        LOADDATA
    }

    /*************************
     * 【推荐门店】
     *************************/
    public void getRecommendStoreList(Map<String, String> params) {
        // Loads recommended stores from the store controller's recommend action. Gson maps the
        // whole reply to StoreFollowDto, and its int code decides the branch.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php/?m=app&c=store&a=recommend", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            Gson gson = new Gson();
                            StoreFollowDto dto = gson.fromJson(responeString
                                    .toString(), StoreFollowDto.class);
                            if (dto.getCode() == 0) {
                                if (delegate != null) {
                                    // The result list goes through unchanged, tagged
                                    // USER_RECOMMEND_STORE_ACTION.LOADDATA, and may be null when
                                    // the reply has no result.
                                    delegate.launchData(dto.getResult(),
                                            USER_RECOMMEND_STORE_ACTION.LOADDATA, "");
                                }
                            } else {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(dto.getCode());
                                error.setErrorMsg(dto.getMsg());
                                if (delegate != null) {
                                    delegate.launchDataError(error, USER_RECOMMEND_STORE_ACTION.LOADDATA);
                                }
                            }
                        } catch (Exception e) {
                            // The broad catch also covers Gson's parse exceptions. After printing,
                            // no callback is made.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error, USER_RECOMMEND_STORE_ACTION.LOADDATA);
                        }
                    }
                });
    }

    public enum USER_RECOMMEND_STORE_ACTION {
        LOADDATA
    }

    /*************************
     * 【获取门店storeID】
     *************************/
    public void getStoreId(Map<String, String> params) {
        // Looks up a store through the store controller's store_id action. The result field is
        // taken out as text and then parsed on its own into a StoreFollowEntity.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php/?m=app&c=store&a=store_id", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responeString);
                            String strCode = jsonObject.optString("code");
                            String msg = jsonObject.optString("msg");
                            // optString returns a nested object's JSON text, which is why Gson can
                            // parse result separately. A missing result gives "".
                            String result = jsonObject.optString("result");
                            if ("0".equals(strCode)) {
                                Gson gson = new Gson();
                                StoreFollowEntity dto = gson.fromJson(result, StoreFollowEntity.class);
                                if (delegate != null) {
                                    delegate.launchData(dto, STORE_ID.STORE_ID, "");
                                }
                            } else {
                                ErrorInfo error = new ErrorInfo();
                                // Integer.valueOf is used instead of parseCode. A non-numeric code
                                // such as "E1" throws NumberFormatException, which the broad catch
                                // below takes, and then no error callback is made.
                                error.setErrorCode(Integer.valueOf(strCode));
                                error.setErrorMsg(msg);
                                if (delegate != null) {
                                    delegate.launchDataError(error, STORE_ID.STORE_ID);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error, STORE_ID.STORE_ID);
                        }
                    }
                });
    }

    public enum STORE_ID {
        STORE_ID
    }

    /*************************
     * 【用户删除自己领取的优惠券】
     *************************/
    public void deleteMyCoupon(Map<String, String> params) {
        // Deletes a coupon the user has claimed, through the member controller's
        // coupon_mine_delete action. Success returns the code/msg map tagged
        // USER_DELETE_MYCOUPON_ACTION.LOADDATA.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=member&a=coupon_mine_delete", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responeString);
                            String strCode = jsonObject.optString("code");
                            String strMsg = jsonObject.optString("msg");
                            if ("0".equals(strCode)) {
                                if (delegate != null) {
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put(Constant.KEY_CODE, "" + strCode);
                                    map.put(Constant.KEY_MSG, strMsg);
                                    delegate.launchData(map, USER_DELETE_MYCOUPON_ACTION.LOADDATA, "");
                                }
                            } else {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(ErrorInfo.parseCode(strCode));
                                error.setErrorMsg(strMsg);
                                if (delegate != null) {
                                    delegate.launchDataError(error, USER_DELETE_MYCOUPON_ACTION.LOADDATA);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error, USER_DELETE_MYCOUPON_ACTION.LOADDATA);
                        }
                    }
                });
    }

    public enum USER_DELETE_MYCOUPON_ACTION {
        LOADDATA
    }

    /*************************
     * 【用户签到】
     *************************/
    public void doSignIn(Map<String, String> params) {
        // Posts a sign-in to the member controller's sign_in action. The success payload is the
        // reply's creditsValueSum string, which is "" when the key is missing.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=member&a=sign_in", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responeString);
                            String strCode = jsonObject.optString("code");
                            String strMsg = jsonObject.optString("msg");
                            if ("0".equals(strCode)) {
                                if (delegate != null) {
                                    String creditsValueSum = jsonObject.optString("creditsValueSum");
                                    delegate.launchData(creditsValueSum, USER_SIGN_IN_ACTION.LOADDATA, "");
                                }

                            } else {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(ErrorInfo.parseCode(strCode));
                                error.setErrorMsg(strMsg);
                                if (delegate != null) {
                                    delegate.launchDataError(error, USER_SIGN_IN_ACTION.LOADDATA);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error, USER_SIGN_IN_ACTION.LOADDATA);
                        }
                    }
                });
    }

    public enum USER_SIGN_IN_ACTION {
        LOADDATA
    }

    /*************************
     * 【用户积分明细】
     *************************/
    public void getCreditsDetail(Map<String, String> params) {
        // Loads the credit history from the member controller's credits_details action. Whatever
        // CreditDetailDto.getResult returns is passed on unchanged under
        // USER_CREDIT_DETIAL_ACTION.LOADDATA.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=member&a=credits_details", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responeString);
                            String strCode = jsonObject.optString("code");
                            String strMsg = jsonObject.optString("msg");
                            if ("0".equals(strCode)) {
                                if (delegate != null) {
                                    Gson gson = new Gson();
                                    CreditDetailDto dto = gson.fromJson(responeString
                                            .toString(), CreditDetailDto.class);
                                    delegate.launchData(dto.getResult(), USER_CREDIT_DETIAL_ACTION.LOADDATA, "");
                                }

                            } else {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(ErrorInfo.parseCode(strCode));
                                error.setErrorMsg(strMsg);
                                if (delegate != null) {
                                    delegate.launchDataError(error, USER_CREDIT_DETIAL_ACTION.LOADDATA);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error, USER_CREDIT_DETIAL_ACTION.LOADDATA);
                        }
                    }
                });
    }

    public enum USER_CREDIT_DETIAL_ACTION {
        LOADDATA
    }

    /*************************
     * 【获取积分所需的用户数据】
     *************************/
    public void doGetUserInfoForCredit(Map<String, String> params) {
        // Calls the same member get action as doGetUserInfoFromNet, but keeps only the
        // credit-related fields, in a CreditInfoEntity tagged GET_USER_CREDIT. Neither this method
        // nor the other stores anything locally.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=member&a=get", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responeString);
                            String strCode = jsonObject.optString("code");
                            String strMsg = jsonObject.optString("msg");
                            if ("0".equals(strCode)) {
                                if (delegate != null) {
                                    String strUserId = jsonObject.optString("userId");
                                    String strUserName = jsonObject.optString("username");
                                    String strAvatar = jsonObject.optString("avatar");
                                    String strSource = jsonObject.optString("source");
                                    String checkinFlag = jsonObject.optString("checkinFlag");
                                    // continueSignDays, creditsPosition and creditsColor stay
                                    // strings, as every field read here does, and each is "" when
                                    // absent.
                                    String strContinueSignDays = jsonObject.optString("continueSignDays");
                                    String strCreditsPosition = jsonObject.optString("creditsPosition");
                                    String strCreditsColor = jsonObject.optString("creditsColor");

                                    // The seven per-day values, creditsValueDays1 to
                                    // creditsValueDays7, are copied one to one into matching
                                    // setters. Each is "" when missing, and no count or order is
                                    // checked.
                                    String strCreditsValueDays1 = jsonObject.optString("creditsValueDays1");
                                    String strCreditsValueDays2 = jsonObject.optString("creditsValueDays2");
                                    String strCreditsValueDays3 = jsonObject.optString("creditsValueDays3");
                                    String strCreditsValueDays4 = jsonObject.optString("creditsValueDays4");
                                    String strCreditsValueDays5 = jsonObject.optString("creditsValueDays5");
                                    String strCreditsValueDays6 = jsonObject.optString("creditsValueDays6");
                                    String strCreditsValueDays7 = jsonObject.optString("creditsValueDays7");

                                    CreditInfoEntity creditInfoEntity = new CreditInfoEntity();
                                    creditInfoEntity.setUserId(strUserId);
                                    creditInfoEntity.setUserName(strUserName);
                                    creditInfoEntity.setAvatar(strAvatar);
                                    creditInfoEntity.setSource(strSource);
                                    // The same checkinFlag that doGetUserInfoFromNet puts into
                                    // UserEntity's bz2 gets a named field here.
                                    creditInfoEntity.setCheckinFlag(checkinFlag);
                                    creditInfoEntity.setContinueSignDays(strContinueSignDays);
                                    creditInfoEntity.setCreditsPosition(strCreditsPosition);
                                    creditInfoEntity.setCreditsColor(strCreditsColor);

                                    creditInfoEntity.setCreditsValueDays1(strCreditsValueDays1);
                                    creditInfoEntity.setCreditsValueDays2(strCreditsValueDays2);
                                    creditInfoEntity.setCreditsValueDays3(strCreditsValueDays3);
                                    creditInfoEntity.setCreditsValueDays4(strCreditsValueDays4);
                                    creditInfoEntity.setCreditsValueDays5(strCreditsValueDays5);
                                    creditInfoEntity.setCreditsValueDays6(strCreditsValueDays6);
                                    creditInfoEntity.setCreditsValueDays7(strCreditsValueDays7);

                                    delegate
                                            .launchData(creditInfoEntity, USER_LOGIC_ACTION.GET_USER_CREDIT,
                                                    "");
                                }
                            } else {
                                ErrorInfo error = new ErrorInfo();
                                error.setErrorCode(ErrorInfo.parseCode(strCode));
                                error.setErrorMsg(strMsg);
                                if (delegate != null) {
                                    delegate.launchDataError(error,
                                            USER_LOGIC_ACTION.GET_USER_CREDIT);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error, USER_LOGIC_ACTION.GET_USER_CREDIT);
                        }
                    }
                });
    }

    /*************************
     * 【取消消息的小红点】
     *************************/
    public void clearNoticNum(Map<String, String> params) {
        // Clears the new-message count through the msg controller's clean_new_msg_count action.
        // Its tag is the plain string "clearNot" rather than an enum, so the delegate must compare
        // against that exact text.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=msg&a=clean_new_msg_count", params == null ? new HashMap<String, String>() : params,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onResponse(String responeString) {
                        try {
                            Gson gson = new Gson();
                            BaseEntity dto = gson.fromJson(responeString,
                                    BaseEntity.class);
                            // BaseEntity's code is a string. "0" is success, and the whole entity
                            // is passed on.
                            if ("0".equals(dto.getCode())) {
                                if (delegate != null) {
                                    delegate.launchData(dto, "clearNot", "");
                                }
                            } else {
                                ErrorInfo error = new ErrorInfo();
                                // Integer.valueOf is used rather than parseCode. A non-numeric
                                // code throws NumberFormatException, which the broad catch takes,
                                // and then no error callback is made.
                                error.setErrorCode(Integer.valueOf(dto.getCode()));
                                error.setErrorMsg(dto.getMsg());
                                if (delegate != null) {
                                    delegate.launchDataError(error, "clearNot");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        // Like the other handlers, a transport failure yields code -2 with no
                        // message, but it is tagged with the "clearNot" string.
                        ErrorInfo error = new ErrorInfo();
                        error.setErrorCode(-2);
                        if (delegate != null) {
                            delegate.launchDataError(error, "clearNot");
                        }
                    }
                });
    }

}

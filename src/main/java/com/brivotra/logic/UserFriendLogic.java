/*
 * Sends user-friend requests (followed-friends list, user search, follow a user, follow through a
 * QR code) as POST calls and reports each outcome to one shared listener. Each method posts its
 * parameters and parses the reply with Gson. It calls launchData when the code is "0" and
 * launchDataError with an ErrorInfo otherwise, using code -2 for transport failures. The first
 * three methods use fixed endpoints, while the QR method posts to whatever address the caller
 * passes. The delegate is read only when a reply arrives, so it should be set before any request
 * is made.
 */
package com.brivotra.logic;

import android.util.Log;

import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.entity.BaseEntity;
import com.common.net.CallBackUtil;
import com.common.net.OkhttpUtil;
import com.google.gson.Gson;
import com.brivotra.entity.FollowFriendListMineEntity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 用户好友相关
 */




public class UserFriendLogic {

    /**
     * Single-constant enums used as request tags: each constant travels with the result or error
     * so a single listener can tell the four requests apart.
     */
    public enum FOLLOW_FRIEND_LIST_MINE {
        FOLLOW_FRIEND_LIST_MINE
    }
    public enum USER_SEARCH {
        USER_SEARCH
    }

    public enum FOLLOW_USER {
        FOLLOW_USER
    }
    public enum ADD_USER_BYQRCODE {
        ADD_USER_BYQRCODE
    }


    /**
     * This listener is shared by every request and looked up at callback time. Swapping it during
     * a call reroutes that reply, and leaving it null drops both results and errors without
     * notice.
     */
    private IListLaunchNew delegate;

    public IListLaunchNew getDelegate() {
        return delegate;
    }

    public void setDelegate(IListLaunchNew delegate) {
        this.delegate = delegate;
    }



    /**
     * 关注好友列表
     */
    public void doFollowFriendListMine(Map<String, String> params) {
        // The request is asynchronous and its outcome comes back through the callback. A null
        // params map becomes an empty HashMap so the post still goes out.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=member&a=follow_friend_list_mine", null == params ? new HashMap<>() : params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Transport failure is reported as code -2, with the exception's toString as the
                // message and its cause, possibly null, as the throwable.
                ErrorInfo error = new ErrorInfo();
                error.setErrorCode(-2);
                error.setErrorMsg(e.toString());
                error.setThrowable(e.getCause());
                if (null != delegate) {
                    delegate.launchDataError(error, FOLLOW_FRIEND_LIST_MINE.FOLLOW_FRIEND_LIST_MINE);
                }
            }

            @Override
            public void onResponse(String response) {
                Log.e("", response);
                Gson gson = new Gson();
                FollowFriendListMineEntity resultBean = gson.fromJson(response, FollowFriendListMineEntity.class);
                // Only a code string equal to "0" is success; a null or any other code goes to the
                // error branch.
                if (("0").equals(resultBean.getCode())) {
                    if (null != delegate) {
                        // The list request delivers just the result payload, and the third
                        // argument is always an empty string here.
                        delegate.launchData(resultBean.getResult(), FOLLOW_FRIEND_LIST_MINE.FOLLOW_FRIEND_LIST_MINE, "");
                    }
                } else {
                    ErrorInfo error = new ErrorInfo();
                    error.setErrorCode(ErrorInfo.parseCode(resultBean.getCode()));
                    error.setErrorMsg(resultBean.getMsg());
                    if (null != delegate) {
                        delegate.launchDataError(error, FOLLOW_FRIEND_LIST_MINE.FOLLOW_FRIEND_LIST_MINE);
                    }
                }
            }
        });
    }


    /**
     * 好友查询
     */
    public void getUserSearch(Map<String, String> params) {
        // The search reply is parsed with the same entity type as the followed-friends list, so
        // both deliver the same result type, distinguished only by their tags.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=member&a=user_search", null == params ? new HashMap<>() : params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ErrorInfo error = new ErrorInfo();
                error.setErrorCode(-2);
                error.setErrorMsg(e.toString());
                error.setThrowable(e.getCause());
                if (null != delegate) {
                    delegate.launchDataError(error, USER_SEARCH.USER_SEARCH);
                }
            }

            @Override
            public void onResponse(String response) {
                Log.e("", response);
                Gson gson = new Gson();
                FollowFriendListMineEntity resultBean = gson.fromJson(response, FollowFriendListMineEntity.class);
                if (("0").equals(resultBean.getCode())) {
                    if (null != delegate) {
                        delegate.launchData(resultBean.getResult(), USER_SEARCH.USER_SEARCH, "");
                    }
                } else {
                    ErrorInfo error = new ErrorInfo();
                    error.setErrorCode(ErrorInfo.parseCode(resultBean.getCode()));
                    error.setErrorMsg(resultBean.getMsg());
                    if (null != delegate) {
                        delegate.launchDataError(error, USER_SEARCH.USER_SEARCH);
                    }
                }
            }
        });
    }

    /**
     * 加关注用户
     */
    public void getFollowUser(Map<String, String> params) {
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=member&a=follow_user", null == params ? new HashMap<>() : params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ErrorInfo error = new ErrorInfo();
                error.setErrorCode(-2);
                error.setErrorMsg(e.toString());
                error.setThrowable(e.getCause());
                if (null != delegate) {
                    delegate.launchDataError(error, FOLLOW_USER.FOLLOW_USER);
                }
            }

            @Override
            public void onResponse(String response) {
                Log.e("", response);
                Gson gson = new Gson();
                // The follow and QR requests parse into the generic BaseEntity and pass the whole
                // entity, not a result field, to the delegate.
                BaseEntity resultBean = gson.fromJson(response, BaseEntity.class);
                if (("0").equals(resultBean.getCode())) {
                    if (null != delegate) {
                        delegate.launchData(resultBean, FOLLOW_USER.FOLLOW_USER, "");
                    }
                } else {
                    ErrorInfo error = new ErrorInfo();
                    error.setErrorCode(ErrorInfo.parseCode(resultBean.getCode()));
                    error.setErrorMsg(resultBean.getMsg());
                    if (null != delegate) {
                        delegate.launchDataError(error, FOLLOW_USER.FOLLOW_USER);
                    }
                }
            }
        });
    }

    /**
     * 二维码加关注好友
     */
    public void addUserByQRcode(String  uri,Map<String, String> params) {
        // The endpoint is the caller-supplied uri rather than a fixed address. A null params map
        // still becomes an empty map, but uri is passed through as given.
        OkhttpUtil.okHttpPost(uri, null == params ? new HashMap<>() : params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                // On transport failure only the code -2 is set. Unlike the other requests, the
                // exception's message and cause are not copied into the ErrorInfo.
                ErrorInfo error = new ErrorInfo();
                error.setErrorCode(-2);
                if (null != delegate) {
                    delegate.launchDataError(error, ADD_USER_BYQRCODE.ADD_USER_BYQRCODE);
                }
            }

            @Override
            public void onResponse(String response) {
                Log.e("", response);
                Gson gson = new Gson();
                BaseEntity resultBean = gson.fromJson(response, BaseEntity.class);
                if (("0").equals(resultBean.getCode())) {
                    if (null != delegate) {
                        delegate.launchData(resultBean, ADD_USER_BYQRCODE.ADD_USER_BYQRCODE, "");
                    }
                } else {
                    ErrorInfo error = new ErrorInfo();
                    // A non-success code that is not decimal text in int range is reported as -2.
                    error.setErrorCode(ErrorInfo.parseCode(resultBean.getCode()));
                    // The server's message is forwarded unchanged and no throwable is attached on
                    // this path.
                    error.setErrorMsg(resultBean.getMsg());
                    if (null != delegate) {
                        delegate.launchDataError(error, ADD_USER_BYQRCODE.ADD_USER_BYQRCODE);
                    }
                }
            }
        });
    }


}

/*
 * Sends store-member requests (member list, add member, delete member, change permission) as POST
 * calls and reports each outcome to one shared listener. Each public method posts its parameter
 * map and parses the reply with Gson. A reply code of "0" counts as success; any other code
 * becomes an ErrorInfo built from the reply's code and message, and a transport failure becomes an
 * ErrorInfo with code -2. The delegate field is the only shared state and is read only when a
 * reply arrives, so it must be set before replies come back or they are dropped. Every outcome
 * carries a one-constant enum tag naming the request it belongs to.
 */
package com.brivotra.logic;

import android.util.Log;

import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.entity.BaseEntity;
import com.common.net.CallBackUtil;
import com.common.net.OkhttpUtil;
import com.google.gson.Gson;
import com.brivotra.entity.StoreMemberListEntity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 店铺成员
 */




public class StoreMemberLogic {

    /**
     * Each of these single-constant enums is a request tag: its constant is handed to the delegate
     * with every result or error, so one listener can tell which request answered.
     */
    public enum STORE_MEMBER_LIST {
        STORE_MEMBER_LIST
    }
    public enum STORE_ADD_MEMBER {
        STORE_ADD_MEMBER
    }

    public enum MEMBER_DELETE {
        MEMBER_DELETE
    }
    public enum STORE_MODIFY_PERMISSION {
        STORE_MODIFY_PERMISSION
    }


    /**
     * All four requests share this listener. It is read inside the callbacks, not when a request
     * starts, so replacing or clearing it while a call is in flight changes who receives that
     * reply. While it is null, both results and errors are silently discarded.
     */
    private IListLaunchNew delegate;

    public IListLaunchNew getDelegate() {
        return delegate;
    }

    public void setDelegate(IListLaunchNew delegate) {
        this.delegate = delegate;
    }



    /**
     * 店铺成员列表
     */
    public void doStoreMemberList(Map<String, String> params) {
        // The call returns at once and the outcome arrives later through the callback below. A
        // null map is swapped for an empty HashMap, so the request still goes out, just with no
        // parameters.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=store&a=store_memberlist", null == params ? new HashMap<>() : params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Transport-level failure is marked with code -2. The message is the exception's
                // toString, which by default is the class name plus its message. The cause is
                // copied as is and may be null.
                ErrorInfo error = new ErrorInfo();
                error.setErrorCode(-2);
                error.setErrorMsg(e.toString());
                error.setThrowable(e.getCause());
                if (null != delegate) {
                    delegate.launchDataError(error, STORE_MEMBER_LIST.STORE_MEMBER_LIST);
                }
            }

            @Override
            public void onResponse(String response) {
                Log.e("", response);
                Gson gson = new Gson();
                StoreMemberListEntity resultBean = gson.fromJson(response, StoreMemberListEntity.class);
                // Success is decided only by the reply's code equalling the string "0"; any other
                // value, including a null code, takes the error branch.
                if (("0").equals(resultBean.getCode())) {
                    if (null != delegate) {
                        // For the list request only the result payload is delivered, not the whole
                        // entity. The third argument is an empty string in every call in this
                        // class.
                        delegate.launchData(resultBean.getResult(), STORE_MEMBER_LIST.STORE_MEMBER_LIST, "");
                    }
                } else {
                    ErrorInfo error = new ErrorInfo();
                    // A non-success code that is not decimal text within int range is reported
                    // as -2.
                    error.setErrorCode(ErrorInfo.parseCode(resultBean.getCode()));
                    // The server's message is passed through unchanged; unlike the failure path,
                    // no throwable is attached here.
                    error.setErrorMsg(resultBean.getMsg());
                    if (null != delegate) {
                        delegate.launchDataError(error, STORE_MEMBER_LIST.STORE_MEMBER_LIST);
                    }
                }
            }
        });
    }

    /**
     * 添加店铺成员
     */
    public void doStoreAddMember(Map<String, String> params) {
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=store&a=store_addmember", null == params ? new HashMap<>() : params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ErrorInfo error = new ErrorInfo();
                error.setErrorCode(-2);
                error.setErrorMsg(e.toString());
                error.setThrowable(e.getCause());
                if (null != delegate) {
                    delegate.launchDataError(error, STORE_ADD_MEMBER.STORE_ADD_MEMBER);
                }
            }

            @Override
            public void onResponse(String response) {
                Log.e("", response);
                Gson gson = new Gson();
                BaseEntity resultBean = gson.fromJson(response, BaseEntity.class);
                if (("0").equals(resultBean.getCode())) {
                    if (null != delegate) {
                        // The add, delete and permission requests parse into the generic
                        // BaseEntity and hand the whole parsed entity to the delegate rather than
                        // a result field.
                        delegate.launchData(resultBean, STORE_ADD_MEMBER.STORE_ADD_MEMBER, "");
                    }
                } else {
                    ErrorInfo error = new ErrorInfo();
                    error.setErrorCode(ErrorInfo.parseCode(resultBean.getCode()));
                    error.setErrorMsg(resultBean.getMsg());
                    if (null != delegate) {
                        delegate.launchDataError(error, STORE_ADD_MEMBER.STORE_ADD_MEMBER);
                    }
                }
            }
        });
    }

    /**
     * 删除店铺员工
     */
    public void doMemberDelete(Map<String, String> params) {
        // Same flow as the other requests; only the endpoint and the MEMBER_DELETE tag differ.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=store&a=member_delete", null == params ? new HashMap<>() : params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ErrorInfo error = new ErrorInfo();
                error.setErrorCode(-2);
                error.setErrorMsg(e.toString());
                error.setThrowable(e.getCause());
                if (null != delegate) {
                    delegate.launchDataError(error, MEMBER_DELETE.MEMBER_DELETE);
                }
            }

            @Override
            public void onResponse(String response) {
                Log.e("", response);
                Gson gson = new Gson();
                BaseEntity resultBean = gson.fromJson(response, BaseEntity.class);
                if (("0").equals(resultBean.getCode())) {
                    if (null != delegate) {
                        delegate.launchData(resultBean, MEMBER_DELETE.MEMBER_DELETE, "");
                    }
                } else {
                    ErrorInfo error = new ErrorInfo();
                    error.setErrorCode(ErrorInfo.parseCode(resultBean.getCode()));
                    error.setErrorMsg(resultBean.getMsg());
                    if (null != delegate) {
                        delegate.launchDataError(error, MEMBER_DELETE.MEMBER_DELETE);
                    }
                }
            }
        });
    }

    /**
     * 修改权限
     */
    public void doStoreModifyPermission(Map<String, String> params) {
        // Same flow as the other requests; only the endpoint and the STORE_MODIFY_PERMISSION tag
        // differ.
        OkhttpUtil.okHttpPost("https://app.shop.example/index.php?m=app&c=store&a=store_modifypermission", null == params ? new HashMap<>() : params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ErrorInfo error = new ErrorInfo();
                error.setErrorCode(-2);
                error.setErrorMsg(e.toString());
                error.setThrowable(e.getCause());
                if (null != delegate) {
                    delegate.launchDataError(error, STORE_MODIFY_PERMISSION.STORE_MODIFY_PERMISSION);
                }
            }

            @Override
            public void onResponse(String response) {
                Log.e("", response);
                Gson gson = new Gson();
                BaseEntity resultBean = gson.fromJson(response, BaseEntity.class);
                if (("0").equals(resultBean.getCode())) {
                    if (null != delegate) {
                        delegate.launchData(resultBean, STORE_MODIFY_PERMISSION.STORE_MODIFY_PERMISSION, "");
                    }
                } else {
                    ErrorInfo error = new ErrorInfo();
                    error.setErrorCode(ErrorInfo.parseCode(resultBean.getCode()));
                    error.setErrorMsg(resultBean.getMsg());
                    if (null != delegate) {
                        delegate.launchDataError(error, STORE_MODIFY_PERMISSION.STORE_MODIFY_PERMISSION);
                    }
                }
            }
        });
    }



}

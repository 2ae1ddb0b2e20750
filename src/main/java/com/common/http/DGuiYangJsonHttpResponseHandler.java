package com.common.http;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.common.Constant;
import com.common.CrashApplication;
import com.common.dto.DGuiYangBaseRes;
import com.common.exception.AuthException;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.ref.WeakReference;

import org.apache.http.Header;

/**
 * 从TextHttpResponseHandler继承实现一个JSON响应处理的功能
 * <p/>
 * Used to intercept and handle the responses from requests, with automatic parsing
 * into a {@link JSON_TYPE}, which extends {@link DGuiYangBaseRes}
 */
public abstract class DGuiYangJsonHttpResponseHandler<JSON_TYPE extends DGuiYangBaseRes>
        extends TextHttpResponseHandler {
    public final static int AUTH_ERROR = -403;
    public final static int LOGIN_ERROR = -401;
    private Context ctx = null;
    private static final String LOG_TAG = "DGuiYangJsonHttpResponseHandler";

    public DGuiYangJsonHttpResponseHandler(String encoding) {
        super(encoding);
        ctx = CrashApplication.getInstance();
    }

    public DGuiYangJsonHttpResponseHandler() {
        this("UTF-8");
    }

    @Override
    public final void onSuccess(final int statusCode, final Header[] headers, final String responseString) {
        // 204 = No Content
        if (statusCode != 204) {
            // Convert responseBody to JSON_TYPE instance
            final DGuiYangJsonHttpResponseHandler<JSON_TYPE> thisHandler = this;

            // Passing in weak reference of current class instance to prevent leaking
            final WeakReference<DGuiYangJsonHttpResponseHandler<JSON_TYPE>> ref
                    = new WeakReference<>(thisHandler);

            Runnable parser = new Runnable() {
                @Override
                public void run() {
                    final DGuiYangJsonHttpResponseHandler<JSON_TYPE> handler = ref.get();
                    if (handler != null) {
                        try {
                            final JSON_TYPE jsonResponse = handler.parseResponse(responseString, false);
                            int code = jsonResponse.getCode();
                            if (code != AUTH_ERROR && code != LOGIN_ERROR) {
                                handler.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        handler.onSuccess(statusCode, headers, responseString, jsonResponse);
                                    }
                                });
                            } else {//跳转登录
                                handler.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        handler.onFailure(statusCode, headers, new AuthException(), responseString);
                                        Intent i = new Intent(Constant.ACTION_LOGIN_OUT);
                                        CrashApplication.getInstance().getApplicationContext().sendBroadcast(i);
                                    }
                                });
                            }
                        } catch (final Throwable throwable) {
                            Log.d(LOG_TAG, "parseResponse thrown an problem", throwable);

                            handler.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    handler.onFailure(statusCode, headers, throwable, responseString);
                                }
                            });
                        }
                    }
                }
            };

            if (!getUseSynchronousMode() && !getUsePoolThread()) {
                new Thread(parser).start();
            } else {
                // In synchronous mode everything should be run on one thread
                parser.run();
            }
        } else {
            onSuccess(statusCode, headers, null, null);
        }
    }

    @Override
    public final void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
        if (responseString != null) {
            // Passing in weak reference of current class instance to prevent leaking
            final DGuiYangJsonHttpResponseHandler<JSON_TYPE> thisHandler = this;
            final WeakReference<DGuiYangJsonHttpResponseHandler<JSON_TYPE>> ref
                    = new WeakReference<>(thisHandler);

            Runnable parser = new Runnable() {
                @Override
                public void run() {
                    final DGuiYangJsonHttpResponseHandler<JSON_TYPE> handler = ref.get();
                    if (handler != null) {
                        handler.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                handler.onFailure(statusCode, headers, throwable, responseString);
                            }
                        });
                    }
                }
            };

            if (!getUseSynchronousMode() && !getUsePoolThread()) {
                new Thread(parser).start();
            } else {
                // In synchronous mode everything should be run on one thread
                parser.run();
            }
        } else {
            this.onFailure(statusCode, headers, throwable, null);
        }
    }

    /**
     * Methods which should be implemented by subclasses
     */

    /**
     * Returns when request succeeds
     *
     * @param statusCode http response status code
     * @param headers    response headers if any
     * @param response   response body if any
     * @param jsonEntity parsed response body if any
     */
    public abstract void onSuccess(int statusCode, Header[] headers, String response, JSON_TYPE jsonEntity);

    /**
     * Returns when request failed
     *
     * @param statusCode    http response status code
     * @param headers       response headers if any
     * @param throwable     throwable describing the way request failed
     * @param errorResponse response body, if any
     */
    public abstract void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse);

    /**
     * Helpers
     */
    protected abstract JSON_TYPE parseResponse(String rawJsonData, boolean isFailure) throws Throwable;
}

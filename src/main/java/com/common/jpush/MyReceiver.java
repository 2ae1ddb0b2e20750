/*
 * Receives push-service broadcasts, logs each one, and on a tapped notification routes the user to
 * a screen. A tap whose extra JSON has pushType "1" opens UserMessageActivity at once; any other
 * tap starts an asynchronous news-detail fetch with this receiver as the delegate, and launchData
 * then picks the detail activity from the entity's contentType. onReceive stores the broadcast
 * context in mContext before the fetch, because launchData gets no context and needs it to start
 * the activity. One outer catch turns any exception in onReceive into a log line.
 */
package com.common.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.ErrorInfo;
import com.common.activity.ImagePagerActivity;
import com.common.activity.LiveActivity;
import com.common.callback.IListLaunchNew;
import com.common.logic.UserLogicNew;
import com.exercise.activity.WebViewDetailActivity;
import com.brivotra.activity.UserMessageActivity;
import com.news.activity.NewsDetailActivity;
import com.news.activity.TopicActivity;
import com.news.activity.WeiboDetailActivity;
import com.news.entity.NewsEntity;
import com.news.logic.NewsLogicNew;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver implements IListLaunchNew {
    private static final String TAG = "JIGUANG-Example";
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // printBundle runs before the action is checked, so every extra of every action is
            // logged.
            Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            // Putting the constant first means a null action compares false and ends in the
            // unhandled branch.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // Bundle.getInt returns 0 when the ID extra is absent.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");
                if (bundle != null) {
                    String extras = bundle.getString("cn.jpush.android.EXTRA");
                    if (!ExampleUtil.isEmpty(extras)) {
                        try {
                            // The extra must hold a nested object under "json"; if that key is
                            // missing, getJSONObject throws and the catch below logs it.
                            JSONObject extrasJson = new JSONObject(extras);
                            JSONObject notification_content = extrasJson.getJSONObject("json");
                            // An empty "json" object skips routing, so nothing opens.
                            if (notification_content.length() > 0) {
                                notification_content.optString("contentType");
                                // optString yields "" for missing keys, so the fetch below can be
                                // given empty column and news IDs.
                                String columnId = notification_content.optString("columnId");
                                String newsId = notification_content.optString("newsId");
                                notification_content.optString("style");
                                String pushType = notification_content.optString("pushType");
                                // For example, {"json":{"pushType":"1"}} opens the message screen;
                                // a missing or different pushType takes the news-detail path.
                                if ("1".equals(pushType)) {
                                    Intent userMessagePushActivity = new Intent(context, UserMessageActivity.class);
                                    // The whole push bundle is forwarded, so the target activity
                                    // sees the same extras.
                                    userMessagePushActivity.putExtras(bundle);
                                    // NEW_TASK is needed because a receiver context is not an
                                    // Activity.
                                    userMessagePushActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(userMessagePushActivity);
                                } else {
                                    // launchData needs this context later, so it must be set
                                    // before the fetch is started.
                                    mContext = context;
                                    NewsLogicNew mNewsLogic = new NewsLogicNew(context);
                                    mNewsLogic.setDelegate(this);
                                    // 结果在 launchData 中处理
                                    mNewsLogic.getNewsDetail(columnId, newsId, UserLogicNew.getLoginUserInfo(context));
                                }
                            }
                        } catch (JSONException e) {
                            Logger.e(TAG, "[MyReceiver] Parse notification extra JSON error: " + e);
                        }
                    }
                }

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // The connection flag defaults to false when the extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            Logger.e(TAG, "[MyReceiver] onReceive error: " + e);
        }
    }

    /**
     * 加载新闻详情页面数据返回成功调用
     */
    @Override
    public void launchData(Object obj, Object loadStatus, Object serverRecord) {
        // Only the news-detail load status is handled; callbacks for any other status are ignored.
        if (loadStatus == NewsLogicNew.NewsLoadStatus.StatusLoadNewsDetail) {
            Intent intent;
            NewsEntity entity = (NewsEntity) obj;
            String contentType = entity.getContentType();

            // "1" to "5" map to topic, pictures, video, weibo and third-party URL; any other
            // value, including null, opens the article screen.
            if ("1".equals(contentType)) {// 话题
                intent = new Intent(mContext, TopicActivity.class);
            } else if ("2".equals(contentType)) {// 图片
                intent = new Intent(mContext, ImagePagerActivity.class);
            } else if ("3".equals(contentType)) {// 视频
                intent = new Intent(mContext, LiveActivity.class);
            } else if ("4".equals(contentType)) {// 微博
                intent = new Intent(mContext, WeiboDetailActivity.class);
            } else if ("5".equals(contentType)) {// 第三方URL
                // The URL case also passes the entity's news URL and an empty title, and the
                // extras added after this branch are merged with these.
                intent = new Intent(mContext, WebViewDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", entity.getNewsUrl());
                bundle.putString("title", "");
                intent.putExtras(bundle);
            } else {// 文章
                intent = new Intent(mContext, NewsDetailActivity.class);
            }
            // Each branch also receives the whole entity under "ServiceEntity".
            Bundle bundle = new Bundle();
            bundle.putSerializable("ServiceEntity", entity);
            intent.putExtras(bundle);

            // NEW_TASK is needed because mContext comes from the receiver, not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void launchDataError(ErrorInfo error, Object loadStatus) {

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one line per extra, using typed getters for the int notification ID and the
        // boolean connection flag.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty push extra is logged and skipped, so it adds no line.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Each top-level key of the extra JSON gets its own line; for {"a":1,"b":"x"}
                    // that gives "[a - 1]" and "[b - x]", each after "key:cn.jpush.android.EXTRA,
                    // value: ".
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // On a parse error nothing is appended for this key, and the loop goes on.
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // All other keys are read as strings.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {
    }
}

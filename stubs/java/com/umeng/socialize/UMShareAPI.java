// Stand-in for the umeng social SDK's UMShareAPI (WeChat / QQ sign-in). No platform app or server
// is reached: authorization and the profile request are answered at once for a stand-in account
// of the platform. Its values are derived from the platform alone ("wx-openid-standin",
// "qq-unionid-standin", ...); the WeChat avatar is a small picture written to the app's cache
// directory and handed over as a file:// URL.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {

    /** Action codes handed to UMAuthListener. */
    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI sInstance;

    private final Context mContext;

    private UMShareAPI(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI(context);
        }
        return sInstance;
    }

    /** Authorizes the app on the platform; the answer carries the account ids. */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        if (platform == null) {
            listener.onError(null, ACTION_AUTHORIZE, new IllegalArgumentException("no platform"));
            return;
        }
        String prefix = prefix(platform);
        Map<String, String> data = new HashMap<String, String>();
        data.put("openid", prefix + "-openid-standin");
        data.put("unionid", prefix + "-unionid-standin");
        listener.onComplete(platform, ACTION_AUTHORIZE, data);
    }

    /**
     * Answers the account profile. Every platform gives openid and unionid; WeChat adds name,
     * iconurl, gender, country, province and city, QQ adds screen_name. The stand-in account has
     * no region set, so country, province and city are empty.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        if (platform == null) {
            listener.onError(null, ACTION_GET_PROFILE, new IllegalArgumentException("no platform"));
            return;
        }
        String prefix = prefix(platform);
        Map<String, String> data = new HashMap<String, String>();
        data.put("openid", prefix + "-openid-standin");
        data.put("unionid", prefix + "-unionid-standin");
        if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            data.put("name", prefix + "-user-standin");
            data.put("iconurl", avatarUrl(activity != null ? activity : mContext, platform));
            data.put("gender", "男");
            data.put("country", "");
            data.put("province", "");
            data.put("city", "");
        } else if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
            data.put("screen_name", prefix + "-user-standin");
        }
        listener.onComplete(platform, ACTION_GET_PROFILE, data);
    }

    /** Authorizations are answered at once, so no platform activity result is pending. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static String prefix(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "wx";
            case QQ:
            case QZONE:
                return "qq";
            default:
                return platform.name().toLowerCase(Locale.US);
        }
    }

    /**
     * Writes the stand-in account's avatar (a plain square in a colour taken from the platform)
     * to the cache directory once and returns its file:// URL, or "" (no avatar) when it cannot
     * be written.
     */
    private static String avatarUrl(Context context, SHARE_MEDIA platform) {
        if (context == null || context.getCacheDir() == null) {
            return "";
        }
        File file = new File(context.getCacheDir(), "standin_avatar_" + prefix(platform) + ".png");
        if (!file.exists() || file.length() == 0) {
            int hash = platform.name().hashCode();
            int color = Color.rgb((hash >> 16) & 0xff, (hash >> 8) & 0xff, hash & 0xff);
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                file.delete();
                return "";
            } finally {
                bitmap.recycle();
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return Uri.fromFile(file).toString();
    }
}

// Stand-in for the umeng share SDK's ShareAction. No platform app is reached: the share is printed
// ("[umeng] share to PLATFORM: content") and reported to the UMShareListener as the service reports
// it after the user has shared (onStart, then onResult, on the main thread). open() shows the
// share board, a list of the display platforms (all of them when none are given), and the user's
// pick goes on.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {

    /** What the last share sent: "PLATFORM: content". */
    public static String lastShared;

    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private SHARE_MEDIA[] mDisplayList;
    private String mText;
    private UMWeb mWeb;
    private UMImage mImage;
    private UMShareListener mListener;
    private ShareBoardlistener mBoardListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mDisplayList = platforms;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mImage = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        mBoardListener = listener;
        return this;
    }

    /** Shares the content to the platform set with setPlatform; the listener hears of it on the main thread. */
    public void share() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    share();
                }
            });
            return;
        }
        SHARE_MEDIA platform = mPlatform;
        if (mListener != null) {
            mListener.onStart(platform);
        }
        Throwable error = null;
        if (platform == null) {
            error = new IllegalStateException("no share platform");
        } else if (mWeb == null && mImage == null && TextUtils.isEmpty(mText)) {
            error = new IllegalStateException("nothing to share");
        } else if (mActivity == null) {
            error = new IllegalStateException("no activity");
        }
        if (error == null) {
            lastShared = platform + ": " + (mText != null ? mText + " " : "") + (mWeb != null ? mWeb + " " : "")
                    + (mImage != null ? mImage : "");
            System.out.println("[umeng] share to " + lastShared);
        }
        if (mListener == null) {
            return;
        }
        if (error != null) {
            mListener.onError(platform, error);
        } else {
            mListener.onResult(platform);
        }
    }

    /**
     * Opens the share board. The platform the user picks goes to the board listener when one is
     * set, otherwise this action's content is shared to it directly.
     */
    public void open() {
        final SHARE_MEDIA[] platforms = mDisplayList != null && mDisplayList.length > 0 ? mDisplayList
                : SHARE_MEDIA.values();
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            names[i] = NAMES[platforms[i].ordinal()];
        }
        new AlertDialog.Builder(mActivity).setTitle("分享到").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SHARE_MEDIA picked = platforms[which];
                if (mBoardListener != null) {
                    mBoardListener.onclick(new SnsPlatform(picked), picked);
                } else {
                    mPlatform = picked;
                    share();
                }
            }
        }).show();
    }

    /** The board's names of the platforms, in SHARE_MEDIA order. */
    private static final String[] NAMES = {"微信", "微信朋友圈", "新浪微博", "QQ", "QQ空间"};
}

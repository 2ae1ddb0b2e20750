// Stand-in for the umeng share SDK's ShareAction. No share board is shown and no platform app is
// reached: the share is reported to the UMShareListener as the service reports it after the user
// has shared (onStart, then onResult). open() stands for the user picking the first platform of
// the display list (WEIXIN when none is given).
package com.umeng.socialize;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {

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

    /** Shares the content to the platform set with setPlatform. */
    public void share() {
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
     * Opens the share board. The user's pick is the first display platform: it goes to the board
     * listener when one is set, otherwise this action's content is shared to it directly.
     */
    public void open() {
        SHARE_MEDIA picked = SHARE_MEDIA.WEIXIN;
        if (mDisplayList != null && mDisplayList.length > 0 && mDisplayList[0] != null) {
            picked = mDisplayList[0];
        }
        if (mBoardListener != null) {
            mBoardListener.onclick(new SnsPlatform(picked), picked);
        } else {
            mPlatform = picked;
            share();
        }
    }
}

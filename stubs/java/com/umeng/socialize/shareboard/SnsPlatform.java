// Stand-in for the umeng share SDK's share board entry: the platform a board item stands for.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Locale;

public class SnsPlatform {

    public SHARE_MEDIA mPlatform;
    public String mKeyword;

    public SnsPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        mKeyword = platform == null ? "" : platform.name().toLowerCase(Locale.US);
    }
}

// Stand-in for the umeng share SDK's image media: an image given by its URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final Context mContext;
    private final String mImageUrl;

    public UMImage(Context context, String imageUrl) {
        mContext = context;
        mImageUrl = imageUrl;
    }

    @Override
    public String toString() {
        return "image " + mImageUrl;
    }
}

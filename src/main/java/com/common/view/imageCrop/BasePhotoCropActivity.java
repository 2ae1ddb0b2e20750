package com.common.view.imageCrop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 拍照/相册裁剪页面基类：子类提供 CropParams，并通过 CropHandler 的回调拿到裁剪结果。
 * 子类以 CropHelper.REQUEST_CAMERA / CropHelper.REQUEST_CROP 启动拍照或相册，
 * 结果在 onActivityResult 中交给 CropHelper 处理。
 */
public abstract class BasePhotoCropActivity extends FragmentActivity implements CropHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CropParams params = getCropParams();
        if (params != null && params.uri == null) {
            params.uri = CropParams.buildCacheUri(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CropHelper.handleResult(this, requestCode, resultCode, data);
    }

    @Override
    public Activity getContext() {
        return this;
    }
}

/*
 * Copies an image that the KJBitmap loader has already cached on disk into a gallery file, then
 * asks the media scanner to index it. The cache entry is looked up by the md5 of the image URL.
 * The one-argument method picks a free DCIM/Camera file name and hands off to the two-argument
 * method. That method returns SUCCESS or one of the negative error codes.
 */
package com.common.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.Date;

import org.kymjs.aframe.bitmap.KJBitmap;
import org.kymjs.aframe.bitmap.KJBitmapConfig;
import org.kymjs.aframe.bitmap.core.DiskCache;
import org.kymjs.aframe.bitmap.utils.EncryptionUtil;
import org.kymjs.aframe.utils.StringUtils;

/**
 * 加密图片文件解密，并另存至指定路径
 */
public class ImageFileDecryptUitl {

    /**
     * Result codes returned by both decryptImageFileAndSave overloads: SUCCESS is positive and
     * every failure is negative.
     */
    public static final int SUCCESS = 1;
    public static final int ERROR_CODE_EMPTY_URL = -1;
    public static final int ERROR_CODE_GET_BYTE_FAIL = -2;
    public static final int ERROR_CODE_NOT_DOWNLOAD = -3;

    private DiskCache diskCache;
    private KJBitmapConfig config;
    private Context context;


    /**
     * Reuses the loader's cachePath and diskCacheSize, so this DiskCache reads the same directory
     * where the loader stored the downloaded images.
     */
    public ImageFileDecryptUitl(Context context, KJBitmap kjb) {
        this.context = context;
        this.config = kjb.config;
        diskCache = new DiskCache(config.cachePath, config.diskCacheSize, true);
    }

    /**
     * 解密并保存
     * @param decryptImageUrl
     * @return
     */
    public int decryptImageFileAndSave(String decryptImageUrl) {
        // The default target is DCIM/Camera/IMG_yyyyMMdd_HHmmss.jpg. If that file already exists,
        // a numeric suffix is appended so an earlier save is kept.
        String basePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .getPath() + "/Camera/IMG_" + DateUtil.getStringFormatDateTime(new Date(), "yyyyMMdd_HHmmss");
        String outputImagePath = basePath + ".jpg";
        for (int i = 1; new File(outputImagePath).exists(); i++) {
            outputImagePath = basePath + "_" + i + ".jpg";
        }
        // The returned code comes unchanged from the two-argument overload.
        return decryptImageFileAndSave(decryptImageUrl, outputImagePath);
    }

    /**
     * 解密并保存
     * @param decryptImageUrl
     * @param outputImagePath
     * @return
     */
    public int decryptImageFileAndSave(String decryptImageUrl, String outputImagePath) {
        // Stays SUCCESS only when the URL is non-empty, the cache holds its md5 key and the bytes
        // can be read.
        int result = SUCCESS;
        if (StringUtils.isEmpty(decryptImageUrl)) {
            result = ERROR_CODE_EMPTY_URL;
        } else if (!diskCache.containsKey(StringUtils.md5(decryptImageUrl))) {
            // 图片文件没有下载
            result = ERROR_CODE_NOT_DOWNLOAD;
        } else {
            // Uses the same md5 key as the containsKey check above, so a key that exists but
            // yields null bytes returns ERROR_CODE_GET_BYTE_FAIL.
            byte[] img = diskCache.getByteArray(StringUtils.md5(decryptImageUrl));
            Log.e("debug.iout", decryptImageUrl);
            Log.e("debug.iout", (img != null ? img.length : 0) + "");
            if (img != null) {
                //存储图片
                EncryptionUtil.getFile(img, outputImagePath);
                // The scan runs after the file is written so the gallery can list the new image.
                scanFile(outputImagePath);
            } else {
                // 获取图片字节码失败
                result = ERROR_CODE_GET_BYTE_FAIL;
            }
        }
        return result;
    }

    /*
     * 通知媒体库扫描该文件，刷新图库的显示
     */
    private void scanFile(String path) {
        // The scan runs asynchronously and its callback only logs, so the caller gets its result
        // code before indexing finishes.
        MediaScannerConnection.scanFile(context, new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("TAG", "Finished scanning " + path);
                    }
                });
    }
}

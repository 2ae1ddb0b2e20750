/*
 * Describes one crop request: the constructor presets a square 1:1 crop with 300 by 300 output,
 * JPEG format, scaling and upscaling on, face detection off, and returnData false, so the cropped
 * image is expected in the file at uri rather than in the result. buildCacheUri gives a default
 * file for uri.
 */
package com.common.view.imageCrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

/**
 * 裁剪参数：裁剪结果写入 uri 指向的缓存文件，其余字段作为裁剪 Intent 的 extras。
 */
public class CropParams {

    /** 默认输出尺寸 */
    public static final int DEFAULT_OUTPUT = 300;

    /** 默认缓存文件名 */
    public static final String CROP_CACHE_FILE_NAME = "crop_cache_file.jpg";

    /** 裁剪结果（也是拍照结果）所在文件，为空时由 BasePhotoCropActivity 指向缓存目录 */
    public Uri uri;

    public String type;
    public String outputFormat;
    public String crop;

    public boolean scale;
    public boolean returnData;
    public boolean noFaceDetection;
    public boolean scaleUpIfNeeded;

    public int aspectX;
    public int aspectY;

    public int outputX;
    public int outputY;

    public CropParams() {
        type = "image/*";
        // toString of the enum constant yields its name, JPEG.
        outputFormat = Bitmap.CompressFormat.JPEG.toString();
        crop = "true";
        scale = true;
        returnData = false;
        noFaceDetection = true;
        scaleUpIfNeeded = true;
        aspectX = 1;
        aspectY = 1;
        outputX = DEFAULT_OUTPUT;
        outputY = DEFAULT_OUTPUT;
    }

    /**
     * 默认缓存文件：外部缓存目录，不可用时用外部文件目录，再不行用内部缓存目录。
     */
    static Uri buildCacheUri(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // Every call returns the same fixed file name in the chosen folder, so successive crops
        // share one cache file.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return Uri.fromFile(new File(dir, CROP_CACHE_FILE_NAME));
    }
}

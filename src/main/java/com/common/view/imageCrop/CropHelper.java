package com.common.view.imageCrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照、相册裁剪的 Intent 构造与结果分发。
 * 拍照：REQUEST_CAMERA 拍到 params.uri，再以 REQUEST_CROP 裁剪该文件（无裁剪程序时直接用原图）；
 * 相册：REQUEST_CROP 选图并裁剪到 params.uri。
 */
public class CropHelper {

    public static final String TAG = "CropHelper";

    /** 相册选图裁剪 / 裁剪拍照结果 */
    public static final int REQUEST_CROP = 127;
    /** 拍照 */
    public static final int REQUEST_CAMERA = 128;

    private static final String CROP_ACTION = "com.android.camera.action.CROP";

    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        if (handler == null) {
            return;
        }
        if (requestCode != REQUEST_CROP && requestCode != REQUEST_CAMERA) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.onCropCancel();
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            handler.onCropFailed("resultCode: " + resultCode);
            return;
        }
        CropParams params = handler.getCropParams();
        if (params == null || params.uri == null) {
            handler.onCropFailed("CropParams uri is null");
            return;
        }
        Activity context = handler.getContext();
        switch (requestCode) {
            case REQUEST_CROP:
                if (hasContent(params.uri)) {
                    handler.onPhotoCropped(params.uri);
                } else if (data != null && data.getData() != null && context != null
                        && copyToUri(context, data.getData(), params.uri)) {
                    // 相册未按 EXTRA_OUTPUT 写出裁剪结果，只返回了所选图片：取原图
                    handler.onPhotoCropped(params.uri);
                } else {
                    handler.onCropFailed("Crop result not found");
                }
                break;
            case REQUEST_CAMERA:
                if (!hasContent(params.uri)) {
                    handler.onCropFailed("Captured photo not found");
                    break;
                }
                if (context == null) {
                    handler.onCropFailed("CropHandler context is null");
                    break;
                }
                Intent intent = buildCropFromUriIntent(params);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivityForResult(intent, REQUEST_CROP);
                } else {
                    // 没有可用的裁剪程序，直接使用拍摄的照片
                    Log.d(TAG, "No crop activity, use captured photo");
                    handler.onPhotoCropped(params.uri);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 拍照，照片写入 uri
     */
    public static Intent buildCaptureIntent(Uri uri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return intent;
    }

    /**
     * 从相册选图并裁剪，结果写入 params.uri
     */
    public static Intent buildCropFromGalleryIntent(CropParams params) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType(params.type);
        return putCropExtras(intent, params);
    }

    /**
     * 裁剪 params.uri 指向的图片，结果写回 params.uri
     */
    private static Intent buildCropFromUriIntent(CropParams params) {
        Intent intent = new Intent(CROP_ACTION);
        intent.setDataAndType(params.uri, params.type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return putCropExtras(intent, params);
    }

    private static Intent putCropExtras(Intent intent, CropParams params) {
        intent.putExtra("crop", params.crop);
        intent.putExtra("scale", params.scale);
        intent.putExtra("aspectX", params.aspectX);
        intent.putExtra("aspectY", params.aspectY);
        intent.putExtra("outputX", params.outputX);
        intent.putExtra("outputY", params.outputY);
        intent.putExtra("return-data", params.returnData);
        intent.putExtra("outputFormat", params.outputFormat);
        intent.putExtra("noFaceDetection", params.noFaceDetection);
        intent.putExtra("scaleUpIfNeeded", params.scaleUpIfNeeded);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
        return intent;
    }

    /**
     * 删除缓存的裁剪文件
     */
    public static boolean clearCachedCropFile(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return false;
        }
        File file = new File(uri.getPath());
        if (file.exists()) {
            boolean result = file.delete();
            Log.d(TAG, "Cached crop file cleared: " + result);
            return result;
        }
        return false;
    }

    /**
     * 从 uri 解码图片，失败返回 null
     */
    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = openInput(context, uri);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e(TAG, "decodeUriAsBitmap: " + e.getMessage());
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private static boolean hasContent(Uri uri) {
        if (!"file".equals(uri.getScheme()) || uri.getPath() == null) {
            return false;
        }
        File file = new File(uri.getPath());
        return file.isFile() && file.length() > 0;
    }

    private static InputStream openInput(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }

    private static boolean copyToUri(Context context, Uri source, Uri target) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = openInput(context, source);
            File file = new File(target.getPath());
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return hasContent(target);
        } catch (IOException e) {
            Log.e(TAG, "copy picked image failed: " + e.getMessage());
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}

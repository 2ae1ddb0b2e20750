/*
 * Lets the user choose an avatar image from the camera or the gallery, checks it, and hands back a
 * 768x768 center-cropped bitmap through the static cropImage field before finishing with
 * RESULT_OK. A button click goes to doCamera with request code 0, which writes the photo to a temp
 * file, or to an ACTION_PICK gallery intent with request code 1. onActivityResult then builds an
 * UploadFileEntity via getFileInfoFromURI, applies the count, size and type checks, and decodes
 * the thumbnail. mCameraFilePath carries the photo path from createOriImageFile to
 * getFileInfoFromURI. The self reference used by getStatusBarHeight and GestureListener is
 * assigned in initWidget, so those need initWidget to have run first.
 */
package com.brivotra.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.common.utils.ComUtil;
import com.common.utils.CommonUtil;
import com.common.utils.LocalCacheUtil;
import com.common.view.sweetalert.SweetAlertDialog;
import com.neusoft.oyahui.R;
import com.news.entity.UploadFileEntity;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.kymjs.aframe.bitmap.utils.BitmapHelper;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * @ClassName : ImageEditActivity
 * @Description ：头像编辑页面
 */

public class ImageEditActivity extends KJFragmentActivity {

    private String   TAG                = ImageEditActivity.class.getName();

    private static String SUCCESS_CODE = "0";

    /**
     * Limit in bytes, 5 * 1024 * 1024 = 5242880; the checks use a strict less-than, so a file of
     * exactly 5242880 bytes is rejected.
     */
    private static int      PIC_MAX_SIZE = 5 * 1024 * 1024;	 //上传文件限制 5M

    /**相机拍摄图片的路径*/
    private String mCameraFilePath = "";
    /**已选图片数量*/
    private int mPicNum;

    private List<UploadFileEntity> mUploadList;

    // 图片裁剪
    private static final int THUMBNAIL_WIDTH = 768;
    private static final int THUMBNAIL_HEIGHT = 768;
    /**
     * Last camera target file; doCamera leaves the earlier value in place when creating a new file
     * throws.
     */
    private File file;
    private Uri imgUriOri;

    @BindView(click = true, id = R.id.bt_capture)
    private Button btCapture;
    @BindView(click = true, id = R.id.bt_gallery)
    private Button btGallery;
    @BindView(id = R.id.paddingView)
    private View paddingView;
    private ImageEditActivity self;

    /**
     * Static hand-off slot for the result bitmap, since the result intent is just getIntent() with
     * no image data attached.
     */
    public static Bitmap cropImage;

    @Override
    protected void setContent() {
        this.setContentView(R.layout.circle_image_crop);
        //这里进行沉浸式状态栏效果处理
        if (Build.VERSION.SDK_INT >= 19) {
            // The status bar becomes translucent here; initStatusBar then sizes paddingView so the
            // layout does not slide under it.
            setTranslucentStatus(true);
        }
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets only the translucent-status bit and AND with its complement clears only that
            // bit, so other window flags keep their values; setAttributes below applies the
            // change.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void changeFragment(BaseFragment targetFragment) {

    }
    @Override
    protected void initWidget() {
        super.initWidget();
        self = this;
    }

    private void initStatusBar(){

        if (Build.VERSION.SDK_INT >= 19) {
            // The view is shown and given the status bar's height only on API 19 and up, matching
            // the condition under which setContent makes the bar translucent.
            paddingView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params =  paddingView.getLayoutParams();
            params.height = getStatusBarHeight();
        }
    }
    /**
     * @logic ：获取当前状态栏高度
     * @return status_bar_height : 状态栏高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension by name; getIdentifier returns 0 when it is not found,
        // and the method then returns 0 so no padding is added.
        int resourceId = self.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    @Override
    protected void initData() {
        super.initData();

        //初始化沉浸是状态栏顶部layout
        initStatusBar();

        //判断相机是否可使用
        boolean canUse = ComUtil.isCameraUseable();
        // When the camera is unavailable, a dialog offers to open the system settings screen; the
        // confirm button launches that screen and cancels the dialog, and a tap outside also
        // dismisses it.
        if(canUse == false){
            SweetAlertDialog sADialog = new SweetAlertDialog(this, SweetAlertDialog.TEXT_TYPE);

            String s_title = getResources().getString(R.string.camera_unuse);
            String ok_text = getResources().getString(R.string.camera_unuse_setting);
            String ok_cancel = getResources().getString(R.string.update_cancel);

            sADialog.setTitleText(s_title)
                    .setContentText("\n")//需要换行才能保证取消按钮的下方效果
                    .setConfirmText(ok_text)
                    .setCancelText(ok_cancel)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sADialog) {
                            Intent intent = new Intent("android.settings.SETTINGS");
                            startActivity(intent);
                            sADialog.cancel();
                        }
                    })
                    .show();
            sADialog.setCanceledOnTouchOutside(true);
        }

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            // The request codes 0 for camera and 1 for gallery are what onActivityResult and
            // getFileInfoFromURI switch on.
            case R.id.bt_capture:
                openCamera(0);
                break;
            case R.id.bt_gallery:
                Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(picture, 1);
                break;
            default:
                break;
        }
    }

    /**
     * 打开相机
     */
    private void openCamera(int requestCode) {

        doCamera(requestCode);

        return;
    }

    private void doCamera(int requestCode){

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            file = createOriImageFile(); // 没有参数
        } catch (IOException e) {
            e.printStackTrace(); // 打印异常信息
        }
        // The camera is launched only when a target file was created, because the photo is written
        // to EXTRA_OUTPUT rather than returned in the result intent.
        if (file != null) {
            if (Build.VERSION.SDK_INT < 24) {
                // 从文件中创建uri
                imgUriOri = Uri.fromFile(file);
            } else{
                //兼容android7.0 使用共享文件的形式
                imgUriOri = FileProvider.getUriForFile(this,getPackageName()+".provider",file);
            }
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUriOri);
            startActivityForResult(cameraIntent, requestCode);
        }
    }

    /**
     * 在sdcard中一个临时文件
     */
    private File createOriImageFile() throws IOException {
        // File.createTempFile adds random characters after this timestamp prefix, so two photos
        // taken in the same second still get different names.
        String imgNameOri = "HomePic_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File pictureDirOri = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/OriPicture");
        if (!pictureDirOri.exists()) {
            pictureDirOri.mkdirs(); // 如果不存在该目录则创建该目录
        }
        File image = File.createTempFile(imgNameOri,".jpg", pictureDirOri); // 创建一个临时文件

        // Records the path that getFileInfoFromURI reads for request code 0.
        mCameraFilePath = image.getPath();
        return image;
    }

    //调用相机拍照
    private Intent createCameraIntent(){

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Names the photo by the current time in milliseconds under the LocalCacheUtil camera
        // directory, stores that path in mCameraFilePath, and passes it as a file URI.
        mCameraFilePath = LocalCacheUtil.getCameraImgDir(this.aty) + File.separator + System.currentTimeMillis() + ".jpg";
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));

        return cameraIntent;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == aty.RESULT_OK) {
            // Runs only on RESULT_OK; a cancelled camera or picker leaves the activity open with
            // nothing changed.
            UploadFileEntity fileEntity = getFileInfoFromURI(data, requestCode);
            Log.i(TAG, "获取文件成功，path=" + fileEntity.getFilePath());
            switch (requestCode) {
                case 0:

                    // The same count and size gate is applied to both sources; a size of 0, for
                    // example when the file info could not be read, is also rejected with the size
                    // message.
                    if(mPicNum < 5) {
                        if(fileEntity.getFileSize() > 0 && fileEntity.getFileSize() < PIC_MAX_SIZE){
                            fileEntity.setFileType(UploadFileEntity.File_Type.File_Type_Image_album);
                        }else{
                            showInfoMsg(getResources().getString(R.string.upload_error_pic_size));
                            return;
                        }
                    }else{
                        showInfoMsg(getResources().getString(R.string.upload_error_pic_num));
                        return;
                    }
                    break;

                case 1:
                    //上传的图片是否可用：

                    //图片格式
                    String picType = StringUtils.lowerCase(fileEntity.getFileName());

                    // The suffix test runs on the lower-cased display name, so "a.JPG" is
                    // accepted.
                    if(StringUtils.isNotEmpty(picType)
                            && (picType.endsWith("jpg") || picType.endsWith("png") || picType.endsWith("jpeg")
                            || picType.endsWith("gif") || picType.endsWith("bmp"))){
                        //文件个数，文件大小
                        if(mPicNum < 5) {
                            if(fileEntity.getFileSize() > 0 && fileEntity.getFileSize() < PIC_MAX_SIZE){
                                fileEntity.setFileType(UploadFileEntity.File_Type.File_Type_Image_album);
                            }else{
                                showInfoMsg(getResources().getString(R.string.upload_error_pic_size));
                                return;
                            }
                        }else{
                            showInfoMsg(getResources().getString(R.string.upload_error_pic_num));
                            return;
                        }
                    }else{
                        showInfoMsg(getResources().getString(R.string.upload_error_pic_type));
                        return;
                    }
                    break;
            }

            // An entity with no path, such as a camera result whose file no longer exists, skips
            // decoding, so the activity neither sets a result nor finishes.
            if (StringUtils.isNotEmpty(fileEntity.getFilePath())) {
                Bitmap bitmap = null;
                switch (fileEntity.getFileType()) {
                    case File_Type_Image_album:
                        // Both accepted branches above mark the entity as an album image, so a
                        // bitmap is decoded here whenever the path is set.
                        bitmap = getImageThumbnail(fileEntity.getFilePath(), 768, 768);
                        fileEntity.setBitmap(bitmap);
                        break;
                    default:
                        break;
                }
                cropImage = fileEntity.getBitmap();
                setResult(RESULT_OK, getIntent());
                finish();
            }
        }
    }


    /**
     * 获取文件的相关信息
     *
     * @param data        返回之后的Intent对象
     * @param requestCode
     * @return
     */
    private UploadFileEntity getFileInfoFromURI(Intent data, int requestCode) {
        UploadFileEntity fileEntity = new UploadFileEntity();
        switch (requestCode) {
            default:
                // Gallery branch: the default label sits first but matches every request code
                // other than 0.
                Uri contentUri = data.getData();
                if (contentUri != null) {
                    Cursor cursor = aty.getContentResolver().query(contentUri, null, null, null, null);
                    if (cursor != null) {
                        try {
                            // Only the first row is read; a missing column gives index -1 and the
                            // getter throws, which is caught below so the entity keeps whatever
                            // fields were already set.
                            cursor.moveToFirst();
                            fileEntity.setFilePath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                            fileEntity.setFileSize(cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));
                            fileEntity.setFileName(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
                            //文件大小:格式化
                            fileEntity.setFileSizeString(formatFileSize(fileEntity.getFileSize()));
                        } catch (RuntimeException e) {
                            Log.e(TAG, "读取文件信息失败", e);
                        } finally {
                            // Closing in finally releases the cursor whether or not the reads
                            // succeeded.
                            cursor.close();
                        }
                    } else {

                        //无法查询时直接使用Uri中的路径
                        String fileSrc = data.getData().getPath();
                        File file = new File(fileSrc);
                        if (file != null) {
                            fileEntity.setFilePath(file.getPath());
                            fileEntity.setFileSize(Integer.valueOf(String.valueOf(file.length())));
                            fileEntity.setFileName(file.getName());
                            fileEntity.setFileSizeString(formatFileSize(fileEntity.getFileSize()));
                        }
                    }
                }
                break;
            case 0:
                //拍照：使用保存的相机文件路径
                if (StringUtils.isNotEmpty(mCameraFilePath)) {
                    File file = new File(mCameraFilePath);
                    // The entity is filled only if the camera actually wrote the file; the path is
                    // then cleared so a later result cannot pick up the same photo. fileSizeString
                    // is not set on this path.
                    if (file.exists()) {
                        fileEntity.setFilePath(mCameraFilePath);
                        fileEntity.setFileName(LocalCacheUtil.getPathLastName(mCameraFilePath));
                        fileEntity.setFileSize((int) file.length());
                        mCameraFilePath = "";
                    }
                }
        }
        return fileEntity;
    }

    public String formatFileSize(int fileS) {
        // The pattern "#.00" always prints two decimals and drops a leading zero, so 0 gives
        // ".00".
        DecimalFormat df = new DecimalFormat("#.00");
        StringBuffer sizeBuffer = new StringBuffer();

        if (fileS < 1024) {
            sizeBuffer.append(df.format((double) fileS));
            sizeBuffer.append(getResources().getString(R.string.upload_b));
        } else if (fileS < 1048576) {
            sizeBuffer.append(df.format(fileS / 1024.0));
            sizeBuffer.append(getResources().getString(R.string.upload_kb));
        } else if (fileS < 1073741824) {
            sizeBuffer.append(df.format(fileS / 1048576.0));
            sizeBuffer.append(getResources().getString(R.string.upload_mb));
        }
        return sizeBuffer.toString();
    }

    /**
     * 图片缩放处理上传
     */
    private Bitmap getImageThumbnail(String imagePath, int width, int height) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only reads the image bounds into options and returns null, so the full
        // bitmap is not loaded before the sample size is chosen.
        options.inJustDecodeBounds = true;
        // 获取这个图片的宽和高，注意此处的bitmap为null
        BitmapFactory.decodeFile(imagePath, options);
        // BitmapHelper.calculateInSampleSize receives the measured options and the target size,
        // and the returned options drive the real decode.
        options = BitmapHelper.calculateInSampleSize(options, width, height);
        bitmap = BitmapFactory.decodeFile(imagePath, options);

        // extractThumbnail scales and center-crops to exactly width by height;
        // OPTIONS_RECYCLE_INPUT recycles the intermediate decoded bitmap.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

        return bitmap;
    }

    /**
     * 获得bitmap对象
     */
    private Bitmap getImageBitmap(String imagePath) {
        Bitmap bitmap = null;

        // Decodes at full size with no sampling.
        bitmap = BitmapFactory.decodeFile(imagePath);

        return bitmap;
    }

    /**
     * showInfoMessage:(显示信息提示框). <br/>
     * @param message void
     */
    private void showInfoMsg(String message) {
        Toast.makeText(aty, message, Toast.LENGTH_SHORT).show();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The back key is routed to onBackPressed and reported as handled; every other key returns
        // false without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            handled = true;
        }
        return handled;
    }


    /**
     * @logic : 左上角 返回键 处理
     * @param v*/
    public void onBackClick(View v){
        onBackPressed();
        // The slide-out animation is set after onBackPressed so it applies to this activity's
        // exit.
        self.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * 处理手势滑动
     * */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * 60dp converted to pixels at construction time using self.
         */
        int min = CommonUtil.Dp2Px(self, 60);
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Counts as a back swipe only when the finger moves right by more than min, more
            // horizontally than vertically, faster than 200 px/s; for example x 100 to 400 with a
            // y change of 50 passes the distance tests.
            if ((e2.getX() - e1.getX() > min) && (Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY()))
                    && (Math.abs(velocityX) > 200)){
                onBackPressed();
            }
            // Returning false leaves the fling unconsumed even when it triggered back.
            return false;
        }
    }

}

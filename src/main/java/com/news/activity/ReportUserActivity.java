/*
 * Runs a report screen where the user fills in name, address, phone, title and content, attaches
 * photos or a video, and submits everything through UploadLogic. The add button opens a chooser
 * whose item index becomes the request code for the camera or a media picker. onActivityResult
 * turns each result into an UploadFileEntity through getFileInfoFromURI, checks its type, size and
 * per-type count, then adds it to mUploadList, which the grid adapter displays with a thumbnail.
 * Submit validates the form, shows a modal progress dialog and hands an UploadInfoEntity to
 * UploadLogic, which reports back through launchData or launchDataError. The per-type counters
 * mPicNum, mVideoNum and mAudioNum track mUploadList and are updated on add, on delete and after
 * each upload result.
 */
package com.news.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.ErrorInfo;
import com.common.callback.IDataLaunch;
import com.common.utils.LocalCacheUtil;
import com.neusoft.oyahui.R;
import com.news.entity.UploadFileEntity;
import com.news.entity.UploadInfoEntity;
import com.news.logic.UploadLogic;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.kymjs.aframe.bitmap.utils.BitmapCreate;
import org.kymjs.aframe.bitmap.utils.BitmapHelper;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * Implements IDataLaunch so that it can be registered with UploadLogic in initData and receive
 * upload results in launchData and launchDataError.
 */
public class ReportUserActivity extends KJFragmentActivity implements IDataLaunch {
    /**打印TAG*/
    private static String TAG = ReportUserActivity.class.getName();
    /**缩略图宽*/
    private static final int THUMBNAIL_WIDTH = 64;
    /**缩略图高*/
    private static final int THUMBNAIL_HEIGHT = 64;
    /**姓名最大长度*/
    private static int NAME_COUNT = 20;
    /**电话最大长度*/
    private static int PHONE_COUNT = 11;
    /**地址最大长度*/
    private static int ADDRESS_COUNT = 50;
    /**标题最大长度*/
    private static int TITLE_COUNT = 30;
    /**内容最大长度*/
    private static int CONTENT_COUNT = 400;
    
    /**图片最大5M*/
    private static int PIC_MAX_SIZE = 5 * 1024 * 1024;
    /**视频最大50M*/
    private static int VIDEO_MAX_SIZE = 50 * 1024 * 1024;
    /**音频最大10M*/
    private static int AUDIO_MAX_SIZE = 10 * 1024 * 1024;
    /**显示后退按钮*/
    @BindView(id = R.id.report_user_go_back, click = true)
    private EditText goBack;
    
    /**编辑姓名*/
    @BindView(id = R.id.editText_name)
    private EditText mUploadName;
    /**编辑电话号码*/
    @BindView(id = R.id.editText_telephone)
    private EditText mUploadPhone;
    /**编辑地址*/
    @BindView(id = R.id.editText_address)
    private EditText mUploadAddress;
    /**编辑标题*/
    @BindView(id = R.id.editText_title)
    private EditText mUploadTitle;
    /**编辑内容*/
    @BindView(id = R.id.editText_content)
    private EditText mUploadContent;
    /**Grid控件*/
    @BindView(id = R.id.gridView_upload)
    private GridView mUploadListView;
    /**添加按钮*/
    @BindView(id = R.id.btn_add, click = true)
    private Button mBtnAdd;
    /**提交按钮*/
    @BindView(id = R.id.btn_submit, click = true)
    private Button mBtnSubmit;
    /**上传文件列表*/
    private List<UploadFileEntity> mUploadList;
    /**上传文件列表适配器*/
    private UploadListAdapter mUploadAdapter;
    /**拍照、或选择图片的类型*/
    private static final String TYPE_IMAGE = "image/*";
    /**选择视频的类型*/
    private static final String TYPE_VIDEO = "video/*";
    /**选择音频的类型*/
    private static final String TYPE_AUDIO = "audio/*";
    /**创意下拉框标题*/
    private int[] mSelectTitles = {R.string.upload_camera_album, R.string.upload_image_album,
            R.string.upload_video_album};
    /**上报数据逻辑*/
    private UploadLogic mUploadLogic;
    /**上报数据ID*/
    private int mUploadId = -1;
    /**加载数据*/
    private Dialog mProgressDialog = null;
    /**拍照图片临时路径*/
    private String mCameraFilePath = "";
    /**上传图片数*/
    private int mPicNum = 0;
    /**上传视频数*/
    private int mVideoNum = 0;
    /**上传音频数*/
    private int mAudioNum = 0;
    @Override
    protected void setContent() {
        // Inflates the layout that holds the view ids used by the BindView fields.
        setContentView(R.layout.report_user_layout);
    }
    @Override
    protected void initData() {
        super.initData();
        // The logic object gets this activity as its data handler, so results from uploadInfo come
        // back to launchData and launchDataError.
        mUploadLogic = new UploadLogic(aty);
        mUploadLogic.setmDataHandler(this);
        //注册Adapter
        mUploadList = new ArrayList<UploadFileEntity>();
        mUploadAdapter = new UploadListAdapter();
        mUploadListView.setAdapter(mUploadAdapter);
        //设置控件内容限制
        mUploadName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(NAME_COUNT)});
        mUploadPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PHONE_COUNT)});
        mUploadAddress.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ADDRESS_COUNT)});
        mUploadTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(TITLE_COUNT)});
        mUploadContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CONTENT_COUNT)});
    }
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Dispatches on the ids of the fields bound with click = true: add opens the source
        // chooser, submit validates and uploads, and the back control acts like the system back
        // key.
        switch (v.getId()) {
            case R.id.btn_add:
                showListDialog(getStringFromResource(mSelectTitles));
                break;
            case R.id.btn_submit:
                showUploadDialog();
                break;
            case R.id.report_user_go_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
    /**
     * 隐藏软件盘 return void
     */
    public void HideSoftKeyboard() {
        // 隐藏软件盘
        InputMethodManager imm = (InputMethodManager) aty
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing if the input service is missing or no view has focus, so it is harmless to
        // call at any time.
        if (imm != null) {
            View view = aty.getCurrentFocus();
            if (view != null && view.getWindowToken() != null) {
                IBinder token = view.getWindowToken();
                imm.hideSoftInputFromWindow(token, 0);
            }
        }
    }
    /**
     * 设置剩余可编辑字符串，仅在内存中创建对象，未绘制视图
     * 
     * @param count
     *            void
     */
    private void setLeftTextCount(int count) {
        StringBuffer sbCount = new StringBuffer();
        sbCount.append(getResources().getString(R.string.upload_string_left));
        sbCount.append(count);
        sbCount.append(getResources().getString(R.string.upload_string_right));
    }
    
    /**
     * 设置可上传文件大小
     * @param fileSize void
     */
    private void setLeftUploadSize(String fileSize) {
        StringBuffer sbFileSize = new StringBuffer();
        sbFileSize.append(getResources().getString(R.string.upload_size_left));
        sbFileSize.append(fileSize);
        sbFileSize.append(getResources().getString(R.string.upload_size_right));
    }
    
    /**
     * 显示上报用户信息Dialog
     * void
     */
    private void showUploadDialog() {
        // Each value is trimmed first, so a field holding only spaces counts as empty in
        // checkUploadInfo.
        String name = mUploadName.getText().toString().trim();
        String phone = mUploadPhone.getText().toString().trim();
        String address = mUploadAddress.getText().toString().trim();
        String title = mUploadTitle.getText().toString().trim();
        String content = mUploadContent.getText().toString().trim();
        // The progress dialog is opened only after validation passes. It stays up until launchData
        // or launchDataError dismisses it.
        if (checkUploadInfo(name, phone, title, content, address)) {
            startProgressDialog();
            UploadInfoEntity entity = new UploadInfoEntity();
            entity.setName(name);
            entity.setTelephone(phone);
            entity.setAddress(address);
            entity.setTitle(title);
            entity.setContent(content);
            // The entity carries the same list the grid shows, so files picked so far are
            // submitted along with the text fields.
            entity.setUploadList(mUploadList);
            mUploadLogic.uploadInfo(entity);
        }
    }
    /**
     * 校验用户输入信息
     * 
     * @param name
     * @param phone
     * @param title
     * @param content
     * @param address
     *            boolean
     */
    private boolean checkUploadInfo(final String name, final String phone, final String title,
            final String content, final String address) {
        // Checks the fields in a fixed order (name, address, phone, title, content) and stops at
        // the first failure, so only one message is shown even when several fields are wrong.
        boolean checkResult = true;
        String message = "";
        if (StringUtils.isEmpty(name)) {
            message = aty.getResources().getString(R.string.upload_name_hint);
            checkResult = false;
        } else if (name.length() > NAME_COUNT + 1) {
            message = aty.getResources().getString(R.string.upload_name_error);
            checkResult = false;
        } else if (StringUtils.isEmpty(address)) {
            message = aty.getResources().getString(R.string.upload_address_hint);
            checkResult = false;
        } else if (StringUtils.isEmpty(phone)) {
            message = aty.getResources().getString(R.string.upload_telephone_hint);
            checkResult = false;
        } else if (!phone.matches("[1]\\d{10}")) {
            message = getResources().getString(R.string.login_number_error);
            checkResult = false;
        } else if (StringUtils.isEmpty(title)) {
            message = aty.getResources().getString(R.string.upload_title_hint);
            checkResult = false;
        } else if (title.length() > TITLE_COUNT + 1) {
            message = aty.getResources().getString(R.string.upload_title_error);
            checkResult = false;
        } else if (StringUtils.isEmpty(content)) {
            message = aty.getResources().getString(R.string.upload_content_hint);
            checkResult = false;
        } else if (content.length() > CONTENT_COUNT + 1) {
            message = aty.getResources().getString(R.string.upload_content_error);
            checkResult = false;
        }
        // The false result alone stops showUploadDialog. The toast is the user's only feedback.
        if (!checkResult) {
            showInfoMsg(message);
        }
        return checkResult;
    }
    /**
     * 展示选择Dialog
     */
    private void showListDialog(final String[] titleNames) {
        AlertDialog.Builder mChooseImage = new AlertDialog.Builder(aty);
        mChooseImage.setNegativeButton(aty.getResources()
                .getString(R.string.upload_cancel_album),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // The tapped row index is reused as the request code, so onActivityResult can tell camera
        // (0), image picker (1) and video picker (2) apart.
        mChooseImage.setItems(titleNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = null;
                switch (which) {
                    case 0://调用系统的拍照功能
                        openCamera(which);
                        break;
                    case 1:
                        intent = new Intent(Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // ACTION_PICK on the media store content URI returns a content URI in the
                        // result data. getFileInfoFromURI queries that URI for path, size and
                        // name.
                        startActivityForResult(intent, which);
                        break;
                    case 2:
                        intent = new Intent(Intent.ACTION_PICK,
                                android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, which);
                        break;
                    default:
                        break;
                }
            }
        });
        mChooseImage.create().show();
    }
    private void openCamera(int requestCode) {
        Intent intent = createCameraIntent();
        startActivityForResult(intent, requestCode);
    }
    private Intent createCameraIntent() {
        // The result of this intent is read from the file named in EXTRA_OUTPUT, not from the
        // returned data. That is why the path is kept in mCameraFilePath.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 根据文件地址创建文件
        mCameraFilePath = LocalCacheUtil.getCameraImgDir(aty) + File.separator
                + System.currentTimeMillis() + ".jpg";
        // 把文件地址转换成Uri格式
        Uri uri = Uri.fromFile(new File(mCameraFilePath));
        // 设置系统相机拍摄照片完成后图片文件的存放地址
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return intent;
    }
    /**
     * 打开相册
     * @param requestCode
     * @param type 
     * void
     */
    private void openAlbum(int requestCode, String type) {
        Intent intent = new Intent();
        intent.setType(type);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, requestCode);
    }
    /**
     * 根据资源ID数组，获取对应的字符串数组
     * 
     * @param sourceIds
     * @return String[] 字符串数组
     */
    private String[] getStringFromResource(final int[] sourceIds) {
        // The output keeps the order of sourceIds, which keeps the dialog row index equal to the
        // request code.
        String[] result = new String[sourceIds.length];
        for (int i = 0; i < sourceIds.length; i++) {
            result[i] = getResources().getString(sourceIds[i]);
        }
        return result;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely, so nothing is added and no counter
        // changes.
        if (resultCode == Activity.RESULT_OK) {
            // Builds the entity before any check. Every rejection below returns early, so a
            // rejected file never reaches the list or the thumbnail step.
            UploadFileEntity fileEntity = getFileInfoFromURI(data, requestCode);
            Log.i(TAG, "获取文件成功，path=" + fileEntity.getFilePath());
            switch (requestCode) {
                case 0:
                    // Camera shots share the five-picture limit with picker images through
                    // mPicNum.
                    if (mPicNum < 5) {
                        // A size of 0 is rejected as well, for example when the camera file was
                        // not found and no size was filled in.
                        if(fileEntity.getFileSize() > 0 && fileEntity.getFileSize() < PIC_MAX_SIZE) {
                            mPicNum++;
                            mUploadList.add(fileEntity);
                            mUploadAdapter.notifyDataSetChanged();
                            // The type must be set before the thumbnail switch further down, which
                            // picks how to build the preview from it.
                            fileEntity.setFileType(UploadFileEntity.File_Type.File_Type_Image_album);
                        } else {
                            this.showInfoMsg(getResources().getString(R.string.upload_error_pic_size));
                            return;
                        }
                    } else {
                        this.showInfoMsg(getResources().getString(R.string.upload_error_pic_num));
                        return;
                    }
                    break;
                case 1:
                    // The suffix test runs on the lower-cased display name, so "a.JPG" passes too.
                    String picType = StringUtils.lowerCase(fileEntity.getFileName());
                    // Only the name suffix is checked. For example "photo.png" passes and "photo"
                    // fails, and a missing display name fails through isNotEmpty.
                    if (StringUtils.isNotEmpty(picType) && 
                            (picType.endsWith("jpg") || picType.endsWith("png") ||
                                    picType.endsWith("jpeg") || picType.endsWith("gif") || picType.endsWith("bmp"))) {
                        if (mPicNum < 5) {
                            if(fileEntity.getFileSize() > 0 && fileEntity.getFileSize() < PIC_MAX_SIZE) {
                                mPicNum++;
                                mUploadList.add(fileEntity);
                                mUploadAdapter.notifyDataSetChanged();
                                fileEntity.setFileType(UploadFileEntity.File_Type.File_Type_Image_album);
                            } else {
                                this.showInfoMsg(getResources().getString(R.string.upload_error_pic_size));
                                return;
                            }
                        } else {
                            this.showInfoMsg(getResources().getString(R.string.upload_error_pic_num));
                            return;
                        }
                    } else {
                        this.showInfoMsg(getResources().getString(R.string.upload_error_pic_type));
                        return;
                    }
                    break;
                case 2:
                    String videoType = StringUtils.lowerCase(fileEntity.getFileName());
                    // Only names ending in "mp4" are accepted for video.
                    if (StringUtils.isNotEmpty(videoType) && videoType.endsWith("mp4")) {
                        // At most one video can be attached. Deleting it in the grid lowers
                        // mVideoNum back to 0, so another can be picked.
                        if (mVideoNum < 1) {
                            if (fileEntity.getFileSize() > 0 && fileEntity.getFileSize() < VIDEO_MAX_SIZE) {
                                mVideoNum++;
                                mUploadList.add(fileEntity);
                                mUploadAdapter.notifyDataSetChanged();
                                fileEntity.setFileType(UploadFileEntity.File_Type.File_Type_Video_album);
                            } else {
                                this.showInfoMsg(getResources().getString(R.string.upload_error_video_size));
                                return;
                            }
                        } else {
                            this.showInfoMsg(getResources().getString(R.string.upload_error_video_num));
                            return;
                        }
                    } else {
                        this.showInfoMsg(getResources().getString(R.string.upload_error_video_type));
                        return;
                    }
                    break;
                case 3:
                    String audioType = StringUtils.lowerCase(fileEntity.getFileName());
                    // Only names ending in "mp3" are accepted here, with a limit of one audio
                    // file.
                    if (StringUtils.isNotEmpty(audioType) && audioType.endsWith("mp3")) {
                        if (mAudioNum < 1) {
                            mAudioNum++;
                            if (fileEntity.getFileSize() > 0 && fileEntity.getFileSize() < AUDIO_MAX_SIZE) {
                                mUploadList.add(fileEntity);
                                mUploadAdapter.notifyDataSetChanged();
                                fileEntity.setFileType(UploadFileEntity.File_Type.File_Type_Audio_album);
                            } else {
                                this.showInfoMsg(getResources().getString(R.string.upload_error_audio_size));
                                return;
                            }
                        } else {
                            this.showInfoMsg(getResources().getString(R.string.upload_error_audio_num));
                            return;
                        }
                        
                    } else {
                        this.showInfoMsg(getResources().getString(R.string.upload_error_audio_type));
                        return;
                    }
                    break;
                default:
                    break;
            }
            // If the cursor had no DATA column, the path stays empty and no thumbnail is made. The
            // grid then falls back to the default icon in getView.
            if (StringUtils.isNotEmpty(fileEntity.getFilePath())) {
                //获取缩略图
                switch (fileEntity.getFileType()) {
                    case File_Type_Image_album:
                            fileEntity.setBitmap(getImageThumbnail(fileEntity.getFilePath(), THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT));
                        break;
                    case File_Type_Video_album:
                            fileEntity.setBitmap(getVideoThumbnail(fileEntity.getFilePath(), THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT, 
                                    MediaStore.Video.Thumbnails.MICRO_KIND));
                        break;
                    case File_Type_Audio_album:
                        // Audio gets a fixed drawable scaled to 64x64 instead of a preview taken
                        // from the file.
                        fileEntity.setBitmap(BitmapCreate.bitmapFromResource(getResources(), 
                                R.drawable.upload_audio, THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT));
                        break;
                    default:
                        break;
                }
            }
        }
    }
    /**
     * 展示消息
     * @param message 
     * void
     */
    private void showInfoMsg(String message) {
        Toast.makeText(aty, message, Toast.LENGTH_SHORT).show();
    }
    /**
     * 根据返回结果封装成Entiy
     * @param data
     * @param requestCode
     * @return UploadFileEntity
     */
    private UploadFileEntity getFileInfoFromURI(final Intent data, final int requestCode) {
        UploadFileEntity entity = new UploadFileEntity();
        // Picker results carry a content URI in data. For the camera (request code 0), the file
        // written to mCameraFilePath is read instead.
        if (requestCode != 0) {
            Uri uri = data.getData();
            if (uri != null) {
                Cursor cursor = aty.getContentResolver()
                        .query(uri, null, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            // getColumnIndex returns -1 for a column the provider does not supply.
                            // Those entity fields are then left as constructed.
                            int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                            int sizeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
                            int nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                            if (dataIndex >= 0) {
                                entity.setFilePath(cursor.getString(dataIndex));
                            }
                            if (sizeIndex >= 0) {
                                entity.setFileSize(cursor.getInt(sizeIndex));
                            }
                            if (nameIndex >= 0) {
                                entity.setFileName(cursor.getString(nameIndex));
                            }
                            // The formatted size is filled in only for picker results. The camera
                            // branch sets the raw size but no size string.
                            entity.setFileSizeString(formatFileSize(entity.getFileSize()));
                        }
                    } finally {
                        // The cursor is closed in finally, so it is released even if reading a
                        // column throws.
                        cursor.close();
                    }
                }
            }
        } else {
            if (StringUtils.isNotEmpty(mCameraFilePath)) {
                File file = new File(mCameraFilePath);
                if (file.exists()) {
                    entity.setFilePath(mCameraFilePath);
                    entity.setFileName(LocalCacheUtil.getPathLastName(mCameraFilePath));
                    // File.length returns a long that is cast to int here, the type
                    // UploadFileEntity stores sizes in.
                    entity.setFileSize((int) file.length());
                    // Clearing the path means a later camera result with no fresh file does not
                    // pick up this photo again.
                    mCameraFilePath = "";
                }
            }
        }
        return entity;
    }
    
    /**
     * 格式化文件大小
     * @param fileSize
     * @return String
     */
    public String formatFileSize(int fileSize) {
        StringBuffer sb = new StringBuffer();
        // The pattern "#.00" always gives two decimals. For example 1536 bytes becomes "1.50" with
        // the kb suffix, and 512 becomes "512.00" with the byte suffix.
        DecimalFormat df = new DecimalFormat("#.00");
        if (fileSize < 1024) {
            sb.append(df.format((double) fileSize));
            sb.append(getResources().getString(R.string.upload_b));
        } else if (fileSize < 1048576) {
            sb.append(df.format((double) fileSize / 1024));
            sb.append(getResources().getString(R.string.upload_kb));
        } else if (fileSize < 1073741824) {
            sb.append(df.format((double) fileSize / 1048576));
            sb.append(getResources().getString(R.string.upload_mb));
        }
        return sb.toString();
    }
    /**
     * 获得图片缩略图
     * 
     * @return Bitmap
     */
    private Bitmap getImageThumbnail(final String path, final int width, final int height) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only reads the image bounds without allocating pixels. Those bounds let
        // the sample size be worked out before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options = BitmapHelper.calculateInSampleSize(options, width, height);
        // The second decode uses the sampled options, so a large photo is loaded at reduced
        // resolution instead of full size.
        bitmap = BitmapFactory.decodeFile(path, options);
        // 生成压缩缩略图
        bitmap = ThumbnailUtils.extractThumbnail(bitmap,
                width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }
    
    /**
     * 获取视频缩略图
     * @param videoPath
     * @param width
     * @param height
     * @param kind
     * @return Bitmap
     */
    private Bitmap getVideoThumbnail(final String videoPath, final int width, final int height,
            final int kind) {
        // 获取视频的缩略图
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }
    @Override
    public void launchData(Object obj, Object arg) {
        // arg tells which kind of result this is. TYPE_CONTEXT carries a map from the form upload,
        // and any other value carries a list of files.
        UploadLogic.UPLOAD_TYPE uploadType = (UploadLogic.UPLOAD_TYPE) arg;
        if (uploadType == UploadLogic.UPLOAD_TYPE.TYPE_CONTEXT) {
            Map<String, String> result = (Map<String, String>) obj;
            String code = result.get("code");
            // The "code" value must be numeric: Integer.valueOf throws on a missing or non-numeric
            // code. A code of 0 means success, and any other value shows the server's "msg" text.
            if (Integer.valueOf(code).intValue() == 0) {
                String message = getResources().getString(R.string.upload_info_success);
                showInfoMsg(message);
                // On success the form and all counters go back to their empty state, and focus
                // returns to the name field for the next report.
                mUploadId = -1;
                mPicNum = 0;
                mVideoNum = 0;
                mAudioNum = 0;
                this.mUploadName.setText("");
                this.mUploadAddress.setText("");
                this.mUploadPhone.setText("");
                this.mUploadTitle.setText("");
                this.mUploadContent.setText("");
                mUploadName.requestFocus();
                mUploadList.clear();
                mUploadAdapter.notifyDataSetChanged();
                stopProgressDialog();
            } else {
                this.showInfoMsg(result.get("msg"));
                stopProgressDialog();
            }
        } else {
            // In this branch obj is the list of files that did not upload. An empty list means
            // every file went through.
            List<UploadFileEntity> errorList = (List<UploadFileEntity>) obj;
            // The list is emptied first and, on failure, refilled with only the failed files.
            // Those stay in the grid so they can be submitted again.
            mUploadList.clear();
            if (errorList.size() == 0) {
                String message = getResources().getString(R.string.upload_info_success);
                showInfoMsg(message);
                mUploadId = -1;
                mPicNum = 0;
                mVideoNum = 0;
                mAudioNum = 0;
                this.mUploadName.setText("");
                this.mUploadAddress.setText("");
                this.mUploadPhone.setText("");
                this.mUploadTitle.setText("");
                this.mUploadContent.setText("");
            } else {
                String message = getResources().getString(R.string.upload_error_file_failed);
                showInfoMsg(message);
                mUploadList.addAll(errorList);
                // The counters are rebuilt from the failed files alone. For example, with two
                // failed images and one failed video left, mPicNum becomes 2 and mVideoNum 1, so
                // three more pictures can be added.
                mPicNum = 0;
                mVideoNum = 0;
                mAudioNum = 0;
                for (UploadFileEntity failed : errorList) {
                    if (failed.getFileType() == UploadFileEntity.File_Type.File_Type_Image_album) {
                        mPicNum++;
                    } else if (failed.getFileType() == UploadFileEntity.File_Type.File_Type_Video_album) {
                        mVideoNum++;
                    } else if (failed.getFileType() == UploadFileEntity.File_Type.File_Type_Audio_album) {
                        mAudioNum++;
                    }
                }
            }
            mUploadAdapter.notifyDataSetChanged();
            stopProgressDialog();
        }
    }
    @Override
    public void launchDataError(ErrorInfo error) {
        // The form and attachments are kept as they are, so the user can submit again after an
        // error.
        this.showInfoMsg(error.getErrorMsg());
        stopProgressDialog();
    }
    private class OnBtnDeleteClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            mUploadList.remove(position);
            mUploadAdapter.notifyDataSetChanged();
        }
        
    }
    
    /**
     * 上报文件或声音Adapter
     */
    private class UploadListAdapter extends BaseAdapter {
        /**
         * Created once from the activity context in the constructor and reused for every inflated
         * grid cell.
         */
        private LayoutInflater mInflater = null;
        
        
        public UploadListAdapter() {
            mInflater = LayoutInflater.from(aty);
        }

        @Override
        public int getCount() {
            // The adapter keeps no copy of its own. It always reflects the current mUploadList, so
            // every change to the list must be followed by notifyDataSetChanged.
            return mUploadList.size();
        }

        @Override
        public Object getItem(int position) {
            return mUploadList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int index, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled cells reuse the ViewHolder stored in the view tag, which avoids repeated
            // findViewById calls.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.report_user_item, null);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.image_upload);
                holder.deleteImage = (ImageView) convertView.findViewById(R.id.image_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Bitmap bitmap = mUploadList.get(index).getBitmap();
            // Entries without a thumbnail, such as picks with no file path, show the default icon.
            if (bitmap != null) {
                holder.image.setImageBitmap(bitmap);
            } else {
                holder.image.setImageResource(R.drawable.icondefault);
            }
            // A new listener is set on every getView call. After each notifyDataSetChanged, the
            // captured index therefore matches the row's current position.
            holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    // The entity is read before removal so its type can lower the matching
                    // counter. That keeps the add limits in onActivityResult in step with the
                    // list.
                    UploadFileEntity entity = mUploadList.get(index);
                    if (entity != null) {
                        switch(entity.getFileType()) {
                            case File_Type_Image_album:
                                // The greater-than-zero guard keeps the counter from going
                                // negative.
                                if (mPicNum > 0) {
                                    mPicNum--;
                                }
                                break;
                            case File_Type_Video_album:
                                if (mVideoNum > 0) {
                                    mVideoNum--;
                                }
                                break;
                            case File_Type_Audio_album:
                                if (mAudioNum > 0) {
                                    mAudioNum--;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    
                    mUploadList.remove(index);
                    mUploadAdapter.notifyDataSetChanged();    
                }
            });
            return convertView;
        }
        
        private class ViewHolder {
            ImageView image;
            ImageView deleteImage;
        }
    }

    /**
     * 显示加载框
     * void
     */
    private void startProgressDialog() {
        // The dialog is built lazily and reused while it exists. It is not cancelable, so it stays
        // up until an upload result arrives.
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(aty,
                    R.style.LodingDialog);
            mProgressDialog.setContentView(R.layout.loading_dialog);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }
    /**
     * 结束加载框
     * void
     */
    private void stopProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Setting the field to null makes the next startProgressDialog build a fresh dialog.
            mProgressDialog = null;
        }
    }
    @Override
    protected void changeFragment(BaseFragment targetFragment) {
    }
}

/*
 * Lets the user pick images from folders on the device or take a new photo, and keeps the choices
 * in the static MyAdapter.mSelectedImage list, which is shared beyond this screen. onCreate reads
 * the launch options and builds two fixed folders, the app's camera folder and DCIM/Camera. A
 * worker thread then queries MediaStore for JPEG and PNG images, groups them by parent directory
 * and counts the image files in each. When the scan ends it posts to ScanHandler, which runs on
 * the UI thread, shows a folder with selected() and builds the folder popup. Taking a photo runs
 * capture (request 4), then crop (request 2), then a resize into a 1920 box before the new file is
 * added to the selection.
 */
package com.common.view.imagefloderloader.imageloader;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.entity.FileInfo;
import com.common.utils.LocalCacheUtil;
import com.common.utils.SettingsState;
import com.common.view.imagefloderloader.bean.ImageFloder;
import com.common.view.sweetalert.SweetAlertDialog;
import com.neusoft.oyahui.R;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.kymjs.aframe.ui.activity.KJFrameActivity;

/**
 * 从本地文件夹或相机中选择图片
 */
@SuppressLint("HandlerLeak") public class ImageSelectorActivity extends KJFrameActivity implements ListImageDirPopupWindow.OnImageDirSelected {
    private final String TAG = ImageSelectorActivity.class.getSimpleName();

    private GridView mGirdView;
    private MyAdapter mAdapter;
    /**
     * Holds the grid data for the current folder: the "isCamera" marker at index 0, then the
     * FileInfo.getFileName() values, newest first; rebuilt on every selected() call.
     */
    private List<String> mImgs = new LinkedList<String>();

    private RelativeLayout mBottomLy;
    private TextView mChooseDir;
    private TextView mImageCount;
    /**
     * Height of the display in pixels, used to size the folder popup at 70% of the screen.
     */
    private int mScreenHeight;

    /**
     * A single listener instance is reused, because selected() sets it on each new adapter.
     */
    private ItemClickListener itemClickListener;
    /**
     * Stays null until the background scan finishes, so a tap on the bottom bar before then does
     * nothing.
     */
    private ListImageDirPopupWindow mListImageDirPopupWindow;

    // key-folder, value-folder pics
    private HashSet<String> mDirPaths = new HashSet<String>();
    /**
     * Feeds the folder popup; filled in order: sandbox folder first, then DCIM when its directory
     * can be listed, then the scanned directories in cursor order.
     */
    private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();
    /**
     * Folder with the most images found by the scan; stays null if no folder had at least one
     * image, and data2View checks for that.
     */
    private ImageFloder mImagesDir;
    //系统相册文件夹
    private ImageFloder DCIMImageFolder;
    //应用沙盒文件夹
    private ImageFloder sandboxImageFolder;

    //临时存储相机拍摄的图片
    private static Uri fileUri;
    //标记最多只取№张图片,默认为9,由启动的Intent传递过来
    private int MAX_IMAGE_COUNT;
    //标记显示原图复选框
    private CheckBox checkImage;
    /**
     * Launch option that decides whether the checkImage box is shown and whether isCompress starts
     * as true.
     */
    private boolean isYuantuShow;

    /**
     * Static, and holds only the application context set in onCreate; used for toasts and for the
     * folder popup.
     */
    private static Context mContext;
    private Button sendButton;
    /**
     * Camera-quality popup, created on first use by initPopuWindow and reused after that.
     */
    private PopupWindow pop;

    //initGetIntent,标记返回按钮是否回滚
    private int isBackBtnRollback;

    /**
     * Copy of the shared selection taken in onCreate; when isBackBtnRollback is 1, the back
     * handlers restore it so changes made on this screen are dropped.
     */
    private List<String> mSelectedImageBak = new LinkedList<String>();

    //标记点击该按钮栈后是准备编辑发表
    private int toActivityCode;
    //标记发送按钮默认显示显示 编辑发表，值为-1;
    private int btnTextType;
    //标记已选图片数量
    private int webImageNum;
    //标记第一次进入取第一个图片最多的目录
    private boolean isFirstMaxDir = true;
    //标记显示当前文件夹下全部图片
    private static ImageFloder imageFloderNow;

    //对话框
    public SweetAlertDialog sADialog;


    /**
     * 拍照参数
     */
    private final int SYSTEM_CAMERA_HIGH_QUALITY = 1;
    /**
     * Used as the request code of the crop step, so the cropped photo arrives in case 2 of
     * onActivityResult.
     */
    private final int SYSTEM_CAMERA_NORMAL_QUALITY = 2;

    /**
     * Written by the scan thread as the sum of scanned folder counts plus the sandbox and DCIM
     * counts; read by selected() only after the handler message, to show the count across all
     * folders.
     */
    int totalCount = 0;

    /**
     * Holds the activity through a WeakReference so a pending scan message does not keep a
     * finished activity alive.
     */
    static class ScanHandler extends Handler {
        WeakReference<ImageSelectorActivity> mActivityReference;

        ScanHandler(ImageSelectorActivity activity) {
            mActivityReference = new WeakReference<ImageSelectorActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Returns without doing anything when the activity has already been collected.
            ImageSelectorActivity activity = mActivityReference.get();
            if (activity == null) {
                return;
            }
            // Closes the progress dialog that getImages opened before it started the thread.
            activity.sADialog.cancel();
            // imageFloderNow is static, so a folder opened by an earlier instance is shown again;
            // clearing isFirstMaxDir makes the header show that folder's name and count instead of
            // the overall total.
            if (imageFloderNow != null) {
                activity.isFirstMaxDir = false;
                activity.selected(imageFloderNow);
            } else {
                activity.data2View();
            }
            // Built only now so the popup receives the complete folder list from the scan.
            activity.initListDirPopupWindw();
        }
    }

    /**
     * Created during field initialisation, which happens on the main thread, so handleMessage runs
     * on the UI thread.
     */
    private ScanHandler mHandler = new ScanHandler(this);

    /**
     * Both branches show the DCIM folder. When the scan found no folder with an image, it also
     * shows a toast and clears isFirstMaxDir, so the header shows DCIM's own count rather than the
     * overall total.
     */
    private void data2View() {
        if (mImagesDir == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.not_find_photo), Toast.LENGTH_SHORT).show();
            isFirstMaxDir = false;
            selected(DCIMImageFolder);
        } else {
            selected(DCIMImageFolder);
        }
    }

    /**
     * 初始化展示文件夹的popupWindw
     */
    private void initListDirPopupWindw() {
        // Full width and 70% of the screen height; for example, a 1920-pixel-tall screen gives a
        // 1344-pixel popup.
        mListImageDirPopupWindow = new ListImageDirPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (mScreenHeight * 0.7), mImageFloders,
                LayoutInflater.from(getApplicationContext()).inflate(R.layout.circle_image_selector_list_dir, null), mContext);

        mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Undoes the dimming to 30% that the bottom bar click applies when the popup
                // opens.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        mListImageDirPopupWindow.setOnImageDirSelected(this);
    }

    /**
     * Defaults when an extra is missing: -1 for the three codes, original-image option off, 0
     * images already chosen elsewhere, and at most 9 images.
     */
    private void initGetIntent() {
        Intent intent = getIntent();
        toActivityCode = intent.getIntExtra("toActivityCode", -1);
        isBackBtnRollback = intent.getIntExtra("isBackBtnRollback", -1);
        btnTextType = intent.getIntExtra("btnTextType", -1);
        isYuantuShow = intent.getBooleanExtra("isYuantuShow", false);
        webImageNum = intent.getIntExtra("webImageNum", 0);
        MAX_IMAGE_COUNT = intent.getIntExtra("maxImageCount", 9);
    }

    /**
     * Always added first to the folder list and gets no cover path; if listFiles returns null
     * because the directory is missing or cannot be read, the count is 0.
     */
    private void initAppSandboxImageFolder() {
        sandboxImageFolder = new ImageFloder();
        sandboxImageFolder.setDir(LocalCacheUtil.getCameraImgDir(this));
        sandboxImageFolder.setFirstImagePath("");
        sandboxImageFolder.setName("teamwork");

        File dirFile = new File(sandboxImageFolder.getDir());
        // Matches by lower-cased suffix, so "A.JPG", "b.png" and "c.jpeg" are counted but a ".gif"
        // file is not.
        File[] files = dirFile.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String fileName = pathname.getName();
                fileName = fileName.toLowerCase(Locale.getDefault());
                if (fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith(".jpeg")) {
                    return true;
                }
                return false;
            }
        });
        int picSize = 0;
        if (files != null) {
            picSize = files.length;
        }
        sandboxImageFolder.setCount(picSize);
        mImageFloders.add(sandboxImageFolder);
    }

    /**
     * Added to the folder list only when its directory can be listed, but the field is always set,
     * so data2View can still select it. The cover is whichever file listFiles returns first.
     */
    private void initAppDCIMImageFolder() {
        DCIMImageFolder = new ImageFloder();
        DCIMImageFolder.setDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Camera");
        DCIMImageFolder.setFirstImagePath("");
        DCIMImageFolder.setName(getString(R.string.system_photos));
        File dirFile = new File(DCIMImageFolder.getDir());

        File[] files = dirFile.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String fileName = pathname.getName();
                fileName = fileName.toLowerCase(Locale.getDefault());
                if (fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith(".jpeg")) {
                    return true;
                }
                return false;
            }
        });
        int picSize = 0;
        if (files != null) {
            picSize = files.length;
            //取出该文件夹下第一个文件作为封面
            if (files.length > 0) {
                DCIMImageFolder.setFirstImagePath(files[0].getPath());
            }
            mImageFloders.add(DCIMImageFolder);
        }
        DCIMImageFolder.setCount(picSize);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fileUri is static, so it is read from the saved state only when it was lost, for example
        // after the process was recreated while the camera was open.
        if (savedInstanceState != null && fileUri == null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
        }
        setContentView(R.layout.circle_image_selector_activity);

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        mScreenHeight = outMetrics.heightPixels;

        mContext = getApplicationContext();
        itemClickListener = new ItemClickListener();

        // Takes the backup before this screen changes the shared selection, so a rollback on back
        // restores the state at entry.
        if (!MyAdapter.mSelectedImage.isEmpty()) {
            mSelectedImageBak.addAll(MyAdapter.mSelectedImage);
        }
        //释放内存
        System.gc();

        // Order matters: both fixed folders must exist before getImages, because the worker
        // compares directories against them and adds their counts. initView must run before
        // CheckImageNum, getImages and setTextSize, which all use its views.
        initGetIntent();
        initAppSandboxImageFolder();
        initAppDCIMImageFolder();
        initView();
        CheckImageNum();
        getImages();
        initEvent();
        setTextSize();

        // Shows the checkbox and sets isCompress to true; CheckToActivity later recomputes
        // isCompress from the checkbox.
        if (isYuantuShow) {
            MyAdapter.isCompress = true;
            checkImage.setVisibility(View.VISIBLE);
        } else {
            checkImage.setVisibility(View.GONE);
        }
    }

    /**
     * 利用ContentProvider扫描手机中的图片，此方法在运行在子线程 完成图片的扫描，最终获得jpg最多的那个文件夹
     */
    private void getImages() {
        // Without mounted external storage, no dialog is shown and no message is posted, so the
        // grid stays empty and the folder popup is never built.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, getString(R.string.no_external_storage), Toast.LENGTH_SHORT).show();
            return;
        } else {
            sADialog = new SweetAlertDialog(ImageSelectorActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            sADialog.setTitleText(getString(R.string.loading2));
            sADialog.setCancelable(false);
            sADialog.show();

            // The thread writes mImageFloders, mDirPaths, totalCount, mPicsSize and mImagesDir;
            // the UI thread reads them only after handling the message sent at the end.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String firstImage = null;
                    Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver mContentResolver = ImageSelectorActivity.this.getContentResolver();
                    // All columns, filtered to the two MIME types and sorted by DATE_MODIFIED in
                    // ascending order, so older images come first.
                    Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE
                                    + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                            new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);

                    Log.d(TAG, "" + mCursor.getCount());
                    while (mCursor.moveToNext()) {
                        // The DATA column holds the image's file path, from which the parent
                        // directory is taken.
                        String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        Log.d(TAG, path);
                        if (firstImage == null) {
                            firstImage = path;
                        }
                        File parentFile = new File(path).getParentFile();
                        if (parentFile == null) {
                            continue;
                        }
                        String dirPath = parentFile.getAbsolutePath();

                        // 过滤已添加文件夹
                        if (mDirPaths.contains(dirPath)) {
                            continue;
                        }
                        mDirPaths.add(dirPath);
                        ImageFloder imageFloder = new ImageFloder();
                        imageFloder.setDir(dirPath);
                        imageFloder.setFirstImagePath(path);

                        File dirFile = new File(imageFloder.getDir());
                        File[] files = dirFile.listFiles(new FileFilter() {
                            @Override
                            public boolean accept(File pathname) {
                                String fileName = pathname.getName();
                                fileName = fileName.toLowerCase(Locale.getDefault());
                                if (fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith(".jpeg")) {
                                    return true;
                                }
                                return false;
                            }
                        });

                        int picSize = 0;
                        if (files != null) {
                            picSize = files.length;
                        }
                        //去除应用沙盒文件夹和系统相册文件夹
                        if (!imageFloder.getDir().equals(sandboxImageFolder.getDir()) && !imageFloder.getDir()
                                .equals(DCIMImageFolder.getDir())) {
                            totalCount += picSize;
                            imageFloder.setCount(picSize);
                            mImageFloders.add(imageFloder);
                        } else {
                            Log.d("debug.out", "应用沙盒被扫描");
                        }
                        // Strict comparison keeps the first directory on a tie; for example,
                        // counts 5, 12 and 12 leave mImagesDir on the first 12-image folder.
                        if (picSize > mPicsSize) {
                            mPicsSize = picSize;
                            mImagesDir = imageFloder;
                        }
                    }

                    mCursor.close();
                    // For example, scanned folders totalling 20 images, plus 3 in the sandbox and
                    // 40 in DCIM, give 63.
                    totalCount += sandboxImageFolder.getCount() + DCIMImageFolder.getCount();

                    // The sandbox never goes through the loop's largest-folder check unless
                    // MediaStore lists it, so it is compared separately here.
                    if (sandboxImageFolder.getCount() > mPicsSize) {
                        mPicsSize = sandboxImageFolder.getCount();
                        mImagesDir = sandboxImageFolder;
                    }
                    // 扫描完成，辅助的HashSet也就可以释放内存了
                    mDirPaths = null;

                    // ScanHandler does not look at the message's what value.
                    mHandler.sendEmptyMessage(0x110);

                }
            }).start();
        }
    }

    /**
     * Largest image count seen so far; starting at 0 means a folder needs at least one image to
     * become mImagesDir.
     */
    private int mPicsSize;

    /**
     * 初始化View
     */
    private void initView() {
        mGirdView = (GridView) findViewById(R.id.id_gridView);
        mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
        mImageCount = (TextView) findViewById(R.id.id_total_count);

        mBottomLy = (RelativeLayout) findViewById(R.id.id_bottom_ly);
        checkImage = (CheckBox) findViewById(R.id.checkImage);
        sendButton = (Button) findViewById(R.id.imageSendButton);
    }

    private void initEvent() {
        /**
         * 为底部的布局设置点击事件，弹出popupWindow
         */
        mBottomLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup exists only after the scan completes.
                if (mListImageDirPopupWindow == null) {
                    return;
                }
                mListImageDirPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
                mListImageDirPopupWindow.showAsDropDown(mBottomLy, 0, 0);
                // 设置背景颜色变暗
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Dims the activity to 30% while the popup is shown; the popup's dismiss listener
                // restores it.
                lp.alpha = .3f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Called from the folder popup, the scan handler, data2View and onActivityResult. It lists the
     * folder from the file system rather than MediaStore, sorts by lastModified ascending,
     * reverses to newest first and puts the camera marker in front. For example, files a(100),
     * b(300) and c(200) give [isCamera, b, c, a].
     */
    @Override
    public void selected(ImageFloder floder) {
        //释放内存
        System.gc();
        //设置数据源以显示当前文件夹里的图片

        imageFloderNow = floder;
        if (!mImgs.isEmpty()) {
            mImgs.clear();
        }
        // A null listing, such as for a missing directory, leaves only the camera marker in the
        // grid.
        File dictf = new File(floder.getDir());
        File[] files = dictf.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String fileName = pathname.getName();
                fileName = fileName.toLowerCase(Locale.getDefault());
                if (fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith(".jpeg")) {
                    return true;
                }
                return false;
            }
        });
        List<FileInfo> fileList = new ArrayList<FileInfo>();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                FileInfo info = new FileInfo();
                info.setName(file.getName());
                info.setPath(file.getPath());
                info.setLastModified(file.lastModified());
                fileList.add(info);

            }
        }
        Collections.sort(fileList, new FileComparator());
        for (FileInfo info : fileList) {
            mImgs.add(info.getFileName());
        }
        Collections.reverse(mImgs);
        // The marker takes index 0, so the image count shown below is size minus one.
        mImgs.add(0, "isCamera");

        // A new adapter is built for each folder, with that folder's directory.
        mAdapter = new MyAdapter(this, mImgs, R.layout.circle_image_selector_grid_item, floder.getDir());
        mGirdView.setAdapter(mAdapter);

        mGirdView.setOnItemClickListener(itemClickListener);

        // 当选择到全部的时候
        if (isFirstMaxDir) {
            isFirstMaxDir = false;
            mImageCount.setText(getString(R.string.total_photo_count) + totalCount + getString(R.string.a_photo));
        } else {
            mChooseDir.setText(floder.getName());
            mImageCount.setText((mImgs.size() - 1) + getString(R.string.a_photo));
        }

        // Closes the popup when the folder was picked from it; on the first display the popup is
        // still null.
        if (mListImageDirPopupWindow != null) {
            mListImageDirPopupWindow.dismiss();
        }
    }

    /**
     * 自定义图片点击事件处理类，进行图片的选择操作
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ImageView mImageView = (ImageView) view.findViewById(R.id.id_item_image);
            ImageView mSelect = (ImageView) view.findViewById(R.id.id_item_select);

            // The tag is compared with the same marker string that selected() puts at index 0; any
            // other tag is treated as an image path.
            if (mImageView.getTag().toString().equals("isCamera")) {
                Log.d("debug.out", "isCamera");
                // The limit counts images already chosen elsewhere; for example, with a maximum of
                // 9 and webImageNum 2, the camera opens only while fewer than 7 local images are
                // selected.
                if (MyAdapter.mSelectedImage.size() < MAX_IMAGE_COUNT - webImageNum) {
                    Intent intent = new Intent();
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                            .format(new Date());
                    // Stored in the static field so onActivityResult and onSaveInstanceState can
                    // find the output file later.
                    fileUri = Uri.fromFile(new File(LocalCacheUtil.getCameraImgDir(ImageSelectorActivity.this)
                            + File.separator + "CAPTURE_" + timeStamp + ".jpg"));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    // Request 4 leads to the crop step in onActivityResult.
                    startActivityForResult(intent, 4);
                } else {
                    // The "#" in the resource string is replaced with the maximum count.
                    Toast.makeText(mContext, getString(R.string.select_photo_max).replace("#", "" + MAX_IMAGE_COUNT),
                            Toast.LENGTH_SHORT).show();
                }

            } else {
                // 未达到上限时切换该图片的选择状态
                if (MyAdapter.mSelectedImage.size() < MAX_IMAGE_COUNT - webImageNum) {
                    // Below the limit, a tap toggles the image; selected images get a translucent
                    // dark overlay.
                    if (MyAdapter.mSelectedImage.contains(mImageView.getTag().toString())) {
                        MyAdapter.mSelectedImage.remove(mImageView.getTag().toString());
                        mSelect.setImageResource(R.drawable.picture_unselected);
                        mImageView.setColorFilter(null);
                    } else {// 未选择该图片
                        MyAdapter.mSelectedImage.add(mImageView.getTag().toString());
                        mSelect.setImageResource(R.drawable.pictures_selected);
                        mImageView.setColorFilter(Color.parseColor("#77000000"));
                    }
                } else if (MyAdapter.mSelectedImage.size() == MAX_IMAGE_COUNT - webImageNum && MyAdapter.mSelectedImage
                        .contains(mImageView.getTag().toString())) {
                    // At the limit, the only change allowed is removing an image that is already
                    // selected; for example, with 7 of 7 selected, tapping a selected image brings
                    // the count back to 6.
                    MyAdapter.mSelectedImage.remove(mImageView.getTag().toString());
                    mSelect.setImageResource(R.drawable.picture_unselected);
                    mImageView.setColorFilter(null);
                } else {
                    Toast.makeText(mContext, getString(R.string.select_photo_max).replace("#", "" + MAX_IMAGE_COUNT),
                            Toast.LENGTH_SHORT).show();
                }
                // Refreshes the send button counter after each image tap, whether or not the
                // selection changed.
                CheckImageNum();
            }
        }
    }

    /**
     * 设置是否压缩并关闭当前页面
     */
    private void CheckToActivity() {
        // Checked means send originals, so compression is turned off; unchecked turns it on. Every
        // case of the switch then only calls finish().
        if (checkImage.isChecked()) {
            MyAdapter.isCompress = false;
        } else {
            MyAdapter.isCompress = true;
        }

        switch (toActivityCode) {
            // 返回统一走finish()
            case -1:
                finish();
                break;
            case 0:
                finish();
                break;
            case 1:
                finish();
                break;

            default:
                finish();
                break;
        }
    }

    /**
     * 返回键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and returns true; for other keys it returns false without calling
        // super.
        boolean isDefined = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With rollback set, the shared selection is replaced by the copy taken at entry, then
            // CheckToActivity stores the compression flag and calls finish() again.
            if (isBackBtnRollback == 1) {
                if (!MyAdapter.mSelectedImage.isEmpty()) {
                    MyAdapter.mSelectedImage.clear();
                }
                MyAdapter.mSelectedImage.addAll(mSelectedImageBak);
                finish();
                CheckToActivity();
            } else {

                // Without rollback, leaving by back empties the shared selection entirely.
                MyAdapter.mSelectedImage.clear();
                finish();
            }
            isDefined = true;
        }
        return isDefined;
    }

    /**
     * 点击返回button事件
     */
    public void onBackClick(View v) {
        // Same logic as the back key in onKeyDown: rollback restores the entry copy, and otherwise
        // the selection is cleared.
        if (isBackBtnRollback == 1) {
            if (!MyAdapter.mSelectedImage.isEmpty()) {
                MyAdapter.mSelectedImage.clear();
            }
            MyAdapter.mSelectedImage.addAll(mSelectedImageBak);
            finish();
            CheckToActivity();

        } else {
            MyAdapter.mSelectedImage.clear();
            finish();

        }

    }

    /**
     * 点击编辑发表/编辑
     */
    public void toSendEdit(View v) {
        // Only local selections are counted, so images counted in webImageNum do not satisfy this
        // check.
        if (MyAdapter.mSelectedImage.size() == 0) {
            Toast.makeText(mContext, getString(R.string.please_select_a_photo), Toast.LENGTH_SHORT).show();
        } else {
            CheckToActivity();
        }
    }

    /**
     * Updates only for btnTextType -1 or 0; other values leave the button unchanged. Since
     * webImageNum is at least 0 by default, the counter appears whenever the selection size
     * exceeds minus webImageNum; for example, 3 selected with webImageNum 2 and a maximum of 9
     * shows "(5/9)", and with webImageNum 2 it shows even when nothing is selected.
     */
    private void CheckImageNum() {

        switch (btnTextType) {
            case -1:
                if (MyAdapter.mSelectedImage.size() > 0 - webImageNum) {
                    sendButton.setTextColor(Color.parseColor("#FFFFFF"));
                    sendButton.setText(" " + getResources().getString(R.string.circle_image_selector_btn_text) + "(" + (
                            MyAdapter.mSelectedImage.size() + webImageNum) + "/" + MAX_IMAGE_COUNT + ") ");
                } else {
                    sendButton.setText(getResources().getString(R.string.circle_image_selector_btn_text));
                    sendButton.setTextColor(Color.parseColor("#FFFFFF"));
                }
                break;
            case 0:
                if (MyAdapter.mSelectedImage.size() > 0 - webImageNum) {
                    sendButton.setTextColor(Color.parseColor("#FFFFFF"));
                    sendButton.setText(" " + getResources().getString(R.string.circle_image_selector_send_btn_text) + "("
                            + (MyAdapter.mSelectedImage.size() + webImageNum) + "/" + MAX_IMAGE_COUNT + ") ");
                } else {
                    sendButton.setText(getResources().getString(R.string.circle_image_selector_send_btn_text));
                    sendButton.setTextColor(Color.parseColor("#FFFFFF"));
                }
                break;

            default:
                break;
        }

    }

    /**
     * Creates the quality popup once, dims the activity to 40% and shows the popup centred over
     * the parent of the tapped view; the dismiss listener restores full opacity.
     */
    private void initPopuWindow(View v) {
        LayoutInflater inflater = LayoutInflater.from(this);

        if (pop == null) {
            pop = new PopupWindow(inflater.inflate(R.layout.circle_camera_quality_pop, null),
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        }

        // 设置背景颜色变暗
        ColorDrawable cd = new ColorDrawable(0x0);
        // A background is set together with the outside-touchable and focusable flags so that a
        // touch outside the popup can close it.
        pop.setBackgroundDrawable(cd);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = .4f;
        getWindow().setAttributes(lp);

        pop.setOutsideTouchable(true);
        pop.setFocusable(true);

        pop.setAnimationStyle(R.style.PopupAnimation);
        pop.showAtLocation(((View) v.getParent()), Gravity.CENTER, 0, 0);
        pop.update();

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 原始质量
     */
    public void toHighQuality(View v) {
        // Starts the same capture flow as the camera tile (request 4). pop must already have been
        // created by initPopuWindow before this runs.
        Log.d("debug.out", "原始质量");
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        fileUri = Uri.fromFile(new File(LocalCacheUtil.getCameraImgDir(this) + File.separator + "CAPTURE_" + timeStamp + ".jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, 4);
        pop.dismiss();
    }

    /**
     * 标准质量
     */
    public void toNormalQuality(View v) {
        // Same steps as toHighQuality; the two methods differ only in their log text.
        Log.d("debug.out", "标准质量");
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        fileUri = Uri.fromFile(new File(LocalCacheUtil.getCameraImgDir(this) + File.separator + "CAPTURE_" + timeStamp + ".jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, 4);
        pop.dismiss();
    }

    //回调接口
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 4 (capture) leads to crop, which returns as request 2; that case resizes the
        // photo and selects it. Case 1 adds the captured path as it is, without resizing.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The folder matching MyAdapter.mDirPath is stored, but the selected() call
                    // that follows sets imageFloderNow to the sandbox folder.
                    for (ImageFloder mImageFloder : mImageFloders) {
                        if (mImageFloder != null && mImageFloder.getDir() != null && mImageFloder.getDir()
                                .equals(MyAdapter.mDirPath)) {
                            imageFloderNow = mImageFloder;
                        }
                    }

                    selected(sandboxImageFolder);

                    MyAdapter.mSelectedImage.add(fileUri.getPath());
                    mAdapter.notifyDataSetChanged();
                    CheckImageNum();
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    //通知媒体库扫描该文件
                    Intent it = new Intent();
                    // Asks the media scanner to index the captured file.
                    it.setAction("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    it.setData(fileUri);
                    sendBroadcast(it);

                    BitmapFactory.decodeFile(fileUri.getPath());
                    // Fits the photo into a 1920 by 1920 box and returns the path of the new
                    // "_mini" file, or the original path if the output file could not be opened.
                    String resizePath = resizeImageFile(fileUri.getPath(), 1920, 1920);
                    for (ImageFloder mImageFloder : mImageFloders) {
                        if (mImageFloder != null && mImageFloder.getDir() != null && mImageFloder.getDir()
                                .equals(MyAdapter.mDirPath)) {
                            imageFloderNow = mImageFloder;
                        }
                    }
                    // selected() does not recount folders, so the sandbox count shown in the popup
                    // is raised by hand for the new file.
                    sandboxImageFolder.setCount(sandboxImageFolder.getCount() + 1);
                    // Rebuilds the grid from disk so the new file appears in the sandbox folder.
                    selected(sandboxImageFolder);
                    // No limit check here, because the camera tile checked the limit before the
                    // capture started.
                    MyAdapter.mSelectedImage.add(resizePath);
                    mAdapter.notifyDataSetChanged();
                    CheckImageNum();
                }
                break;
            case 4:
                if (resultCode == RESULT_OK) {
                    // Crops the captured image and writes the result back to the same fileUri,
                    // replacing it.
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(fileUri, "image/*");// fileUri是拍摄的图片Uri
                    intent.putExtra("scale", true);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    // Request code 2, handled by the resize case above.
                    startActivityForResult(intent, SYSTEM_CAMERA_NORMAL_QUALITY);
                }
                break;

        }

    }

    /**
     * 将生成的图片压缩至指定尺寸大小并保存到本地
     * 最后生成文件路径为 路径+_mini.jpg，并删除原文件
     *
     * @param imageFilePath 原始图片路径
     * @param width         宽
     * @param height        高
     * @return 被压缩到指定尺寸的图片路径
     */
    private String resizeImageFile(String imageFilePath, int width, int height) {
        // Decodes in two passes: the first reads only the size; the second decodes with an integer
        // sample factor. For example, 4000x3000 against 1920 gives max(2, 1) = 2, so it decodes at
        // 2000x1500. An image smaller than the box gives 0, which BitmapFactory treats as 1.
        File file = new File(imageFilePath);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        //设置解图片宽高
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), opts);
        int bw = opts.outWidth;
        int bh = opts.outHeight;
        //获取缩放比例
        int scale = Math.max(bw / width, bh / height);
        Log.d("debug.out", "缩放到宽度：" + width + "原始宽度" + bw + "缩放到的高度：" + height + "原始高度" + bh);
        Log.d("debug.out", "缩放比例" + scale);
        opts.inSampleSize = scale;
        opts.inPurgeable = true;
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
        // 缩放到指定大小
        Bitmap resizeBitmap = resizeImage(bitmap, width, height);
        //新建文件
        File f = new File(fileUri.getPath().replace(".jpg", "_mini.jpg"));
        // A failure here is ignored, because FileOutputStream creates or truncates the file
        // anyway.
        try {
            f.createNewFile();
        } catch (IOException e) {
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // If the output cannot be opened, both bitmaps are freed and the original file is kept and
        // returned.
        if (fOut == null) {
            bitmap.recycle();
            resizeBitmap.recycle();
            return imageFilePath;
        }
        // JPEG at quality 100; the size reduction comes only from the change in pixel dimensions.
        resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
        resizeBitmap.recycle();

        // The captured original is deleted, so only the "_mini" copy remains in the sandbox
        // folder.
        try {
            //删除源文件
            if (new File(fileUri.getPath()).exists()) {
                new File(fileUri.getPath()).delete();
            }

        } catch (Exception e) {
            Log.d("debug.out", e.toString());
        }

        return fileUri.getPath().replace(".jpg", "_mini.jpg");
    }

    /**
     * Scales both axes by the same factor so that the longer side becomes w when the image is
     * landscape or square, and h when it is portrait. For example, 2000x1500 with w 1920 uses 0.96
     * and gives 1920x1440. Smaller images are scaled up: 800x600 becomes 1920x1440.
     */
    public Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        Bitmap result = bitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = 0;
        float scaleHeight = 0;
        if (width >= height) {
            scaleWidth = ((float) w) / width;
            scaleHeight = ((float) w) / width;
        } else {
            scaleWidth = ((float) h) / height;
            scaleHeight = ((float) h) / height;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight); //长和宽放大缩小的比例
        result = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        return result;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera output path across recreation; onCreate reads it back.
        outState.putParcelable("fileUri", fileUri);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void setContent() {

    }

    /**
     * Orders files by lastModified, oldest first; selected() then reverses the list to show newest
     * first.
     */
    public class FileComparator implements Comparator<FileInfo> {
        @Override
        public int compare(FileInfo file1, FileInfo file2) {
            Long time1 = file1.getLastModified();
            Long time2 = file2.getLastModified();
            return time1.compareTo(time2);
        }
    }

    /**
     * Uses the saved "wordSize" setting (default 1) as an index into two size arrays; if the index
     * is not below an array's length, that label keeps its layout size.
     */
    private void setTextSize() {
        int[] largeContentSizeArr = getResources().getIntArray(R.array.text_size_large_content);
        int[] largeLabelSizelArr = getResources().getIntArray(R.array.text_size_circle_large_label);

        int sizeIndex = SettingsState.getIntValueByKeyDefault(this, "wordSize", 1);

        if (largeContentSizeArr != null && largeContentSizeArr.length > sizeIndex) {
            mChooseDir.setTextSize(largeContentSizeArr[sizeIndex]);
        }
        if (largeLabelSizelArr != null && largeLabelSizelArr.length > sizeIndex) {
            mImageCount.setTextSize(largeLabelSizelArr[sizeIndex]);
        }

    }
}

/*
 * Pages through a list of images passed in the intent, with a page counter and a save button.
 * initData reads the "imgUrls" list and the starting position, and a page listener keeps
 * imgPosition and the counter in step. The save click looks up the cached file for the current
 * image by an MD5 name of its URL. It copies that file into the images directory as a .jpg and
 * reports the outcome in a toast.
 */
package com.common.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.adapter.ImagePagerAdapter;
import com.common.entity.ImageEntity;
import com.common.utils.LocalCacheUtil;
import com.neusoft.oyahui.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 *
 * 图片浏览器。
 *
 */
public class ImageShowActivity extends KJFragmentActivity {

    @BindView(id = R.id.image_pager, click = true)
    private ViewPager mImagePager = null;
    @BindView(id = R.id.image_page_num)
    private TextView mImagePageNum = null;
    @BindView(id = R.id.image_download, click = true)
    private ImageView mImagedownload = null;
    @BindView(id = R.id.btn_return, click = true)
    private ImageView mBackBtn = null;

    private ImagePagerAdapter mImageAdapter = null;

    /**
     * Must be non-null; the adapter, the page listener and the save click all index into it.
     */
    private List<ImageEntity> mImageList = null;

    /**
     * Index of the page on screen; it starts at the imgPosition extra (default 0) and changes with
     * every page selection.
     */
    private int imgPosition;

    @Override
    protected void changeFragment(BaseFragment targetFragment) {

    }

    @Override
    protected void setContent() {
        setContentView(R.layout.image_show_main_layout);
    }

    @Override
    protected void initData() {
        super.initData();
        // Unchecked cast of the serialized extra; a missing extra leaves the list null.
        mImageList = (List<ImageEntity>) getIntent().getSerializableExtra("imgUrls");
        imgPosition = getIntent().getIntExtra("imgPosition", 0);
        mImageAdapter = new ImagePagerAdapter(aty, mImageList, getSupportFragmentManager());
        mImagePager.setAdapter(mImageAdapter);
        mImagePager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                ImageEntity entity = mImageList.get(position);
                // The counter is one-based: position 2 in a list of 5 shows 3 and 5 through the
                // viewpager_indicator format.
                CharSequence num = getString(R.string.viewpager_indicator, position + 1, mImageAdapter.getCount());
                mImagePageNum.setText(num);
                imgPosition = position;
            }

        });
        mImagePager.setCurrentItem(imgPosition);

        // The counter is set here as well, because setting the page that is already current, such
        // as 0, need not trigger onPageSelected.
        CharSequence num = getString(R.string.viewpager_indicator, imgPosition + 1, mImageAdapter.getCount());
        mImagePageNum.setText(num);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
        case R.id.btn_return :
            onBackPressed();
            break;
        case R.id.image_download :
            ImageEntity entity = mImageList.get(imgPosition);
            // The same generated name locates the cached file and, with .jpg added, names the
            // saved copy.
            Md5FileNameGenerator genertor = new Md5FileNameGenerator();
            String url = genertor.generate(entity.getImageUrl());
            String name = url + ".jpg";
            File picFile = new File(LocalCacheUtil.getImagesDir(aty), name);
            // An existing saved copy counts as success, and nothing is copied again.
            if (!picFile.exists()) {
                File file = new File(LocalCacheUtil.getCacheImgDir(aty), url);
                // Without a cached file there is nothing to copy, so the failure toast is shown.
                if (!file.exists()) {
                    Toast.makeText(aty, getResources().getString(R.string.image_download_fail), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        FileUtils.copyFile(file, picFile);
                    } catch (IOException e) {
                        Toast.makeText(aty, getResources().getString(R.string.image_download_error), Toast.LENGTH_SHORT).show();
                        // Leaving the switch here skips the success toast below.
                        break;
                    }
                    Toast.makeText(aty, getResources().getString(R.string.image_download_succ), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(aty, getResources().getString(R.string.image_download_succ), Toast.LENGTH_SHORT).show();
            }
            break;
        default :
            break;
        }
    }
}

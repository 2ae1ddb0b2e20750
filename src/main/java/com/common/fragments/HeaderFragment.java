/*
 * Builds a paged header of installed launcher apps. initWidget queries the launchable activities,
 * creates one four-column GridView per eight entries (rounded up), and binds the pages to a
 * ViewPager with a circle indicator. initData, the click handler and the news-loading callbacks
 * take no action.
 */
package com.common.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.common.adapter.HeaderViewPaperAdapter;
import com.neusoft.oyahui.R;
import com.news.logic.NewsLogic;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class HeaderFragment extends BaseFragment implements NewsLogic.NewsLogicHandler {

    private static String TAG = HeaderFragment.class.getName();
    private Activity aty;
    @BindView(id = R.id.indicator)
    private CirclePageIndicator mIndicator;
    @BindView(id=R.id.pager)
    private ViewPager viewPager;
    @BindView(id = R.id.loading_Layout)
    private RelativeLayout loadingLayout;
    @BindView(id = R.id.load_fail, click = true)
    private RelativeLayout loadFail;

    /**
     * A float, so apps.size() / APP_PAGE_SIZE is floating-point division and Math.ceil can round a
     * partial page up.
     */
    private static final float APP_PAGE_SIZE = 8.0f;

    private HeaderViewPaperAdapter adapter;

    /**
     * Replaced by a new list in initWidget, which the adapter is then given.
     */
    private ArrayList<GridView> array = new ArrayList<GridView>();

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle bundle) {
        View view = inflater.inflate(R.layout.header_main_layout, null);
        return view;
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        aty = getActivity();
        PackageManager packageManager = aty.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Matches every activity declaring ACTION_MAIN with CATEGORY_LAUNCHER.
        List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
        // For example, 17 entries give 17 / 8.0 = 2.125, which ceil turns into 3 pages. 0 entries
        // give 0 pages and an empty pager.
        int PageCount = (int) Math.ceil(apps.size() / APP_PAGE_SIZE);
        array = new ArrayList<GridView>();
        for (int i = 0; i < PageCount; i++) {
            GridView appPage = new GridView(aty);
            // Each page gets four columns; no item adapter is set on these grids.
            appPage.setNumColumns(4);
            array.add(appPage);
        }
        adapter = new HeaderViewPaperAdapter(array);
        viewPager.setAdapter(adapter);
        mIndicator.setViewPager(viewPager);
    }

    @Override
    protected void initData() {

    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.loading_Layout:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 10 carries a serializable columnList extra, read here into a local list.
        if (resultCode == 10) {
            List newColumnList = (List) data
                    .getSerializableExtra("columnList");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public <T> void onLoadDataFinish(NewsLogic.NewsLoadStatus status, Object entity, String serverTime, String mMsg, int mCode) {

    }

    @Override
    public void onLoadDataError(NewsLogic.NewsLoadStatus status, int mCode, String mMsg) {

    }
}

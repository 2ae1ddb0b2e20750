/*
 * Lets the user tick tags within a single column of a store's column list and hands the chosen
 * column back to the caller. onCreate reads the store id and any earlier chosen column from the
 * intent, then asks UserLogicNew for the list. The answer arrives either in launchData, which
 * fills the adapter's shared list and restores earlier ticks, or in launchDataError, which shows a
 * retry layout. Tag taps reach AdapterCallback, which flips each tag's isSelect flag and keeps
 * selectedGroupPosition on the one column allowed to hold ticks. Submit returns that column
 * through setResult and finishes.
 */
package com.brivotra.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.logic.UserLogicNew;
import com.common.view.sweetalert.SweetAlertDialog;
import com.brivotra.adapter.ColumnSelectAdapter;
import com.neusoft.oyahui.R;
import com.news.entity.ColumnEntity;
import com.news.entity.ColumnTagEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * 栏目选择界面
 */
public class ColumnSelectActivity extends KJFragmentActivity implements IListLaunchNew {
    private String TAG = ColumnSelectActivity.class.getName();
    @BindView(id = R.id.backBtn, click = true)
    private ImageView imageviewGohome;//返回按钮

    @BindView(id = R.id.topbar_submit, click = true)
    private TextView topbar_submit;//确认用
    @BindView(id = R.id.load_fail, click = true)
    private RelativeLayout loadFail;//加载失败显示布局
    @BindView(id = R.id.fail_textView, click = true)
    private TextView fail_textView;//重新加载按钮
    @BindView(id = R.id.loading_Layout)
    private RelativeLayout loadingLayout;// 加载动画布局
    @BindView(id = R.id.img)
    private ImageView img;
    @BindView(click = false, id = R.id.paddingView)
    private View paddingView;//状态栏占位视图
    private AnimationDrawable animationDrawable;

    private ColumnSelectActivity aty;
    private UserLogicNew userLogic = null;
    private SweetAlertDialog pDialog;
    private ExpandableListView listview;
    private List<ColumnEntity> dataList;
    private ColumnSelectAdapter adapter;
    private String storeId;// 当前商户信息
    /**
     * Column chosen on an earlier visit; after loading, the column with the same columnId is found
     * and its tags take over this entity's isSelect values.
     */
    private ColumnEntity selectedColumnEntity;//已选中栏目，传入用
    /**
     * -1 means no tag is ticked anywhere; otherwise it is the dataList index of the only column
     * whose tags may be ticked.
     */
    private int selectedGroupPosition = -1;//选中栏目位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        storeId = getIntent().getStringExtra("storeId");
        selectedColumnEntity = (ColumnEntity) getIntent().getSerializableExtra("selectedColumnEntity");

        // The img view's background must be an AnimationDrawable or this cast throws; it is
        // started when a request goes out and stopped when either callback arrives.
        animationDrawable = (AnimationDrawable) img.getBackground();
        userLogic = new UserLogicNew();
        // Registers this activity to receive launchData and launchDataError before the request
        // below is sent.
        userLogic.setDelegate(this);
        // initControl hands aty to the adapter, and aty is assigned in initWidget, so this relies
        // on initWidget having already run.
        initControl();

        Map<String, String> data = new HashMap<String, String>();
        data.put("storeId", storeId);

        animationDrawable.start();
        userLogic.getStoreColumnList(data);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.column_select_activity);
        // The translucent status bar lets content draw under it; initStatusBar uses the same API
        // 19 threshold to show a spacer of the status bar's height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.setTranslucentStatus(true);
        }
    }


    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent-status bit and leaves other window flags untouched,
        // then writes the params back so the window applies them.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        aty = this;
    }

    /*
     * 初始化数据
     */
    @Override
    protected void initData() {
        super.initData();
        imageviewGohome.setVisibility(View.VISIBLE);
        topbar_submit.setVisibility(View.VISIBLE);
        initStatusBar();
    }

    /**
     * 设置状态栏占位高度
     */
    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= 19) {
            paddingView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = paddingView.getLayoutParams();
            // Writes into the spacer's existing layout params object; if the system height
            // resource is not found, the height is 0.
            params.height = getStatusBarHeight();
        }
    }

    /*
     * 初始化控件以及数据
     */
    private void initControl() {
        loadFail.setVisibility(View.GONE);
        listview = (ExpandableListView) findViewById(R.id.listview_domaincode);
        // Created once and shared with the adapter; later loads clear and refill this same list,
        // so the adapter keeps seeing it.
        dataList = new ArrayList<ColumnEntity>();
        adapter = new ColumnSelectAdapter(aty, dataList, new AdapterCallback());
        listview.setAdapter(adapter);
    }

    //收回所有IS_SELECT
    private void unSelectAll() {
        for (ColumnEntity entity02 : dataList) {
            if (entity02 != null) {
                entity02.setIsSelect("0");
            }
        }
    }

    /**
     * 适配器回调类
     */
    public class AdapterCallback implements ColumnSelectAdapter.DomainCodeMasterAdapterCallback {

        @Override
        public void onItemClick(int groupPosition, int position) {

            // A tap in another column while one already holds ticks is refused; with a tag ticked
            // in column 1, a tap in column 2 changes no flag, only collapses and re-expands column
            // 2 and shows a toast.
            if (selectedGroupPosition != -1 && selectedGroupPosition != groupPosition) {
                listview.collapseGroup(groupPosition);
                listview.expandGroup(groupPosition);
                Toast.makeText(aty, "不可以选择不同栏目下的标签。", Toast.LENGTH_LONG).show();
            } else {
                // Toggles the tapped tag; when unticking leaves column 0 with no ticked tag, the
                // lock falls back to -1 so any column can be chosen next.
                if ("1".equals(dataList.get(groupPosition).getTags().get(position).getIsSelect())) {
                    dataList.get(groupPosition).getTags().get(position).setIsSelect("0");
                    if (!isHaveSelected(groupPosition)) {
                        selectedGroupPosition = -1;
                    }
                } else {
                    dataList.get(groupPosition).getTags().get(position).setIsSelect("1");
                    selectedGroupPosition = groupPosition;
                }
            }
        }
    }

    /*
     * Widget的点击事件
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.backBtn:// 返回
                finish();
                break;
            case R.id.topbar_submit:// 确认，处理数据
                // Submit needs at least one ticked tag, which is exactly when the lock is not -1.
                if (selectedGroupPosition == -1) {
                    Toast.makeText(this, "请选择栏目", Toast.LENGTH_LONG).show();
                } else {
                    getSelectedItem();
                }
                break;
            case R.id.fail_textView:// 重新加载
                // Retry sends the same storeId request again and shows the loading layout;
                // launchData hides the failure layout on success, and launchDataError shows it
                // again.
                Map<String, String> data = new HashMap<String, String>();
                data.put("storeId", storeId);

                animationDrawable.start();
                userLogic.getStoreColumnList(data);
                loadingLayout.setVisibility(View.VISIBLE);
                animationDrawable.start();
                break;
        }
    }

    /**
     * 返回选中项
     */
    private void getSelectedItem() {
        Intent intent = new Intent();
        // Returns the whole column at the lock position, with all of its tags and their isSelect
        // flags, not only the ticked ones.
        intent.putExtra("selectedColumnEntity", dataList.get(selectedGroupPosition));

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 接口数据呈现
     */
    @Override
    public void launchData(Object data, Object action, Object branch) {
        // Responses for any other action are ignored here.
        if (action == UserLogicNew.USER_STORE_ACTION.LOAD_STORE_COLUMN_LIST) {
            loadingLayout.setVisibility(View.GONE);
            animationDrawable.stop();
            loadFail.setVisibility(View.GONE);
            List<ColumnEntity> list = (List<ColumnEntity>) data;
            // A null or empty list only shows a toast and keeps whatever dataList already held.
            if (list == null || list.size() == 0) {
                Toast.makeText(this, "未获取到栏目数据。", Toast.LENGTH_LONG).show();
            } else {
                dataList.clear();
                dataList.addAll(list);
                if (selectedColumnEntity != null) {
                    for (int i = 0; i < dataList.size(); i++) {
                        // Columns are matched by columnId, so loaded entries need a non-null id;
                        // each loaded tag then takes the isSelect of the earlier tag with the same
                        // tagId, e.g. an earlier column with tag B ticked leaves the loaded tag B
                        // ticked and sets the lock to this index.
                        if (dataList.get(i).getColumnId().equals(selectedColumnEntity.getColumnId())) {
                            selectedGroupPosition = i;
                            for (int k = 0; k < dataList.get(i).getTags().size(); k++) {
                                for (ColumnTagEntity tagEntity : selectedColumnEntity.getTags()) {
                                    if (tagEntity.getTagId().equals(dataList.get(i).getTags().get(k).getTagId())) {
                                        dataList.get(i).getTags().get(k).setIsSelect(tagEntity.getIsSelect());
                                    }
                                }
                            }
                            // Expands the restored column so its ticks are visible.
                            listview.expandGroup(i);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 加载数据错误，显示重新加载按钮
     */
    @Override
    public void launchDataError(ErrorInfo errorMessage, Object action) {
        loadingLayout.setVisibility(View.GONE);
        animationDrawable.stop();
        String error = "";
        // Error code -2 shows the localized network failure text and any other code shows the
        // server's message; the code's string form must parse as an int.
        if (Integer.parseInt(String.valueOf(errorMessage.getErrorCode())) == -2) {
            error = aty.getResources().getString(R.string.common_msg_network_fail);
        } else {
            error = String.valueOf(errorMessage.getErrorMsg());
        }
        Toast.makeText(aty, error, Toast.LENGTH_LONG).show();
        loadFail.setVisibility(View.VISIBLE);
    }

    @Override
    protected void changeFragment(BaseFragment targetFragment) {
    }

    /**
     * 获取状态栏的高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension named status_bar_height; the result stays 0 when no such
        // resource exists.
        int resourceId = aty.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * True if any tag of the given column has isSelect "1"; false when dataList is null or empty.
     * groupPosition must be a valid index.
     */
    private boolean isHaveSelected(int groupPosition) {
        if (dataList != null && dataList.size() != 0) {
            List<ColumnTagEntity> tags = dataList.get(groupPosition).getTags();
            for (ColumnTagEntity tag : tags) {
                if ("1".equals(tag.getIsSelect())) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }
}

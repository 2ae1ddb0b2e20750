/*
 * Shows a grid of service columns loaded through ServiceLogic, which reports back through the
 * ServiceLogicHandler callbacks. initWidget creates the logic object and registers the fragment as
 * its handler, which initData needs before it binds the adapter to a shared list and starts the
 * first request. A successful load hides the loading layout and replaces the list contents; a
 * failed load shows a retry layout whose click sends the request again. Tapping a cell opens
 * ServiceListActivity for that cell's column id.
 */
package com.ixleRen.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.common.utils.CommonUtil;
import com.ixleRen.activity.ServiceListActivity;
import com.ixleRen.adapter.ServiceGridAdapter;
import com.ixleRen.entity.ServiceEntity;
import com.ixleRen.logic.ServiceLogic;
import com.neusoft.oyahui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class ServiceFragment extends BaseFragment implements ServiceLogic.ServiceLogicHandler {

    private static String TAG = ServiceFragment.class.getName();
    @BindView(id = R.id.service_gridview)
    private GridView mServiceGridView;
    @BindView(id = R.id.loading_Layout)
    private RelativeLayout loadingLayout; // 加载页面
    @BindView(id = R.id.load_fail, click = true)
    private RelativeLayout loadFail; // 加载失败
    @BindView(id = R.id.owner, click = true)
    private ImageView owner;
    /**
     * Created in initWidget; initData and the retry click both call it.
     */
    private ServiceLogic serviceLogic;
    /**
     * The adapter holds this same list, so each change is followed by notifyDataSetChanged.
     */
    private List<ServiceEntity> mServiceList = null;
    private ServiceGridAdapter serviceListAdapter;
    private Activity aty;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.service_layout, null);
        return view;
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        aty = this.getActivity();
        serviceLogic = new ServiceLogic(aty);
        serviceLogic.setmLogicHandler(this);
    }

    @Override
    protected void initData() {
        mServiceList = new ArrayList<>();
        this.serviceListAdapter = new ServiceGridAdapter(aty, mServiceList);
        mServiceGridView.setOnItemClickListener(new DetailListItemClickListener());
        mServiceGridView.setAdapter(serviceListAdapter);
        initGripData();
    }

    /**
     * Empties the grid first so stale cells vanish while the new request runs.
     */
    private void initGripData() {
        mServiceList.clear();
        serviceListAdapter.notifyDataSetChanged();
        serviceLogic.getLifeServiceList();
    }

    private class DetailListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps that CommonUtil.isDoubleClick treats as repeats open nothing.
            if (!CommonUtil.isDoubleClick(aty)) {
                Intent intent = new Intent(aty, ServiceListActivity.class);
                // The position is taken from the shared list, so it must match the adapter's
                // contents at the time of the tap.
                intent.putExtra("columnID", mServiceList.get(position).getColumnId());
                startActivity(intent);
                aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int btnId = v.getId();
        switch (btnId) {
            case R.id.owner:
                if (!CommonUtil.isDoubleClick(aty)) {
                    // Only plays the transition animation; no activity is started or finished
                    // here.
                    aty.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                }
                break;
            case R.id.load_fail:// 加载失败按钮
                // Shows the loading layout again before resending the request; the result arrives
                // in onLoadDataFinish or onLoadDataError.
                loadingLayout.setVisibility(View.VISIBLE);
                loadFail.setVisibility(View.GONE);
                serviceLogic.getLifeServiceList();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings({"unchecked", "hiding"})
    @Override
    public <T> void onLoadDataFinish(ServiceLogic.ServiceLogicStatus status, Object data, int mCode, String mMsg,
                                     Map<String, Object> map) {
        switch (status) {
            case StatusLifeColumns:
                if (loadingLayout.getVisibility() != View.GONE) {
                    loadingLayout.setVisibility(View.GONE);
                    loadFail.setVisibility(View.GONE);
                }
                List<ServiceEntity> serviceList = (List<ServiceEntity>) data;
                // A null or empty result keeps the items already shown instead of clearing the
                // grid.
                if (serviceList != null && serviceList.size() > 0) {
                    mServiceList.clear();
                    mServiceList.addAll(serviceList);
                    serviceListAdapter.notifyDataSetChanged();
                }

                // A non-zero code still shows the message, even when items were delivered and
                // shown.
                if (mCode != 0) {
                    Toast.makeText(aty, mMsg, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onLoadDataError(ServiceLogic.ServiceLogicStatus status, int mCode, String mMsg) {
        // 加载数据失败
        switch (status) {
            case StatusLifeColumns:
                // Swaps loading for the retry layout so the user can tap to reload.
                loadingLayout.setVisibility(View.GONE);
                loadFail.setVisibility(View.VISIBLE);
                Toast.makeText(aty, mMsg, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Null when the fragment resumes before initData has created the adapter; otherwise the
        // grid is redrawn from the current list.
        if (serviceListAdapter != null) {
            serviceListAdapter.notifyDataSetChanged();
        }
    }
}

/*
 * Shows one column's activities as a paged pull-to-refresh list inside a ViewPager, and lets the
 * user claim an activity's coupon. newInstance stores the column in the arguments, and an
 * ExerciseLogicNew with this fragment as delegate sends the requests. startLoad asks for page 1
 * and loadMore for the next page; replies come back through launchData or launchDataError, which
 * tell list replies from claim replies by the enum tag passed as external. mPagenum is shared
 * paging state: reset to 1 on a fresh load, advanced before a load-more, rolled back when that
 * load yields nothing or fails.
 */
package com.exercise.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.exercise.activity.ExerciseDetailActivity;
import com.exercise.adapter.ExerciseGridAdapter;
import com.exercise.dto.ActivityListDto;
import com.exercise.entity.ActivityListEntity;
import com.exercise.entity.ExerciseColumnEntity;
import com.exercise.logic.ExerciseLogicNew;
import com.brivotra.activity.LoginActivity;
import com.neusoft.oyahui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.kymjs.aframe.ui.widget.KJListView;
import org.kymjs.aframe.ui.widget.KJListViewFooter;
import org.kymjs.aframe.ui.widget.KJListViewHeader;

public class ExercisePagerFragment extends BaseFragment implements IListLaunchNew, ExerciseGridAdapter.AgreeCallback {

    private static String TAG = ExercisePagerFragment.class.getName();

    /**
     * Host activity, captured in initWidget and re-read in showMsg; used as the Context for
     * requests, the dialog and navigation.
     */
    private Activity aty;
    private ExerciseLogicNew exerciseLogicNew;
    protected ExerciseGridAdapter mExerciseGridAdapter = null;
    /**
     * Backing list shared with the adapter by reference; rows are cleared and appended in place so
     * the adapter picks them up after notifyDataSetChanged.
     */
    protected List<ActivityListEntity> mExerciseList = new ArrayList<ActivityListEntity>();
    private RelativeLayout load_nodata;
    @BindView(id = R.id.nodata_textView, click = true)
    private TextView nodata_textView;
    private KJListView listview;
    private ActivityListDto dto;
    /**
     * 1-based page number sent as pagenum; launchData treats the value 1 as "replace the list" and
     * anything higher as "append".
     */
    protected int mPagenum = 1;
    /**
     * Activity whose coupon is being claimed, set in agreeClick.
     */
    private ActivityListEntity currentActivityListEntity;
    private ExerciseColumnEntity exerciseColumnEntity;
    private Dialog progressDialog = null;
    private ImageView img_progress;
    private AnimationDrawable animationDrawable;
    /**
     * Makes the first-visibility load in setUserVisibleHint happen at most once.
     */
    private boolean mHasLoadedOnce = false;
    /**
     * Last value passed to setUserVisibleHint; it can arrive before the view exists, so initData
     * checks it again.
     */
    private boolean isVisibleToUser = false;

    // ViewPager 切页
    public static ExercisePagerFragment newInstance(ExerciseColumnEntity exerciseColumnEntity) {
        // initWidget reads the column back under this same "column" key.
        ExercisePagerFragment exercisePagerFragment = new ExercisePagerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("column", exerciseColumnEntity);
        exercisePagerFragment.setArguments(bundle);
        return exercisePagerFragment;
    }

    /**
     * Inflates the pager layout without attaching it to a parent and keeps the list and
     * empty-state views for initWidget and initData.
     */
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.exercise_pager_layout, null);
        listview = (KJListView) view.findViewById(R.id.listview_mycoupon);
        load_nodata = (RelativeLayout) view.findViewById(R.id.load_nodata);

        return view;
    }

    /**
     * Builds the non-cancelable loading dialog used during coupon claims, connects the logic
     * object to this fragment and starts the first page load only when a column was supplied.
     */
    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        aty = getActivity();
        load_nodata.setVisibility(View.GONE);
        progressDialog = new Dialog(aty, R.style.LodingDialog);
        progressDialog.setContentView(R.layout.loading_dialog);
        progressDialog.setCancelable(false);

        img_progress = (ImageView) progressDialog.findViewById(R.id.img_progress);
        // 网络请求
        exerciseLogicNew = new ExerciseLogicNew();
        // Must precede any request: the logic object reads the delegate when each reply arrives
        // and drops the reply if none is set.
        exerciseLogicNew.setDelegate(this);

        // 获取内容
        exerciseColumnEntity = (ExerciseColumnEntity) getArguments().getSerializable("column");

        if (null != exerciseColumnEntity) {
            startLoad();
        }


    }

    /**
     * Enables both pull gestures, binds the adapter to the shared list and routes item taps to the
     * detail screen.
     */
    @Override
    protected void initData() {
        super.initData();

        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        listview.setKJListViewListener(new KJListView.KJListViewListener() {
            @Override
            public void onRefresh() {
                refrensh();
            }
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // The adapter receives this list instance; later code only mutates it in place, so
        // fragment and adapter keep sharing one list.
        mExerciseList = new ArrayList<ActivityListEntity>();
        mExerciseGridAdapter = new ExerciseGridAdapter(aty, mExerciseList);

        mExerciseGridAdapter.setAgreeCallback(this);

        listview.setAdapter(mExerciseGridAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int lines, long id) {

                // Header and footer rows have their own view types and are ignored.
                if (!(view instanceof KJListViewHeader) && !(view instanceof KJListViewFooter)) {
                    // Position 0 is the pull header, so row position p maps to list index p - 1;
                    // tapping the first item gives position 1 and index 0.
                    if (mExerciseList.size() > 0 && lines - 1 < mExerciseList.size()) {
                        ActivityListEntity entity = mExerciseList.get(lines - 1);
                        if (null != entity) {
                            // Anonymous users are sent to login instead of the detail screen.
                            boolean isLogin = UserLogicNew.isLogin(aty);
                            if (!isLogin) {
                                ActivityUtils.skipActivity(aty, LoginActivity.class);
                            } else {
                                Intent intent = new Intent(aty, ExerciseDetailActivity.class);
                                intent.putExtra("activityId", entity.getActivityId());
                                intent.putExtra("couponId", entity.getCouponId());
                                startActivity(intent);
                                aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }
                        }
                    }
                }
            }
        });

        // ViewPager 切页添加内容
        if (!isVisible() && isVisibleToUser) {
            // Covers a visibility hint that arrived before the view was ready, when
            // setUserVisibleHint saw isVisible() false and skipped loading.
            startLoad();
            mHasLoadedOnce = true;
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

        // Tapping the empty-state text hides it and requests page 1 again.
        int btnId = v.getId();
        switch (btnId) {
            case R.id.nodata_textView:
                load_nodata.setVisibility(View.GONE);
                startLoad();
                break;
            default:
                break;
        }
    }

    /**
     * Requests page 1 of the current column, sending device id, column id, and the logged-in
     * user's token and phone number, or empty strings for both when nobody is logged in. Needs
     * exerciseColumnEntity to be set; the reply replaces the list because mPagenum is then 1.
     */
    public void startLoad() {
        mPagenum = 1;
        Map<String, String> params = new HashMap<String, String>();
        params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
        params.put("pagenum", String.valueOf(mPagenum));
        params.put("columnid", exerciseColumnEntity.getActColumnId());
        UserEntity userEntity = UserLogicNew.getLoginUserInfo(aty);
        if (userEntity != null) {
            params.put("token", userEntity.getToken());
            params.put("phoneNumber", userEntity.getTelephone());
        } else {
            params.put("token", "");
            params.put("phoneNumber", "");
        }
        exerciseLogicNew.doGetAllActivity(params);
    }

    private void refrensh() {
        startLoad();
    }

    /**
     * Advances the page before sending, for example from 2 to 3; if page 3 returns nothing or
     * fails, the reply handlers step it back to 2 so the next pull asks for 3 again. The other
     * parameters match startLoad.
     */
    private void loadMore() {
        mPagenum += 1;

        Map<String, String> params = new HashMap<String, String>();
        params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
        params.put("pagenum", String.valueOf(mPagenum));
        params.put("columnid", exerciseColumnEntity.getActColumnId());
        UserEntity userEntity = UserLogicNew.getLoginUserInfo(aty);
        if (userEntity != null) {
            params.put("token", userEntity.getToken());
            params.put("phoneNumber", userEntity.getTelephone());
        } else {
            params.put("token", "");
            params.put("phoneNumber", "");
        }
        exerciseLogicNew.doGetAllActivity(params);
    }

    /**
     * ViewPager 切页添加内容，只在首次对用户可见时加载
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // setUserVisibleHint()有可能在fragment的生命周期外被调用
        this.isVisibleToUser = isVisibleToUser;
        // isVisible() is false before the view exists; then only the flag is stored and initData
        // performs the load.
        if (isVisible() && isVisibleToUser) {
            if (!mHasLoadedOnce) {
                startLoad();
                mHasLoadedOnce = true;
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        // Reloads page 1 on every resume, so the list is replaced and any pages loaded beyond the
        // first are dropped.
        startLoad();
        super.onResume();
    }

    /**
     * Handles successful replies; external is the enum constant the logic object tagged the
     * request with, compared by identity.
     */
    @Override
    public void launchData(Object obj, Object external, Object serverRecord) {
        load_nodata.setVisibility(View.GONE);
        String msg = "";
        if (external == ExerciseLogicNew.EXERCISE_ALL_ACTIVITY_ACTION.LOADDATA) {
            // A null list comes from a success reply without activity data; a load-more is then
            // undone, e.g. page 3 back to 2, while page 1 stays 1.
            if (obj == null) {
                Log.w(TAG, "result is empty.");
                if (mPagenum > 1) {
                    mPagenum -= 1;
                }
            } else {
                if (mPagenum == 1) {
                    mExerciseList.clear();
                }
                List<ActivityListEntity> moreData = (List<ActivityListEntity>) obj;
                mExerciseList.addAll(moreData);
                mExerciseGridAdapter.notifyDataSetChanged();
                // Fewer than 20 rows marks the last page and turns pull-up loading off; a full
                // page of 20 keeps it on.
                if (moreData.size() < 20) {
                    listview.setPullLoadEnable(false);
                } else {
                    listview.setPullLoadEnable(true);
                }
            }
            // Both indicators are stopped whichever gesture started the request.
            listview.stopPullRefresh();
            listview.stopLoadMore();

            /******************** 检测有没有数据的代码 *********************/
            if (mExerciseList != null && mExerciseList.size() == 0) {
                // 显示“加载失败，检查网络连接”的提示
                load_nodata.setVisibility(View.VISIBLE);
            }
        } else if (external == ExerciseLogicNew.EXERCISE_COUPON_RECEIVE_ACTION.LOADDATA) {
            // Claim reply: null shows the failure hint, anything else shows the success hint and
            // reloads page 1. isAdded guards getResources; when detached the message stays empty
            // and showMsg shows nothing.
            stopProgressDialog();
            if (obj == null) {
                if (isAdded()) {
                    msg = getResources().getString(R.string.exercise_get_coupon_receive_fail_hint);
                }
                showMsg(msg);
            } else {
                msg = "";
                if (isAdded()) {
                    msg = getResources().getString(R.string.exercise_get_coupon_receive_success_hint);
                }
                showMsg(msg);
                startLoad();
            }
        }
    }

    /**
     * Code -2 is what the logic object sets for network failures and unparsable replies and maps
     * to the generic network message; any other code shows the server's msg text.
     */
    @Override
    public void launchDataError(ErrorInfo error, Object external) {
        load_nodata.setVisibility(View.GONE);
        if (external == ExerciseLogicNew.EXERCISE_ALL_ACTIVITY_ACTION.LOADDATA) {
            String msg = "";
            // Undo the page advance of a failed load-more so the same page is requested next time.
            if (mPagenum > 1) {
                mPagenum -= 1;
            }
            if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {
                if (isAdded()) {
                    msg = getResources().getString(R.string.common_msg_network_fail);
                }
            } else {
                msg = String.valueOf(error.getErrorMsg());
            }
            listview.stopPullRefresh();
            listview.stopLoadMore();
            showMsg(msg);
            // The empty-state view appears only when no rows are shown; a failed load-more keeps
            // the rows already loaded.
            if (mExerciseList != null && mExerciseList.size() == 0) {
                // 显示“加载失败，检查网络连接”的提示
                load_nodata.setVisibility(View.VISIBLE);
            }
        } else if (external == ExerciseLogicNew.EXERCISE_COUPON_RECEIVE_ACTION.LOADDATA) {
            // The progress dialog is closed before the error is reported.
            stopProgressDialog();
            int code = Integer.parseInt(String.valueOf(error.getErrorCode()));
            String msg = "";
            if (code == -2) {

                if (isAdded()) {
                    msg = getResources().getString(R.string.common_msg_network_fail);
                }
            } else {
                msg = String.valueOf(error.getErrorMsg());
            }
            showMsg(msg);

        }
    }

    /**
     * Called by the adapter when an item's claim control is tapped. Anonymous users go to login;
     * otherwise the progress dialog opens and a claim request is sent, with the dialog closed by
     * launchData or launchDataError. This request sends the phone under phone_number, unlike
     * phoneNumber in the list request.
     */
    @Override
    public void agreeClick(ActivityListEntity mActivityListEntity) {
        currentActivityListEntity = mActivityListEntity;

        //请求优惠券领取接口
        if (null != currentActivityListEntity) {
            boolean isLogin = UserLogicNew.isLogin(aty);
            if (!isLogin) {
                ActivityUtils.skipActivity(aty, LoginActivity.class);
            } else {
                UserEntity mUserEntity = UserLogicNew.getLoginUserInfo(aty);
                if (null != mUserEntity) {
                    startProgressDialog();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
                    params.put("token", mUserEntity.getToken());
                    params.put("phone_number", mUserEntity.getTelephone());
                    params.put("couponId", currentActivityListEntity.getCouponId());
                    params.put("actId", currentActivityListEntity.getActivityId());
                    exerciseLogicNew.doCouponReceive(params);
                }
            }
        }
    }

    /**
     * 显示进度框
     */
    private void startProgressDialog() {
        // The animation is taken from the image background after the dialog is shown and kept in
        // animationDrawable so stopProgressDialog can stop it.
        progressDialog.show();
        if (img_progress != null) {
            animationDrawable = (AnimationDrawable) img_progress.getBackground();
            animationDrawable.start();
        }
    }

    /**
     * 关闭进度框
     */
    private void stopProgressDialog() {
        // animationDrawable stays null until the first claim, so the check avoids calling stop on
        // nothing.
        if (null != animationDrawable) {
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }
        progressDialog.dismiss();

    }

    private void showMsg(String pMsg) {
        // Empty messages are dropped, and so are messages arriving after the fragment is detached,
        // when there is no activity to show a toast on.
        if (pMsg == null || "".equals(pMsg) || !isAdded()) {
            return;
        }
        // Uses the currently attached activity as the toast's context.
        aty = getActivity();
        Toast.makeText(aty, pMsg, Toast.LENGTH_LONG).show();
    }
}

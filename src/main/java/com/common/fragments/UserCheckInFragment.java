/*
 * Runs a check-in screen that shows the user's avatar, credit score and seven-day streak rewards,
 * lets the user sign in, and lists credit detail records in a pull-to-refresh, paged list. Every
 * request goes through one UserLogicNew whose delegate is this fragment, and each answer comes
 * back to launchData or launchDataError, which compare the `external` action constant by identity
 * to tell requests apart. initWidget builds the loading dialog and list and asks for the first
 * detail page, and each onResume reloads the credit info that decides whether signing in is
 * allowed. The shared pageNo ties the list listener's requests to how launchData merges the pages
 * that come back.
 */
package com.common.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.view.KJListViewExt;
import com.common.view.roundedimageview.SelectableRoundedImageView;
import com.brivotra.adapter.CreditDetailAdapter;
import com.brivotra.entity.CreditDetailEntity;
import com.brivotra.entity.CreditInfoEntity;
import com.neusoft.oyahui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.kymjs.aframe.ui.widget.KJListView;

/**
 * @说明: 签到
 */
public class UserCheckInFragment extends BaseFragment  implements IListLaunchNew {
    /**
     * Set only by startProgressDialog, so stopProgressDialog stops whichever animation was started
     * last; it stays null if the dialog has no progress image.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Host activity, captured in initWidget; every helper that needs a Context or Resources reads
     * this field, so none of them may run before initWidget.
     */
    private Activity aty;
    private String TAG = UserCheckInFragment.class.getName();
    /**
     * Created in initWidget with this fragment as delegate, so each of its calls ends in
     * launchData or launchDataError here.
     */
    private UserLogicNew mLogic;
    /**
     * Latest credit info from a GET_USER_CREDIT answer. The sign button does nothing while it is
     * null, so no sign-in can be sent before the first credit load succeeds.
     */
    private CreditInfoEntity mCreditInfoEntity;
    /**
     * Image options for the avatar, built once in initWidget and reused on every reload.
     */
    private DisplayImageOptions options;

    @BindView(click = true, id = R.id.backBtn)
    private ImageButton backBtn;

    /**
     * One modal loading dialog, shared by the credit-info request and the sign-in request.
     */
    private Dialog progressDialog = null;
    private ImageView img_progress;

    @BindView(id = R.id.imageView_head)
    private SelectableRoundedImageView imageView_head;

    @BindView(click = false, id = R.id.score_text)
    private TextView score_text;

    /**
     * The fields bound with click = true are the ones widgetClick switches on: signBtn and
     * frameLayout_xylp.
     */
    @BindView(click = true, id = R.id.signBtn)
    private Button signBtn;

    @BindView(click = false, id = R.id.txt_continue_sign)
    private TextView txt_continue_sign;

    @BindView(click = false, id = R.id.txt_continue_sign_day1)
    private TextView txt_continue_sign_day1;

    @BindView(click = false, id = R.id.txt_continue_sign_day2)
    private TextView txt_continue_sign_day2;

    @BindView(click = false, id = R.id.txt_continue_sign_day3)
    private TextView txt_continue_sign_day3;

    @BindView(click = false, id = R.id.txt_continue_sign_day4)
    private TextView txt_continue_sign_day4;

    @BindView(click = false, id = R.id.txt_continue_sign_day5)
    private TextView txt_continue_sign_day5;

    @BindView(click = false, id = R.id.txt_continue_sign_day6)
    private TextView txt_continue_sign_day6;

    @BindView(click = false, id = R.id.txt_continue_sign_day7)
    private TextView txt_continue_sign_day7;

    /**
     * The seven day images are repainted together by intiCredit, so that days before the current
     * streak position, the position itself and the days after it each get their own background.
     */
    @BindView(click = false, id = R.id.image_day1)
    private ImageView image_day1;

    @BindView(click = false, id = R.id.image_day2)
    private ImageView image_day2;

    @BindView(click = false, id = R.id.image_day3)
    private ImageView image_day3;

    @BindView(click = false, id = R.id.image_day4)
    private ImageView image_day4;

    @BindView(click = false, id = R.id.image_day5)
    private ImageView image_day5;

    @BindView(click = false, id = R.id.image_day6)
    private ImageView image_day6;

    @BindView(click = false, id = R.id.image_day7)
    private ImageView image_day7;


    /**
     * Spacer above the content. initStatusBar shows it and sizes it to the status bar height, so
     * the content clears a translucent status bar.
     */
    @BindView(click = false, id = R.id.paddingView)
    private View paddingView;

    /**
     * Sets FLAG_TRANSLUCENT_STATUS with OR when on is true, or clears it with AND NOT when on is
     * false, and leaves every other window flag as it was. The annotation only tells lint the code
     * targets API 19; it adds no runtime version check.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = aty.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    /**
     * Shows and sizes the spacer only on KitKat (API 19) or later. On older versions the spacer
     * keeps whatever visibility the layout gives it.
     */
    private void initStatusBar() {
        // 4.4以上沉浸状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            paddingView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = paddingView.getLayoutParams();
            params.height = getStatusBarHeight();
        }
    }

    /**
     * Looks up the platform dimen "status_bar_height" by name. getIdentifier returns 0 when the
     * name is not found, so the method then returns 0 and the spacer gets no height.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = aty.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @BindView(click = true, id = R.id.frameLayout_xylp)
    private FrameLayout frameLayout_xylp;

    @BindView(click = true, id = R.id.txt_help)
    private TextView txt_help;
    /**
     * The order matters: aty must be set before the dialog, the image options and the adapter use
     * it, and the list needs its adapter and listener before initSendList asks for page 0.
     */
    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        aty = getActivity();
        //プログレスダイアログの作成
        progressDialog = new Dialog(aty, R.style.LodingDialog);
        progressDialog.setContentView(R.layout.loading_dialog);
        // Not cancelable, so the user cannot dismiss the dialog with Back; only stopProgressDialog
        // closes it, once a request answers or fails.
        progressDialog.setCancelable(false);
        img_progress = (ImageView) progressDialog.findViewById(R.id.img_progress);
        mLogic = new UserLogicNew();
        mLogic.setDelegate(this);
        // Caches the avatar in memory and on disk. RGB_565 uses 2 bytes per pixel instead of 4,
        // and resetViewBeforeLoading clears the view so the old image does not show while the new
        // one loads.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();
        //初始化数据
        mNewsList = new ArrayList<CreditDetailEntity>();
        listAdapter = new CreditDetailAdapter(aty, mNewsList);
        // The listener's onRefresh and onLoadMore change pageNo, and launchData reads it to decide
        // whether to replace the list or append to it.
        mNewsListView.setKJListViewListener(new NewsLoadDataListener());
        mNewsListView.setPullRefreshEnable(true);
        // Starts enabled; launchData turns loading more off once a page comes back with fewer than
        // 10 items.
        mNewsListView.setPullLoadEnable(true);
        mNewsListView.setAdapter(listAdapter);
        initStatusBar();
        // Only the detail list is asked for here. Credit info is loaded in onResume, which also
        // runs on the first show.
        initSendList();
    }
    /**
     * Loads page 0 of the credit details, with the same parameters onRefresh sends. Nothing is
     * sent when no user is logged in.
     */
    private void initSendList(){
        UserEntity user = UserLogicNew.getLoginUserInfo(aty);
        if (user != null) {
            // Reset so that launchData clears the old items before adding this page.
            pageNo = 0;
            Map<String, String> params = new HashMap<String, String>();
            params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
            params.put("pageNo", String.valueOf(pageNo));
            params.put("token", user.getToken());
            params.put("phone_number", user.getTelephone());
            mLogic.getCreditsDetail(params);
        }
    }
    /**
     * Shows the loading dialog and asks for the user's credit info; the answer is handled under
     * GET_USER_CREDIT. Nothing is sent and no dialog shows when no user is logged in.
     */
    private void initUserCredit(){
        UserEntity user = UserLogicNew.getLoginUserInfo(aty);
        if (user != null) {
            startProgressDialog();
            Map<String, String> params = new HashMap<String, String>();
            params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
            params.put("token", user.getToken());
            params.put("phone_number", user.getTelephone());
            mLogic.doGetUserInfoForCredit(params);
        }
    }
    /**
     * Shows creditsValueSum, the score returned by the last successful sign-in, until the credit
     * reload started right after it brings in fresh values.
     */
    private void initShow(){
        score_text.setText(creditsValueSum);
    }
    /**
     * Mirrors the check-in flag from the last credit load: 1 once signed in today, 0 when not yet.
     * A flag value other than "0" or "1" leaves it unchanged.
     */
    private int clickFlag=0;
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle bundle) {
        // Inflating with a null parent means the layout's root layout_* attributes are ignored.
        View view = inflater.inflate(R.layout.user_checkin_layout, null);
        return view;
    }
    /**
     * Reloads credit info every time the fragment returns to the foreground, so the button state
     * and streak shown are current.
     */
    @Override
    public void onResume() {
        super.onResume();
        initUserCredit();
    }
    /**
     * Handles the clickable widgets. Sign-in is sent only when all of these hold: a user is logged
     * in, credit info has loaded, its check-in flag is "0", and clickFlag is 0.
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.signBtn:
                boolean login = UserLogicNew.isLogin(aty);
                if (login) {
                    UserEntity userEntity = UserLogicNew.getLoginUserInfo(aty);
                    if(mCreditInfoEntity != null && userEntity != null){
                        String mCheckinFlag = mCreditInfoEntity.getCheckinFlag();
                        // Both the server flag and clickFlag must say "not signed in". After a
                        // sign-in succeeds, the credit reload sets the flag to "1" and so blocks a
                        // second sign-in.
                        if("0".equals(mCheckinFlag) && clickFlag == 0) {
                            startProgressDialog();
                            Map<String, String> params = new HashMap<String, String>();
                            params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
                            params.put("token", userEntity.getToken());
                            params.put("phone_number", userEntity.getTelephone());
                            mLogic.doSignIn(params);
                        }
                    }
                }
                break;
            case R.id.frameLayout_xylp:
                // Sends a broadcast with this action instead of starting a screen itself.
                Intent  intent=new Intent(Constant.ACTION_GOTO_CHOUJIANG);
                aty.sendBroadcast(intent);
                break;
            default:
                break;
        }
    }
    /**
     * Copies mCreditInfoEntity into the header, the button and the seven-day strip. Most fields
     * are applied only when non-empty, so an empty value keeps what the view already shows.
     */
    private void intiCredit(){
        if(mCreditInfoEntity != null){
            // A missing or empty avatar URL falls back to the anonymous picture. Both paths make
            // the image view oval.
            if(mCreditInfoEntity.getAvatar() != null  && !mCreditInfoEntity.getAvatar().isEmpty()){
                ImageLoader.getInstance().displayImage(mCreditInfoEntity.getAvatar(), imageView_head, options);
                imageView_head.setOval(true);
            }else{
                imageView_head.setImageResource(R.drawable.anonymous_user);
                imageView_head.setOval(true);
            }
            // The score comes from the source field of the credit info.
            if(!TextUtils.isEmpty(mCreditInfoEntity.getSource())){
                score_text.setText(mCreditInfoEntity.getSource());
            }
            // "1" greys the button out and sets clickFlag to 1; "0" restores the active look and
            // sets clickFlag to 0.
            if(!TextUtils.isEmpty(mCreditInfoEntity.getCheckinFlag())){
                String checkinFlag = mCreditInfoEntity.getCheckinFlag();
                //0:未签到 1:已经签到
                if("1".equals(checkinFlag)){
                    signBtn.setText(R.string.sign_off_hint);
                    clickFlag = 1;
                    signBtn.setBackgroundResource(R.drawable.bt_check_bg_gray);
                }else  if("0".equals(checkinFlag)){
                    signBtn.setText(R.string.sign_on_hint);
                    clickFlag = 0;
                    signBtn.setBackgroundResource(R.drawable.bt_check_bg);
                }
            }
            // The streak count dd is put into a formatted string resource.
            if(!TextUtils.isEmpty(mCreditInfoEntity.getContinueSignDays())){
                String dd = mCreditInfoEntity.getContinueSignDays();
                String s_text = getString(R.string.check_in_code_ylxqd_hint2,dd);
                txt_continue_sign.setText(s_text);
            }
            if(!TextUtils.isEmpty(mCreditInfoEntity.getCreditsValueDays1())){
                txt_continue_sign_day1.setText(mCreditInfoEntity.getCreditsValueDays1());
            }
            if(!TextUtils.isEmpty(mCreditInfoEntity.getCreditsValueDays2())){
                txt_continue_sign_day2.setText(mCreditInfoEntity.getCreditsValueDays2());
            }
            if(!TextUtils.isEmpty(mCreditInfoEntity.getCreditsValueDays3())){
                txt_continue_sign_day3.setText(mCreditInfoEntity.getCreditsValueDays3());
            }
            if(!TextUtils.isEmpty(mCreditInfoEntity.getCreditsValueDays4())){
                txt_continue_sign_day4.setText(mCreditInfoEntity.getCreditsValueDays4());
            }
            if(!TextUtils.isEmpty(mCreditInfoEntity.getCreditsValueDays5())){
                txt_continue_sign_day5.setText(mCreditInfoEntity.getCreditsValueDays5());
            }
            if(!TextUtils.isEmpty(mCreditInfoEntity.getCreditsValueDays6())){
                txt_continue_sign_day6.setText(mCreditInfoEntity.getCreditsValueDays6());
            }
            if(!TextUtils.isEmpty(mCreditInfoEntity.getCreditsValueDays7())){
                txt_continue_sign_day7.setText(mCreditInfoEntity.getCreditsValueDays7());
            }
            //点亮位置图片
            if(!TextUtils.isEmpty(mCreditInfoEntity.getCreditsPosition())){
                // The position (1 to 7) marks today's slot in the streak. Days before it get the
                // 10bg icon, days after it get the 20bg icon, and the slot itself gets 10bg, 15bg
                // or 20bg for color "1", "2" or "3". For example, position "3" with color "2"
                // gives days 1–2 10bg, day 3 15bg and days 4–7 20bg. A position outside 1–7
                // changes no image, and a color outside 1–3 leaves that one slot as it was.
                if("1".equals(mCreditInfoEntity.getCreditsPosition())){
                    if("1".equals(mCreditInfoEntity.getCreditsColor())){
                        image_day1.setImageResource(R.drawable.icon_10bg_integral);
                    }else if("2".equals(mCreditInfoEntity.getCreditsColor())){
                        image_day1.setImageResource(R.drawable.icon_15bg_integral);
                    }else if("3".equals(mCreditInfoEntity.getCreditsColor())){
                        image_day1.setImageResource(R.drawable.icon_20bg_integral);
                    }
                    image_day2.setImageResource(R.drawable.icon_20bg_integral);
                    image_day3.setImageResource(R.drawable.icon_20bg_integral);
                    image_day4.setImageResource(R.drawable.icon_20bg_integral);
                    image_day5.setImageResource(R.drawable.icon_20bg_integral);
                    image_day6.setImageResource(R.drawable.icon_20bg_integral);
                    image_day7.setImageResource(R.drawable.icon_20bg_integral);
                }else if("2".equals(mCreditInfoEntity.getCreditsPosition())){
                    if("1".equals(mCreditInfoEntity.getCreditsColor())){
                        image_day2.setImageResource(R.drawable.icon_10bg_integral);
                    }else if("2".equals(mCreditInfoEntity.getCreditsColor())){
                        image_day2.setImageResource(R.drawable.icon_15bg_integral);
                    }else if("3".equals(mCreditInfoEntity.getCreditsColor())){
                        image_day2.setImageResource(R.drawable.icon_20bg_integral);
                    }
                    image_day1.setImageResource(R.drawable.icon_10bg_integral);
                    image_day3.setImageResource(R.drawable.icon_20bg_integral);
                    image_day4.setImageResource(R.drawable.icon_20bg_integral);
                    image_day5.setImageResource(R.drawable.icon_20bg_integral);
                    image_day6.setImageResource(R.drawable.icon_20bg_integral);
                    image_day7.setImageResource(R.drawable.icon_20bg_integral);
                }else if("3".equals(mCreditInfoEntity.getCreditsPosition())){
                    if("1".equals(mCreditInfoEntity.getCreditsColor())){
                        image_day3.setImageResource(R.drawable.icon_10bg_integral);
                    }else if("2".equals(mCreditInfoEntity.getCreditsColor())){
                        image_day3.setImageResource(R.drawable.icon_15bg_integral);
                    }else if("3".equals(mCreditInfoEntity.getCreditsColor())){
                        image_day3.setImageResource(R.drawable.icon_20bg_integral);
                    }
                    image_day1.setImageResource(R.drawable.icon_10bg_integral);
                    image_day2.setImageResource(R.drawable.icon_10bg_integral);
                    image_day4.setImageResource(R.drawable.icon_20bg_integral);
                    image_day5.setImageResource(R.drawable.icon_20bg_integral);
                    image_day6.setImageResource(R.drawable.icon_20bg_integral);
                    image_day7.setImageResource(R.drawable.icon_20bg_integral);
                }else if("4".equals(mCreditInfoEntity.getCreditsPosition())){
                    if("1".equals(mCreditInfoEntity.getCreditsColor())){
                        image_day4.setImageResource(R.drawable.icon_10bg_integral);
                    }else if("2".equals(mCreditInfoEntity.getCreditsColor())){
                        image_day4.setImageResource(R.drawable.icon_15bg_integral);
                    }else if("3".equals(mCreditInfoEntity.getCreditsColor())){
                        image_day4.setImageResource(R.drawable.icon_20bg_integral);
                    }
                    image_day1.setImageResource(R.drawable.icon_10bg_integral);
                    image_day2.setImageResource(R.drawable.icon_10bg_integral);
                    image_day3.setImageResource(R.drawable.icon_10bg_integral);
                    image_day5.setImageResource(R.drawable.icon_20bg_integral);
                    image_day6.setImageResource(R.drawable.icon_20bg_integral);
                    image_day7.setImageResource(R.drawable.icon_20bg_integral);
                }else if("5".equals(mCreditInfoEntity.getCreditsPosition())){
                    if("1".equals(mCreditInfoEntity.getCreditsColor())){
                        image_day5.setImageResource(R.drawable.icon_10bg_integral);
                    }else if("2".equals(mCreditInfoEntity.getCreditsColor())){
                        image_day5.setImageResource(R.drawable.icon_15bg_integral);
                    }else if("3".equals(mCreditInfoEntity.getCreditsColor())){
                        image_day5.setImageResource(R.drawable.icon_20bg_integral);
                    }
                    image_day1.setImageResource(R.drawable.icon_10bg_integral);
                    image_day2.setImageResource(R.drawable.icon_10bg_integral);
                    image_day3.setImageResource(R.drawable.icon_10bg_integral);
                    image_day4.setImageResource(R.drawable.icon_10bg_integral);
                    image_day6.setImageResource(R.drawable.icon_20bg_integral);
                    image_day7.setImageResource(R.drawable.icon_20bg_integral);
                }else if("6".equals(mCreditInfoEntity.getCreditsPosition())){
                    if("1".equals(mCreditInfoEntity.getCreditsColor())){
                        image_day6.setImageResource(R.drawable.icon_10bg_integral);
                    }else if("2".equals(mCreditInfoEntity.getCreditsColor())){
                        image_day6.setImageResource(R.drawable.icon_15bg_integral);
                    }else if("3".equals(mCreditInfoEntity.getCreditsColor())){
                        image_day6.setImageResource(R.drawable.icon_20bg_integral);
                    }
                    image_day1.setImageResource(R.drawable.icon_10bg_integral);
                    image_day2.setImageResource(R.drawable.icon_10bg_integral);
                    image_day3.setImageResource(R.drawable.icon_10bg_integral);
                    image_day4.setImageResource(R.drawable.icon_10bg_integral);
                    image_day5.setImageResource(R.drawable.icon_10bg_integral);
                    image_day7.setImageResource(R.drawable.icon_20bg_integral);
                }else if("7".equals(mCreditInfoEntity.getCreditsPosition())){
                    if("1".equals(mCreditInfoEntity.getCreditsColor())){
                        image_day7.setImageResource(R.drawable.icon_10bg_integral);
                    }else if("2".equals(mCreditInfoEntity.getCreditsColor())){
                        image_day7.setImageResource(R.drawable.icon_15bg_integral);
                    }else if("3".equals(mCreditInfoEntity.getCreditsColor())){
                        image_day7.setImageResource(R.drawable.icon_20bg_integral);
                    }
                    image_day1.setImageResource(R.drawable.icon_10bg_integral);
                    image_day2.setImageResource(R.drawable.icon_10bg_integral);
                    image_day3.setImageResource(R.drawable.icon_10bg_integral);
                    image_day4.setImageResource(R.drawable.icon_10bg_integral);
                    image_day5.setImageResource(R.drawable.icon_10bg_integral);
                    image_day6.setImageResource(R.drawable.icon_10bg_integral);
                }
            }
        }
    }
    /**
     * Plays the device's default notification sound once, through the application context, as
     * feedback for a successful sign-in.
     */
    private void playSystemSound() {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(aty.getApplicationContext(), notification);
        r.play();
    }

    private List<CreditDetailEntity>  mNewsList = null;

    /**
     * Pull-to-refresh list view; its listener is NewsLoadDataListener and its items are held in
     * mNewsList.
     */
    @BindView(id = R.id.news_listview)
    private KJListViewExt mNewsListView;
    private CreditDetailAdapter listAdapter;

    /**
     * Page index sent to getCreditsDetail: 0 on the first load and on refresh, and one higher on
     * each load-more.
     */
    private int pageNo = 0;
    /**
     * Routes each successful answer by comparing `external` with an action constant by identity.
     * An answer that matches none of the three is ignored.
     */
    @Override
    public void launchData(Object result, Object external, Object record) {
        // A credit-detail page. A null or empty page leaves the current items as they are, even
        // when pageNo is 0; a non-empty page 0 replaces them and any later page is appended.
        if (external == UserLogicNew.USER_CREDIT_DETIAL_ACTION.LOADDATA) {
            List<CreditDetailEntity> newsList = (List<CreditDetailEntity>) result;
            if (null != newsList && newsList.size() > 0) {
                if (pageNo == 0) {
                    mNewsList.clear();
                }
                mNewsList.addAll(newsList);
                listAdapter.notifyDataSetChanged();
            }
            // Both indicators are stopped whether the request was a refresh or a load-more, so
            // neither stays spinning.
            mNewsListView.stopPullRefresh();
            mNewsListView.stopLoadMore();
            // 不足一页时关闭加载更多
            if (newsList == null || newsList.size() < 10) {
                // A page shorter than 10 items is taken as the last one. For example, 7 items
                // turns loading more off, while exactly 10 keeps it on and a later empty page then
                // turns it off.
                mNewsListView.setPullLoadEnable(false);
            } else {
                mNewsListView.setPullLoadEnable(true);
            }
        } else if (external == UserLogicNew.USER_SIGN_IN_ACTION.LOADDATA) {
            stopProgressDialog();
            // A null result counts as a failed sign-in; anything else is taken to be the new score
            // string.
            if (result == null) {
                String msg = aty.getResources().getString(R.string.sign_error_hint);
                showMsg(msg);
            } else {
                String msg = aty.getResources().getString(R.string.user_main_my_score_success_hint);
                showMsg(msg);
                //播放声音
                playSystemSound();
                // The cast expects the sign-in result to be a String; initShow shows it at once.
                creditsValueSum = (String) result;
                //刷新页面
                initShow();
                // Reloads both the detail list and the credit info, so the new record, the streak
                // strip and the greyed-out button appear without leaving the screen.
                initSendList();
                initUserCredit();
            }
        } else if(external == UserLogicNew.USER_LOGIC_ACTION.GET_USER_CREDIT){
            // The loading dialog opened by initUserCredit is closed here whether or not data came
            // back.
            stopProgressDialog();
            if(result == null){
                String msg = aty.getResources().getString(R.string.sign_checkin_getdata_fail_hint);
                showMsg(msg);
            }else{
                // Stored before intiCredit runs, because the sign button's check in widgetClick
                // reads this same field.
                mCreditInfoEntity = (CreditInfoEntity) result;
                //重新赋值
                intiCredit();
            }
        }
    }
    /**
     * Score text shown by initShow; it starts at "0" and is replaced by each successful sign-in
     * result.
     */
    private String creditsValueSum = "0";
    /**
     * Error code -2 maps to the network-failure string; any other code shows the server's error
     * message. The sign-in and credit branches close the dialog and toast.
     */
    @Override
    public void launchDataError(ErrorInfo error, Object external) {
        Log.d("debug.out","进入失败进程");
        if (external == UserLogicNew.USER_CREDIT_DETIAL_ACTION.LOADDATA) {
            String msg = "";
            // The code goes through String.valueOf and parseInt before it is compared with -2.
            if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {
                msg = aty.getResources().getString(R.string.common_msg_network_fail);
            } else {
                msg = String.valueOf(error.getErrorMsg());
            }
            // For the detail list, only the refresh and load-more indicators are stopped.
            mNewsListView.stopPullRefresh();
            mNewsListView.stopLoadMore();
        } else if (external == UserLogicNew.USER_SIGN_IN_ACTION.LOADDATA) {
            stopProgressDialog();
            String msg = "";
            if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {
                msg = aty.getResources().getString(R.string.common_msg_network_fail);
            } else {
                msg = String.valueOf(error.getErrorMsg());
            }
            showMsg(msg);
        } else if (external == UserLogicNew.USER_LOGIC_ACTION.GET_USER_CREDIT) {
            stopProgressDialog();
            String msg = "";
            if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {
                msg = aty.getResources().getString(R.string.common_msg_network_fail);
            } else {
                msg = String.valueOf(error.getErrorMsg());
            }
            showMsg(msg);
        }
    }
    /**
     * Keeps pageNo in step with the list gestures: refresh resets it to 0 and load-more adds 1
     * before the request is sent.
     */
    private class NewsLoadDataListener implements KJListView.KJListViewListener {
        @Override
        public void onRefresh() {
            //获取缓存的用户信息
            UserEntity user = UserLogicNew.getLoginUserInfo(aty);
            if (user != null) {
                // Setting 0 here is what makes launchData replace the list instead of appending.
                pageNo = 0;
                Map<String, String> params = new HashMap<String, String>();
                params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
                params.put("pageNo",String.valueOf(pageNo));
                params.put("token", user.getToken());
                params.put("phone_number", user.getTelephone());
                mLogic.getCreditsDetail(params);
            }
        }

        @Override
        public void onLoadMore() {
            //获取缓存的用户信息
            UserEntity user = UserLogicNew.getLoginUserInfo(aty);
            if (user != null) {
                // Raised before the request is built, so the request asks for the next page. For
                // example, after pages 0 and 1, the next load-more asks for page 2.
                pageNo++;
                Map<String, String> params = new HashMap<String, String>();
                params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
                params.put("pageNo",String.valueOf(pageNo));
                params.put("token", user.getToken());
                params.put("phone_number", user.getTelephone());
                mLogic.getCreditsDetail(params);
            }
        }
    }
    // 信息提示
    private void showMsg(String msg) {
        // Logs the message at warn level and shows it as a long Toast on the host activity.
        Log.w(TAG, msg);
        Toast.makeText(aty, msg, Toast.LENGTH_LONG).show();
    }

    // 启动进度条
    private void startProgressDialog() {
        // The dialog's progress image background is cast to AnimationDrawable, so that image must
        // have an animation-list background or the cast fails at runtime.
        progressDialog.show();
        // 启动动画
        if (img_progress != null) {
            animationDrawable = (AnimationDrawable) img_progress.getBackground();
            animationDrawable.start();
        }
    }
    // 结束进度条
    private void stopProgressDialog() {
        // 停止动画
        if (null != animationDrawable && animationDrawable.isRunning()) {
            // Stops the animation only if one was started and is still running, then dismisses the
            // dialog in every case.
            animationDrawable.stop();
        }
        progressDialog.dismiss();
    }
}

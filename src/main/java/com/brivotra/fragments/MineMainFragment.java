/*
 * Builds the signed-in user's "mine" page: it shows profile, balances, message count and
 * admin-only entries, and turns taps into screen launches. After the view is inflated, initWidget
 * creates shared state and requests two ads. Each onResume then asks the server for user info. The
 * GET_USER_INFO reply merges into the stored user, redraws the page through getUserInfo and then
 * requests the followed-store list. Every response from UserLogicNew and SplashLogicNew comes back
 * through launchData or launchDataError, matched by the external tag. The fields action_flag,
 * currentStoreId and currentType carry a tap's intent across the store-list request, the store
 * picker and the QR scanner results.
 */
package com.brivotra.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.activity.H5CommonActivity;
import com.common.callback.IListLaunchNew;
import com.common.entity.AdEntity;
import com.common.entity.StoreEntity;
import com.common.entity.UserEntity;
import com.common.logic.SplashLogicNew;
import com.common.logic.UserLogicNew;
import com.common.utils.ComUtil;
import com.common.utils.CommonUtil;
import com.common.view.roundedimageview.SelectableRoundedImageView;
import com.google.zxing.CaptureActivity;
import com.brivotra.activity.LoginActivity;
import com.brivotra.activity.MineH5WebActivity;
import com.brivotra.activity.QuestionAnswersListActivity;
import com.brivotra.activity.SelectStoreWithArgActivity;
import com.brivotra.activity.UserAddTopicActivity;
import com.brivotra.activity.UserFriendListActivity;
import com.brivotra.activity.UserHistoryActivity;
import com.brivotra.activity.UserInfoActivity;
import com.brivotra.activity.UserLikeActivity;
import com.brivotra.activity.UserMyShopActivity;
import com.brivotra.activity.UserQrCodeActivity;
import com.brivotra.activity.UserRMapActivity;
import com.brivotra.activity.UserSystemActivity;
import com.brivotra.activity.UserWatchListWithArgActivity;
import com.brivotra.adapter.MineFollowGridAdapter;
import com.brivotra.entity.StoreFollowEntity;
import com.brivotra.entity.StoreMemberPermissionEntity;
import com.neusoft.oyahui.R;
import com.neusoft.sdk.NeuService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * “我的”首页页面
 */
public class MineMainFragment extends BaseFragment implements IListLaunchNew {
    /**
     * LogCat使用的标志
     */
    private static String TAG = MineMainFragment.class.getName();

    /**
     * 用户信息控件
     */
    @BindView(id = R.id.frameLayoutUserinfo, click = true)
    private FrameLayout frameLayoutUserinfo;//用户信息 ID=com.neusoft.oyahui.R.id.frameLayoutUserinfo
    /**
     * Section containers that getUserInfo shows or hides as a group, depending on whether a user
     * is logged in and whether that user is an admin.
     */
    @BindView(id = R.id.lay7)
    private LinearLayout lay7;
    @BindView(id = R.id.lay1)
    private LinearLayout lay1;
    @BindView(id = R.id.lay2)
    private LinearLayout lay2;
    @BindView(id = R.id.lay3)
    private LinearLayout lay3;
    @BindView(id = R.id.lay4)
    private LinearLayout lay4;
    @BindView(id = R.id.lay5)
    private View lay5;
    @BindView(id = R.id.lay6)
    private LinearLayout lay6;
    /**
     * Each id bound with click = true here has a matching case in widgetClick; the ids bound with
     * click = false only display values.
     */
    @BindView(id = R.id.layout_my_add_topic, click = true)
    private RelativeLayout layout_my_add_topic;//添加话题 ID=com.neusoft.oyahui.R.id.layout_my_add_topic
    /**
     * Shown only for admin users; a tap sets action_flag to 0 and opens the store flow that ends
     * in UserMyShopActivity.
     */
    @BindView(id = R.id.wddp, click = true)
    private LinearLayout wddp;
    /**
     * Shown only for admin users; a tap sets action_flag to 1, which sends the chosen store
     * through a publish-permission check before the topic editor opens.
     */
    @BindView(id = R.id.fbwz, click = true)
    private LinearLayout fbwz;
    /**
     * Shown only for admin users; a tap sets currentType to COUPON_VERIFY and opens the QR
     * scanner.
     */
    @BindView(id = R.id.sjhx, click = true)
    private LinearLayout sjhx;
    private SelectableRoundedImageView imageView_head;//头像 ID=com.neusoft.oyahui.R.id.imageView_head
    private TextView txt_user_name;//用户昵称 ID=com.neusoft.oyahui.R.id.txt_user_name
    @BindView(id = R.id.mine_follownumber, click = true)
    private LinearLayout mine_follownumber;//我的关注 ID=com.neusoft.oyahui.R.id.mine_follownumber
    @BindView(id = R.id.layout_my_page_friend, click = true)
    private RelativeLayout layout_my_page_friend;//我的好友 ID=com.neusoft.oyahui.R.id.layout_my_page_friend
    @BindView(id = R.id.layout_my_page_setting, click = true)
    private RelativeLayout layout_my_page_setting;//设置入口 ID=com.neusoft.oyahui.R.id.layout_my_page_setting
    @BindView(id = R.id.layout_my_page_shop, click = true)
    private RelativeLayout layout_my_page_shop;//我的商铺 ID=com.neusoft.oyahui.R.id.layout_my_page_shop
    @BindView(id = R.id.membercard, click = true)
    private LinearLayout membercard;//我的会员卡
    @BindView(id = R.id.storename)
    private TextView storename;
    @BindView(id = R.id.groupname)
    private TextView groupname;
    @BindView(id = R.id.bottom_view_mine)
    private View bottom_view_mine;
    @BindView(id = R.id.mine_source, click = false)
    private TextView mine_source;
    @BindView(id = R.id.mine_cash, click = false)
    private TextView mine_cash;
    @BindView(id = R.id.mine_change, click = true)
    private LinearLayout mine_change;
    @BindView(id = R.id.isbindweixin, click = false)
    private TextView isbindweixin;
    @BindView(id = R.id.mine_dfk, click = true)
    private LinearLayout mine_dfk;
    @BindView(id = R.id.mine_dfx, click = true)
    private LinearLayout mine_dfx;
    @BindView(id = R.id.mine_dxf, click = true)
    private LinearLayout mine_dxf;
    @BindView(id = R.id.mine_shtk, click = true)
    private LinearLayout mine_shtk;
    /**
     * Unread-message badge: it is hidden at zero and capped at the text "99+" by getUserInfo.
     */
    @BindView(id = R.id.notic_count)
    private TextView notic_count;
    @BindView(id = R.id.mine_dpj, click = true)
    private LinearLayout mine_dpj;
    @BindView(id = R.id.content_lay, click = false)
    private LinearLayout content_lay;
    @BindView(id = R.id.mycommentcount, click = true)
    private LinearLayout mycommentcount;
    @BindView(id = R.id.myfavoritecount, click = true)
    private LinearLayout myfavoritecount;
    @BindView(id = R.id.myfootprintcount, click = true)
    private LinearLayout myfootprintcount;
    @BindView(id = R.id.ll_favorite, click = true)
    private LinearLayout ll_favorite;
    @BindView(id = R.id.ll_history, click = true)
    private LinearLayout ll_history;
    @BindView(id = R.id.layout_my_page_qrcode, click = true)
    private RelativeLayout layout_my_page_qrcode;
    @BindView(id = R.id.layout_my_page_watch, click = true)
    private RelativeLayout layout_my_page_watch;
    /**
     * The bound TextViews in this group are filled from UserEntity getters in getUserInfo and are
     * never read back.
     */
    @BindView(id = R.id.mine_mycouponcount, click = false)
    private TextView mine_mycouponcount;
    @BindView(id = R.id.mine_mfljb, click = true)
    private RelativeLayout mine_mfljb;
    @BindView(id = R.id.mine_yqhylhb, click = true)
    private RelativeLayout mine_yqhylhb;
    @BindView(id = R.id.mine_sryqm, click = true)
    private RelativeLayout mine_sryqm;
    @BindView(id = R.id.mine_question, click = true)
    private RelativeLayout mine_question;
    @BindView(id = R.id.mine_tcjf, click = true)
    private RelativeLayout mine_tcjf;
    @BindView(id = R.id.layout_my_page_message, click = true)
    private RelativeLayout layout_my_page_message;
    @BindView(id = R.id.layout_my_page_coupon, click = true)
    private LinearLayout layout_my_page_coupon;//我的优惠券入口 ID=com.neusoft.oyahui.R.id.layout_my_page_coupon
    @BindView(id = R.id.layout_my_page_score, click = true)
    private LinearLayout layout_my_page_score;//我的欧币 ID=com.neusoft.oyahui.R.id.layout_my_page_score
    @BindView(id = R.id.my_page_item_root, click = true)
    private RelativeLayout my_page_item_root;//用户反馈入口 ID=com.neusoft.oyahui.R.id.my_page_item_root
    @BindView(id = R.id.layout_my_page_rmap, click = true)
    private RelativeLayout layout_my_page_rmap;//RMAP（BLE） ID=com.neusoft.oyahui.R.id.layout_my_page_rmap
    /**
     * Both ad images are resized and filled only when the ad responses arrive; until then a tap
     * does nothing because the matching URL field is still empty.
     */
    @BindView(id = R.id.mine_ad1, click = true)
    private ImageView mine_ad1;//我的-广告位1
    @BindView(id = R.id.mine_ad2, click = true)
    private ImageView mine_ad2;//我的-广告位2

    /**
     * 用户信息相关请求
     */
    private UserLogicNew userLogicNew = null; //用户逻辑层
    /**
     * Store chosen for the current shop or add-topic action. It is set from a single-store reply
     * or from the store picker result, and read by initSendRequestPermission and the add-topic
     * launch.
     */
    private String currentStoreId = "";

    /**
     * StoreFollow Adapter
     */
    private MineFollowGridAdapter adapter;

    /**
     * Host activity. It is refreshed in initWidget, onResume and showMsg, so it may be null before
     * the fragment is attached.
     */
    private Activity aty;
    /**
     * Image options shared by the avatar and both ad images: memory and disk caching, RGB_565
     * bitmaps, and the view reset before each load.
     */
    private DisplayImageOptions options;

    /**
     * Snapshot of the stored user taken in initWidget; the GET_USER_INFO branch of launchData
     * works on its own local of the same name.
     */
    private UserEntity user;

    /**
     * Last publish-permission reply; its canPublishNews value decides whether the topic editor
     * opens.
     */
    private StoreMemberPermissionEntity storeMemberPermissionEntity;

    /**
     * Non-cancelable loading dialog shown by getStoreList and couponVerify and dismissed when a
     * response or error arrives.
     */
    private Dialog progressDialog = null;

    /**
     * 0 means the store list feeds "my shop", 1 means it feeds "add topic". It is set just before
     * getStoreList and read when the list or picker result arrives.
     */
    private int action_flag = 0;

    /**
     * Request code for the store picker, kept distinct from 0, which qrcodeScan uses for the
     * scanner.
     */
    private static final int GET_STORELIST_CODE = 2;

    /**
     * Selects the type parameter sent by couponVerify; widgetClick sets it to COUPON_VERIFY before
     * scanning.
     */
    private UserMyShopActivity.USER_STORE_SELECT_ACTION currentType;

    /**
     * Copied from the stored user on each getUserInfo pass.
     */
    private int isBindOy = 0;
    private int isInputShareCode = 0;

    /**
     * One list object for the fragment's lifetime; the adapter holds the same reference, and
     * launchData refills it in place.
     */
    private List<StoreFollowEntity> list_StoreFollow;

    /**
     * Target pages for the two ad slots, taken from the first ad of each reply; an empty value
     * disables the slot's click.
     */
    private String ad1Url = "";
    private String ad2Url = "";

    /**
     * onCreateView
     */
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // 得到根View
        View view = inflater.inflate(R.layout.mine_main_layout, null);
        // 设置控件
        frameLayoutUserinfo = (FrameLayout) view.findViewById(R.id.frameLayoutUserinfo);
        // These two lookups are required because the fields carry no @BindView annotation.
        imageView_head = (SelectableRoundedImageView) view.findViewById(R.id.imageView_head);
        txt_user_name = (TextView) view.findViewById(R.id.txt_user_name);
        frameLayoutUserinfo = (FrameLayout) view.findViewById(R.id.frameLayoutUserinfo);
        lay7 = (LinearLayout) view.findViewById(R.id.lay7);
        layout_my_add_topic = (RelativeLayout) view.findViewById(R.id.layout_my_add_topic);
        fbwz = (LinearLayout) view.findViewById(R.id.fbwz);
        sjhx = (LinearLayout) view.findViewById(R.id.sjhx);

        layout_my_page_friend = (RelativeLayout) view.findViewById(R.id.layout_my_page_friend);
        layout_my_page_setting = (RelativeLayout) view.findViewById(R.id.layout_my_page_setting);
        layout_my_page_shop = (RelativeLayout) view.findViewById(R.id.layout_my_page_shop);
        wddp = (LinearLayout) view.findViewById(R.id.wddp);
        bottom_view_mine = view.findViewById(R.id.bottom_view_mine);

        // 创建业务逻辑对象
        userLogicNew = new UserLogicNew();
        // Registering this fragment as delegate routes every reply from userLogicNew into
        // launchData or launchDataError.
        userLogicNew.setDelegate(this);

        // The ad logic reports to the same delegate methods, so ad replies are told apart only by
        // the tag strings passed to getAd.
        splashLogic = new SplashLogicNew();
        splashLogic.setDelegate(this);


        return view;
    }

    /**
     * Declared after inflaterView but assigned there; field order does not matter to Java, and
     * initWidget relies on this instance existing.
     */
    private SplashLogicNew splashLogic;
    /**
     * initWidget
     */
    @Override
    protected void initWidget(View parentView) {
        // Runs after inflaterView, because it uses splashLogic, which inflaterView creates.
        super.initWidget(parentView);
        aty = getActivity();
        user = UserLogicNew.getLoginUserInfo(aty);
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true).build();
        // The dialog is built once here, so startProgressDialog and stopProgressDialog must not
        // run before initWidget.
        progressDialog = new Dialog(aty, R.style.LodingDialog);
        progressDialog.setContentView(R.layout.loading_dialog);
        progressDialog.setCancelable(false);

        // The adapter gets this exact list object, so later clear and addAll calls in launchData
        // change what the adapter sees without creating a new adapter.
        list_StoreFollow = new ArrayList<StoreFollowEntity>();
        adapter = new MineFollowGridAdapter(aty, list_StoreFollow);


        // The key chooses the ad slot on the server, and the second argument to getAd is the tag
        // that launchData matches as external.
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", "app_mine_1");
        splashLogic.getAd(params, "ad1");
        Log.e("演示商城-------------->", "广告一加载完毕");

        Map<String, String> params2 = new HashMap<String, String>();
        params2.put("key", "app_mine_2");
        splashLogic.getAd(params2, "ad2");
        Log.e("演示商城-------------->", "广告二加载完毕");
    }

    /**
     * Computes the sizes of a horizontal strip from the follow count in density-independent units.
     * For example, 3 stores at density 2.0 give allWidth 3*95*2 = 570 px and itemWidth 85*2 = 170
     * px.
     */
    public void horizontal_layout() {
        if (list_StoreFollow != null && list_StoreFollow.size() > 0) {
            int size = list_StoreFollow.size();
            // 算出单元格宽度和数量
            if (this.isAdded()) {
                DisplayMetrics dm2 = getResources().getDisplayMetrics();
                float density = dm2.density;
                int allWidth = (int) (size * 95 * density);
                int itemWidth = (int) (85 * density);
                // 配置
                LinearLayout.LayoutParams images_span = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.FILL_PARENT);
            }
        }
    }

    @Override
    public void onResume() {
        // aty is refreshed before the request, because the fragment may have been re-attached to a
        // new activity since initWidget.
        aty = getActivity();
        // 此处获取用户头像、姓名信息
        super.onResume();
        // Each resume triggers a user-info request, which in turn chains to the follow-list
        // request when it succeeds.
        if (aty != null) {
            initSendRequestUser();
        }
    }

    /**
     * 取得用户关注的查询列表
     */
    private void initSendRequestStoreFollow() {
        // Called from launchData, possibly after detach, so a null activity ends the request
        // early.
        if (aty == null) {
            Log.e("err", "得到用户关注的店铺列表信息失败");
            return;
        }
        // 获取用户信息
        UserEntity entityUser = UserLogicNew.getLoginUserInfo(aty);
        // Both the stored entity and the login flag must agree; otherwise no follow request is
        // sent and list_StoreFollow keeps its last contents.
        boolean islogin = UserLogicNew.isLogin(aty);
        if (entityUser == null || !islogin) {
            return;
        }

        // 请求参数信息的生成
        Map<String, String> params = new HashMap<String, String>();

        // 获取UDID
        params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
        params.put("token", entityUser.getToken());

        // 下载列表信息
        userLogicNew.getStoreFollowList(params);
    }

    /**
     * Chooses between a server refresh and a direct redraw: with a stored user it asks the server,
     * whose reply reaches launchData(GET_USER_INFO); without one it calls getUserInfo, which
     * renders the logged-out layout.
     */
    private void initSendRequestUser() {
        UserEntity entityUser = UserLogicNew.getLoginUserInfo(aty);

        if (entityUser != null) {
            String token = entityUser.getToken();
            String number = entityUser.getTelephone();

            //从网上取得用户信息
            Map<String, String> params = new HashMap<String, String>();
            // 获取UDID
            params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
            params.put("token", token);
            params.put("phone_number", number);
            userLogicNew.doGetUserInfoFromNet(params);
        } else {
            getUserInfo();
        }
    }

    /**
     * initSendRequestPermission
     */
    private void initSendRequestPermission() {
        //请求参数信息的生成
        Map<String, String> params = new HashMap<String, String>();

        //获取UDID
        params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
        // currentStoreId must already be set by the single-store reply or the picker result; the
        // reply comes back as USER_STORE_PERMISSION_ACTION.LOADDATA.
        params.put("storeId", currentStoreId);
        UserEntity login = UserLogicNew.getLoginUserInfo(aty);
        if (login != null) {
            params.put("token", login.getToken());
            params.put("phone_number", login.getTelephone());
        }

        userLogicNew.getMemberPermission(params);
    }

    /**
     * Redraws the whole page from the stored user rather than from a network reply, so it must run
     * after saveUserLoginStatus to show fresh values.
     */
    private void getUserInfo() {
        // 如果用户已经登录的话
        UserEntity entity = UserLogicNew.getLoginUserInfo(aty);
        // Dismisses any loading dialog, because this is the end point of the user-info refresh.
        stopProgressDialog();
        if (entity != null) {
            isBindOy = entity.getIsBindOy();
            isInputShareCode = entity.getIsInputShareCode();
            txt_user_name.setText(entity.getUserName());
            content_lay.setVisibility(View.VISIBLE);
            storename.setVisibility(View.VISIBLE);
            groupname.setVisibility(View.VISIBLE);
            bottom_view_mine.setVisibility(View.VISIBLE);
            mine_mycouponcount.setText(entity.getMyCouponCount());
            mine_source.setText(entity.getSource());
            storename.setText(entity.getVipExpire());
            mine_cash.setText(entity.getCash());
            groupname.setText(entity.getVipName());
            membercard.setVisibility(View.VISIBLE);
            lay4.setVisibility(View.VISIBLE);
            lay1.setVisibility(View.VISIBLE);
            lay2.setVisibility(View.VISIBLE);
            lay3.setVisibility(View.VISIBLE);
            lay6.setVisibility(View.VISIBLE);
            mine_sryqm.setVisibility(View.VISIBLE);
            // Zero uses INVISIBLE, which keeps the badge's space in the layout. Above 99 the text
            // is capped, so 150 shows "99+" and 42 shows "42".
            if (entity.getNewMsgCount() == 0) {
                notic_count.setVisibility(View.INVISIBLE);
            } else {
                notic_count.setVisibility(View.VISIBLE);
                if (entity.getNewMsgCount() > 99) {
                    notic_count.setText("99+");
                } else {
                    notic_count.setText(entity.getNewMsgCount() + "");
                }
            }
            isbindweixin.setVisibility(View.VISIBLE);
            //绑定微信 1:已绑定，0：未绑定
            if (entity.getIsBindWeiXin().equals("1")) {
                isbindweixin.setText("已绑定微信");
            } else {
                isbindweixin.setText("未绑定微信");
            }

            // 设置头像
            if (entity.getAvatar() != null
                    && !entity.getAvatar().isEmpty()) {
                ImageLoader.getInstance().displayImage(entity.getAvatar(), imageView_head, options);
                imageView_head.setOval(true);
            } else {

                imageView_head.setImageResource(R.drawable.anonymous_user);
                imageView_head.setOval(true);
            }
            // Only the string "1" unlocks the admin entries. The friend entry is visible to every
            // logged-in user; the shop, topic, coupon-scan and publish entries are for admins
            // only.
            if ("1".equals(entity.getIsAdmin())) {
                // isAdmin相关控件行为
                layout_my_page_friend.setVisibility(View.VISIBLE);
                layout_my_page_shop.setVisibility(View.VISIBLE);
                layout_my_add_topic.setVisibility(View.VISIBLE);
                wddp.setVisibility(View.VISIBLE);
                sjhx.setVisibility(View.VISIBLE);
                fbwz.setVisibility(View.VISIBLE);
                lay7.setVisibility(View.VISIBLE);
            } else {
                layout_my_page_friend.setVisibility(View.VISIBLE);
                layout_my_page_shop.setVisibility(View.GONE);
                wddp.setVisibility(View.GONE);
                sjhx.setVisibility(View.GONE);
                layout_my_add_topic.setVisibility(View.GONE);
                fbwz.setVisibility(View.GONE);
                lay7.setVisibility(View.GONE);
            }
        } else {
            //当用户没有登录或取得失败时, 通过UI做如下处理.
            // 清除UI上的信息
            String user_logout_label_login = "";
            if (this.isAdded()) {
                user_logout_label_login = getResources().getString(R.string.user_logout_label_login);
            }
            txt_user_name.setText(user_logout_label_login);

            // Widgets that show user data are hidden (INVISIBLE for the store and group names,
            // which keeps their space) so no previous user's values remain on screen.
            storename.setVisibility(View.INVISIBLE);
            groupname.setVisibility(View.INVISIBLE);
            membercard.setVisibility(View.INVISIBLE);
            lay4.setVisibility(View.GONE);
            lay1.setVisibility(View.GONE);
            lay2.setVisibility(View.GONE);
            lay7.setVisibility(View.GONE);
            lay3.setVisibility(View.GONE);
            lay5.setVisibility(View.GONE);
            lay6.setVisibility(View.GONE);
            mine_sryqm.setVisibility(View.GONE);
            isbindweixin.setVisibility(View.GONE);
            sjhx.setVisibility(View.GONE);
            imageView_head.setImageResource(R.drawable.anonymous_user);
            imageView_head.setOval(true);
            layout_my_page_friend.setVisibility(View.GONE);
            layout_my_page_shop.setVisibility(View.GONE);
            wddp.setVisibility(View.GONE);
            layout_my_add_topic.setVisibility(View.GONE);
            fbwz.setVisibility(View.GONE);
            bottom_view_mine.setVisibility(View.GONE);
        }
    }

    /**
     * 重新加载消息数量
     */
    private void clearNoticNum() {
        // Sends an empty token when no one is logged in, so the request is still made.
        Map<String, String> param = new HashMap<String, String>();
        boolean isLogin = UserLogicNew.isLogin(aty);
        if (isLogin) {
            UserEntity entityUser = UserLogicNew.getLoginUserInfo(aty);
            param.put("token", entityUser.getToken());
        } else {
            param.put("token", "");
        }
        userLogicNew.clearNoticNum(param);
    }

    /**
     * 控件动作函数类
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int btnId = v.getId();
        // Login state is read once per tap; each protected branch sends a logged-out user to
        // LoginActivity instead of the target.
        boolean isLogin = UserLogicNew.isLogin(aty);
        switch (btnId) {
            // 点击头像直接进入用户信息页面
            case R.id.frameLayoutUserinfo:
                // isDoubleClick filters rapid repeat taps so a single screen is opened per
                // intended tap.
                if (!CommonUtil.isDoubleClick(aty)) {
                    if (!isLogin) {
                        ActivityUtils.skipActivity(aty, LoginActivity.class);
                    } else {
                        ActivityUtils.skipActivity(aty, UserInfoActivity.class);
                    }
                }
                break;
            case R.id.membercard:
                if (!CommonUtil.isDoubleClick(aty)) {
                    if (!isLogin) {
                        ActivityUtils.skipActivity(aty, LoginActivity.class);
                    } else {
                        // 进入我的会员卡页面
                        Intent intent = new Intent();
                        // MineH5WebActivity chooses its page from the webH5Flag extra; each entry
                        // below differs only in that value.
                        intent.setClass(getActivity(), MineH5WebActivity.class);
                        intent.putExtra("webH5Flag", "webH5membercaed");
                        startActivity(intent);
                        // The same right-to-left slide is applied after every launch in this
                        // method.
                        aty.overridePendingTransition(R.anim.in_from_right,
                                R.anim.out_to_left);
                    }
                }
                break;
            case R.id.sjhx:
                if (!CommonUtil.isDoubleClick(aty)) {
                    // 二维码识优惠券
                    currentType = UserMyShopActivity.USER_STORE_SELECT_ACTION.COUPON_VERIFY;
                    qrcodeScan(0);
                }
                break;
            case R.id.fbwz:
                if (!CommonUtil.isDoubleClick(aty)) {
                    // The flag is set even for a logged-out user; the next getStoreList reply
                    // reads whatever value the last tap left.
                    action_flag = 1;
                    if (!isLogin) {
                        ActivityUtils.skipActivity(aty, LoginActivity.class);
                    } else {
                        getStoreList();
                    }
                }
                break;
            case R.id.wddp:
                if (!CommonUtil.isDoubleClick(aty)) {
                    // 我的店铺
                    action_flag = 0;
                    if (!isLogin) {
                        ActivityUtils.skipActivity(aty, LoginActivity.class);
                    } else {
                        // 获取店铺列表，如果为一家店铺，则直接进入店铺详情页面，否则供用户选择
                        getStoreList();
                    }
                }
                break;
            case R.id.layout_my_page_score:
                if (!CommonUtil.isDoubleClick(aty)) {
                    if (!isLogin) {
                        ActivityUtils.skipActivity(aty, LoginActivity.class);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MineH5WebActivity.class);
                        intent.putExtra("webH5Flag", "webH5Minewdjb");
                        startActivity(intent);
                        aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
                break;
            case R.id.layout_my_page_coupon:
                if (!CommonUtil.isDoubleClick(aty)) {
                    if (!isLogin) {
                        ActivityUtils.skipActivity(aty, LoginActivity.class);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MineH5WebActivity.class);
                        intent.putExtra("webH5Flag", "https://cc.mall.example/h5.html#/verify");
                        startActivity(intent);
                        aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
                break;
            case R.id.mine_change:
                if (!CommonUtil.isDoubleClick(aty)) {
                    if (!isLogin) {
                        ActivityUtils.skipActivity(aty, LoginActivity.class);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MineH5WebActivity.class);
                        intent.putExtra("webH5Flag", "webH5Minewdlq");
                        startActivity(intent);
                        aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
                break;
            case R.id.mine_dfk:
                if (!CommonUtil.isDoubleClick(aty)) {
                    if (!isLogin) {
                        ActivityUtils.skipActivity(aty, LoginActivity.class);
                    } else {
                        Intent intent = new Intent();
                        // The order-status entries open H5CommonActivity instead of
                        // MineH5WebActivity, with a different flag per order state.
                        intent.setClass(getActivity(), H5CommonActivity.class);
                        intent.putExtra("webH5Flag", "webH5Mineorder1");
                        startActivity(intent);
                        aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
                break;
            case R.id.mine_dxf:
                if (!CommonUtil.isDoubleClick(aty)) {
                    if (!isLogin) {
                        ActivityUtils.skipActivity(aty, LoginActivity.class);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), H5CommonActivity.class);
                        intent.putExtra("webH5Flag", "webH5Mineorder2");
                        startActivity(intent);
                        aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
                break;
            case R.id.mine_dfx:
                if (!CommonUtil.isDoubleClick(aty)) {
                    if (!isLogin) {
                        ActivityUtils.skipActivity(aty, LoginActivity.class);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), H5CommonActivity.class);
                        intent.putExtra("webH5Flag", "webH5Mineorder3");
                        startActivity(intent);
                        aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
                break;
            case R.id.mine_dpj:
                if (!CommonUtil.isDoubleClick(aty)) {
                    if (!isLogin) {
                        ActivityUtils.skipActivity(aty, LoginActivity.class);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), H5CommonActivity.class);
                        intent.putExtra("webH5Flag", "webH5Mineorder4");
                        startActivity(intent);
                        aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
                break;
            case R.id.mine_shtk:
                if (!CommonUtil.isDoubleClick(aty)) {
                    if (!isLogin) {
                        ActivityUtils.skipActivity(aty, LoginActivity.class);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MineH5WebActivity.class);
                        intent.putExtra("webH5Flag", "webH5Mineshtk");
                        startActivity(intent);
                        aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
                break;
            case R.id.mine_follownumber:
                if (!CommonUtil.isDoubleClick(aty)) {
                    // Nothing opens while the follow list is empty. The Serializable cast requires
                    // the current list object to be serializable. It is the ArrayList created in
                    // initWidget, which launchData refills after a follow response.
                    if (list_StoreFollow != null && list_StoreFollow.size() > 0) {
                        Intent intent = new Intent(getActivity(), UserWatchListWithArgActivity.class);
                        intent.putExtra("watch", (Serializable) list_StoreFollow);
                        startActivity(intent);
                        aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
                break;
            case R.id.myfavoritecount:
                if (!CommonUtil.isDoubleClick(aty)) {
                    if (!isLogin) {
                        ActivityUtils.skipActivity(aty, LoginActivity.class);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MineH5WebActivity.class);
                        intent.putExtra("webH5Flag", "webH5Minewdsc");
                        startActivity(intent);
                        aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
                break;
            case R.id.myfootprintcount:
                if (!CommonUtil.isDoubleClick(aty)) {
                    if (!isLogin) {
                        ActivityUtils.skipActivity(aty, LoginActivity.class);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MineH5WebActivity.class);
                        intent.putExtra("webH5Flag", "webH5Minewdzj");
                        startActivity(intent);
                        aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
                break;
            case R.id.mycommentcount:
                if (!CommonUtil.isDoubleClick(aty)) {
                    if (!isLogin) {
                        ActivityUtils.skipActivity(aty, LoginActivity.class);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MineH5WebActivity.class);
                        intent.putExtra("webH5Flag", "webH5Minewdpj");
                        startActivity(intent);
                        aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
                break;
            case R.id.mine_ad1:
                // There is no double-click filter here; an empty ad1Url means the ad reply has not
                // arrived or carried no link, and the tap does nothing.
                if (!TextUtils.isEmpty(ad1Url)) {
                    Intent intentad = new Intent();
                    intentad.setClass(getActivity(), MineH5WebActivity.class);
                    intentad.putExtra("webH5Flag", "webH5ad1");
                    intentad.putExtra("url", ad1Url);
                    startActivity(intentad);
                    aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
            // 进入RMAP页面
            case R.id.layout_my_page_rmap:
                if (!CommonUtil.isDoubleClick(aty)) {
                    // Opens without a login check, as do the question list, settings, favorites
                    // and history entries.
                    ActivityUtils.skipActivity(aty, UserRMapActivity.class);
                }
                break;
            case R.id.mine_tcjf:
                // Shows a fixed "not open yet" toast and navigates nowhere.
                Toast.makeText(getActivity(),"暂未开放，敬请期待",Toast.LENGTH_LONG).show();
                break;
            case R.id.mine_question:
                if (!CommonUtil.isDoubleClick(aty)) {
                    ActivityUtils.skipActivity(aty, QuestionAnswersListActivity.class);
                }
                break;
            case R.id.layout_my_page_message:
                if (!CommonUtil.isDoubleClick(aty)) {
                    // The unread counter is cleared before the login check, so a logged-out tap
                    // still sends the request with an empty token.
                    clearNoticNum();
                    if (!isLogin) {
                        ActivityUtils.skipActivity(aty, LoginActivity.class);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MineH5WebActivity.class);
                        intent.putExtra("webH5Flag", "webH5Minewdxx");
                        startActivity(intent);
                        aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
                break;
            case R.id.mine_ad2:
                if (!TextUtils.isEmpty(ad2Url)) {
                    Intent intentad2 = new Intent();
                    intentad2.setClass(getActivity(), MineH5WebActivity.class);
                    intentad2.putExtra("webH5Flag", "webH5ad2");
                    intentad2.putExtra("url", ad2Url);
                    startActivity(intentad2);
                    aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                }
                break;
            case R.id.mine_sryqm:
                if (!CommonUtil.isDoubleClick(aty)) {
                    if (!isLogin) {
                        ActivityUtils.skipActivity(aty, LoginActivity.class);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MineH5WebActivity.class);
                        intent.putExtra("webH5Flag", "webH5Minesryqm");
                        startActivity(intent);
                        aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
                break;
            case R.id.mine_yqhylhb:
                if (!CommonUtil.isDoubleClick(aty)) {
                    if (!isLogin) {
                        ActivityUtils.skipActivity(aty, LoginActivity.class);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MineH5WebActivity.class);
                        intent.putExtra("webH5Flag", "webH5yqhy");
                        startActivity(intent);
                        aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
                break;
            case R.id.mine_mfljb:
                if (!CommonUtil.isDoubleClick(aty)) {
                    if (!isLogin) {
                        ActivityUtils.skipActivity(aty, LoginActivity.class);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MineH5WebActivity.class);
                        intent.putExtra("webH5Flag", "webH5Task");
                        startActivity(intent);
                        aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
                break;
            case R.id.layout_my_page_friend:
                if (!CommonUtil.isDoubleClick(aty)) {
                    if (!isLogin) {
                        ActivityUtils.skipActivity(aty, LoginActivity.class);
                    } else {
                        ActivityUtils.skipActivity(aty, UserFriendListActivity.class);
                    }
                }
                break;
            case R.id.layout_my_add_topic:
                if (!CommonUtil.isDoubleClick(aty)) {
                    // Same flow as the publish entry: action_flag 1 leads to a permission check on
                    // the chosen store before the topic editor opens.
                    action_flag = 1;
                    if (!isLogin) {
                        ActivityUtils.skipActivity(aty, LoginActivity.class);
                    } else {
                        getStoreList();
                    }
                }
                break;
            case R.id.layout_my_page_shop:
                if (!CommonUtil.isDoubleClick(aty)) {
                    //我的店铺
                    action_flag = 0;
                    if (!isLogin) {
                        ActivityUtils.skipActivity(aty, LoginActivity.class);
                    } else {
                        //获取店铺列表，如果为一家店铺，则直接进入店铺详情页面，否则供用户选择
                        getStoreList();
                    }
                }
                break;
            case R.id.my_page_item_root:
                if (!CommonUtil.isDoubleClick(aty)) {
                    Intent intent = new Intent();
                    intent.setClass(aty, MineH5WebActivity.class);
                    intent.putExtra("webH5Flag", "webH5question");
                    startActivity(intent);
                    aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
            case R.id.layout_my_page_setting:
                if (!CommonUtil.isDoubleClick(aty)) {
                    ActivityUtils.skipActivity(aty, UserSystemActivity.class);
                }
                break;


            case R.id.ll_favorite:
                if (!CommonUtil.isDoubleClick(aty)) {
                    ActivityUtils.skipActivity(aty, UserLikeActivity.class);
                }
                break;
            case R.id.ll_history:
                if (!CommonUtil.isDoubleClick(aty)) {
                    ActivityUtils.skipActivity(aty, UserHistoryActivity.class);
                }
                break;
            case R.id.layout_my_page_watch:
                if (!CommonUtil.isDoubleClick(aty)) {
                    // Same rule as the follow-count entry: nothing opens until a follow reply has
                    // filled the list.
                    if (list_StoreFollow != null && list_StoreFollow.size() > 0) {
                        Intent intent = new Intent(getActivity(), UserWatchListWithArgActivity.class);
                        intent.putExtra("watch", (Serializable) list_StoreFollow);
                        startActivity(intent);
                        aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
                break;
            case R.id.layout_my_page_qrcode:
                if (!CommonUtil.isDoubleClick(aty)) {
                    if (!isLogin) {
                        ActivityUtils.skipActivity(aty, LoginActivity.class);
                    } else {
                        ActivityUtils.skipActivity(aty, UserQrCodeActivity.class);
                    }
                }
                break;
        }
    }

    /**
     * type doubles as the request code, so the picker's reply reaches onActivityResult under the
     * same number; the caller passes GET_STORELIST_CODE.
     */
    public void selectStorelist(int type, List<StoreEntity> storeListData) {
        Intent intent = new Intent(getActivity(), SelectStoreWithArgActivity.class);
        intent.putExtra("store", (Serializable) storeListData);
        startActivityForResult(intent, type);
        aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * The dialog shown here is dismissed by the LOAD_STORE_LIST branch of launchData or by
     * launchDataError, which dismisses it first for any error.
     */
    public void getStoreList() {
        boolean isLogin = UserLogicNew.isLogin(aty);
        if (isLogin) {
            //请求参数信息的生成
            startProgressDialog();
            Map<String, String> params = new HashMap<String, String>();
            UserEntity login = UserLogicNew.getLoginUserInfo(aty);
            if (login != null) {
                params.put("token", login.getToken());
                params.put("phone_number", login.getTelephone());
                //下载列表信息
                userLogicNew.getStoreList(params);
            }
        } else {
            // Logged-out callers are sent to login instead, and no dialog is shown.
            ActivityUtils.skipActivity(aty, LoginActivity.class);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 0 is the scanner started by qrcodeScan(0); the scanner returns the decoded
        // text under the "result" key.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {//扫描二维码信息
            Bundle bundle = data.getExtras();//bundle
            String result = bundle.getString("result");//地址
            if (!TextUtils.isEmpty(result)) {
                //验证优惠券
                if (result.indexOf("m=app&c=member&a=couponVerify&myCouponId") > 0) {
                    couponVerify(result);
                } else {
                    String msg = getResources().getString(R.string.coupon_qrcode_verify_fail);
                    showMsg(msg);
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == GET_STORELIST_CODE) {
            // The picker returns the chosen store id under "result"; action_flag, set by the tap
            // before the list request, decides whether it opens the shop page or the permission
            // check.
            if (action_flag == 0) {
                String result = data.getExtras().getString("result");
                currentStoreId = result;
                Intent intent = new Intent(aty, UserMyShopActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("flag", "1");
                bundle.putString("storeId", currentStoreId);
                intent.putExtras(bundle);
                startActivity(intent);
                aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else if (action_flag == 1) {
                //进入发贴页面前，需验证商铺发贴权限
                String result = data.getExtras().getString("result");
                currentStoreId = result;
                initSendRequestPermission();
            }
        }
    }

    @Override
    public void launchData(Object result, Object external, Object record) {
        // Replies are routed by the external tag, compared by reference, so each branch's tag has
        // to be the exact object the request carried.
        if (external == UserLogicNew.USER_STORE_ACTION.LOAD_STORE_LIST) {
            stopProgressDialog();
            if (result == null) {
                String msg = "";
                if (this.isAdded()) {
                    msg = getResources().getString(R.string.common_msg_network_fail);
                }
                showMsg(msg);
            } else {
                @SuppressWarnings("unchecked")
                List<StoreEntity> data = (List<StoreEntity>) result;
                // One store skips the picker and acts on it directly; more than one opens
                // SelectStoreWithArgActivity; an empty list reports that there are no stores.
                if (data != null && data.size() != 0) {
                    if (data.size() == 1) {
                        if (action_flag == 0) {
                            //进入管理页面
                            currentStoreId = data.get(0).getStoreId();
                            Intent intent = new Intent(aty, UserMyShopActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("flag", "1");
                            bundle.putString("storeId", currentStoreId);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        } else if (action_flag == 1) {
                            //进入发贴页面前，需验证商铺发贴权限
                            currentStoreId = data.get(0).getStoreId();
                            initSendRequestPermission();
                        }
                    } else if (data.size() > 1) {
                        selectStorelist(GET_STORELIST_CODE, data);
                    }
                } else {
                    //暂无商铺信息
                    showMsg("无商铺信息");
                }
            }
        } else if (external == UserLogicNew.USER_STORE_FOLLOW_LIST_ACTION.LOADDATA) {
            if (result == null) {
                Log.w(TAG, "result is empty.");
            } else {
                // The list is cleared and refilled in place rather than replaced, because the
                // adapter and the watch-list intents hold this same list object.
                list_StoreFollow.clear();
                list_StoreFollow.addAll((List<StoreFollowEntity>) result);
                horizontal_layout();
                adapter.notifyDataSetChanged();
            }
        } else if (external == UserLogicNew.USER_STORE_PERMISSION_ACTION.LOADDATA) {
            stopProgressDialog();
            if (result == null) {
                String msg = "";
                if (this.isAdded()) {
                    msg = getResources().getString(R.string.my_shop_get_fail_hint);
                }
                showMsg(msg);
            } else {
                // A non-null reply that is not a StoreMemberPermissionEntity would fail this cast;
                // a null after the cast leads to the permission-failure hint below.
                storeMemberPermissionEntity = (StoreMemberPermissionEntity) result;
                if (storeMemberPermissionEntity != null) {
                    //发贴权限
                    String canPublishNews = storeMemberPermissionEntity.getCanPublishNews();
                    if ("1".equals(canPublishNews)) {
                        // 跳转至发帖页面
                        if (!TextUtils.isEmpty(currentStoreId)) {
                            Intent intent = new Intent(aty, UserAddTopicActivity.class);
                            intent.putExtra("storeId", currentStoreId);
                            aty.startActivity(intent);
                            aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                    } else {
                        //此帐号未开通发帖权限
                        String msg = "";
                        if (this.isAdded()) {
                            msg = getResources().getString(R.string.my_shop_add_topic_permission_hint);
                        }
                        showMsg(msg);
                    }
                } else {
                    String msg = "";
                    if (this.isAdded()) {
                        msg = getResources().getString(R.string.my_shop_get_permission_fail_hint);
                    }
                    showMsg(msg);
                }
            }
        } else if (external == UserLogicNew.USER_LOGIC_ACTION.GET_USER_INFO) {
            if (result == null) {
                String msg = "";
                if (this.isAdded()) {
                    msg = getResources().getString(R.string.login_msg_userinfo_fail);
                }
                showMsg(msg);
            } else {
                // The reply is merged into the stored user instead of replacing it, so fields the
                // reply lacks, such as the token, survive.
                UserEntity entityUser = (UserEntity) result;
                UserEntity user = UserLogicNew.getLoginUserInfo(aty);
                if (user == null) {
                    user = new UserEntity();
                }
                // 头像和昵称为空时保留原有信息
                if (!"".equals(entityUser.getAvatar())) {
                    user.setAvatar(entityUser.getAvatar());
                }
                if (!"".equals(entityUser.getUserName())) {
                    user.setUserName(entityUser.getUserName());
                }
                user.setSex(entityUser.getSex());
                user.setIntroduce(entityUser.getIntroduce());
                user.setRegion(entityUser.getRegion());
                user.setBirthday(entityUser.getBirthday());
                user.setRoleName(entityUser.getRoleName());
                user.setLikeNumber(entityUser.getLikeNumber());
                user.setFollowNumber(entityUser.getFollowNumber());
                user.setFanNumber(entityUser.getFanNumber());
                user.setSource(entityUser.getSource());
                user.setIsAdmin(entityUser.getIsAdmin());
                user.setCommentNumber(entityUser.getCommentNumber());
                user.setPermission(entityUser.getPermission());
                user.setBz1(entityUser.getBz1());
                user.setBz2(entityUser.getBz2());
                //绑定微信 1:已绑定，0：未绑定
                user.setIsBindWeiXin(entityUser.getIsBindWeiXin());
                //未读消息数
                user.setNewMsgCount(entityUser.getNewMsgCount());
                //商铺名称
                user.setStoreName(entityUser.getStoreName());
                //会员分组名称
                user.setGroupName(entityUser.getGroupName());
                user.setCash(entityUser.getCash());
                //我的优惠券数
                user.setMyCouponCount(entityUser.getMyCouponCount());
                //我的收藏数
                user.setMyFavoriteCount(entityUser.getMyFavoriteCount());
                //我的足迹数
                user.setMyFootPrintCount(entityUser.getMyFootPrintCount());
                //我的评论数
                user.setMyCommentCount(entityUser.getMyCommentCount());

                //绑定OY帐号
                user.setIsBindOy(entityUser.getIsBindOy());

                //是否输入了个人邀请码
                user.setIsInputShareCode(entityUser.getIsInputShareCode());

                // 补充用户ID
                user.setUserId(entityUser.getUserId());
                user.setUserIdShop(entityUser.getUserIdShop());
                //会员等级名称
                user.setVipName(entityUser.getVipName());
                //会员到期时间
                user.setVipExpire(entityUser.getVipExpire());

                // If saving fails, the error is only logged, and getUserInfo then redraws from
                // whatever was stored before.
                try {
                    // 保存用户信息
                    UserLogicNew.saveUserLoginStatus(aty, user);
                } catch (Exception e) {
                    Log.e("err", e.toString());
                }
                // Redraw first, then request the follow list, so the page reflects the merged user
                // before the list arrives.
                getUserInfo();
                // 准备关注店铺相关的列表资料
                initSendRequestStoreFollow();
            }
        } else if (external == "ad1") {
            if (result == null) {
                Log.w(TAG, "result is empty.");
            } else {
                List<AdEntity> adEntities = (List<AdEntity>) result;
                if (adEntities == null || adEntities.size() == 0) {
                    Log.w(TAG, "adEntities is empty.");
                } else {

                    if (getActivity() != null) {
                        // Only the first ad in the list is used; the rest are ignored.
                        String picUrl = adEntities.get(0).getPicUrl();

                        ad1Url = adEntities.get(0).getNewsUrl();

                        ViewGroup.LayoutParams para1 = mine_ad1.getLayoutParams();
                        // The width is the value ComUtil.getAndroiodScreenProperty returns, and
                        // the height is a third of it, so 1080 gives 360 (integer division).
                        para1.width = ComUtil.getAndroiodScreenProperty(getActivity());
                        para1.height = para1.width / 3;
                        mine_ad1.setLayoutParams(para1);
                        ImageLoader.getInstance().displayImage(picUrl, mine_ad1, options);
                    }
                }
            }
        } else if (external == "ad2") {
            if (result == null) {
                Log.w(TAG, "result is empty.");
            } else {
                List<AdEntity> adEntities = (List<AdEntity>) result;
                if (adEntities == null || adEntities.size() == 0) {
                    Log.w(TAG, "adEntities is empty.");
                } else {
                    if (getActivity() != null) {
                        String picUrl = adEntities.get(0).getPicUrl();

                        ad2Url = adEntities.get(0).getNewsUrl();

                        ViewGroup.LayoutParams para1 = mine_ad2.getLayoutParams();
                        para1.width = ComUtil.getAndroiodScreenProperty(getActivity());
                        para1.height = para1.width / 3;
                        mine_ad2.setLayoutParams(para1);

                        ImageLoader.getInstance().displayImage(picUrl, mine_ad2, options);
                    }
                }
            }
        } else if (external == UserLogicNew.USER_COUPON.COUPON_VERIFY) {
            // The coupon reply is a string map; its "result" text is shown, and its ids are
            // reported as a custom COUPON_VERIFY event.
            stopProgressDialog();

            if (result == null) {

                String msg = aty.getResources().getString(
                        R.string.my_shop_get_lexiaofail_hint);

                showMsg(msg);
            } else {

                @SuppressWarnings("unchecked")
                Map<String, String> data = (Map<String, String>) result;

                // 将信息显示
                String strMsg = data.get("result");
                showMsg(strMsg);

                // 取得优惠券信息
                String storeMemberId = data.get("storeMemberId");
                String storeMemberName = data.get("storeMemberName");
                String storeId = data.get("storeId");
                String storeName = data.get("storeName");
                String couponId = data.get("couponId");
                String myCouponId = data.get("myCouponId");
                String customerId = data.get("customerId");
                String actId = data.get("actId");

                // The map keys are the attribute names of the custom event; values missing from
                // the reply are put as null.
                Map<String, Object> attributes = new HashMap<String, Object>();
                // 设置优惠券id
                attributes.put("COUPON_ID", couponId);
                // 设置用户id(用户Id)
                attributes.put("USER_ID", customerId);
                // 设置店员id
                attributes.put("STORE_MEMBER_ID", storeMemberId);
                // 设置店铺id
                attributes.put("STORE_ID", storeId);
                // 设置店铺id
                attributes.put("STORE_ID", storeId);
                // 设置店铺名称
                attributes.put("STORE_NAME", storeName);
                // 设置我的优惠券ID
                attributes.put("MYCOUPON_ID", myCouponId);
                // 设置活动id
                attributes.put("ACT_ID", actId);
                // 设置店员姓名
                attributes.put("STORE_MEMBER_NAME", storeMemberName);
                // 设置自定义事件属性
                NeuService.eventCustom("COUPON_VERIFY", attributes);
            }
        }
    }

    @Override
    public void launchDataError(ErrorInfo error, Object external) {
        // Dismissed for every error tag, which also ends any loading dialog from getStoreList or
        // couponVerify.
        stopProgressDialog();
        if (external == UserLogicNew.USER_STORE_ACTION.LOAD_STORE_LIST) {
            // Error code -2 becomes the localized network-failure text; any other code shows the
            // server's message through showMsg.
            int code = Integer.parseInt(String.valueOf(error.getErrorCode()));
            String msg = "";
            if (code == -2) {
                if (this.isAdded()) {
                    msg = getResources().getString(R.string.common_msg_network_fail);
                }
            } else {
                msg = String.valueOf(error.getErrorMsg());
            }
            showMsg(msg);
        } else if (external == UserLogicNew.USER_STORE_FOLLOW_LIST_ACTION.LOADDATA) {
            int code = Integer.parseInt(String.valueOf(error.getErrorCode()));
            String msg = "";
            if (code == -2) {
                if (this.isAdded()) {
                    msg = getResources().getString(R.string.common_msg_network_fail);
                }
            } else {
                msg = String.valueOf(error.getErrorMsg());
            }
            showMsg(msg);
        } else if (external == UserLogicNew.USER_STORE_PERMISSION_ACTION.LOADDATA) {
            int code = Integer.parseInt(String.valueOf(error.getErrorCode()));
            String msg = "";
            if (code == -2) {
                if (this.isAdded()) {
                    msg = getResources().getString(R.string.common_msg_network_fail);
                }
            } else {
                msg = String.valueOf(error.getErrorMsg());
            }
            showMsg(msg);
        } else if (external == UserLogicNew.USER_LOGIC_ACTION.GET_USER_INFO) {
            stopProgressDialog();
            int code = Integer.parseInt(String.valueOf(error.getErrorCode()));
            String msg = "";
            if (code == -2) {
                if (this.isAdded()) {
                    msg = getResources().getString(R.string.common_msg_network_fail);
                }
            } else if (code == 22002) {
                // Code 22002 goes to login once while Constant.gotologin is 1, resetting the flag
                // so the next 22002 shows the message instead. On the redirect, msg stays empty
                // and showMsg shows nothing.
                if (Constant.gotologin == 1) {
                    Constant.gotologin = 0;
                    ActivityUtils.skipActivity(aty, LoginActivity.class);
                } else {
                    msg = String.valueOf(error.getErrorMsg());
                }
            } else {
                msg = String.valueOf(error.getErrorMsg());
            }
            showMsg(msg);
        } else {
            // Covers the remaining tags, including the ad and coupon requests, with the same -2 or
            // server-message rule.
            int code = Integer.parseInt(String.valueOf(error.getErrorCode()));
            String msg = "";
            if (code == -2) {
                if (this.isAdded()) {
                    msg = getResources().getString(R.string.common_msg_network_fail);
                }
            } else {
                msg = String.valueOf(error.getErrorMsg());
            }
            showMsg(msg);
        }
    }

    /**
     * Shows only non-null messages longer than six characters, and only while attached. A
     * seven-character text is shown; a six-character one is dropped silently.
     */
    private void showMsg(String msg) {
        if (msg != null && !"".equals(msg) && msg.length() > 6) {
            if (this.isAdded()) {
                aty = getActivity();
                Toast.makeText(aty, msg, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void startProgressDialog() {
        // Requires initWidget to have created the dialog.
        progressDialog.show();
    }

    /**
     * 停止进度条
     */
    private void stopProgressDialog() {
        progressDialog.dismiss();
    }

    /**
     * 二维码扫描
     */
    public void qrcodeScan(int type) {
        // type is passed as the request code; widgetClick uses 0, which onActivityResult treats as
        // a scan result.
        startActivityForResult(new Intent(getActivity(), CaptureActivity.class), type);
    }

    /**
     * 验证优惠券
     */
    public void couponVerify(String url) {
        // A logged-out user is sent to login, and the scanned string is discarded.
        boolean isLogin = UserLogicNew.isLogin(aty);
        if (!isLogin) {
            ActivityUtils.skipActivity(aty, LoginActivity.class);
        } else {
            startProgressDialog();
            //请求参数信息的生成
            Map<String, String> params = new HashMap<String, String>();
            UserEntity login = UserLogicNew.getLoginUserInfo(aty);
            if (login != null) {
                params.put("token", login.getToken());
                params.put("phone_number", login.getTelephone());
                // COUPON_VERIFY sends type "1" and COUPON_ANTIVERIFY sends "2"; any other
                // currentType sends no type key. The reply arrives as USER_COUPON.COUPON_VERIFY.
                if (currentType == UserMyShopActivity.USER_STORE_SELECT_ACTION.COUPON_VERIFY) {
                    params.put(Constant.KEY_TYEP, "1");
                } else if (currentType == UserMyShopActivity.USER_STORE_SELECT_ACTION.COUPON_ANTIVERIFY) {
                    params.put(Constant.KEY_TYEP, "2");
                }
                userLogicNew.doGetCouponVerifyFromNet(url, params);
            }
        }
    }
}

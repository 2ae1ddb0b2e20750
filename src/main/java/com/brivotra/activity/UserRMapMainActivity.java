/*
 * Shows an indoor map of one building with the user's live position, an optional destination
 * passed in the launching intent, and walking routes drawn between them. initData reads the intent
 * extras, starts the location service, builds the map with its four layers and wires the buttons.
 * Location fixes arrive in onReceiveLocation, which replaces the static poiCurrent and may switch
 * the map's building or floor. Tapping a POI or the go button requests a route from poiCurrent to
 * that target and hands the returned points to the route layer. Location runs between onResume and
 * onPause, and listeners and the handler are released in onDestroy.
 */
package com.brivotra.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.common.ErrorInfo;
import com.common.callback.IListLaunch;
import com.common.utils.CommonUtil;
import com.devspark.appmsg.AppMsg;
import com.neusoft.oyahui.R;
import com.jalbemex.common.model.Floor;
import com.jalbemex.common.model.POI;
import com.jalbemex.common.model.RMLocation;
import com.jalbemex.frm.map.CompassLayer;
import com.jalbemex.frm.map.MapView;
import com.jalbemex.frm.map.POILayer;
import com.jalbemex.frm.map.RouteLayer;
import com.jalbemex.frm.map.TapPOILayer;
import com.jalbemex.frm.map.XunluMap;
import com.jalbemex.frm.model.RMBuildDetail;
import com.jalbemex.frm.model.RMRoute;
import com.jalbemex.frm.utils.Handlerlist;
import com.jalbemex.frm.utils.RMBuildDetailUtil;
import com.jalbemex.frm.utils.RMNavigationUtil;
import com.jalbemex.location.LocationApp;
import com.jalbemex.location.utils.RMLocationListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * Receives location fixes through onReceiveLocation and list-load results through launchData and
 * launchDataError; the static fields floorStr, buildId, locationModeStr and poiCurrent outlive any
 * single instance.
 */
public class UserRMapMainActivity extends KJFragmentActivity implements IListLaunch, RMLocationListener {

    /**
     * Log tag used by showMsg.
     */
    private String TAG = UserRMapMainActivity.class.getName();
    /**
     * Shows "楼层：" followed by a floor code, set by each successful fix or by a choice in the floor
     * dialog; clicking it opens that dialog.
     */
    @BindView(id = R.id.floor)
    private TextView floor;

    @BindView(id = R.id.imageview_gohome)
    private ImageView imageview_gohome;

    @BindView(id = R.id.location_mode)
    private TextView location_mode;

    @BindView(id = R.id.search_route)
    private TextView search_route;

    /**
     * Shared by both dialogs: each show replaces it, and an item click cancels whichever dialog
     * was stored last.
     */
    private AlertDialog dialog = null;

    @BindView(id = R.id.go_location)
    private TextView go_location;

    /**
     * Made visible and sized to the status bar height on API 19 and above, so content sits below
     * the translucent status bar.
     */
    @BindView(click = false, id = R.id.paddingView)
    private View paddingView;
    /**
     * 导览图主控件
     */
    private MapView mMapView;
    /**
     * 导航路线层
     */
    private RouteLayer mRouteLayer;

    /**
     * 指南针层
     */
    private CompassLayer mCompassLayer;
    /**
     * 点击地图显示poi层
     */
    private TapPOILayer mTapPOILayer;

    /**
     * Draws the destination marker built from the intent coordinates.
     */
    private POILayer mPoiLayer;

    /**
     * Overwritten in initData by the "flag" extra, which may be null, so every check pairs
     * TextUtils.isEmpty with equals("1"); the value "1" means the intent carries a destination.
     */
    private String flag = "1";

    /**
     * 导航list
     */
    private ArrayList<POI> mNavigationList;

    /**
     * 当前点
     */
    public static POI poiCurrent;
    /**
     * 要去的地点
     */
    private POI poiLoaction;
    /**
     * 楼层
     */
    protected static String floorStr = "F1";
    /**
     * 是否根据floor来切换地图
     */
    private boolean isSelectFloor = true;
    /**
     * 建筑id
     */
    protected static String buildId = "860300010030300002";

    /**
     * Static, so the chosen mode survives into later instances; "NORMAL" maps to
     * setLocationMode(2) and any other value maps to 1.
     */
    private static String locationModeStr = "FOLLOW";

    /**
     * Raw intent strings; mapx and mapy are parsed with Float.parseFloat only when all three are
     * non-empty, and a non-numeric value throws NumberFormatException there.
     */
    private String mapx;
    private String mapy;
    /**
     * Used both as the destination's floor code and as the floor the map opens on when flag is
     * "1".
     */
    private String mapz;

    /**
     * Floor entries with keys "floor" and "mDescription", filled asynchronously by the
     * building-detail request; it stays null until that succeeds, and the floor dialog then shows
     * an empty list.
     */
    private List<Map<String, String>> list;

    @Override
    protected void setContent() {
        setContentView(R.layout.user_rmap_main_layout);
        // Translucent status is applied only from API 19, matching the @TargetApi on
        // setTranslucentStatus.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
    }


    /**
     * 设置状态栏透明
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets only the translucent bit; the else branch clears it with AND of its
            // complement, leaving every other flag as it was.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The changed attributes take effect only once they are written back to the window.
        win.setAttributes(winParams);
    }


    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= 19) {
            paddingView.setVisibility(View.VISIBLE);
            // The height is changed on the existing params object in place.
            ViewGroup.LayoutParams params = paddingView.getLayoutParams();
            params.height = getStatusBarHeight();
        }
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's own "status_bar_height" dimension by name; when it is absent the
        // id is 0 and the method returns 0.
        int resourceId = aty.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
    }

    @Override
    protected void initData() {
        // Order matters: location is initialised first, the extras are read next, and initMap
        // follows because it reads flag and mapz.
        super.initData();
        initStatusBar();
        initLocation();
        flag = getIntent().getStringExtra("flag");
        mapx = getIntent().getStringExtra("mapx");
        mapy = getIntent().getStringExtra("mapy");
        mapz = getIntent().getStringExtra("mapz");
        // Must precede the listeners and the destination block, which use mMapView and mPoiLayer
        // created here.
        initMap();
        floor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBuildFloorDialog();
            }
        });
        location_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLocationModeDialog();
            }
        });
        search_route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen receives the floor currently held in floorStr.
                Intent intent = new Intent(UserRMapMainActivity.this, UserRMapSearchActivity.class);
                intent.putExtra("floor", floorStr);
                startActivity(intent);
            }
        });
        imageview_gohome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A marker is added only when flag is "1" and all three coordinates are present; with flag
        // "1" but a missing coordinate, go_location keeps whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(flag) && flag.equals("1")) {
            if (!TextUtils.isEmpty(mapx) && !TextUtils.isEmpty(mapy)&&!TextUtils.isEmpty(mapz)) {
                go_location.setVisibility(View.VISIBLE);
                // Example: mapx "12.5", mapy "30", mapz "F2" give a POI at x 12.5, y 30 on floor
                // F2 of the static buildId.
                poiLoaction = new POI();
                poiLoaction.setY(Float.parseFloat(mapy));
                poiLoaction.setX(Float.parseFloat(mapx));
                poiLoaction.setFloor(mapz);
                poiLoaction.setBuildId(buildId);
                mPoiLayer.addPoi(poiLoaction);
                mMapView.refreshMap();
            }
        } else {
            go_location.setVisibility(View.GONE);
        }
        // The listener is attached in every case but acts only when flag is "1".
        go_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(flag) && flag.equals("1")) {
                    // poiCurrent stays null until the first successful fix, so pressing go before
                    // then shows only a message.
                    if (poiCurrent != null) {
                        // A fresh list holds the start at index 0 and the end at index 1, the
                        // order requestNavigation receives them in.
                        mNavigationList = new ArrayList<>();
                        mNavigationList.add(poiCurrent);
                        mNavigationList.add(poiLoaction);
                        mMapView.refreshMap();
                        if (mNavigationList.size() >= 2) {
                            // Sends the key, the map's current building id, start, end, null and
                            // true; onFinished runs with the resulting route.
                            RMNavigationUtil.requestNavigation(XunluMap.getInstance().getApiKey(), mMapView.getBuildId(),
                                    mNavigationList.get(0), mNavigationList.get(1), null, true, new RMNavigationUtil.OnNavigationListener() {
                                        public void onFinished(RMRoute route) {
                                            // Only error code 0 draws the route, after which the
                                            // list is cleared and the map redrawn; other codes are
                                            // ignored without a message.
                                            if (route.getError_code() == 0) {
                                                mNavigationList.clear();
                                                mRouteLayer.setNavigatePoints(route.getPointlist());
                                                mMapView.refreshMap();
                                            }
                                        }
                                    });
                        }
                    } else {
                        showMsg("定位失败！");
                    }
                }
            }
        });

    }

    private void initMap() {
        // The map singleton is initialised with this activity before any view or layer uses it.
        XunluMap.getInstance().init(this);
        /**
         * 注册消息系统
         */
        Handlerlist.getInstance().register(mHandler);
        /**
         * 导览图主控件
         */
        mMapView = (MapView) findViewById(R.id.map_view);

        // The layers come after findViewById because each layer constructor takes mMapView.
        initLayers();

        // Must follow initLayers, since it sets a listener on mTapPOILayer.
        setRouteLayer();


        /**
         * 初始化建筑id,楼层
         */
        if (!TextUtils.isEmpty(flag) && flag.equals("1")) {
            // With flag "1" the map opens on mapz and floorStr takes that value; otherwise the map
            // opens on "F1" and floorStr is left as it was.
            mMapView.initMapConfig(buildId, mapz);
            floorStr = mapz;
        } else {
            mMapView.initMapConfig(buildId, "F1");
        }
        /**
         * 启动指南针
         */
        mMapView.startSensor();
        /**
         * 设置图标的模式，有两种
         */
        mMapView.setLocationMode(locationModeStr.equals("NORMAL") ? 2 : 1);
        /**
         * 执行下面方法，表示支持地图放大和缩小
         */
        mMapView.initScale();

        // Redraws once after the configuration, mode and scale setup above.
        mMapView.refreshMap();
    }


    private void setRouteLayer() {
        // On each tap, builds a two-point list from poiCurrent to the tapped POI and requests a
        // route; both paths return the same map_poi bitmap.
        mTapPOILayer.setOnPOITappedListener(
                new TapPOILayer.OnPOITappedListener() {

                    public Bitmap onPOITapped(POI poi) {
                        // Each tap starts a new list, replacing any earlier one.
                        mNavigationList = new ArrayList<>();
                        float y = poi.getY();
                        float x = poi.getX();
                        String floor_id = poi.getFloor();
                        String name = poi.getName();
                        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.map_poi);
                        // Without a fix no request is sent; the message is shown and the bitmap
                        // still returned.
                        if (poiCurrent == null) {
                            showMsg("定位失败！");
                            return mBitmap;
                        }
                        mNavigationList.add(poiCurrent);
                        mNavigationList.add(poi);
                        if (mNavigationList.size() >= 2) {
                            RMNavigationUtil.requestNavigation(XunluMap.getInstance().getApiKey(), mMapView.getBuildId(),
                                    mNavigationList.get(0), mNavigationList.get(1), null, true, new RMNavigationUtil.OnNavigationListener() {
                                        // Same handling as the go button: only error code 0 clears
                                        // the list and draws the route points.
                                        public void onFinished(RMRoute route) {
                                            if (route.getError_code() == 0) {
                                                mNavigationList.clear();
                                                mRouteLayer.setNavigatePoints(route.getPointlist());
                                                mMapView.refreshMap();
                                            }
                                        }
                                    });
                        }
                        return mBitmap;
                    }
                });
        // Leaves an empty list in place after the listener is registered.
        mNavigationList = new ArrayList<>();
    }


    /**
     * Only initialises and registers this activity as listener; updates begin when onResume calls
     * start.
     */
    private void initLocation() {
        /**
         * 初始化LocationApp
         */
        LocationApp.getInstance().init(getApplicationContext());
        /**
         * 注册回调函数
         */
        LocationApp.getInstance().registerLocationListener(this);
    }


    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // back_image is the only id handled here; other clicks go only to the base class.
        switch (v.getId()) {
            case R.id.back_image:
                onBackPressed();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This local shadows the field; BACK finishes the activity and returns true to consume the
        // key, and every other key returns false without reaching super.
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                flag = true;
                break;
        }
        return flag;
    }

    /**
     * 四个层
     */
    private void initLayers() {
        // 点击地图显示层
        mTapPOILayer = new TapPOILayer(mMapView);
        // The same drawable serves as the route's start and end icon.
        Bitmap mstartBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.map_poi);
        Bitmap mendBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.map_poi);
        // 初始化导航路线层
        mRouteLayer = new RouteLayer(mMapView, mstartBitmap, mendBitmap, null);
        // 初始化指南针层
        mCompassLayer = new CompassLayer(mMapView);
        //绘制搜索结果
        mPoiLayer = new POILayer(mMapView);
        mPoiLayer.setPoiIcon(BitmapFactory.decodeResource(getResources(),
                R.drawable.map_poi));

        /**
         * 加入指南针层
         */
        mMapView.addMapLayer(mCompassLayer);
        /**
         * 加入地图点击显示poi层
         */
        mMapView.addMapLayer(mTapPOILayer);
        /**
         * 加入导航方向绘制层
         */
        mMapView.addMapLayer(mRouteLayer);
        /**
         * 加入搜索的时候，poi绘制层
         */
        mMapView.addMapLayer(mPoiLayer);

        // Asynchronous; until it succeeds, list stays null and the floor dialog is empty.
        RMBuildDetailUtil.requestBuildDetail(XunluMap.getInstance().getApiKey(), buildId, new RMBuildDetailUtil.OnGetBuildDetailListener() {
            @Override
            public void onFinished(RMBuildDetail rmBuildDetail) {
                if (rmBuildDetail.getError_code() == 0) {
                    list = new ArrayList<>();
                    Map<String, String> map;
                    String mDescription;
                    String floor;
                    // This first map is replaced on the loop's first pass.
                    map = new HashMap<String, String>();
                    // Each floor becomes one map; a building with floors F1 and F2 yields two
                    // entries whose "floor" values the floor dialog displays.
                    for (int i = 0; i < rmBuildDetail.getBuild().getFloorlist().size(); i++) {
                        map = new HashMap<String, String>();
                        floor = ((Floor) rmBuildDetail.getBuild().getFloorlist().get(i)).getFloor();
                        mDescription = ((Floor) rmBuildDetail.getBuild().getFloorlist().get(i)).getDescription();
                        map.put("floor", floor);
                        map.put("mDescription", mDescription);
                        list.add(map);
                    }
                }
            }
        });

    }


    /**
     * Left empty; nothing is drawn from list results.
     */
    @Override
    public void launchData(Object result, Object external, Object record) {

    }

    @Override
    public void launchDataError(ErrorInfo error) {
        Log.d("debug.out", "进入失败进程");
        String msg;
        // The code is converted through a string to an int; -2 shows the network-failure resource
        // text, and any other code shows the error's own message.
        if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {
            msg = aty.getResources().getString(R.string.common_msg_network_fail);
        } else {
            msg = String.valueOf(error.getErrorMsg());
        }
        showMsg(msg);
    }

    @Override
    protected void changeFragment(BaseFragment targetFragment) {
    }

    /**
     * Logs the text as a warning and shows it as an alert-style in-app message.
     */
    private void showMsg(String msg) {
        Log.w(TAG, msg);
        CommonUtil.showAppMsg(aty, msg, AppMsg.STYLE_ALERT);
    }

    /**
     * Registered with Handlerlist in initMap and removed in onDestroy; only what == 100 is
     * handled, with the progress code in arg1 and, for some codes, a String in obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100: {
                    int progress = msg.arg1;
                    Log.e("rtmap", "SDK进度码" + progress);
                    // Codes 904 to 907 also show a long toast; the other listed codes are only
                    // logged.
                    if (progress == 1) {
                        Log.e("rtmap", "开始加载");
                    } else if (progress == 301) {
                        Log.e("rtmap", "Liscense校验结果：" + (String) msg.obj);
                    } else if (progress == 903) {
                        Log.e("rtmap", "校验结果：" + (String) msg.obj);
                    } else if (progress == 904) {
                        Log.e("rtmap", "地图下载成功");
                        Toast.makeText(UserRMapMainActivity.this.getApplicationContext(),
                                "地图下载成功", Toast.LENGTH_LONG).show();
                    } else if (progress == 905) {
                        Log.e("rtmap", "地图下载失败");
                        Toast.makeText(UserRMapMainActivity.this.getApplicationContext(),
                                "地图下载失败", Toast.LENGTH_LONG).show();
                    } else if (progress == 906) {
                        Log.e("rtmap", "地图更新成功");
                        Toast.makeText(UserRMapMainActivity.this.getApplicationContext(),
                                "地图更新成功", Toast.LENGTH_LONG).show();
                    } else if (progress == 907) {
                        Log.e("rtmap", "地图更新失败");
                        Toast.makeText(UserRMapMainActivity.this.getApplicationContext(),
                                "地图更新失败", Toast.LENGTH_LONG).show();
                    } else if (progress == 905) {
                        Log.e("rtmap", "地图下载失败");
                    } else if (progress == 2) {
                        Log.e("rtmap", "地图加载完成");
                    }
                }
                break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onReceiveLocation(RMLocation rmLocation) {
        // Turns false once a floor is picked by hand, and nothing here sets it back, so later
        // fixes update neither poiCurrent nor the position marker.
        if (isSelectFloor) {
            // Only error 0 moves the map and poiCurrent; failed fixes skip this block.
            if (rmLocation.getError() == 0) {
                Log.i("rtmap", "result : " + rmLocation.getCoordX() + "    " + rmLocation.getCoordY() + "   " + rmLocation.getFloorID());
                // The map is reconfigured only when the building or floor changes. poiCurrent is
                // rebuilt on every fix.
                if (!rmLocation.getBuildID().equals(mMapView.getBuildId()) ||
                        !mMapView.getFloor().equals(rmLocation.getFloor())) {
                    mMapView.initMapConfig(rmLocation.getBuildID(),
                            rmLocation.getFloor());
                }
                {
                    // Each fix builds a new POI; it takes the static buildId rather than the fix's
                    // building id, and its name is empty.
                    poiCurrent = new POI();
                    poiCurrent.setY(rmLocation.getY());
                    poiCurrent.setX(rmLocation.getX());
                    poiCurrent.setFloor(rmLocation.getFloor());
                    poiCurrent.setName("");
                    poiCurrent.setBuildId(buildId);
                    floor.setText("楼层：" + rmLocation.getFloor());
                }
            }
            // Runs even for fixes with a non-zero error, as long as isSelectFloor is true.
            mMapView.setMyCurrentLocation(rmLocation);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // A false result means location did not start; the toast asks for a key.
        boolean result = LocationApp.getInstance().start();
        if (!result) {
            //key错误
            Toast.makeText(this, "请输入key", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        /**
         * 停止定位，返回键或HOME键都会执行onPause
         */
        LocationApp.getInstance().stop();
    }


    @Override
    protected void onDestroy() {
        // super runs first, then the sensor, the map layers, the handler and the location listener
        // are released.
        super.onDestroy();

        /**
         * 停止指南针
         */
        mMapView.removeSensor();
        /**
         * 清除地图图层
         */
        mMapView.clearMapLayer();
        /**
         * 取消注册消息系统
         */
        Handlerlist.getInstance().remove(mHandler);
        /**
         * 注销定位回调函数
         */
        LocationApp.getInstance().unRegisterLocationListener(this);
    }



    /**
     * 选择楼层
     */
    private void showBuildFloorDialog() {
        // Shown first with no content; setContentView on its window at the end replaces the
        // default layout with the list.
        dialog = new android.app.AlertDialog.Builder(this).create();
        dialog.show();
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.list_content, null);
        ListView listView = (ListView) view.findViewById(R.id.list);
        listView.setFadingEdgeLength(0);
        listView.requestFocus();
        // Binds each entry's "floor" value to text1; a null list gives an empty adapter.
        SimpleAdapter adapter = new SimpleAdapter(this,
                list != null ? list : new ArrayList<Map<String, String>>(), R.layout.simple_list_item_1,
                new String[]{"floor"}, new int[]{R.id.text1});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id) {
                dialog.cancel();
                /**
                 * 必须加上，否则会自动定位回当前楼层
                 */
                isSelectFloor = false;
                // position indexes the same list the adapter displays.
                floor.setText("楼层：" + list.get(position).get("floor"));
                floorStr = list.get(position).get("floor");
                // Repeats the setup sequence that initMap runs after initMapConfig, using the
                // chosen floor and the stored mode.
                mMapView.initMapConfig(buildId, floorStr);
                /**
                 * 启动指南针
                 */
                mMapView.startSensor();
                /**
                 * 设置图标的模式，有两种
                 */
                if (locationModeStr.equals("NORMAL")) {
                    mMapView.setLocationMode(2);
                } else {
                    mMapView.setLocationMode(1);
                }
                /**
                 * 设置地图是否可以用户可以放大缩小
                 */
                mMapView.initScale();
                mMapView.refreshMap();
            }
        });
        dialog.getWindow().setContentView(view);
    }


    /**
     * 选择定位模式
     */
    private void showLocationModeDialog() {
        dialog = new android.app.AlertDialog.Builder(this).create();
        dialog.show();
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.list_content, null);
        ListView listView = (ListView) view.findViewById(R.id.list);
        listView.setFadingEdgeLength(0);
        listView.requestFocus();
        // Local and final so the listener can read it, shadowing the field; entry 0 is FOLLOW and
        // entry 1 is NORMAL.
        final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Map<String, String> map = new HashMap<String, String>();
        map.put("mode", "跟随模式");
        map.put("type", "FOLLOW");
        list.add(map);
        Map<String, String> mapNormal = new HashMap<String, String>();
        mapNormal.put("mode", "自由模式");
        mapNormal.put("type", "NORMAL");
        list.add(mapNormal);
        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.simple_list_item_1,
                new String[]{"mode"}, new int[]{R.id.text1});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id) {
                dialog.cancel();
                location_mode.setText(list.get(position).get("mode"));
                // Reloads the current floor before the new mode is applied.
                mMapView.initMapConfig(buildId, floorStr);
                /**
                 * 启动指南针
                 */
                mMapView.startSensor();
                // Stored before it is used; for example tapping position 1 stores "NORMAL", which
                // selects mode 2 below and in later instances.
                locationModeStr = list.get(position).get("type");
                /**
                 * 设置图标的模式，有两种
                 */
                if (locationModeStr.equals("NORMAL")) {
                    mMapView.setLocationMode(2);
                } else {
                    mMapView.setLocationMode(1);
                }
                /**
                 * 设置地图是否可以用户可以放大缩小
                 */
                mMapView.initScale();
                mMapView.refreshMap();
            }
        });
        dialog.getWindow().setContentView(view);
    }

}

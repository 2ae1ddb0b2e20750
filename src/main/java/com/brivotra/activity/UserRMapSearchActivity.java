/*
 * Lets the user search points of interest in one building and floor and draws a route from the
 * current position to a chosen result. initData first sets up the status bar padding, then builds
 * the map, its layers and the search utility in initMap. It then either searches at once for a
 * store name passed in the intent or waits for the keyboard's search action. Each successful
 * search fills a result list. Choosing an item, when UserRMapMainActivity.poiCurrent is known,
 * requests navigation and animates the returned route. onDestroy stops the map sensor and clears
 * the layers.
 */
package com.brivotra.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivotra.adapter.SearchAdapter;
import com.neusoft.oyahui.R;
import com.jalbemex.common.model.POI;
import com.jalbemex.common.model.RMPois;
import com.jalbemex.frm.map.CompassLayer;
import com.jalbemex.frm.map.MapView;
import com.jalbemex.frm.map.POILayer;
import com.jalbemex.frm.map.RouteAnimatorLayer;
import com.jalbemex.frm.map.TapPOILayer;
import com.jalbemex.frm.map.XunluMap;
import com.jalbemex.frm.model.RMRoute;
import com.jalbemex.frm.utils.RMNavigationUtil;
import com.jalbemex.frm.utils.RMSearchPoiUtil;

import java.util.ArrayList;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class UserRMapSearchActivity extends KJFragmentActivity {
	
	private MapView mMapView;
	private TapPOILayer mTapLayer;
	private CompassLayer mCompassLayer;
	private POILayer mPoiLayer;
	private RouteAnimatorLayer mRouteLayer;
	/**
	 * Created in initMap and filled only in the result-item click handler.
	 */
	private ArrayList<POI> mNavigationList;
	/**
	 * Created once in initMap and reconfigured by the builder calls on every search.
	 */
	private RMSearchPoiUtil mSearchPoiUtil;
	@BindView(id = R.id.search_lv_tips)
	private ListView search_lv_tips;
	@BindView(id = R.id.search_et_input)
	private EditText search_et_input;
	private String TAG = UserRMapSearchActivity.class.getName();
	
	@BindView(click = false, id = R.id.paddingView)
	private View paddingView;

	@Override
	protected void setContent() {
		setContentView(R.layout.user_rmap_search_layout);
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	private void initStatusBar() {
		if (Build.VERSION.SDK_INT >= 19) {
			paddingView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = paddingView.getLayoutParams();
			params.height = getStatusBarHeight();
		}
	}

	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = aty.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	protected void initWidget() {
		super.initWidget();
	}
	
	private String storeName="";
	
	/**
	 * This default is overwritten in initData by the intent extra, which is null when the caller
	 * supplied none.
	 */
	private String flag = "1";
	
	@Override
	protected void initData() {
		super.initData();
		
		initStatusBar();
		
		// Must run before any search, because it creates mSearchPoiUtil and the layers that the
		// result handlers use.
		initMap();
		
		flag = getIntent().getStringExtra("flag");
		
		// TextUtils.isEmpty also covers a null flag. Only "1" starts an automatic search, using
		// the storeName extra.
		if (!TextUtils.isEmpty(flag)) {
			if (flag.equals("1")) {
				storeName = getIntent().getStringExtra("storeName");
				notifyStartSearching(storeName);
			}
		}
		
		search_et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// Only the search action starts a search, but returning true consumes every editor
				// action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					notifyStartSearching(search_et_input.getText().toString());
				}
				return true;
			}
		});
		
	}
	
	private void notifyStartSearching(String text) {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// The soft keyboard is hidden before each search, whether it was started by the intent or
		// by the keyboard.
		imm.hideSoftInputFromWindow(search_et_input.getWindowToken(), 0);
		// Each setter returns the utility for chaining. The building id and floor are read from
		// UserRMapMainActivity's static fields, and searchPoi starts the request whose result
		// arrives in onFinished.
		mSearchPoiUtil.setKey(XunluMap.getInstance().getApiKey())
				.setBuildid(UserRMapMainActivity.buildId)
				.setFloor(UserRMapMainActivity.floorStr)
				.setKeywords(text)
				.setOnSearchPoiListener(new RMSearchPoiUtil.OnSearchPoiListener() {

					@Override
					public void onFinished(final RMPois result) {
						// Error code 0 is treated as success. Any other code is only logged under
						// tag "rtmap", and the list keeps whatever it last showed.
						if (result.getError_code() == 0) {
							search_lv_tips.setVisibility(View.VISIBLE);
							// A new adapter and click listener are attached on each successful
							// search. The captured result makes position index into this search's
							// poilist.
							SearchAdapter adapter = new SearchAdapter(UserRMapSearchActivity.this,result.getPoilist());
							search_lv_tips.setAdapter(adapter);
							search_lv_tips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {

									// The list is hidden on selection so the map and the route are
									// visible.
									search_lv_tips.setVisibility(View.GONE);
									
									// Navigate from the current position to the selected POI
									if (UserRMapMainActivity.poiCurrent != null) {
										// Index 0 is the start and index 1 the destination. The
										// list is emptied before each request and again when a
										// route comes back with error code 0.
										mNavigationList.clear();
										mNavigationList.add(UserRMapMainActivity.poiCurrent);
										mNavigationList.add(result.getPoilist().get(position));
										
										mMapView.refreshMap();
										// The request uses the API key, the map view's building
										// id, and the two POIs just stored at indexes 0 and 1.
										RMNavigationUtil.requestNavigation(
												XunluMap.getInstance().getApiKey(),
												mMapView.getBuildId(),
												mNavigationList.get(0),
												mNavigationList.get(1), null, true,
												new RMNavigationUtil.OnNavigationListener() {


													@Override
													public void onFinished(
															RMRoute route) {
														// Routes with a non-zero error code are dropped
														// without any message.
														if (route.getError_code() == 0) {
														mNavigationList.clear();
															// The route is stored under the key "test", the same
															// key that is passed to startAnimation.
															mRouteLayer.addRoute(
																	"test",
																	route.getPointlist());
														
														mRouteLayer.startAnimation("test");
														mMapView.refreshMap();
														
														mRouteLayer.startAnimation("test");
														}
													}
												});
									}
									
									
								}
							});
						} else {
							Log.i("rtmap", "错误码：" + result.getError_code()
									+ "   错误信息：" + result.getError_msg());
						}
					}
				}).searchPoi();
	}
	
	private void initMap() {

		// The XunluMap singleton is initialised before the map view is used, and it also supplies
		// the API key for search and navigation.
		XunluMap.getInstance().init(this);

		mMapView = (MapView) findViewById(R.id.map_view);
		mNavigationList = new ArrayList<>();
		initLayers();
		// The map uses the same building and floor statics as the search, so results and the map
		// refer to one floor.
		mMapView.initMapConfig(UserRMapMainActivity.buildId, UserRMapMainActivity.floorStr);
		
		// The sensor started here is removed in onDestroy.
		mMapView.startSensor();
		
		mSearchPoiUtil = new RMSearchPoiUtil();
		
		mMapView.initScale();
		mMapView.refreshMap();

	}

	private void initLayers() {
		
		mTapLayer = new TapPOILayer(mMapView);
		// 绘制路线
		Bitmap mstartBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.map_poi);
		Bitmap mendBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.map_poi);
		// The route layer uses the same drawable for its start and end markers.
		mRouteLayer = new RouteAnimatorLayer(mMapView, mstartBitmap,mendBitmap,null);
		
		mRouteLayer.setNavigationIcon(BitmapFactory.decodeResource(
				getResources(), R.drawable.map_poi_enter_p));
		
		// 指南针
		mCompassLayer = new CompassLayer(mMapView);
		mPoiLayer = new POILayer(mMapView);
		
		// The layers are added in the order compass, tap, route and then POI, and the POI icon is
		// set before that layer is added.
		mMapView.addMapLayer(mCompassLayer);
		
		mPoiLayer.setPoiIcon(BitmapFactory.decodeResource(getResources(),R.drawable.map_poi));
		
		mMapView.addMapLayer(mTapLayer);
		mMapView.addMapLayer(mRouteLayer);
		// 增加搜索、标注图层
		mMapView.addMapLayer(mPoiLayer);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the sensor started in initMap and removes the layers added in initLayers.
		mMapView.removeSensor();
		mMapView.clearMapLayer();
	}


	
	@Override
	protected void changeFragment(BaseFragment targetFragment) {
	}

}

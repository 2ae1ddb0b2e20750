/*
 * Indoor map screen for one fixed building: it shows the user's live position and lets them pick a
 * place by tapping the map, typing a search or tapping a category. It also plans and steps through
 * a walking route between two chosen places. Location fixes arrive in onReceiveLocation and update
 * the map and the static poiCurrent. POI searches and the route request run through the map SDK's
 * util classes, and their listener callbacks refill the shared POILayer and RouteLayer fields and
 * redraw the map. Start and end are picked one at a time; each pick opens
 * UserRMapRouteListActivity for a result, a result code of 3 requests the route, and hintRouteTime
 * turns the route into step-by-step guidance. initData has to keep its order, because the intent
 * extras feed initMap, and initMap creates the layers and search helper that every later handler
 * uses.
 */
package com.brivotra.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.utils.DensityUtil;
import com.devspark.appmsg.AppMsg;
import com.brivotra.adapter.SearchListAdapter;
import com.brivotra.adapter.UserRMapAdapter;
import com.brivotra.entity.StoreFollowEntity;
import com.neusoft.oyahui.R;
import com.neusoft.sdk.NeuService;
import com.jalbemex.common.model.POI;
import com.jalbemex.common.model.RMLocation;
import com.jalbemex.common.model.RMPois;
import com.jalbemex.frm.map.MapView;
import com.jalbemex.frm.map.POILayer;
import com.jalbemex.frm.map.RouteLayer;
import com.jalbemex.frm.map.TapPOILayer;
import com.jalbemex.frm.map.XunluMap;
import com.jalbemex.frm.model.NavigatePoint;
import com.jalbemex.frm.model.RMBuildDetail;
import com.jalbemex.frm.model.RMRoute;
import com.jalbemex.frm.utils.RMBuildDetailUtil;
import com.jalbemex.frm.utils.RMNavigationUtil;
import com.jalbemex.frm.utils.RMSearchCatePoiUtil;
import com.jalbemex.frm.utils.RMSearchPoiUtil;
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
 * Activity that is also the location listener registered in initLocation and the delegate of
 * UserLogicNew, so launchData and launchDataError receive the answer to the store-id lookup that
 * intentShop starts.
 */
public class UserRMapActivity extends KJFragmentActivity implements RMLocationListener,IListLaunchNew {
	private String TAG = UserRMapMainActivity.class.getName();
	/**
	 * Floor that the category and keyword searches start from. It changes when a floor is picked
	 * from the list, when a search finds matches on another floor, and from mapz when the screen
	 * opens with flag "1". Being static, it outlives this activity and is seen by every instance.
	 */
	protected static String floorStr = "F1";
	private static String locationModeStr = "FOLLOW";
	/**
	 * Fixed building id used for every map config, every search and every POI built here, whatever
	 * building a location fix reports.
	 */
	protected static String buildId = "860300010030300002";
	private POILayer mPoiLayer;
	private POILayer mPoiLayerWc;
	private POILayer mPoiLayerStairway;
	private POILayer mPoiLayerElevator;
	private POILayer mPoiLayerEscalator;
	private POILayer mPoiLayerDoorway;
	private RouteLayer mRouteLayer;
	private POILayer mPoiLayerStart;
	private POILayer mPoiLayerEnd;
	private TapPOILayer mTapPOILayer;
	private POILayer mPoiLayerSelect;
	private MapView mMapView;
	private ArrayList<POI> mNavigationList;
	private RMSearchPoiUtil mSearchPoiUtil;
	/**
	 * Latest successful fix, stored as a POI; null until the first fix. Being static and never
	 * cleared here, a value from an earlier instance is still present when the screen opens again.
	 */
	public static POI poiCurrent;
	/**
	 * Floor picker entries, one map per floor with keys "floor" and "mDescription". The list stays
	 * null until the building-detail request in initLayers succeeds.
	 */
	private List<Map<String, String>> list;
	/**
	 * Names of the chosen start and end places. The route panel's close button and onDestroy reset
	 * them to empty strings.
	 */
	public static String startName = "";
	public static String endName = "";
	/**
	 * Last route returned with error code 0; hintRouteTime reads its distance and points.
	 */
	private RMRoute routeList;
	/**
	 * Important points of routeList, one per guide step; a step's index in this list is the value
	 * held in page.
	 */
	ArrayList<NavigatePoint> pointlist;
	@BindView(id = R.id.target_distance_layout)
	RelativeLayout target_distance_layout;
	@BindView(id = R.id.target_distance)
	TextView target_distance;
	@BindView(id = R.id.search_layout)
	RelativeLayout search_layout;
	@BindView(id = R.id.target_time)
	TextView target_time;
	@BindView(id = R.id.close)
	Button close;
	@BindView(id = R.id.info_layout)
	private LinearLayout info_layout;
	@BindView(id = R.id.info_list_first)
	private TextView info_list_first;
	@BindView(id = R.id.action)
	private TextView action;
	@BindView(id = R.id.action_distance)
	private TextView action_distance;
	@BindView(id = R.id.action_icon)
	private TextView action_icon;
	@BindView(id = R.id.info_list_floor)
	private TextView info_list_floor;
	@BindView(id = R.id.info_list)
	private ListView info_list;
	@BindView(id = R.id.start_name)
	private TextView start_name;
	/**
	 * Up to five results of the latest text search. The item-click listeners read this field at
	 * click time, so a click position refers to the list the adapter is currently showing.
	 */
	private List<POI> searchList;
	/**
	 * True while no route is on screen; map taps only select a POI while it is true. A successful
	 * route sets it false, and the close button sets it back to true.
	 */
	private boolean isRoute = true;
	@BindView(id = R.id.floor_list_view)
	private ListView floorListView;
	/**
	 * Pixel height of the floor list as last measured in showBuildFloorDialog; used by both slide
	 * animations and 0 until the list has been measured.
	 */
	static int height;
	/**
	 * Index into pointlist of the guide step now shown; it is reset to 0 whenever a new route is
	 * displayed.
	 */
	private int page = 0;
	@BindView(id = R.id.search_list)
	private ListView search_list;
	@BindView(id = R.id.info_list_pull)
	private TextView info_list_pull;
	@BindView(id = R.id.info_list_pull_down)
	private TextView info_list_pull_down;
	@BindView(id = R.id.user_rmap_layout)
	private RelativeLayout user_rmap_layout;
	@BindView(id = R.id.route_list_layout)
	private LinearLayout route_list_layout;
	@BindView(id = R.id.route_size)
	private TextView route_size;
	@BindView(id = R.id.route_left)
	private LinearLayout route_left;
	@BindView(id = R.id.route_right)
	private LinearLayout route_right;
	@BindView(id = R.id.floor_text)
	private TextView floor_text;
	@BindView(id = R.id.floor_layout)
	private RelativeLayout floor_layout;
	@BindView(id = R.id.search_edit)
	private EditText search_edit;
	@BindView(id = R.id.button)
	private TextView button;
	@BindView(id = R.id.search_layout_gridview)
	private LinearLayout search_layout_gridview;
	@BindView(id = R.id.wc_layout)
	private LinearLayout wc_layout;
	@BindView(id = R.id.canyin_layout)
	private LinearLayout canyin_layout;
	@BindView(id = R.id.atm_layout)
	private LinearLayout atm_layout;
	@BindView(id = R.id.shouyintai_layout)
	private LinearLayout shouyintai_layout;
	@BindView(id = R.id.wenxun_layout)
	private LinearLayout wenxun_layout;
	@BindView(id = R.id.churukou_layout)
	private LinearLayout churukou_layout;
	@BindView(id = R.id.zhiti_layout)
	private LinearLayout zhiti_layout;
	@BindView(id = R.id.futi_layout)
	private LinearLayout futi_layout;
	@BindView(id = R.id.location_layout)
	private LinearLayout location_layout;
	@BindView(id = R.id.shop_delete)
	private TextView shop_delete;
	@BindView(id = R.id.shop_name)
	private TextView shop_name;
	@BindView(id = R.id.here_go_layout)
	private LinearLayout here_go_layout;
	@BindView(id = R.id.to_go_layout)
	private LinearLayout to_go_layout;
	/**
	 * Place now selected, set by a map tap, a search result or the intent extras. The start and
	 * end buttons and intentShop all read it.
	 */
	private POI poiRoute;
	private POI startPoi;
	private POI endPoi;
	/**
	 * "0" while neither end has been picked, "1" just after a start is picked, "2" just after an
	 * end is picked. The next selection card uses it: "1" shows only the to-go button, "2" only
	 * the from-here button, "0" both.
	 */
	private String go_or_to = "0";
	@BindView(id = R.id.map_location)
	private Button map_location;
	/**
	 * Coordinates and floor taken from the intent extras; they are parsed into a POI only when
	 * flag is "1".
	 */
	private String mapx;
	private String mapy;
	private String mapz;
	@BindView(id = R.id.imageview_gohome)
	private ImageView imageview_gohome;
	// 正在加载
	private Dialog progressDialog = null;
	/**
	 * Created in initData with this activity as its delegate; intentShop's store-id request
	 * answers through launchData or launchDataError.
	 */
	private UserLogicNew userLogicNew;
	private ImageView img_progress;
	private AnimationDrawable animationDrawable;

 	/**
 	 * initData replaces this default with the "flag" intent extra, which is null when the extra is
 	 * absent. Only "1" changes behaviour: the screen opens on floor mapz with a marker at mapx and
 	 * mapy.
 	 */
 	private String flag="1";
	
	 @BindView(id=R.id.paddingView,click=false) 
	 private View paddingView; //顶部view

	
	// 位置发生改变的时候触发的事件
	@Override
	public void onReceiveLocation(RMLocation location) {
		// A nonzero error leaves the map config and poiCurrent untouched, but the location is
		// still handed to the map view at the end.
		if (location.getError() == 0) { // 定位成功
			// The map is reconfigured only when the fix is for a different building or floor
			// than the one shown. poiCurrent is replaced on every fix.
			if (location.getBuildID().equals(mMapView.getBuildId()) == false
					|| mMapView.getFloor().equals(location.getFloor()) == false) {
				// 判断首次定位的楼层和建筑物
				mMapView.initMapConfig(location.getBuildID(),
						location.getFloor());
			}
			{
				// poiCurrent stays null until the first fix, and the locate button checks for
				// that.
				poiCurrent = new POI();
				poiCurrent.setY(location.getY());
				poiCurrent.setX(location.getX());
				poiCurrent.setFloor(location.getFloor());
				poiCurrent.setName("");
				// The POI takes the fixed buildId, not the building id carried by the fix.
				poiCurrent.setBuildId(buildId);
			}
		}
		// Called for failed fixes too, so the map view receives every location update, not just
		// successful ones.
		mMapView.setMyCurrentLocation(location);
	}

 
	@Override
	protected void setContent() {
		 
		setContentView(R.layout.user_rmap_layout);
		// On API 19 and above the status bar is made translucent; initStatusBar then sets the top
		// padding view to the status bar height under the same version check.
		if (Build.VERSION.SDK_INT >= 19) {
				setTranslucentStatus(true);
		 	}
	}
	 

	  
	@Override
	protected void initWidget() {
		super.initWidget();
	}

		@Override
	protected void initData() {
		super.initData();
		 
		//初始沉浸式状态
		initStatusBar();
		
		// The extras must be read before initMap runs, because initMap chooses the starting floor
		// from flag and mapz.
		flag=getIntent().getStringExtra("flag");
		mapx=getIntent().getStringExtra("mapx");
		mapy=getIntent().getStringExtra("mapy");
		mapz=getIntent().getStringExtra("mapz");
		storeName=getIntent().getStringExtra("storeName");
	
		// The delegate has to be in place before intentShop sends its request, since the reply is
		// delivered to this activity's launchData or launchDataError.
		userLogicNew = new UserLogicNew();
		userLogicNew.setDelegate(this);
		// 初始化地图SDK 定位
		initLocation();
		// 初始化地图 视图
		initMap();
		// With flag "1" and all three coordinates present, the given store is preselected: a
		// marker at the parsed coordinates and the selection card showing its name.
		// Float.parseFloat throws NumberFormatException on text that is not a number, for example
		// "12,5".
		if(!TextUtils.isEmpty(flag)){
			if(flag.equals("1")){
				if(!TextUtils.isEmpty(mapx)&&!TextUtils.isEmpty(mapy)&&!TextUtils.isEmpty(mapz)){
					mPoiLayerSelect.destroyLayer();
					poiRoute = new POI();
					poiRoute.setY(Float.parseFloat(mapy));
					poiRoute.setX(Float.parseFloat(mapx));
					poiRoute.setFloor(mapz);
					poiRoute.setName(storeName);
					poiRoute.setBuildId(buildId);
					mPoiLayerSelect.addPoi(poiRoute);
					mMapView.refreshMap();
					location_layout.setVisibility(View.VISIBLE);
					// On a freshly opened screen go_or_to still holds its initial "0", so the last
					// branch runs and both buttons are shown.
					if (go_or_to.equals("1")) {
						to_go_layout.setVisibility(View.VISIBLE);
						here_go_layout.setVisibility(View.GONE);
					} else if (go_or_to.equals("2")) {
						to_go_layout.setVisibility(View.GONE);
						here_go_layout.setVisibility(View.VISIBLE);
					} else {
						to_go_layout.setVisibility(View.VISIBLE);
						here_go_layout.setVisibility(View.VISIBLE);
					}
					search_layout_gridview.setVisibility(View.GONE);
					shop_name.setText(poiRoute.getName());
				}
			}
		}
		
		
		 
		// 点击事件
		onClickView();

		// Starts five asynchronous category searches across the building; each reply fills its own
		// icon layer when it arrives.
		setPoiLayer();

		// A tap selects the POI only while isRoute is true, that is, while no route is shown. The
		// bitmap returned is the marker for the tapped POI, and null is returned while a route is
		// shown.
		mTapPOILayer
				.setOnPOITappedListener(new TapPOILayer.OnPOITappedListener() {
					@Override
					public Bitmap onPOITapped(POI poi) {
						Bitmap bitmap = null;
						if (isRoute) {
							mPoiLayerSelect.destroyLayer();
							// The navigation list is restarted so that it holds only the tapped
							// POI.
							mNavigationList = new ArrayList<POI>();
							poiRoute = new POI();
							float y = poi.getY();
							float x = poi.getX();
							String floor = poi.getFloor();
							String name = poi.getName();
							poiRoute = poi;
							// The same map_poi drawable that marks the selection layer is returned
							// for the tap.
							bitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.map_poi);
							mPoiLayerSelect.addPoi(poi);
							mMapView.refreshMap();
							mNavigationList.add(poi);
							location_layout.setVisibility(View.VISIBLE);
							if (go_or_to.equals("1")) {
								to_go_layout.setVisibility(View.VISIBLE);
								here_go_layout.setVisibility(View.GONE);
							} else if (go_or_to.equals("2")) {
								to_go_layout.setVisibility(View.GONE);
								here_go_layout.setVisibility(View.VISIBLE);
							} else {
								to_go_layout.setVisibility(View.VISIBLE);
								here_go_layout.setVisibility(View.VISIBLE);
							}
							search_layout_gridview.setVisibility(View.GONE);
							shop_name.setText(poi.getName());
						}
						return bitmap;
					}
				});

		// A search is sent on every text change, each through its own RMSearchPoiUtil, and each
		// successful reply rebuilds the result list.
		search_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The keyword is copied into a final local so the analytics event in the async
				// callback reports the text that started this search.
				final String keyword = s.toString();
				RMSearchPoiUtil mSearchPoiUtil = new RMSearchPoiUtil();
				mSearchPoiUtil.setKey(XunluMap.getInstance().getApiKey())
						.setBuildid(mMapView.getBuildId())
						.setKeywords(s.toString())
						.setOnSearchPoiListener(
								new RMSearchPoiUtil.OnSearchPoiListener() {
									@Override
									public void onFinished(RMPois result) {
										// A failed search or an empty result leaves the result
										// list as it was; unlike the keyboard search below, no
										// message is shown.
										if (result.getError_code() == 0) {
											// 搜索成功
											if (result.getPoilist() != null
													&& result.getPoilist()
															.size() > 0) {
												// 搜索结果,result.getPoilist();
												UserEntity dto = UserLogicNew.getLoginUserInfo(aty);
												// The search event is only reported when a user is
												// logged in.
												if(dto!=null){
													Map<String, Object> attributes = new HashMap<String, Object>();
													attributes.put("USER_ID",
															dto.getUserId());
													attributes.put("KEYWORD",
															keyword);
													NeuService.eventCustom(
															"LOCATION_SEARCH",
															attributes);
												}
												search_list
														.setVisibility(View.VISIBLE);
												searchList = new ArrayList<POI>();
												// At most five results are shown: 8 results give
												// subList(0, 5), 3 give subList(0, 3). subList
												// returns a view backed by the result's own list.
												if (result.getPoilist().size() > 5) {
													searchList = result
															.getPoilist()
															.subList(0, 5);
												} else {
													searchList = result
															.getPoilist()
															.subList(
																	0,
																	result.getPoilist()
																			.size());
												}
												SearchListAdapter adapter = new SearchListAdapter(
														UserRMapActivity.this, searchList);
												search_list.setAdapter(adapter);
												search_list
														.setOnItemClickListener(new AdapterView.OnItemClickListener() {
															@Override
															public void onItemClick(
																	AdapterView<?> parent,
																	View view,
																	int position,
																	long id) {
																// The chosen result is copied into a fresh poiRoute
																// with the fixed buildId, the map switches to its
																// floor, the selection card opens and the soft
																// keyboard is hidden.
																mPoiLayerSelect
																		.destroyLayer();
																poiRoute = new POI();
																poiRoute.setX(searchList
																		.get(position)
																		.getX());
																poiRoute.setY(searchList
																		.get(position)
																		.getY());
																poiRoute.setFloor(searchList
																		.get(position)
																		.getFloor());
																poiRoute.setName(searchList
																		.get(position)
																		.getName());
																poiRoute.setBuildId(buildId);
																mPoiLayerSelect
																		.addPoi(poiRoute);
																// Only the map and the floor label change here;
																// floorStr keeps its value, so later category
																// searches still start from it.
																mMapView.initMapConfig(
																		buildId,
																		searchList
																				.get(position)
																				.getFloor());
																floor_text
																		.setText(searchList
																				.get(position)
																				.getFloor());
																mMapView.refreshMap();
																search_list
																		.setVisibility(View.GONE);
																location_layout
																		.setVisibility(View.VISIBLE);
																// Same three-way choice on go_or_to as in the tap
																// handler: "1" offers only to-go, "2" only
																// from-here, anything else both.
																if (go_or_to
																		.equals("1")) {
																	to_go_layout
																			.setVisibility(View.VISIBLE);
																	here_go_layout
																			.setVisibility(View.GONE);
																} else if (go_or_to
																		.equals("2")) {
																	to_go_layout
																			.setVisibility(View.GONE);
																	here_go_layout
																			.setVisibility(View.VISIBLE);
																} else {
																	to_go_layout
																			.setVisibility(View.VISIBLE);
																	here_go_layout
																			.setVisibility(View.VISIBLE);
																}
																search_layout_gridview
																		.setVisibility(View.GONE);
																shop_name
																		.setText(searchList
																				.get(position)
																				.getName());
																InputMethodManager imm = (InputMethodManager) getSystemService(
																		Context.INPUT_METHOD_SERVICE);

																imm.hideSoftInputFromWindow(
																		search_edit.getWindowToken(),
																		0);
															}
														});
											}
										}
									}
								});
				mSearchPoiUtil.searchPoi();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Pressing search on the keyboard runs the same query as the text watcher, but an empty
		// result also shows a message.
		search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the IME search action starts a query; every other action goes straight to
				// the final return.
				if (EditorInfo.IME_ACTION_SEARCH == actionId) {
					final String searchConditions = search_edit.getText()
							.toString();
					RMSearchPoiUtil mSearchPoiUtil = new RMSearchPoiUtil();
					mSearchPoiUtil
							.setKey(XunluMap.getInstance().getApiKey())
							.setBuildid(mMapView.getBuildId())
							.setKeywords(searchConditions)
							.setOnSearchPoiListener(
									new RMSearchPoiUtil.OnSearchPoiListener() {
										@Override
										public void onFinished(RMPois result) {
											// A nonzero error code ends the callback without
											// showing anything, including the no-results message.
											if (result.getError_code() == 0) {
												// 搜索成功
												if (result.getPoilist() != null
														&& result.getPoilist()
																.size() > 0) {
													// 搜索结果,result.getPoilist();
													UserEntity dto = UserLogicNew.getLoginUserInfo(aty);
													if(dto!=null){
														Map<String, Object> attributes = new HashMap<String, Object>();
														attributes.put("USER_ID",
																dto.getUserId());
														attributes.put("KEYWORD",
																searchConditions);
														NeuService.eventCustom(
																"LOCATION_SEARCH",
																attributes);
													}
													search_list
															.setVisibility(View.VISIBLE);
													// Result list trimmed to five entries exactly as in
													// the text watcher above.
													searchList = new ArrayList<POI>();
													if (result.getPoilist()
															.size() > 5) {
														searchList = result
																.getPoilist()
																.subList(0, 5);
													} else {
														searchList = result
																.getPoilist()
																.subList(
																		0,
																		result.getPoilist()
																				.size());
													}
													SearchListAdapter adapter = new SearchListAdapter(
															UserRMapActivity.this,
															searchList);
													search_list
															.setAdapter(adapter);
													search_list
															.setOnItemClickListener(new AdapterView.OnItemClickListener() {
																@Override
																public void onItemClick(
																		AdapterView<?> parent,
																		View view,
																		int position,
																		long id) {
																	// Same selection steps as the text watcher's item
																	// click: new poiRoute, map on its floor, selection
																	// card shown, keyboard hidden.
																	mPoiLayerSelect
																			.destroyLayer();
																	poiRoute = new POI();
																	poiRoute.setX(searchList
																			.get(position)
																			.getX());
																	poiRoute.setY(searchList
																			.get(position)
																			.getY());
																	poiRoute.setFloor(searchList
																			.get(position)
																			.getFloor());
																	poiRoute.setName(searchList
																			.get(position)
																			.getName());
																	poiRoute.setBuildId(buildId);
																	mPoiLayerSelect
																			.addPoi(poiRoute);
																	mMapView.initMapConfig(
																			buildId,
																			searchList
																					.get(position)
																					.getFloor());
																	floor_text
																			.setText(searchList
																					.get(position)
																					.getFloor());
																	mMapView.refreshMap();
																	search_list
																			.setVisibility(View.GONE);
																	location_layout
																			.setVisibility(View.VISIBLE);
																	if (go_or_to
																			.equals("1")) {
																		to_go_layout
																				.setVisibility(View.VISIBLE);
																		here_go_layout
																				.setVisibility(View.GONE);
																	} else if (go_or_to
																			.equals("2")) {
																		to_go_layout
																				.setVisibility(View.GONE);
																		here_go_layout
																				.setVisibility(View.VISIBLE);
																	} else {
																		to_go_layout
																				.setVisibility(View.VISIBLE);
																		here_go_layout
																				.setVisibility(View.VISIBLE);
																	}
																	search_layout_gridview
																			.setVisibility(View.GONE);
																	shop_name
																			.setText(searchList
																					.get(position)
																					.getName());
																	InputMethodManager imm = (InputMethodManager) getSystemService(
																			Context.INPUT_METHOD_SERVICE);

																	imm.hideSoftInputFromWindow(
																			search_edit.getWindowToken(),
																			0);
																}
															});
												} else {
													// 无搜索结果
													String msg = getResources()
															.getString(
																	R.string.r_map_nothing_search);
													// Reached only for a successful search with no
													// matches.
													showMsg(msg);
												}
											}
										}
									});
					mSearchPoiUtil.searchPoi();
				}
				// Returning false leaves the editor's default handling of the action in place.
				return false;
			}
		});
	}

	/**
	 * 方法描述： 设置卫生间 楼梯 电梯 电动扶梯 出入口 地图
	 * 
	 * */
	private void setPoiLayer() {
		// ---------------------------------以下代码为增加标注与路径规划相关的POILayer--------------------------------------
		mPoiLayerWc.destroyLayer();
		// All five icon layers are emptied before their searches run again, so icons from an
		// earlier call are not kept alongside new ones.
		mPoiLayerStairway.destroyLayer();
		mPoiLayerElevator.destroyLayer();
		mPoiLayerEscalator.destroyLayer();
		mPoiLayerDoorway.destroyLayer();

		// ---------------------------------卫生间 ----
		ArrayList<String> classid = new ArrayList<String>();
		// Each category search uses one class id, covers the whole building because no floor is
		// set, and asks for up to 1000 POIs per page.
		classid.add("190101");
		RMSearchCatePoiUtil mSearchPoiUtilWc = new RMSearchCatePoiUtil();
		mSearchPoiUtilWc.setKey(XunluMap.getInstance().getApiKey())// 设置apikey
				.setPagesize(1000)
				// 设置一页展示的数量
				.setBuildid(buildId)
				.setClassid(classid)
				.setOnSearchCateListener(
						new RMSearchCatePoiUtil.OnSearchCateListener() {
							@Override
							public void onFinished(RMPois result) {
								// The results go into this category's own layer and the map is
								// redrawn; an error or an empty list leaves the layer empty.
								if (result.getError_code() == 0) {
									// 搜索成功
									if (result.getPoilist() != null
											&& result.getPoilist().size() > 0) {
										mPoiLayerWc.addPoiList(result
												.getPoilist());
										mMapView.refreshMap();
									}
								}
							}
						}).searchPoi();

		// ----------------------------楼梯 ----------------------------------
		RMSearchCatePoiUtil mSearchPoiUtilStairway = new RMSearchCatePoiUtil();
		// Same pattern as above, filling mPoiLayerStairway from its own class id.
		ArrayList<String> classid1 = new ArrayList<String>();
		classid1.add("190203");

		mSearchPoiUtilStairway.setKey(XunluMap.getInstance().getApiKey())// 设置apikey
				.setPagesize(1000)
				// 设置一页展示的数量
				.setBuildid(buildId)
				.setClassid(classid1)
				.setOnSearchCateListener(
						new RMSearchCatePoiUtil.OnSearchCateListener() {
							@Override
							public void onFinished(RMPois result) {
								if (result.getError_code() == 0) {
									// 搜索成功
									if (result.getPoilist() != null
											&& result.getPoilist().size() > 0) {
										mPoiLayerStairway.addPoiList(result
												.getPoilist());
										mMapView.refreshMap();
									}
								}
							}
						}).searchPoi();

		// ---------------------------------------电梯 ----------------------------------
		RMSearchCatePoiUtil mSearchPoiUtilElevator = new RMSearchCatePoiUtil();
		// Same pattern, filling mPoiLayerElevator.
		ArrayList<String> classid2 = new ArrayList<String>();
		classid2.add("190201");
		mSearchPoiUtilElevator.setKey(XunluMap.getInstance().getApiKey())// 设置apikey
				.setPagesize(1000)
				// 设置一页展示的数量
				.setBuildid(buildId)
				.setClassid(classid2)
				.setOnSearchCateListener(
						new RMSearchCatePoiUtil.OnSearchCateListener() {
							@Override
							public void onFinished(RMPois result) {
								if (result.getError_code() == 0) {
									// 搜索成功
									if (result.getPoilist() != null
											&& result.getPoilist().size() > 0) {
										mPoiLayerElevator.addPoiList(result
												.getPoilist());
										mMapView.refreshMap();
									}
								}
							}
						}).searchPoi();

		// -----------------------------------电动扶梯 ----------------------------------
		RMSearchCatePoiUtil mSearchPoiUtilEscalator = new RMSearchCatePoiUtil();
		// Same pattern, filling mPoiLayerEscalator.
		ArrayList<String> classid3 = new ArrayList<String>();
		classid3.add("190202");
		mSearchPoiUtilEscalator.setKey(XunluMap.getInstance().getApiKey())// 设置apikey
				.setPagesize(1000)
				// 设置一页展示的数量
				.setBuildid(buildId)
				.setClassid(classid3)
				.setOnSearchCateListener(
						new RMSearchCatePoiUtil.OnSearchCateListener() {
							@Override
							public void onFinished(RMPois result) {
								if (result.getError_code() == 0) {
									// 搜索成功
									if (result.getPoilist() != null
											&& result.getPoilist().size() > 0) {
										mPoiLayerEscalator.addPoiList(result
												.getPoilist());
										mMapView.refreshMap();
									}
								}
							}
						}).searchPoi();

		// -----------------------------------出入口 ----------------------------------
		RMSearchCatePoiUtil mSearchPoiUtilDoorway = new RMSearchCatePoiUtil();
		// Same pattern, filling mPoiLayerDoorway.
		ArrayList<String> classid4 = new ArrayList<String>();
		classid4.add("190206");
		mSearchPoiUtilDoorway.setKey(XunluMap.getInstance().getApiKey())// 设置apikey
				.setPagesize(1000)
				// 设置一页展示的数量
				.setBuildid(buildId)
				.setClassid(classid4)
				.setOnSearchCateListener(
						new RMSearchCatePoiUtil.OnSearchCateListener() {
							@Override
							public void onFinished(RMPois result) {
								if (result.getError_code() == 0) {
									// 搜索成功
									if (result.getPoilist() != null
											&& result.getPoilist().size() > 0) {
										mPoiLayerDoorway.addPoiList(result
												.getPoilist());
										mMapView.refreshMap();
									}
								}
							}
						}).searchPoi();

	}

	/**
	 * 方法描述： 设置点击事件
	 **/
	private void onClickView() {
		// 点击层数 显示层数列表
		floor_layout.setOnClickListener(listener);
		// 搜索
		button.setOnClickListener(listener);
		// 卫生间
		wc_layout.setOnClickListener(listener);
		// 餐饮
		canyin_layout.setOnClickListener(listener);
		// ATM
		atm_layout.setOnClickListener(listener);
		// 收银台
		shouyintai_layout.setOnClickListener(listener);
		// 咨询处
		wenxun_layout.setOnClickListener(listener);
		// 出入口
		churukou_layout.setOnClickListener(listener);
		// 直梯
		zhiti_layout.setOnClickListener(listener);
		// 扶梯
		futi_layout.setOnClickListener(listener);
		// 点击标注关闭
		shop_delete.setOnClickListener(listener);
		// 从这里出发
		here_go_layout.setOnClickListener(listener);
		// 去这里
		to_go_layout.setOnClickListener(listener);
		// 定位
		map_location.setOnClickListener(listener);
		// 店铺详情
		shop_name.setOnClickListener(listener);
		// The back icon goes to the same listener, which finishes the activity.
		imageview_gohome.setOnClickListener(listener);
	
	}

	/**
	 * 方法描述： 跳转商铺详情
	 */
	private void intentShop() {
		
		// A new non-cancelable loading dialog is built on every call; stopProgressDialog later
		// dismisses this same instance.
		progressDialog = new Dialog(aty, R.style.LodingDialog);
		progressDialog.setContentView(R.layout.loading_dialog);
		progressDialog.setCancelable(false);
		img_progress = (ImageView) progressDialog
				.findViewById(R.id.img_progress);
		startProgressDialog();
		
		// The store is looked up by name and map position; the coordinates become text by string
		// concatenation, so an x of 12.5 is sent as "12.5".
		Map<String, String> params = new HashMap<String, String>();
		params.put("storeName", poiRoute.getName());
		params.put("mapX", "" + poiRoute.getX());
		params.put("mapY", "" + poiRoute.getY());
		params.put("mapZ", poiRoute.getFloor());
		// Asynchronous: the reply arrives in launchData, which opens the store screen, or in
		// launchDataError, which shows a message.
		userLogicNew.getStoreId(params);
		
	}
	
//	开始加载
	private void startProgressDialog() {
		progressDialog.show();
		// The animation only runs if the dialog layout has an img_progress view; its background
		// must be an AnimationDrawable, otherwise the cast throws ClassCastException.
		if (img_progress != null) {
			animationDrawable = (AnimationDrawable) img_progress.getBackground();
			animationDrawable.start();
		}
	}
//	停止加载
	private void stopProgressDialog() {
		// Only a running animation is stopped. progressDialog must already exist; in the shown
		// code intentShop is the only caller of userLogicNew, and it builds the dialog before
		// sending the request.
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		progressDialog.dismiss();
	}

	/**
	 * 方法描述： 搜索餐饮
	 * 
	 * */
	private void searchFootListPoint(final String floor) {
		// Dining places are searched by a fixed set of 18 class ids in one request, limited to the
		// given floor.
		ArrayList<String> classid = new ArrayList<String>();
		classid.add("100208");
		classid.add("100100");
		classid.add("100501");
		classid.add("100500");
		classid.add("100122");
		classid.add("100207");
		classid.add("100503");
		classid.add("100102");
		classid.add("100103");
		classid.add("100124");
		classid.add("100121");
		classid.add("100106");
		classid.add("100120");
		classid.add("100123");
		classid.add("100305");
		classid.add("100105");
		classid.add("100127");
		classid.add("100126");
		RMSearchCatePoiUtil mSearchPoiUtil = new RMSearchCatePoiUtil();
		mSearchPoiUtil.setKey(XunluMap.getInstance().getApiKey())
				.setFloor(floor).setBuildid(buildId).setClassid(classid)
				.setOnSearchCateListener(new RMSearchCatePoiUtil.OnSearchCateListener() {
					@Override
					public void onFinished(RMPois result) {
						// Only a reply with error code 0 clears the general and selection layers;
						// any other code leaves the map as it was and stops the floor walk.
						if (result.getError_code() == 0) {
							mPoiLayer.destroyLayer();
							mPoiLayerSelect.destroyLayer();
							// 搜索成功
							if (result.getPoilist() != null
									&& result.getPoilist().size() > 0) {
								mPoiLayer.addPoiList(result.getPoilist());
								// floorStr changes only when a floor has matches, so while the
								// walk goes on it still holds the floor the walk started from.
								floorStr = floor;
								mMapView.initMapConfig(buildId,
										floorStr);
								floor_text.setText(floorStr);
								mMapView.refreshMap();
							} else {
								// An empty floor is retried on the next one. Starting from
								// floorStr F3: F3, F4, F5, F1 and F2 are tried, the next would be
								// F3, which equals floorStr, so the walk stops after all five. B1
								// and B2 alternate the same way, and an unknown floor name stops
								// at once.
								String floorNo = "";
								if (floor.equals("F1")) {
									floorNo = "F2";
								} else if (floor.equals("F2")) {
									floorNo = "F3";
								} else if (floor.equals("F3")) {
									floorNo = "F4";
								} else if (floor.equals("F4")) {
									floorNo = "F5";
								} else if (floor.equals("F5")) {
									floorNo = "F1";
								} else if (floor.equals("B1")) {
									floorNo = "B2";
								} else if (floor.equals("B2")) {
									floorNo = "B1";
								}
								if (!floorNo.equals("") && !floorNo.equals(floorStr)) {
									searchFootListPoint(floorNo);
								}
							}
							// Runs after every successful reply, whether or not it had matches, so
							// the grid and the selection card are hidden on each floor tried.
							search_layout_gridview.setVisibility(View.GONE);
							location_layout.setVisibility(View.GONE);
						}
					}
				}).searchPoi();
	}

	/**
	 * 方法描述： 搜索出入口
	 * 
	 * */
	private void seachDoorwayListPoint(final String floor) {
		// Same floor-by-floor walk as searchFootListPoint, but with a single class id.
		ArrayList<String> classid = new ArrayList<String>();
		classid.add("190206");
		RMSearchCatePoiUtil mSearchPoiUtil = new RMSearchCatePoiUtil();
		mSearchPoiUtil.setKey(XunluMap.getInstance().getApiKey())
				.setFloor(floor).setBuildid(buildId).setClassid(classid)
				.setOnSearchCateListener(new RMSearchCatePoiUtil.OnSearchCateListener() {
					@Override
					public void onFinished(RMPois result) {
						// As in searchFootListPoint, a nonzero error code leaves everything
						// untouched and ends the walk.
						if (result.getError_code() == 0) {
							mPoiLayer.destroyLayer();
							mPoiLayerSelect.destroyLayer();
							// 搜索成功
							if (result.getPoilist() != null
									&& result.getPoilist().size() > 0) {
								mPoiLayer.addPoiList(result.getPoilist());
								floorStr = floor;
								mMapView.initMapConfig(buildId,
										floorStr);
								floor_text.setText(floorStr);
								mMapView.refreshMap();
							} else {
								String floorNo = "";
								if (floor.equals("F1")) {
									floorNo = "F2";
								} else if (floor.equals("F2")) {
									floorNo = "F3";
								} else if (floor.equals("F3")) {
									floorNo = "F4";
								} else if (floor.equals("F4")) {
									floorNo = "F5";
								} else if (floor.equals("F5")) {
									floorNo = "F1";
								} else if (floor.equals("B1")) {
									floorNo = "B2";
								} else if (floor.equals("B2")) {
									floorNo = "B1";
								}
								if (!floorNo.equals("") && !floorNo.equals(floorStr)) {
									seachDoorwayListPoint(floorNo);
								}
							}
							search_layout_gridview.setVisibility(View.GONE);
							location_layout.setVisibility(View.GONE);

						}
					}
				}).searchPoi();
	}

	/**
	 * 方法描述：搜索
	 * */
	private void seachListPoint(final String name, final String floor) {

		// Reconfigures the single RMSearchPoiUtil created in initMap, so initMap must have run
		// before the first call. Key, building, floor, keywords and listener are all set again on
		// each call.
		mSearchPoiUtil.setKey(XunluMap.getInstance().getApiKey())
				.setBuildid(buildId).setFloor(floor).setKeywords(name)
				.setOnSearchPoiListener(new RMSearchPoiUtil.OnSearchPoiListener() {
					@Override
					public void onFinished(RMPois rmPois) {
						// No error code is checked here: every reply clears both layers, and a
						// reply without a POI list is treated as an empty floor and moves the walk
						// on.
						mPoiLayer.destroyLayer();
						mPoiLayerSelect.destroyLayer();
						if (rmPois.getPoilist() != null
								&& rmPois.getPoilist().size() > 0) {
							mPoiLayer.addPoiList(rmPois.getPoilist());
							floorStr = floor;
							mMapView.initMapConfig(buildId, floorStr);
							floor_text.setText(floorStr);
							mMapView.refreshMap();
						} else {
							String floorNo = "";
							// When no match is found on this floor, the same search is retried on
							// the next floor: F1→F2→F3→F4→F5→F1, and B1↔B2. Any other floor name
							// maps to an empty string, and the search then stops, as it does once the
							// cycle is back at the floor it began on.
							if (floor.equals("F1")) {
								floorNo = "F2";
							} else if (floor.equals("F2")) {
								floorNo = "F3";
							} else if (floor.equals("F3")) {
								floorNo = "F4";
							} else if (floor.equals("F4")) {
								floorNo = "F5";
							} else if (floor.equals("F5")) {
								floorNo = "F1";
							} else if (floor.equals("B1")) {
								floorNo = "B2";
							} else if (floor.equals("B2")) {
								floorNo = "B1";
							}
							if (!floorNo.equals("") && !floorNo.equals(floorStr)) {
								seachListPoint(name, floorNo);
							}
						}
						// Runs on every reply, so the grid and the selection card close even while
						// the walk is still in progress.
						search_layout_gridview.setVisibility(View.GONE);
						location_layout.setVisibility(View.GONE);
					}
				}).searchPoi();
	}

	/**
	 * 方法描述： 下拉框动画
	 */
	public static TranslateAnimation moveToViewBottom() {
		// Moves the view from its place down by height pixels over 500 ms. height is 0 until
		// showBuildFloorDialog has measured the floor list, so before that the view does not move.
		TranslateAnimation mHiddenAction = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE,
				0.0f, TranslateAnimation.ABSOLUTE, 0.0f,
				TranslateAnimation.ABSOLUTE, height);
		mHiddenAction.setDuration(500);
		return mHiddenAction;
	}

	public static TranslateAnimation moveToViewLocation() {
		// The reverse movement: starts height pixels below its place and slides back up over 500
		// ms.
		TranslateAnimation mHiddenAction = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE,
				0.0f, TranslateAnimation.ABSOLUTE, height,
				TranslateAnimation.ABSOLUTE, 0.0f);
		mHiddenAction.setDuration(500);
		return mHiddenAction;
	}

	/**
	 * 方法描述： 楼层详情展示
	 */
	private void showBuildFloorDialog() {
		// list is filled by the building-detail reply in initLayers; before that reply succeeds
		// the picker is neither filled nor measured.
		if (list == null) {
			return;
		}
		// 去掉边缘渐变效果
		floorListView.setFadingEdgeLength(0);
		// 获得焦点
		floorListView.requestFocus();
		// 提供BaseAdapter到ListView,需要一个Adapter
		SimpleAdapter adapter = new SimpleAdapter(this, list,
				R.layout.simple_list_item_2,
				new String[] { "floor" }, new int[] {
				R.id.text1});
		floorListView.setAdapter(adapter);
		// measure(0, 0) passes MeasureSpec.UNSPECIFIED for both width and height, so each row
		// reports its natural height. Example: four rows of 50 px with 1 px dividers give 200 + 4
		// + dp2px(20).
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, floorListView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		height = totalHeight
				+ floorListView.getDividerHeight() * adapter.getCount()
				+ DensityUtil.dp2px(aty, 20);
		// 点击跳转到地图
		floorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 点击楼层跳转到对应的楼层地图
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A picked floor becomes floorStr, the map is reloaded on it with the sensor,
				// location mode and scale set again, and the picker, the selection marker and the
				// selection card are cleared.
				floorStr = (String) list.get(position).get("floor");
				mMapView.initMapConfig(buildId, floorStr);
				mMapView.startSensor();
				// locationModeStr is private and only ever "FOLLOW", so this always sets mode 1, as
				// initMap does.
				if (locationModeStr.equals("NORMAL")) {
					mMapView.setLocationMode(2);
				} else {
					mMapView.setLocationMode(1);
				}
				mMapView.initScale();
				mMapView.refreshMap();
				floor_text.setText(floorStr);
				floorListView.setVisibility(View.GONE);
				mPoiLayerSelect.destroyLayer();
				location_layout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 方法描述： 初始化地图SDK 定位
	 * 
	 * */
	private void initLocation() {
		// 初始化LocationApp
		LocationApp.getInstance().init(getApplicationContext());
		// This activity is the listener; LocationApp is started in onResume, stopped in onPause,
		// and the listener is removed in onDestroy.
		LocationApp.getInstance().registerLocationListener(this);
	}

	/**
	 * 方法描述： 初始化地图
	 * */
	private void initMap() {
		// 初始化地图SDK
		XunluMap.getInstance().init(this);
		// 初始化导航点列表
		mNavigationList = new ArrayList<POI>();
		// 初始化地图View
		mMapView = (MapView) findViewById(R.id.map_view);
		// 初始化layer
		initLayers();
		// With flag "1" the map opens on mapz, which also becomes floorStr and the floor label.
		// Any other flag, or none, opens on F1 and leaves floorStr unchanged.
		if(!TextUtils.isEmpty(flag)){
			if(flag.equals("1")){
				mMapView.initMapConfig(buildId,
						mapz);
				floorStr=mapz;
				floor_text.setText(floorStr);
			}else{
				mMapView.initMapConfig(buildId,
						"F1");
			}
		}else{
			mMapView.initMapConfig(buildId,
					"F1");
		}
		mMapView.startSensor(); // 启动定位传感器
		mMapView.setLocationMode(locationModeStr.equals("NORMAL") ? 2 : 1);

		// The shared search helper that seachListPoint reconfigures on every call.
		mSearchPoiUtil = new RMSearchPoiUtil();
		// 初始化地图比例尺
		mMapView.initScale();
		MapView.MAPPOI.setColorfill(0xffd8e0ca);
		// 刷新地图
		mMapView.refreshMap();
	}

	// 初始化图层及楼层列表
	private void initLayers() {
		// Every layer receives the map view when it is built and is then attached with
		// addMapLayer; these are the fields that the handlers later clear and fill.
		mTapPOILayer = new TapPOILayer(mMapView);

		Bitmap mstartBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.map_start);
		Bitmap mendBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.map_end);
		// The route layer draws its start and end markers from these two bitmaps.
		mRouteLayer = new RouteLayer(mMapView, mstartBitmap, mendBitmap, null);
		mPoiLayer = new POILayer(mMapView);
		mPoiLayer.setPoiIcon(BitmapFactory.decodeResource(getResources(),
				R.drawable.map_poi));
		mPoiLayerSelect = new POILayer(mMapView);
		mPoiLayerSelect.setPoiIcon(BitmapFactory.decodeResource(getResources(),
				R.drawable.map_poi));
		// The start and end layers get their icons only later, when a place is picked as start or
		// end in the click handler.
		mPoiLayerStart = new POILayer(mMapView);
		mPoiLayerEnd = new POILayer(mMapView);
		mPoiLayerWc = new POILayer(mMapView);
		mPoiLayerWc.setPoiIcon(BitmapFactory.decodeResource(getResources(),
				R.drawable.map_icon_wc));
		mPoiLayerStairway = new POILayer(mMapView);
		mPoiLayerStairway.setPoiIcon(BitmapFactory.decodeResource(
				getResources(), R.drawable.map_icon_stairway_new));
		mPoiLayerElevator = new POILayer(mMapView);
		mPoiLayerElevator.setPoiIcon(BitmapFactory.decodeResource(
				getResources(), R.drawable.map_icon_elevator));
		mPoiLayerEscalator = new POILayer(mMapView);
		mPoiLayerEscalator.setPoiIcon(BitmapFactory.decodeResource(
				getResources(), R.drawable.map_icon_escalator));
		mPoiLayerDoorway = new POILayer(mMapView);
		mPoiLayerDoorway.setPoiIcon(BitmapFactory.decodeResource(
				getResources(), R.drawable.map_icon_doorway));
		// 将Layer绑定到MapView上
		mMapView.addMapLayer(mTapPOILayer);
		mMapView.addMapLayer(mRouteLayer);
		mMapView.addMapLayer(mPoiLayer);
		mMapView.addMapLayer(mPoiLayerSelect);
		mMapView.addMapLayer(mPoiLayerStart);
		mMapView.addMapLayer(mPoiLayerEnd);
		mMapView.addMapLayer(mPoiLayerWc);
		mMapView.addMapLayer(mPoiLayerStairway);
		mMapView.addMapLayer(mPoiLayerElevator);
		mMapView.addMapLayer(mPoiLayerEscalator);
		mMapView.addMapLayer(mPoiLayerDoorway);

		// Asynchronous: a reply with error code 0 fills list with one entry per floor in the
		// building's floor list. Any other reply leaves list null, and the floor picker then does
		// nothing.
		RMBuildDetailUtil.requestBuildDetail(XunluMap.getInstance().getApiKey(),
				buildId, new RMBuildDetailUtil.OnGetBuildDetailListener() {
					@Override
					public void onFinished(RMBuildDetail rmBuildDetail) {
						if (rmBuildDetail.getError_code() == 0) {
							list = new ArrayList<Map<String, String>>();
							Map<String, String> map = new HashMap<String, String>();
							for (int i = 0; i < rmBuildDetail.getBuild()
									.getFloorlist().size(); i++) {
								map = new HashMap<String, String>();
								String floor = rmBuildDetail.getBuild()
										.getFloorlist().get(i).getFloor();
								String mDescription = rmBuildDetail.getBuild()
										.getFloorlist().get(i).getDescription();
								map.put("floor", floor);
								map.put("mDescription", mDescription);
								list.add(map);
							}
						}
					}
				});
	}

	/**
	 * 设置点击侦听事件
	 * */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The picker is refilled and remeasured on every tap, and then its visibility is
			// toggled.
			if (v.getId() == R.id.floor_layout) {
				showBuildFloorDialog();
				if (floorListView.getVisibility() == View.GONE) {
					floorListView.setVisibility(View.VISIBLE);
				} else {
					floorListView.setVisibility(View.GONE);
				}
			} else if (v.getId() == R.id.button) {
				if (search_layout_gridview.getVisibility() == View.GONE) {
					search_layout_gridview.setVisibility(View.VISIBLE);
				} else {
					search_layout_gridview.setVisibility(View.GONE);
				}
			} else if (v.getId() == R.id.wc_layout) {
				// 卫生间

				seachListPoint("卫生间", floorStr);

			}else if(v.getId()==R.id.canyin_layout){
				// 餐饮
				searchFootListPoint(floorStr);
			}else if(v.getId()==R.id.atm_layout){
				// ATM
				seachListPoint("ATM", floorStr);
			}else if(v.getId()==R.id.shouyintai_layout){
				seachListPoint("收银台", floorStr);
			}else if(v.getId()==R.id.wenxun_layout){
				seachListPoint("咨询处", floorStr);
			}else if(v.getId()==R.id.churukou_layout){
				seachDoorwayListPoint(floorStr);
			}else if(v.getId()==R.id.zhiti_layout){
				seachListPoint("电梯", floorStr);
			}else if(v.getId()==R.id.futi_layout){
				seachListPoint("扶梯", floorStr);
			}else if(v.getId()==R.id.shop_delete){
				// Only the card is hidden; the selection marker stays on the map.
				location_layout.setVisibility(View.GONE);
			}else if(v.getId()==R.id.here_go_layout){
				// 从这里出发
				mPoiLayerStart.destroyLayer();
				// Records that a start has just been picked, so the next selection card offers
				// only the to-go button.
				go_or_to = "1";
				// poiRoute is set whenever the selection card is shown, whether by tap, search
				// result or intent extras.
				mPoiLayerStart.addPoi(poiRoute);
				mPoiLayerStart.setPoiIcon(BitmapFactory.decodeResource(getResources(), R.drawable.map_start));
			
			location_layout.setVisibility(View.GONE);
				mTapPOILayer.destroyLayer();
				mPoiLayerSelect.destroyLayer();
				mMapView.refreshMap();
				startName = poiRoute.getName();
				// The start is kept in startPoi for the route request in onActivityResult.
				startPoi = poiRoute;
				
				mRouteLayer.destroyLayer();
				
				search_layout_gridview.setVisibility(View.GONE);
				Intent intent=new Intent(UserRMapActivity.this, UserRMapRouteListActivity.class);
				// Request code 1; onActivityResult branches on the returned result code, not on
				// this request code.
				startActivityForResult(intent,1);
			}else if(v.getId()==R.id.to_go_layout){
				// 去这里
				mPoiLayerEnd.destroyLayer();
				// Records that an end has just been picked, so the next selection card offers only
				// the from-here button.
				go_or_to = "2";
				mPoiLayerEnd.addPoi(poiRoute);
				mPoiLayerEnd.setPoiIcon(BitmapFactory.decodeResource(
						getResources(), R.drawable.map_end));
				
				location_layout.setVisibility(View.GONE);
				mTapPOILayer.destroyLayer();
				mPoiLayerSelect.destroyLayer();
				mMapView.refreshMap();
				endName = poiRoute.getName();
				// The end is kept in endPoi for the route request and for the name shown in
				// hintRouteTime.
				endPoi = poiRoute;
				mRouteLayer.destroyLayer();
				search_layout_gridview.setVisibility(View.GONE);
				Intent intent=new Intent(UserRMapActivity.this, UserRMapRouteListActivity.class);
				startActivityForResult(intent,2);
			}else if(v.getId()==R.id.map_location){
				
				
				
				// Needs at least one successful fix; the map switches to that fix's floor and
				// centres on its coordinates.
				if(poiCurrent!=null){
					mMapView.initMapConfig(buildId, poiCurrent.getFloor());
					mMapView.setCenter(poiCurrent.getX(), poiCurrent.getY());
					mMapView.refreshMap();
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					// A stored realSight of 0 means the event has not been sent yet; it is sent
					// once and the value set to 1, so later taps skip it. This local flag shadows
					// the field of the same name.
					int flag = prefs.getInt("realSight", 0);
					if(flag==0){
						Map<String,Object> attributes = new HashMap<String,Object>();
						UserEntity dto = UserLogicNew.getLoginUserInfo(aty);
						if(dto != null){
							attributes.put("USER_ID", dto.getUserId());
							attributes.put("USER_NAME", dto.getUserName());
						}
						NeuService.eventCustom("USER_AT_OYAHUI",attributes);
						SharedPreferences.Editor pEdit = prefs.edit();
						pEdit.putInt("realSight",1);
						// commit writes the preference synchronously before the handler returns.
						pEdit.commit();
					}
				}else{
					showMsg(getResources().getString(R.string.r_map_location_fail));
				}
			}else if(v.getId()==R.id.shop_name){
				//商铺详情
				intentShop();
			}else if(v.getId()==R.id.imageview_gohome){
				finish();
			}
		}
	};


	  
	@Override
	protected void changeFragment(BaseFragment targetFragment) {
	 
	}
	
	 //设置透明通知栏
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
	    Window win = getWindow();
	    WindowManager.LayoutParams winParams = win.getAttributes();
	    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	    if (on) {
	        // OR sets the translucent-status bit, and AND with its complement clears it; all other
	        // window flags keep their values.
	        winParams.flags |= bits;
	    } else {
	        winParams.flags &= ~bits;
	    }
	    win.setAttributes(winParams);
	}
	//初始化通知栏view
	private void initStatusBar() {
	    if (Build.VERSION.SDK_INT >= 19) {
	        // Runs only on API 19 and above, matching the translucent status bar set in
	        // setContent; the padding view takes the status bar's height.
	        paddingView.setVisibility(View.VISIBLE);
	        ViewGroup.LayoutParams params = paddingView.getLayoutParams();
	        params.height = getStatusBarHeight();
	    }
	}
	
	/**
     * 获取状态栏高度
     * @return 状态栏高度
     */
	 public int getStatusBarHeight() {
	        int result = 0;
	        // Looks up the platform's status_bar_height dimension; if the id is not found, 0 is
	        // returned.
	        int resourceId = aty.getResources().getIdentifier("status_bar_height", "dimen", "android");
	        if (resourceId > 0) {
	            result = getResources().getDimensionPixelSize(resourceId);
	        }
	        return result;
	    }
	 
	 
		 /**
		    * 提示异常信息
		    * 
		    * @param msg
		    */
		    private void showMsg(String msg) {
		        // The message goes both to the log as a warning and to an on-screen alert.
		        Log.w(TAG, msg);
		        CommonUtil.showAppMsg(aty, msg, AppMsg.STYLE_ALERT);
		    }
		
		    @Override
		    protected void onActivityResult(int requestCode, int resultCode,
		    		android.content.Intent data) {
		    	super.onActivityResult(requestCode, resultCode, data);
		    	// Branches on the result code from the route list screen: 1 shows only to-go, 2
		    	// only from-here, 3 requests the route. Any other code, including a cancel,
		    	// changes nothing beyond the super call.
		    	if(resultCode == 1){
					to_go_layout.setVisibility(View.VISIBLE);
					here_go_layout.setVisibility(View.GONE);
				}else if(resultCode == 2){
					to_go_layout.setVisibility(View.GONE);
					here_go_layout.setVisibility(View.VISIBLE);
				}else if(resultCode == 3){
					// go_or_to goes back to "0", both markers are removed, and startPoi then
					// endPoi are queued; since two entries are always added, the size check below
					// passes whenever this branch runs.
					go_or_to = "0";
					mNavigationList = new ArrayList<POI>();
					mPoiLayerStart.destroyLayer();
					mPoiLayerEnd.destroyLayer();
					mNavigationList.add(startPoi);
					mNavigationList.add(endPoi);
					mMapView.refreshMap();
					if (mNavigationList.size() >= 2) {
						// These locals shadow the startPoi field; inside the callback below,
						// endPoi still refers to the field.
						POI startPoi;
						POI entPoi;
						// The route list screen's static isRoute decides the direction: "0" routes
						// from startPoi to endPoi, and any other value swaps the two.
						if(UserRMapRouteListActivity.isRoute.equals("0")){
							startPoi = mNavigationList.get(0);
							entPoi = mNavigationList.get(1);
						}else{
							startPoi = mNavigationList.get(1);
							entPoi = mNavigationList.get(0);
						}
						RMNavigationUtil.requestNavigation(XunluMap.getInstance().getApiKey(),
								mMapView.getBuildId(), startPoi,
								entPoi, null, true,
								new RMNavigationUtil.OnNavigationListener() {
									@Override
									public void onFinished(RMRoute route) {
										if(route.getError_code()==0){
											// Turns off map-tap selection until close resets it,
											// and keeps the route for hintRouteTime.
											isRoute = false;
											routeList = route;
											mNavigationList.clear();
											mRouteLayer.setNavigatePoints(route.getPointlist());
											mMapView.refreshMap();
											// Reset to "0" so the next request uses start-to-end
											// order unless the route list screen changes it again.
											UserRMapRouteListActivity.isRoute = "0";
											hintRouteTime(endPoi.getName());
										}
										
									}
								});
					}
				}
		    	
		    }
		    
		   
		    
		    private void hintRouteTime(String name){
		    	// Switches the screen into guide mode for routeList and wires up the step
		    	// controls; it relies on routeList having been set just before. The navigation
		    	// event is only sent for a logged-in user.
		    	UserEntity dto = UserLogicNew.getLoginUserInfo(aty);
				if(dto!=null){
					Map<String, Object> attributes = new HashMap<String, Object>();
					attributes.put("USER_ID", dto.getUserId());
					attributes.put("USER_NAME", dto.getUserName());
					attributes.put("LOCATION_NAME", name);
					NeuService.eventCustom(
							"LOC_NAVIGATION", attributes);
				}
				target_distance_layout.setVisibility(View.VISIBLE);
				search_layout.setVisibility(View.GONE);
				info_layout.setVisibility(View.VISIBLE);
				target_distance.setText("前往 "+name);
				start_name.setText(name);
				// The metre figure is the route distance divided by 1000, and the minute figure is
				// the distance divided by 1200 and then by 60.
				target_time.setText("共 "+routeList.getDistance()/1000+"米   "+"预计"+routeList.getDistance()/1200/60+"分钟");

				// list keeps the indices of the important points within the full route, and
				// pointlist keeps the points themselves; both are indexed by page. Example:
				// important points at 4, 9 and 15 give list [4, 9, 15], so step 0 highlights route
				// points 0 to 4, step 1 points 4 to 9, and step 2 points 9 to 15.
				final List<Integer> list = new ArrayList<Integer>();
				pointlist = new ArrayList<NavigatePoint>();
				for (int i = 0; i < routeList.getPointlist().size(); i++) {
					if (routeList.getPointlist().get(i).isImportant()) { // 重要点，拐点、楼层切换点
						list.add(Integer.valueOf(i));
						pointlist.add(routeList.getPointlist().get(i));
					}
				}
				page = 0;
				Paint paint = new Paint();
				paint.setColor(getResources().getColor(R.color.route_line));
			    paint.setStrokeWidth(6);
			    paint.setStyle(Paint.Style.STROKE);
				// Paint for the highlighted segment of the current step: a 6 px stroke in the
				// route_line colour.
				mRouteLayer.setKeyRoutePaint(paint);
				route_size.setText(1+" / "+pointlist.size());
				// With no important points, the first step's text, icon and centring are all
				// skipped.
				if(pointlist.size()>0){
					mRouteLayer.setKeyRouteIndex(0, list.get(page).intValue());
					action_distance.setText("步行"+pointlist.get(0).getDistance()/1000+"米");
					
					action.setText("在"+pointlist.get(0).getAroundPoiName()+" 处"+action(pointlist.get(0).getAction()));
					action_icon.setBackgroundResource(actionImage(pointlist.get(0).getAction()));
					mMapView.setCenter(pointlist.get(0).getX(), pointlist.get(0).getY());
					info_list_first.setText("从"+startName+"步行"+pointlist.get(0).getDistance()/1000+"米到\r\n"+endName);
				}
				
				UserRMapAdapter adapter = new UserRMapAdapter(UserRMapActivity.this, pointlist);
				info_list.setAdapter(adapter);
				// The listeners set here replace any set by an earlier route, since each set call
				// keeps only the newest listener.
				info_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						user_rmap_layout.setVisibility(View.VISIBLE);
						route_list_layout.setVisibility(View.GONE);
						// Step 0 is highlighted from the start of the route up to the first
						// important point.
						if(position==0){
							mRouteLayer.setKeyRouteIndex(0, (list.get(position)));
						}else{
							mRouteLayer.setKeyRouteIndex((list.get(position-1)), (list.get(position)));
						}
						page = position;
						route_size.setText((page+1)+" / "+pointlist.size());
						action_distance.setText("步行"+pointlist.get(page).getDistance()/1000+"米");
						action.setText("在 "+pointlist.get(page).getAroundPoiName()+"处"+action(pointlist.get(page).getAction()));
						action_icon.setBackgroundResource(actionImage(pointlist.get(page).getAction()));
						mMapView.setCenter(pointlist.get(page).getX(), pointlist.get(page).getY());
					}
				});
				route_left.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The left arrow stops at step 0; on each move the map switches to that
						// step's floor before centring on it.
						if(page>0){
							page = page-1;
							if(page==0){
								mRouteLayer.setKeyRouteIndex(0, list.get(page));
							}else{
								mRouteLayer.setKeyRouteIndex((list.get(page-1)), (list.get(page)));
							}
							route_size.setText((page+1)+" / "+pointlist.size());
							action_distance.setText("步行"+pointlist.get(page).getDistance()/1000+"米");
							action.setText("在 "+pointlist.get(page).getAroundPoiName()+"处"+action(pointlist.get(page).getAction()));
							action_icon.setBackgroundResource(actionImage(pointlist.get(page).getAction()));
							mMapView.initMapConfig(buildId, pointlist.get(page).getFloor());
							floor_text.setText(pointlist.get(page).getFloor());
							mMapView.setCenter(pointlist.get(page).getX(), pointlist.get(page).getY());
						}
					}
				});
				route_right.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The right arrow stops at the last step: with three steps, page + 1 < 3
						// fails once page is 2.
						if(page+1<pointlist.size()){
							mRouteLayer.setKeyRouteIndex(list.get(page),list.get(page+1));
							page = page+1;
							route_size.setText((page+1)+" / "+pointlist.size());
							action_distance.setText("步行"+pointlist.get(page).getDistance()/1000+"米后");
							action.setText("在 "+pointlist.get(page).getAroundPoiName()+"处"+action(pointlist.get(page).getAction()));
							action_icon.setBackgroundResource(actionImage(pointlist.get(page).getAction()));
							mMapView.initMapConfig(buildId, pointlist.get(page).getFloor());
							floor_text.setText(pointlist.get(page).getFloor());
							mMapView.setCenter(pointlist.get(page).getX(), pointlist.get(page).getY());
						}
					}
				});
				info_list_pull.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Swaps the map panel for the full list of steps.
						user_rmap_layout.setVisibility(View.GONE);
						route_list_layout.setVisibility(View.VISIBLE);
					}
				});
				info_list_pull_down.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Swaps back from the step list to the map panel.
						user_rmap_layout.setVisibility(View.VISIBLE);
						route_list_layout.setVisibility(View.GONE);
					}
				});
				
				close.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Leaves guide mode: panels are restored, every route and marker layer is
						// cleared, the names are emptied, and map taps can select again.
						target_distance_layout.setVisibility(View.GONE);
						search_layout.setVisibility(View.VISIBLE);
						info_layout.setVisibility(View.GONE);
						
						mPoiLayerSelect.destroyLayer();
						mPoiLayerStart.destroyLayer();
						mPoiLayerEnd.destroyLayer();
						mRouteLayer.destroyLayer();
						startName = "";
						endName = "";
						isRoute=true;
					}
				});
		    }
		    
		    
		    
		    /**
		     * Maps a route action code to its instruction text. Codes other than 1 to 11 give an
		     * empty string.
		     */
		    public static String action(int action){
		    	String ac = "";
		    	if(action==1){
		    		ac = "直行";
		    	}else if(action==2){
		    		ac = "右前方";
		    	}else if(action==3){
		    		ac = "右转";
		    	}else if(action==4){
		    		ac = "右后方";
		    	}else if(action==5){
		    		ac = "左后方";
		    	}else if(action==6){
		    		ac = "左转";
		    	}else if(action==7){
		    		ac = "左前方";
		    	}else if(action==8){
		    		ac = "上直梯";
		    	}else if(action==9){
		    		ac = "下直梯";
		    	}else if(action==10){
		    		ac = "上扶梯";
		    	}else if(action==11){
		    		ac = "下扶梯";
		    	}
		    	return ac;
		    }
		    
		    
		    
		    
		    /**
		     * Icon for a route action code; several codes share one icon. Codes other than 1 to 11
		     * give 0, which setBackgroundResource treats as no background.
		     */
		    public static int actionImage(int action){
		    	int ac = 0;
		    	if(action==1){
		    		ac = R.drawable.map_straight;
		    	}else if(action==2){
		    		ac = R.drawable.map_right_front;
		    	}else if(action==3){
		    		ac = R.drawable.map_right;
		    	}else if(action==4){
		    		ac = R.drawable.map_right;
		    	}else if(action==5){
		    		ac = R.drawable.map_left;
		    	}else if(action==6){
		    		ac = R.drawable.map_left;
		    	}else if(action==7){
		    		ac = R.drawable.map_left;
		    	}else if(action==8){
		    		ac = R.drawable.map_elevator;
		    	}else if(action==9){
		    		ac = R.drawable.map_elevator;
		    	}else if(action==10){
		    		ac = R.drawable.map_escalator1;
		    	}else if(action==11){
		    		ac = R.drawable.map_escalator1;
		    	}
		    	return ac;
		    }

		 // 启动定位
		    @Override
		protected void onResume() {
			super.onResume();
			// start returns false when location cannot begin, and the message shown then asks for
			// a key.
			boolean result = LocationApp.getInstance().start();
			if (!result) {
				showMsg("请输入key");
			}
		}

		// 停止定位
		@Override
		protected void onPause() {
			super.onPause();
			// 停止定位,节省手机消耗
			LocationApp.getInstance().stop();
		}

		// 停止定位,地图清除
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Releases the sensor, the map layers and the location listener. The static route
			// names are cleared, but floorStr and poiCurrent keep their values for the next
			// instance.
			mMapView.removeSensor();
			mMapView.clearMapLayer();
			LocationApp.getInstance().unRegisterLocationListener(
					UserRMapActivity.this);
			startName = "";
			endName = "";
		}
		
		/**
		 * Name taken from the "storeName" intent extra and given to the POI preselected when flag
		 * is "1".
		 */
		private String storeName;
		
	 
		// 成功获取数据
		@Override
		public void launchData(Object result, Object external, Object record) {
			// Reply to intentShop's getStoreId: the dialog is dismissed, the result is cast to
			// StoreFollowEntity, the store screen opens with flag "2" and its storeId, and this
			// screen finishes.
			stopProgressDialog();
			StoreFollowEntity dto=(StoreFollowEntity)result;
			
			Intent intent=new Intent(aty, UserMyShopActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("flag", "2");
			bundle.putString("storeId", dto.getStoreId());
			intent.putExtras(bundle);
			startActivity(intent);
			aty.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			finish();
		}
		
//		数据异常
		@Override
		public void launchDataError(ErrorInfo error, Object external) {
			stopProgressDialog();
			String msg = null;
			// An error code of -2 shows the common network-failure text; any other code shows the
			// error's own message.
			if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -2) {
				msg = aty.getResources().getString(R.string.common_msg_network_fail);
			} else {
				msg = String.valueOf(error.getErrorMsg());
			}
			showMsg(msg);
		}

}

/*
 * Lists the user's followed stores and recommended stores in two grids and fills them from
 * asynchronous callbacks. initWidget attaches adapters to lists it owns and adds click handlers,
 * and onActivityCreated starts the loading animation. It requests the followed stores only when a
 * user is logged in, and it always requests recommended stores. Both logic objects report back
 * through launchData or launchDataError, and the external tag decides which list a result fills.
 * The full followed list is kept in mMyStoreListReal, while setList copies up to 11 of those
 * stores into a 12-cell display list whose last cell opens the full watch list.
 */
package com.news.fragments;

import android.app.Activity;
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

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.entity.UserEntity;
import com.common.logic.UserLogicNew;
import com.common.utils.CommonUtil;
import com.common.view.AdaptiveGridView;
import com.brivotra.activity.LoginActivity;
import com.brivotra.activity.UserMyShopActivity;
import com.brivotra.activity.UserWatchListWithArgActivity;
import com.brivotra.entity.StoreFollowEntity;
import com.neusoft.oyahui.R;
import com.neusoft.sdk.NeuService;
import com.neusoft.sdk.RecResultCallback;
import com.news.adapter.StoreListAdapter;
import com.news.logic.NewsLogicNew;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.aframe.ui.ActivityUtils;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.kymjs.aframe.utils.StringUtils;

public class NewsStoreFragment extends BaseFragment implements IListLaunchNew {
	private static String TAG = NewsFragment.class.getName();
	/**
	 * Set in initWidget; the request code and the click handlers all build from it.
	 */
	private Activity aty;

	@BindView(id = R.id.my_store_grid)
	private AdaptiveGridView mMyStoreGridView;

	@BindView(id = R.id.recommend_store_grid)
	private AdaptiveGridView mRecommendStoreGridView;

	@BindView(id = R.id.loading_Layout)
	private RelativeLayout loadingLayout;

	@BindView(id = R.id.img)
	private ImageView img;

	/**
	 * click = true sends taps on the failure layout to widgetClick, where a retry starts.
	 */
	@BindView(click = true, id = R.id.load_fail)
	private RelativeLayout loadFail;

	/**
	 * These lists are created once and given to the adapters by reference, so clear and addAll
	 * followed by notifyDataSetChanged is how the grids update.
	 */
	private List<StoreFollowEntity> mRecommendStoreList = null;
	private List<StoreFollowEntity> mMyStoreList = null;
	/**
	 * Holds every followed store as returned; mMyStoreList holds only the padded display copy.
	 */
	private List<StoreFollowEntity> mMyStoreListReal = null;

	private StoreListAdapter mRecommendListAdapter;
	private StoreListAdapter mMyListAdapter;

	private UserLogicNew userLogicNew = null;
	private NewsLogicNew newsLogicNew = null;

	private AnimationDrawable animationDrawable;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View view = inflater.inflate(R.layout.news_store_layout, null);
		return view;
	}

	public static NewsStoreFragment newInstance() {
		NewsStoreFragment f = new NewsStoreFragment();
		return f;
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);

		aty = getActivity();
		// The img background must be an AnimationDrawable; it is the loading spinner that the
		// request and callback methods start and stop.
		animationDrawable = (AnimationDrawable) img.getBackground();

		userLogicNew = new UserLogicNew();
		// The fragment is the delegate for both logic objects, so all results arrive in launchData
		// or launchDataError.
		userLogicNew.setDelegate(this);

		newsLogicNew = new NewsLogicNew(aty);
		newsLogicNew.setDelegate(this);

		mRecommendStoreList = new ArrayList<StoreFollowEntity>();
		mMyStoreList = new ArrayList<StoreFollowEntity>();
		mMyStoreListReal = new ArrayList<StoreFollowEntity>();

		mRecommendListAdapter = new StoreListAdapter(aty, mRecommendStoreList);
		mMyListAdapter = new StoreListAdapter(aty, mMyStoreList);
		mMyListAdapter.setIsShowMore(true);

		mRecommendStoreGridView.setAdapter(mRecommendListAdapter);
		mMyStoreGridView.setAdapter(mMyListAdapter);

		mRecommendStoreGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the recommendation list directly, because the adapter is
				// backed by that same list.
				StoreFollowEntity data = mRecommendStoreList.get(position);
				if (!StringUtils.isEmpty(data.getStoreId())) {
					Intent intent = new Intent(aty, UserMyShopActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("flag", "2");
					bundle.putString("storeId", data.getStoreId());
					intent.putExtras(bundle);
					startActivity(intent);
					aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			}
		});

		mMyStoreGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 11 is the twelfth and last cell of the 12-entry list that setList
				// builds, and it opens the full followed list instead of a store.
				if (position == 11) {
					UserEntity userEntity = UserLogicNew.getLoginUserInfo(aty);
					if (userEntity != null) {
						Intent intent = new Intent(aty, UserWatchListWithArgActivity.class);
						// Passes the complete list, not the trimmed display list; an ArrayList is
						// Serializable, so the cast holds.
						intent.putExtra("watch", (Serializable) mMyStoreListReal);
						startActivity(intent);
						aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
					else {
						ActivityUtils.skipActivity(aty, LoginActivity.class);
					}
				}
				else {
					StoreFollowEntity data = mMyStoreList.get(position);
					// Placeholder entries added by setList are skipped when their storeId is
					// empty.
					if (!StringUtils.isEmpty(data.getStoreId())) {
						Intent intent = new Intent(aty, UserMyShopActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("flag", "2");
						bundle.putString("storeId", data.getStoreId());
						intent.putExtras(bundle);
						startActivity(intent);
						aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				}
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only a logged-in user has followed stores, so only this branch requests them.
		UserEntity userEntity = UserLogicNew.getLoginUserInfo(aty);
		if (userEntity != null) {
			animationDrawable.start();
			Map<String, String> params = new HashMap<String, String>();
			params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
			params.put("token", userEntity.getToken());
			userLogicNew.getStoreFollowList(params);

            Map<String, String> params2 = new HashMap<String, String>();
            // The recommendation request is always sent with an empty storeIds value.
            params2.put("storeIds", "");
			params2.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));

            if (UserLogicNew.isLogin(aty)) {
                params2.put("token", UserLogicNew.getLoginUserInfo(aty).getToken());
            } else {
                params2.put("token", "");
            }

            newsLogicNew.getRealsightRecommendStoreList(params2);
		}
		else {
			// Logged-out users request recommendations only, so the followed-store grid keeps no
			// entries.
			animationDrawable.start();
			Map<String, String> params = new HashMap<String, String>();

            params.put("storeIds", "");
            params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));

            if (UserLogicNew.isLogin(aty)) {
                params.put("token", UserLogicNew.getLoginUserInfo(aty).getToken());
            } else {
                params.put("token", "");
            }

			newsLogicNew.getRealsightRecommendStoreList(params);
		}
	}

	@Override
	public void launchData(Object dataList, Object external, Object serverRecord) {
		// Any callback stops the shared animation and hides loading, even if the other request is
		// still pending.
		animationDrawable.stop();
		loadingLayout.setVisibility(View.GONE);
		loadFail.setVisibility(View.GONE);

		// external is compared by reference against the action tags to route the result.
		if (external == UserLogicNew.USER_STORE_FOLLOW_LIST_ACTION.LOADDATA) {
			if (dataList == null) {
				Log.w(TAG, "result is empty.");
			}
			else {
				List<StoreFollowEntity> datalist = (List<StoreFollowEntity>) dataList;
				mMyStoreListReal.clear();
				mMyStoreListReal.addAll(datalist);
				// setList rebuilds the padded display list before the adapter is told to refresh.
				setList();
				mMyListAdapter.notifyDataSetChanged();
			}
		}
		else if (external == UserLogicNew.USER_RECOMMEND_STORE_ACTION.LOADDATA) {
			if (dataList == null) {
				Log.w(TAG, "result is empty.");
			}
			else {
				List<StoreFollowEntity> datalist = (List<StoreFollowEntity>) dataList;
				mRecommendStoreList.clear();
				mRecommendStoreList.addAll(datalist);
				mRecommendListAdapter.notifyDataSetChanged();
			}
		} else if (external == NewsLogicNew.NewsLoadStatus.StatusLoadRealsightRecommendStoreList) {
            if (dataList == null) {
                Log.w(TAG, "result is empty.");
            } else {
                List<StoreFollowEntity> datalist = (List<StoreFollowEntity>) dataList;
                mRecommendStoreList.clear();
                mRecommendStoreList.addAll(datalist);
                mRecommendListAdapter.notifyDataSetChanged();
            }
        }
	}

	@Override
	public void launchDataError(ErrorInfo error, Object external) {
		animationDrawable.stop();
		loadingLayout.setVisibility(View.GONE);

		// The failure view appears only when both lists are empty. If the follow request fails but
		// recommendations have loaded, it stays hidden.
		if ((mRecommendStoreList == null || mRecommendStoreList.size() == 0) && (mMyStoreListReal == null || mMyStoreListReal.size() == 0)) {
			loadFail.setVisibility(View.VISIBLE);
		}

		if (external == UserLogicNew.USER_STORE_FOLLOW_LIST_ACTION.LOADDATA) {

		}
		else if (external == UserLogicNew.USER_RECOMMEND_STORE_ACTION.LOADDATA) {

		}

	}

    /**
     * Starts true and is not changed in this class, so a retry always goes through
     * NeuService.queryRec.
     */
    private boolean isGetRealsightData = true;

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.load_fail:
			loadingLayout.setVisibility(View.VISIBLE);
			loadFail.setVisibility(View.GONE);
			animationDrawable.start();
			UserEntity userEntity = UserLogicNew.getLoginUserInfo(aty);
			if (userEntity != null) {
				Map<String, String> params = new HashMap<String, String>();
				params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));
				params.put("token", userEntity.getToken());
				userLogicNew.getStoreFollowList(params);

                if (isGetRealsightData) {
                    // recCallBack answers this query by requesting the recommendation list again.
                    NeuService.queryRec("167", recCallBack);
                } else {
                    Map<String, String> params2 = new HashMap<String, String>();
                    params2.put("pageNo", "0");
                    params2.put("token", userEntity.getToken());
                    userLogicNew.getRecommendStoreList(params2);
                }
			}
			else {
                if (isGetRealsightData) {
                    NeuService.queryRec("167", recCallBack);
                } else {
                    Map<String, String> params2 = new HashMap<String, String>();
                    params2.put("pageNo", "0");
                    params2.put("token", "");
                    userLogicNew.getRecommendStoreList(params2);
                }
			}
			break;
		default:
			break;
		}
	}

	// 推荐查询返回后重新加载推荐店铺
	RecResultCallback recCallBack = new RecResultCallback() {
		// The result string is ignored; its only effect is a fresh recommendation request with the
		// current token or an empty one.
		public void resultHandle(String result) {
			Map<String, String> params = new HashMap<String, String>();

            params.put("storeIds", "");
            params.put(Constant.KEY_UDID, CommonUtil.getMachineId(aty));

            if (UserLogicNew.isLogin(aty)) {
                params.put("token", UserLogicNew.getLoginUserInfo(aty).getToken());
            } else {
                params.put("token", "");
            }

			newsLogicNew.getRealsightRecommendStoreList(params);
		}
	};

	private void setList() {
		mMyStoreList.clear();
		int max = 11;
		// max is the smaller of the followed count and 11, for example 4 for 4 stores or 11 for 20
		// stores.
		max = mMyStoreListReal.size() < 11 ? mMyStoreListReal.size() : 11;

		for (int i = 0; i < max; i++) {
			mMyStoreList.add(mMyStoreListReal.get(i));
		}

		// Pads with empty entries up to exactly 12. For 4 stores that adds 8 blanks; for 20 stores
		// it adds 1 blank at index 11. The list holds at most 11 entries beforehand, so the loop
		// ends.
		while (mMyStoreList.size() != 12) {
			StoreFollowEntity entity = new StoreFollowEntity();
			mMyStoreList.add(entity);
		}
	}

}

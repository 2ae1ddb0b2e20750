/*
 * Handles user accounts in two ways: a local login record kept as UserEntity rows in a FinalDb
 * table, and asynchronous HTTP POST calls for login, profile, comment and favorite lists, favorite
 * removal, registration, SMS code, password recovery, profile edit and logout. The static methods
 * read and write the local record synchronously. Each instance method builds its own
 * AsyncHttpClient, posts the caller's RequestParams, and later reports the outcome through the
 * IListLaunch delegate. Successes go to launchData, tagged with one of the nested enum values as
 * the action, and failures go to launchDataError as an ErrorInfo. Handlers read the delegate field
 * when the response arrives and report nothing while it is null, so it must be set before
 * responses come back.
 */
package com.common.logic;

import android.content.Context;
import android.util.Log;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.callback.IListLaunch;
import com.common.dto.UserCommentResDto;
import com.common.dto.UserDto;
import com.common.dto.UserLikeResDto;
import com.common.entity.CommentEntity;
import com.common.entity.UserEntity;
import com.common.exception.NetworkException;
import com.common.http.DGuiYangJsonHttpResponseHandler;
import com.common.utils.CommonUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivotra.dto.CheckCodeDto;
import com.news.entity.NewsEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLogic {

	/**
	 * Log tag for the onFailure handlers that log; it holds the fully qualified class name.
	 */
	private String TAG = UserLogic.class.getName();
	/**
	 * Receives every asynchronous result. Handlers read this field when the response lands, not
	 * when the request starts, so replacing it while a request is in flight sends that result to
	 * the new receiver.
	 */
	private IListLaunch delegate;

	/**
	 * Login state here is only whether a local UserEntity row exists; no server check is made. A
	 * null or empty result counts as logged out.
	 */
	public static boolean isLogin(Context context) {
		FinalDb db = CommonUtil.getLocalDb(context);
		List<UserEntity> list = db.findAll(UserEntity.class);
		return !(list == null || list.size() < 1);
	}

	/**
	 * Returns the first stored row, or null when there is none. Because saveUserLoginStatus
	 * empties the table before saving, this is normally the user saved last.
	 */
	public static UserEntity getLoginUserInfo(Context context) {
		FinalDb db = CommonUtil.getLocalDb(context);
		List<UserEntity> list = db.findAll(UserEntity.class);
		return (list == null || list.size() < 1) ? null : list.get(0);
	}

	/**
	 * The order matters: deleteAll runs before save, so an earlier user's row cannot stay in the
	 * table next to the new one.
	 */
	public static void saveUserLoginStatus(Context context, UserEntity user) {
		FinalDb db = CommonUtil.getLocalDb(context);
		db.deleteAll(UserEntity.class);
		db.save(user);
	}

	/**
	 * After this, isLogin returns false and getLoginUserInfo returns null. No request is sent to
	 * the server.
	 */
	public static void removeUserLoginStatus(Context context) {
		FinalDb db = CommonUtil.getLocalDb(context);
		db.deleteAll(UserEntity.class);
	}

	/**
	 * Each value is passed as the second argument of launchData, and in some error paths it is
	 * stored under Constant.KEY_FLAG in the ErrorInfo userInfo, so one delegate shared by several
	 * calls can tell which request answered. This GET_USER_INFO is a different constant from the
	 * one in USER_LOGIC_ACTION, and only the USER_LOGIC_ACTION one is sent from this class.
	 */
	public static enum USER_REGISTER_ACTION {
		REGISTER, GET_USER_INFO, GET_USER_IDENTIFY,
	}

	public static enum USER_LOGIC_ACTION {
		LOGIN, GET_USER_INFO, 
	}

	public static enum USER_COMMENT_ACTION {
		LOADDATA,
	}

	public static enum USER_LIKE_ACTION {
		LOADDATA, CANCEL_STORE,
	}

	public static enum USER_EDIT_ACTION {
		CHANGE_ICON,
	}

	public static enum USER_PASSWORD_ACTION {
		GET_USER_IDENTIFY,
	}

	public IListLaunch getDelegate() {
		return delegate;
	}

	public void setDelegate(IListLaunch delegate) {
		this.delegate = delegate;
	}

	/**
	 * The typed handler turns the body into a UserDto through parseResponse. onSuccess then sends
	 * the code, message and token as a string map tagged LOGIN. The map is sent whatever the code
	 * is, so the delegate must check KEY_CODE itself.
	 */
	public void doLogin(RequestParams params) {
		// Null params become an empty RequestParams, so the post always has a parameter set. Every
		// request method below repeats this.
		RequestParams param = (params == null) ? new RequestParams() : params;
		AsyncHttpClient client = CommonUtil.makeHttpClient();
		client.post("https://app.newsportal.example/index.php?m=app&c=member&a=login", param, new DGuiYangJsonHttpResponseHandler<UserDto>() {

			// Each call creates a new handler, so these fields belong to one request and are never
			// shared between requests running at the same time.
			int mCode=-1;
			String mMsg = "";
			String token ="0";
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, UserDto response) {
				// A status other than 200 reaches onSuccess without any call to the delegate, so
				// the caller hears nothing in that case.
				if(statusCode==200){
					mCode = response.getCode();
					mMsg = response.getMsg();
					token = response.getToken();
					if(delegate != null){
						Map<String, String> map = new HashMap<String, String>();
						// Map values are strings, so the numeric code is concatenated onto "", for
						// example 0 becomes "0".
						map.put(Constant.KEY_CODE, "" + mCode);
						map.put(Constant.KEY_MSG, mMsg);
						map.put("token", token);
						delegate.launchData(map,
								USER_LOGIC_ACTION.LOGIN, "");
					}
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData) {
				// Transport failures are reported with the fixed code -2, which keeps them apart
				// from the codes the server returns. The message comes from the throwable.
				ErrorInfo errorInfo = new ErrorInfo();
				errorInfo.setErrorCode(-2);
				errorInfo.setErrorMsg(throwable.getLocalizedMessage());
				errorInfo.setThrowable(throwable);
				if (delegate != null) {
					delegate.launchDataError(errorInfo);
				}
			}

			@Override
			protected UserDto parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				Gson gson = new Gson();
				UserDto userDto = gson.fromJson(rawJsonData.toString(), UserDto.class);
				return userDto;
			}
		});
	}

	/**
	 * The raw bytes go through CommonUtil.parseJsonResponse into a JSONObject. On code 0, fourteen
	 * fields are copied into a new UserEntity, which is sent tagged
	 * USER_LOGIC_ACTION.GET_USER_INFO. The entity is not written to the local table here.
	 */
	public void doGetUserInfoFromNet(RequestParams params) {
		RequestParams param = (params == null) ? new RequestParams() : params;
		AsyncHttpClient client = CommonUtil.makeHttpClient();
		client.post("https://app.newsportal.example/index.php?m=app&c=member&a=get", param,
				new AsyncHttpResponseHandler() {

					int mCode = -1;
					String mMsg;

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						if (statusCode == 200) {
							JSONObject datas = null;
							try {
								datas = (JSONObject) CommonUtil
										.parseJsonResponse(response);
								// getInt and getString throw JSONException when a key is missing.
								// The catch below turns that into onFailure, so a malformed body
								// is reported with code -2.
								mCode = datas.getInt(Constant.KEY_CODE);
								mMsg = datas.getString(Constant.KEY_MSG);
								if(mCode==0){
									// Every key is read with getString, so if any one is missing
									// the whole entity is dropped through the JSONException path;
									// no field is left empty.
									String userId = datas.getString("userId");
									String username = datas.getString("username");
									String commentNumber = datas.getString("commentNumber");
									String likeNumber = datas.getString("likeNumber");
									String avatar = datas.getString("avatar");
									String introduce = datas.getString("introduce");
									String sex = datas.getString("sex");
									String birthday = datas.getString("birthday");
									String region = datas.getString("region");
									String roleId = datas.getString("roleId");
									String roleName = datas.getString("roleName");
									String followNumber = datas.getString("followNumber");
									String fanNumber = datas.getString("fanNumber");
									String source = datas.getString("source");
									UserEntity ue=new UserEntity();
									
									ue.setUserId(userId);
									ue.setUserName(username);
									// An empty count string becomes 0, and any other value is
									// parsed, for example "12" gives 12. The follow and fan counts
									// stay strings and are copied unchanged.
									if(!"".equals(commentNumber)){
										ue.setCommentNumber(Integer.parseInt(commentNumber));
									}else{
										ue.setCommentNumber(0);
									}
									if(!"".equals(likeNumber)){
										ue.setLikeNumber(Integer.parseInt(likeNumber));
									}else{
										ue.setLikeNumber(0);
									}
									ue.setAvatar(avatar);
									ue.setIntroduce(introduce);
									ue.setSex(sex);
									ue.setBirthday(birthday);
									ue.setRegion(region);
									ue.setRoleId(roleId);
									ue.setRoleName(roleName);
									ue.setFollowNumber(followNumber);
									ue.setFanNumber(fanNumber);
									ue.setSource(source);
									if (delegate != null) {
										delegate.launchData(ue,
												USER_LOGIC_ACTION.GET_USER_INFO,
												"");
									}
								}else{
									// A non-zero server code is passed through unchanged as the
									// error code, together with the server's message. This is
									// unlike the fixed -2 used for transport failures.
									ErrorInfo errorInfo = new ErrorInfo();
									errorInfo.setErrorCode(mCode);
									errorInfo.setErrorMsg(mMsg);
									if (delegate != null) {
										delegate.launchDataError(errorInfo);
									}
								}
							} catch (JSONException e) {
								// Routing through onFailure lets parse errors and bad statuses
								// share one error report, built from a NetworkException.
								onFailure(statusCode, headers, response,
										new NetworkException());
							}
						} else {
							onFailure(statusCode, headers, response,
									new NetworkException());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] response, Throwable throwable) {
						ErrorInfo errorInfo = new ErrorInfo();
						errorInfo.setErrorCode(-2);
						errorInfo.setErrorMsg(throwable.getLocalizedMessage());
						errorInfo.setThrowable(throwable);
						if (delegate != null) {
							delegate.launchDataError(errorInfo);
						}	
						Log.i(TAG, "doLogin: " + errorInfo.toString());
					}
				});
	}

	/**
	 * On code 0, the KEY_STARTRECORD value is read and the whole object is mapped with Gson into
	 * UserCommentResDto. Each comment map is then converted into a CommentEntity, and the list is
	 * sent tagged USER_COMMENT_ACTION.LOADDATA, with the record value as the third argument.
	 * Errors from this call carry no KEY_FLAG.
	 */
	public void getUserCommentList(RequestParams params) {
		RequestParams param = (params == null) ? new RequestParams() : params;
		AsyncHttpClient client = CommonUtil.makeHttpClient();
		client.post("https://app.newsportal.example/index.php/index.php?m=app&c=comment&a=user", param,
				new AsyncHttpResponseHandler() {

					int mCode = -1;
					String mMsg;
					int serverRecord;

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						if (statusCode == 200) {
							try {
								JSONObject datas = (JSONObject) CommonUtil
										.parseJsonResponse(response);
								mCode = datas.getInt(Constant.KEY_CODE);
								mMsg = datas.getString(Constant.KEY_MSG);
								if (mCode == 0) {
									serverRecord = datas
											.getInt(Constant.KEY_STARTRECORD);
									Gson gson = new Gson();
									// The parsed JSONObject is serialized again with toString so
									// Gson can map it onto the DTO. The comment entries come back
									// as string maps.
									UserCommentResDto data = gson.fromJson(datas.toString(),  UserCommentResDto.class);
									
									List<Map<String,String>> list=data.getComment();
									 List<CommentEntity> result =  new ArrayList<CommentEntity>();
									// The check runs before the increment, so items are added
									// while i is 0 through 20, and the loop breaks when i reaches
									// 21. At most 21 entries are kept, and later ones are dropped.
									int i=0;
									for(Map<String,String> item :list){
										if(i > 20){
											break;
										}
										i++;
										CommentEntity com = new CommentEntity();
										com.setDetailTitle(item.get("newsTitle"));
										com.setColumnId(item.get("columnId"));
										com.setDetailId(item.get("detailId"));
										com.setCommentDescription(item.get(("commentDescription")));
										com.setCommentTime(item.get(("updateTime")));
										com.setCommentId(item.get("commentId"));
										String zanNumStr=item.get("zanNum");
										// isNotEmpty is false for both null and "", so a missing
										// or empty zanNum gives 0, while "5" gives 5. contentType
										// is set only when it is present; otherwise the entity's
										// default stays.
										if(StringUtils.isNotEmpty(zanNumStr)){
											com.setZanNum(Integer.valueOf(zanNumStr));
										}else{
											com.setZanNum(0);
										}
										com.setPicUrl(item.get("picUrl"));
										com.setNewsUrl(item.get(("newsUrl")));
										if(StringUtils.isNotEmpty(item.get("contentType"))){
											com.setContentType(Integer.valueOf(item.get("contentType")));
										}
										result.add(com);
									}	
									if(delegate != null){
										delegate.launchData(result,  USER_COMMENT_ACTION.LOADDATA, serverRecord);
									}
								}else {
									ErrorInfo errorInfo = new ErrorInfo();
									errorInfo.setErrorCode(mCode);
									errorInfo.setErrorMsg(mMsg);
									if (delegate != null) {
										delegate.launchDataError(errorInfo);
									}
								}
							} catch (JSONException e) {
								onFailure(statusCode, headers, response,
										new NetworkException());
							}
						} else {
							onFailure(statusCode, headers, response,
									new NetworkException());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] response, Throwable throwable) {
						ErrorInfo errorInfo = new ErrorInfo();
						errorInfo.setErrorCode(-2);
						errorInfo.setErrorMsg(throwable.getLocalizedMessage());
						errorInfo.setThrowable(throwable);
						if (delegate != null) {
							delegate.launchDataError(errorInfo);
						}
						Log.i(TAG, "getUserCommentList: " + errorInfo.toString());
					}
				});
	}

	/**
	 * Follows the same flow as the comment list, but the NewsEntity list that Gson builds inside
	 * UserLikeResDto is sent unchanged, with no conversion and no cap. Both error paths store
	 * KEY_FLAG = LOADDATA, so a listener that also handles cancelUserStore can tell the two
	 * failures apart.
	 */
	public void getUserLikeList(RequestParams params) {
		RequestParams param = (params == null) ? new RequestParams() : params;
		AsyncHttpClient client = CommonUtil.makeHttpClient();
		client.post("https://app.newsportal.example/index.php/?m=app&c=favorite&a=user", param,
				new AsyncHttpResponseHandler() {

					int mCode = -1;
					String mMsg;
					int serverRecord;

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						if (statusCode == 200) {
							CommonUtil.getResponseString(response);
							try {
								JSONObject datas = (JSONObject) CommonUtil
										.parseJsonResponse(response);
								mCode = datas.getInt(Constant.KEY_CODE);
								mMsg = datas.getString(Constant.KEY_MSG);
								if (mCode == 0) {
									serverRecord = datas
											.getInt(Constant.KEY_STARTRECORD);
									Gson gson = new Gson();
									UserLikeResDto data = gson.fromJson(datas.toString(), UserLikeResDto.class);
									// serverRecord, taken from KEY_STARTRECORD, travels as the
									// third launchData argument, just as in the comment list.
									List<NewsEntity> list = data.getLike();
									if (delegate != null) {
										delegate.launchData(list,
												USER_LIKE_ACTION.LOADDATA,
												serverRecord);
									}
								} else {
									ErrorInfo errorInfo = new ErrorInfo();
									errorInfo.setErrorCode(mCode);
									errorInfo.setErrorMsg(mMsg);
									Map<String, Object> userInfo = new HashMap<String, Object>();
									userInfo.put(Constant.KEY_FLAG,
											USER_LIKE_ACTION.LOADDATA);
									errorInfo.setUserInfo(userInfo);
									if (delegate != null) {
										delegate.launchDataError(errorInfo);
									}
								}
							} catch (JSONException e) {
								onFailure(statusCode, headers, response,
										new NetworkException());
							}
						} else {
							onFailure(statusCode, headers, response,
									new NetworkException());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] response, Throwable throwable) {
						ErrorInfo errorInfo = new ErrorInfo();
						errorInfo.setErrorCode(-2);
						errorInfo.setErrorMsg(throwable.getLocalizedMessage());
						errorInfo.setThrowable(throwable);
						Map<String, Object> userInfo = new HashMap<String, Object>();
						userInfo.put(Constant.KEY_FLAG, USER_LIKE_ACTION.LOADDATA);
						errorInfo.setUserInfo(userInfo);
						if (delegate != null) {
							delegate.launchDataError(errorInfo);
						}
						Log.i(TAG, "getUserLikeList: " + errorInfo.toString());
					}
				});
	}

	/**
	 * Success carries only an empty string tagged CANCEL_STORE; the delegate learns that the call
	 * completed, not any data. Both error paths are flagged CANCEL_STORE.
	 */
	public void cancelUserStore(RequestParams params) {
		RequestParams param = (params == null) ? new RequestParams() : params;
		AsyncHttpClient client = CommonUtil.makeHttpClient();
		client.post("https://app.newsportal.example/index.php/?m=app&c=favorite&a=cancel", param,
				new AsyncHttpResponseHandler() {

					int mCode = -1;
					String mMsg;

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						if (statusCode == 200) {
							try {
								JSONObject datas = (JSONObject) CommonUtil
										.parseJsonResponse(response);
								mCode = datas.getInt(Constant.KEY_CODE);
								mMsg = datas.getString(Constant.KEY_MSG);
								if (mCode == 0) {
									if (delegate != null) {
										delegate.launchData("",
												USER_LIKE_ACTION.CANCEL_STORE,
												"");
									}
								} else {
									ErrorInfo errorInfo = new ErrorInfo();
									errorInfo.setErrorCode(mCode);
									errorInfo.setErrorMsg(mMsg);
									Map<String, Object> userInfo = new HashMap<String, Object>();
									userInfo.put(Constant.KEY_FLAG,
											USER_LIKE_ACTION.CANCEL_STORE);
									errorInfo.setUserInfo(userInfo);
									if (delegate != null) {
										delegate.launchDataError(errorInfo);
									}
								}
							} catch (JSONException e) {
								onFailure(statusCode, headers, response,
										new NetworkException());
							}
						} else {
							onFailure(statusCode, headers, response,
									new NetworkException());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] response, Throwable throwable) {
						ErrorInfo errorInfo = new ErrorInfo();
						errorInfo.setErrorCode(-2);
						errorInfo.setErrorMsg(throwable.getLocalizedMessage());
						errorInfo.setThrowable(throwable);
						Map<String, Object> userInfo = new HashMap<String, Object>();
						userInfo.put(Constant.KEY_FLAG, USER_LIKE_ACTION.CANCEL_STORE);
						errorInfo.setUserInfo(userInfo);
						if (delegate != null) {
							delegate.launchDataError(errorInfo);
						}
						Log.i(TAG, "cancelUserStore: " + errorInfo.toString());
					}
				});
	}

	/**
	 * Has the same shape as cancelUserStore. Success sends an empty string tagged REGISTER, and
	 * both error paths store REGISTER under KEY_FLAG.
	 */
	public void doRegister(RequestParams params) {
		RequestParams param = (params == null) ? new RequestParams() : params;
		AsyncHttpClient client = CommonUtil.makeHttpClient();
		client.post("https://app.newsportal.example/index.php?m=app&c=member&a=register", param,
				new AsyncHttpResponseHandler() {

					int mCode = -1;
					String mMsg;

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						if (statusCode == 200) {
							JSONObject datas = null;
							try {
								datas = (JSONObject) CommonUtil
										.parseJsonResponse(response);
								mCode = datas.getInt(Constant.KEY_CODE);
								mMsg = datas.getString(Constant.KEY_MSG);
								if (mCode == 0) {
									if (delegate != null) {
										delegate.launchData("",
												USER_REGISTER_ACTION.REGISTER,
												"");
									}
								} else {
									ErrorInfo errorInfo = new ErrorInfo();
									errorInfo.setErrorCode(mCode);
									errorInfo.setErrorMsg(mMsg);
									Map<String, Object> userInfo = new HashMap<String, Object>();
									userInfo.put(Constant.KEY_FLAG,
											USER_REGISTER_ACTION.REGISTER);
									errorInfo.setUserInfo(userInfo);
									if (delegate != null) {
										delegate.launchDataError(errorInfo);
									}
								}
							} catch (JSONException e) {
								onFailure(statusCode, headers, response,
										new NetworkException());
							}
						} else {
							onFailure(statusCode, headers, response,
									new NetworkException());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] response, Throwable throwable) {
						ErrorInfo errorInfo = new ErrorInfo();
						errorInfo.setErrorCode(-2);
						errorInfo.setErrorMsg(throwable.getLocalizedMessage());
						errorInfo.setThrowable(throwable);
						Map<String, Object> userInfo = new HashMap<String, Object>();
						userInfo.put(Constant.KEY_FLAG, USER_REGISTER_ACTION.REGISTER);
						errorInfo.setUserInfo(userInfo);
						if (delegate != null) {
							delegate.launchDataError(errorInfo);
						}
						Log.i(TAG, "doRegister: " + errorInfo.toString());
					}
				});
	}
	
	/**
	 * The typed handler parses the body into CheckCodeDto. On status 200, only the code held
	 * inside the result object is sent, tagged USER_REGISTER_ACTION.GET_USER_IDENTIFY. Failures
	 * carry no KEY_FLAG.
	 */
	public void getIdentifyCode(RequestParams params) {
		RequestParams param = (params == null) ? new RequestParams() : params;
		AsyncHttpClient client = CommonUtil.makeHttpClient();
		client.post("https://app.newsportal.example/index.php?m=app&c=message&a=send_sms", param, new DGuiYangJsonHttpResponseHandler<CheckCodeDto>()  {


			int mCode = -1;
			String mMsg = "";
			String token = "0";
			String pin = "0";
			
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, CheckCodeDto response) {
				if(statusCode==200){
					if(delegate != null){
						delegate.launchData(response.getResult().getCode(),USER_REGISTER_ACTION.GET_USER_IDENTIFY,"");
					}
				}
			}


			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData) {
				ErrorInfo errorInfo = new ErrorInfo();
				errorInfo.setErrorCode(-2);
				errorInfo.setErrorMsg(throwable.getLocalizedMessage());
				errorInfo.setThrowable(throwable);
				if (delegate != null) {
					delegate.launchDataError(errorInfo);
				}
				
			}


			@Override
			protected CheckCodeDto parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				Gson gson = new Gson();
				CheckCodeDto checkCodeDto = gson.fromJson(rawJsonData.toString(), CheckCodeDto.class);
				return checkCodeDto;
			}
		});
	}

	/**
	 * Sends the code and message map tagged USER_PASSWORD_ACTION.GET_USER_IDENTIFY whether or not
	 * the code is 0, so the delegate must read KEY_CODE to tell success from refusal. Unlike
	 * doLogin, no token is added.
	 */
	public void doFindPassword(RequestParams params) {
		RequestParams param = (params == null) ? new RequestParams() : params;
		AsyncHttpClient client = CommonUtil.makeHttpClient();
		client.post("https://app.newsportal.example/index.php?m=app&c=member&a=find_out_password", param, new DGuiYangJsonHttpResponseHandler<UserDto>() {

			int mCode=-1;
			String mMsg = "";
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, UserDto response) {
				if(statusCode==200){
					mCode = response.getCode();
					mMsg = response.getMsg();
					if(delegate != null){
						Map<String, String> map = new HashMap<String, String>();
						map.put(Constant.KEY_CODE, "" + mCode);
						map.put(Constant.KEY_MSG, mMsg);
						delegate.launchData(map,
											USER_PASSWORD_ACTION.GET_USER_IDENTIFY,
											"");
					}
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData) {
				ErrorInfo errorInfo = new ErrorInfo();
				errorInfo.setErrorCode(-2);
				errorInfo.setErrorMsg(throwable.getLocalizedMessage());
				errorInfo.setThrowable(throwable);
				if (delegate != null) {
					delegate.launchDataError(errorInfo);
				}
				
			}

			@Override
			protected UserDto parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				Gson gson = new Gson();
				UserDto userDto = gson.fromJson(rawJsonData.toString(), UserDto.class);
				return userDto;
			}
		});
	}

	/**
	 * On code 0, the code itself (0) is sent as the data, tagged CHANGE_ICON. Both error paths
	 * store CHANGE_ICON under KEY_FLAG.
	 */
	public void changeUserInfo(RequestParams params) {
		RequestParams param = (params == null) ? new RequestParams() : params;
		AsyncHttpClient client = CommonUtil.makeHttpClient();
		client.post("https://app.newsportal.example/index.php?m=app&c=member&a=edit", param,
				new AsyncHttpResponseHandler() {

					int mCode = -1;
					String mMsg;

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						if (statusCode == 200) {
							try {
								JSONObject datas = (JSONObject) CommonUtil
										.parseJsonResponse(response);
								mCode = datas.getInt(Constant.KEY_CODE);
								mMsg = datas.getString(Constant.KEY_MSG);
								if (mCode == 0) {
									if (delegate != null) {
										delegate.launchData(mCode,
												USER_EDIT_ACTION.CHANGE_ICON,
												"");
									}
								} else {
									ErrorInfo errorInfo = new ErrorInfo();
									errorInfo.setErrorCode(mCode);
									errorInfo.setErrorMsg(mMsg);
									Map<String, Object> userInfo = new HashMap<String, Object>();
									userInfo.put(Constant.KEY_FLAG,
											USER_EDIT_ACTION.CHANGE_ICON);
									errorInfo.setUserInfo(userInfo);
									if (delegate != null) {
										delegate.launchDataError(errorInfo);
									}
								}
							} catch (Exception e) {
								// This catch takes any Exception, not just JSONException, so a
								// failed cast of the parsed value also ends in onFailure with code
								// -2.
								onFailure(statusCode, headers, response,
										new NetworkException());
							}
						} else {
							onFailure(statusCode, headers, response,
									new NetworkException());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] response, Throwable throwable) {
						ErrorInfo errorInfo = new ErrorInfo();
						errorInfo.setErrorCode(-2);
						errorInfo.setErrorMsg(throwable.getLocalizedMessage());
						errorInfo.setThrowable(throwable);
						Map<String, Object> userInfo = new HashMap<String, Object>();
						userInfo.put(Constant.KEY_FLAG, USER_EDIT_ACTION.CHANGE_ICON);
						errorInfo.setUserInfo(userInfo);
						if (delegate != null) {
							delegate.launchDataError(errorInfo);
						}
						Log.i(TAG, "changeUserInfo: " + errorInfo.toString());
					}
				});
	}

	/**
	 * On code 0, the code and message map is sent with an empty string as the action instead of an
	 * enum tag, so a delegate that tells requests apart by action must match "". Errors carry no
	 * KEY_FLAG. The local UserEntity table is left untouched; removeUserLoginStatus is what clears
	 * it.
	 */
	public void logOut(RequestParams params) {
		RequestParams param = (params == null) ? new RequestParams() : params;
		AsyncHttpClient client = CommonUtil.makeHttpClient();
		client.post("https://app.newsportal.example/index.php?m=app&c=member&a=logout", param, new AsyncHttpResponseHandler() {

			int mCode = -1;
			String mMsg;

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				if (statusCode == 200) {
					try {
						JSONObject datas = (JSONObject) CommonUtil
								.parseJsonResponse(response);
						mCode = datas.getInt(Constant.KEY_CODE);
						mMsg = datas.getString(Constant.KEY_MSG);
						if (mCode == 0) {
							Map<String, String> map = new HashMap<String, String>();
							map.put(Constant.KEY_CODE, "" + mCode);
							map.put(Constant.KEY_MSG, mMsg);
								if (delegate != null) {
									delegate.launchData(map, "", "");
								}
						} else {
							ErrorInfo errorInfo = new ErrorInfo();
							errorInfo.setErrorCode(mCode);
							errorInfo.setErrorMsg(mMsg);
							if (delegate != null) {
								delegate.launchDataError(errorInfo);
							}
						}
					} catch (Exception e) {
						onFailure(statusCode, headers, response,
								new NetworkException());
					}
				} else {
					onFailure(statusCode, headers, response,
							new NetworkException());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] response, Throwable throwable) {
				ErrorInfo errorInfo = new ErrorInfo();
				errorInfo.setErrorCode(-2);
				errorInfo.setErrorMsg(throwable.getLocalizedMessage());
				errorInfo.setThrowable(throwable);
				if (delegate != null) {
					delegate.launchDataError(errorInfo);
				}
			}
		});
	}

}

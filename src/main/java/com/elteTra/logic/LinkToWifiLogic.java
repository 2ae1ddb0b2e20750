/*
 * Drives a three-step captive-portal login over HTTP and reports each step's outcome to a
 * registered LinkToWifiLogicHandler. getRequestParamsFirst, getRequestParamsSecond and userOnline
 * each record a stage in the shared mCurrentStatus field and post through getNetJsonData, whose
 * response handler reads that field when the reply arrives to decide how to interpret it. elteTra
 * pulls a URL out of a first-stage script and requests it. elteTraSecond pulls mac, ip, userId and
 * serialno out of a second-stage script and posts them, signed, for authentication. A handler must
 * be set before any request completes, and starting a new stage before an earlier reply arrives
 * changes how that reply is handled.
 */
package com.elteTra.logic;

import android.content.Context;
import android.util.Log;

import com.elteTra.dto.LinkToWifiDto;
import com.elteTra.entity.LinkToWifiEntity;
import com.common.Constant;
import com.common.exception.NetworkException;
import com.common.http.DGuiYangJsonHttpResponseHandler;
import com.common.utils.CommonUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.neusoft.oyahui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class LinkToWifiLogic {

	private static String TAG = LinkToWifiLogic.class.getName();
	private Context mContext;
	private LinkToWifiLogicHandler mLogicHandler;
	/**
	 * Only initialised here; elteTra returns it unchanged.
	 */
	private Boolean returnValue = false;

	/** 当前加载状态 */
	private LinkToWifiStatus mCurrentStatus;

	public LinkToWifiLogic(Context context) {
		this.mContext = context;
	}

	public void setmLogicHandler(LinkToWifiLogicHandler logicHandler) {
		this.mLogicHandler = logicHandler;
	}

	/**
	 * Receives results on both success paths and failure paths; a finished stage passes its
	 * status, any script text, a result code and a message.
	 */
	public interface LinkToWifiLogicHandler {
		/**
		 * 获取数据完成
		 * 
		 * @param action
		 *            状态
		 * @param scriptValues
		 *            脚本内容
		 * @param code
		 *            连接结果
		 * @param msg
		 *            连接错误信息
		 */
		<T> void onLoadDataFinish(LinkToWifiStatus action, String scriptValues, String code, String msg);

		/**
		 * 获取数据失败
		 */
		void onLoadDataError(String code, String msg);

	}

	/**
	 * 最后一次的连接情况
	 * StatusLoadParams1 获取请求参数（第一次请求）
	 * StatusLoadParams2 获取请求参数 (第二次请求)
	 * StatusLoadOnline 登录认证
	 */
	public enum LinkToWifiStatus {
		StatusLoadParams1,StatusLoadParams2,StatusLoadOnline
	}

	/**
	 * 在线认证
	 */
	public void userOnline(RequestParams params) {
		// Set before posting so the response handler takes the authentication branch.
		this.mCurrentStatus = LinkToWifiStatus.StatusLoadOnline;
		getNetJsonData("http://auth.example:8080/api/fyxtapp.aspx", params, new LinkToWifiEntity());
	}


	/**
	 * 获取网络数据
	 */
	private <T> void getNetJsonData(String url, RequestParams params, T t) {
		// A new client and handler per request, so mCode and mMsg start fresh for each call.
		final AsyncHttpClient httpClient = CommonUtil.makeHttpClient();
		httpClient.post(url, params, new DGuiYangJsonHttpResponseHandler<LinkToWifiDto>() {
			List<T> mDataList = new ArrayList<T>();
			// "-1" stays the code when the authentication content has no usable "code" entry.
			String mCode = "-1";
			String mMsg = "";

			// 请求成功
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, LinkToWifiDto response) {
				// Any status other than 200 is handed to onFailure, so the caller sees it as a
				// network error with code "-2".
				switch (statusCode) {
					case 200:
						switch (mCurrentStatus) {
							case StatusLoadParams1:
								mCode = "0";
								String scriptValues1 = response.getWifiScript();
								mLogicHandler.onLoadDataFinish(mCurrentStatus, scriptValues1, mCode, mMsg);
								break;
							case StatusLoadParams2:
								mCode = "0";
								String scriptValues2 = response.getWifiScript();
								mLogicHandler.onLoadDataFinish(mCurrentStatus, scriptValues2, mCode, mMsg);
								break;
							case StatusLoadOnline:
								// For authentication, the result comes from the JSON "content" map
								// rather than from any script.
								Map<String, String> map = response.getContent();
								if (map != null) {
									String ss = map.get("code");
									if (ss != null && !"".equals(ss)) {
										mCode = ss;
									}
									// With no "desc", the code doubles as the message, e.g.
									// content {"code":"1"} gives code "1" and msg "1".
									if (map.get("desc") != null && !"".equals(map.get("desc"))) {
										mMsg = map.get("desc");
									} else {
										mMsg = mCode;
									}
								} else {
									// A missing content map leaves the code at "-1".
									mMsg = "content 内容为空";
								}
								mLogicHandler.onLoadDataFinish(mCurrentStatus, "", mCode, mMsg);
								break;
						}
						break;
					default:
						onFailure(statusCode, headers, new NetworkException(), rawJsonResponse);
						Log.i(TAG, "请求返回类型错误。");
						break;
				}
			}

			// 预处理：以 <script> 开头的响应按脚本保存，否则按 JSON 解析
			@Override
			protected LinkToWifiDto parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				Gson gson = new Gson();
				LinkToWifiDto dto;
				// Only text longer than eight characters that begins with "<script>" is kept
				// verbatim as a script; a body of exactly "<script>" goes to Gson instead.
				if (rawJsonData.length() > 8 && "<script>".equals(rawJsonData.substring(0, 8))){
					dto = new LinkToWifiDto();
					dto.setWifiScript(rawJsonData);
				}else {
					dto = gson.fromJson(rawJsonData.toString(), LinkToWifiDto.class);
				}
				return dto;
			}

			// 连接失败
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData) {
				// The message is the network-failure resource text prefixed by the stage label and
				// "&", so a failed second request reads as that label, "&", then the resource
				// text.
				mCode = "-2";
				mMsg = mContext.getResources().getString(R.string.common_msg_network_fail);
				if (mCurrentStatus == LinkToWifiStatus.StatusLoadParams1) {
					mMsg = "第一次请求&" + mMsg;
				} else if (mCurrentStatus == LinkToWifiStatus.StatusLoadParams2) {
					mMsg = "第二次请求&" + mMsg;
				} else if (mCurrentStatus == LinkToWifiStatus.StatusLoadOnline) {
					mMsg = "后台认证请求&" + mMsg;
				}
				mLogicHandler.onLoadDataError(mCode, mMsg);
				Log.i(TAG, "网络连接失败");
			}
		});

	}


	/**
	 * 获取 第一次获取请求参数 网络数据
	 */
	public void getRequestParamsFirst() {
		this.mCurrentStatus = LinkToWifiStatus.StatusLoadParams1;
		RequestParams params = new RequestParams();
		// Both parameter requests send only the device identifier from CommonUtil.getMachineId.
		params.put(Constant.KEY_UDID, CommonUtil.getMachineId(this.mContext));
		getNetJsonData("http://www.sina.com", params, new LinkToWifiEntity());
	}

	/**
	 * 获取 第二次请求参数 网络数据
	 */
	public void getRequestParamsSecond(String url) {
		this.mCurrentStatus = LinkToWifiStatus.StatusLoadParams2;
		RequestParams params = new RequestParams();
		params.put(Constant.KEY_UDID, CommonUtil.getMachineId(this.mContext));
		getNetJsonData(url, params, new LinkToWifiEntity());
	}


	/**
	 * Takes the script text returned by the first request; when it yields a URL containing "?", it
	 * triggers the second request to that URL, otherwise it does nothing.
	 */
	public boolean elteTra(String scriptValues) {
		String errorMsg = "";
		if (scriptValues != null && !scriptValues.equals("")) {
			// A lazy match from the href prefix up to, but not including, the quote before
			// "</script>", so the match never contains the closing tag.
			Pattern p = Pattern.compile("href=’.+?(?='</script>)");
			Matcher m = p.matcher(scriptValues);
			if (m.find()) {
				m.toString();
				String scriptUrl = m.group();
				if (!scriptUrl.equals("")) {
					String[] scriptUrlTemp = null;
					// A URL without a query string is ignored and no further request is made.
					if (scriptUrl.indexOf("?") != -1) {
						scriptUrlTemp = scriptUrl.split("href=’");
						String url = scriptUrlTemp[1].split("'</script>")[0];
						if (url.equals("")) {
							errorMsg += "参数值 url 不存在(初次获取参数);";
						}

						// The error text is never reported here; it only blocks the second
						// request.
						if (errorMsg.equals("")) {
							getRequestParamsSecond(url);
						}
					}
				}
			}
		}
		return this.returnValue;
	}


	public void elteTraSecond(String scriptValues) {
		String errorMsg = "";
		if (scriptValues != null && !scriptValues.equals("")) {
			Pattern p = Pattern.compile("http://.+?(?='</script>)");
			Matcher m = p.matcher(scriptValues);
			if (m.find()) {
				m.toString();
				String scriptUrl = m.group();
				if (!scriptUrl.equals("")) {
					String[] scriptUrlTemp = null;
					String mac = "";
					String ip = "";
					String id = "";
					String serialno = "";
					if (scriptUrl.indexOf("?") != -1) {
						// Only the text between the first and second "?" is treated as the query.
						scriptUrlTemp = scriptUrl.split("[?]");
						String scriptUrlParam = scriptUrlTemp[1];
						String[] scriptUrlParams = scriptUrlParam.split("&");
						for (String scp : scriptUrlParams) {
							// A limit of -1 keeps an empty value, so "mac=" yields mac "" and is
							// reported as missing. Keys match case-insensitively, and a later
							// duplicate overwrites an earlier one.
							String[] endCuts = scp.split("=", -1);
							if (endCuts[0].equalsIgnoreCase("mac")) {
								mac = endCuts[1];
							} else if (endCuts[0].equalsIgnoreCase("ip")) {
								ip = endCuts[1];
							} else if (endCuts[0].equalsIgnoreCase("userId")) {
								id = endCuts[1];
							} else if (endCuts[0].equalsIgnoreCase("serialno")) {
								serialno = endCuts[1];
							}
						}
						if (mac.equals("")) {
							errorMsg += "参数值 mac 不存在;";
						}

						if (ip.equals("")) {
							errorMsg += "参数值 ip 不存在;";
						}

						if (id.equals("")) {
							errorMsg += "参数值id 不存在;";
						}
						if (serialno.equals("")) {
							errorMsg += "参数值serialno 不存在;";
						}
						// Any missing field reports code "-1" with the extracted URL and the list
						// of missing names, and no authentication request is sent.
						if (!errorMsg.equals("")) {
							String rmsg = "得到的url的值为" + scriptUrl + ";其中" + errorMsg;
							mLogicHandler.onLoadDataError("-1", rmsg);
						} else {
							RequestParams params = new RequestParams();
							params.put("userId", id);
							params.put("serialno", serialno);
							params.put("mac", mac);
							params.put("ip", ip);
							// The signature is the MD5 of userId, serialno, mac and ip
							// concatenated in that order, followed by a fixed suffix string, and
							// is sent alongside the four values.
							String sign = CommonUtil.md5(id + serialno + mac + ip + "SIGN_SALT_PLACEHOLDER");
							params.put("sign", sign);
							userOnline(params);
						}
					}
				}
			}
		}
	}

}

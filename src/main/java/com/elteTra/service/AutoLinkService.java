/*
 * Runs a two-step portal login on Wi-Fi, where LinkToWifiLogic loads pages and reports back
 * through onLoadDataFinish with a status naming the finished step. The first response's script
 * yields a redirect url, which is passed to getRequestParamsSecond. The second yields a url whose
 * query gives mac, userip, id and serialno; these are signed and sent through userOnline.
 * StatusLoadOnline, onLoadDataError and every failed check end in stopSelf, so the service lives
 * for one attempt.
 */
package com.elteTra.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.elteTra.logic.LinkToWifiLogic;
import com.common.utils.CommonUtil;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoLinkService extends Service implements LinkToWifiLogic.LinkToWifiLogicHandler{
	private LinkToWifiLogic mLogic;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// The handler must be set before getRequestParamsFirst so that its result reaches
		// onLoadDataFinish.
		mLogic=new LinkToWifiLogic(this);
		mLogic.setmLogicHandler(this);
		mLogic.getRequestParamsFirst();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public <T> void onLoadDataFinish(LinkToWifiLogic.LinkToWifiStatus status,
			String scriptValues,String mCode,String mMsg) {
		switch (status) {
		case StatusLoadParams1:
			String errorMsg="";
			if(mCode.equals("0")){//第一次获取必须的返回参数:通过<script*/script>中的url.
				if(scriptValues==null||scriptValues.equals("")){
					Log.i("AutoLinkService", "<script>获取不到(初次获取参数) ");
					// Each stopSelf is followed by break, which leaves the whole switch and not
					// just the if, so no later step runs.
					stopSelf();
					break;
				}
				Pattern p = Pattern.compile("href='.+?(?='</script>)");  //获取正确的url
				Matcher m = p.matcher(scriptValues);
				if(m.find()){
					m.toString(); 
					String scriptUrl=m.group();//获取正确的url
					if(!scriptUrl.equals("")){
						String[] scriptUrlParams=new String[0];
						if(scriptUrl.indexOf("?")!=-1){//取href=' ?'的url
							// Splitting on href=' leaves an empty first piece and the url second;
							// the later split on '</script> keeps the url whole, since the match
							// never contains that text.
							String[] ss = scriptUrl.split("href='");
							if (ss.length >= 2) {
								String scriptUrlParam = ss[1];
								scriptUrlParams = scriptUrlParam.split("'</script>");									
							}
							
							//获取链接url:必需参数
							String url=scriptUrlParams[0];
							if(url.equals(""))errorMsg += "链接 url 不存在(初次获取参数);";
							
							if(!errorMsg.equals("")){
								Log.i("AutoLinkService", errorMsg);
								stopSelf();
								break;
							}//到此说明参数不为空
								mLogic.getRequestParamsSecond(url);
							
						}else {
							Log.i("AutoLinkService", "所有需要的参数都不存在(初次获取参数)");
							stopSelf();
							break;
						}
					}
				}else{
					Log.i("AutoLinkService", "<script>不存在链接(初次获取参数)");
					stopSelf();
					break;
				} 
			}else{
				stopSelf();
				break;
			}
			break;
		case StatusLoadParams2:
			String errorMsg1="";
			if(mCode.equals("0")){//第二次获取必须的返回参数:通过<script*/script>中的url.就可以从中得到该返回的参数值
				if(scriptValues==null||scriptValues.equals("")){
					Log.i("AutoLinkService", "<script>获取不到 (再次获取参数)");
					stopSelf();
					break;
				}
				Pattern p = Pattern.compile("http://.+?(?='</script>)");  //获取正确的url
				Matcher m = p.matcher(scriptValues);
				if(m.find()){
					m.toString(); 
					String scriptUrl=m.group();//获取正确的url
					if(!scriptUrl.equals("")){
						//通过<script>获取url

						//定义需要的参数
						String mac="";
						String ip="";
						String id="";
						String serialno="";
						if(scriptUrl.indexOf("?")!=-1){
							String[] ss = scriptUrl.split("[?]");
							String scriptUrlParam="";
							if(ss.length>=2){
							    scriptUrlParam = ss[1];
							}
							String[] scriptUrlParams = scriptUrlParam.split("&");
							for (String scriptUrlParam1 : scriptUrlParams) {
								String[] endCuts=scriptUrlParam1.split("=");
								//没有值的参数跳过
								if(endCuts.length<2)continue;
								//获取的每一对相应的value
								if(endCuts[0].equalsIgnoreCase("mac")){//忽略key的大小写
									mac=endCuts[1];
								}else if(endCuts[0].equalsIgnoreCase("userip")){
									ip=endCuts[1];
								}else if(endCuts[0].equalsIgnoreCase("id")){
									id=endCuts[1];
								}else if(endCuts[0].equalsIgnoreCase("serialno")){
									serialno=endCuts[1];
								}
							}
							// All four values must be non-empty; each missing one adds its own
							// note, and the notes are logged together with the url.
							if(mac.equals(""))errorMsg1 += "参数值 mac 不存在;";
							if(ip.equals(""))errorMsg1 += "参数值 ip 不存在;";
							if(id.equals(""))errorMsg1 += "参数值id 不存在;";
							if(serialno.equals(""))errorMsg1 += "参数值serialno 不存在;";

							if(!errorMsg1.equals("")){
								errorMsg1= "得到的url的值为"+scriptUrl+";其中"+ errorMsg1+"(再次获取参数)";
								Log.i("AutoLinkService", errorMsg1);
								stopSelf();
								break;
							}//到此说明参数不为空
							RequestParams params=new RequestParams();
							params.put("userId", id);
							params.put("serialno", serialno);
							params.put("mac", mac);
							params.put("ip", ip);
							// MD5 of id, serialno, mac and ip in that order plus a fixed string,
							// so reordering these changes the sign value.
							String sign = CommonUtil.md5(id + serialno+ mac+ ip + "SIGN_SALT_PLACEHOLDER");
							params.put("sign", sign);
							
							mLogic.userOnline(params);//进行上网
						}else {
							Log.i("AutoLinkService", "所有需要的参数都不存在(再次获取参数)");
							stopSelf();
							break;
						}
					}
				}else{
					Log.i("AutoLinkService", "<script> 中的链接不存在(再次获取参数)");
					stopSelf();
					break;
				}
			}else{
				stopSelf();
				break;
			} 
			break;
		case StatusLoadOnline:
			// The online step is done: mMsg is logged whatever the code was, and the service
			// stops.
			Log.i("AutoLinkService", mMsg);
			stopSelf();
			break;
		}
	}

	@Override
	public void onLoadDataError(String mCode, String mMsg) {
		Log.i("AutoLinkService", mMsg);
		stopSelf();
	}

}

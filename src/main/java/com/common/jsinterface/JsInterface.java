/*
 * Exposes @JavascriptInterface methods that let a page in a WebView open app screens, write values
 * into static Constant fields, show lottery-result dialogs and share to WeChat. The constructor
 * reads "appid" and "secret" from the application's meta-data: the appid creates the IWXAPI that
 * shareWeapp sends through, and the secret becomes shareCode, which goToShare appends to
 * mini-program paths. Mini-program shares go through the WeChat SDK to the timeline scene. Web
 * shares go through Umeng and read the title, URL, description and image fields that goToShareWeb
 * writes just before it calls shareWeb, so those fields hold the most recent web-share request.
 */
package com.common.jsinterface;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.common.Constant;
import com.common.activity.H5CommonActivity;
import com.common.activity.TabActivity;
import com.common.utils.Util;
import com.common.view.sweetalert.SweetAlertDialog;
import com.brivotra.activity.LoginActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.kymjs.aframe.ui.ActivityUtils;

public class JsInterface {
    private Activity mContext;
    private IWXAPI api;
    // meta-data 中的 secret，用作分享参数
    private String shareCode = "";
    /**
     * These fields start as "" so that imgUrl.length() and the share builders work before any web
     * share has set them.
     */
    private String shareTitle = "";
    private String shareUrl = "";
    private String shareDescription = "";
    private String imgUrl = "";
    /**
     * Each showResult call replaces this reference with the newest dialog.
     */
    private SweetAlertDialog msgDialog;
    public JsInterface(Activity context) {
        mContext = context;
        try {
            // Without GET_META_DATA the returned ApplicationInfo carries no metaData bundle.
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            Log.e("appid---------->",bundle.getString("appid"));
            api = WXAPIFactory.createWXAPI(mContext,bundle.getString("appid") );
            shareCode =bundle.getString("secret") ;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * 跳转商品详情
     */
    @JavascriptInterface
    public void goToProductDetail(String id) {
        // The "webH5producttail" flag and the product id travel as extras for H5CommonActivity to
        // read.
        Log.e("id----------------->",id);
        Intent i = new Intent();
        i.setClass(mContext, H5CommonActivity.class);
        i.putExtra("webH5Flag", "webH5producttail");
        i.putExtra("id", id);
        // mContext is an Activity, so no NEW_TASK flag is needed.
        mContext.startActivity(i);
    }
    /**
     * 设置orderID
     */
    @JavascriptInterface
    public void setOrderId(String id) {
        // Stored in a static field that is shared app-wide and overwritten by each call.
        Constant.orderID = id;
    }
    /**
     * 弹出框抽奖结果
     */
    @JavascriptInterface
    public void showResult(final String flag){
        Log.e("-----------------------",flag);
        mContext.runOnUiThread(new Runnable() { // 对话框只能在主线程创建，JS 在 JavaBridge 线程调用
        @Override
        public void run() {
        // Going by the dialog titles, "1" means a win, "2" no win and "3" no draws left today; any
        // other flag shows nothing.
        if("1".equals(flag)){
            msgDialog=new SweetAlertDialog(mContext,SweetAlertDialog.NORMAL_TYPE).setTitleText("恭喜您，中奖了！")
                    .setContentText("")
                    .setConfirmText("确定")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                        }
                    });
            msgDialog.show();
        }else if("2".equals(flag)){
            msgDialog=new SweetAlertDialog(mContext,SweetAlertDialog.NORMAL_TYPE).setTitleText("您未中奖，谢谢参与。")
                    .setContentText("")
                    .setConfirmText("确定")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                        }
                    });
            msgDialog.show();
        }else if("3".equals(flag)){
            msgDialog=new SweetAlertDialog(mContext,SweetAlertDialog.NORMAL_TYPE).setTitleText("今天的抽奖次数已用完。")
                    .setContentText("")
                    .setConfirmText("确定")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                        }
                    });
            msgDialog.show();
        }
        }
        });
    }
    /**
     * 跳转登陆
     */
    @JavascriptInterface
    public void goToLogin() {
        ActivityUtils.skipActivity(mContext, LoginActivity.class);
    }
    /**
     * 跳转地址
     */
    @JavascriptInterface
    public void goToUrl(String url) {
        Intent i = new Intent();
        i.setClass(mContext, H5CommonActivity.class);
        // This opens the same activity as the product detail, but with the "webH5loadurl" flag and
        // the page URL.
        i.putExtra("webH5Flag", "webH5loadurl");
        i.putExtra("url", url);
        mContext.startActivity(i);
    }
    /**
     * 分享商品详情小程序页面
     * id 商品id, img 商品主图, title 标题
     */
    @JavascriptInterface
    public void goToShare(String id,String img,String title) {

        // For id "42" and shareCode "abc", the path is
        // "pages/productDetail/index?pid=42&shareCode=abc"; both values are inserted without
        // escaping.
        String desc = "pages/productDetail/index?pid="+id+"&shareCode="+shareCode;
        shareWeapp(id,img,title,desc);
    }
    /**
     * 配合小程序，分享功能
     * id 商品id, img 商品主图, title 标题, desc 小程序页面路径
     */
    @JavascriptInterface
    public void goToShareWeapp(String id,String img,String title,String desc) {
        // Here the page supplies the full mini-program path itself, instead of the product-detail
        // path.
        shareWeapp(id,img,title,desc);
    }
    /**
     * 配合h5，分享网页到微信
     */
    @JavascriptInterface
    public void goToShareWeb(String shareTitle,String shareUrl,String shareDescription,String img) {
        // shareWeb takes no parameters, so the values have to be in the fields before it is
        // called.
        this.shareTitle = shareTitle;
        this.shareUrl = shareUrl;
        this.shareDescription = shareDescription;
        this.imgUrl = img;
        shareWeb() ;
    }
    /**
     * 跳转主界面
     */
    @JavascriptInterface
    public void goToActivity(String type) {
        Log.e("跳转------>",type);
        // "index", "sale" and "verify" set Indexflag to 2, 1 and 3 before TabActivity starts; any
        // other type does nothing.
        switch (type){
            case "index":
                Intent i = new Intent();
                i.setClass(mContext, TabActivity.class);
                Constant.Indexflag = 2;
                mContext.startActivity(i);
                break;
            case "sale":
                Intent i2 = new Intent();
                i2.setClass(mContext, TabActivity.class);
                Constant.Indexflag = 1;
                mContext.startActivity(i2);
                break;
            case "verify":
                Intent i3 = new Intent();
                i3.setClass(mContext, TabActivity.class);
                Constant.Indexflag = 3;
                mContext.startActivity(i3);
                break;
        }
    }
    private void shareWeapp(String id,String img,String title,String desc){
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.qq.com";
        miniProgramObj.userName =  "gh_xxxxxxxxxxxx";
        // desc becomes the page path, so the shared card opens that page.
        miniProgramObj.path = desc;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;
        // The title is reused as the description.
        msg.description = title;
        Bitmap bmp = Util.returnBitMap(img);
        // The thumbnail image is fetched from img and encoded to bytes; the bitmap is recycled
        // afterwards, since only the bytes are sent.
        msg.thumbData = Util.bmpToByteArray(bmp, 128);
        bmp.recycle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction ID is "webpage" followed by the current milliseconds, which keeps
        // requests apart.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Shares to the timeline scene rather than to a single chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }
    private String buildTransaction(final String type) {
        // With a null type the ID is the millisecond count alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    private void shareWeb() {
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(shareTitle);//标题
        // A thumbnail is attached only when an image URL was given.
        if(imgUrl.length()>0){
            UMImage image = new UMImage(mContext, imgUrl);
            web.setThumb(image);  //缩略图
        }
        web.setDescription(shareDescription);//描述
        ShareAction shareAction = new ShareAction(mContext);
        // Always shares to WeChat and reports the outcome through shareListener.
        shareAction.setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(web).setCallback(shareListener)
                .share();
    }
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA shareMedia) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The success toast shows for every platform; the per-platform branches below do
            // nothing more.
            Toast.makeText(mContext, "分享成功", Toast.LENGTH_LONG).show();
            if (platform == SHARE_MEDIA.SINA) {

            } else if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {

            } else if (platform == SHARE_MEDIA.WEIXIN) {

            } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {

            }
        }
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // The failure toast appends the throwable's message.
            Toast.makeText(mContext, "分享失败 " + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia) {
            Toast.makeText(mContext, "分享取消", Toast.LENGTH_LONG).show();
        }
    };
    private static final int THUMB_SIZE = 150;
    /**
     * Chooses the content by platform: Sina gets text plus an image, QQ and QZone get a web link
     * with no thumbnail, and WeChat and its timeline get a web link with an optional thumbnail;
     * other platforms share nothing.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (share_media == SHARE_MEDIA.SINA) {
                UMImage image = new UMImage(mContext, imgUrl);
                // The text is the title followed directly by the URL, with no separator.
                new ShareAction(mContext).setPlatform(SHARE_MEDIA.SINA).withText(shareTitle+shareUrl).withMedia(image).setCallback(shareListener).share();
            } else if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) {
                UMWeb web = new UMWeb(shareUrl);
                web.setTitle(shareTitle );
                web.setDescription(shareDescription );
                new ShareAction(mContext).setPlatform(share_media).withMedia(web).setCallback(shareListener).share();
            } else if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                UMWeb web = new UMWeb(shareUrl);
                web.setTitle(shareTitle);//标题
                // As in shareWeb, an empty imgUrl leaves the link without a thumbnail.
                if (imgUrl.length() > 0) {
                    UMImage image = new UMImage(mContext, imgUrl);
                    web.setThumb(image);  //缩略图
                }
                web.setDescription(shareDescription);//描述
                new ShareAction(mContext).setPlatform(share_media).withMedia(web).setCallback(shareListener).share();
            }
        }
    };
}

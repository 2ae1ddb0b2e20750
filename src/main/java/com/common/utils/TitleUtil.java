/*
 * Maps a page URL to a fixed Chinese title by testing substrings in a set order. The first keyword
 * found anywhere in the URL decides the title.
 */
package com.common.utils;

/**
 * 
 * 动态获取title
 *
 */
public class TitleUtil {
	
	
	/**
	 * url must be non-null because contains is called on it. A URL that matches no keyword returns
	 * an empty string, while ".../product_detail?id=5" returns the product-detail title.
	 */
	public static String getTitle(String url){
		String returntitle = "";
		
		
		// Tests are case-sensitive and run top to bottom. For example, a URL containing both
		// "gold" and "payment" gets the "gold" title because that test comes first.
		if (url.contains("sign_in")) {
			returntitle = "现金签到";
		}else if (url.contains("?m=app&c=member&a=show_raffle_html")) {
			returntitle = "转盘领现金";
		}else if (url.contains("draw")) {
			returntitle = "一分抽大奖";
		}else if (url.contains("pupil")) {
			returntitle = "邀请好友";
		}else if (url.contains("gold")) {
			returntitle = "我的金币";
		}else if (url.contains("charge")) {
			returntitle = "我的零钱";
		}else if (url.contains("order/1")) {
			returntitle = "我的订单";
		}else if (url.contains("refund")) {
			returntitle = "售后/退款";
		}else if (url.contains("favorite")) {
			returntitle = "我的收藏";
		}else if (url.contains("history")) {
			returntitle = "我的足迹";
		}else if (url.contains("comment")) {
			returntitle = "我的评价";
		}else if (url.contains("notice")) {
			returntitle = "消息通知";
		}else if (url.contains("input_share_code_number")) {
			returntitle = "输入邀请码";
		}else if (url.contains("product_detail")) {
			returntitle = "商品详情";
		} else if (url.contains("register_member")) {
			returntitle = "注册会员卡";
		} else if (url.contains("bind_member")) {
			returntitle = "绑定会员卡";
		}else if(url.contains("my_membercard")){
			returntitle = "我的会员卡";
		}else if(url.contains("member_info")){
			returntitle = "会员账户信息";
		}else if(url.contains("member_charge")){
			returntitle = "会员积分明细";
		}else if(url.contains("question")){
			returntitle = "常见问题";
		}else if(url.contains("reward")){
			returntitle = "奖励信息";
		}else if(url.contains("evaluate_add")){
			returntitle = "添加商品评价";
		}else if(url.contains("evaluate_all")){
			returntitle = "商品全部评价";
		}else if(url.contains("paySuccess")){
			returntitle = "支付信息";
		}else if(url.contains("order_detail")){
			returntitle = "订单详情";
		}else if(url.contains("payment")){
			returntitle = "收银台";
		}else if(url.contains("confirm_product")){
			returntitle = "订单确认";
		}else if(url.contains("face_to_face")){
			returntitle = "面对面扫码";
		}
		
		
		// Only one branch can assign, so the result is either the title of the first match or "".
		return returntitle;
	}
	

}

/*
 * Local record of the signed-in user that combines account identity, two tokens, profile fields,
 * counters, third-party binding flags and VIP data. Most fields have a getter and a setter, so
 * screens can update one attribute and save the record again. Most numbers and flags are strings,
 * but commentNumber, likeNumber, newMsgCount, isBindOy, isInputShareCode and vipID are ints, so
 * each check must use the matching type.
 */
package com.common.entity;

import java.io.Serializable;

/**
 * 登录用户信息，保存在本地库（FinalDb），表中只保留当前登录的一条。
 */
public class UserEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * This class gives id no accessor, and it is separate from userId and userIdShop, which
	 * identify the account.
	 */
	private int id;// 本地库主键（FinalDb 自增）
	private String userId;
	private String userIdShop;// 商城用户ID
	private String userName;
	private String telephone;
	/**
	 * password has a setter but no getter in this class, so it can be written here but not read
	 * back.
	 */
	private String password;
	/**
	 * token and shopToken are stored and replaced independently; setting one leaves the other
	 * unchanged.
	 */
	private String token;
	private String shopToken;// 商城 token
	private String avatar;// 头像
	private String introduce;// 简介
	/**
	 * Test with "1".equals(getSex()); a null or any other value falls into the non-male branch.
	 */
	private String sex;// "1" 为男
	private String birthday;
	private String region;// 地区
	private String roleId;
	private String roleName;
	/**
	 * followNumber, fanNumber, source, cash and the my*Count fields are text, so parse them before
	 * arithmetic: Integer.parseInt("12") + 1 gives 13, while "12" + 1 gives "121".
	 */
	private String followNumber;// 关注数
	private String fanNumber;// 粉丝数
	private String source;// 积分
	private String permission;
	/**
	 * The admin test is "1".equals(getIsAdmin()), so a null value counts as an ordinary user.
	 */
	private String isAdmin;// "1" 为店铺管理员，"0" 为普通用户
	/**
	 * commentNumber and likeNumber are ints and read 0 until set, unlike the text counters.
	 */
	private int commentNumber;
	private int likeNumber;
	/**
	 * isBindWeiXin and isBindQQ are text flags, compared with equals, while isBindOy is an int
	 * compared with ==.
	 */
	private String isBindWeiXin;// "1" 已绑定微信
	private String isBindQQ;// "1" 已绑定QQ
	/**
	 * An int, so clearing unread messages is setNewMsgCount(0), and a fresh object also reads 0.
	 */
	private int newMsgCount;// 未读消息数
	private String storeName;
	private String groupName;
	private String cash;// 余额
	private String myCouponCount;
	private String myFavoriteCount;
	private String myFootPrintCount;
	private String myCommentCount;
	private int isBindOy;
	private int isInputShareCode;// 是否已填写分享码
	/**
	 * bz1 and bz2 are plain text slots; the class does no parsing, so a check-in test on bz2 is a
	 * string comparison.
	 */
	private String bz1;// 备注1：我的二维码
	private String bz2;// 备注2：签到标志 checkinFlag
	/**
	 * vipID, snsWeiXinOpenID and snsQQOpenID have setters only in this class, while vipName,
	 * vipExpire and the two sns*Name fields can also be read.
	 */
	private int vipID;
	private String vipName;
	private String vipExpire;
	private String snsWeiXinOpenID;
	private String snsQQOpenID;
	private String snsWeiXinName;
	private String snsQQName;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserIdShop() {
		return userIdShop;
	}

	public void setUserIdShop(String userIdShop) {
		this.userIdShop = userIdShop;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getShopToken() {
		return shopToken;
	}

	public void setShopToken(String shopToken) {
		this.shopToken = shopToken;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getFollowNumber() {
		return followNumber;
	}

	public void setFollowNumber(String followNumber) {
		this.followNumber = followNumber;
	}

	public String getFanNumber() {
		return fanNumber;
	}

	public void setFanNumber(String fanNumber) {
		this.fanNumber = fanNumber;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public String getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}

	public int getCommentNumber() {
		return commentNumber;
	}

	public void setCommentNumber(int commentNumber) {
		this.commentNumber = commentNumber;
	}

	public int getLikeNumber() {
		return likeNumber;
	}

	public void setLikeNumber(int likeNumber) {
		this.likeNumber = likeNumber;
	}

	public String getIsBindWeiXin() {
		return isBindWeiXin;
	}

	public void setIsBindWeiXin(String isBindWeiXin) {
		this.isBindWeiXin = isBindWeiXin;
	}

	public String getIsBindQQ() {
		return isBindQQ;
	}

	public void setIsBindQQ(String isBindQQ) {
		this.isBindQQ = isBindQQ;
	}

	public int getNewMsgCount() {
		return newMsgCount;
	}

	public void setNewMsgCount(int newMsgCount) {
		this.newMsgCount = newMsgCount;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getCash() {
		return cash;
	}

	public void setCash(String cash) {
		this.cash = cash;
	}

	public String getMyCouponCount() {
		return myCouponCount;
	}

	public void setMyCouponCount(String myCouponCount) {
		this.myCouponCount = myCouponCount;
	}

	public String getMyFavoriteCount() {
		return myFavoriteCount;
	}

	public void setMyFavoriteCount(String myFavoriteCount) {
		this.myFavoriteCount = myFavoriteCount;
	}

	public String getMyFootPrintCount() {
		return myFootPrintCount;
	}

	public void setMyFootPrintCount(String myFootPrintCount) {
		this.myFootPrintCount = myFootPrintCount;
	}

	public String getMyCommentCount() {
		return myCommentCount;
	}

	public void setMyCommentCount(String myCommentCount) {
		this.myCommentCount = myCommentCount;
	}

	public int getIsBindOy() {
		return isBindOy;
	}

	public void setIsBindOy(int isBindOy) {
		this.isBindOy = isBindOy;
	}

	public int getIsInputShareCode() {
		return isInputShareCode;
	}

	public void setIsInputShareCode(int isInputShareCode) {
		this.isInputShareCode = isInputShareCode;
	}

	public String getBz1() {
		return bz1;
	}

	public void setBz1(String bz1) {
		this.bz1 = bz1;
	}

	public String getBz2() {
		return bz2;
	}

	public void setBz2(String bz2) {
		this.bz2 = bz2;
	}

	public void setVipID(int vipID) {
		this.vipID = vipID;
	}

	public String getVipName() {
		return vipName;
	}

	public void setVipName(String vipName) {
		this.vipName = vipName;
	}

	public String getVipExpire() {
		return vipExpire;
	}

	public void setVipExpire(String vipExpire) {
		this.vipExpire = vipExpire;
	}

	public void setSnsWeiXinOpenID(String snsWeiXinOpenID) {
		this.snsWeiXinOpenID = snsWeiXinOpenID;
	}

	public void setSnsQQOpenID(String snsQQOpenID) {
		this.snsQQOpenID = snsQQOpenID;
	}

	public String getSnsWeiXinName() {
		return snsWeiXinName;
	}

	public void setSnsWeiXinName(String snsWeiXinName) {
		this.snsWeiXinName = snsWeiXinName;
	}

	public String getSnsQQName() {
		return snsQQName;
	}

	public void setSnsQQName(String snsQQName) {
		this.snsQQName = snsQQName;
	}
}

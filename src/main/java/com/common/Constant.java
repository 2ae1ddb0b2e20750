/*
 * Collects the fixed strings and numbers the app shares: server request addresses, JSON, intent
 * and cache key names, content and column type codes, list layout codes, local folder names and H5
 * page route pieces. Most request addresses are built when the class initializes, by appending a
 * query string such as "?m=app&c=member&a=login" to SERVER_URL; the H5 page addresses append a
 * route to SERVER_URL_H5; the rest are written out in full. Nothing here has behavior, so other
 * classes read these members directly. The few fields without final act as process-wide shared
 * state: any class can overwrite them, and every later reader sees the new value.
 */
package com.common;

/**
 * Declares only static members and no constructor, so the compiler supplies a public no-argument
 * one; an instance adds nothing, because every field is reached through the class name. A static
 * final field whose initializer is a literal, or a literal joined to another such constant, is a
 * compile-time constant that Java copies into each class that reads it. Changing one here
 * therefore means recompiling those readers. Fields without final are looked up at run time
 * instead.
 */
public class Constant {
	/**
	 * Public and not final, so any class may replace its value at run time, and every reader
	 * shares that single value. It is not a constant expression, so it cannot be a case label in a
	 * switch on a String.
	 */
	public static String JGTAG = "";
	/**
	 * Ends in an underscore, so text appended to it follows directly with no extra separator.
	 */
	public static final String CAPTURE_PREFIX = "CAPTURE_";
	// 常量
	public static final String SERVER_URL = "https://app.server.example/index.php";

	/**
	 * Ends in "#/", so a route appended to it, such as "home" in WEB_H5_MINE_MC_URL, lands after
	 * the fragment marker. Under the URL standard a browser does not send the fragment to the
	 * server, so the page's own script has to read that route.
	 */
	public static final String SERVER_URL_H5 = "https://h5.server.example/h5.html#/";
	
	//版本请求
	public static final String REQ_VERSION = SERVER_URL + "/?m=app&c=app&a=check_for_updates";
	//推荐词
	public static final String REQ_RECOMMEND_WORD="https://app.server.example/index.php/?m=app&c=content&a=recommend_word";
	//搜索请求
	public static final String REQ_SEARCH = "https://app.server.example/index.php/?m=app&c=content&a=get_all_search";
	//实景认条件
	public static final String REQ_REALSIGHT_RECOMMEND_STORE_LIST="https://app.server.example/index.php/?m=app&c=store&a=get_realsight_store";
	/**
	 * The addresses written here as full literals repeat the host and path instead of building on
	 * SERVER_URL. Changing SERVER_URL does not move them, so each one has to be edited by itself.
	 */
	public static final String REQ_REALSIGHT_RECOMMEND_NEWS_LIST="https://app.server.example/index.php/?m=app&c=content&a=get_realsight_news";
	public static final String REQ_REALSIGHT_UNLOGIN="https://app.server.example/index.php?m=app&c=member&a=realsight_search_register";
	/**
	 * Kept as a String, not an int, so comparing it needs equals; == on strings compares
	 * references, not text.
	 */
	public static final String REALSIGHT_REALSIGHT_SCENEID = "167";
	
	//热词
	public static final String REQ_HOT_WORD="https://app.server.example/index.php/?m=app&c=content&a=get_hot_word";
	//推荐店铺接口
	public static final String REQ_RECOMMEND_STORE_LIST = "https://app.server.example/index.php/?m=app&c=store&a=recommend";
	//评论点赞
	public static final String REQ_COMMIT_SUPPORT = "https://app.server.example/index.php/?m=app&c=comment&a=support";
	//推荐
	public static final String REQ_HOT_NEWS = "https://app.server.example/index.php/index.php?m=app&c=content&a=get_all_recommend";
	//话题列表
	public static final String REQ_TOPIC = "https://app.server.example/index.php/?m=app&c=content&a=get_all_special";
	//图集
	public static final String REQ_IMAGE = "https://app.server.example/index.php/index.php?m=content&c=api&a=public_app_android_get_image_set";
	//列表页面
	public static final String REQ_NEWS_LIST_COLUMN = "https://app.server.example/index.php/?m=app&c=content&a=get_all";
	//风格列表
	public static final String REQ_STYLE_LIST = SERVER_URL + "?m=app&c=content&a=get_all_style";
	//获取上部栏目列表
	public static final String REQ_NEWS_COLUMN = SERVER_URL + "/?m=app&c=category&a=get_all";
	//栏目列表
	public static final String REQ_COLUMN_LIST = SERVER_URL + "/?m=app&c=category&a=get_all";

	//关注栏目列表
	public static final String REQ_MY_COLUMN_LIST = SERVER_URL + "/?m=app&c=category&a=get_all_by_user";
	
	//保存关注栏目列表
	public static final String REQ_SAVE_MY_COLUMN_LIST = SERVER_URL + "/?m=app&c=category&a=save";
	
	//保存城市列表
	public static final String REQ_SAVE_MY_CITY_LIST = SERVER_URL + "/?m=app&c=geo&a=cities";
	
	//获取所有店铺栏目接口
	public static final String REQ_STORE_COLUMN_LIST = SERVER_URL + "/?m=app&c=store&a=store_column_list";
	//点赞
	public static final String REQ_NEWS_ZAN = SERVER_URL + "/?m=app&c=support&a=news_support";
	//踩
	public static final String REQ_NEWS_NOT_LIKE = SERVER_URL + "/?m=app&c=support&a=news_not_support";
	//更新阅读数
	public static final String REQ_NEWS_READ_RECORD = SERVER_URL + "/?m=app&c=content&a=update_hits";
	//新闻H5页面
	public static final String REQ_NEWS_H5 = SERVER_URL + "/?m=app&c=content&a=show";
	/**
	 * Holds the same text as REQ_NEWS_H5, but the two are separate fields, so editing one leaves
	 * the other on the old address.
	 */
	public static final String REQ_NEWS_H5_SHARE = SERVER_URL + "/?m=app&c=content&a=show";
	
	//获取短信验证码
	public static final String REQ_IDENTIFY_GET = SERVER_URL + "?m=app&c=message&a=send_sms";
	//注册
	public static final String REQ_REGISTER = SERVER_URL + "?m=app&c=member&a=register";

	//退出登录
	public static final String REQ_LOG_OUT = SERVER_URL + "?m=app&c=member&a=logout";
	
	//登录
	public static final String REQ_LOGIN = SERVER_URL + "?m=app&c=member&a=login";

	//更换图标
	public static final String REQ_CHANGE_ICON = SERVER_URL + "?m=app&c=member&a=edit";

	//请求用户详细信息
	public static final String REQ_USER_INFO = SERVER_URL + "?m=app&c=member&a=get";

	//请求储值花费详情
	public static final String REQ_CREDITS_DETAILS = SERVER_URL + "?m=app&c=member&a=credits_details";
	
	//请求查看我的信息
	public static final String REQ_USER_MINEINFO = SERVER_URL + "?m=app&c=member&a=information_mine";
	//用户评论
	public static final String REQ_USER_COMMENT = "https://app.server.example/index.php/index.php?m=app&c=comment&a=user";
	//收藏
	public static final String REQ_USER_LIKE = "https://app.server.example/index.php/?m=app&c=favorite&a=user";
	//请求信息列表
	public static final String REQ_USER_MESSAGELIST = SERVER_URL + "?m=app&c=msg&a=get_all_msg";
	//店铺商铺权限
	public static final String REQ_USER_STOREPERMISSION = SERVER_URL + "?m=app&c=store&a=store_memberpermission";

	//获取店铺列表
	public static final String REQ_STORE_LIST = SERVER_URL + "/?m=app&c=store&a=member_storelist";
	
	//关注店铺
	public static final String REQ_STORE_FOLLOW = SERVER_URL + "/?m=app&c=store&a=follow";
	
	//获取店铺ID
	public static final String STORE_ID = SERVER_URL + "/?m=app&c=store&a=store_id";
	
	//请求用户协议URL
	public static final String REQ_USER_AGREEMENT_URL = SERVER_URL + "?m=app&c=member&a=user_agreement";
	
	//领券新接口列表获取
	public static final String REQ_COUPON_LIST = "https://app.server.example/index.php/index.php?m=app&c=coupon&a=user";
	//查询积分
	public static final String REQ_COUPON_CHECK_SEND = SERVER_URL + "?m=app&c=member&a=couponSend";
			
	//领券接口
	public static final String REQ_COUPON_RECEIVE =SERVER_URL+"?m=app&c=member&a=couponReceive";
	
	//我的券信息。
	public static final String REQ_COUPON_MINE = SERVER_URL + "?m=app&c=member&a=coupon_mine";
	
	//使用券后清理券信息
	public static final String REQ_COUPON_MINE_COUPONUSE = SERVER_URL + "?m=app&c=member&a=couponUse";
	
	//我的单个券查询信息。
	public static final String REQ_COUPON_MINE_ONE = SERVER_URL + "?m=app&c=member&a=coupon_one";
		
	//删除券接口	
	public static final String REQ_DELETE_COUPON = SERVER_URL + "?m=app&c=member&a=coupon_mine_delete";	
			
	//找回密码
	public static final String REQ_FIND_PASSWORD = SERVER_URL + "?m=app&c=member&a=find_out_password";
	
	//找回密码-新
	public static final String REQ_FIND_PASSWORD_NEW = SERVER_URL + "?m=app&c=member&a=find_out_password_new";
	
	//签到状态
	public static final String REQ_SIGN_IN = "https://app.server.example/index.php?m=app&c=member&a=sign_in";
	
	//新闻详情
	public static final String REQ_NEWS_DETAIL = "https://app.server.example/index.php/?m=app&c=content&a=get_news_details";
	//评论列表
	public static final String REQ_COMMENT_LIST = "https://app.server.example/index.php/?m=app&c=comment&a=content";
	//提交评论
	public static final String REQ_COMMIT_COMMENT = "https://app.server.example/index.php/?m=app&c=comment&a=send";
	//抽奖
	public static final String REQ_RAFFLE = "https://app.server.example/index.php/?m=app&c=activity&a=index";
	//分阶列表获取
	public static final String  REQ_HEADER_WELFARE_LIST = "https://app.server.example/index.php/index.php?m=app&c=coupon&a=get_index";
	/**
	 * The three header feeds (welfare, news, life) share m=app and differ only in the controller c
	 * and the action a.
	 */
	public static final String  REQ_HEADER_NEWS = "https://app.server.example/index.php/index.php?m=app&c=content&a=get_all_index_news";
	/**
	 * Shares controller c=life with REQ_LIFE_FIRST and REQ_LIFE_SECOND below; only the action a
	 * tells the three requests apart.
	 */
	public static final String  REQ_HEADER_LIFE = "https://app.server.example/index.php/index.php?m=app&c=life&a=get_all_index";
	//一级分类列表
	public static final String  REQ_LIFE_FIRST = "https://app.server.example/index.php/index.php?m=app&c=life&a=get_category";
	//商户列表
	public static final String  REQ_LIFE_SECOND = "https://app.server.example/index.php/index.php?m=app&c=life&a=get_all";
	//微品会相关
	//图片验证码
	public static final String  REQ_IMAGE_IDENTIFY_GET = SERVER_URL + "?m=app&c=message&a=encode_pic";
	//验证手机号码是否重复
	public static final String  REQ_PHONE_NUMBER_CHECK = SERVER_URL + "?m=app&c=member&a=phone_number_check";
	//绑定微品会账号
	public static final String  REQ_PHONE_BIND = SERVER_URL + "?m=app&c=member&a=phone_number_bind";
	//文化星期列表
	public static final String REQ_WELFARE_LIST = "https://app.server.example/index.php/index.php?m=app&c=coupon&a=get_all";
	//福利主题列表
	public static final String REQ_WELFARE_IMAGES = "https://app.server.example/index.php/index.php?m=app&c=coupon&a=get_all_recommend";
	public static final String PAPER_BEGIN_DATE = "20141011";
	//福利代表是否开启
	public static final String REQ_WELFARE_SWITCH = "https://app.server.example/index.php/index.php?m=app&c=coupon&a=is_open";
	/**
	 * Json数据返回字段定义
	 */
	public static String KEY_CODE = "code";
	/**
	 * KEY_CODE, KEY_MSG and the other KEY_ fields in this block lack final, so they are ordinary
	 * static variables. Code anywhere can reassign them, every later lookup then uses the new
	 * name, and they cannot be case labels in a switch on a String.
	 */
	public static String KEY_MSG = "msg";
	public static String KEY_FLAG = "flag";
	
	/**
	 * The exact text of each key has to match what the other side of the exchange uses; a key
	 * spelled differently addresses a different field.
	 */
	public static String KEY_UDID = "udid";
	public static String KEY_USERID = "userId";
	public static String KEY_USERNAME = "username";
	public static String KEY_PASSWORD = "password";
	public static String KEY_EMAIL = "email";
	
	public static String KEY_STARTRECORD = "startRecord";
	public static String KEY_LEN = "len";
	public static String KEY_HOT_LEN = "hotlen";
	
	/**
	 * The identifier is spelled KEY_TYEP and holds "type"; references must use the identifier
	 * exactly as declared.
	 */
	public static String KEY_TYEP = "type";
	public static String KEY_TOPIC_PIC_URL = "topicPicUrl";
	public static String KEY_TOPIC_DESC = "topicDesc";
	public static String KEY_TOPIC_TITLE = "topicTitle";
	public static String KEY_TOPIC_URL = "topicUrl";
	//JS调用常量
	public static String KEY_FLASH_PIC_URL = "picUrl";
	
	//Cache缓存相关
	public static final String LOGIN_TOKEN  = "token";
	/**
	 * LOGIN_TOKEN and LOGIN_SHOPTOKEN are distinct key texts, so a value saved under one never
	 * overwrites a value saved under the other.
	 */
	public static final String LOGIN_SHOPTOKEN = "shopToken";
	//服务器超时时间
	public static Integer TIMEOUT = 20;
	
	//获取新闻类型 - 定义
	public static String TYPE_NEWS = "1";
	//获取新闻类型 - 定义 - 联盟
	public static String TYPE_SERVICE = "2";
	//获取新闻类型 - 定义 - 最热
	public static String TYPE_HOTNEWS = "3";
	//获取新闻类型 - 定义 - 话题
	public static String TYPE_TOPICNEWS = "4";
	//获取新闻类型 - 定义 - 联盟
	public static String TYPE_PUBLISHNEWS = "5";
	//获取新闻类型 - 定义 - 实景调研
	public static String TYPE_EXERCISE = "6";
	//获取新闻类型 - 定义 - 本地联盟
	public static String TYPE_HEADER_EXERCISE = "7";
	//获取新闻类型 - 定义 - 生活
	public static String TYPE_LIFE_NEWS = "9";
	//获取新闻类型 - 定义 - 联盟
	public static String TYPE_WELFARE_IMAGE = "10";
	//获取新闻类型 - 是否可以评论
	public static String TYPE_CAN_COMMENT = "1";
	/**
	 * TYPE_CAN_COMMENT and TYPE_NO_COMMENT reuse "1" and "0", the same texts as TYPE_NEWS and
	 * CONTENT_TYPE_NORMAL. A bare value therefore does not reveal which set it belongs to; only
	 * the field it was checked against decides that.
	 */
	public static String TYPE_NO_COMMENT = "0";
	//内容类型
	public static final String CONTENT_TYPE_NORMAL = "0";
	/**
	 * The CONTENT_TYPE_ values run from "0" to "5" without gaps. Being final string literals, they
	 * can serve as case labels in a switch on a String.
	 */
	public static final String CONTENT_TYPE_TOPIC = "1";
	public static final String CONTENT_TYPE_IMAGE = "2";
	public static final String CONTENT_TYPE_LIVE = "3";
	public static final String CONTENT_TYPE_WEIBO = "4";
	public static final String CONTENT_TYPE_AD = "5";
	//头部栏目
	public static String HEAD_NEWS_COLUMN_VALUE = "340";
	/**
	 * The column identifiers are decimal strings and not final, so they can be reassigned at run
	 * time. Comparing one with a number needs Integer.parseInt or a string equals, not ==.
	 */
	public static String EXERCISE_COLUMN_VALUE = "354";
	public static String EXERCISE_RESEARCH_COLUMN_VALUE = "385";
	public static String EXERCISE_HEADER_COLUMN_VALUE = "342";
	public static String LIFE_HEADER_COLUMN_VALUE = "377";
	public static String REPORTER_COLUMN_VALUE = "312";
	//微品会宣传广告
	public static String WELFARE_IMAGE_COLUMN_VALUE = "465";
	//微品会文化星期
	public static String WELFARE_LIST_COLUMN_VALUE = "467";
	public static String WELFARE_HEADER_COLUMN_VALUE = "379";
	
	/**
	 * Not final and starts at 0, so a read before any assignment gets 0, and afterwards it holds
	 * whatever the last writer stored.
	 */
	public static int HOT_COMMENT_NUM = 0;
	
	/**
	 * 字体大小设置
	 */
	public static final String WORD_SIZE = "size";
	
	/**
	 * The three sizes step by 2, from 12 to 16. They are declared float, so they pass to float
	 * parameters without a cast.
	 */
	public static final float WORD_SIZE_SMALL = 12f;
	public static final float WORD_SIZE_MIDDLE = 14f;
	public static final float WORD_SIZE_BIG = 16f;
	
	/**
	 * 数据库相关属性定义
	 */
	// Folder
	public static final String DB_DIR = "/db";
	// DB Name
	public static final String DB_NAME = "Oyahui";
	
	/**
	 * 图片列表相关属性定义
	 */
	// 上次读取后记录条数
	public static final int LOAD_RECORD_NUM = 20;
	
	// 图片本地缓存 - Folder
  	public static final String IMG_DIR = "/img";
  	// Log File Dir
	public static final String LOG_DIR = "/log";
	// Offline News File Dir
	public static final String OFFLINE_DIR = "/offline";
	// 图片压缩文件暂存路径
	public static final String RESIZE_IMG_DIR = "/.resizeImg";
	// 图片下载路径
	public static final String IMAGE_DOWNLOAD_PATH = "/oyahui_images/";
	//拍照按钮
	public static final String CAMERA_BUTTON = "isCamera";
	/**
	 * Like DB_DIR, IMG_DIR, LOG_DIR and OFFLINE_DIR, it starts with "/" and has no trailing slash,
	 * so it is appended to a base path and a file name needs its own leading "/".
	 * IMAGE_DOWNLOAD_PATH is the exception: it ends in "/", so a file name follows it directly.
	 */
	public static final String CAMERA_DIR = "/scrapSpace";
	/**
	 * JGpush推流属性
	 */
	public static String ACTION_LOGIN_OUT = "action_login_out";
	/**
	 * A plain int, not final, shared by every class. Its meaning comes only from how readers test
	 * it, so writers and readers have to agree on the numbers used.
	 */
	public static int gotologin = 1;
	/**
	 * The ACTION_ texts are all different, so each names a separate event. They are not final, so
	 * a receiver has to compare against the current field value rather than a copied literal.
	 */
	public static String ACTION_GOTO_CHOUJIANG = "action_goto_choujiang";
	public static String ACTION_LOGIN_SUCCESS = "action_login_success";
	public static String ACTION_LINK_SUCCESS = "action_link_success";
	public static String ACTION_QMSG_SUCCESS = "action_showquestion_msg_success";
	/**
	 * Intent传递相关属性定义
	 */
	public static final String KEY_NEWS_TYPE = "newsType";
	public static final String KEY_KEYWORD = "keyword";
	public static final String KEY_COLUMNID = "columnId";
	public static final String KEY_STOREID = "storeId";
	public static final String KEY_SPECIALID = "specialId";
	public static final String KEY_ISGETMORE = "isGetMore";
	public static final String KEY_ISFOLLOW = "isFollow";
	public static final String KEY_NEWS = "news";
	public static final String KEY_NEWSID = "newsId";
	public static final String KEY_PAGENO = "pageNo";
	public static final String KEY_DETAILID = "detailId";
	public static final String KEY_COMMENTID = "commentId";
	public static final String TYPE_NEWS_STRING = "news";
	public static final String TYPE_SERVICE_STRING = "service";
	/**
	 * The SHARE_ names and VERSION_CODE are storage keys; renaming one makes reads miss any value
	 * written under the old text.
	 */
	public static final String SHARE_WIFI = "wifioadimage";
	public static final String SHARE_PUSH = "newsPush";
	public static final String SHARE_WORD_SIZE = "wordSize";
	public static final String SHARE_CODE = "share_code_master";
	public static final String VERSION_CODE = "version_code";
	//手机号码相关
	public static final String PHONE_NUMBER = "phone_number";
	/**
	 * PHONE_NUMBER uses an underscore and PHONE_NUMBER2 uses camel case. They are different keys,
	 * so a value written under one is not found under the other.
	 */
	public static final String PHONE_NUMBER2 = "phoneNumber";
	/**
	 * Has the same text "code" as KEY_CODE, so within one JSON object or map the two names address
	 * the same entry.
	 */
	public static final String PHONE_CODE = "code";
	/**
	 * 日志上传 - MAC定义
	 */
	public static final String KEY_MAC = "macAddress";
	/**
	 * 文字编码 - 定义
	 */
	public static final String DEFAULT_CHARSET = "UTF-8";
	/**
	 * 文件名定义, 章节分割符, 日志文件上传标准文件名, 最多上传日志文件个数
	 */
	public static final String UPDATE_FILE_NAME = "oyahui_";
	/**
	 * Includes the leading dot, so it joins a base name with no separator.
	 */
	public static final String UPDATE_FILE_TYPE = ".apk";
	public static final String KEY_LOG_NAME = "name";
	public static final String KEY_LOG = "logfile";
	/**
	 * A single comma. If passed to String.split, two adjacent commas produce an empty entry, while
	 * empty entries at the end are dropped.
	 */
	public static final String SPLIT_CHAR = ",";
	public static final int TYPE_MAX_COUNT = 10;
	/**
	 * Read is "0" and unread is "1", so a check for new items looks for "1".
	 */
	public static final String VALUE_IS_READ = "0";
	public static final String VALUE_IS_UNREAD = "1";

	public static final String TAGS = "tags";
	//扩展点击返回参数
	public static final String KEY_STATUS = "status";
	public static final String REQ_LOG_UPLOAD = "https://app.server.example/index.php/index.php?m=content&c=api&a=public_app_android_upload_logs";	
	public static final String REQ_APP_LIST = "https://app.server.example/index.php/index.php?m=app&c=apps&a=get_all";	
	
	//查询实景店铺
	public static final String REQ_STORE_DETAIL = SERVER_URL + "?m=app&c=store&a=store_details";
	//实景店铺编辑接口
	public static final String REQ_STORE_EDIT = SERVER_URL + "?m=app&c=store&a=store_edit";	
	
	//帖出店铺列表接口
	public static final String REQ_MAKE_NEWS = SERVER_URL + "/?m=app&c=member&a=make_news";

	/**
	 * The layout codes repeat across names. For example, 2 is shared by LAYOUT_EXERCISE_RESEARCH,
	 * LAYOUT_IMAGE_AD and LAYOUT_THREE_IMAGE, so a stored value cannot tell them apart, and a
	 * single switch can list only one of them as a case label. Each group of names is read within
	 * its own list.
	 */
	public static final int LAYOUT_EXERCISE_ENROLL = 1 ;// (报名方式布局)
	public static final int LAYOUT_EXERCISE_RESEARCH = 2 ;// (实景调研专用布局)
	public static final int LAYOUT_IMAGE_AD = 2 ;// (聊天广告布局)
	public static final int LAYOUT_LARGE_IMAGE = 3 ;// (大图片布局)
	public static final int LAYOUT_IMAGE_LIVE = 4 ;// (直播布局)
	public static final int LAYOUT_IMAGE_SOLE = 3 ;// (聊天布局)
	public static final int LAYOUT_IMAGE_QUXIAN = 7 ;// (黔线布局)
	public static final int LAYOUT_IMAGE_SHIZHOU = 6 ;// (黔线布局)
	public static final int LAYOUT_IMAGE_GUIYANG = 5 ;// (黔线布局)
	public static final int LAYOUT_LEFT_TEXT_IMAGE = 1 ;// (左文右图布局)
	public static final int LAYOUT_AD_LARGE_IMAGE = 5 ;// (广告专用图片布局)
	public static final int LAYOUT_WEIBO = 4 ;// (微博)
	public static final int LAYOUT_SUBFIELD_TITLE = 8;// (子栏目标题)
	/**
	 * Across this block the codes cover 0 through 31, with 10 and 11 unused. Most low numbers
	 * belong to several names, so a layout that must be distinguished from every other one needs a
	 * value no other name here uses.
	 */
	public static final int LAYOUT_IMAGE_TEXT = 0;//文字布局（话题用）
	public static final int LAYOUT_IMAGE_TOPIC = 1;
	public static final int LAYOUT_THREE_IMAGE = 2;// 有3张图片的资讯布局
	public static final int LAYOUT_AD_SAIL = 7;//广告专用带跳转布局
	public static final int LAYOUT_IMAGE_TOP_TEXT = 6;//顶导航栏官员文集与发图布局
	public static final int LAYOUT_IMAGE_YEGUAN = 16;//顶导航栏顶导航栏官员文集
	public static final int LAYOUT_IMAGE_TUSHU = 17;//顶导航栏图鉴图集
	public static final int LAYOUT_IMAGE_TUGE = 18;//顶导航栏图集中的图阁
	public static final int LAYOUT_IMAGE_TUJI = 19;//顶导航栏图集中的图集
	public static final int LAYOUT_IMAGE_QIANXUEBANG = 20;//顶导航栏图集中的挺千解
	public static final int LAYOUT_IMAGE_PINGLUN = 21;//1张评论图
	public static final int LAYOUT_IMAGE_GAOXINQU = 22;
	public static final int LAYOUT_IMAGE_ZONGBAOQU = 23;
	public static final int LAYOUT_IMAGE_BAIYUNQU = 24;
	public static final int LAYOUT_IMAGE_ZAZHI = 25;
	public static final int LAYOUT_IMAGE_KAIYANG = 26;
	public static final int LAYOUT_IMAGE_XIUWEN = 27;
	public static final int LAYOUT_IMAGE_GUIZHOU = 9;
	public static final int LAYOUT_IMAGE_YUANCHUANG = 8;
	public static final int LAYOUT_IMAGE_XIFENG = 28;
	public static final int LAYOUT_IMAGE_QINGZHEN = 29;
	public static final int LAYOUT_IMAGE_HUAXI = 30;
	public static final int LAYOUT_IMAGE_GUANSHANHU = 31;
	/**
	 * Shares 0 with LAYOUT_IMAGE_TEXT, so a zero code matches both names.
	 */
	public static final int LAYOUT_IMAGE_NULL = 0;
	//点播页面header
	public static final int LAYOUT_IMAGE_HEADER = 9;//5个点播和1个赛事直播页面
	public static final int LAYOUT_IMAGE_NANMING = 12;
	public static final int LAYOUT_IMAGE_TUIJIAN = 13;
	public static final int LAYOUT_IMAGE_XINBAO= 14;//信报看号 
	public static final int LAYOUT_IMAGE_YOUQIAN = 15;//记者页面

	public static final int HOT_NEWS_NUM = 3 ;// 热门推荐区域的列数
	// 频道页面选中项目及用户选中项目列数定义
    public static final int COLUMN_NUM = 5;
    /**
     * Both flag pairs use the int 1 for set and 0 for unset.
     */
    public static final int COLUMN_SELECTED = 1;
    public static final int COLUMN_SELECTED_NO = 0;
    public static final int COLUMN_STATIC = 1;
    public static final int COLUMN_STATIC_NO = 0;
    public static final int CHANNELRESULT = 10;
    
    public static final int POPUPWINDOW_HEIGHT = 280;
    public static final int POPUPWINDOW_ITEM_WIDTH = 160;

	//定义监听WebView变化方法
	public static final String Js2JavaInterfaceName = "App";	//JS回调JAVA的接口名称
	public static final int XSPEED_MIN = 200;						//触发手势监听X轴速度
	public static final int XDISTANCE_MIN = 60;						//触发手势监听X轴滑动距离

	/**
	 * Each question and answer request appends "?m=app&c=question_answer&a=..." to SERVER_URL, so
	 * ADD_QUESTION is SERVER_URL followed by "?m=app&c=question_answer&a=add_question". Only the
	 * action a differs among them, except ANSWER_SUPPORT, which uses c=support.
	 */
	public static final String ADD_QUESTION = SERVER_URL + "?m=app&c=question_answer&a=add_question";	
	public static final String GET_ALL_QUESTION = SERVER_URL + "?m=app&c=question_answer&a=get_all_question";		
	public static final String ADD_ANSWER = SERVER_URL + "?m=app&c=question_answer&a=add_answer";
	public static final String GET_ALL_ANSWER = SERVER_URL + "?m=app&c=question_answer&a=get_all_answer";
	public static final String GET_QUESTION_DETAILS = SERVER_URL + "?m=app&c=question_answer&a=get_question_details";
	public static final String GET_ALL_QUESTION_MINE = SERVER_URL + "?m=app&c=question_answer&a=get_all_question_mine";
	public static final String GET_ALL_ANSWER_MINE = SERVER_URL + "?m=app&c=question_answer&a=get_all_answer_mine";
	public static final String ANSWER_SUPPORT = SERVER_URL + "?m=app&c=support&a=answer_support";
	public static final String GET_QUESTION_SEARCH = SERVER_URL + "?m=app&c=question_answer&a=get_question_search";
	
	public static final String EDIT = SERVER_URL + "?m=app&c=question_answer&a=edit";
	
	//添加、查询关注的问题
	public static final String FOLLOW_QUESTION = SERVER_URL + "?m=app&c=question_answer&a=follow_question";
	/**
	 * FOLLOW_QUESTION and GET_ALL_FOLLOW_QUESTION_MINE share the controller, and
	 * CANCEL_FOLLOW_QUESTION below undoes the first; all three differ only in the action a.
	 */
	public static final String GET_ALL_FOLLOW_QUESTION_MINE = SERVER_URL + "?m=app&c=question_answer&a=get_all_follow_question_mine";
	//删除关注的问题
	public static final String CANCEL_FOLLOW_QUESTION = SERVER_URL + "?m=app&c=question_answer&a=cancel_follow_question";
	
	//关注用户及关注列表
	public static final String FOLLOW_USER = SERVER_URL + "?m=app&c=member&a=follow_user";
	public static final String FOLLOW_FRIEND_LIST_MINE = SERVER_URL + "?m=app&c=member&a=follow_friend_list_mine";
	/**
	 * Uses c=member like FOLLOW_USER and FOLLOW_FRIEND_LIST_MINE; only the action a changes.
	 */
	public static final String REQ_FOLLOW_LIST_MINE = SERVER_URL + "?m=app&c=member&a=follow_list_mine";
	
	//活动列表
	public static final String REQ_ACTION_LIST = SERVER_URL + "/index.php?m=app&c=activity&a=get_all";
	/**
	 * SERVER_URL already ends in "index.php", so appending "/index.php?m=..." gives a path ending
	 * "/index.php/index.php?m=app&c=activity&a=get_news_all". The request is sent to exactly that
	 * text.
	 */
	public static final String REQ_ACTION_INFO_LIST = SERVER_URL + "/index.php?m=app&c=activity&a=get_news_all";
	//调研列表
	public static final String REQ_ACTION_RESEARCH_LIST = SERVER_URL + "/index.php?m=app&c=survey&a=get_all";	
	//报名列表
	public static final String REQ_ACTION_ENTERED_LIST = SERVER_URL + "/index.php?m=app&c=activity&a=user";
	//读取活动内容
	public static final String REQ_ACTION_CONTENT = SERVER_URL + "/index.php?m=app&c=activity&a=add";
	//首页幻灯片
	public static final String REQ_ACTION_HEADER_LIST = SERVER_URL + "/index.php?m=app&c=activity&a=get_all_index";
	//活动栏目及活动
	public static final String REQ_ALL_ACTCOLUMN = SERVER_URL + "?m=app&c=activity&a=get_all_actcolumn";
	/**
	 * These append "?m=" straight to SERVER_URL, so they end in
	 * "index.php?m=app&c=activity&a=...", without the slash and the second "index.php" that the
	 * REQ_ACTION_ entries above carry.
	 */
	public static final String REQ_ALL_ACTIVITY = SERVER_URL + "?m=app&c=activity&a=get_all_activity";
	public static final String REQ_ONE_ACTIVITY = SERVER_URL + "?m=app&c=activity&a=get_one_activity";
	//首屏活动广告
	public static final String REQ_ACTIVITY_AD_GET = SERVER_URL + "/?m=app&c=activity&a=first_screen";
	/**
	 * Pairs with REQ_ACTIVITY_AD_GET; the two differ only in the action, first_screen versus
	 * first_screen_click.
	 */
	public static final String REQ_ACTIVITY_AD_NOT_SHOW = SERVER_URL + "/?m=app&c=activity&a=first_screen_click";
	//广告列表
	public static final String REQ_AD_LIST = SERVER_URL + "/?m=app&c=adv&a=show";
	
	//爆料
	public static final String REQ_REPORT_ATTACH = SERVER_URL + "/index.php?m=content&c=baoliao&a=public_app_android_uploadfile";
	public static final String REQ_REPORT_CONTENT = SERVER_URL + "/index.php?m=app&c=camera&a=add";
	public static final String REQ_REPORT_LIST = SERVER_URL + "/index.php?m=app&c=camera&a=get_all";
	
	/**
	 * The three favorite requests share c=favorite and differ only in the action: cancel, check or
	 * add.
	 */
	public static final String REQ_CANCEL_STORE = SERVER_URL + "/?m=app&c=favorite&a=cancel";
	public static final String REQ_CHECK_STORE = SERVER_URL + "/?m=app&c=favorite&a=check";
	public static final String REQ_COMMIT_STORE = SERVER_URL + "/?m=app&c=favorite&a=add";
	//获取敏感词
	public static final String REQ_CHECK_SENSITIVE_WORD = SERVER_URL + "/?m=app&c=content&a=check_sensitive_words";
	
	//清除新消息数
	public static final String REQ_CLEAR_NOTIC_NUM= SERVER_URL + "?m=app&c=msg&a=clean_new_msg_count";
	
	//领取红包活动信息
	public static final String REQ_GET_POPMSG = SERVER_URL + "?m=app&c=activity&a=pop_msg";
	//关闭红包倒计时
	public static final String REQ_GET_POPMSG_CLICK = SERVER_URL + "?m=app&c=msg&a=pop_msg_click";
	
	//获取会员动态
	public static final String REQ_GET_MEMBER_NEWS = SERVER_URL + "?m=app&c=member&a=get_member_news";
	//分享文章获取红包接口
	public static final String REQ_SHARE_GETCHARGE = SERVER_URL + "/?m=app&c=member&a=share_article_get_reward";
	
	//点击App下载合作伙伴上传统计数据源
	public static final String REQ_APP_DOWNLOAD_NOTIFY = SERVER_URL + "/index.php?m=app&c=apps&a=click_to_stat";
	
	//店铺朋友圈活动信息获取
	public static final String REQ_STORE_NEWS = SERVER_URL + "?m=app&c=store&a=get_store_news";
	public static final String NEWS_SHOP_DELETE_NEWS = SERVER_URL + "?m=app&c=member&a=delete_news";
	/**
	 * Uses c=content, while NEWS_SHOP_DELETE_NEWS above uses c=member, although both act on news
	 * items.
	 */
	public static final String NEWS_SHOP_REVIEW_NEWS = SERVER_URL + "?m=app&c=content&a=review_news";
	//点赞
	public static final String NEWS_SUPPORT = SERVER_URL + "?m=app&c=support&a=news_support";
	
	//店铺管理相关
	//获取店铺成员列表
	public static final String STORE_MEMBER_LIST = SERVER_URL + "?m=app&c=store&a=store_memberlist";
	//店铺成员权限获取
	public static final String REQ_STORE_MEMBER_PERMISSION = SERVER_URL + "?m=app&c=store&a=store_memberpermission";
	//店铺成员权限修改
	public static final String STORE_MODIFY_PERMISSION = SERVER_URL + "?m=app&c=store&a=store_modifypermission";
	//店铺成员添加
	public static final String STORE_ADD_MEMBER = SERVER_URL + "?m=app&c=store&a=store_addmember";
	//店铺成员剔除
	public static final String MEMBER_DELETE = SERVER_URL + "?m=app&c=store&a=member_delete";
	
	// History 通知参数
	public static final int FILECHOOSER_RESULTCODE = 1;
	
	//H5调用页面
	public static final String WEB_H5_FLAG = "webH5Flag";

	//查询好友
	public static final String USER_SEARCH = SERVER_URL + "?m=app&c=member&a=user_search";

	//查询互动调查是否弹窗成功以及调用相应的H5弹出窗口
	public static final String WEB_H5_HDTC = "webH5HDTC";

	/**
	 * Most WEB_H5_ flag names pair with a WEB_H5_..._URL value. Most of those values are bare
	 * route segments with no host and no leading slash, while WEB_H5_ZPLXJ_URL starts with "?"
	 * like a query string. The prefix each one is joined to therefore decides the final address.
	 */
	public static final String WEB_H5_ZPLXJ = "webH5zplxj";
	public static final String WEB_H5_ZPLXJ_URL = "?m=app&c=member&a=show_raffle_html";
	public static final String WEB_H5_MEMBER_BIND = "webH5memberbind";
	public static final String WEB_H5_MEMBER_BIND_URL = "bind_member";
	public static final String WEB_H5_MEMBER_REGISTER = "webH5memberresister";
	public static final String WEB_H5_MEMBER_REGISTER_URL = "register_member";
	public static final String WEB_H5_MEMBER_CARD = "webH5membercaed";
	public static final String WEB_H5_MEMBER_CARD_URL = "my_membercard";
	public static final String WEB_H5_MEMBER_CHARGE = "webH5membercharge";
	public static final String WEB_H5_MEMBER_CHARGE_URL = "member_charge";
	public static final String WEB_H5_MEMBER_INFO = "webH5memberinfo";
	public static final String WEB_H5_MEMBER_INFO_URL = "member_info";
	public static final String WEB_H5_MCHY = "webH5mchy";
	public static final String WEB_H5_MCHY_URL = "";
	/**
	 * WEB_H5_MINE_AD1 and WEB_H5_MINE_AD2 have no _URL partner in this class.
	 */
	public static final String WEB_H5_MINE_AD1 = "webH5ad1";
	public static final String WEB_H5_MINE_AD2 = "webH5ad2";
	public static final String WEB_H5_REWARD = "webH5Reward";
	public static final String WEB_H5_REWARD_URL = "reward";
	public static final String WEB_H5_YFCDG = "webH5yfcdg";
	public static final String WEB_H5_YFCDG_URL = "draw";
	public static final String WEB_H5_YQHY = "webH5yqhy";
	public static final String WEB_H5_YQHY_URL = "pupil";
	public static final String WEB_H5_PAYRESULT = "payresult";
	public static final String WEB_H5_PAYRESULT_URL = "paySuccess";
	/**
	 * The four order flags end in 1 to 4 and pair with "order/1" to "order/4" below. For example,
	 * WEB_H5_MINE_DFK holds "webH5Mineorder1" and WEB_H5_MINE_DFK_URL holds "order/1".
	 */
	public static final String WEB_H5_MINE_DFK = "webH5Mineorder1";
	public static final String WEB_H5_MINE_DXF = "webH5Mineorder2";
	public static final String WEB_H5_MINE_DFX = "webH5Mineorder3";
	public static final String WEB_H5_MINE_DPJ = "webH5Mineorder4";
	public static final String WEB_H5_MINE_SHTK = "webH5Mineshtk";
	public static final String WEB_H5_MINE_SRYQM = "webH5Minesryqm";
	public static final String WEB_H5_MINE_WDXX = "webH5Minewdxx";
	public static final String WEB_H5_MINE_WDZJ = "webH5Minewdzj";
	public static final String WEB_H5_MINE_WDLQ = "webH5Minewdlq";
	public static final String WEB_H5_MINE_WDPJ = "webH5Minewdpj";
	public static final String WEB_H5_MINE_WDSC = "webH5Minewdsc";
	public static final String WEB_H5_MINE_WDJB = "webH5Minewdjb";
	/**
	 * WEB_H5_TASK and WEB_H5_LOADURL have no _URL partner here. WEB_H5_MINE_TASK_URL further down
	 * is a full address built from SERVER_URL_H5 instead.
	 */
	public static final String WEB_H5_TASK = "webH5Task";
	public static final String WEB_H5_LOADURL = "webH5loadurl";

	/**
	 * These routes contain no leading slash. Joined after SERVER_URL_H5, "order/1" would give an
	 * address ending in "#/order/1".
	 */
	public static final String WEB_H5_MINE_DFK_URL = "order/1";
	public static final String WEB_H5_MINE_DXF_URL = "order/2";
	public static final String WEB_H5_MINE_DFX_URL = "order/3";
	public static final String WEB_H5_MINE_DPJ_URL = "order/4";
	public static final String WEB_H5_MINE_SHTK_URL = "refund";
	public static final String WEB_H5_MINE_SRYQM_URL = "input_share_code_number";
	public static final String WEB_H5_MINE_WDXX_URL = "notice";
	public static final String WEB_H5_MINE_WDZJ_URL = "history";
	public static final String WEB_H5_MINE_WDLQ_URL = "charge";
	public static final String WEB_H5_MINE_WDPJ_URL = "comment";
	public static final String WEB_H5_MINE_WDSC_URL = "favorite";
	public static final String WEB_H5_MINE_WDJB_URL = "gold";

	/**
	 * Has no _URL partner in this class, unlike the flags around it.
	 */
	public static final String WEB_H5_DAZHUANPAN = "webH5dazhuanpan";
	
	public static final String WEB_H5_XJQD = "webH5xjqd";
	/**
	 * Holds the same "sign_in" action word that ends REQ_SIGN_IN, but as a bare route, not a query
	 * string.
	 */
	public static final String WEB_H5_XJQD_URL = "sign_in";

	public static final String WEB_H5_PRODUCT_DETAIL = "webH5producttail";	
	public static final String WEB_H5_PRODUCT_DETAIL_URL = "product_detail";
	
	//调查问卷，从消息那里传过来的，用作请求的URL
	public static final String WEB_H5_QUESTION = "webH5question";
	public static final String WEB_H5_QUESTION_URL = "question";
	
	//H5页面地址
	public static final String WEB_H5_MINE_MC_URL = SERVER_URL_H5 + "home";
	/**
	 * WEB_H5_MINE_COUPON and WEB_H5_MINE_COUPON_URL both evaluate to SERVER_URL_H5 followed by
	 * "verify", a full address ending in "#/verify". Editing one leaves the other unchanged.
	 */
	public static final String WEB_H5_MINE_COUPON = SERVER_URL_H5 + "verify";
	public static final String WEB_H5_MINE_COUPON_URL = SERVER_URL_H5 + "verify";
	public static final String WEB_H5_MINE_TASK_URL = SERVER_URL_H5 + "task";
	public static final String WEB_H5_MINE_NOTICE_URL = SERVER_URL_H5 + "notice";
	
	//进入申请微品会商家权限界面
	public static final String REQ_GET_BONUSES_URL = SERVER_URL + "?m=app&c=member&a=show_employee_bank_info_form";
	//优崔VIP逻辑
	public static final String REQ_USER_COUPONVERIFY = SERVER_URL + "?m=app&c=member&a=couponVerify";
	//消息删除
	public static final String DELETE_MSG = SERVER_URL + "?m=app&c=msg&a=delete_msg";
	/**
	 * DELETE_MSG and DELETE_ALL_MSG share c=msg with REQ_CLEAR_NOTIC_NUM and differ only in the
	 * action a.
	 */
	public static final String DELETE_ALL_MSG = SERVER_URL + "?m=app&c=msg&a=delete_all_msg";
	//订单信息请求
	public static final String REQ_ORDER_INFO = "https://app.server.example/index.php/index.php?m=app&c=coupon&a=get_order_info";
	//订单支付
	public static final String REQ_ORDER_RESULT = "https://app.server.example/index.php/index.php?m=app&c=coupon&a=confirm_order";
	//订单ID
	public static String orderID;
	//查看店铺统计
	public static final String REQ_GET_STATISTIC_URL = SERVER_URL + "?m=app&c=store&a=statistic";
	
	//页面状态标志
	public static int Indexflag = 0;
	/**
	 * Starts at 1, while Indexflag starts at 0. Both are shared ints without final, so whichever
	 * class wrote last decides what the next reader sees; orderID above likewise stays null until
	 * some class assigns it.
	 */
	public static int webflag = 1;
}

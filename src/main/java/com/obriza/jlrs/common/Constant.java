/*
 * Gathers app-wide constants: status codes, endpoint URLs built by appending paths to one server
 * base, preference key strings and location keys. As fields of an interface they are implicitly
 * public, static and final. Each string built only from literals is a compile-time constant and is
 * inlined into the classes that use it. Editing HTTP_SERVER therefore changes every endpoint, but
 * the classes that use those endpoints must be recompiled to pick up the change.
 */
package com.obriza.jlrs.common;

/**
 * Classes reach these names by implementing the interface or by qualifying them; for example,
 * Constant.HTTP_LOGIN resolves to the server base followed by /index.php/Api/Person/login.
 */
public interface Constant {

	/*================HTTP================*/

	/**
	 * HTTP请求状态码
	 * - {@link #HTTP_SUCCESS} 请求成功
	 * - {@link #HTTP_LOADMORE} 加载更多
	 * - {@link #HTTP_FAILURE} 请求失败
	 * - {@link #SIGN_OUT} 退出登录
	 */

	/** 请求成功 */
	final int HTTP_SUCCESS = 200;

	/** 加载更多 */
	final int HTTP_LOADMORE = 201;

	/** 请求失败 */
	final int HTTP_FAILURE = -101;

	/** 退出登录 */
	final int SIGN_OUT = -1;

	/**
	 * 服务器地址
	 */
	final String HTTP_SERVER = "https://api-server.example";

	/** 获取版本 */
	final String HTTP_CHECK_UPDATE = HTTP_SERVER + "/version.do";

	/** 获取公告 */
	final String HTTP_NOTICE = HTTP_SERVER + "/notice.do";

	/** 获取协议 */
	final String HTTP_PROTOCOL = HTTP_SERVER + "/protocol.html";

	/** 获取验证码 */
	final String HTTP_GET_SMSCODE = HTTP_SERVER + "/getSmsCode.do";

	/** 请求登录的地址 */
	final String HTTP_LOGIN = HTTP_SERVER + "/index.php/Api/Person/login";

	/** 请求注册的地址 */
	final String HTTP_REGISTER = HTTP_SERVER + "/index.php/Api/Person/reg";

	/** 请求忘记密码的地址 */
	final String HTTP_FORGET_PASSWD = HTTP_SERVER + "/index.php/Api/Person/modifyPassword";


	/** 请求找回密码的地址 */
	final String HTTP_FIND_PASSWD = HTTP_SERVER + "/index.php/Api/Person/modifyPasswordByPersonNameAndNickName";

	/** 请求轮播图详情 */
	final String HTTP_BANNER_CONTENT = HTTP_SERVER + "/index.php/Api/Index/view";


	/** 请求首页新闻 */
	final String HTTP_NEWS_HOME = HTTP_SERVER + "/index.php/Api/Index/getListByNum";

	/** 请求我的消息 */
	final String HTTP_MY_MESSAGE = HTTP_SERVER + "/index.php/Api/Message/getListByPersonId";

	/** 请求我的消息详情 */
	final String HTTP_MY_MESSAGE_CONTENT = HTTP_SERVER + "/index.php/Api/Message/view";

	/** 请求新闻Tag */
	final String HTTP_NEWS_TAG = HTTP_SERVER + "/index.php/Api/NewsCat/getNewsCatList";

	/** 请求同一Tag下的新闻列表 */
	final String HTTP_NEWS_LIST = HTTP_SERVER + "/index.php/Api/News/getListByNewsCatId";

	/** 请求新闻详情 */
	final String HTTP_NEWS_CONTENT = HTTP_SERVER + "/index.php/Api/News/view";

	/** 请求杂志列表 */
	final String HTTP_MAGAZINE_LIST = HTTP_SERVER + "/index.php/Api/Magazine/getMagazineListByLimit";

	/** 请求杂志目录 */
	final String HTTP_MAGAZINE_CATALOG = HTTP_SERVER + "/index.php/Api/MagazineCatalog/getMagazineCatalogListByLimit";

	/** 请求杂志目录下的内容 */
	final String HTTP_MAGAZINE_CONTENT = HTTP_SERVER + "/index.php/Api/MagazineCatalog/view";

	/** 交流上报列表 */
	final String HTTP_INTERACTION_LIST = HTTP_SERVER + "/index.php/Api/Interaction/getInteractionListByLimit";

	/** 交流上报列表详情 */
	final String HTTP_INTERACTION_CONTENT = HTTP_SERVER + "/index.php/Api/Interaction/view";

	/** 信息反馈 */
	final String HTTP_FEEDBACK = HTTP_SERVER + "/index.php/Api/FeedBack/insert";

	/** 关于 */
	final String HTTP_ABOUT = HTTP_SERVER + "/index.php/Api/About/view";

	/** 人才导航 */
	final String HTTP_PEOPLE_CAT = HTTP_SERVER + "/index.php/Api/HelpList/getListByHelpId";

	/** 人才导航列表 */
	final String HTTP_PEOPLE_LIST = HTTP_SERVER + "/index.php/Api/Help/getHelpList";

	/** 人才导航内容 */
	final String HTTP_PEOPLE_CONTENT = HTTP_SERVER + "/index.php/Api/HelpList/view";

	/** 视频列表 */
	final String HTTP_VIDEOLIST = HTTP_SERVER + "/index.php/Api/Video/getList";



	/*==========SharedPreferences===========*/

	/** SharedPreferences Tag */
	final String TAG_SIGN_OUT = "sign_out";

	/**
	 * The keys below are plain strings. Each must stay unique and unchanged, since a value saved
	 * under one key is found again only with exactly the same text.
	 */
	final String PERSON_ID = "person_id";

	final String PERSON_STATE = "person_state";

	/**
	 * Nickname and username use separate keys, so one can be changed without touching the other.
	 */
	final String PERSON_NICKNAME = "person_nickname";

	final String PERSON_USERNAME = "person_username";

	final String PERSON_HEADIMGTH = "person_headimgth";

	final String PERSON_HEADIMG = "person_headimg";

	final String PERSON_HEADFILE = "person_headfile";

	final String PERSON_PASSWORD = "person_password";

	/*=================FIRST OPEN=============*/

	final String FIRST_OPEN = "first_open";


	/**Amap*/

	final String AMAP_LATITUDE = "amap_latitude";

	/**
	 * Latitude and longitude sit under separate keys, so they must be written and read together to
	 * keep a coordinate pair consistent.
	 */
	final String AMAP_LONGITUDE = "amap_longitude";

	/**
	 * The city has its own key beside the coordinates.
	 */
	final String AMAP_CITY = "amap_city";


}

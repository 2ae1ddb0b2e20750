package com.common.net;

/**
 * Http请求工具类
 */
public class HttpUtil {

}

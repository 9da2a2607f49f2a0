/*
 * Lists the string codes a DataResult can carry as its client-side outcome. The RUNTIME-retained
 * annotation marks String parameters that take one of them, and DataResult.dispatch picks a
 * handler method by matching these values.
 */
package com.quamedex.dofunassistant.main.network;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 客户端结果。
 * <p> 对应服务器的返回值（{@link ServerResult}），
 * 是APP客户端把服务器的返回值在逻辑上转化的结果。
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ClientResult {

    /**
     * Starting value of every DataResult until setClientResult is called.
     */
    String UN_INITIALIZED = "un_initialized";

    /** 普通成功返回结果。 */
    String NORMAL_SUCCESS = "normal_success";

    /** 没有登录。 */
    String NO_LOGIN = "no_login";
    /** 没有绑定。 */
    String NO_BINDING = "no_binding";
    /** 没有注册。 */
    String NO_REGISTER = "no_register";
    /** 数据不完美。 */
    String DATA_NO_PERFECT = "data_no_perfect";
    /** 网络不可用。 */
    String NET_WORK_UNAVAILABLE = "net_work_unavailable";
    /** 解析错误。 */
    String PARSE_DATA_ERROR = "parse_data_error";

    /** 服务器请求错误。 */
    String SERVER_REQUEST_ERROR = "server_request_error";
    /** 服务器返回错误code */
    String SERVER_REQUEST_ERROR_CODE = "server_request_error_code";
}

package com.quamedex.dofunassistant.main.network;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 网络返回结果。
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ServerResult {
    /** 未初始化的默认值。 */
    String UN_INITIALIZED = "un_initialized";
    /** 成功返回标记。 */
    String SUCCESS = "success";
    /** 网络不可用。 */
    String NET_WORK_UNAVAILABLE = "net_work_unavailable";

    /** 网络请求错误。 */
    String NET_WORK_ERROR = "net_work_error";

    /** 服务器请求错误。 */
    String SERVER_REQUEST_ERROR = "server_request_error";

    /** 缓存。 */
    String CACHE = "cache";
}

/*
 * Holds one request outcome as two strings plus an optional payload. serverResult says where the
 * result came from, and clientResult says how the app should treat it. Static factories set the
 * server side, and some also set the client side. setClientResult can override the client side
 * later in a chain. dispatch then routes the object to one IResultHandler method chosen by its
 * client result.
 */
package com.quamedex.dofunassistant.main.network;

import java.util.Objects;

/**
 * 封装数据返回值。
 */
public class DataResult<T> {

    /**
     * Callbacks keyed by client result. dispatch calls at most one of them per call.
     */
    public interface IResultHandler<T> {
        /** 未初始化的默认值。 */
        void onUninitialized(DataResult<T> data);

        /** 请求失败。 */
        void onError(Throwable e);

        /** 普通成功。 */
        void onNormalSuccess(DataResult<T> data);

        /** 网络原因导致失败。 */
        void onNetworkUnavailable(DataResult<T> data);

        /** 没有登录。 */
        void onNoLogin(DataResult<T> data);
        /** 没有绑定。 */
        void onUnbound(DataResult<T> data);

        /** 没有注册。 */
        void onNoRegister(DataResult<T> data);

        /** 数据不完美。 */
        void onFailure(DataResult<T> data);

        /** 解析数据失败。 */
        void onParseError(DataResult<T> data);

        /** 服务器原因错误。 */
        void onServerError(DataResult<T> data);
    }


    /**
     * Both fields start non-null. serverResult drives hasResponse and clientResult drives dispatch.
     */
    private String serverResult = ServerResult.UN_INITIALIZED;
    private String clientResult = ClientResult.UN_INITIALIZED;
    private T data;
    /**
     * Public and left null by every factory here. A caller must fill them, as
     * normalResultTransformer does from the response.
     */
    public String code;
    public String msg;

    private DataResult(@ServerResult String serverResult, T data) {
        this.serverResult = serverResult;
        this.data = data;
    }

    public void setServerResult(@ServerResult String serverResult) {
        this.serverResult = serverResult;
    }

    public T getData() {
        return data;
    }

    public String getClientResult() {
        return clientResult;
    }

    /**
     * Both SUCCESS and CACHE count as a response. CACHE can only be set through setServerResult,
     * since no factory here uses it.
     */
    public boolean hasResponse() {
        return Objects.equals(this.serverResult, ServerResult.SUCCESS)
                || Objects.equals(this.serverResult, ServerResult.CACHE);
    }

    public boolean isNormalSuccess() {
        return Objects.equals(this.clientResult, ClientResult.NORMAL_SUCCESS);
    }

    public String getSource() {
        return serverResult;
    }

    public static <T> DataResult<T> ofSuccess(T data) {
        return create(ServerResult.SUCCESS, data).setClientResult(ClientResult.NORMAL_SUCCESS);
    }

    /**
     * Leaves clientResult at UN_INITIALIZED, so dispatch goes to onUninitialized unless a caller
     * sets a client result first.
     */
    public static <T> DataResult<T> ofNetError() {
        return create(ServerResult.NET_WORK_ERROR, null);
    }

    public static <T> DataResult<T> ofNetUnavailable() {
        return create(ServerResult.NET_WORK_UNAVAILABLE, null)
                .setClientResult(ClientResult.NET_WORK_UNAVAILABLE);
    }

    /**
     * Like ofNetError, this sets no client result. phpResultTransformer adds SERVER_REQUEST_ERROR
     * so that dispatch reaches onServerError.
     */
    public static <T> DataResult<T> ofServerError() {
        return create(ServerResult.SERVER_REQUEST_ERROR, null);
    }

    /**
     * The method declares its own T, which hides the class parameter, so the cast only retypes the
     * same object for the caller and is unchecked at runtime. This lets chains such as
     * DataResult.<T>ofServerError().setClientResult(...) return the wanted generic type.
     */
    public <T> DataResult<T> setClientResult(@ClientResult String clientResult) {
        this.clientResult = clientResult;
        return (DataResult<T>) this;
    }

    private static <T> DataResult<T> create(@ServerResult String serverResult, T data) {
        return new DataResult<>(serverResult, data);
    }

    @Override public String toString() {
        return "DataResult{" +
                "mServerResult='" + serverResult + '\'' +
                ", mClientResult='" + clientResult + '\'' +
                ", mData=" + data +
                ", code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }

    /**
     * clientResult must not be null, since switching on a null String throws NullPointerException.
     * Values without a case, such as SERVER_REQUEST_ERROR_CODE, reach no handler. onError is
     * never called from here.
     */
    public void dispatch(IResultHandler<T> handler) {
        if (null == handler) {
            return;
        }
        switch (clientResult) {
            case ClientResult.NORMAL_SUCCESS:
                handler.onNormalSuccess(this);
                break;
            case ClientResult.DATA_NO_PERFECT:
                handler.onFailure(this);
                break;
            case ClientResult.NO_LOGIN:
                handler.onNoLogin(this);
                break;
            case ClientResult.NO_BINDING:
                handler.onUnbound(this);
                break;
            case ClientResult.NO_REGISTER:
                handler.onNoRegister(this);
                break;
            case ClientResult.NET_WORK_UNAVAILABLE:
                handler.onNetworkUnavailable(this);
                break;
            case ClientResult.PARSE_DATA_ERROR:
                handler.onParseError(this);
                break;
            case ClientResult.SERVER_REQUEST_ERROR:
                handler.onServerError(this);
                break;
            case ClientResult.UN_INITIALIZED:
                handler.onUninitialized(this);
                break;
            default:
                break;
        }
    }
}

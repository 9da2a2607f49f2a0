/*
 * Turns raw server responses into DataResult values that carry both a server-side and a
 * client-side outcome. Two Rx transformers are meant for compose(). One wraps a ResponseJava body
 * as a success and keeps its code and msg. The other uses ResponsePHP.isSuccess to choose between
 * success and server error. getOfflineResult returns a ready offline result when the device has no
 * connection, and null when it has one.
 */
package com.quamedex.dofunassistant.main.network;

import com.quamedex.dofunassistant.main.QuameDexApplication;
import com.quamedex.dofunassistant.main.utils.OkHttpUtils;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

public class ApiServerHelper {

    /**
     * Every item becomes a success here, and the response code and msg are copied onto the public
     * fields so callers can still read them. Upstream errors are not mapped and reach the
     * subscriber's onError unchanged.
     */
    public static <T> Observable.Transformer<ResponseJava<T>, DataResult<T>> normalResultTransformer() {
        return new Observable.Transformer<ResponseJava<T>, DataResult<T>>() {
            @Override
            public Observable<DataResult<T>> call(Observable<ResponseJava<T>> observable) {
                //noinspection unchecked
                return observable
                        .map(new Func1<ResponseJava<T>, DataResult<T>>() {
                            @Override
                            public DataResult<T> call(ResponseJava<T> data) {
                                DataResult<T> result = DataResult.ofSuccess(data.getBody())
                                        .setClientResult(ClientResult.NORMAL_SUCCESS);
                                result.code = data.code;
                                result.msg = data.msg;
                                return result;
                            }
                        });
            }
        };
    }

    /**
     * Connectivity is checked once, when this method is called, not at subscription. Callers must
     * test the result for null, since a connected device gets null rather than an empty
     * Observable.
     */
    public static <T> Observable<DataResult<T>> getOfflineResult() {
        if (!OkHttpUtils.isNetworkConnected(QuameDexApplication.getContext())) {
            return Observable.defer(new Func0<Observable<DataResult<T>>>() {
                @Override
                public Observable<DataResult<T>> call() {
                    DataResult<T> tDataResult = DataResult.ofNetUnavailable();
                    return Observable.just(tDataResult);
                }
            });
        }
        return null;
    }

    public static <T> Observable.Transformer<ResponsePHP<T>, DataResult<T>> phpResultTransformer() {
        return new Observable.Transformer<ResponsePHP<T>, DataResult<T>>() {
            @Override
            public Observable<DataResult<T>> call(Observable<ResponsePHP<T>> observable) {
                //noinspection unchecked
                return observable
                        .map(new Func1<ResponsePHP<T>, DataResult<T>>() {
                            @Override
                            public DataResult<T> call(ResponsePHP<T> data) {
                                // On failure the data is dropped and code and msg stay null, so
                                // only the client result SERVER_REQUEST_ERROR tells handlers what
                                // happened.
                                if (data.isSuccess()) {
                                    return DataResult.ofSuccess(data.getData())
                                            .setClientResult(ClientResult.NORMAL_SUCCESS);
                                } else {
                                    return DataResult.<T>ofServerError()
                                            .setClientResult(ClientResult.SERVER_REQUEST_ERROR);
                                }
                            }
                        });
            }
        };
    }


}

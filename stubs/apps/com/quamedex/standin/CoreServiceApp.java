/*
 * Stand-in for the core service app on the head unit (package com.quamedex.core; its service is
 * bound by the action com.quamedex.core.service.CoreMainService and speaks
 * ICoreServiceAidlInterface). It records the listeners registered and the requests sent, and
 * answers a request with the value it holds for the request's state, to the listener that asked:
 * 524294 the push configuration (JSON {quamedexAssistant: [rules]}), 524295 the module switches
 * (JSON {illegal, rescue, ubi, usedCar, maintain}). A state it holds nothing for goes unanswered.
 * A test or a try sets the values (values.put) and can send a Response to every registered
 * listener unasked (send).
 */
package com.quamedex.standin;

import android.os.Bundle;
import android.os.RemoteException;

import com.quamedex.core.IClientListener;
import com.quamedex.core.ICoreServiceAidlInterface;
import com.quamedex.core.Listener;
import com.quamedex.core.Request;
import com.quamedex.core.Response;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CoreServiceApp extends ICoreServiceAidlInterface.Stub {
    public static final String ACTION = "com.quamedex.core.service.CoreMainService";
    public static final int PUSH_CONFIG = 524294;
    public static final int MODULE_SWITCHES = 524295;

    public final List<IClientListener> listeners = new CopyOnWriteArrayList<>();
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /**
     * Request state -> the "value" of the answer.
     */
    public final Map<Integer, String> values = new ConcurrentHashMap<>();

    /**
     * Installs the app on the (Robolectric) head unit; binding its service gives this Binder.
     */
    public static CoreServiceApp install() {
        CoreServiceApp app = new CoreServiceApp();
        OtherApps.install("com.quamedex.core", ACTION, ACTION, app);
        return app;
    }

    @Override
    public void registerListener(IClientListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterListener(IClientListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void sendRequest(Request request) throws RemoteException {
        requests.add(request);
        String value = values.get(request.getState());
        if (value == null) {
            return;
        }
        for (IClientListener listener : listeners) {
            Listener asked = listener.getListener();
            if (asked.getId() == request.getListener().getId()
                    && asked.getPackageName().equals(request.getListener().getPackageName())) {
                listener.sendResponse(response(request.getState(), value));
            }
        }
    }

    /**
     * Sends a response to every registered listener, as the core service does when a value changes.
     */
    public void send(int state, String value) throws RemoteException {
        for (IClientListener listener : listeners) {
            listener.sendResponse(response(state, value));
        }
    }

    private static Response response(int state, String value) {
        Bundle result = new Bundle();
        result.putString("value", value);
        return new Response(state, result);
    }
}

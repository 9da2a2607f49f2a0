// Interface of the core service app (com.quamedex.core) on the head unit.
package com.quamedex.core;

import com.quamedex.core.IClientListener;
import com.quamedex.core.Request;

interface ICoreServiceAidlInterface {
    void registerListener(IClientListener listener);

    void unregisterListener(IClientListener listener);

    void sendRequest(in Request request);
}

// Callback that a client of the core service app registers to receive its responses.
package com.quamedex.core;

import com.quamedex.core.Listener;
import com.quamedex.core.Response;

interface IClientListener {
    Listener getListener();

    void sendResponse(in Response response);
}

/*
 * Adds a Response to the success flag and exception that BaseBean takes. Only classes in this
 * package can attach it, because the setter is package-private.
 */
package com.quamedex.bases.upgrade.impl.universal;

import com.quamedex.bases.upgrade.BaseBean;

public class UpgradeBean extends BaseBean {

    private Response response;

    public UpgradeBean(boolean isSucess, Exception exception) {
        super(isSucess, exception);
    }

    public Response getResponse() {
        return response;
    }

    void setResponse(Response response) {
        this.response = response;
    }
}

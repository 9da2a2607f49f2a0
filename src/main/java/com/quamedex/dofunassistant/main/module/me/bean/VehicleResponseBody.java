/*
 * Wraps a list of VehicleDataBean entries; the list is null until set, and the getter returns the
 * stored list itself rather than a copy.
 */
package com.quamedex.dofunassistant.main.module.me.bean;

import java.util.List;

public class VehicleResponseBody {
    private List<VehicleDataBean> entityList;

    public List<VehicleDataBean> getEntityList() {
        return entityList;
    }

    public void setEntityList(List<VehicleDataBean> entityList) {
        this.entityList = entityList;
    }

    @Override
    public String toString() {
        return "VehicleResponseBody{" +
                "entityList=" + entityList +
                '}';
    }
}

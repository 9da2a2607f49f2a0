/*
 * Maps module names to their Permission entries and is the payload deserialized from the
 * permission query.
 */
package com.quamedex.dofunassistant.main.service;

import android.util.ArrayMap;

class PermissionData {
    ArrayMap<String,Permission> modulePermissions = new ArrayMap<>(6);

    @Override
    public String toString() {
        return "PermissionData{" +
                "mModulePermissions=" + modulePermissions +
                '}';
    }
}

/*
 * Holds permission key/value pairs for one module; toString prints the map for logging.
 */
package com.quamedex.dofunassistant.main.service;

import android.util.ArrayMap;

class Permission {
    ArrayMap<String, String> permissions = new ArrayMap<>(2);
    @Override
    public String toString() {
        return "Permission{" +
                "mPermissions=" + permissions +
                '}';
    }
}

/*
 * Single-method callback invoked to signal a release.
 */
package com.quamedex.dofunassistant.main.base;

public interface ReleaseCallBack {

    void onRelease();

}

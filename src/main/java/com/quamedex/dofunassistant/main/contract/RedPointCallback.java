/*
 * Receives the index of the red point that changed.
 */
package com.quamedex.dofunassistant.main.contract;

/**
 * 红点回调接口
 */
public interface RedPointCallback {
    void onRedPointChanged(int index);
}

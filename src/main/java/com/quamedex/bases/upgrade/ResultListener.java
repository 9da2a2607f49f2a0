/*
 * Receives a check result after the notifier's own onCheckResult has handled it.
 */
package com.quamedex.bases.upgrade;

public interface ResultListener {

    void onResult(BaseBean baseBean);
}

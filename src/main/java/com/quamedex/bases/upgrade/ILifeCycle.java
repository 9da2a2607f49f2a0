/*
 * The four phase callbacks of an upgrade session, called in the order start, check start, check
 * finish, session finish.
 */
package com.quamedex.bases.upgrade;

public interface ILifeCycle {
    void onSessionStart();

    void onUpgradeCheckStart();

    void onUpgradeCheckFinish();

    void onSessionFinish();
}

package com.quamedex.bases.upgrade;

public interface ILifeCycle {
    void onSessionStart2();

    void onUpgradeCheckStart2();

    void onUpgradeCheckFinish2();

    void onSessionFinish2();
}

package com.quamedex.dofunassistant.main.contract;

/**
 * Pages use this to report the profile status, the head image and a logout, and to read the current page.
 */
public interface MainCallback {
    void getUserInfoStatus(boolean complete);

    int getCurrentPage();

    void getUserHeadImage(int index);

    void userLogout();
}

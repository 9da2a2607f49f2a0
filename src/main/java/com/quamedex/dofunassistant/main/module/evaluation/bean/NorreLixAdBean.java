/*
 * A read-only holder filled by JSON mapping, since it has neither setters nor constructor
 * arguments.
 */
package com.quamedex.dofunassistant.main.module.evaluation.bean;

/**
 * Ad banner data of the driving evaluation page: the QR code address, the number of users and the
 * overall amount (shown in units of 100000000).
 */
public class NorreLixAdBean {
    private String url;
    private int users;
    /**
     * A long, so totals beyond the int range still fit.
     */
    private long overall;

    public String getUrl() {
        return url;
    }

    public int getUsers() {
        return users;
    }

    public long getOverall() {
        return overall;
    }
}

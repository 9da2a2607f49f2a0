/*
 * Holds a violation query summary: a fine total, an unhandled count and a deducted-marks total,
 * alongside the IllegalInfo list. Nothing computes the totals from the list, so the two can
 * disagree.
 */
package com.quamedex.dofunassistant.main.module.illegal.bean;

import java.util.List;

public class IllegalInfoBody {

    private double fineTotal;
    private int unHandleCount;
    private int deductMarksTotal;
    /**
     * Null until set; the setter keeps the caller's list reference without copying it.
     */
    private List<IllegalInfo> returnList;

    public double getFineTotal() {
        return fineTotal;
    }

    public void setFineTotal(double fineTotal) {
        this.fineTotal = fineTotal;
    }

    public int getUnHandleCount() {
        return unHandleCount;
    }

    public void setUnHandleCount(int unHandleCount) {
        this.unHandleCount = unHandleCount;
    }

    public int getDeductMarksTotal() {
        return deductMarksTotal;
    }

    public void setDeductMarksTotal(int deductMarksTotal) {
        this.deductMarksTotal = deductMarksTotal;
    }

    public List<IllegalInfo> getReturnList() {
        return returnList;
    }

    public void setReturnList(List<IllegalInfo> returnList) {
        this.returnList = returnList;
    }
}

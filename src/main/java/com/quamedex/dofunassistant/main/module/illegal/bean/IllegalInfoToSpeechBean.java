/*
 * Gathers violation records with counts and charges, and each setter returns this so values chain
 * in one expression. build re-applies every field through its own setter and returns the same
 * object, so it changes nothing and the chain works with or without it.
 */
package com.quamedex.dofunassistant.main.module.illegal.bean;

import java.util.List;

public class IllegalInfoToSpeechBean {
    private List<IllegalInfo> illegalInfos;

    private int canNotHandlerNum;//无法处理的违章数
    private int canHandlerNum;//可以处理的违章数
    /**
     * Charges are float, so a double from IllegalInfo needs a cast and loses precision past about
     * seven significant digits.
     */
    private float totalCharge;//总罚款
    private float serviceCharge;//服务费

    public List<IllegalInfo> getIllegalInfos() {
        return illegalInfos;
    }

    /**
     * Keeps the list reference itself, so later changes to that list show through the getter.
     */
    public IllegalInfoToSpeechBean setIllegalInfos(List<IllegalInfo> illegalInfos) {
        this.illegalInfos = illegalInfos;
        return this;
    }

    public int getCanNotHandlerNum() {
        return canNotHandlerNum;
    }

    public IllegalInfoToSpeechBean setCanNotHandlerNum(int canNotHandlerNum) {
        this.canNotHandlerNum = canNotHandlerNum;
        return this;
    }

    public int getCanHandlerNum() {
        return canHandlerNum;
    }

    public IllegalInfoToSpeechBean setCanHandlerNum(int canHandlerNum) {
        this.canHandlerNum = canHandlerNum;
        return this;
    }

    public float getTotalCharge() {
        return totalCharge;
    }

    public IllegalInfoToSpeechBean setTotalCharge(float totalCharge) {
        this.totalCharge = totalCharge;
        return this;
    }

    public float getServiceCharge() {
        return serviceCharge;
    }

    public IllegalInfoToSpeechBean setServiceCharge(float serviceCharge) {
        this.serviceCharge = serviceCharge;
        return this;
    }

    public IllegalInfoToSpeechBean build() {
        setServiceCharge(serviceCharge);
        setTotalCharge(totalCharge);
        setCanHandlerNum(canHandlerNum);
        setCanNotHandlerNum(canNotHandlerNum);
        setIllegalInfos(illegalInfos);
        return this;
    }

    @Override
    public String toString() {
        // Concatenating the list uses its toString, which for standard lists prints each
        // IllegalInfo through its own toString.
        return "IllegalInfoToSpeechBean{" +
                "illegalInfos=" + illegalInfos +
                ", canNotHandlerNum=" + canNotHandlerNum +
                ", canHandlerNum=" + canHandlerNum +
                ", totalCharge=" + totalCharge +
                ", serviceCharge=" + serviceCharge +
                '}';
    }
}

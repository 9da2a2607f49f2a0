/*
 * Adds up a list of IllegalInfo into an IllegalInfoToSpeechBean: the number of violations that can
 * be handled, the number that cannot, the total of fines plus service fees, and the service fees
 * alone. The list must be non-null.
 */
package com.quamedex.dofunassistant.main.module.illegal.utils;

import com.quamedex.dofunassistant.main.module.illegal.bean.IllegalInfo;
import com.quamedex.dofunassistant.main.module.illegal.bean.IllegalInfoToSpeechBean;

import java.util.List;

public class IllegalChargeUtils {
    /**
     * 统计可处理与不可处理违章的数量及费用(违章罚款+服务费)之和
     */
    public static IllegalInfoToSpeechBean calculateCharge(List<IllegalInfo> illegalInfoList){
        int canHandlerNum = 0, canNotHandlerNum = 0;//可处理，不可处理数量
        float serviceCharge = 0.0f, totalCharge = 0.0f;//服务费，总费用
        for (IllegalInfo illegalInfo : illegalInfoList) {
            // An unhandled, handleable item with a fine of 200 and a fee of 30 adds 230 to
            // totalCharge and 30 to serviceCharge.
            if (illegalInfo.getStatus() == 0 && illegalInfo.getCanHandle() == 1) {        //未处理
                canHandlerNum++;
                totalCharge += (illegalInfo.getFine() + illegalInfo.getServiceFee());
                serviceCharge += illegalInfo.getServiceFee();
            } else if (("1".equals(illegalInfo.getProcessStatus())) && ("1".equals(illegalInfo.getPaymentStatus()))) {
                if (illegalInfo.getStatus() == 0 && illegalInfo.getCanHandle() == 0) {   //不可处理
                    canNotHandlerNum++;
                    totalCharge += (illegalInfo.getFine() + illegalInfo.getServiceFee());
                    serviceCharge += illegalInfo.getServiceFee();
                }
            }
        }
        IllegalInfoToSpeechBean illegalInfoToSpeechBean = new IllegalInfoToSpeechBean()
                .setIllegalInfos(illegalInfoList)
                .setCanHandlerNum(canHandlerNum)
                .setCanNotHandlerNum(canNotHandlerNum)
                .setServiceCharge(serviceCharge)
                .setTotalCharge(totalCharge)
                .build();
        return illegalInfoToSpeechBean;
    }
}

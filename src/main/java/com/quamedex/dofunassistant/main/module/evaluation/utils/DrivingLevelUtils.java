/*
 * Maps a driving level letter to a discount string. Matching is exact and case-sensitive, so "a"
 * or " A" gets the fallback text.
 */
package com.quamedex.dofunassistant.main.module.evaluation.utils;

public class DrivingLevelUtils {

    /**
     * 根据等级获得折扣
     *
     * @param level 等级
     * @return 折扣信息
     */
    public static String getDiscountByLevel(String level) {

        // A null level throws NullPointerException here.
        if (level.equals("A")) {
            return "6";
        }
        if (level.equals("B") || level.equals("C")) {

            return "6.8";
        }
        if (level.equals("D") || level.equals("E")) {

            return "8.4";
        }
        return "无折扣信息";
    }
}

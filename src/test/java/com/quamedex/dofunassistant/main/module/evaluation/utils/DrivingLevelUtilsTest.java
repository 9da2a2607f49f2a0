/*
 * Checks DrivingLevelUtils.getDiscountByLevel's grade-to-rate strings, including that lower-case
 * "a" is not matched and gets the no-discount text.
 */
package com.quamedex.dofunassistant.main.module.evaluation.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DrivingLevelUtilsTest {

    @Test
    public void gradesMapToTheirInsuranceRate() {
        assertEquals("6", DrivingLevelUtils.getDiscountByLevel("A"));
        assertEquals("6.8", DrivingLevelUtils.getDiscountByLevel("C"));
        assertEquals("8.4", DrivingLevelUtils.getDiscountByLevel("D"));
        assertEquals("无折扣信息", DrivingLevelUtils.getDiscountByLevel("a"));
    }
}

/*
 * Checks that asking for the label of a package Robolectric has not installed gives null.
 */
package com.quamedex.dofunassistant.main.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ApkControllerTest {

    @Test
    public void anAppNotInstalledHasNoLabel() {
        assertEquals(null, ApkController.getAppLabelByPackage("com.quamedex.aios.voice"));
    }
}

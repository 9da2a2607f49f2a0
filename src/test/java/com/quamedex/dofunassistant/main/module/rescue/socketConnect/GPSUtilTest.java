/*
 * Checks that gcj02ToBd09 shifts a Beijing point into BD-09 and that parsePoint, reading the
 * "lon,lat" text, turns it back into GCJ-02 within 1e-5.
 */
package com.quamedex.dofunassistant.main.module.rescue.socketConnect;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class GPSUtilTest {

    @Test
    public void aGcj02PointSentAsBd09ComesBackFromTheServersLonLatForm() {
        double[] bd = GPSUtil.gcj02ToBd09(39.915, 116.404);
        // BD-09 lies about 0.006 north and east of GCJ-02 around Beijing
        assertEquals(39.921, bd[0], 0.002);
        assertEquals(116.410, bd[1], 0.002);
        double[] gcj = GPSUtil.parsePoint(bd[1] + "," + bd[0]);
        assertEquals(39.915, gcj[0], 1e-5);
        assertEquals(116.404, gcj[1], 1e-5);
    }
}

/*
 * Checks that tapping a violation row's map icon starts LocationWindowActivity with the row's
 * address. The activity geocodes that address through the server, where platform.place registered
 * its coordinates, and shows one marker there with the camera centred on it. The address is the
 * record's city name followed by its address, so "北京市" and "朝阳区建国路" from boundCarWith join into
 * the registered place.
 */
package com.quamedex.dofunassistant.main.module.illegal.ui.activity;

import android.content.Intent;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.quamedex.dofunassistant.main.activity.MainActivity;
import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.StandIns;
import com.quamedex.standin.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static com.quamedex.dofunassistant.main.module.illegal.ui.fragment.IllegalFragmentTest.boundCarWith;
import static com.quamedex.dofunassistant.main.module.illegal.ui.fragment.IllegalFragmentTest.listed;
import static com.quamedex.dofunassistant.main.module.illegal.ui.fragment.IllegalFragmentTest.row;
import static com.quamedex.dofunassistant.main.activity.MainActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationWindowActivityTest {

    @Test
    public void theMapIconOfARowGeocodesItsPlaceAndMarksIt() {
        Platform platform = boundCarWith(new int[]{0, 1, 200, 20});
        platform.place("北京市朝阳区建国路", 116.461, 39.909);
        MainActivity host = open("violate_regulations");
        row(listed(host, 1), 0).findViewById(R.id.imageView_map).performClick();
        // Idling lets the click's activity start be recorded before it is read.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals("北京市朝阳区建国路", intent.getStringExtra("address"));

        LocationWindowActivity window = Robolectric.buildActivity(LocationWindowActivity.class, intent).setup().get();
        final AMap map = ((MapView) window.findViewById(R.id.mapView)).getMap();
        // Both the marker and the camera's move are waited for, so the assertions below do not
        // read a map still at its default position.
        StandIns.waitUntil(() -> map.getMapScreenMarkers().size() == 1
                && Math.abs(map.getCameraPosition().target.longitude - 116.461) < 1e-4);
        LatLng marker = map.getMapScreenMarkers().get(0).getPosition();
        assertEquals(39.909, marker.latitude, 1e-6);
        assertEquals(116.461, marker.longitude, 1e-6);
        // the camera's target goes through the map's pixel projection
        assertEquals(39.909, map.getCameraPosition().target.latitude, 1e-4);
        assertEquals(15f, map.getCameraPosition().zoom, 0f);
    }
}

/*
 * Checks how IllegalServiceDelegate.queryByBoundVehicle caches the bound car's violations. A
 * maintenance error is returned but not stored. A successful answer is stored and served with
 * source "cache" even after the server gains a record. Once the stored time is older than
 * CACHE_DURATION, the next query returns to the network. The time is kept in shared preferences
 * under CACHE_TIME_KEY, which the test rewinds to force expiry.
 */
package com.quamedex.dofunassistant.main.module.illegal.model;

import com.quamedex.dofunassistant.main.StandIns;
import com.quamedex.dofunassistant.main.manager.ApiServiceFactory;
import com.quamedex.dofunassistant.main.module.illegal.bean.IllegalInfoBody;
import com.quamedex.dofunassistant.main.network.DataResult;
import com.quamedex.dofuncommon.baseutils.SharedPrefUtils;
import com.quamedex.standin.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static com.quamedex.dofunassistant.main.module.illegal.ui.fragment.IllegalFragmentTest.PLATE;
import static com.quamedex.dofunassistant.main.module.illegal.ui.fragment.IllegalFragmentTest.boundCarWith;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class IllegalServiceDelegateTest {

    @Test
    public void onlySuccessfulQueriesAreCachedAndForThirtyDays() {
        Platform platform = boundCarWith(new int[]{0, 1, 100, 10}, new int[]{0, 1, 50, 10});
        platform.car(PLATE).maintenance = true;
        // If this failure were cached, the next query would return it instead of a fresh
        // "success".
        assertEquals("CD001015", query().code);

        platform.car(PLATE).maintenance = false;
        DataResult<IllegalInfoBody> fetched = query();
        assertEquals("success", fetched.getSource());
        assertEquals(2, fetched.getData().getReturnList().size());

        // r9 now exists on the server, yet the cached answer must still list only the two earlier
        // records.
        platform.addViolation(PLATE, "r9");
        DataResult<IllegalInfoBody> cached = query();
        assertEquals("cache", cached.getSource());
        assertEquals(2, cached.getData().getReturnList().size());

        // Going 1000 ms beyond CACHE_DURATION puts the stored time past the limit regardless of
        // how the boundary itself is compared.
        SharedPrefUtils.putLong(RuntimeEnvironment.getApplication(), IllegalServiceDelegate.CACHE_TIME_KEY,
                System.currentTimeMillis() - IllegalServiceDelegate.CACHE_DURATION - 1000);
        DataResult<IllegalInfoBody> expired = query();
        assertEquals("success", expired.getSource());
        // The fresh fetch now includes r9, giving three records.
        assertEquals(3, expired.getData().getReturnList().size());
    }

    /**
     * The bound car's violations as the page queries them first: cache, else network.
     */
    private static DataResult<IllegalInfoBody> query() {
        // The reference gives the subscriber a place for its result that the lambda can capture,
        // and that the polling thread can read.
        final AtomicReference<DataResult<IllegalInfoBody>> result = new AtomicReference<>();
        ApiServiceFactory.getInstance().getIllegalDelegate().queryByBoundVehicle().subscribe(result::set);
        StandIns.waitUntil(() -> result.get() != null);
        return result.get();
    }
}

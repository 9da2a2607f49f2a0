/*
 * Checks request signing: the signing text is each key followed by its value, in ascending key
 * order with no separators, and then the sign key. Its MD5 digest is stored under sig. Vehicle
 * parameters are read from stored preferences, and without a user they come out invalid.
 */
package com.quamedex.dofunassistant.main;

import com.quamedex.dofunassistant.main.base.LoginParam;
import com.quamedex.dofunassistant.main.base.VehicleParam;
import com.quamedex.dofunassistant.main.utils.PreferencesUtils;
import com.quamedex.dofunassistant.main.utils.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RequestSigningTest {

    @Test
    public void paramsAreSignedOverTheSortedKeysAndValuesPlusTheKey() {
        // Keys sort as "mobile" before "password", which sets the order of the signed text.
        LoginParam login = new LoginParam.Builder().setPassword("pw1").setMobile("13800138000").build();
        assertFalse(login.getInvalid());
        // md5("mobile13800138000passwordpw1YOUR_SIGN_KEY"); appid and sig are not signed
        assertEquals("99945152641737e8635c4bbf59d47a35", login.params.get("sig"));
        assertEquals("YOUR_APP_ID", login.params.get("appid"));

        // VehicleParam.create reads userId and carId from the "df_user" preferences, so both
        // values must be stored before the call.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "df_user", "userId", "u7");
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "df_user", "carId", "c9");
        // md5("carIdc9userIdu7YOUR_SIGN_KEY")
        assertEquals("f6089cd7318fe9992f100f5db1c65ddc", VehicleParam.create().params.get("sig"));
    }

    @Test
    public void signingTextSortsAnUnsortedMapAndAVehicleWithoutUserIsNotSigned() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", "u7");
        params.put("carId", "c9");
        params.put("business", "x");
        // The HashMap has no order, so the expected text, with business, then carId, then userId,
        // shows that the keys are sorted before they are joined.
        assertEquals("businessxcarIdc9userIdu7", StringUtil.concatSortedParams(params));

        // Nothing was stored in this test's fresh preferences, so the parameters are marked
        // invalid and left empty.
        VehicleParam vehicle = VehicleParam.create();
        assertTrue(vehicle.getInvalid());
        assertTrue(vehicle.params.isEmpty());
    }
}

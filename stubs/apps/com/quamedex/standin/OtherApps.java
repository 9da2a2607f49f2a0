/*
 * The head unit's other apps as Robolectric sees them: an app's package with one service that
 * answers an action (so queryIntentServices and getPackageInfo find it), and the Binder that
 * binding that service hands the app (ShadowApplication's bind-service hook).
 */
package com.quamedex.standin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static org.robolectric.Shadows.shadowOf;

final class OtherApps {

    private OtherApps() {
    }

    static void install(String packageName, String serviceName, String action, IBinder binder) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName(packageName, serviceName);
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.addServiceIfNotPresent(service);
        packageManager.addIntentFilterForService(service, new IntentFilter(action));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setComponent(service), service, binder);
    }
}

package com.quamedex.dofunassistant.main;

/**
 * The application that Robolectric starts for the tests (its name is Test + the manifest's
 * application). Before the app's own start it points the constants file at the stand-in servers.
 */
public class TestQuameDexApplication extends QuameDexApplication {

    @Override
    public void onCreate() {
        StandIns.beforeAppStart(this);
        super.onCreate();
        StandIns.afterAppStart();
    }
}

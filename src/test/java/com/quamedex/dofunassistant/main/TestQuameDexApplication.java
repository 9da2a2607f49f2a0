/*
 * Robolectric calls onCreate for each test's new application and afterTest when each test ends,
 * and the two empty hooks need no work.
 */
package com.quamedex.dofunassistant.main;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The application that Robolectric starts for the tests (its name is Test + the manifest's
 * application). Before the app's own start it points the constants file at the stand-in servers;
 * after each test it lets what the test's app still has under way end.
 */
public class TestQuameDexApplication extends QuameDexApplication implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        StandIns.beforeAppStart(this);
        // The start must follow beforeAppStart, which writes the constants file the start reads,
        // and must precede afterAppStart, which replaces singletons with ones made for this
        // application.
        super.onCreate();
        StandIns.afterAppStart();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        StandIns.settle();
    }
}

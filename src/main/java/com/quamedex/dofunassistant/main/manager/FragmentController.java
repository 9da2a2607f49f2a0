/*
 * Keeps one fragment container per bound FragmentActivity and switches which fragment is shown in
 * it. bind stores a wrapper holding weak references under the activity's hashCode, and unbind
 * releases it. An Application lifecycle callback records the last resumed activity that implements
 * Controller. Every public show method funnels into doShowFragment, which picks a wrapper, hides
 * or removes the fragments already there, then shows the fragment tagged with the class simple
 * name or creates and adds a new one. executePendingTransactions ties these calls to the main
 * thread.
 */
package com.quamedex.dofunassistant.main.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentTransactionBugFixHack;
import android.support.v4.util.SparseArrayCompat;
import android.util.Log;

import com.quamedex.dofunassistant.main.QuameDexApplication;
import com.quamedex.dofunassistant.main.base.BaseFragment;
import com.quamedex.dofunassistant.main.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 建议
 * 页面切换使用：showFragmentReuse
 * 从Activity跳转进按钮使用：showFragment
 * 只相应一次按钮使用showFragmentOnce
 */
public class FragmentController {

    private static final String TAG = FragmentController.class.getSimpleName();

    /**
     * Wrappers are keyed by activity hashCode; SparseArrayCompat keeps keys sorted, so index order
     * follows hash values, not bind order.
     */
    private SparseArrayCompat<ActivityWrapper> activityWrappers = new SparseArrayCompat<>(3);
    /**
     * This is the hash of the last activity passed to bind; it stays -1 until the first bind.
     */
    private int activeActivityHash = -1;
    /**
     * Registered with the Application in the constructor; getActiveWrapper reads its
     * resumedActivity.
     */
    private FragmentController.MyActivityLifecycleCallbacks lifecycleCallbacks = new FragmentController.MyActivityLifecycleCallbacks();

    /**
     * Runs once, on the first getInstance call. QuameDexApplication.getContext() must be the
     * Application, otherwise the cast fails.
     */
    private FragmentController() {
        ((Application) QuameDexApplication.getContext()).registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public static FragmentController getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * A second bind for an already bound activity returns early, so its first containerId is kept
     * and activeActivityHash does not move back to it. Example: bind(A), bind(B), bind(A) leaves
     * activeActivityHash at B's hash. Returns this for chaining.
     */
    public synchronized FragmentController bind(FragmentActivity activity,
                                                 int containerId) {
        Log.e(TAG, "bind activity " + activity.hashCode());
        if (activity == null) {
            throw new IllegalArgumentException("FragmentActivity can not be null");
        }
        ActivityWrapper activityWrapper = activityWrappers.get(activity.hashCode());
        if (activityWrapper != null) {
            Log.e(TAG, " Current Activity already call bind()");
            return this;
        }
        activeActivityHash = activity.hashCode();
        activityWrappers.put(activity.hashCode(), new ActivityWrapper(activity, containerId));
        return this;
    }

    /**
     * Picks the target for show calls that pass no activity. With no tracked resumed activity, it
     * returns the wrapper with the highest hash key, or null when nothing is bound. If the resumed
     * activity differs from the last bound one, it returns the last bound wrapper, which is null
     * once that activity is unbound. Otherwise it returns the wrapper whose activity matches the
     * resumed one by simple class name and hashCode.
     */
    private ActivityWrapper getActiveWrapper() {
        Log.e(TAG, "当前已绑定Activity 数 ：" + activityWrappers.size());

        if (lifecycleCallbacks.resumedActivity == null && activityWrappers.size() > 0) {
            return activityWrappers.valueAt(activityWrappers.size() - 1);
        } else if (lifecycleCallbacks.resumedActivity == null) {
            return null;
        } else if (activeActivityHash != lifecycleCallbacks.resumedActivity.activityHash) {
            return activityWrappers.get(activeActivityHash);
        } else {
            int size = activityWrappers.size();
            ActivityWrapper wrapper;
            for (int i = 0; i < size; i++) {
                wrapper = activityWrappers.valueAt(i);
                if (ActivityInfo.isSameActivity(wrapper.activityRef.get(), lifecycleCallbacks.resumedActivity)) {
                    return wrapper;
                }
            }
            return null;
        }
    }

    public void unbind(FragmentActivity activity) {
        unbindActivity(activity);
    }

    /**
     * Scans linearly, checking the simple class name before the hashCode; the match is released,
     * then removed by index after the loop, and no match only logs.
     */
    private void unbindActivity(FragmentActivity activity) {
        int size = activityWrappers.size();
        int index = -1;
        ActivityWrapper wrapper;
        for (int i = 0; i < size; i++) {
            wrapper = activityWrappers.valueAt(i);
            if (!activity.getClass().getSimpleName().equals(wrapper.activityRef.get().getClass().getSimpleName())) {
                continue;
            }
            if (activity.hashCode() == wrapper.activityRef.get().hashCode()) {
                wrapper.release();
                index = i;
                break;
            }
        }
        if (index != -1) {
            Log.e(TAG, activity.getClass().getSimpleName() + " hashCode = " + activity.hashCode() + " 解绑成功！");
            activityWrappers.removeAt(index);
        } else {
            Log.e(TAG, "没有找到可以解绑的!请检查是否需要该操作！");
        }
    }

    /**
     * Removes the top visible fragment first, then shows the existing instance, or creates one if
     * none is found.
     */
    public <T extends BaseFragment> void showFragment(Class<T> fragmentClass) {
        showFragmentWithArgs(fragmentClass, null, false);
    }

    /**
     * Same as showFragment, except that isForced true replaces an existing instance with a new
     * one.
     */
    public <T extends BaseFragment> void showFragmentForced(Class<T> fragmentClass, boolean isForced) {
        showFragmentWithArgs(fragmentClass, null, isForced);
    }

    /**
     * Uses the given activity's wrapper instead of getActiveWrapper and always creates a fresh
     * instance with args; if the activity was never bound, nothing happens.
     */
    public <T extends BaseFragment> void showFragmentInActivity(FragmentActivity activity, Class<T> fragmentClass, Bundle args) {
        doShowFragment(activity, fragmentClass, args, true, true);
    }

    private <T extends BaseFragment> void showFragmentWithArgs(Class<T> fragmentClass, Bundle args, boolean isForced) {
        doShowFragment(null, fragmentClass, args, isForced, true);
    }

    /**
     * Equivalent to showFragmentReuse without arguments.
     */
    public void showFragmentDefault(Class<? extends BaseFragment> fragmentClass) {
        showFragmentReuse(fragmentClass, null);
    }

    /**
     * Skips removing the top fragment; isForced decides whether an existing instance is replaced.
     */
    public <T extends BaseFragment> void showFragmentOnce(Class<T> fragmentClass, boolean isForced) {
        doShowFragment(null, fragmentClass, null, isForced, false);
    }

    /**
     * Reuses an existing instance unless arguments are given; a non-null Bundle forces a new
     * instance so that the arguments take effect.
     */
    public <T extends BaseFragment> void showFragmentReuse(Class<T> fragmentClass, Bundle arguments) {
        doShowFragment(null, fragmentClass, arguments, arguments != null, false);
    }

    /**
     * recreateFragmentInstance replaces any existing instance, and forceReorder first removes the
     * top visible fragment and posts an index reorder; a null activity means the active wrapper is
     * used.
     */
    private <T extends BaseFragment> void doShowFragment(FragmentActivity activity, Class<T> fragmentClass, Bundle arguments
            , boolean recreateFragmentInstance, boolean forceReorder) {
        ActivityWrapper activityWrapper = activity == null ? getActiveWrapper() : activityWrappers.get(activity.hashCode());
        if (activityWrapper == null) {
            Log.e(TAG, " activityWrapper = null");
            return;
        }
        WeakReference<FragmentManager> fragmentManagerRef = activityWrapper.fragmentManagerRef;
        WeakReference<FragmentActivity> activityRef = activityWrapper.activityRef;

        // Only the matching condition is logged before returning. A released wrapper stops here
        // because release nulls its references and sets containerId to -1.
        if (fragmentManagerRef == null || fragmentManagerRef.get() == null
                || activityWrapper.containerId == -1
                || activityRef == null || activityRef.get().isDestroyed()) {
            LogUtils.logMessage("You must be call bind()");
            if (fragmentManagerRef == null) {
                LogUtils.logMessage("mFragmentManager == null");
                return;
            } else if (fragmentManagerRef.get() == null) {
                LogUtils.logMessage("mFragmentManager.get() == null");
                return;
            } else if (activityWrapper.containerId == -1) {
                LogUtils.logMessage("mContainerId == -1");
                return;
            } else if (activityRef == null) {
                LogUtils.logMessage("mActivity == null");
                return;
            } else if (activityRef.get().isDestroyed()) {
                LogUtils.logMessage("mActivity.get().isDestroyed()");
                return;
            }
        }
        FragmentManager fragmentManager = fragmentManagerRef.get();

        // The top visible fragment is removed before the hide pass, so it is dropped even if it is
        // reusable.
        if (forceReorder) {
            Fragment removeFragment = findTopFragment(fragmentManager);
            if (removeFragment != null) {
                fragmentManager.beginTransaction().remove(removeFragment).commitAllowingStateLoss();
            }
        }
        hideOtherFragments(fragmentManager);
        if (forceReorder) {
            reorderFragments(activityWrapper);
        }
        // The removals above run now, so a fragment they drop is not found and shown below.
        fragmentManager.executePendingTransactions();

        // The lookup depends on BaseFragment.getFragmentTag, used in addFragment, matching the
        // class simple name; otherwise an existing instance is not found and a new one is added
        // each time.
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentClass.getSimpleName());
        // Example: showFragmentReuse(X, bundle) with X already added removes X and adds a new X
        // carrying bundle, whereas showFragmentReuse(X, null) only shows X.
        if (fragment == null || arguments != null || recreateFragmentInstance) {
            if (fragment != null) {
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            // The reorder is posted to the main handler, so it runs after this method returns.
            reorderFragments(activityWrapper);
            fragment = createFragment(fragmentClass, arguments);
            addFragment(fragmentManager, (BaseFragment) fragment, activityWrapper.containerId);
        } else {
            //show
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * 将全部Fragment隐藏起来
     * 不需要保留的Fragment则remove掉
     */
    private void hideOtherFragments(FragmentManager fragmentManager) {
        // getFragments may hold null slots, hence the skip; every change goes into one
        // transaction.
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                if (fragment == null) continue;
                if (fragment instanceof BaseFragment) {
                    // Non-reusable BaseFragments are removed, so the next show creates them again;
                    // reusable ones and plain Fragments are only hidden.
                    if (!((BaseFragment) fragment).isReusable()) {
                        transaction.remove(fragment);
                    } else {
                        transaction.hide(fragment);
                    }
                } else {
                    transaction.hide(fragment);
                }
            }
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 在主线程Handler上重排Fragment下标
     */
    private void reorderFragments(final ActivityWrapper wrapper) {
        // Runs on the main-looper handler and reads the activity from the weak reference only when
        // it runs; release() discards the runnable if the wrapper is released first.
        wrapper.post(new Runnable() {
            @Override
            public void run() {
                FragmentTransactionBugFixHack.reorderIndices(wrapper.activityRef.get().getSupportFragmentManager());
            }
        });
    }

    private void addFragment(FragmentManager fragmentManager, BaseFragment fragment, int containerId) {
        // The fragment is added and shown in one transaction, committed with state loss allowed so
        // the commit still runs after the activity has saved its state.
        fragmentManager
                .beginTransaction()
                .add(containerId, fragment, fragment.getFragmentTag())
                .show(fragment)
                .commitAllowingStateLoss();
    }

    private <T extends BaseFragment> T createFragment(Class<T> fragmentClass, Bundle arguments) {
        T t = null;
        try {
            // Class.newInstance needs an accessible no-argument constructor; on failure the
            // exception is printed and null is returned.
            t = fragmentClass.newInstance();
            if (t != null && arguments != null) {
                t.setArguments(arguments);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 查找最上面的一个可见的Fragment
     * 获得当前可见的Fragment
     */
    public Fragment findTopFragment(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null) {
            return null;
        } else {
            Fragment fragment = null;
            // Walks from the end of the list, so the most recently added visible fragment wins; an
            // empty list returns null.
            for (int i = fragments.size() - 1; i >= 0; i--) {
                fragment = fragments.get(i);
                if (fragment != null && fragment.isVisible())
                    break;
            }
            return fragment;
        }
    }

    private static class InstanceHolder {
        static FragmentController instance = new FragmentController();
    }

    /**
     * Tracks only activities that are both Controller and FragmentActivity. One ActivityInfo is
     * reused and overwritten on each resume, and it is cleared when that same activity is
     * destroyed.
     */
    private static class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        public FragmentController.ActivityInfo resumedActivity;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (!(activity instanceof Controller) || !(activity instanceof FragmentActivity)) {
                return;
            }
            if (resumedActivity == null) {
                resumedActivity = new FragmentController.ActivityInfo();
            }
            resumedActivity.update((FragmentActivity) activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (!(activity instanceof Controller) || !(activity instanceof FragmentActivity)) {
                return;
            }
            if (ActivityInfo.isSameActivity((FragmentActivity) activity, resumedActivity)) {
                resumedActivity = null;
            }
        }
    }

    /**
     * Identifies an activity by simple class name plus hashCode, so comparisons hold no reference
     * to the activity itself.
     */
    public static class ActivityInfo {
        public String activityName;
        public int activityHash;

        public void update(FragmentActivity activity) {
            this.activityName = activity.getClass().getSimpleName();
            this.activityHash = activity.hashCode();
        }

        /**
         * Returns false when activityInfo is null; otherwise both the name and the hash must
         * match.
         */
        public static boolean isSameActivity(FragmentActivity activity, FragmentController.ActivityInfo activityInfo) {
            return activityInfo != null && activityInfo.activityName.equals(activity.getClass().getSimpleName()) &&
                    activityInfo.activityHash == activity.hashCode();
        }
    }

    /**
     * Marker interface: an activity must implement it for its resumes to be tracked by
     * getActiveWrapper.
     */
    public interface Controller {

    }

    /**
     * Weak references let a bound activity be collected even if unbind is never called;
     * containerId -1 marks a released wrapper.
     */
    private static class ActivityWrapper {

        public WeakReference<FragmentManager> fragmentManagerRef;
        public WeakReference<FragmentActivity> activityRef;
        public int containerId = -1;
        /**
         * Bound to the main looper, so posted reorders run on the UI thread whatever thread posts
         * them.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        public ActivityWrapper(FragmentActivity activity, @LayoutRes int containerId) {
            if (activity == null) {
                throw new IllegalArgumentException("activity must be not null!");
            }
            this.activityRef = new WeakReference<FragmentActivity>(activity);
            this.fragmentManagerRef = new WeakReference<FragmentManager>(activity.getSupportFragmentManager());
            this.containerId = containerId;
        }

        /**
         * Removes pending posts first so no queued reorder runs after release, then clears both
         * references.
         */
        public void release() {
            handler.removeCallbacksAndMessages(null);
            if (fragmentManagerRef != null) {
                fragmentManagerRef.clear();
                fragmentManagerRef = null;
            }
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }
            containerId = -1;
        }

        public void post(Runnable r) {
            handler.post(r);
        }
    }
}

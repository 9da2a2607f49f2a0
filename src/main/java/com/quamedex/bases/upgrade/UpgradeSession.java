/*
 * One upgrade flow, assembled through Builder, that ties together a checker, a notifier, an
 * optional download worker, a pop policy and listeners. The session moves through the string
 * states idle, start, upgrade_check_start, upgrade_check_finish and finish as the checker, the
 * notifier and finish() call the ILifeCycle methods. Reaching finish detaches the notifier and the
 * download worker, so late events are dropped; the checker keeps its reference. finish() always
 * calls the checker's finishCheck, then closes out whichever phase is active.
 */
package com.quamedex.bases.upgrade;

import android.text.TextUtils;

import com.quamedex.bases.utils.DFLog;

import java.util.Objects;

public final class UpgradeSession implements ILifeCycle {
    /**
     * State values are compared with TextUtils.equals.
     */
    private static final String STATE_IDLE = "idle";
    private static final String STATE_START = "start";
    private static final String STATE_FINISH = "finish";
    private static final String STATE_UPGRADE_CHECK_START = "upgrade_check_start";
    private static final String STATE_UPGRADE_CHECK_FINISH = "upgrade_check_finish";
    /**
     * Opaque value set through the builder and returned as is.
     */
    private Object tag;

    /**
     * 升级检测过程监听器
     */
    public interface UpgradeCheckListener {
        void onCheckStart();

        void onCheckFinish();
    }

    public interface TagFilter {
        /**
         * 判断是否接受该tag
         *
         * @param tag 携带的tag
         * @return boolean
         */
        boolean accept(Object tag);
    }

    private UpgradeChecker upgradeChecker;
    private UpgradeCheckNotifier upgradeCheckNotifier;
    private DownloadWorker downloadWorker;
    private UpgradeCheckListener checkListener;
    private UpgradePopPolicy popPolicy;
    /**
     * Written only through the synchronized setState; reads are not synchronized.
     */
    private String state = STATE_IDLE;
    /**
     * Exposed through isSilent; nothing in this class reads it.
     */
    private boolean silent = false;

    public Object getTag() {
        return tag;
    }

    public UpgradeCheckNotifier getUpgradeCheckNotifier() {
        return upgradeCheckNotifier;
    }

    /**
     * When the builder set no worker, the first call creates a CommonDownloadWorker and attaches
     * it to this session.
     */
    public DownloadWorker getDownloadWorker() {
        if (downloadWorker == null) {
            downloadWorker = new CommonDownloadWorker();
            downloadWorker.attach(this);
        }
        if (downloadWorker == null) {
            downloadWorker = new CommonDownloadWorker();
        }
        return downloadWorker;
    }

    public UpgradePopPolicy getPopPolicy() {
        return popPolicy;
    }


    public boolean isSilent() {
        return silent;
    }

    /**
     * Package-private, so instances come from Builder.
     */
    UpgradeSession() {
    }

    /**
     * onSessionStart sets the start state before the checker moves it to upgrade_check_start.
     */
    void start() {
        onSessionStart();
        upgradeChecker.startCheck();
    }

    /**
     * From upgrade_check_start the check-finish listeners fire, then the session finishes; from
     * idle or finish only finishCheck runs, and it runs even on an already finished session.
     */
    void finish() {
        //最终结束session
        upgradeChecker.finishCheck();
        if (TextUtils.equals(state, STATE_START)) {
            onSessionFinish();
        } else if (TextUtils.equals(state, STATE_UPGRADE_CHECK_START)) {
            onUpgradeCheckFinish();
            onSessionFinish();
        } else if (TextUtils.equals(state, STATE_UPGRADE_CHECK_FINISH)) {
            onSessionFinish();
        }
    }

    @Override
    public void onSessionStart() {
        DFLog.d("onSessionStart()");
        setState(STATE_START);
    }

    @Override
    public void onUpgradeCheckStart() {
        DFLog.d("onUpgradeCheckStart()");
        setState(STATE_UPGRADE_CHECK_START);
        if (checkListener != null) {
            checkListener.onCheckStart();
        }
    }

    @Override
    public void onUpgradeCheckFinish() {
        DFLog.d("onUpgradeCheckFinish()");
        setState(STATE_UPGRADE_CHECK_FINISH);
        if (checkListener != null) {
            checkListener.onCheckFinish();
        }
    }

    @Override
    public void onSessionFinish() {
        DFLog.d("onSessionFinish()");
        // The guard makes finishing idempotent: dialog dismissal, sendResult and finish() can each
        // reach this, and only the first one detaches.
        if (!TextUtils.equals(state, STATE_FINISH)) {
            setState(STATE_FINISH);
            if (downloadWorker != null) {
                // Setting the worker's session to null makes its queued notify Runnables skip the
                // notifier.
                downloadWorker.attach(null);
            }
            if (upgradeCheckNotifier != null) {
                upgradeCheckNotifier.attachSession(null);
                // The result listener is cleared as well, so a notifier reused in a new session
                // needs it set again.
                upgradeCheckNotifier.setResultListener(null);
            }
        }
    }

    private synchronized void setState(String state) {
        this.state = state;
    }


    /**
     * Writes straight into one session instance, so calling build twice returns the same object.
     */
    public static class Builder {

        private UpgradeSession session;

        public Builder() {
            session = new UpgradeSession();
        }

        public Builder setTag(Object tag) {
            session.tag = tag;
            return this;
        }

        public Builder setUpgradeChecker(UpgradeChecker upgradeChecker) {
            session.upgradeChecker = upgradeChecker;
            return this;
        }

        public Builder setUpgradeCheckNotifier(UpgradeCheckNotifier upgradeCheckNotifier) {
            session.upgradeCheckNotifier = upgradeCheckNotifier;
            return this;
        }

        public Builder setCheckListener(UpgradeCheckListener checkListener) {
            session.checkListener = checkListener;
            return this;
        }

        /**
         * Attaches right away, so a worker passed here is bound to the session even if build never
         * completes.
         */
        public Builder setDownloadWorker(DownloadWorker downloadWorker) {
            session.downloadWorker = downloadWorker;
            if (null != session.downloadWorker) {
                session.downloadWorker.attach(session);
            }
            return this;
        }

        /**
         * 拦截弹框策略
         *
         * @param popPolicy 弹框策略，null 不拦截
         * @return Builder
         */
        public Builder setPopPolicy(UpgradePopPolicy popPolicy) {
            session.popPolicy = popPolicy;
            return this;
        }

        /**
         * 是否静默升级
         *
         * @param silent 默认false
         * @return Builder
         */
        public Builder setSilent(boolean silent) {
            session.silent = silent;
            return this;
        }

        /**
         * Throws NullPointerException when the checker or notifier is missing. The checker is
         * attached before the notifier is checked, so a missing notifier leaves the checker
         * attached.
         */
        public UpgradeSession build() {
            Objects.requireNonNull(session.upgradeChecker, "upgradeChecker == null.");
            session.upgradeChecker.attachSession(session);
            Objects.requireNonNull(session.upgradeCheckNotifier, "upgradeCheckNotifier == null.");
            session.getUpgradeCheckNotifier().attachSession(session);
            return session;
        }
    }
}

/*
 * Abstract start of an upgrade session. startCheck marks the session's check phase, then calls the
 * subclass's performCheck, which later calls sendResult. sendResult moves to the main thread, ends
 * the check phase and dispatches the result to the notifier. It then either shows the notifier's
 * dialog, leaving the session open until the dialog is dismissed, or finishes the session at once
 * when the pop policy blocks, no usable activity exists, or no dialog gets shown.
 */
package com.quamedex.bases.upgrade;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.quamedex.bases.utils.DFLog;

/**
 * 版本检测接口的类，业务逻辑的入口，升级Session会话分解的第一个地点,可以通知是否需要升级。
 */
public abstract class UpgradeChecker {

  /**
   * Set by UpgradeSession.Builder.build; startCheck dereferences it, so it must be set first.
   */
  protected UpgradeSession session;
  private ICheckListener listener;

  /**
   * 附加session到checker，确定session归属
   *
   * @param session
   */
  final void attachSession(UpgradeSession session) {
    this.session = session;
  }

  /**
   * 开始版本检测业务逻辑入口，同时通知checkStart()
   */
  final void startCheck() {
    // Session state and both listeners are updated before the subclass's check begins.
    session.onUpgradeCheckStart();
    if (listener != null) {
      listener.onCheckStart();
    }
    performCheck();
  }

  /**
   * Session 结束前一刻的自定义逻辑,由{@link UpgradeSession#finish()}调用
   */
  public abstract void finishCheck();

  /**
   * 子类实现版本检测逻辑,检测完成后调用{@link #sendResult(String, BaseBean)}
   */
  public abstract void performCheck();

  /**
   * 子类调用传递检测结果，以此构建最终升级结果,
   * 此方法调用后
   * <p>
   * 1、告知升级进入完成阶段。{@link UpgradeSession#onUpgradeCheckFinish()}
   * 2、分发升级结果。{@link UpgradeCheckNotifier#dispatchResult(BaseBean)}
   * 3、配置项决定是否显示弹框。请看弹框接口方法（onDialogShown()，onDialogDismissed()）
   *
   * @param result
   */
  public final void sendResult(String tag, final BaseBean result) {
    // Creates a new main-looper Handler on each call; even a call from the main thread runs the
    // result handling on a later loop pass.
    Handler mainHandler = new Handler(Looper.getMainLooper());
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        DFLog.d("%s transmitResult  session = %s", tag, session);
        // Results sent to a checker with no attached session are dropped.
        if (session == null) {
          return;
        }

        // 0.告知进入完成阶段
        session.onUpgradeCheckFinish();
        if (listener != null) {
          listener.onCheckFinish();
        }
        // 1.分发结果
        session.getUpgradeCheckNotifier().dispatchResult(result);

        // 默认使用配置弹框策略
        if (null != session.getPopPolicy() && !session.getPopPolicy().shouldPop(session, result)) {
          DFLog.d("拦截更新弹窗弹出");
          session.onSessionFinish();
          return;
        }

        // 2 弹框检测
        if (Utils.isActivityValid(UpgradeManager.getInstance().getCurrentActivity())) {
          Dialog dialog = session.getUpgradeCheckNotifier()
              .createDialog(UpgradeManager.getInstance().getCurrentActivity());
          if (dialog != null) {
            // From here on the dismiss listener is what finishes the session.
            dialog.setOnDismissListener(session.getUpgradeCheckNotifier());
            dialog.setOnShowListener(session.getUpgradeCheckNotifier());
            // 显示dialog后有弹框策略时重置策略，后续逻辑交由dismiss方法
            if (Utils.showDialogSafely(dialog)) {
              if (null != session.getPopPolicy()) {
                session.getPopPolicy().reset();
              }
              return;
            }

          }
        }
        // 3.关闭session
        session.onSessionFinish();

      }
    });
  }

  /**
   * 以监听器方式移除session耦合{@link ICheckListener}接口
   * 外部更细粒度观察检测阶段
   */
  public void setCheckListener(ICheckListener listener) {
    this.listener = listener;
  }

  /**
   * Per-checker listener, separate from the session's UpgradeCheckListener; both hear check start
   * and finish, and the finish call comes on the main thread.
   */
  public interface ICheckListener {
    void onCheckStart();

    void onCheckFinish();
  }

}

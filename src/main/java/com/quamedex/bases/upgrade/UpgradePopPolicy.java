/*
 * Decides whether the result dialog may be shown; sendResult calls reset after a dialog is
 * successfully shown.
 */
package com.quamedex.bases.upgrade;

public interface UpgradePopPolicy {
  /**
   * 在检测结果回调、弹框前都会触发。注意先判断下baseBean对象是否为空
   * @return 返回true，则弹出弹框，否则拦截弹框，结束session
   */
  boolean shouldPop(UpgradeSession session, BaseBean result);

  /**
   * 重置策略，如重置时间戳
   */
  void reset();
}

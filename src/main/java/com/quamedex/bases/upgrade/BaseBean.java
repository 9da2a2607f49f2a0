/*
 * Carries the outcome of an upgrade check: whether it succeeded and the exception, if any. It also
 * holds a checked flag that callers set separately, because the constructor leaves it false.
 */
package com.quamedex.bases.upgrade;

public class BaseBean {
    private boolean success;
    private Exception error;

    /**
     * 用户标记是否执行过检测
     */
    private boolean checked;

    public BaseBean(boolean success, Exception e) {
        this.success = success;
        this.error = e;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSuccess() {
        return success;
    }

    public Exception getError() {
        return error;
    }


}

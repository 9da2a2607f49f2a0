/*
 * Wraps an IllegalInfo with a selection flag, so the list can track picks without changing the
 * record itself.
 */
package com.quamedex.dofunassistant.main.module.illegal.bean;

/**
 * 违章列表的一行：违章记录和它的选中状态
 */
public class IllegalItemBean {

    private IllegalInfo illegalInfo;
    /**
     * false until setChecked is called, so new rows start unselected.
     */
    private boolean checked;

    public IllegalInfo getIllegalInfo() {
        return illegalInfo;
    }

    public void setIllegalInfo(IllegalInfo illegalInfo) {
        this.illegalInfo = illegalInfo;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return "IllegalItemBean{" +
                "illegalInfo=" + illegalInfo +
                ", checked=" + checked +
                '}';
    }
}

/*
 * Holds one response's code, message and Bean payload in mutable fields with plain getters and
 * setters, with no checks or defaults, so unset fields read as null.
 */
package com.quamedex.bases.upgrade.impl.universal;

public class Response {

    private Bean bean;
    private String code;
    private String msg;

    public Bean getBean() {
        return bean;
    }

    public void setBean(Bean bean) {
        this.bean = bean;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

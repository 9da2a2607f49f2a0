package com.quamedex.bases.upgrade.impl.universal;

/**
 * Plain holder for a check result; every field stays null until its setter is called.
 */
public class Response {

    private Bean bean;
    private String description;
    private String signature;

    public Bean getBean() {
        return bean;
    }

    public void setBean(Bean bean) {
        this.bean = bean;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}

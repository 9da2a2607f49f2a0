/*
 * Plain holder of the user's profile fields. Every value is text, with no checks or conversion on
 * get or set.
 */
package com.quamedex.dofunassistant.main.module.me.bean;

/**
 * The user's profile as the personal centre shows it and MainService hands it to the voice assistant.
 */
public class UserBean {
    private String name;
    /**
     * Kept as text in whatever format the source supplied; parse it before doing date arithmetic.
     */
    private String birthday;
    /**
     * Stored as text rather than a flag or enum, so compare it by value.
     */
    private String sex;
    private String interest;
    private String avatar;
    private String mobile;
    /**
     * The session and user ids travel with the profile, so handing this bean on hands them on too.
     */
    private String sessionid;
    private String userid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}

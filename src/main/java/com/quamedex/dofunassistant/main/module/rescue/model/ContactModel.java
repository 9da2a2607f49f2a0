/*
 * Plain data holder for a set of contacts: one creater entry plus lists of admins and members.
 * Each entry is a small userId/name/phone record, and members also carry an avatar string and an
 * int role. CardEntity is a separate card record nested here that none of the outer fields refer
 * to. The two lists start empty rather than null, while creater starts null until set. The setters
 * store the caller's list object itself, so later changes the caller makes to that list show
 * through the getters.
 */
package com.quamedex.dofunassistant.main.module.rescue.model;

import java.util.ArrayList;
import java.util.List;

public class ContactModel {
    /**
     * No null check, so passing null makes getCreater return null.
     */
    public void setCreater(CreaterEntity creater) {
        this.creater = creater;
    }

    /**
     * Stores the given reference as is. Passing null replaces the initial empty list, and
     * getAdmins then returns null.
     */
    public void setAdmins(List<AdminsEntity> admins) {
        this.admins = admins;
    }

    /**
     * Same rule as setAdmins: the caller's list is kept, not copied, and null is accepted.
     */
    public void setMembers(List<MembersEntity> members) {
        this.members = members;
    }

    public CreaterEntity getCreater() {
        return creater;
    }

    public List<AdminsEntity> getAdmins() {
        return admins;
    }

    public List<MembersEntity> getMembers() {
        return members;
    }

    /**
     * Null until setCreater is called, so readers must check it before use.
     */
    private CreaterEntity creater;
    /**
     * Starts as an empty list so getAdmins and getMembers return non-null values until a setter
     * passes null.
     */
    private List<AdminsEntity> admins=new ArrayList<>();
    private List<MembersEntity> members=new ArrayList<>();

    /**
     * Card record kept apart from the contact lists. Its Boolean and Long fields start null, and
     * cardImg starts at 0.
     */
    public static class CardEntity{
        private String cardName;
        /**
         * This is a Boolean wrapper, so an unset value is null. Using it directly in an if
         * statement unboxes it and throws NullPointerException.
         */
        private Boolean selectState;
        /**
         * This is a primitive int, so it reads 0 until set. The code gives that 0 no special
         * meaning.
         */
        private int cardImg;
        private String useNum;
        private String cardColor;
        private Boolean cardDetailsState;

        /**
         * Null until set. Unboxing it to a long before a value is assigned throws
         * NullPointerException.
         */
        private Long addTime;

        public String getCardName() {
            return cardName;
        }

        public void setCardName(String cardName) {
            this.cardName = cardName;
        }

        public Boolean getSelectState() {
            return selectState;
        }

        public void setSelectState(Boolean selectState) {
            this.selectState = selectState;
        }

        public int getCardImg() {
            return cardImg;
        }

        public void setCardImg(int cardImg) {
            this.cardImg = cardImg;
        }

        public String getUseNum() {
            return useNum;
        }

        public void setUseNum(String useNum) {
            this.useNum = useNum;
        }

        public String getCardColor() {
            return cardColor;
        }

        public void setCardColor(String cardColor) {
            this.cardColor = cardColor;
        }

        public Boolean getCardDetailsState() {
            return cardDetailsState;
        }

        public void setCardDetailsState(Boolean cardDetailsState) {
            this.cardDetailsState = cardDetailsState;
        }

        public Long getAddTime() {
            return addTime;
        }

        public void setAddTime(Long addTime) {
            this.addTime = addTime;
        }

        /**
         * String fields are wrapped in single quotes and unset fields print as null, e.g.
         * cardName='x', selectState=null.
         */
        @Override
        public String toString() {
            return "CardEntity{" +
                    "cardName='" + cardName + '\'' +
                    ", selectState=" + selectState +
                    ", cardImg=" + cardImg +
                    ", useNum='" + useNum + '\'' +
                    ", cardColor='" + cardColor + '\'' +
                    ", cardDetailsState=" + cardDetailsState +
                    ", addTime=" + addTime +
                    '}';
        }
    }

    /**
     * Has the same three fields as AdminsEntity, but the two are separate types, so an entry
     * cannot be moved between creater and admins without copying its fields.
     */
    public static class CreaterEntity {
        private String userId;
        private String name;
        private String phone;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }
    }

    public static class AdminsEntity {
        private String userId;
        private String name;
        private String phone;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }
    }

    /**
     * Extends the userId/name/phone shape with avatar and role. It is the only entity here that
     * has them.
     */
    public static class MembersEntity {
        private String userId;
        private String name;
        private String phone;
        private String avatar;
        /**
         * Reads 0 until setRole is called. No value is interpreted anywhere in this class.
         */
        private int role;

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }
    }
}

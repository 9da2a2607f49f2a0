/*
 * Parcelable holder for one message push rule: a type name, two flags, three int settings, an
 * optional frequency and three text fields. writeToParcel and the protected constructor must keep
 * the same ten-value sequence. Booleans travel as single bytes, and the boxed frequency travels
 * through writeValue so that null survives the trip.
 */
package com.quamedex.dofunassistant.main.module.illegal.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MessagePushRuleBean implements Parcelable {

    /**
     * Android looks this field up by name to rebuild instances; it delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<MessagePushRuleBean> CREATOR = new Creator<MessagePushRuleBean>() {
        @Override
        public MessagePushRuleBean createFromParcel(Parcel in) {
            return new MessagePushRuleBean(in);
        }

        @Override
        public MessagePushRuleBean[] newArray(int size) {
            return new MessagePushRuleBean[size];
        }
    };
    private String messageTypeName;
    private boolean ifPushMessage;
    private boolean showAtTravelService;
    private int emergencyLevel;
    private int normalMessageBootPushCount;
    private int pushPriority;
    /**
     * Boxed, so it stays null until a frequency is set; unboxing it to long without a check throws
     * NullPointerException.
     */
    private Long pushFrequency;
    private String textContent1;
    private String textContent2;
    private String textContent3;

    public String getMessageTypeName() {
        return messageTypeName;
    }

    public void setMessageTypeName(String messageTypeName) {
        this.messageTypeName = messageTypeName;
    }

    public boolean isIfPushMessage() {
        return ifPushMessage;
    }

    public void setIfPushMessage(boolean ifPushMessage) {
        this.ifPushMessage = ifPushMessage;
    }

    public boolean isShowAtTravelService() {
        return showAtTravelService;
    }

    public void setShowAtTravelService(boolean showAtTravelService) {
        this.showAtTravelService = showAtTravelService;
    }

    public int getEmergencyLevel() {
        return emergencyLevel;
    }

    public void setEmergencyLevel(int emergencyLevel) {
        this.emergencyLevel = emergencyLevel;
    }

    public int getNormalMessageBootPushCount() {
        return normalMessageBootPushCount;
    }

    public void setNormalMessageBootPushCount(int normalMessageBootPushCount) {
        this.normalMessageBootPushCount = normalMessageBootPushCount;
    }

    public int getPushPriority() {
        return pushPriority;
    }

    public void setPushPriority(int pushPriority) {
        this.pushPriority = pushPriority;
    }

    public Long getPushFrequency() {
        return pushFrequency;
    }

    public void setPushFrequency(Long pushFrequency) {
        this.pushFrequency = pushFrequency;
    }

    public String getTextContent1() {
        return textContent1;
    }

    public void setTextContent1(String textContent1) {
        this.textContent1 = textContent1;
    }

    public String getTextContent2() {
        return textContent2;
    }

    public void setTextContent2(String textContent2) {
        this.textContent2 = textContent2;
    }

    public String getTextContent3() {
        return textContent3;
    }

    public void setTextContent3(String textContent3) {
        this.textContent3 = textContent3;
    }

    /**
     * Zero, since no field here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.messageTypeName);
        // Each boolean becomes one byte: 1 for true, 0 for false.
        dest.writeByte(this.ifPushMessage ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showAtTravelService ? (byte) 1 : (byte) 0);
        dest.writeInt(this.emergencyLevel);
        dest.writeInt(this.normalMessageBootPushCount);
        dest.writeInt(this.pushPriority);
        // writeValue tags the value with its type, so both null and a Long round-trip; writeLong
        // would fail on null when unboxing.
        dest.writeValue(this.pushFrequency);
        dest.writeString(this.textContent1);
        dest.writeString(this.textContent2);
        dest.writeString(this.textContent3);
    }

    /**
     * Fields start at null, false or zero until setters run.
     */
    public MessagePushRuleBean() {
    }

    /**
     * Reads the same ten values in the same order as writeToParcel. For example, the two bytes
     * right after messageTypeName become ifPushMessage, then showAtTravelService.
     */
    protected MessagePushRuleBean(Parcel in) {
        this.messageTypeName = in.readString();
        // Any nonzero byte reads as true, so the 1 written above maps back to true.
        this.ifPushMessage = in.readByte() != 0;
        this.showAtTravelService = in.readByte() != 0;
        this.emergencyLevel = in.readInt();
        this.normalMessageBootPushCount = in.readInt();
        this.pushPriority = in.readInt();
        // readValue returns Object. The cast holds because only a Long or null was written at this
        // position, and the Long class loader resolves the boxed type.
        this.pushFrequency = (Long) in.readValue(Long.class.getClassLoader());
        this.textContent1 = in.readString();
        this.textContent2 = in.readString();
        this.textContent3 = in.readString();
    }

    /**
     * The three text fields print in quotes, and null ones print as 'null'.
     */
    @Override
    public String toString() {
        return "MessagePushRuleBean{" +
                "messageTypeName='" + messageTypeName + '\'' +
                ", ifPushMessage=" + ifPushMessage +
                ", showAtTravelService=" + showAtTravelService +
                ", emergencyLevel=" + emergencyLevel +
                ", normalMessageBootPushCount=" + normalMessageBootPushCount +
                ", pushPriority=" + pushPriority +
                ", pushFrequency=" + pushFrequency +
                ", textContent1='" + textContent1 + '\'' +
                ", textContent2='" + textContent2 + '\'' +
                ", textContent3='" + textContent3 + '\'' +
                '}';
    }
}

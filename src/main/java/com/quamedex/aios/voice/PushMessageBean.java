/*
 * Parcelable value object for a pushed voice message. writeToParcel and the Parcel constructor
 * must handle the ten fields in exactly the same order and with matching types, because a Parcel
 * carries no field names. A field written as an int but read as a byte, or moved on one side only,
 * shifts every later field. CREATOR rebuilds instances on the receiving side from the constructor
 * that reads a Parcel.
 */
package com.quamedex.aios.voice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message pushed to the voice assistant: the push rule of its type and the text to speak,
 * with the assistant's expression and the key word.
 */
public class PushMessageBean implements Parcelable {

    public static final Creator<PushMessageBean> CREATOR = new Creator<PushMessageBean>() {
        @Override
        public PushMessageBean createFromParcel(Parcel in) {
            return new PushMessageBean(in);
        }

        @Override
        public PushMessageBean[] newArray(int size) {
            // Lets Parcel create typed arrays when it reads a list or an array of these beans.
            return new PushMessageBean[size];
        }
    };
    private String messageTypeName;
    private boolean ifPushMessage;
    private boolean showAtTravelService;
    private int emergencyLevel;
    private int normalMessageBootPushCount;
    private int pushPriority;
    /**
     * Boxed so that it can be null, unlike the int fields. It therefore goes through writeValue
     * and readValue, which write a type tag ahead of the value.
     */
    private Long pushFrequency;
    private String textContent;
    private String expression;
    private String keyWord;

    /**
     * Leaves the strings and pushFrequency null, the ints 0 and the booleans false until the
     * setters are called.
     */
    public PushMessageBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected PushMessageBean(Parcel in) {
        this.messageTypeName = in.readString();
        // Any nonzero byte reads as true, and writeToParcel writes only 1 or 0.
        this.ifPushMessage = in.readByte() != 0;
        this.showAtTravelService = in.readByte() != 0;
        // The three ints are read back to back, in the same order in which writeToParcel writes
        // them.
        this.emergencyLevel = in.readInt();
        this.normalMessageBootPushCount = in.readInt();
        this.pushPriority = in.readInt();
        // readValue returns an Object, so the cast is needed. The value read here must come from
        // writeValue on the other side, not from writeLong.
        this.pushFrequency = (Long) in.readValue(Long.class.getClassLoader());
        this.textContent = in.readString();
        this.expression = in.readString();
        this.keyWord = in.readString();
    }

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

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    public int describeContents() {
        // 0 means the flattened bean holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.messageTypeName);
        // Booleans travel as a single byte: 1 for true, 0 for false.
        dest.writeByte(this.ifPushMessage ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showAtTravelService ? (byte) 1 : (byte) 0);
        dest.writeInt(this.emergencyLevel);
        dest.writeInt(this.normalMessageBootPushCount);
        dest.writeInt(this.pushPriority);
        // writeValue keeps a null pushFrequency null.
        dest.writeValue(this.pushFrequency);
        dest.writeString(this.textContent);
        dest.writeString(this.expression);
        dest.writeString(this.keyWord);
    }
}

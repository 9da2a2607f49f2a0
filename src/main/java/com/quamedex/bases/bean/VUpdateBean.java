/*
 * Holds nine string fields describing a software update and lets them travel between Android
 * components as a Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor reads them back in that same order, so those two sequences form one format and must
 * change together. CREATOR is what the framework uses to rebuild single instances and arrays from
 * a Parcel. The remaining members are plain getters and setters, plus a toString that prints every
 * field for logging.
 */
package com.quamedex.bases.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VUpdateBean implements Parcelable {
    private String englishName;
    private String softTitle;
    private String softName;
    private String softSize;
    private String addressLink;
    private String softCode;
    private String version;
    private String content;
    private String softCompileTime;

    /**
     * Reads strings in exactly the order writeToParcel wrote them; adding, removing or reordering
     * a field on only one side shifts every later value into the wrong field. A null written by
     * writeString comes back as null here.
     */
    protected VUpdateBean(Parcel in) {
        this.englishName = in.readString();
        this.softTitle = in.readString();
        this.softName = in.readString();
        this.softSize = in.readString();
        this.addressLink = in.readString();
        this.softCode = in.readString();
        this.version = in.readString();
        this.content = in.readString();
        this.softCompileTime = in.readString();
    }

    /**
     * Leaves every field null until the setters fill it.
     */
    public VUpdateBean() {
    }


    /**
     * The framework looks up a public static final field with this exact name when unparceling.
     * createFromParcel delegates to the protected constructor through createBean, and newArray
     * returns an array of the requested size filled with nulls.
     */
    public static final Creator<VUpdateBean> CREATOR = new Creator() {
        public VUpdateBean createFromParcel(Parcel source) {
            return createBean(source);
        }

        protected VUpdateBean createBean(Parcel parcel) {
            return new VUpdateBean(parcel);
        }

        public VUpdateBean[] newArray(int size) {
            return createBeanArray(size);
        }

        protected VUpdateBean[] createBeanArray(int size) {
            return new VUpdateBean[size];
        }
    };

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getSoftTitle() {
        return softTitle;
    }

    public void setSoftTitle(String softTitle) {
        this.softTitle = softTitle;
    }

    public String getSoftName() {
        return softName;
    }

    public void setSoftName(String softName) {
        this.softName = softName;
    }

    public String getSoftSize() {
        return softSize;
    }

    public void setSoftSize(String softSize) {
        this.softSize = softSize;
    }

    public String getAddressLink() {
        return addressLink;
    }

    public void setAddressLink(String addressLink) {
        this.addressLink = addressLink;
    }

    public String getSoftCode() {
        return softCode;
    }

    public void setSoftCode(String softCode) {
        this.softCode = softCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSoftCompileTime() {
        return softCompileTime;
    }

    public void setSoftCompileTime(String softCompileTime) {
        this.softCompileTime = softCompileTime;
    }

    @Override
    public String toString() {
        return "VUpdateBean{" +
                "englishName='" + englishName + '\'' +
                ", softTitle='" + softTitle + '\'' +
                ", softName='" + softName + '\'' +
                ", softSize='" + softSize + '\'' +
                ", addressLink='" + addressLink + '\'' +
                ", softCode='" + softCode + '\'' +
                ", version='" + version + '\'' +
                ", content='" + content + '\'' +
                ", softCompileTime='" + softCompileTime + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero, because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the shared format with the Parcel constructor above.
        dest.writeString(this.englishName);
        dest.writeString(this.softTitle);
        dest.writeString(this.softName);
        dest.writeString(this.softSize);
        dest.writeString(this.addressLink);
        dest.writeString(this.softCode);
        dest.writeString(this.version);
        dest.writeString(this.content);
        dest.writeString(this.softCompileTime);
    }
}

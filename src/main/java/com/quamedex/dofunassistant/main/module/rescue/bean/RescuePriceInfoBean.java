/*
 * Carries the price rules for a rescue: base distance in km, per-km rates and starting prices for
 * the truck and the other (smaller) class, the price per extra deputy wheel, the basement trailer
 * fee and the deputy-wheel limit. All values are ints with plain accessors. The class implements
 * Parcelable so it can be passed in an Intent or Bundle. writeToParcel writes the eight ints in
 * one fixed order, and the Parcel constructor reads them back in that same order. CREATOR is what
 * Android uses to rebuild instances.
 */
package com.quamedex.dofunassistant.main.module.rescue.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Any field added here needs a matching write in writeToParcel and read in the Parcel constructor,
 * at the same position.
 */
public class RescuePriceInfoBean  implements Parcelable{
    /**
     * 起底基础里程(km)
     */
    private int initiate_km;
    /**
     * 起底超出里程时单价(元)
     */
    private int truck_initiate_rate;
    /**
     * 起底价格
     */
    private int truck_amount;
    /**
     * 小型超出里程时单价(元)
     */
    private int other_initiate_rate;
    /**
     * 小型起底价格
     */
    private int other_amount;
    /**
     * 拉副轮价格
     */
    private int deputy_wheel;
    /**
     * 放拖车费用(地下停车场)
     */
    private int basement_trailer;
    /**
     * 最多副轮数量
     */
    private int most_deputy_wheel;

    public int getInitiate_km() {
        return initiate_km;
    }

    public void setInitiate_km(int initiate_km) {
        this.initiate_km = initiate_km;
    }

    public int getTruck_initiate_rate() {
        return truck_initiate_rate;
    }

    public void setTruck_initiate_rate(int truck_initiate_rate) {
        this.truck_initiate_rate = truck_initiate_rate;
    }

    public int getTruck_amount() {
        return truck_amount;
    }

    public void setTruck_amount(int truck_amount) {
        this.truck_amount = truck_amount;
    }

    public int getOther_initiate_rate() {
        return other_initiate_rate;
    }

    public void setOther_initiate_rate(int other_initiate_rate) {
        this.other_initiate_rate = other_initiate_rate;
    }

    public int getOther_amount() {
        return other_amount;
    }

    public void setOther_amount(int other_amount) {
        this.other_amount = other_amount;
    }

    public int getDeputy_wheel() {
        return deputy_wheel;
    }

    public void setDeputy_wheel(int deputy_wheel) {
        this.deputy_wheel = deputy_wheel;
    }

    public int getBasement_trailer() {
        return basement_trailer;
    }

    public void setBasement_trailer(int basement_trailer) {
        this.basement_trailer = basement_trailer;
    }

    public int getMost_deputy_wheel() {
        return most_deputy_wheel;
    }

    public void setMost_deputy_wheel(int most_deputy_wheel) {
        this.most_deputy_wheel = most_deputy_wheel;
    }

    /**
     * Leaves every field at 0 until setters run; needed because declaring the Parcel constructor
     * removes the implicit default one.
     */
    public RescuePriceInfoBean() {
    }


    /**
     * Returns 0 because the parcel holds only ints and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes eight ints in field order, starting with initiate_km and ending with
        // most_deputy_wheel; readers rely on this exact sequence.
        dest.writeInt(this.initiate_km);
        dest.writeInt(this.truck_initiate_rate);
        dest.writeInt(this.truck_amount);
        dest.writeInt(this.other_initiate_rate);
        dest.writeInt(this.other_amount);
        dest.writeInt(this.deputy_wheel);
        dest.writeInt(this.basement_trailer);
        dest.writeInt(this.most_deputy_wheel);
    }

    /**
     * Reads positionally: the first int becomes initiate_km, the second truck_initiate_rate, and
     * so on. Swapping two lines here or in writeToParcel silently moves values between fields
     * rather than failing.
     */
    protected RescuePriceInfoBean(Parcel in) {
        this.initiate_km = in.readInt();
        this.truck_initiate_rate = in.readInt();
        this.truck_amount = in.readInt();
        this.other_initiate_rate = in.readInt();
        this.other_amount = in.readInt();
        this.deputy_wheel = in.readInt();
        this.basement_trailer = in.readInt();
        this.most_deputy_wheel = in.readInt();
    }

    /**
     * Android looks up this public static final field by the name CREATOR when unparcelling, so
     * renaming it breaks reading RescuePriceInfoBean from a Parcel.
     */
    public static final Parcelable.Creator<RescuePriceInfoBean> CREATOR = new Parcelable.Creator<RescuePriceInfoBean>() {
        @Override
        public RescuePriceInfoBean createFromParcel(Parcel source) {
            // Delegates to createBean, which calls the protected Parcel constructor.
            return createBean(source);
        }

        @Override
        public RescuePriceInfoBean[] newArray(int size) {
            return createBeanArray(size);
        }

        public RescuePriceInfoBean createBean(Parcel in) {
            return new RescuePriceInfoBean(in);
        }

        // Returns an array of the given size whose slots are all null; the framework fills them
        // afterwards.
        public RescuePriceInfoBean[] createBeanArray(int size) {
            return new RescuePriceInfoBean[size];
        }
    };
}

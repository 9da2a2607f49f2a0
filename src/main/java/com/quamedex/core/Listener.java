/*
 * Parcelable pair of a client id and a package name, which Request carries inside itself. The
 * constructor that takes a Parcel reads the int and then the string, in the same order
 * writeToParcel writes them.
 */
package com.quamedex.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Names a client of the core service: an id and the client's package name.
 */
public class Listener implements Parcelable {

    public static final Creator<Listener> CREATOR = new Creator<Listener>() {
        @Override
        public Listener createFromParcel(Parcel in) {
            return new Listener(in);
        }

        @Override
        public Listener[] newArray(int size) {
            return new Listener[size];
        }
    };
    /**
     * Set only by the constructors, since the class has no setters.
     */
    private int id;
    private String packageName;

    public Listener(int id, String packageName) {
        this.id = id;
        this.packageName = packageName;
    }

    protected Listener(Parcel in) {
        this.id = in.readInt();
        // readString returns null when null was written, so a missing package name survives the
        // round trip.
        this.packageName = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public int describeContents() {
        // 0 means the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.packageName);
    }
}

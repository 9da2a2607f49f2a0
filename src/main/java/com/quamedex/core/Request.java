/*
 * Parcelable request message made of an int state, the Listener naming the caller and an optional
 * Bundle of parameters. All three are written and read in that fixed order.
 */
package com.quamedex.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A request to the core service: the request state (e.g. 524294 push configuration, 524295
 * module switches), the asking client and its parameters (may be null).
 */
public class Request implements Parcelable {

    public static final Creator<Request> CREATOR = new Creator<Request>() {
        @Override
        public Request createFromParcel(Parcel in) {
            return new Request(in);
        }

        @Override
        public Request[] newArray(int size) {
            return new Request[size];
        }
    };
    private int state;
    private Listener listener;
    private Bundle bundle;

    public Request(int state, Listener listener, Bundle bundle) {
        this.state = state;
        this.listener = listener;
        this.bundle = bundle;
    }

    protected Request(Parcel in) {
        this.state = in.readInt();
        // Listener's class loader is needed to find Listener.CREATOR. A null listener written by
        // writeParcelable reads back as null.
        this.listener = in.readParcelable(Listener.class.getClassLoader());
        // The loader given here is used to rebuild any custom Parcelable values inside the Bundle.
        // A null Bundle written by writeBundle reads back as null.
        this.bundle = in.readBundle(getClass().getClassLoader());
    }

    public int getState() {
        return state;
    }

    public Listener getListener() {
        return listener;
    }

    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.state);
        // The flags are passed on, so the listener is flattened under the same rules as the
        // request itself.
        dest.writeParcelable(this.listener, flags);
        dest.writeBundle(this.bundle);
    }
}

/*
 * Parcelable reply holding the state of the answered request and a result Bundle. Both are written
 * and read in that fixed order.
 */
package com.quamedex.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The core service's answer to a Request: the state of the request it answers and the result,
 * whose String "value" holds the data.
 */
public class Response implements Parcelable {

    public static final Creator<Response> CREATOR = new Creator<Response>() {
        @Override
        public Response createFromParcel(Parcel in) {
            return new Response(in);
        }

        @Override
        public Response[] newArray(int size) {
            return new Response[size];
        }
    };
    private int state;
    private Bundle result;

    /**
     * result may be null, because writeBundle and readBundle carry a null Bundle through as null.
     */
    public Response(int state, Bundle result) {
        this.state = state;
        this.result = result;
    }

    protected Response(Parcel in) {
        this.state = in.readInt();
        // This class's own loader is set on the Bundle so that custom Parcelable values inside it
        // can be rebuilt.
        this.result = in.readBundle(getClass().getClassLoader());
    }

    public int getState() {
        return state;
    }

    public Bundle getResult() {
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.state);
        dest.writeBundle(this.result);
    }
}

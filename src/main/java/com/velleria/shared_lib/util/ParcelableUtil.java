package com.velleria.shared_lib.util;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableUtil {

    private ParcelableUtil() {
    }

    /**
     * The bytes of a Parcelable as written to a Parcel, e.g. to hand it on in WorkManager Data.
     */
    public static byte[] marshall(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        // The bytes are taken before recycle, which runs even when writeToParcel throws.
        try {
            parcelable.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }
}

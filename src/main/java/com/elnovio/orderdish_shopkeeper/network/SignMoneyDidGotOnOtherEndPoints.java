/*
 * A Packet that adds one detail string and travels through a Parcel. The parcel constructor and
 * writeToParcel both handle the Packet fields first and detail after them; changing the order on
 * one side shifts every value read on the other.
 */
package com.elnovio.orderdish_shopkeeper.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.cymemex.maizeguest_android.entity.Packet;

/**
 * Notice that money from a deliverer was collected on another end point; detail is a JSON text.
 */
public class SignMoneyDidGotOnOtherEndPoints extends Packet implements Parcelable
{
    private String detail;

    public SignMoneyDidGotOnOtherEndPoints()
    {
        super();
    }

    public SignMoneyDidGotOnOtherEndPoints(Parcel source)
    {
        super(source);
        // Must follow super(source), because writeToParcel writes detail after the Packet fields.
        detail = source.readString();
    }

    public String getDetail()
    {
        return detail;
    }

    public void setDetail(String detail)
    {
        this.detail = detail;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        super.writeToParcel(out, flags);
        out.writeString(detail);
    }

    /**
     * Android finds this field by the exact name CREATOR to rebuild the subtype, detail included,
     * from a Parcel.
     */
    public static final Parcelable.Creator<SignMoneyDidGotOnOtherEndPoints> CREATOR = new Parcelable.Creator<SignMoneyDidGotOnOtherEndPoints>()
    {
        @Override
        public SignMoneyDidGotOnOtherEndPoints createFromParcel(Parcel source)
        {
            return new SignMoneyDidGotOnOtherEndPoints(source);
        }

        @Override
        public SignMoneyDidGotOnOtherEndPoints[] newArray(int size)
        {
            return new SignMoneyDidGotOnOtherEndPoints[size];
        }
    };
}

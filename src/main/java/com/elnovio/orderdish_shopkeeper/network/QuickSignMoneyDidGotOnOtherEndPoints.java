/*
 * Adds no fields to Packet; its parcel constructor reads only what Packet's constructor reads, and
 * writing uses the inherited writeToParcel.
 */
package com.elnovio.orderdish_shopkeeper.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.cymemex.maizeguest_android.entity.Packet;

/**
 * Notice that a quick settlement was collected on another end point.
 */
public class QuickSignMoneyDidGotOnOtherEndPoints extends Packet implements Parcelable
{
    public QuickSignMoneyDidGotOnOtherEndPoints()
    {
        super();
    }

    public QuickSignMoneyDidGotOnOtherEndPoints(Parcel source)
    {
        super(source);
    }

    /**
     * Android looks this field up by the name CREATOR, and it returns this subtype rather than a
     * plain Packet, which keeps the notice's kind intact.
     */
    public static final Parcelable.Creator<QuickSignMoneyDidGotOnOtherEndPoints> CREATOR = new Parcelable.Creator<QuickSignMoneyDidGotOnOtherEndPoints>()
    {
        @Override
        public QuickSignMoneyDidGotOnOtherEndPoints createFromParcel(Parcel source)
        {
            return new QuickSignMoneyDidGotOnOtherEndPoints(source);
        }

        @Override
        public QuickSignMoneyDidGotOnOtherEndPoints[] newArray(int size)
        {
            return new QuickSignMoneyDidGotOnOtherEndPoints[size];
        }
    };
}

/*
 * A Packet subtype with no fields of its own. Its parcel constructor reads only the Packet fields,
 * and writing uses Packet's writeToParcel.
 */
package com.elnovio.orderdish_shopkeeper.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.cymemex.maizeguest_android.entity.Packet;

/**
 * Notice that a shop switched its edition.
 */
public class ShopVersionDidChangedNotifyContent extends Packet implements Parcelable
{
    public ShopVersionDidChangedNotifyContent()
    {
        super();
    }

    public ShopVersionDidChangedNotifyContent(Parcel source)
    {
        super(source);
    }

    /**
     * The creator, found by its exact name, rebuilds this subtype from a Parcel so its class still
     * marks what kind of notice it is.
     */
    public static final Parcelable.Creator<ShopVersionDidChangedNotifyContent> CREATOR = new Parcelable.Creator<ShopVersionDidChangedNotifyContent>()
    {
        @Override
        public ShopVersionDidChangedNotifyContent createFromParcel(Parcel source)
        {
            return new ShopVersionDidChangedNotifyContent(source);
        }

        @Override
        public ShopVersionDidChangedNotifyContent[] newArray(int size)
        {
            return new ShopVersionDidChangedNotifyContent[size];
        }
    };
}

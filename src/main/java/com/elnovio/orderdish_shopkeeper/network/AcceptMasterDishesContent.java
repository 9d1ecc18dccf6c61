/*
 * A Packet with one extra string, shopName, that travels through a Parcel. The parcel constructor
 * and writeToParcel both handle the Packet fields first and shopName last, and that order has to
 * match on both sides.
 */
package com.elnovio.orderdish_shopkeeper.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.cymemex.maizeguest_android.entity.Packet;

/**
 * Notice that a shop accepted the dishes of a master order.
 */
public class AcceptMasterDishesContent extends Packet implements Parcelable
{
    private String shopName;

    public AcceptMasterDishesContent()
    {
        super();
    }

    public AcceptMasterDishesContent(Parcel source)
    {
        super(source);
        // Read after super(source) has consumed the Packet fields, mirroring writeToParcel, which
        // writes shopName last.
        shopName = source.readString();
    }

    public String getShopName()
    {
        return shopName;
    }

    public void setShopName(String shopName)
    {
        this.shopName = shopName;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        super.writeToParcel(out, flags);
        out.writeString(shopName);
    }

    /**
     * Android finds this field by the exact name CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<AcceptMasterDishesContent> CREATOR = new Parcelable.Creator<AcceptMasterDishesContent>()
    {
        @Override
        public AcceptMasterDishesContent createFromParcel(Parcel source)
        {
            return new AcceptMasterDishesContent(source);
        }

        @Override
        public AcceptMasterDishesContent[] newArray(int size)
        {
            return new AcceptMasterDishesContent[size];
        }
    };
}

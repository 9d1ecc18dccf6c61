package com.elnovio.orderdish_shopkeeper.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.cymemex.maizeguest_android.entity.Packet;

/**
 * Notice that a shop's settings changed, with the shop ID and a detail string.
 */
public class ShopSettingChangedContent extends Packet implements Parcelable
{
    private String shopID;
    private String changedDetail;

    public ShopSettingChangedContent(Parcel source)
    {
        shopID = source.readString();
        changedDetail = source.readString();
    }

    /**
     * Base fields first, then shopID and changedDetail.
     */
    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        super.writeToParcel(out, flags);

        out.writeString(shopID);
        out.writeString(changedDetail);
    }

    public static final Parcelable.Creator<OrderDidPrintedNotifyPacket> CREATOR = new Parcelable.Creator<OrderDidPrintedNotifyPacket>()
    {
        public OrderDidPrintedNotifyPacket createFromParcel(Parcel source)
        {
            return new OrderDidPrintedNotifyPacket(source);
        }

        @Override
        public OrderDidPrintedNotifyPacket[] newArray(int size)
        {
            return new OrderDidPrintedNotifyPacket[size];
        }
    };

    public ShopSettingChangedContent()
    {
        super();
    }

    public String getShopID()
    {
        return shopID;
    }

    public void setShopID(String shopID)
    {
        this.shopID = shopID;
    }

    public String getChangedDetail()
    {
        return changedDetail;
    }

    public void setChangedDetail(String changedDetail)
    {
        this.changedDetail = changedDetail;
    }
}

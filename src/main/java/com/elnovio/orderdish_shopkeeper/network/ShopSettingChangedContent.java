/*
 * Carries a shop ID and a description of a changed setting as a Packet sent through Android
 * Parcels. writeToParcel writes the base Packet data, then shopID, then changedDetail. The Parcel
 * constructor reads back in that order, and CREATOR is the hook Android calls to rebuild
 * instances.
 */
package com.elnovio.orderdish_shopkeeper.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.cymemex.maizeguest_android.entity.Packet;

public class ShopSettingChangedContent extends Packet implements Parcelable
{
    private String shopID;
    private String changedDetail;

    public ShopSettingChangedContent(Parcel source)
    {
        // The base data has to be read before shopID, because writeToParcel writes it first.
        super(source);
        shopID = source.readString();
        changedDetail = source.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        super.writeToParcel(out, flags);

        out.writeString(shopID);
        out.writeString(changedDetail);
    }

    /**
     * Android finds this static field by name, so it must stay public, static and named CREATOR
     * for unparcelling to work.
     */
    public static final Parcelable.Creator<ShopSettingChangedContent> CREATOR = new Parcelable.Creator<ShopSettingChangedContent>()
    {
        public ShopSettingChangedContent createFromParcel(Parcel source)
        {
            return new ShopSettingChangedContent(source);
        }

        @Override
        public ShopSettingChangedContent[] newArray(int size)
        {
            return new ShopSettingChangedContent[size];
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

/*
 * Carries a list of shop IDs as a Packet that can be passed through Android Parcels. IDs are added
 * one at a time with addShopID. writeToParcel writes the base Packet data and then the list, and
 * the Parcel constructor reads them in that order.
 */
package com.elnovio.orderdish_shopkeeper.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.cymemex.maizeguest_android.entity.Packet;

import java.util.ArrayList;

public class ShopsInfoRequestContent extends Packet implements Parcelable
{
    /**
     * Created empty up front, so addShopID and readList always have a list to append to.
     */
    private ArrayList<String> shopIDList = new ArrayList<String>();

    public ShopsInfoRequestContent()
    {
        super();
    }

    public ShopsInfoRequestContent(Parcel source)
    {
        super(source);
        // readList appends the parcelled IDs into the existing list instead of replacing it.
        source.readList(shopIDList, ArrayList.class.getClassLoader());
    }

    public void addShopID(String shopID)
    {
        shopIDList.add(shopID);
    }

    /**
     * Returns the live list, so changes made by the caller show up in this packet.
     */
    public ArrayList<String> getShopIDList()
    {
        return shopIDList;
    }

    // -------------------------序列化--------------------------
    public static final Parcelable.Creator<ShopsInfoRequestContent> CREATOR
            = new Parcelable.Creator<ShopsInfoRequestContent>()
    {
        public ShopsInfoRequestContent createFromParcel(Parcel source)
        {
            return new ShopsInfoRequestContent(source);
        }

        public ShopsInfoRequestContent[] newArray(int size)
        {
            return new ShopsInfoRequestContent[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        super.writeToParcel(out, flags);
        out.writeList(shopIDList);
    }
}

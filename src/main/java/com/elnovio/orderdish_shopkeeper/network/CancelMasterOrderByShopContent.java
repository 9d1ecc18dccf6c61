/*
 * Carries a shop's cancellation of a master order: boss ID, master ID, store name, reason and a
 * list of sub-order IDs, moved across Android Parcels. writeToParcel writes the base Packet data
 * first, then bossID, masterID, the ID list, storeName and reason. The Parcel constructor reads
 * them back in that same sequence, so changing the order on one side alone would shift every later
 * field.
 */
package com.elnovio.orderdish_shopkeeper.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.cymemex.maizeguest_android.entity.ExchangeDishByShopNotifyContent;
import com.cymemex.maizeguest_android.entity.Packet;

import java.util.ArrayList;
import java.util.List;

public class CancelMasterOrderByShopContent extends Packet implements Parcelable
{
    String bossID;
    String masterID;
    String storeName;
    String reason;
    /**
     * Starts as an empty list so addSuberID works without a prior setter call, and so the Parcel
     * constructor has a list to fill.
     */
    List<String> suberID = new ArrayList<String>();

    public CancelMasterOrderByShopContent()
    {
        super();
    }

    public CancelMasterOrderByShopContent(Parcel source)
    {
        super(source);
        bossID = source.readString();
        masterID = source.readString();
        // readList appends into the existing list instead of returning a new one, so suberID must
        // already be non-null here; its slot between masterID and storeName mirrors writeToParcel.
        source.readList(suberID, List.class.getClassLoader());
        storeName = source.readString();
        reason = source.readString();
    }

    public String getBossID()
    {
        return bossID;
    }

    public void setBossID(String bossID)
    {
        this.bossID = bossID;
    }

    public String getMasterID()
    {
        return masterID;
    }

    public void setMasterID(String masterID)
    {
        this.masterID = masterID;
    }

    public String getStoreName()
    {
        return storeName;
    }

    public void setStoreName(String storeName)
    {
        this.storeName = storeName;
    }

    public List<String> getSuberID()
    {
        return suberID;
    }

    public void setSuberID(List<String> suberID)
    {
        this.suberID = suberID;
    }

    public void addSuberID(String subOrder)
    {
        suberID.add(subOrder);
    }

    public String getReason()
    {
        return reason;
    }

    public void setReason(String reason)
    {
        this.reason = reason;
    }

    /**
     * Returns CREATOR typed as a Creator of the base Packet, so code that only knows Packet can
     * still rebuild this subclass from a Parcel.
     */
    public static Parcelable.Creator<Packet> getCreator()
    {
        return CREATOR;
    }

    public static final Parcelable.Creator<Packet> CREATOR = new Parcelable.Creator<Packet>()
    {
        public Packet createFromParcel(Parcel source)
        {
            return new CancelMasterOrderByShopContent(source);
        }

        public Packet[] newArray(int size)
        {
            return new CancelMasterOrderByShopContent[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        super.writeToParcel(out,flags);
        out.writeString(bossID);
        out.writeString(masterID);
        // writeList stores each string with a type tag, which lets readList on the receiving side
        // restore them as strings.
        out.writeList(suberID);
        out.writeString(storeName);
        out.writeString(reason);
    }
}

/*
 * Carries a customer ID, a master order ID and a sub-order ID as a Packet that crosses Android
 * Parcel boundaries. writeToParcel writes the base Packet data and then the three strings. The
 * Parcel constructor lets the base class read its part first and then reads the strings in the
 * same order.
 */
package com.elnovio.orderdish_shopkeeper.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.cymemex.maizeguest_android.entity.Packet;

public class ReplayExchangeRequestContent extends Packet implements Parcelable
{
    private String cusID;
    private String masterOrderID;
    private String subOrderID;

    public ReplayExchangeRequestContent()
    {
        super();
    }

    public ReplayExchangeRequestContent(Parcel source)
    {
        // The base class must consume its own data first, because writeToParcel calls
        // super.writeToParcel before writing these fields.
        super(source);
        cusID = source.readString();
        masterOrderID = source.readString();
        subOrderID = source.readString();
    }

    public String getCusID()
    {
        return cusID;
    }

    public void setCusID(String cusID)
    {
        this.cusID = cusID;
    }

    public String getMasterOrderID()
    {
        return masterOrderID;
    }

    public void setMasterOrderID(String masterOrderID)
    {
        this.masterOrderID = masterOrderID;
    }

    public String getSubOrderID()
    {
        return subOrderID;
    }

    public void setSubOrderID(String subOrderID)
    {
        this.subOrderID = subOrderID;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        super.writeToParcel(out, flags);
        out.writeString(cusID);
        out.writeString(masterOrderID);
        out.writeString(subOrderID);
    }


    /**
     * Android finds this field by name to rebuild instances and allocate typed arrays of this
     * class during unparcelling.
     */
    public static final Parcelable.Creator<ReplayExchangeRequestContent> CREATOR
            = new Parcelable.Creator<ReplayExchangeRequestContent>()
    {
        public ReplayExchangeRequestContent createFromParcel(Parcel source)
        {
            return new ReplayExchangeRequestContent(source);
        }

        public ReplayExchangeRequestContent[] newArray(int size)
        {
            return new ReplayExchangeRequestContent[size];
        }
    };
}

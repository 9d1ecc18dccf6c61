/*
 * Carries a customer ID and a list of sub-order IDs as a Packet that can cross Android Parcel
 * boundaries. writeToParcel emits the base Packet data, then cusID, then the list. The Parcel
 * constructor reads them back in exactly that order.
 */
package com.elnovio.orderdish_shopkeeper.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.cymemex.maizeguest_android.entity.Packet;

import java.util.ArrayList;
import java.util.List;

public class CusSignedDishesNotifyPacket extends Packet implements Parcelable
{
    /**
     * Defaults to an empty string rather than null, so a packet built with the no-argument
     * constructor still has a cusID to write.
     */
    private String cusID = "";
    private List<String> subOrderList = new ArrayList<String>();

    public CusSignedDishesNotifyPacket()
    {
        super();
    }

    public CusSignedDishesNotifyPacket(Parcel source)
    {
        super(source);
        cusID = source.readString();
        // readList fills the field's initial empty list in place rather than replacing it, so the
        // list must exist before this call.
        source.readList(subOrderList, List.class.getClassLoader());
    }

    public String getCusID()
    {
        return cusID;
    }

    public void setCusID(String cusID)
    {
        this.cusID = cusID;
    }

    public List<String> getSubOrderList()
    {
        return subOrderList;
    }

    public void setSubOrderList(List<String> subOrderList)
    {
        this.subOrderList = subOrderList;
    }

    public void addSubOrder(String subOrder)
    {
        subOrderList.add(subOrder);
    }

    public static final Parcelable.Creator<CusSignedDishesNotifyPacket> CREATOR
            = new Creator<CusSignedDishesNotifyPacket>()
    {
        @Override
        public CusSignedDishesNotifyPacket createFromParcel(Parcel source)
        {
            return new CusSignedDishesNotifyPacket(source);
        }

        @Override
        public CusSignedDishesNotifyPacket[] newArray(int size)
        {
            return new CusSignedDishesNotifyPacket[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        super.writeToParcel(out, flags);
        out.writeString(cusID);
        out.writeList(subOrderList);
    }
}

/*
 * Packet carrying a customer ID and an order content string. writeToParcel adds them after the
 * base Packet's data, and CREATOR rebuilds instances from a Parcel.
 */
package com.elnovio.orderdish_shopkeeper.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.cymemex.maizeguest_android.entity.Packet;

public class NewOrderFromCusContent extends Packet implements Parcelable
{
    private String cusID;
    private String orderContent;

    public NewOrderFromCusContent()
    {
        super();
    }

    /**
     * Reads cusID, then orderContent; this sequence must stay aligned with the two writeString
     * calls in writeToParcel.
     */
    public NewOrderFromCusContent(Parcel source)
    {
        cusID = source.readString();
        orderContent = source.readString();
    }

    public String getCusID()
    {
        return cusID;
    }

    public void setCusID(String cusID)
    {
        this.cusID = cusID;
    }

    public String getOrderContent()
    {
        return orderContent;
    }

    public void setOrderContent(String orderContent)
    {
        this.orderContent = orderContent;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        super.writeToParcel(out,flags);
        out.writeString(cusID);
        out.writeString(orderContent);
    }

    /**
     * Android looks up this static field by name when unparcelling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<NewOrderFromCusContent> CREATOR
            = new Parcelable.Creator<NewOrderFromCusContent>()
    {
        public NewOrderFromCusContent createFromParcel(Parcel source)
        {
            return new NewOrderFromCusContent(source);
        }

        public NewOrderFromCusContent[] newArray(int size)
        {
            return new NewOrderFromCusContent[size];
        }
    };
}

/*
 * A Packet subtype that declares no fields of its own. Its parcel constructor reads only what
 * Packet's constructor reads, and writing uses the writeToParcel it inherits from Packet.
 */
package com.elnovio.orderdish_shopkeeper.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.cymemex.maizeguest_android.entity.Packet;

/**
 * Notice that an order was printed on another end point of the same shop.
 */
public class OrderDidPrintedNotifyPacket extends Packet implements Parcelable
{
    public OrderDidPrintedNotifyPacket()
    {
        super();
    }

    public OrderDidPrintedNotifyPacket(Parcel source)
    {
        super(source);
    }

    /**
     * The creator rebuilds this exact subtype, so a receiver can tell this notice apart from other
     * Packets by its class.
     */
    public static final Parcelable.Creator<OrderDidPrintedNotifyPacket> CREATOR = new Parcelable.Creator<OrderDidPrintedNotifyPacket>()
    {
        @Override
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
}

/*
 * Packet subclass holding one integer task count, with no Parcel read or write code of its own.
 */
package com.elnovio.orderdish_shopkeeper.network;

import com.cymemex.maizeguest_android.entity.Packet;

public class NewDeliveTaskPacket extends Packet
{
    private int taskCount;

    public int getTaskCount()
    {
        return taskCount;
    }

    public void setTaskCount(int taskCount)
    {
        this.taskCount = taskCount;
    }

}

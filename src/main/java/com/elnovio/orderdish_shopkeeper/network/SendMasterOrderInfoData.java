/*
 * Serializable wrapper around a list of MasterOrderInfo; the list stays null until setData is
 * called.
 */
package com.elnovio.orderdish_shopkeeper.network;

import java.io.Serializable;
import java.util.List;

public class SendMasterOrderInfoData implements Serializable
{
    List<MasterOrderInfo> data;

    public List<MasterOrderInfo> getData()
    {
        return data;
    }

    public void setData(List<MasterOrderInfo> data)
    {
        this.data = data;
    }
}

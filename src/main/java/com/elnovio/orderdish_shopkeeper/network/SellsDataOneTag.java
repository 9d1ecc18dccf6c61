/*
 * A plain holder that keeps the label name, send time and total price as strings, together with
 * the list of orders under that label.
 */
package com.elnovio.orderdish_shopkeeper.network;

import java.util.ArrayList;
import java.util.List;

/**
 * The orders delivered under one delivery label, with their send time and total.
 */
public class SellsDataOneTag
{
    private String tagName;
    private String sendTime;
    private String totalPrice;
    /**
     * Starts as an empty list, so getOrders is not null until setOrders is called. setOrders
     * stores the list it is given, null included, and getOrders returns that same list.
     */
    private List<MasterOrderInfo> orders = new ArrayList<MasterOrderInfo>();

    public String getTagName()
    {
        return tagName;
    }

    public void setTagName(String tagName)
    {
        this.tagName = tagName;
    }

    public String getSendTime()
    {
        return sendTime;
    }

    public void setSendTime(String sendTime)
    {
        this.sendTime = sendTime;
    }

    public String getTotalPrice()
    {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice)
    {
        this.totalPrice = totalPrice;
    }

    public List<MasterOrderInfo> getOrders()
    {
        return orders;
    }

    public void setOrders(List<MasterOrderInfo> orders)
    {
        this.orders = orders;
    }
}

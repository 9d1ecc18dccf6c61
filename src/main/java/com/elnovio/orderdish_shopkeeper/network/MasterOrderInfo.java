/*
 * Serializable holder for one master order: customer name, order address, totalPrice and sendPrice
 * kept as strings, and the SubOrderInfo entries it contains. For Java serialization to succeed,
 * each SubOrderInfo in the list must also be serializable.
 */
package com.elnovio.orderdish_shopkeeper.network;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MasterOrderInfo implements Serializable
{
    private String cusName;
    private String orderAddress;
    private String totalPrice;
    private String sendPrice;
    /**
     * Starts empty, so getSubOrderList returns null only after setSubOrderList has been given
     * null.
     */
    private List<SubOrderInfo> subOrderList = new ArrayList<SubOrderInfo>();

    public String getOrderAddress()
    {
        return orderAddress;
    }

    public void setOrderAddress(String orderAddress)
    {
        this.orderAddress = orderAddress;
    }

    public String getTotalPrice()
    {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice)
    {
        this.totalPrice = totalPrice;
    }

    public List<SubOrderInfo> getSubOrderList()
    {
        return subOrderList;
    }

    public void setSubOrderList(List<SubOrderInfo> subOrderList)
    {
        this.subOrderList = subOrderList;
    }

    public String getCusName()
    {
        return cusName;
    }

    public void setCusName(String cusName)
    {
        this.cusName = cusName;
    }

    public String getSendPrice()
    {
        return sendPrice;
    }

    public void setSendPrice(String sendPrice)
    {
        this.sendPrice = sendPrice;
    }

}

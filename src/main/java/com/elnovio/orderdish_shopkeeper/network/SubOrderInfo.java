/*
 * A Serializable holder for one order line: names, type and two prices, all kept as strings.
 */
package com.elnovio.orderdish_shopkeeper.network;

import java.io.Serializable;

/**
 * One dish or gift of a master order; addtionalPrice is the packing price.
 */
public class SubOrderInfo implements Serializable
{
    /**
     * No serialVersionUID is declared, so the runtime derives one from the class structure.
     * Adding, removing or renaming members therefore stops older serialized instances from being
     * read back.
     */
    private String dishName;
    private String giftName;
    private String orderType;
    private String price;
    private String addtionalPrice;

    public String getDishName()
    {
        return dishName;
    }

    public void setDishName(String dishName)
    {
        this.dishName = dishName;
    }

    public String getGiftName()
    {
        return giftName;
    }

    public void setGiftName(String giftName)
    {
        this.giftName = giftName;
    }

    public void setOrderType(String orderType)
    {
        this.orderType = orderType;
    }

    public String getPrice()
    {
        return price;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }

    public String getAddtionalPrice()
    {
        return addtionalPrice;
    }

    public void setAddtionalPrice(String addtionalPrice)
    {
        this.addtionalPrice = addtionalPrice;
    }
}

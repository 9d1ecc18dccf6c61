/*
 * Holds a store ID, a customer ID, a sign type and a list of order item IDs as one Serializable
 * object.
 */
package com.cymemex.maizeguest_android.locus;

import java.io.Serializable;
import java.util.List;

/**
 * 送餐员请顾客签收时传给签收页的内容。
 */
public class SendOrderItemIdEntity implements Serializable {
    private String storeId;
    private String cusId;
    private String signType;
    /**
     * The String elements serialize as they are; the list object itself must be a Serializable
     * implementation such as ArrayList.
     */
    private List<String> orderItemIds;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getCusId() {
        return cusId;
    }

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public List<String> getOrderItemIds() {
        return orderItemIds;
    }

    public void setOrderItemIds(List<String> orderItemIds) {
        this.orderItemIds = orderItemIds;
    }
}

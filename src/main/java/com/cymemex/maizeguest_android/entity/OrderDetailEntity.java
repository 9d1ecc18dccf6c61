/*
 * Collects the header of one order: store, agent, order id, creation time, total, delivery and
 * packing amounts, together with the list of its dishes. All amounts and times are kept as Strings
 * exactly as they were set. TotalPrice and TotalPackPrice are not computed from the dish list, so
 * a caller that changes the dishes must also set the totals. Unlike OrderDetailDishEntity, this
 * class is not Serializable.
 */
package com.cymemex.maizeguest_android.entity;

import java.util.List;

public class OrderDetailEntity {
    private String StoreName;
    private String AgentId;
    private String TotalPrice;
    private String DeliverPrice;
    private String OrderId;
    private String CreateTime;
    /**
     * The dish lines here are MyOrderDishEntity objects, not OrderDetailDishEntity. getDishs
     * returns this same list reference, and it gives null until setDishs is called.
     */
    private List<MyOrderDishEntity> dishs;
    private String TotalPackPrice;
    private String StoreId;
    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public String getAgentId() {
        return AgentId;
    }

    public void setAgentId(String agentId) {
        AgentId = agentId;
    }

    public String getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        TotalPrice = totalPrice;
    }

    public String getDeliverPrice() {
        return DeliverPrice;
    }

    public void setDeliverPrice(String deliverPrice) {
        DeliverPrice = deliverPrice;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public List<MyOrderDishEntity> getDishs() {
        return dishs;
    }

    public String getTotalPackPrice() {
        return TotalPackPrice;
    }

    public void setTotalPackPrice(String totalPackPrice) {
        TotalPackPrice = totalPackPrice;
    }

    public void setDishs(List<MyOrderDishEntity> dishs) {
        this.dishs = dishs;
    }
    public String getStoreId() {
        return StoreId;
    }

    public void setStoreId(String storeId) {
        StoreId = storeId;
    }
}

/*
 * Holds one nullable order id string, the only column of ORDER_ID_TAGS, set through the
 * one-argument constructor or the setter.
 */
package de.greenrobot.daoexample;

/**
 * 本地数据库，存储掌柜标星的订单号
 * Entity mapped to table "ORDER_ID_TAGS".
 */
public class OrderIdTags {

    private String order_id;

    public OrderIdTags() {
    }

    public OrderIdTags(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

}

/*
 * Plain entity holding one nullable string, which DeliverOrderIdTagsDao stores in the ORDER_ID
 * column.
 */
package de.greenrobot.daoexample;

/**
 * 本地数据库，存储送餐员标记的订单号
 * Entity mapped to table "DELIVER_ORDER_ID_TAGS".
 */
public class DeliverOrderIdTags {

    private String order_id;

    public DeliverOrderIdTags() {
    }

    public DeliverOrderIdTags(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

}

/*
 * Wraps a list of OrderDetailDishEntity items in a Serializable holder, so the whole list can be
 * passed as one serializable object; the list is returned and replaced by reference.
 */
package com.cymemex.maizeguest_android.entity;

import java.io.Serializable;
import java.util.List;

public class SendSupportDishEntity implements Serializable{
    private List<OrderDetailDishEntity> data;

    public List<OrderDetailDishEntity> getData() {
        return data;
    }

    public void setData(List<OrderDetailDishEntity> data) {
        this.data = data;
    }
}

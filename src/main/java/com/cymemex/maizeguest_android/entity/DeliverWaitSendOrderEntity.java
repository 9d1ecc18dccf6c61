/*
 * Groups the waiting delivery orders for one tag address name into a list of
 * DeliverWaitSendOrderItemEntity objects. It implements Serializable, but serialization succeeds
 * only if the list implementation and its items are serializable too. The item class and
 * DishEntity both declare Serializable.
 */
package com.cymemex.maizeguest_android.entity;

import java.io.Serializable;
import java.util.List;

public class DeliverWaitSendOrderEntity implements Serializable{
	String tagAddressName;
	List<DeliverWaitSendOrderItemEntity> deliverWaitSendOrderItemEntitys;
	public String getTagAddressName() {
		return tagAddressName;
	}
	public void setTagAddressName(String tagAddressName) {
		this.tagAddressName = tagAddressName;
	}
	public List<DeliverWaitSendOrderItemEntity> getDeliverWaitSendOrderItemEntitys() {
		return deliverWaitSendOrderItemEntitys;
	}
	public void setDeliverWaitSendOrderItemEntitys(
			List<DeliverWaitSendOrderItemEntity> deliverWaitSendOrderItemEntitys) {
		this.deliverWaitSendOrderItemEntitys = deliverWaitSendOrderItemEntitys;
	}
	
	
}

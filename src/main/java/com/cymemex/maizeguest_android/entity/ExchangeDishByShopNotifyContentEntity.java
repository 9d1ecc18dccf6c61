/*
 * Wraps a list of exchange-dish notifications; the getter returns the stored list itself, so edits
 * made through it change this entity.
 */
package com.cymemex.maizeguest_android.entity;

import java.util.List;

public class ExchangeDishByShopNotifyContentEntity {
	List<ExchangeDishByShopNotifyContent> dishDatas;

	public List<ExchangeDishByShopNotifyContent> getDishDatas() {
		return dishDatas;
	}

	public void setDishDatas(List<ExchangeDishByShopNotifyContent> dishDatas) {
		this.dishDatas = dishDatas;
	}

}

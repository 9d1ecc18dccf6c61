/*
 * Groups one store's part of a cart: store id and name; the fee, minimum order and point figures
 * as strings; whether the store is checked for ordering; and its chosen dishes and gifts. It is a
 * plain holder. The lists are stored and returned by reference, so changes made through
 * getDish_menu or getGifts affect this object.
 */
package com.cymemex.maizeguest_android.entity;

import java.util.List;

/**
 * 购物车里一家店铺的内容：已选的菜、赠品、积分、配送费和起送价，以及是否勾选下单。
 */
public class MenuOrderItemEntity {
	private String store_id;
	private String store_name;
	/**
	 * The fee, minimum order and point values are kept as text, so any arithmetic on them needs
	 * parsing first.
	 */
	private String send_free;
	private String qisong_price;
	private String points;
	private String used_points;
	/**
	 * Defaults to false until set.
	 */
	private boolean check_state;
	private List<MenuListItemEntity> dish_menu;
	private List<Gifts> gifts;

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getSend_free() {
		return send_free;
	}

	public void setSend_free(String send_free) {
		this.send_free = send_free;
	}

	public String getQisong_price() {
		return qisong_price;
	}

	public void setQisong_price(String qisong_price) {
		this.qisong_price = qisong_price;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getUsed_points() {
		return used_points;
	}

	public void setUsed_points(String used_points) {
		this.used_points = used_points;
	}

	public boolean isCheck_state() {
		return check_state;
	}

	public void setCheck_state(boolean check_state) {
		this.check_state = check_state;
	}

	public List<MenuListItemEntity> getDish_menu() {
		return dish_menu;
	}

	public void setDish_menu(List<MenuListItemEntity> dish_menu) {
		this.dish_menu = dish_menu;
	}

	public List<Gifts> getGifts() {
		return gifts;
	}

	public void setGifts(List<Gifts> gifts) {
		this.gifts = gifts;
	}
}

/*
 * Serializable holder for a dish_menu list; serializing it also writes each MenuListItemEntity,
 * which implements Serializable as well.
 */
package com.cymemex.maizeguest_android.entity;

import java.io.Serializable;
import java.util.List;

public class IntentSentEntity1 implements Serializable {
	List<MenuListItemEntity> dish_menu;

	public List<MenuListItemEntity> getDish_menu() {
		return dish_menu;
	}

	public void setDish_menu(List<MenuListItemEntity> dish_menu) {
		this.dish_menu = dish_menu;
	}

}

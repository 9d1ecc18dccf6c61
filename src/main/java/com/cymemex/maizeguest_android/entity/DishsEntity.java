/*
 * Wraps a dish menu list of DishEntity objects in a Serializable holder. getDish_menu returns the
 * stored list itself, which is null until set.
 */
package com.cymemex.maizeguest_android.entity;

import java.io.Serializable;
import java.util.List;

public class DishsEntity implements Serializable {
	private List<DishEntity> dish_menu;

	public List<DishEntity> getDish_menu() {
		return dish_menu;
	}

	public void setDish_menu(List<DishEntity> dish_menu) {
		this.dish_menu = dish_menu;
	}
	
}

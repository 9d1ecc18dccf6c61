package com.cymemex.maizeguest_android.sqlentity;

import android.annotation.SuppressLint;

@SuppressLint("UseValueOf")
public class SqlDishEntity {

	/**
	 * Plain data holder for one dish row; quantity and selection live alongside the dish fields,
	 * and prices stay as strings.
	 */
	public int id;
	public String dishId;// 菜肴Id
	public String belongStoreId;// 菜肴所属店铺Id
	public String Name;// 菜肴名称
	public String DishTypeId;// 菜肴种类Id
	public String DishTypeName;// 菜肴种类名称
	public String StoreName;// 店铺名称
	public String StoreId;// 店铺Id
	public String Price;// 菜肴价格
	public String SupportCount;// 赞的数量
	public String OriginalPrice;// 菜肴原价
	public String Image;// 菜品图片
	public String Taste;// 菜品口味
	public String gift;// 商品向金币
	public int number;// 菜品数量
	public boolean checkState;// 选中状态
	public boolean IsDiscount;//是否有折扣 
	public String PackPrice;//打包价格
}

/*
 * Plain holder for one store row: id, name, points, delivery and packing fees, and a selected
 * flag.
 */
package com.cymemex.maizeguest_android.sqlentity;

import android.annotation.SuppressLint;

@SuppressLint("UseValueOf")
public class SqlStoreEntity {

	int id;
	public String store_id;// 店铺Id
	public String store_name;// 店铺名称
	public String points;// 金币
	public String send_free;// 店铺配送费
	public String pack_free;// 店铺打包费
	public boolean check_state;// 是否选中
}

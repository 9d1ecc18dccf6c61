package com.cymemex.maizeguest_android.sqlentity;

import android.annotation.SuppressLint;

/**
 * Plain data holder for one gift row; quantity and selection are kept next to the gift fields.
 */
@SuppressLint("UseValueOf")
public class SqlGiftEntity {
	/**
	 * Package-private, so only code in this package can read or set the row id.
	 */
	int id;
	public String checkState;// 选中状态
	public String integralValue;// 礼品要求积分
	public String giftId;// 礼品id
	public String donation; // 礼品信息
	public String StoreId;// 店铺Id
	public String StoreName;// 店铺名称
	public float remainPoint;// 剩余积分
	public int number;//礼品数量
}

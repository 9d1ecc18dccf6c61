/*
 * Keeps a packet type and a timestamp in memory only, for code that reads incoming packets.
 */
package com.cymemex.maizeguest_android.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 长连接收到的数据包的基类，由 DishOrderClient.DOGetRequestPacket 生成。
 * 包类型和时间戳只在进程内使用，不写入 Parcel：有几个子类的 Parcel 构造方法调用的是 super()，
 * 基类写入内容会让它们的字段错位。
 */
public class Packet implements Parcelable {
	private int packetType;
	private String timestamp;

	public Packet() {
	}

	/**
	 * Reads nothing, matching writeToParcel, so a subclass reading its own fields starts at the
	 * beginning of the Parcel.
	 */
	public Packet(Parcel source) {
	}

	public int getPacketType() {
		return packetType;
	}

	public void setPacketType(int packetType) {
		this.packetType = packetType;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are flagged in the contents.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}

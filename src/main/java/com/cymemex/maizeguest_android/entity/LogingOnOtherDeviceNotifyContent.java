/*
 * Carries the name of the device where the account just logged in, on top of the Packet fields,
 * and can travel in a Parcel. The Packet part is written and read before deviceName.
 */
package com.cymemex.maizeguest_android.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 账号在其他设备登录的通知，带新登录设备的名称。
 */
public class LogingOnOtherDeviceNotifyContent extends Packet implements Parcelable {
	private String deviceName;

	public LogingOnOtherDeviceNotifyContent() {
		super();
	}

	public LogingOnOtherDeviceNotifyContent(Parcel source) {
		super(source);
		// Read after super(source) because writeToParcel writes the Packet part before deviceName.
		deviceName = source.readString();
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeString(deviceName);
	}

	public static final Parcelable.Creator<LogingOnOtherDeviceNotifyContent> CREATOR = new Parcelable.Creator<LogingOnOtherDeviceNotifyContent>() {
		@Override
		public LogingOnOtherDeviceNotifyContent createFromParcel(Parcel source) {
			return new LogingOnOtherDeviceNotifyContent(source);
		}

		@Override
		public LogingOnOtherDeviceNotifyContent[] newArray(int size) {
			return new LogingOnOtherDeviceNotifyContent[size];
		}
	};
}

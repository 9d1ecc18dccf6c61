// Stand-in for the Bluetooth printer SDK's Device: a Bluetooth device a printer scan found.
package com.mivevio.helper.printer;

import android.os.Parcel;
import android.os.Parcelable;

public class Device implements Parcelable {
	private final String deviceName;
	private final String deviceAddress;

	Device(String deviceName, String deviceAddress) {
		this.deviceName = deviceName;
		this.deviceAddress = deviceAddress;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDeviceAddress() {
		return deviceAddress;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(deviceName);
		dest.writeString(deviceAddress);
	}

	public static final Creator<Device> CREATOR = new Creator<Device>() {
		@Override
		public Device createFromParcel(Parcel source) {
			return new Device(source.readString(), source.readString());
		}

		@Override
		public Device[] newArray(int size) {
			return new Device[size];
		}
	};
}

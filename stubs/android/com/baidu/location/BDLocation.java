// Stand-in for the Baidu location SDK's BDLocation: one position fix as LocationClient delivers it.
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String city;

	BDLocation(double latitude, double longitude, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy in metres; the position comes from a setting, so it is exact. */
	public float getRadius() {
		return 0f;
	}

	/** Null unless the option asked for the address. */
	public String getCity() {
		return city;
	}
}

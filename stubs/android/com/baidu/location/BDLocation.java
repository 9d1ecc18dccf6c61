// Stand-in for the Baidu location SDK's BDLocation: one position fix as LocationClient delivers it.
package com.baidu.location;

public class BDLocation {
	/** Kinds of fix; the setting's position counts as a satellite fix. */
	public static final int TypeGpsLocation = 1;
	public static final int TypeNetWorkLocation = 2;
	public static final int TypeOffLineLocation = 3;

	private final double latitude;
	private final double longitude;
	private final String city;

	BDLocation(double latitude, double longitude, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	/**
	 * Fixed in this stub; the Baidu SDK reports the kind each fix actually came from.
	 */
	public int getLocType() {
		return TypeGpsLocation;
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

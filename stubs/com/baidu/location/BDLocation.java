// Stand-in for Baidu's location result (com.baidu.location.BDLocation): a position from the
// platform's LocationManager and the street reverse-geocoded for it (null when none is known).
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String street;

	BDLocation(double latitude, double longitude, String street) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.street = street;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getStreet() {
		return street;
	}
}

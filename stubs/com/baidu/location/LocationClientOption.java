// Stand-in for Baidu's location options (com.baidu.location.LocationClientOption): GPS on or off
// and whether the address is wanted ("all") decide how LocationClient locates.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String addrType;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	// The platform reports WGS84 coordinates and they are passed on as they are.
	public void setCoorType(String coorType) {
	}

	// One fix is made per LocationClient.start(); callers stop the client after it anyway.
	public void setScanSpan(int scanSpan) {
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}
}

// Stand-in for Baidu's location listener (com.baidu.location.BDLocationListener): LocationClient
// calls it on the main thread with the new fix, or with null when no location is known.
package com.baidu.location;

public interface BDLocationListener {
	public void onReceiveLocation(BDLocation location);
}

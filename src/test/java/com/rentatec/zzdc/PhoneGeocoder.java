/*
 * Stands in for the platform Geocoder under Robolectric: it reports itself present and answers
 * each reverse lookup with the street that Phone.setLocation last stored in the static field
 * street.
 */
package com.rentatec.zzdc;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The phone's geocoder: the street of the last known location, as Phone.setLocation gives it. */
@Implements(Geocoder.class)
public class PhoneGeocoder {

	static String street;

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double lat, double lon, int max) {
		List<Address> list = new ArrayList<Address>();
		// A null street gives an empty list, as a geocoder that knows no address for the point
		// would.
		if (street != null) {
			Address a = new Address(Locale.CHINA);
			a.setLatitude(lat);
			a.setLongitude(lon);
			a.setThoroughfare(street);
			a.setAddressLine(0, street);
			list.add(a);
		}
		return list;
	}
}

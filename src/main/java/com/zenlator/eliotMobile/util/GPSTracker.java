package com.zenlator.eliotMobile.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Position courante lue une fois, a la construction, dans la derniere position connue du GPS ou du
 * reseau.
 */
public class GPSTracker {

	private boolean canGetLocation = false;
	private double latitude;
	private double longitude;

	public GPSTracker(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (isGPSEnabled || isNetworkEnabled) {
			canGetLocation = true;
			// GPS first, the network position when GPS has no fix
			Location location = null;
			if (isGPSEnabled)
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null && isNetworkEnabled)
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		}
	}

	/**
	 * @return true si le GPS ou le reseau est active
	 */
	public boolean canGetLocation() {
		return canGetLocation;
	}

	/**
	 * @return latitude, 0.0 sans position
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * @return longitude, 0.0 sans position
	 */
	public double getLongitude() {
		return longitude;
	}
}

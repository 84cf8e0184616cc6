// Stands in for Google Play Services maps, which is not served.
package com.google.android.gms.maps;

/** No controls are drawn. */
public class UiSettings {

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setMapToolbarEnabled(boolean enabled) {
	}
}

// Stands in for Google Play Services maps, which is not served.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

/** A marker on a map's list; remove() takes it off that list. */
public final class Marker {

	private final LatLng position;
	private final String title;
	private final String snippet;
	private final GoogleMap map;
	private View infoWindow;

	public Marker(MarkerOptions options, GoogleMap map) {
		this.position = options.getPosition();
		this.title = options.getTitle();
		this.snippet = options.getSnippet();
		this.map = map;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void remove() {
		map.getMarkers().remove(this);
	}

	/** Draws the info window from the map's adapter's contents, as a tap on the marker does. */
	public void showInfoWindow() {
		infoWindow = map.getInfoWindowAdapter().getInfoContents(this);
	}

	public boolean isInfoWindowShown() {
		return infoWindow != null;
	}

	/** The view the shown info window was last drawn from. */
	public View getInfoWindowView() {
		return infoWindow;
	}
}

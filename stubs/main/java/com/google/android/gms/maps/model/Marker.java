// Stands in for Google Play Services maps, which is not served.
package com.google.android.gms.maps.model;

import java.util.List;

/** A marker on a map's list; remove() takes it off that list. */
public final class Marker {

	private final LatLng position;
	private final String title;
	private final String snippet;
	private final List<Marker> map;

	public Marker(MarkerOptions options, List<Marker> map) {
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
		map.remove(this);
	}
}

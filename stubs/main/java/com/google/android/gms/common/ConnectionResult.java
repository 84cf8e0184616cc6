// Stands in for Google Play Services maps, which is not served.
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;
}

package com.zenlator.eliotMobile;

public final class Manifest {
    public static final class permission {
        /**
         * Used for permission to access Google Maps API v2.
         */
        public static final String MAPS_RECEIVE = "com.zenlator.eliotMobile.MapActivity.googlemapsv2.permission.MAPS_RECEIVE";
    }
}

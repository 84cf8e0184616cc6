// Stand-in for the device's hardware control service (network interface setup, hardware reset),
// which is not here. Calls are only logged.
package com.ralvivan.support.util;

import android.util.Log;

public final class HardwareControl {
    private static final String TAG = "HardwareControl";

    public static final Network NETWORK = new Network();

    private HardwareControl() {
    }

    public static final class Network {
        private Network() {
        }

        public void configure(String iface) {
            Log.i(TAG, "configure " + iface);
        }
    }

    public enum Power {
        INSTANCE;

        public void reset() {
            Log.i(TAG, "reset");
        }
    }
}

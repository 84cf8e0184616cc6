// Stand-in for the driver of the ST327 model (also used in compatible mode), which is not part of
// this code.
package com.ralvivan;

class St327Driver extends DeviceDriver {

    St327Driver() {
    }
}

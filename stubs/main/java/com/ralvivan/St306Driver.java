// Stand-in for the driver of the ST306B/ST307 (MSM7627) models, which is not part of this code.
package com.ralvivan;

class St306Driver extends DeviceDriver {

    St306Driver() {
    }
}

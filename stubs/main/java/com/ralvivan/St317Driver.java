// Stand-in for the driver of the ST317/ST907 (MSM8625) models, which is not part of this code.
// Pins, power switches and the UHF supply only record the state last set.
package com.ralvivan;

class St317Driver extends DeviceDriver {

    enum Gpio {
        Pin130, Pin77;

        private volatile boolean high;

        void set(boolean high) {
            this.high = high;
        }
    }

    enum PowerSwitch {
        UART3_3V3_EN, VBAT_EN;

        private volatile boolean enabled;

        void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    enum SerialDevice {
        ttyMSM0, ttyMSM2;

        String getPath() {
            return "/dev/" + name();
        }
    }

    private volatile boolean uhfPowered;
    private final St317Module module = new St317Module(this);

    St317Driver() {
    }

    void powerOnUhf() {
        uhfPowered = true;
    }

    void powerOffUhf() {
        uhfPowered = false;
    }

    @Override
    public DeviceInfo.Module getModule() {
        return module;
    }
}

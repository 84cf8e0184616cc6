/*
 * Controls power to the module's UHF part for the Dialer role. powerOn and powerOff call the
 * shared St317Module driver, and on the ST907 model they also switch UART3_3V3_EN and Gpio.Pin130.
 * A per-instance enabled flag is set by obtainOrCollision and cleared by relinquish, and obtaining
 * never reports a collision because it always returns an empty set.
 */
package com.ralvivan;

import com.ralvivan.St317Driver.Gpio;
import com.ralvivan.St317Driver.PowerSwitch;
import com.ralvivan.St317Driver.SerialDevice;
import com.ralvivan.DeviceInfo.Feature;
import com.ralvivan.DeviceInfo.Module.Dialer;
import com.ralvivan.DeviceInfo.ProductModel;
import com.ralvivan.support.util.Logger;

import java.util.HashSet;
import java.util.Set;

class St317Dialer extends Dialer {

    final St317Module module;

    St317Dialer(St317Module module) {
        super();
        this.module = module;
    }

    @Override
    public synchronized void powerOn() {
        // On ST907 the 3.3V UART rail is enabled and Pin130 driven low before the driver powers
        // UHF; other models only call the driver.
        if (DeviceInfo.getInstance().getProductModel() == ProductModel.ST907) {
            PowerSwitch.UART3_3V3_EN.setEnabled(true);
            Gpio.Pin130.set(false);
        }

        module.driver.powerOnUhf();
    }

    @Override
    public synchronized void powerOff() {
        if (Logger.isEnabled()) Logger.e("SystemCtlMSM8625", "UHF powerOff");
        module.driver.powerOffUhf();

        // The rail is cut only after the driver has powered UHF off, the reverse of powerOn, and
        // Pin130 is left as it was.
        if (DeviceInfo.getInstance().getProductModel() == ProductModel.ST907) {
            PowerSwitch.UART3_3V3_EN.setEnabled(false);
        }
    }

    @Override
    public String getStatusText() {
        return SerialDevice.ttyMSM2.getPath();
    }

    @Override
    public synchronized Set<Feature> obtainOrCollision() {
        if (!enabled) {
            enabled = true;
        }

        return new HashSet<>();
    }

    @Override
    public synchronized void relinquish() {
        if (enabled) {
            enabled = false;
        }
        return;
    }

    private boolean enabled;

    @Override
    public synchronized boolean isObtainedHere() {
        return enabled;
    }

}

/*
 * Switches the whole module on and off for the Transceiver role. setModel powers the dialer on and
 * then raises VBAT_EN, and close powers the dialer off and then drops VBAT_EN. The dialer is
 * reached through the owning module's powerControl field, so both roles share one St317Dialer, and
 * its lock is taken while this object's lock is held.
 */
package com.ralvivan;

import com.ralvivan.St317Driver.PowerSwitch;
import com.ralvivan.St317Driver.SerialDevice;
import com.ralvivan.DeviceInfo.Feature;
import com.ralvivan.DeviceInfo.Module.Transceiver;
import com.ralvivan.DeviceInfo.Module.Transceiver.TransceiverModel;

import java.util.HashSet;
import java.util.Set;

class St317Transceiver extends Transceiver {

    final St317Module module;

    St317Transceiver(St317Module module) {
        super();
        this.module = module;
    }

    @Override
    public String getModelName() {
        // Returns the ttyMSM2 device path, the same path that St317Dialer.getStatusText and the
        // primary port use.
        return SerialDevice.ttyMSM2.getPath();
    }

    @Override
    public synchronized void setModel(TransceiverModel transceiverModel) {
        // The argument is ignored; every call powers the module on whatever model is requested.
        module.powerControl.powerOn();
        PowerSwitch.VBAT_EN.setEnabled(true);
    }

    /**
     * Mirror of setModel: the dialer goes off before VBAT_EN is cut.
     */
    @Override
    public synchronized void close() {
        module.powerControl.powerOff();
        PowerSwitch.VBAT_EN.setEnabled(false);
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

/*
 * Describes and gates the module's secondary serial port on ttyMSM0. getStream returns its
 * settings, and startReading and stopReading only drive Gpio.Pin77 high or low. Ownership is a
 * local flag set by obtainOrCollision and cleared by relinquish; obtaining always returns an empty
 * set, so no collision is reported.
 */
package com.ralvivan;

import com.ralvivan.St317Driver.Gpio;
import com.ralvivan.St317Driver.SerialDevice;
import com.ralvivan.DeviceInfo.Feature;
import com.ralvivan.DeviceInfo.Module.SecondaryPort;
import com.ralvivan.support.util.SerialPort;
import com.ralvivan.support.util.SerialSettings;

import java.util.HashSet;
import java.util.Set;

class St317SecondaryPort extends SecondaryPort {

    final St317Module module;

    St317SecondaryPort(St317Module module) {
        super();
        this.module = module;
    }

    /**
     * 115200 baud, 8 data bits and 1 stop bit; 258 is passed through to PortConfig.create as
     * given.
     */
    @Override
    public SerialPort.PortConfig getStream() {
        // no parity setting is given for this port
        return SerialPort.PortConfig.create(
                SerialDevice.ttyMSM0.getPath(),
                115200,
                258,
                SerialSettings.FrameFormat.DataBits.CSize8,
                null,
                SerialSettings.FrameFormat.StopBits.StopBits1
        );
    }

    @Override
    public synchronized void startReading() {
        Gpio.Pin77.set(true);
    }

    @Override
    public synchronized void stopReading() {
        Gpio.Pin77.set(false);
    }

    @Override
    public synchronized Set<Feature> obtainOrCollision() {
        // Repeated obtains do no harm: the flag stays true and each call gets a new empty set.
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

/*
 * Describes and powers the module's primary serial port on ttyMSM2. getStream builds the port
 * settings, and startReading and stopReading switch the VBAT and 3.3V UART rails and Pin130.
 * obtainOrCollision and relinquish only toggle a local flag, and no collision is ever reported.
 */
package com.ralvivan;

import com.ralvivan.St317Driver.Gpio;
import com.ralvivan.St317Driver.PowerSwitch;
import com.ralvivan.St317Driver.SerialDevice;
import com.ralvivan.DeviceInfo.Feature;
import com.ralvivan.DeviceInfo.Module.PrimaryPort;
import com.ralvivan.support.util.SerialPort;
import com.ralvivan.support.util.SerialSettings;

import java.util.HashSet;
import java.util.Set;

class St317PrimaryPort extends PrimaryPort {

    final St317Module module;

    St317PrimaryPort(St317Module module) {
        super();
        this.module = module;
    }

    @Override
    public SerialPort.PortConfig getStream() {
        // 1200 baud, 8 data bits, Event parity and 1 stop bit; the 386 before the frame format is
        // passed to PortConfig.create as given.
        return SerialPort.PortConfig.create(
                SerialDevice.ttyMSM2.getPath(),
                1200,
                386,
                SerialSettings.FrameFormat.DataBits.CSize8,
                SerialSettings.FrameFormat.Parity.Event,
                SerialSettings.FrameFormat.StopBits.StopBits1
        );
    }

    @Override
    public synchronized void startReading() {
        // VBAT_EN is raised before the UART rail and Pin130. stopReading does not clear VBAT_EN;
        // St317Transceiver.close is what drops it.
        PowerSwitch.VBAT_EN.setEnabled(true);
        PowerSwitch.UART3_3V3_EN.setEnabled(true);
        Gpio.Pin130.set(true);
    }

    @Override
    public synchronized void stopReading() {
        PowerSwitch.UART3_3V3_EN.setEnabled(false);
        Gpio.Pin130.set(false);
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

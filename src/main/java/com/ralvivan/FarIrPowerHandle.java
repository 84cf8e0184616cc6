/*
 * Powers and claims the FarIr function, which uses the ttysWK2 serial port that Uhf also uses. A
 * caller first calls obtainOrCollision, which delegates to FunctionPower.FarIr and returns an
 * empty set on success or the colliding features, then calls startReading to raise the scan,
 * battery-out and GPIO 112 switches. stopReading drops XT_GPIO_112, and drops XT_SCAN_EN unless
 * Barcode's lock is held; XT_VBAT_OUT_EN stays on.
 */
package com.ralvivan;

import com.ralvivan.support.util.SerialPort;
import com.ralvivan.support.util.SerialSettings;

import java.util.Set;

class FarIrPowerHandle extends DeviceInfo.Module.PrimaryPort {

    final PowerHandles powerHandles;

    FarIrPowerHandle(PowerHandles powerHandles) {
        super();
        this.powerHandles = powerHandles;
    }

    @Override
    public SerialPort.PortConfig getStream() {
        return SerialPort.PortConfig.create(PowerControl.SerialPortPath.ttysWK2_Uhf_FarIr.getPath(),
                1200,
                386,
                SerialSettings.FrameFormat.DataBits.CSize8,
                SerialSettings.FrameFormat.Parity.Event,
                SerialSettings.FrameFormat.StopBits.StopBits1);
    }

    @Override
    public synchronized void startReading() {
        PowerControl.SysfsSwitch.XT_SCAN_EN.setEnabled(true);
        PowerControl.SysfsSwitch.XT_VBAT_OUT_EN.setEnabled(true);
        PowerControl.SysfsSwitch.XT_GPIO_112.setEnabled(true);
    }

    @Override
    public synchronized void stopReading() {
        // LOCK is held across the Barcode check and the switch writes, so no FunctionPower change
        // in this process can fall between them; isLocked takes LOCK again inside.
        PowerControl.LOCK.lock();
        try {
            if (!PowerControl.FunctionPower.Barcode.isLocked())
                PowerControl.SysfsSwitch.XT_SCAN_EN.setEnabled(false);
            PowerControl.SysfsSwitch.XT_GPIO_112.setEnabled(false);
        } finally {
            PowerControl.LOCK.unlock();
        }
    }

    @Override
    public synchronized Set<DeviceInfo.Feature> obtainOrCollision() {
        return PowerControl.FunctionPower.FarIr.obtain();
    }

    @Override
    public synchronized void relinquish() {
        if (PowerControl.FunctionPower.FarIr.isObtainedHere())
            PowerControl.FunctionPower.FarIr.relinquish();
    }

    @Override
    public synchronized boolean isObtainedHere() {
        return PowerControl.FunctionPower.FarIr.isObtainedHere();
    }
}

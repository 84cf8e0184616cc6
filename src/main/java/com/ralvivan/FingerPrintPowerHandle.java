/*
 * Powers and claims the fingerprint function on the ttysWK1 serial port. Ownership goes through
 * FunctionPower.FingerPrint, and the handle's only power line, XT_VCC_3V3_EN, is switched by
 * startReading and stopReading without checking ownership or any other function.
 */
package com.ralvivan;

import com.ralvivan.support.util.SerialPort;

import java.util.Set;

class FingerPrintPowerHandle extends DeviceInfo.Module.SecondaryPort {

    final PowerHandles powerHandles;

    FingerPrintPowerHandle(PowerHandles powerHandles) {
        super();
        this.powerHandles = powerHandles;
    }

    @Override
    public SerialPort.PortConfig getStream() {
        return SerialPort.PortConfig.create(PowerControl.SerialPortPath.ttysWK1_FingerPrintOnly.getPath(),
                115200,
                386);
    }

    @Override
    public synchronized void startReading() {
        PowerControl.SysfsSwitch.XT_VCC_3V3_EN.setEnabled(true);
    }

    @Override
    public synchronized void stopReading() {
        PowerControl.SysfsSwitch.XT_VCC_3V3_EN.setEnabled(false);
    }

    @Override
    public synchronized Set<DeviceInfo.Feature> obtainOrCollision() {
        return PowerControl.FunctionPower.FingerPrint.obtain();
    }

    @Override
    public synchronized void relinquish() {
        // Unlocks only when this process holds the lock, so calling relinquish without a prior
        // successful obtainOrCollision does nothing.
        if (PowerControl.FunctionPower.FingerPrint.isObtainedHere())
            PowerControl.FunctionPower.FingerPrint.relinquish();
    }

    @Override
    public synchronized boolean isObtainedHere() {
        return PowerControl.FunctionPower.FingerPrint.isObtainedHere();
    }
}

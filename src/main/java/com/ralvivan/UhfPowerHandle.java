/*
 * Powers and claims the Uhf function, which uses the ttysWK2 port that FarIr also uses, and FarIr
 * is the one function ConflictTable keeps apart from it. Ownership delegates to FunctionPower.Uhf
 * with each step logged, while powerOn and powerOff drive the switches without checking ownership.
 */
package com.ralvivan;

import com.ralvivan.support.util.Logger;

import java.util.Set;

class UhfPowerHandle extends DeviceInfo.Module.Dialer {
    private final static String TAG = "SystemCtlMsm8916St917";

    final PowerHandles powerHandles;

    UhfPowerHandle(PowerHandles powerHandles) {
        super();
        this.powerHandles = powerHandles;
    }

    @Override
    public String getStatusText() {
        return PowerControl.SerialPortPath.ttysWK2_Uhf_FarIr.getPath();
    }

    @Override
    public synchronized void powerOn() {
        PowerControl.SysfsSwitch.XT_DC_IN_EN.setEnabled(true);
        PowerControl.SysfsSwitch.XT_VBAT_OUT_EN.setEnabled(true);
        // FarIr's startReading raises this same GPIO 112 line, so powering Uhf on lowers it.
        PowerControl.SysfsSwitch.XT_GPIO_112.setEnabled(false);
        Logger.d(TAG, "uhfHandle:powerOn");
    }

    @Override
    public synchronized void powerOff() {
        // XT_DC_IN_EN is also the line an externally built TransceiverModelD Lf draws from, so
        // this cuts that module too.
        PowerControl.SysfsSwitch.XT_DC_IN_EN.setEnabled(false);
        // SysfsSwitch returns early when disabling this switch, so the battery-out line stays on
        // after powerOff.
        PowerControl.SysfsSwitch.XT_VBAT_OUT_EN.setEnabled(false);
        Logger.d(TAG, "uhfHandle:powerOff");
    }

    @Override
    public synchronized Set<DeviceInfo.Feature> obtainOrCollision() {
        final Set<DeviceInfo.Feature> sf = PowerControl.FunctionPower.Uhf.obtain();
        Logger.d(TAG, "uhfHandle:obtainOrCollision:",sf);
        return sf;
    }

    @Override
    public synchronized void relinquish() {
        Logger.d(TAG, "uhfHandle:relinquish");
        if (PowerControl.FunctionPower.Uhf.isObtainedHere()){
            PowerControl.FunctionPower.Uhf.relinquish();
            Logger.d(TAG, "uhfHandle:relinquish:isObtainedHere==true,relinquish");
        }
        else{
            Logger.d(TAG, "uhfHandle:relinquish:isObtainedHere==false,do nothing");
        }
    }

    @Override
    public synchronized boolean isObtainedHere() {
        final boolean b= PowerControl.FunctionPower.Uhf.isObtainedHere();
        Logger.d(TAG, "uhfHandle:isObtainedHere==",b);
        return b;
    }
}

/*
 * Sets the default behaviour each per-model driver inherits. isDialupSupported and isSimSupported
 * answer false, and getModule returns a module that overrides nothing. Every other operation
 * throws UnsupportedOperationException until a subclass overrides it. A caller can therefore ask
 * the two capability checks of any model, but for the rest a missing override shows up only as the
 * exception.
 */
package com.ralvivan;

import android.content.Context;

import com.ralvivan.DeviceInfo.Feature;

import java.util.Set;

/**
 * Base of the per-model drivers that DeviceInfo forwards to. A call a model's driver does not
 * override is not supported on that model and throws UnsupportedOperationException.
 */
public abstract class DeviceDriver {

    /**
     * Package-private, so only classes in com.ralvivan can extend it.
     */
    DeviceDriver() {
    }

    /**
     * A new exception is built for each throw, so each one carries its own stack trace. The
     * message is the same for every operation, so only the trace tells which call was unsupported.
     */
    private static UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException("not supported on this model");
    }

    /**
     * Returns false rather than throwing like the methods below, so it is the one kind of check
     * that is safe to call on a model that does not support the feature.
     */
    public boolean isDialupSupported() {
        return false;
    }

    public boolean isSimSupported() {
        return false;
    }

    public DeviceInfo.Driver getPowerModel() {
        throw unsupported();
    }

    /**
     * Throws for any argument, null included, since the feature is never read here.
     */
    public Set<Feature> getBoundDevices(Feature feature) {
        throw unsupported();
    }

    /**
     * The default module has no ports; each of its port getters throws.
     */
    public DeviceInfo.Module getModule() {
        // A fresh anonymous instance is built on each call and keeps DeviceInfo.Module's own
        // methods unchanged.
        return new DeviceInfo.Module() {
        };
    }

    public void startDhcp() {
        throw unsupported();
    }

    public void stopDhcp() {
        throw unsupported();
    }

    public void startOpenlan() {
        throw unsupported();
    }

    public void stopOpenlan() {
        throw unsupported();
    }

    public void powerOn() {
        throw unsupported();
    }

    public void powerOff() {
        throw unsupported();
    }

    public void powerCycle() {
        throw unsupported();
    }

    public void disableDevice() {
        throw unsupported();
    }

    public void startNetcard() {
        throw unsupported();
    }

    public void stopNetcard() {
        throw unsupported();
    }

    public int getDialStateCode() {
        throw unsupported();
    }

    public boolean isNetcardReady() {
        throw unsupported();
    }

    public void resetLink() {
        throw unsupported();
    }

    public void setCredentials(String username, String password) {
        throw unsupported();
    }

    public void dial() {
        throw unsupported();
    }

    public void disconnect() {
        throw unsupported();
    }

    public int getPppStatus() {
        throw unsupported();
    }

    public String[] getVersions() {
        throw unsupported();
    }

    public void showPanel(Context context, boolean enableSound) {
        throw unsupported();
    }

    public void hidePanel(Context context, boolean enableHighlight) {
        throw unsupported();
    }

    public void startLink() {
        throw unsupported();
    }

    public void stopLink() {
        throw unsupported();
    }

    public void enableWatchdog() {
        throw unsupported();
    }

    public void disableWatchdog() {
        throw unsupported();
    }

    public void enableLed() {
        throw unsupported();
    }

    public void disableLed() {
        throw unsupported();
    }

    public void resetDevice() {
        throw unsupported();
    }

    public boolean isLinkUp() {
        throw unsupported();
    }

    public boolean isUsbAttached() {
        throw unsupported();
    }

    public void flushBuffer() {
        throw unsupported();
    }

    public void clearBuffer() {
        throw unsupported();
    }

    public void startCapture() {
        throw unsupported();
    }

    public void attachContext(Context context) {
        throw unsupported();
    }

    public void suspend() {
        throw unsupported();
    }

    public void resume() {
        throw unsupported();
    }

    public void enableDebugMode() {
        throw unsupported();
    }

    public void disableDebugMode() {
        throw unsupported();
    }

    public void lockLink() {
        throw unsupported();
    }

    public void unlockLink() {
        throw unsupported();
    }

    /**
     * Throws by default, so shutdown code that releases a driver has to expect the exception from
     * models that do not override it.
     */
    public void release() {
        throw unsupported();
    }

    public String getFirmwareVersion() {
        throw unsupported();
    }

    public String getSerialNumber() {
        throw unsupported();
    }

    public String getHardwareVersion() {
        throw unsupported();
    }
}

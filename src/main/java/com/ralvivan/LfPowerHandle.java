/*
 * Selects the Lf serial device and powers the Lf transceiver according to HardwareConfiguration's
 * Lf setting and the chosen TransceiverModel. setModel raises the lines for the new model after
 * close() has undone the previous one, and close() lowers what setModel raised and clears the
 * model. Ownership is a flag in this object: FunctionPower.Lf's lock is never taken here, so
 * obtainOrCollision reports no collision and other processes cannot see the claim.
 */
package com.ralvivan;

import com.ralvivan.support.util.Logger;

import java.util.HashSet;
import java.util.Set;

class LfPowerHandle extends DeviceInfo.Module.Transceiver {
    final PowerHandles powerHandles;
    private static final String TAG = "SystemCtlMsm8916St917";

    LfPowerHandle(PowerHandles powerHandles) {
        super();
        this.powerHandles = powerHandles;
    }

    /**
     * Returns a device path rather than a model: ttysWK3 for DefaultAsBuildIn, and for BuildOut
     * ttysWK2, which Uhf and FarIr also use; any other configuration throws
     * UnsupportedOperationException.
     */
    @Override
    public String getModelName() {
        Logger.d(TAG, "当前低频配置为：", HardwareConfiguration.getInstance().getLfConfiguration());
        // @formatter:off
        switch (HardwareConfiguration.getInstance().getLfConfiguration()) {
            case DefaultAsBuildIn:
                return PowerControl.SerialPortPath.ttysWK3_LfOnly.getPath();
            case BuildOut:
                return PowerControl.SerialPortPath.ttysWK2_Uhf_FarIr.getPath();

            default:
                throw new UnsupportedOperationException();
        }
        // @formatter:on
    }

    private TransceiverModel model;

    @Override
    public synchronized void setModel(TransceiverModel model) {
        if (model == null) {
            throw new IllegalArgumentException();
        }

        // Closing first powers down the previous model's line, so switching from TransceiverModelD
        // to TransceiverModelA on BuildOut drops XT_DC_IN_EN before XT_VBAT_OUT_EN is raised.
        if (this.model != null) {
            close();
        }
        // The model is stored before the switch, so if the switch throws, the handle still holds
        // the new model and a later close() acts on it.
        this.model = model;
        Logger.d(TAG, "当前低频配置为：", HardwareConfiguration.getInstance().getLfConfiguration());
        // @formatter:off
        switch (HardwareConfiguration.getInstance().getLfConfiguration()) {
            case DefaultAsBuildIn:
                PowerControl.SysfsSwitch.XT_LF_EN.setEnabled(true);
                break;
            case BuildOut:
                switch (model) {
                    case TransceiverModelA:
                    case TransceiverModelB:
                    case TransceiverModelB2:
                    case TransceiverModelC:
                        PowerControl.SysfsSwitch.XT_VBAT_OUT_EN.setEnabled(true);
                        break;
                    case TransceiverModelD:
                        // UhfPowerHandle switches this same line, so its powerOn and powerOff also
                        // act on a TransceiverModelD here.
                        PowerControl.SysfsSwitch.XT_DC_IN_EN.setEnabled(true);
                        break;
                    default:
                        throw new IllegalStateException("unknown lf model");
                }
                break;
            default:
                throw new UnsupportedOperationException("unknown lf configuration");
        }
        // @formatter:on
    }

    /**
     * Does nothing when no model is set. External A to C turn nothing off, since XT_VBAT_OUT_EN is
     * never switched off anyway. For D, XT_DC_IN_EN is dropped, which is also the line Uhf's
     * powerOn raises.
     */
    @Override
    public synchronized void close() {
        if (model != null) {
            Logger.d(TAG, "当前低频配置为：", HardwareConfiguration.getInstance().getLfConfiguration());
            // @formatter:off
            switch (HardwareConfiguration.getInstance().getLfConfiguration()) {
                case DefaultAsBuildIn:
                    PowerControl.SysfsSwitch.XT_LF_EN.setEnabled(false);
                    break;
                case BuildOut:
                    switch (model) {
                        case TransceiverModelA:
                        case TransceiverModelB:
                        case TransceiverModelB2:
                        case TransceiverModelC:
                            break;
                        case TransceiverModelD:
                            PowerControl.SysfsSwitch.XT_DC_IN_EN.setEnabled(false);
                            break;
                        default:
                            throw new IllegalStateException("unknown lf model");
                    }
                    break;
                default:
                    throw new UnsupportedOperationException("unknown lf configuration");
            }
            // @formatter:on
            model = null;
        }
    }

    /**
     * Process-local claim flag; a second obtainOrCollision while it is set also returns an empty
     * set, and relinquish clears it.
     */
    private boolean obtained = false;

    @Override
    public synchronized Set<DeviceInfo.Feature> obtainOrCollision() {
        if (!obtained) {
            obtained = true;
            return new HashSet<DeviceInfo.Feature>();
        } else {
            return new HashSet<DeviceInfo.Feature>();
        }
    }

    @Override
    public synchronized void relinquish() {
        if (obtained) {
            obtained = false;
        }
    }

    @Override
    public synchronized boolean isObtainedHere() {
        return obtained;
    }

}

/*
 * Groups the four role objects of one module around a single St317Driver. Each role is created
 * once, with this module as its owner, and is handed out by its getter. The dialer field is
 * package-visible because St317Transceiver calls its power methods directly.
 */
package com.ralvivan;

import com.ralvivan.DeviceInfo.Module;
import com.ralvivan.DeviceInfo.Module.Dialer;
import com.ralvivan.DeviceInfo.Module.PrimaryPort;
import com.ralvivan.DeviceInfo.Module.SecondaryPort;
import com.ralvivan.DeviceInfo.Module.Transceiver;

class St317Module extends Module {

    final St317Driver driver;

    St317Module(St317Driver driver) {
        super();
        this.driver = driver;
    }

    @Override
    public Dialer getDialer() {
        return powerControl;
    }
    /**
     * Field initializers run after super() but before the constructor body assigns driver, so a
     * role must not touch driver while it is being built.
     */
    final Dialer powerControl = new St317Dialer(this);

    @Override
    public Transceiver getTransceiver() {
        return transceiverControl;
    }

    final private Transceiver transceiverControl = new St317Transceiver(this);

    @Override
    public PrimaryPort getPrimaryPort() {
        // Only ST908, ST917 and ST907 have a primary port; any other model throws
        // IllegalStateException.
        switch (DeviceInfo.getInstance().getProductModel()) {
            case ST908:
            case ST917:
            case ST907: {
                return serialControl;
            }
            default: {
                throw new IllegalStateException();
            }
        }
    }

    final private PrimaryPort serialControl = new St317PrimaryPort(this);

    @Override
    public SecondaryPort getSecondaryPort() {
        return gpioControl;
    }

    final private SecondaryPort gpioControl = new St317SecondaryPort(this);

}

/*
 * Holds one power handle per module slot: Uhf as Dialer, Lf as Transceiver, FarIr as PrimaryPort
 * and fingerprint as SecondaryPort; each is built once, and every getter returns that same
 * instance.
 */
package com.ralvivan;

class PowerHandles extends DeviceInfo.Module {

    final PowerControl powerControl;

    PowerHandles(PowerControl powerControl) {
        super();
        this.powerControl = powerControl;
    }

    /**
     * Field initializers run before the constructor body assigns powerControl, so a handle must
     * not read powerHandles.powerControl while it is being constructed.
     */
    private final Dialer uhfHandle = new UhfPowerHandle(this);

    @Override
    public Dialer getDialer() {
        return uhfHandle;
    }

    private final Transceiver lfHandle = new LfPowerHandle(this);

    @Override
    public Transceiver getTransceiver() {
        return lfHandle;
    }

    private final PrimaryPort farIrHandle = new FarIrPowerHandle(this);

    @Override
    public PrimaryPort getPrimaryPort() {
        return farIrHandle;
    }

    private final SecondaryPort fingerPrintHandle = new FingerPrintPowerHandle(this);

    @Override
    public SecondaryPort getSecondaryPort() {
        return fingerPrintHandle;
    }
}

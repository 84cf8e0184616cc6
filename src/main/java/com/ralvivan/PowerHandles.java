package com.ralvivan;

/**
 * Holds one handle per function. Each handle is built once with a reference back to this provider,
 * and every getter always returns that same instance.
 */
class PowerHandles extends DeviceInfo.PowerHandleProvider {

    final PowerControl powerControl;

    PowerHandles(PowerControl s) {
        super();
        this.powerControl = s;
    }

    private final UhfHandle uhfHandle = new UhfPowerHandle(this);

    @Override
    public UhfHandle getDialer() {
        return uhfHandle;
    }

    private final LfHandle lfHandle = new LfPowerHandle(this);

    @Override
    public LfHandle getTransceiver() {
        return lfHandle;
    }

    private final FarIrHandle farIrHandle = new FarIrPowerHandle(this);

    @Override
    public FarIrHandle getPrimaryPort() {
        return farIrHandle;
    }

    private final FingerPrintHandle fingerPrintHandle = new FingerPrintPowerHandle(this);

    @Override
    public FingerPrintHandle getSecondaryPort() {
        return fingerPrintHandle;
    }
}

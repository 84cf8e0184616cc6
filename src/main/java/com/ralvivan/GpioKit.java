package com.ralvivan;

/**
 * Power and signal pins that the drivers switch through sysfs.
 */
public final class GpioKit {
    private GpioKit() {
    }

    public interface Pin {
        String getPath();

        void setEnabled(boolean enabled);

        Boolean isEnabled();

        /**
         * The level a function wants on a pin; UNCHANGED leaves the pin alone.
         */
        enum PinLevel {
            HIGH, LOW, UNCHANGED
        }
    }
}

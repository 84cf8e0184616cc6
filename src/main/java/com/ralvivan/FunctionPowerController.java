/*
 * Drives the device's function power and UART routing pins by writing "1" or "0" to per-pin sysfs
 * files, and arbitrates which function may use them. Callers get handles from getPowerModel
 * (barcode) and getModule (UHF, LF, far IR, fingerprint). Each handle first obtains the function's
 * FunctionPowerStatement, which takes that statement's named socket lock only when the
 * compatibility table shows no conflicting statement locked elsewhere; the returned set lists the
 * conflicting features instead. Only after a successful obtain may statement powerOn or powerOff
 * run, since both throw IllegalStateException otherwise. The static functionPowerLock serialises
 * lock queries, lock changes and statement-driven pin writes within the process.
 */
package com.ralvivan;

import android.os.SystemClock;

import com.ralvivan.DeviceInfo.Module;
import com.ralvivan.DeviceInfo.Feature;
import com.ralvivan.GpioKit.Pin.PinLevel;
import com.ralvivan.support.util.Logger;
import com.ralvivan.support.util.SerialPort;
import com.ralvivan.support.util.SerialSettings;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static com.ralvivan.GpioKit.Pin.PinLevel.HIGH;
import static com.ralvivan.GpioKit.Pin.PinLevel.LOW;
import static com.ralvivan.GpioKit.Pin.PinLevel.UNCHANGED;

/**
 * 控制各功能模块的电源引脚与功能锁
 */
public class FunctionPowerController extends SystemCtlMsm8916 {

    private static final String logTag = "SystemCtlMsm8916St908";
    /**
     * Thread lock shared by every statement and handle in this process; it wraps each query or
     * change of a statement lock and each statement's pin sequence, so a conflict check and the
     * lock that follows it are not interleaved with another thread's.
     */
    private static final InterProcessLock functionPowerLock = InterProcessLock.createThreadLock("FunctionPowerStatementFlag");
    /**
     * Barcode handle: start and stop only switch pins and never check the Barcode lock, so callers
     * should obtain it through getFeatures before start and call release when done.
     */
    private DeviceInfo.Driver barcodeHandle = new DeviceInfo.Driver() {
        @Override
        public String getName() {
            return UartPort.ttyHSL1.getPath();
        }

        @Override
        public int getStatus() {
            return 9600;
        }

        @Override
        public void start() {
            // Routes the shared UART to Top (xt_uart_a and xt_uart_b both low) before the scanner
            // power pin is raised.
            UartPort.ttyHSL1.setPlace(UartPort.UartPlace.Top);
            PowerPin.xt_scan_en.setEnabled(true);
        }

        @Override
        public void stop() {
            PowerPin.xt_scan_en.setEnabled(false);
        }

        @Override
        public void flush() {
            // flush drives xt_uart1_start low and reset drives it high; neither touches the
            // scanner power pin.
            PowerPin.xt_uart1_start.setEnabled(false);
        }

        @Override
        public void reset() {
            PowerPin.xt_uart1_start.setEnabled(true);
        }

        @Override
        public Set<DeviceInfo.Feature> getFeatures() {
            // An empty set means the Barcode lock is now held here or already was; a non-empty set
            // names the features whose holders block it, and no lock is taken.
            return FunctionPowerStatement.Barcode.obtain();
        }

        @Override
        public boolean isReady() {
            return FunctionPowerStatement.Barcode.isLockedHere();
        }

        @Override
        public void release() {
            // Unlocks only when the lock is held here, so calling release twice, or without a
            // prior successful obtain, does nothing.
            if (FunctionPowerStatement.Barcode.isLockedHere()) {
                FunctionPowerStatement.Barcode.unlock();
            }
        }
    };

    /**
     * Groups the remaining function handles. Each handle method is synchronized on its own handle
     * object only, so mutual exclusion between different handles comes from functionPowerLock and
     * the statement locks.
     */
    private final DeviceInfo.Module powerHandleProvider = new DeviceInfo.Module() {
        private final Module.Dialer uhfHandle = new Module.Dialer() {

            @Override
            public String getStatusText() {
                return UartPort.ttyHSL1.getPath();
            }

            @Override
            public synchronized void powerOn() {
                Logger.logDebug(logTag, "uhfHandle:powerOn");
                // Feature.Uhf resolves to UhfOuter or UhfInner depending on the hardware
                // configuration, so powerOn applies that statement's pin table and throws
                // IllegalStateException unless obtainOrCollision has succeeded first.
                final FunctionPowerStatement uhfFunctionStatement = FunctionPowerStatement.statementOf(Feature.Uhf);
                uhfFunctionStatement.powerOn();
                // Out sets xt_uart_a low and xt_uart_b high, matching the UART levels in the
                // UhfOuter table. This runs only if statement powerOn returned without throwing.
                UartPort.ttyHSL1.setPlace(UartPort.UartPlace.Out);
            }

            @Override
            public synchronized void powerOff() {
                Logger.logDebug(logTag, "uhfHandle:powerOff");
                final FunctionPowerStatement uhfFunctionStatement = FunctionPowerStatement.statementOf(Feature.Uhf);
                // Statement powerOff lowers only the pins the table marks HIGH, so the UART
                // routing set by powerOn is left as it was.
                uhfFunctionStatement.powerOff();
            }

            @Override
            public synchronized Set<DeviceInfo.Feature> obtainOrCollision() {
                Logger.logDebug(logTag, "uhfHandle:obtainOrCollision");
                FunctionPowerStatement uhfFunctionStatement = FunctionPowerStatement.statementOf(Feature.Uhf);
                return uhfFunctionStatement.obtain();
            }

            @Override
            public synchronized void relinquish() {
                Logger.logDebug(logTag, "uhfHandle:relinquish");
                FunctionPowerStatement uhfFunctionStatement = FunctionPowerStatement.statementOf(Feature.Uhf);
                // The isLockedHere guard makes relinquish a no-op when this holder never obtained
                // UHF.
                if (uhfFunctionStatement.isLockedHere()) {
                    uhfFunctionStatement.unlock();
                }
            }

            @Override
            public synchronized boolean isObtainedHere() {
                Logger.logDebug(logTag, "uhfHandle:isObtainedHere");
                return FunctionPowerStatement.statementOf(Feature.Uhf).isLockedHere();
            }
        };
        // LF handle: setModel ignores its argument and just routes the UART to Inner and raises
        // xt_lf_en; close lowers xt_lf_en only. Neither checks the Lf lock, so obtainOrCollision
        // should succeed first.
        private final Module.Transceiver lfHandle = new Module.Transceiver() {

            @Override
            public String getModelName() {
                return UartPort.ttyHSL1.getPath();
            }

            private Module.Transceiver.TransceiverModel model;

            @Override
            public synchronized void setModel(Module.Transceiver.TransceiverModel model) {
                // Inner sets both xt_uart_a and xt_uart_b high, the same UART levels the Lf
                // statement table lists.
                UartPort.ttyHSL1.setPlace(UartPort.UartPlace.Inner);
                PowerPin.xt_lf_en.setEnabled(true);
            }

            @Override
            public synchronized void close() {
                PowerPin.xt_lf_en.setEnabled(false);
            }

            @Override
            public synchronized Set<DeviceInfo.Feature> obtainOrCollision() {
                FunctionPowerStatement lfFunctionStatement = FunctionPowerStatement.statementOf(Feature.Lf);
                return lfFunctionStatement.obtain();
            }

            @Override
            public synchronized void relinquish() {
                FunctionPowerStatement lfFunctionStatement = FunctionPowerStatement.statementOf(Feature.Lf);
                if (lfFunctionStatement.isLockedHere()) {
                    lfFunctionStatement.unlock();
                }
            }

            @Override
            public synchronized boolean isObtainedHere() {
                return FunctionPowerStatement.statementOf(Feature.Lf).isLockedHere();
            }
        };

        // Far IR handle: it switches the same xt_lf_en pin and Inner UART routing as the LF
        // handle, while locking the FarIr statement; the compatibility table marks FarIr and Lf as
        // conflicting, so only one holder can own either.
        private final Module.PrimaryPort farIrHandle = new Module.PrimaryPort() {

            @Override
            public SerialPort.PortConfig getStream() {
                return SerialPort.PortConfig.create(UartPort.ttyHSL1.getPath(), 1200, 386, SerialSettings.FrameFormat.DataBits.CSize8, SerialSettings.FrameFormat.Parity.Event, SerialSettings.FrameFormat.StopBits.StopBits1);
            }

            @Override
            public synchronized void startReading() {
                UartPort.ttyHSL1.setPlace(UartPort.UartPlace.Inner);
                PowerPin.xt_lf_en.setEnabled(true);
            }

            @Override
            public synchronized void stopReading() {
                // Only this stop path takes functionPowerLock around the pin write, so it cannot
                // interleave with a statement's pin sequence running on another thread.
                functionPowerLock.lock();
                try {
                    PowerPin.xt_lf_en.setEnabled(false);
                } finally {
                    functionPowerLock.unlock();
                }
            }

            @Override
            public synchronized Set<DeviceInfo.Feature> obtainOrCollision() {
                // Returns the empty set on success or when already held here, otherwise the
                // features blocking FarIr.
                return FunctionPowerStatement.FarIr.obtain();
            }

            @Override
            public synchronized void relinquish() {
                if (FunctionPowerStatement.FarIr.isLockedHere()) {
                    FunctionPowerStatement.FarIr.unlock();
                }
            }

            @Override
            public synchronized boolean isObtainedHere() {
                return FunctionPowerStatement.FarIr.isLockedHere();
            }
        };
        // Fingerprint handle: it locks the FingerPrint statement but powers through xt_lf_en
        // directly, the pin the LF and far IR handles also use, and leaves UART routing untouched.
        private final Module.SecondaryPort fingerPrintHandle = new Module.SecondaryPort() {


            @Override
            public SerialPort.PortConfig getStream() {
                // No port configuration is provided for fingerprint; callers receive null.
                return null;
            }

            @Override
            public synchronized void startReading() {
                // Writes the pin without consulting the FingerPrint lock; lowering it in
                // stopReading also cuts xt_lf_en for any other function relying on it.
                PowerPin.xt_lf_en.setEnabled(true);
            }

            @Override
            public synchronized void stopReading() {
                PowerPin.xt_lf_en.setEnabled(false);
            }

            @Override
            public synchronized Set<Feature> obtainOrCollision() {
                Logger.logDebug(logTag, "fingerPrintHandle:obtainOrCollision");
                // The FingerPrint statement table holds null levels, so obtain works on its lock,
                // but statement powerOn on it would throw; this handle switches xt_lf_en directly
                // instead.
                FunctionPowerStatement fingerPrintFunctionStatement = FunctionPowerStatement.statementOf(Feature.FingerPrint);
                return fingerPrintFunctionStatement.obtain();
            }

            @Override
            public synchronized void relinquish() {
                Logger.logDebug(logTag, "fingerPrintHandle:relinquish");
                FunctionPowerStatement fingerPrintFunctionStatement = FunctionPowerStatement.statementOf(Feature.FingerPrint);
                if (fingerPrintFunctionStatement.isLockedHere()) {
                    fingerPrintFunctionStatement.unlock();
                }
            }

            @Override
            public synchronized boolean isObtainedHere() {
                Logger.logDebug(logTag, "fingerPrintHandle:isObtainedHere");
                return FunctionPowerStatement.statementOf(Feature.FingerPrint).isLockedHere();
            }

        };

        @Override
        public Module.Dialer getDialer() {
            return uhfHandle;
        };

        @Override
        public Module.Transceiver getTransceiver() {
            return lfHandle;
        }

        @Override
        public Module.PrimaryPort getPrimaryPort() {
            return farIrHandle;
        }

        @Override
        public Module.SecondaryPort getSecondaryPort() {
            return fingerPrintHandle;
        }


    };

    /**
     * Package-private, so instances come only from code in com.ralvivan.
     */
    FunctionPowerController() {
    }

    @Override
    public DeviceInfo.Driver getPowerModel() {
        return barcodeHandle;
    }

    @Override
    public Module getModule() {
        return powerHandleProvider;
    }

    @Override
    public Set<DeviceInfo.Feature> getBoundDevices(DeviceInfo.Feature otherFunction) {
        final Set<DeviceInfo.Feature> ret = new HashSet<DeviceInfo.Feature>();
        // Lists what blocks otherFunction without locking anything. Example: when another holder
        // has Lf locked and Barcode is not held here, the Barcode row marks Lf false, so the
        // result is {Lf}. If the function is already held here the result is empty, and UhfOuter
        // and UhfInner both add Feature.Uhf, so the set can be smaller than the conflict set.
        Set<FunctionPowerStatement> fss = FunctionPowerStatement.conflictsOf(otherFunction);
        for (FunctionPowerStatement fs : fss) {
            ret.add(fs.powerType);
        }
        return Collections.unmodifiableSet(ret);
    }


    /**
     * UART device whose line routing is chosen by two pins rather than by opening a different
     * device file.
     */
    private static enum UartPort {
        ttyHSL1("/dev/ttyHSL1"),;
        private final String path;

        public final String getPath() {
            return path;
        }

        private UartPort(String path) {
            this.path = path;
        }


        /**
         * Writes xt_uart_a first and then xt_uart_b, so between the two writes the routing is
         * briefly a mix of the old and new place; null throws IllegalArgumentException before any
         * pin changes.
         */
        public void setPlace(UartPlace place) {
            if (place == null) {
                throw new IllegalArgumentException();
            }
            PowerPin.xt_uart_a.setEnabled(place.isUartA());
            PowerPin.xt_uart_b.setEnabled(place.isUartB());
        }

        public static enum UartPlace {
            /**
             * Each place is the pair of levels for xt_uart_a and xt_uart_b, 1 meaning high; for
             * example Bottom(1, 0) drives xt_uart_a high and xt_uart_b low.
             */
            Top(0, 0), Bottom(1, 0), Out(0, 1), Inner(1, 1);
            private final int uartA;
            private final int uartB;

            private UartPlace(int uartA, int uartB) {
                // The constructor accepts only 0 or 1 for each pin, so every constant maps to a
                // plain high or low.
                if (uartA != 0 && uartA != 1) {
                    throw new IllegalArgumentException();
                }
                if (uartB != 0 && uartB != 1) {
                    throw new IllegalArgumentException();
                }
                this.uartA = uartA;
                this.uartB = uartB;
            }

            public boolean isUartA() {
                return (uartA == 1 ? true : false);
            }

            public boolean isUartB() {
                return (uartB == 1 ? true : false);
            }
        }
    }


    /**
     * Each constant is one writable sysfs control file; writing "1" raises the pin and "0" lowers
     * it.
     */
    private static enum PowerPin implements GpioKit.Pin {
        @Deprecated
        xt_gps_3v3_en("/sys/devices/soc.0/xt_dev.68/", "xt_gps_3v3_en"),
        xt_dc_in_en("/sys/devices/soc.0/xt_dev.68/", "xt_dc_in_en"),
        xt_lf_en("/sys/devices/soc.0/xt_dev.68/", "xt_lf_en"),
        xt_rfid_5v_en("/sys/devices/soc.0/xt_dev.68/", "xt_rfid_5v_en"),
        xt_uhf_en("/sys/devices/soc.0/xt_dev.68/", "xt_uhf_en"),
        xt_io_3v3_en("/sys/devices/soc.0/xt_dev.68/", "xt_io_3v3_en"),
        xt_print_io("/sys/devices/soc.0/xt_dev.68/", "xt_print_io"),
        xt_rfid_io1("/sys/devices/soc.0/xt_dev.68/", "xt_rfid_io1"),
        xt_rfid_io2("/sys/devices/soc.0/xt_dev.68/", "xt_rfid_io2"),
        xt_scan_en("/sys/devices/soc.0/xt_dev.68/", "xt_scan_en"),
        xt_uart1_start("/sys/devices/soc.0/xt_dev.68/", "xt_uart1_start"),
        xt_uart_a("/sys/devices/soc.0/xt_dev.68/", "xt_uart_a"),
        xt_uart_b("/sys/devices/soc.0/xt_dev.68/", "xt_uart_b"),;

        private static final String BASE_PATH = "/sys/devices/soc.0/xt_dev.68/";
        private final String fullPath;
        private final String shortName;
        private FileOutputStream stream;

        private PowerPin(String path, String shortName) {
            // The path and name are joined with no separator, so the directory argument must end
            // in a slash; for example the xt_lf_en constant yields
            // "/sys/devices/soc.0/xt_dev.68/xt_lf_en".
            this.fullPath = path + shortName;
            this.shortName = shortName;
            try {
                // The file is opened once per constant when the enum is first used and stays open
                // for later writes; on FileNotFoundException the stack trace is printed and stream
                // stays null.
                stream = new FileOutputStream(getPath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public synchronized String getPath() {
            return fullPath;
        }

        @Override
        public synchronized void setEnabled(boolean enable) {
            // Writes and flushes a single ASCII digit, then logs how many milliseconds the write
            // took; IOException is printed and swallowed, so the caller cannot tell whether the
            // level changed.
            if (enable) {
                long pre = SystemClock.elapsedRealtime();
                try {
                    stream.write("1".getBytes());
                    stream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final long now = SystemClock.elapsedRealtime();
                Logger.logDebug(logTag, "加电时长为：" + (now - pre) + "  path:" + getPath());
            } else {
                long pre = SystemClock.elapsedRealtime();
                try {
                    stream.write("0".getBytes());
                    stream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final long now = SystemClock.elapsedRealtime();
                Logger.logDebug(logTag, "掉电时长为：" + (now - pre) + "  path:" + getPath());
            }
        }

        @Override
        public Boolean isEnabled() {
            // Pin levels cannot be read back through this class; any call throws
            // UnsupportedOperationException.
            throw new UnsupportedOperationException();
        }

    }


    /**
     * One constant per power configuration: its feature, the level each pin must take, and its own
     * lock. Feature.Uhf has two configurations, and statementOf picks one.
     */
    private static enum FunctionPowerStatement {
        /**
         * Constructor arguments follow the order scan_en, dc_in_en, uhf_en, lf_en, rfid_5v_en,
         * io_3v3_en, print_io, rfid_io1, rfid_io2, uart_a, uart_b. UNCHANGED leaves a pin alone,
         * while null marks a pin with no defined level and makes powerOn and powerOff throw. For
         * example, Barcode raises scan_en and pulls both UART pins low.
         */
        Barcode(Feature.Barcode, HIGH, UNCHANGED, UNCHANGED, UNCHANGED, UNCHANGED, UNCHANGED, UNCHANGED,
                UNCHANGED, UNCHANGED, LOW, LOW, "Barcode"), FingerPrint(Feature.FingerPrint,
                null, null, null, null, null, null, null, null, null, HIGH,
                LOW, "FingerPrint"), Printer(Feature.Printer, null, null,
                null, null, null, null, null, null, null, HIGH, LOW,
                "Printer"), UhfOuter(Feature.Uhf, UNCHANGED, UNCHANGED, HIGH, UNCHANGED, UNCHANGED,
                UNCHANGED, UNCHANGED, UNCHANGED, UNCHANGED, LOW, HIGH, "UhfOuter"), UhfInner(Feature.Uhf,
                null, null, null, null, null, null, null, null, null, HIGH,
                HIGH, "UhfInner"), Lf(
                Feature.Lf, UNCHANGED, UNCHANGED, UNCHANGED, UNCHANGED,
                UNCHANGED, UNCHANGED, UNCHANGED, UNCHANGED, UNCHANGED, HIGH, HIGH, "Lf"), FarIr(
                Feature.FarIr, null, null, null, null,
                null, null, null, null, null, HIGH, HIGH, "FarIr");


        private final Feature powerType;

        /**
         * Unmodifiable map covering eleven of the pins; iteration follows HashMap order, not the
         * constructor's argument order.
         */
        private final Map<PowerPin, PinLevel> pins;

        /**
         * Each statement gets its own socket lock named "FunctionPowerStatementFlag." plus its
         * identifier, so statements are held independently and conflicts come only from the
         * compatibility table.
         */
        private final InterProcessLock lock;

        @SuppressWarnings("unused")
        private FunctionPowerStatement(Feature powerType, PinLevel scanEn, PinLevel DcInEn, PinLevel UhfEn,
                                       PinLevel lf, PinLevel rfid5v,
                                       PinLevel io3v3En, PinLevel printer, PinLevel rfid1, PinLevel rfid2, PinLevel uartA, PinLevel uartB, String identifierId) {
            this.powerType = powerType;
            final Map<PowerPin, PinLevel> pinsStates = new HashMap<PowerPin, PinLevel>();
            pinsStates.put(PowerPin.xt_scan_en, scanEn);
            pinsStates.put(PowerPin.xt_dc_in_en, DcInEn);
            pinsStates.put(PowerPin.xt_uhf_en, UhfEn);
            pinsStates.put(PowerPin.xt_lf_en, lf);
            pinsStates.put(PowerPin.xt_rfid_5v_en, rfid5v);
            pinsStates.put(PowerPin.xt_io_3v3_en, io3v3En);
            pinsStates.put(PowerPin.xt_print_io, printer);
            pinsStates.put(PowerPin.xt_rfid_io1, rfid1);
            pinsStates.put(PowerPin.xt_rfid_io2, rfid2);
            pinsStates.put(PowerPin.xt_uart_a, uartA);
            pinsStates.put(PowerPin.xt_uart_b, uartB);
            pins = Collections.unmodifiableMap(pinsStates);
            lock = InterProcessLock
                    .createSocketLock("FunctionPowerStatementFlag." + identifierId);
        }

        public static Set<FunctionPowerStatement> conflictsOf(DeviceInfo.Feature newFunction) {
            // Throws for a null or unmapped feature, via statementOf.
            return conflictsOf(statementOf(newFunction));
        }

        public static Set<FunctionPowerStatement> conflictsOf(
                FunctionPowerStatement newFunctionPowerStatement) {
            // A statement already held here reports no conflicts, so obtaining it again is not
            // blocked by anything.
            if (newFunctionPowerStatement.isLockedHere()) {
                return Collections.unmodifiableSet(new HashSet<FunctionPowerStatement>());
            }

            final Set<FunctionPowerStatement> 当前冲突的功能集合 = new HashSet<FunctionPowerStatement>();
            try {
                functionPowerLock.lock();
                final Map<FunctionPowerStatement, Boolean> parallellMapForParameterFunctionStatement = new HashMap<FunctionPowerStatement, Boolean>();
                // The row is copied into a new map; a false entry marks a conflicting statement,
                // and true or missing entries are skipped.
                parallellMapForParameterFunctionStatement
                        .putAll(CompatibilityRule.getCompatibility()
                                .get(newFunctionPowerStatement));
                for (FunctionPowerStatement pfs : parallellMapForParameterFunctionStatement
                        .keySet()) {
                    if (parallellMapForParameterFunctionStatement.get(pfs) == null
                            || parallellMapForParameterFunctionStatement.get(pfs) == true) {
                        continue;
                    }
                    // Because a statement's row marks itself false, a statement held by another
                    // holder shows up as its own conflict. For example, Lf requested while Lf is
                    // held elsewhere yields {Lf}.
                    if (pfs.isLockedByOthers()) {
                        Logger.logWarn(logTag, "发现一个冲突功能：" + pfs.powerType);
                        当前冲突的功能集合.add(pfs);
                    }
                }
            } finally {
                functionPowerLock.unlock();
            }
            return Collections.unmodifiableSet(当前冲突的功能集合);
        }

        public static FunctionPowerStatement statementOf(DeviceInfo.Feature function) {
            final FunctionPowerStatement ret;
            switch (function) {
                case Barcode:
                    ret = FunctionPowerStatement.Barcode;
                    break;
                case FingerPrint:
                    ret = FunctionPowerStatement.FingerPrint;
                    break;
                case Lf:
                    ret = FunctionPowerStatement.Lf;
                    break;
                case Uhf:
                    // UhfOuter is chosen only for the DefaultAsBuildOut configuration; every other
                    // configuration maps to UhfInner, whose table is null apart from the UART
                    // pins.
                    ret = HardwareConfiguration.getInstance().getUhfConfiguration() == HardwareConfiguration.UhfConfiguration.DefaultAsBuildOut ? FunctionPowerStatement.UhfOuter : FunctionPowerStatement.UhfInner;
                    break;
                case FarIr:
                    ret = FunctionPowerStatement.FarIr;
                    break;
                case Printer:
                    ret = FunctionPowerStatement.Printer;
                    break;
                default:
                    // A feature not listed here throws IllegalArgumentException; a null argument
                    // fails on the switch itself.
                    throw new IllegalArgumentException();
            }
            return ret;
        }

        public Set<DeviceInfo.Feature> obtain() {

            // Holding functionPowerLock over the check and the lock.lock call keeps another thread
            // in this process from taking a conflicting statement between the two steps.
            functionPowerLock.lock();
            try {
                // An empty set is returned both here and after a fresh lock, so callers cannot
                // tell "already held" from "just obtained".
                if (lock.isLockedHere()) {
                    Logger.logDebug(logTag, "obtain:",
                            powerType.name(), " is locked here");
                    return new HashSet<DeviceInfo.Feature>();
                }
                // Any non-empty result means no lock is taken; the caller receives the blocking
                // features and may retry later.
                final Set<FunctionPowerStatement> fpss = conflictsOf(this);

                if (fpss.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (FunctionPowerStatement fps : fpss) {
                        sb.append(" " + fps.name());
                    }
                    Logger.logDebug(logTag, "obtain:",
                            powerType.name(),
                            " failed with collision :", sb);

                    // Statements are reduced to their features, so UhfOuter and UhfInner collapse
                    // to a single Uhf entry.
                    HashSet<DeviceInfo.Feature> retRaw = new HashSet<DeviceInfo.Feature>();
                    for (FunctionPowerStatement fps : fpss) {
                        retRaw.add(fps.powerType);
                    }
                    return Collections.unmodifiableSet(retRaw);
                }
                Logger.logInfo(logTag,
                        "obtain:", powerType.name(), " is not locked here");
                // The return value of lock.lock is not checked; the log line below always reports
                // success.
                lock.lock();
                Logger.logDebug(logTag, "obtain:"
                        + powerType.name() + " relock success? true");
            } finally {
                functionPowerLock.unlock();
            }
            return new HashSet<DeviceInfo.Feature>();
        }

        /**
         * These queries and unlock all take functionPowerLock so they are ordered against obtain
         * and against statement pin sequences.
         */
        public boolean isLockedByOthers() {
            functionPowerLock.lock();
            try {
                return lock.isLockedByOthers();
            } finally {
                functionPowerLock.unlock();
            }
        }

        public boolean isLocked() {
            functionPowerLock.lock();
            try {

                return lock.isLocked();
            } finally {
                functionPowerLock.unlock();
            }
        }

        public boolean isLockedHere() {
            functionPowerLock.lock();
            try {

                return lock.isLockedHere();
            } finally {
                functionPowerLock.unlock();
            }
        }

        public void unlock() {
            functionPowerLock.lock();
            try {

                lock.unlock();

            } finally {
                functionPowerLock.unlock();
            }
        }

        public void powerOn() {
            functionPowerLock.lock();
            try {
                // The lock must be held here first; otherwise nothing is written and
                // IllegalStateException is thrown.
                if (!isLockedHere()) {
                    throw new IllegalStateException("Obtain the function first please");
                }
                // Pins are written one at a time in map order. When a null level is met the method
                // throws, and pins written before it keep their new levels.
                for (PowerPin pin : pins.keySet()) {
                    final PinLevel state = pins.get(pin);
                    if (state == null) {
                        throw new IllegalStateException("This function has not been implemented");
                    }
                    switch (state) {
                        case HIGH:
                            pin.setEnabled(true);
                            break;
                        case LOW:
                            pin.setEnabled(false);
                            break;
                        // UNCHANGED pins are skipped entirely, so their level is whatever an
                        // earlier writer left.
                        case UNCHANGED:
                            break;
                        default:
                            throw new IllegalArgumentException();
                    }
                }
            } finally {
                functionPowerLock.unlock();
            }

        }

        public void powerOff() {
            functionPowerLock.lock();
            try {
                if (!isLockedHere()) {
                    throw new IllegalStateException("Obtain the function first please");
                }
                for (PowerPin pin : pins.keySet()) {
                    final PinLevel state = pins.get(pin);
                    if (state == null) {
                        throw new IllegalStateException("This function has not been implemented");
                    }
                    // Power-off only pulls HIGH pins low; LOW pins stay low and UNCHANGED pins are
                    // untouched. For Barcode, only scan_en is lowered and both UART pins stay low.
                    switch (state) {
                        case HIGH:
                            pin.setEnabled(false);
                            break;
                        case LOW:
                        case UNCHANGED:
                            break;
                        default:
                            throw new IllegalArgumentException();
                    }
                }
            } finally {
                functionPowerLock.unlock();
            }
        }


        @SuppressWarnings("unused")
        private static enum CompatibilityRule {
            P1(Barcode),
            P2(FarIr),
            P3(FingerPrint),
            P4(Lf),
            P5(Printer),
            P6(UhfInner),
            P7(UhfOuter),;
            public static final Map<FunctionPowerStatement, Map<FunctionPowerStatement, Boolean>> COMPATIBILITY;
            private final FunctionPowerStatement function;
            private final FunctionPowerStatement[] compatible;

            private CompatibilityRule(FunctionPowerStatement fps,
                                      FunctionPowerStatement... compatible) {
                this.function = fps;
                this.compatible = compatible;
            }

            static {
                // All pairs start as false, meaning conflicting, including a statement paired with
                // itself. Each rule's compatible list then flips both directions to true, so
                // compatibility is always symmetric. With every rule below listing no compatible
                // statements, every statement conflicts with every other. That includes UhfOuter
                // and UhfInner, although both report Feature.Uhf.
                final Map<FunctionPowerStatement, Map<FunctionPowerStatement, Boolean>> 冲突配置 = new HashMap<FunctionPowerStatement, Map<FunctionPowerStatement, Boolean>>();
                for (FunctionPowerStatement 功能配置 : FunctionPowerStatement
                        .values()) {
                    final Map<FunctionPowerStatement, Boolean> tmp = new HashMap<FunctionPowerStatement, Boolean>();
                    for (FunctionPowerStatement tt : FunctionPowerStatement
                            .values()) {
                        tmp.put(tt, false);
                    }
                    冲突配置.put(功能配置, tmp);
                }
                for (CompatibilityRule 并行项 : CompatibilityRule.values()) {
                    final FunctionPowerStatement 功能配置 = 并行项.function;
                    final FunctionPowerStatement[] 可并行配置数组 = 并行项.compatible;
                    for (int i = 0; i < 可并行配置数组.length; ++i) {
                        冲突配置.get(功能配置).put(可并行配置数组[i], true);
                        冲突配置.get(可并行配置数组[i]).put(功能配置, true);
                    }
                }
                for (FunctionPowerStatement pfs : FunctionPowerStatement
                        .values()) {
                    冲突配置.put(pfs, Collections.unmodifiableMap(冲突配置.get(pfs)));
                }
                COMPATIBILITY = Collections.unmodifiableMap(冲突配置);
            }

            /**
             * Returns the shared unmodifiable table built once in the static block; each row is
             * also unmodifiable.
             */
            public static final synchronized Map<FunctionPowerStatement, Map<FunctionPowerStatement, Boolean>> getCompatibility() {
                return COMPATIBILITY;
            }
        }
    }
}

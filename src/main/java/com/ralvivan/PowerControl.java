/*
 * Maps each function to its serial device and sysfs switches, and decides which functions may be
 * held together across processes. obtain succeeds only when no function that ConflictTable marks
 * false for it is locked by another process; otherwise it reports the blockers without locking.
 * getBoundDevices exposes the same check by feature, scannerHandle drives the barcode scanner, and
 * the handles in PowerHandles build on the same locks and switches.
 */
package com.ralvivan;

import com.ralvivan.support.util.Logger;
import com.ralvivan.support.util.Shell;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Routes power for the barcode scanner, fingerprint, Lf, Uhf and FarIr functions to sysfs
 * switches, and keeps conflicting functions from being obtained at the same time through one
 * InterProcessLock per function.
 */
public class PowerControl extends SystemCtlMsm8916 {

    /**
     * Guards every InterProcessLock query and change in FunctionPower. A thread takes it again while
     * already holding it (obtain calls collisionsOf, which calls isObtainedHere and isReserved),
     * so it must allow re-entry by the holding thread.
     */
    static final InterProcessLock LOCK = InterProcessLock.createThreadLock("FunctionPowerStatementFlag");
    private final static String TAG = "SystemCtlMsm8916St917";
    private final DeviceInfo.Module handles = new PowerHandles(this);

    PowerControl() {
    }

    @Override
    public DeviceInfo.Driver getPowerModel() {
        return scannerHandle;
    }

    @Override
    public DeviceInfo.Module getModule() {
        return handles;
    }

    /**
     * Returns the features that conflict with powerType and are held by another process right now,
     * not the static table; the set is empty when powerType is already obtained here. Example:
     * with Uhf held elsewhere, getBoundDevices(FarIr) gives {Uhf}. A feature outside the five
     * FunctionPower values throws IllegalArgumentException.
     */
    @Override
    public Set<DeviceInfo.Feature> getBoundDevices(DeviceInfo.Feature powerType) {
        HashSet<DeviceInfo.Feature> ret = new HashSet<DeviceInfo.Feature>();
        final Set<FunctionPower> fss = FunctionPower.conflictsOf(powerType);
        for (FunctionPower f : fss) {
            ret.add(f.powerType);
        }
        return Collections.unmodifiableSet(ret);
    }

    /**
     * Each constant is one sysfs file under the same device directory, and setEnabled writes 1 or
     * 0 to it through Shell. Several handles drive the same line, for example XT_SCAN_EN from the
     * scanner and FarIr, and XT_DC_IN_EN from Uhf and Lf.
     */
    public enum SysfsSwitch implements GpioKit.Pin {
        XT_DC_IN_EN("/sys/devices/soc.0/xt_dev.68/", "xt_dc_in_en")
        , XT_GPIO_112("/sys/devices/soc.0/xt_dev.68/", "xt_gpio_112")
        , XT_GPIO_114("/sys/devices/soc.0/xt_dev.68/", "xt_gpio_114")
        , XT_GPIO_118("/sys/devices/soc.0/xt_dev.68/", "xt_gpio_118")
        , XT_GPIO_119("/sys/devices/soc.0/xt_dev.68/", "xt_gpio_119")
        , XT_GPIO_49("/sys/devices/soc.0/xt_dev.68/", "xt_gpio_49")
        , XT_LF_EN("/sys/devices/soc.0/xt_dev.68/", "xt_lf_en")
        , XT_UART1_START("/sys/devices/soc.0/xt_dev.68/", "xt_uart1_start")
        , XT_VBAT_OUT_EN("/sys/devices/soc.0/xt_dev.68/", "xt_vbat_out_en")
        , XT_VCC_3V3_EN("/sys/devices/soc.0/xt_dev.68/", "xt_vcc_3v3_en")
        , XT_SCAN_EN("/sys/devices/soc.0/xt_dev.68/", "xt_scan_en");

        private final String path;
        private final String shortName;


        private SysfsSwitch(String basePath, String name) {
            path = basePath + name;
            shortName = name;
        }

        @Override
        public synchronized String getPath() {
            return path;
        }

        @Override
        public synchronized void setEnabled(boolean enabled) {
            // XT_VBAT_OUT_EN is never switched off
            if (this == XT_VBAT_OUT_EN && !enabled)
                return;
            Logger.f(TAG, path + " enabled:" + enabled);
            if (enabled) {
                Shell.execute("echo 1 > " + getPath());
            } else {
                Shell.execute("echo 0 > " + getPath());
            }
        }

        @Override
        public Boolean isEnabled() {
            return null;
        }
    }

    /**
     * Fixed device nodes; ttysWK2 is returned for Uhf, for FarIr and for Lf under BuildOut, while
     * each of the other three serves one function.
     */
    enum SerialPortPath {
        ttysWK0_BarcodeOnly("/dev/ttysWK0")
        , ttysWK1_FingerPrintOnly("/dev/ttysWK1")
        , ttysWK2_Uhf_FarIr("/dev/ttysWK2")
        , ttysWK3_LfOnly("/dev/ttysWK3");
        private final String devicePath;

        SerialPortPath(String path) {
            devicePath = path;
        }

        public String getPath() {
            return devicePath;
        }
    }

    /**
     * Barcode scanner driver: getFeatures claims FunctionPower.Barcode and returns the colliding
     * features, empty on success, and release gives the lock back only when held here. Barcode
     * conflicts with nothing but itself, so getFeatures reports a collision only while another
     * process holds Barcode.
     */
    private DeviceInfo.Driver scannerHandle = new DeviceInfo.Driver() {

        @Override
        public String getName() {
            return SerialPortPath.ttysWK0_BarcodeOnly.getPath();
        }

        @Override
        public int getStatus() {
            return 9600;
        }

        @Override
        public void start() {
            SysfsSwitch.XT_SCAN_EN.setEnabled(true);
        }

        @Override
        public void stop() {
            // Mirror of FarIrPowerHandle.stopReading: the shared XT_SCAN_EN stays on while any
            // process holds FarIr's lock.
            if (!FunctionPower.FarIr.isLocked())
                SysfsSwitch.XT_SCAN_EN.setEnabled(false);
        }

        @Override
        public void flush() {
            // Writes the same file as SysfsSwitch.XT_UART1_START directly through Shell, bypassing
            // that switch's synchronization and logging; flush writes 0 and reset writes 1.
            Shell.execute("echo 0 >" + "/sys/devices/soc.0/xt_dev.68/" + "xt_uart1_start");
        }

        @Override
        public void reset() {
            Shell.execute("echo 1 >" + "/sys/devices/soc.0/xt_dev.68/" + "xt_uart1_start");
        }

        @Override
        public Set<DeviceInfo.Feature> getFeatures() {
            return FunctionPower.Barcode.obtain();
        }

        @Override
        public boolean isReady() {
            return FunctionPower.Barcode.isObtainedHere();
        }

        @Override
        public void release() {
            if (FunctionPower.Barcode.isObtainedHere())
                FunctionPower.Barcode.relinquish();
        }
    };

    /**
     * One InterProcessLock per function, named "FunctionPowerStatementFlag." plus the identifier. obtain
     * and relinquish act on that lock.
     */
    enum FunctionPower {
        //@formatter:off
        Barcode(DeviceInfo.Feature.Barcode, "Barcode")
        , FingerPrint(DeviceInfo.Feature.FingerPrint, "Pon")
        , Lf(DeviceInfo.Feature.Lf, "CableTester")
        , Uhf(DeviceInfo.Feature.Uhf, "RedLight")
        , FarIr(DeviceInfo.Feature.FarIr, "Lookfor")
        ;

        //@formatter:on

        private final InterProcessLock lock;
        private final DeviceInfo.Feature powerType;

        /**
         * Runs for all five constants when FunctionPower is first used, so every function's socket
         * lock is created then, whether or not that function is ever obtained.
         */
        FunctionPower(DeviceInfo.Feature powerType, String identifierId) {
            this.powerType = powerType;
            this.lock = InterProcessLock.createSocketLock("FunctionPowerStatementFlag." + identifierId);
        }

        /**
         * Returns an empty set when the lock is already held here or after the lock was tried;
         * otherwise it returns the features of conflicting functions held elsewhere and does not
         * try the lock. Example: with Uhf held elsewhere, FarIr.obtain() finds Uhf marked false in
         * FarIr's row and reserved, so it returns {Feature.Uhf} and FarIr stays unlocked.
         */
        public Set<DeviceInfo.Feature> obtain() {
            try {
                LOCK.lock();
                if (lock.isLockedHere()) {
                    Logger.e(TAG, "obtain:", powerType.name(), " is locked here");
                    return new HashSet<DeviceInfo.Feature>();
                }
                final Set<FunctionPower> fpss = collisionsOf(this);
                if (fpss.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (FunctionPower fps : fpss) {
                        sb.append(" " + fps.name());
                    }
                    Logger.e(TAG, "obtain:" + this.powerType.name() + " failed with collision :" + sb.toString());
                    HashSet<DeviceInfo.Feature> retRaw = new HashSet<DeviceInfo.Feature>();
                    for (FunctionPower fs : fpss) {
                        retRaw.add(fs.powerType);
                    }
                    return Collections.unmodifiableSet(retRaw);
                } else {
                    Logger.f(TAG, "obtain:", powerType.name(), " is not locked here");
                    // Zero wait, so a lock held elsewhere is not waited for; the returned set is
                    // empty whether or not this succeeds, and the outcome appears only in the log.
                    // A function marked true with itself, such as FarIr, reaches here even while
                    // another process holds it.
                    final boolean suc = lock.tryLockUninterruptibly(0);
                    Logger.e(TAG, "obtain:" + this.powerType.name() + " relock success? " + suc);
                    return new HashSet<DeviceInfo.Feature>();
                }
            } finally {
                LOCK.unlock();
            }
        }

        /**
         * True only when another process holds the lock, so in collisionsOf a lock held by this
         * process never counts as a collision.
         */
        public boolean isReserved() {
            try {
                LOCK.lock();
                return lock.isLockedByOthers();
            } finally {
                LOCK.unlock();
            }
        }

        /**
         * True when any process, this one included, holds the lock; the scanner and FarIr use it
         * to decide whether XT_SCAN_EN may be dropped.
         */
        public boolean isLocked() {
            try {
                LOCK.lock();
                return lock.isLocked();
            } finally {
                LOCK.unlock();
            }
        }

        public boolean isObtainedHere() {
            try {
                LOCK.lock();
                return lock.isLockedHere();
            } finally {
                LOCK.unlock();
            }
        }

        public void relinquish() {
            try {
                LOCK.lock();
                if (lock.isLockedHere()) {
                    lock.unlock();
                }
            } finally {
                LOCK.unlock();
            }
        }

        public static Set<FunctionPower> conflictsOf(DeviceInfo.Feature newFunction) {
            return collisionsOf(fromPowerType(newFunction));
        }

        /**
         * Empty when the function is already held here. Otherwise it reads the function's row in
         * ConflictTable and keeps each function marked false there that isReserved reports as held
         * by another process; functions marked true are never checked.
         */
        public static Set<FunctionPower> collisionsOf(FunctionPower newFunctionPowerStatement) {

            if (newFunctionPowerStatement.isObtainedHere())
                return Collections.unmodifiableSet(new HashSet<FunctionPower>());
            else {
                final HashSet<FunctionPower> currentConflicts = new HashSet<FunctionPower>();
                try {
                    LOCK.lock();
                    final HashMap<FunctionPower, Boolean> parallelMap = new HashMap<FunctionPower, Boolean>();
                    parallelMap.putAll(ConflictTable.conflicts().get(newFunctionPowerStatement));
                    for (final FunctionPower statement : parallelMap.keySet()) {
                        if (parallelMap.get(statement) != null && !parallelMap.get(statement)) {
                            if (statement.isReserved()) {
                                currentConflicts.add(statement);
                            }
                        }
                    }
                } finally {
                    LOCK.unlock();
                }
                return Collections.unmodifiableSet(currentConflicts);
            }


        }

        public static FunctionPower fromPowerType(DeviceInfo.Feature function) {
            switch (function) {
                case Barcode:
                    return Barcode;
                case FingerPrint:
                    return FingerPrint;
                case Lf:
                    return Lf;
                case Uhf:
                    return Uhf;
                case FarIr:
                    return FarIr;
                default:
                    throw new IllegalArgumentException();
            }
        }


        // Each entry lists the functions that may be powered together with the first one; every other pair conflicts.
        private enum ConflictTable {
            //@formatter:off
            P1(Barcode, FarIr, FingerPrint, Lf, Uhf)
            , P2(FarIr, Barcode, FarIr, FingerPrint, Lf)
            , P3(FingerPrint, Barcode, FarIr, FingerPrint, Lf, Uhf)
            , P4(Lf, Barcode, FarIr, FingerPrint, Lf, Uhf)
            , P5(Uhf, Barcode, FingerPrint, Lf, Uhf)
            ;
            //@formatter:on

            private final FunctionPower function;
            private final FunctionPower[] parallelFunctions;


            private ConflictTable(FunctionPower parent, FunctionPower... sons) {
                this.function = parent;
                this.parallelFunctions = sons;
            }

            /**
             * Built once at class initialization in three passes: every pair starts false, each
             * entry then marks its listed pairs true, and finally each row and the outer map are
             * wrapped unmodifiable. Exactly three cells stay false: FarIr to Uhf, Uhf to FarIr and
             * Barcode to Barcode, since P1 omits Barcode and P2 and P5 omit each other's function.
             */
            public final static Map<FunctionPower, Map<FunctionPower, Boolean>> CONFLICTS;

            static {
                HashMap<FunctionPower, Map<FunctionPower, Boolean>> conflictConfig = new HashMap<FunctionPower, Map<FunctionPower, Boolean>>();
                for (FunctionPower fromFunction : FunctionPower.values()) {
                    HashMap<FunctionPower, Boolean> map = new HashMap<FunctionPower, Boolean>();
                    for (FunctionPower toFunction : FunctionPower.values()) {
                        map.put(toFunction, false);
                    }
                    conflictConfig.put(fromFunction, map);
                }
                for (ConflictTable parallelItem : ConflictTable.values()) {
                    final FunctionPower function = parallelItem.function;
                    final FunctionPower[] parallelArray = parallelItem.parallelFunctions;
                    for (int i = 0; i < parallelArray.length; i++) {
                        conflictConfig.get(function).put(parallelArray[i], true);
                        // The reverse write makes the table symmetric, so listing a pair in either
                        // entry marks it for both functions.
                        conflictConfig.get(parallelArray[i]).put(function, true);
                    }
                }
                for (FunctionPower function : FunctionPower.values()) {
                    conflictConfig.put(function, Collections.unmodifiableMap(conflictConfig.get(function)));
                }
                CONFLICTS = Collections.unmodifiableMap(conflictConfig);
            }

            public final static synchronized Map<FunctionPower, Map<FunctionPower, Boolean>> conflicts() {
                return CONFLICTS;
            }
        }
    }
}

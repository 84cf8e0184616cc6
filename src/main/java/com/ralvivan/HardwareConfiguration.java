/*
 * Reads and writes per-device hardware choices (LF mode, UHF mode, barcode scanner model) kept as
 * small coded entries in a binary table inside a block-device property file. Each getter maps the
 * running product model to a function id through ConfigMode. A null id means the model lacks that
 * setting, so the enum default is returned; otherwise the cached entry is decoded, with the
 * default used when no entry exists. Setters hand the enum's char code to ConfigStore, which
 * rewrites the file slot and then reloads its whole cache, so a later getter sees the new value.
 * The cache is filled on first use of ConfigStore and again by reloadConfigStore.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.util.Logger;
import com.ralvivan.support.util.NumberUtils.ByteConverter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 提供对硬件程序配置的获取。<br>
 * 通过 {@link #getInstance()} 获取实例。 <br>
 * 提供 {@link #getLfConfiguration()},
 * {@link #setLfConfiguration(com.ralvivan.HardwareConfiguration.LfConfiguration)},
 * {@link #hasLfConfiguration()} 分别是用于获取LF配置, 设置LF配置，判断是否支持LF配置 <br>
 * 提供 {@link #getUhfConfiguration()},
 * {@link #setUhfConfiguration(com.ralvivan.HardwareConfiguration.UhfConfiguration)},
 * {@link #hasUhfConfiguration()} 分别是用于获取UHF配置, 设置UHF配置，判断是否支持UHF配置<br>
 * 提供 {@link #getBarcodeModelConfiguration()}, {@link
 * #setBarcodeModelConfiguration(com.ralvivan.HardwareConfiguration.BarcodeModelConfiguration)},
 * {@link #hasBarcodeModelConfiguration()} 分别是用于获取扫码头配置,
 * 设置扫码头配置，判断是否支持扫码头配置,<br>
 *
 */
public class HardwareConfiguration {

    private static final String TAG = "HardwareConfiguration";

    /**
     * Created eagerly at class load; the instance holds no state of its own, and every call goes
     * to the static ConfigStore cache.
     */
    private static final HardwareConfiguration INSTANCE = new HardwareConfiguration();


    /**
     * 获取硬件配置类
     *
     * @return 硬件配置类实例
     */
    public static final HardwareConfiguration getInstance() {
        return INSTANCE;
    }

    /**
     * 从硬件中重新读取配置到缓存
     */
    public void reloadConfigStore() {
        // Discards the cached map and parses the table from the file again, for when the stored
        // table may have changed without going through the setters here.
        ConfigStore.reloadCache();
    }

    /**
     * 获取UHF配置信息, 如果本机未知则返回缺省配置 {@link com.ralvivan.HardwareConfiguration.UhfConfiguration#DefaultAsBuildOut}
     *
     * @return UHF配置信息
     */
    public UhfConfiguration getUhfConfiguration() {
        /*-
         * 1. unknown   model                       => IllegalState
         * 2. support   model and not configured    => DefaultAsBuildOut
         * 3. support   model and     configured    => configured
         * 4. unsupport model                       => DefaultAsBuildOut
         */
        UhfConfiguration ret;
        // A null id means this product model has no slot for UHF mode, so the built-out default is
        // returned without reading the store; a model missing from getIdForProduct's switch throws
        // IllegalStateException here.
        if (ConfigMode.UhfBuildMode.getIdForProduct() == null) {
            ret = UhfConfiguration.DefaultAsBuildOut;
        } else {
            ret = readConfiguration(ConfigMode.UhfBuildMode,
                    UhfConfiguration.class);
            // Null means the cache holds no checksum-valid entry for this id, for example after
            // the table was freshly initialised or the slot was written with zeros.
            if (ret == null) {
                ret = UhfConfiguration.DefaultAsBuildOut;
            }
        }
        return ret;
    }

    /**
     * 设置UHF配置信息
     *
     * @param uhfConfiguration 配置信息
     * @throws IOException
     */
    public void setUhfConfiguration(final UhfConfiguration uhfConfiguration)
            throws IOException {
        // Throws IllegalArgumentException on a model without a UHF slot or on a null argument,
        // before any file access.
        writeConfiguration(ConfigMode.UhfBuildMode, uhfConfiguration);
    }

    /**
     * 判断本机是否支持UHF配置
     *
     * @return true 表示是
     */
    public boolean hasUhfConfiguration() {
        // Same lookup as the getter: true exactly when the current model has a non-null UHF id,
        // which in ConfigMode is only ST908; an unlisted model throws instead of returning false.
        if (ConfigMode.UhfBuildMode.getIdForProduct() == null)
            return false;
        else
            return true;
    }

    /**
     * 获取LF配置信息, 如果本机未知则返回缺省配置{@link com.ralvivan.HardwareConfiguration.LfConfiguration#DefaultAsBuildIn}
     *
     * @return 配置信息
     */
    public LfConfiguration getLfConfiguration() {
        /*-
         * 1. unknown   model                       => IllegalState
         * 2. support   model and not configured    => Default
         * 3. support   model and     configured    => configured
         * 4. unsupport model                       => Default
         */
        LfConfiguration ret;
        // Only ST917 has an LF id, so every other listed model gets the built-in default without a
        // store read.
        if (ConfigMode.Lf.getIdForProduct() == null) {
            ret = LfConfiguration.DefaultAsBuildIn;
        } else {
            ret = readConfiguration(ConfigMode.Lf, LfConfiguration.class);
            if (ret == null) {
                ret = LfConfiguration.DefaultAsBuildIn;
            }
        }
        return ret;
    }

    /**
     * 设置LF配置信息
     *
     * @param lfConfiguration 配置信息
     * @throws IOException
     */
    public void setLfConfiguration(final LfConfiguration lfConfiguration)
            throws IOException {
        writeConfiguration(ConfigMode.Lf, lfConfiguration);
    }

    /**
     * 判断本机是否支持LF配置
     *
     * @return true 表示是
     */
    public boolean hasLfConfiguration() {
        // True only on ST917, per ConfigMode.Lf.
        if (ConfigMode.Lf.getIdForProduct() == null)
            return false;
        else
            return true;
    }

    /**
     * 获取扫码头配置, 未配置时返回缺省配置 {@link com.ralvivan.HardwareConfiguration.BarcodeModelConfiguration#DefaultTriggedByPinXorU}
     *
     * @return 扫码头配置
     */
    public BarcodeModelConfiguration getBarcodeModelConfiguration() {
        /*-
         * 1. unknown   model                      => IllegalState
         * 2. support   model and not saved config => Default
         * 3. support   model and     saved config => saved config
         * 4. unsupport model                      => Default
         */
        BarcodeModelConfiguration ret;
        // Supported on ST917 and ST908 (id 1 on both); the other listed models log and return the
        // pin-or-U default.
        if (ConfigMode.BarcodeModel.getIdForProduct() == null) {
            Logger.traceValues(TAG, "barcodeModel get:", BarcodeModelConfiguration.DefaultTriggedByPinXorU);
            ret = BarcodeModelConfiguration.DefaultTriggedByPinXorU;
        } else {
            ret = readConfiguration(ConfigMode.BarcodeModel,
                    BarcodeModelConfiguration.class);
            if (ret == null) {
                Logger.traceValues(TAG, "barcodeModel get:", BarcodeModelConfiguration.DefaultTriggedByPinXorU);
                ret = BarcodeModelConfiguration.DefaultTriggedByPinXorU;
            } else {
                // Logs the value that came from the store, so reads can be matched against the
                // trace written by the setter.
                Logger.traceValues(TAG, "barcodeModel get:", ret);
            }
        }
        return ret;
    }

    /**
     * 设置扫码头型号配置
     *
     * @param barcodeModelConfiguration
     * @throws IOException
     */
    public void setBarcodeModelConfiguration(
            final BarcodeModelConfiguration barcodeModelConfiguration)
            throws IOException {
        writeConfiguration(ConfigMode.BarcodeModel,
                barcodeModelConfiguration);
        // Traced only after the write and cache reload succeed; an IOException skips this log.
        Logger.traceValues(TAG, "barcodeModel set:", barcodeModelConfiguration);
    }

    /**
     * 当前设备是否支持通过程序设置扫描头型号
     *
     * @return true 表示的确支持
     */
    public boolean hasBarcodeModelConfiguration() {
        if (ConfigMode.BarcodeModel.getIdForProduct() == null)
            return false;
        else
            return true;
    }

    /**
     * 读取指定配置项并转换为对应的枚举值, 未配置时返回 null
     */
    private <E extends Enum<E> & CodedConfiguration> E readConfiguration(ConfigMode mode, Class<E> enumClass) {
        // Precondition: the mode has a non-null id for this product, as each caller checks first;
        // the cached value is the 16-bit char assembled from the entry's two config bytes.
        final Character value = ConfigStore.getConfig(mode.getIdForProduct().intValue());
        if (value != null) {
            final E[] constants = enumClass.getEnumConstants();
            // Linear search by code over the enum's constants; for example a stored char 5 read as
            // BarcodeModelConfiguration returns ZebraSE4710.
            for (int i = 0; i < constants.length; i++) {
                if (constants[i].getCode() == value.charValue()) {
                    return constants[i];
                }
            }
            // A checksum-valid entry whose code matches no constant, such as 2 read as
            // UhfConfiguration, throws here instead of falling back to the default.
            throw new IllegalStateException("unkown configuration");
        }
        return null;
    }

    private <E extends Enum<E> & CodedConfiguration> void writeConfiguration(ConfigMode mode, E configuration)
            throws IOException {
        // All three checks run before ConfigStore is touched, so an unsupported model or a null
        // value leaves the file unchanged.
        if (mode == null)
            throw new IllegalArgumentException();
        if (mode.getIdForProduct() == null)
            throw new IllegalArgumentException();
        if (configuration == null)
            throw new IllegalArgumentException();

        // Only the enum's char code is stored; setConfig writes it to the file and then rebuilds
        // the whole cache.
        ConfigStore.setConfig(mode.getIdForProduct().intValue(), Character.valueOf(configuration.getCode()));
    }

    /**
     * Maps each configurable function to its table id per product model. Constructor arguments are
     * in the order 306B, 307, 317, 327, 907, 917, 908, and null marks a model that lacks the
     * function.
     */
    private enum ConfigMode {

        /**
         * Only ST917, with id 0.
         */
        Lf(null, null, null, null, null, 0, null),

        /**
         * Only ST908, with id 0; sharing id 0 with Lf does not clash because no model supports
         * both.
         */
        UhfBuildMode(null, null, null, null, null, null, 0),
        /**
         * ST917 and ST908 both use id 1, distinct from the id 0 each of those models already uses.
         */
        BarcodeModel(null, null, null, null, null, 1, 1),;

        private final Integer id306b;
        private final Integer id307;
        private final Integer id317;
        private final Integer id327;

        private final Integer id907;
        private final Integer id917;

        private final Integer id908;

        private ConfigMode(Integer id306b, Integer id307, Integer id317,
                           Integer id327, Integer id907, Integer id917, Integer id908) {
            // Ids must fit in one unsigned byte, because the table stores the function id in a
            // single byte and writeConfigEntry rejects anything outside 0..255.
            if (id306b != null && (id306b < 0 || id306b > 255))
                throw new IllegalArgumentException();
            if (id307 != null && (id307 < 0 || id307 > 255))
                throw new IllegalArgumentException();
            if (id317 != null && (id317 < 0 || id317 > 255))
                throw new IllegalArgumentException();
            if (id327 != null && (id327 < 0 || id327 > 255))
                throw new IllegalArgumentException();
            if (id907 != null && (id907 < 0 || id907 > 255))
                throw new IllegalArgumentException();
            if (id917 != null && (id917 < 0 || id917 > 255))
                throw new IllegalArgumentException();
            if (id908 != null && (id908 < 0 || id908 > 255))
                throw new IllegalArgumentException();

            this.id306b = id306b;
            this.id307 = id307;
            this.id317 = id317;
            this.id327 = id327;
            this.id907 = id907;
            this.id917 = id917;
            this.id908 = id908;
        }

        /**
         * Resolved from DeviceInfo on every call, so the enum caches no per-device value.
         */
        private Integer getIdForProduct() {
            final Integer id;
            switch (DeviceInfo.getInstance().getProductModel()) {
                case ST306B:
                    id = id306b;
                    break;
                case ST307:
                    id = id307;
                    break;
                case ST317:
                    id = id317;
                    break;
                case ST907:
                    id = id907;
                    break;
                case ST327:
                    id = id327;
                    break;
                case ST917:
                    id = id917;
                    break;
                case ST908:
                    id = id908;
                    break;
                // A product model missing from this switch is an error for every ConfigMode, which
                // is why the getters and has* methods can throw rather than return defaults.
                default:
                    throw new IllegalStateException("unkown product");
            }
            return id;
        }
    }

    /**
     * Gives the generic read and write helpers one char code per enum constant, and that code is
     * the value actually persisted.
     */
    private interface CodedConfiguration {
        public char getCode();
    }

    /**
     * 条码头型号
     */
    public enum BarcodeModelConfiguration implements CodedConfiguration {
        /**
         * 引脚或U触发
         */
        DefaultTriggedByPinXorU(0),

        /**
         * 引脚
         */
        TriggedByPin(1),

        /**
         * Kept so that a stored code 2 still decodes instead of reaching the unknown-configuration
         * exception.
         */
        @Deprecated
        CilicoCz100(2),

        /**
         * 摩托罗拉SE655
         */
        MotorolaSE655(3),

        /**
         * 摩托罗拉SE955
         */
        MotorolaSE955(4),

        /**
         * 斑马SE4710
         */
        ZebraSE4710(5),

        /**
         * 霍尼韦尔N3680
         */
        HoneywellN3680(6),

        /**
         * 霍尼韦尔N4313
         */
        HoneywellN4313(7),

        /**
         * 新大陆EM3070
         */
        NewLandEm3070(8),

        /**
         * 新大陆EM3096
         */
        NewLandEm3096(9),


        /**
         * 民德E966
         */
        MindeouE966(10),


        /**
         * 斑马EM1350
         */
        ZebraEm1350(11),


        ;

        /**
         * Filled in the static block, where building it also checks at class load that no two
         * constants share a code, failing with AssertionError otherwise.
         */
        private static final HashMap<Character, BarcodeModelConfiguration> CODE_MAP = new HashMap<Character, BarcodeModelConfiguration>();

        static {
            for (final BarcodeModelConfiguration barcodeModelConfiguration : BarcodeModelConfiguration
                    .values()) {
                if (CODE_MAP.get(barcodeModelConfiguration.getCode()) != null)
                    throw new AssertionError();

                CODE_MAP.put(barcodeModelConfiguration.getCode(),
                        barcodeModelConfiguration);
            }
        }

        private final char code;

        private BarcodeModelConfiguration(int id) {
            // The code is the int narrowed to char; values 0 to 11 give a zero high byte when
            // written to the table.
            this.code = (char) id;
        }

        @Override
        public char getCode() {
            return this.code;
        }
    }

    /**
     * UHF的使用模式, 内置还是外置
     */
    public enum UhfConfiguration implements CodedConfiguration {
        /**
         * 缺省首选外置
         */
        DefaultAsBuildOut(0),

        /**
         * 内置
         */
        BuildIn(1)

        ;

        /**
         * Same class-load duplicate-code check as the barcode enum, here over codes 0 and 1.
         */
        private static final HashMap<Character, UhfConfiguration> CODE_MAP = new HashMap<Character, UhfConfiguration>();

        static {
            for (final UhfConfiguration uhfConfiguration : UhfConfiguration
                    .values()) {
                if (CODE_MAP.get(uhfConfiguration.getCode()) != null)
                    throw new AssertionError();

                CODE_MAP.put(uhfConfiguration.getCode(), uhfConfiguration);
            }
        }

        private final char code;

        private UhfConfiguration(int id) {
            this.code = (char) id;
        }

        @Override
        public char getCode() {
            return this.code;
        }
    }

    /**
     * LF的使用模式， 内置还是外置
     */
    public enum LfConfiguration implements CodedConfiguration {
        /**
         * 没有配置当作缺省的内置
         */
        DefaultAsBuildIn(0),

        /**
         * 使用外置
         */
        BuildOut(1);


        /**
         * Same duplicate-code check, over the LF codes 0 and 1.
         */
        private static final HashMap<Character, LfConfiguration> CODE_MAP = new HashMap<Character, LfConfiguration>();

        static {
            for (final LfConfiguration lfConfiguration : LfConfiguration
                    .values()) {
                if (CODE_MAP.get(lfConfiguration.getCode()) != null)
                    throw new AssertionError();

                CODE_MAP.put(lfConfiguration.getCode(), lfConfiguration);
            }
        }

        private final char code;

        LfConfiguration(int id) {
            this.code = (char) id;
        }

        @Override
        public char getCode() {
            return this.code;
        }
    }

    /**
     * Owns the binary function table starting at byte 512 of the property file, plus an in-memory
     * map of its valid entries. Layout: a 16-byte signature, a 4-byte version, then one 4-byte
     * entry per function id at offset 532 + id*4. Each entry holds the id, the config high byte,
     * the config low byte and a checksum.
     */
    private static class ConfigStore {
        private static final int FUNCTION_TABLE_OFFSET = 512;
        /**
         * Compared verbatim with the first 16 table bytes; any difference means the table is
         * absent or foreign.
         */
        private static final byte[] SIGNATURE = {0, 1, 2, 3, 4, 5, 6, 7, 7, 6, 5, 4, 3, 2, 1, 0};

        /**
         * Keyed by function id and holding the 16-bit config char of each entry whose checksum
         * matched; read and refreshed under the class lock in getConfig and setConfig.
         */
        private static final Map<Integer, Character> configCache = new HashMap<>();

        static {
            // Runs on first use of ConfigStore, so the first get or set pays for the file read.
            reloadCache();
        }


        public static synchronized Character getConfig(final int function) {
            return configCache.get(function);
        }

        /**
         * Holding the class lock across the write and the reload keeps getConfig from seeing the
         * cache between the file change and its refresh.
         */
        public static synchronized void setConfig(int function, Character config) throws IOException {
            writeConfigEntry(function, config);
            reloadCache();
        }

        @SuppressWarnings("resource")
        private static void writeConfigEntry(int function, Character config) throws IOException {
            // A function id must index one of 256 slots, because the entry stores the id in one
            // byte.
            if (function < 0 || function > 255)
                throw new IllegalArgumentException();

            final RandomAccessFile raf = new RandomAccessFile(GpsModeStore.FILE_PATH, "rw");
            try {
                raf.seek(FUNCTION_TABLE_OFFSET);

                {
                    final byte[] readLable = new byte[SIGNATURE.length];
                    // A file too short to hold the signature region throws
                    // UnsupportedOperationException before anything is written.
                    if (raf.read(readLable) != readLable.length)
                        throw new UnsupportedOperationException();

                    // 标识不符时重新初始化: 标识 + 版本号, 其余清零至 1024 字节
                    if (!Arrays.equals(readLable, SIGNATURE)) {
                        // Reinitialisation drops every stored entry: after the signature and a
                        // 4-byte version 1 the pointer sits at 532, so 492 zero bytes follow, up
                        // to offset 1024.
                        raf.seek(FUNCTION_TABLE_OFFSET);
                        raf.write(SIGNATURE);
                        raf.write(ByteConverter.longToBytes(1L, 4));
                        raf.write(new byte[(int) (1024L - raf.getFilePointer())]);
                    }
                }

                raf.seek(FUNCTION_TABLE_OFFSET + SIGNATURE.length);
                final byte[] versionBytes = new byte[4];
                if (raf.read(versionBytes) != versionBytes.length)
                    throw new UnsupportedOperationException();

                // Only version 1 is understood, and a reinitialised table always carries it.
                final int version = ByteConverter.bytesToInt(versionBytes);

                switch (version) {
                    case 1: {
                        // The slot position comes from the id; for example function 1 lands at 532
                        // + 4 = 536.
                        raf.seek(FUNCTION_TABLE_OFFSET + SIGNATURE.length + 4 /* version */ + function * 4);
                        final byte[] bytes = new byte[4];
                        // With a null config the four bytes stay zero, but the checksum of 0,0,0
                        // is 0xFF, so the loader rejects the entry and the function reads as
                        // unconfigured.
                        if (config != null) {
                            bytes[0] = (byte) (function);
                            // Big-endian split of the char; for example code 5 gives 0x00 and then
                            // 0x05.
                            bytes[1] = (byte) (config >> 8);
                            bytes[2] = (byte) (config >> 0);
                            bytes[3] = computeChecksum(bytes[0], bytes[1], bytes[2]);
                        }
                        raf.write(bytes);
                        break;
                    }
                    default:
                        throw new UnsupportedOperationException();
                }
            } finally {
                // Closed on every path, including the exceptions thrown for short reads or an
                // unknown version.
                raf.close();
            }
        }

        /**
         * Adds the id, the high byte shifted left 2 and the low byte shifted left 4, then masks to
         * 8 bits and inverts. Example: id 1 with config 5 gives 1 + 0 + 80 = 81 (0x51), inverted
         * to 0xAE, so the stored entry is 01 00 05 AE.
         */
        protected static byte computeChecksum(byte nameId, byte configHigh,
                                              byte configLow) {
            final int checksum0 = toUnsigned(nameId);
            final int checksum1 = toUnsigned(configHigh) << (2 * 1);
            final int checksum2 = toUnsigned(configLow) << (2 * 2);
            final int checkCaculated = ~((checksum0 + checksum1 + checksum2) & 0xff);
            return (byte) checkCaculated;
        }

        /**
         * Yields 0..255 instead of the sign-extended -128..127, so the shifts in the checksum see
         * the raw byte value.
         */
        protected static int toUnsigned(byte bb) {
            return bb & 0xff;
        }

        /**
         * Rebuilds the 16-bit value; for example bytes 0x01 and 0x02 give 0x0102 (258).
         */
        protected static char toChar(byte bh, byte bl) {
            final char h = (char) (bh & 0xff);
            final char l = (char) (bl & 0xff);
            return (char) ((h << 8) + l);
        }

        /**
         * Clearing first drops entries that vanished or lost their checksum; an empty result makes
         * every getter return its default.
         */
        private static void reloadCache() {
            configCache.clear();
            configCache.putAll(loadConfigMap());
        }

        private static HashMap<Integer, Character> loadConfigMap() {
            final HashMap<Integer, Character> retHashMap = new HashMap<Integer, Character>();
            final byte[] myContent;
            try {
                final FileInputStream fis = new FileInputStream(GpsModeStore.FILE_PATH);
                final byte[] allContent = new byte[1024];
                // A single read of at most 1024 bytes; bytes beyond what this call returns are not
                // examined.
                final int allContentLength = fis.read(allContent);
                fis.close();
                Logger.traceValues(TAG, "存储区内数据：", allContent);

                // Needs at least 532 bytes, enough for the signature and the version; a shorter
                // file yields an empty map.
                if (allContentLength < FUNCTION_TABLE_OFFSET + SIGNATURE.length + 4) {
                    return retHashMap;
                }
                myContent = Arrays.copyOfRange(allContent, FUNCTION_TABLE_OFFSET, allContentLength);
                Logger.traceValues(TAG, "存储区后半数据：" + myContent);
            } catch (IOException e1) {
                e1.printStackTrace();
                return retHashMap;
            }

            // A signature mismatch, as with a table never written, gives an empty map rather than
            // an error.
            if (!Arrays.equals(Arrays.copyOfRange(myContent, 0, SIGNATURE.length), SIGNATURE)) {
                return retHashMap;
            }

            final int version = ByteConverter.bytesToInt(Arrays.copyOfRange(myContent, SIGNATURE.length, SIGNATURE.length + 4));
            // Covers everything after the version up to the bytes read, and the loop below splits
            // it into 4-byte entries.
            final byte[] allFunctionConfig = Arrays.copyOfRange(myContent, SIGNATURE.length + 4, myContent.length);
            switch (version) {
                case 1: {
                    // Arrays.copyOfRange zero-pads past the end, so a trailing partial entry is
                    // padded with zeros before its checksum test.
                    for (int i = 0; i < allFunctionConfig.length; i += 4) {
                        final byte[] functionConfig = Arrays.copyOfRange(allFunctionConfig, i, i + 4);
                        /* 校验和相符再添加该配置 */
                        final int checkCaculated = computeChecksum(functionConfig[0], functionConfig[1], functionConfig[2]);
                        // Both sides are sign-extended bytes, so this int comparison matches the
                        // stored byte exactly.
                        if (functionConfig[3] == checkCaculated) {
                            // The key comes from the entry's own id byte, not its slot position;
                            // when two entries carry the same id, the later one wins.
                            final int function = toUnsigned(functionConfig[0]);
                            final char config = toChar(functionConfig[1], functionConfig[2]);
                            retHashMap.put(function, config);
                        }
                    }
                    break;
                }
                default:
                    // An unknown version throws; on the first load this happens inside
                    // ConfigStore's static initialiser, so it surfaces as
                    // ExceptionInInitializerError.
                    throw new UnsupportedOperationException();
            }
            return retHashMap;
        }

        @SuppressWarnings("unused")
        private static final class GpsModeStore {
            private static String FILE_PATH = "/dev/block/platform/7824900.sdhci/by-name/property";

            @Deprecated
            private static String KEY = "gps_mode";
            @Deprecated
            private static String KEY_VALUE_SEPARATOR = ":";
            @Deprecated
            private static String ENTRY_SEPARATOR = ";";
            private static int MAX_READ_SIZE = 1024;

            @Deprecated
            public static void writeGpsMode(final int mode) {
                // Builds one entry, for example mode 2 becomes gps_mode:2;, which FileWriter
                // writes to the path without append mode.
                final String content = KEY + KEY_VALUE_SEPARATOR + mode
                        + ENTRY_SEPARATOR;
                Logger.printValues(TAG, "writeFile filePath:", FILE_PATH, ",content:",
                        content);
                FileWriter fw = null;
                try {
                    fw = new FileWriter(FILE_PATH);
                    fw.write(content);
                    fw.flush();
                } catch (IOException e1) {
                    e1.printStackTrace();
                    if (fw != null) {
                        try {
                            fw.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Deprecated
            public static Integer readGpsMode() {
                String fileContent = "";
                try {
                    final FileReader fr = new FileReader(FILE_PATH);
                    final BufferedReader br = new BufferedReader(fr);
                    final char[] fileChars = new char[MAX_READ_SIZE];
                    try {
                        br.read(fileChars);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    fileContent = new String(fileChars);
                    Logger.printValues(TAG, "file content:", fileContent);
                    try {
                        br.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    try {
                        fr.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                }
                // The text before the first ';' is the entry, so gps_mode:3; gives gps_mode:3; a
                // missing file or an entry with no text returns null.
                final String sKeyValue = fileContent.split(ENTRY_SEPARATOR)[0];
                if (TextUtils.isEmpty(sKeyValue)) {
                    return null;
                }
                // Requires a ':' somewhere in the content; the key text itself is never compared
                // with KEY.
                final String[] strs = fileContent.split(KEY_VALUE_SEPARATOR);
                if (strs.length < 2) {
                    return null;
                }
                // The number is the part after the first ':' in the entry, so gps_mode:3 parses to
                // 3, and non-numeric text ends in null.
                final String svalue = sKeyValue.split(KEY_VALUE_SEPARATOR)[1];
                try {
                    final int value = Integer.parseInt(svalue);
                    Logger.printMessage(TAG, "gps_mode:" + value);
                    return value;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }
    }
}

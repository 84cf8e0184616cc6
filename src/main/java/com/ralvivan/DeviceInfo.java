/*
 * Detects which product the SDK runs on from system properties, picks a matching platform driver
 * once, and exposes a singleton whose methods mostly forward to that driver. The constructor reads
 * ro.product.name and, for some names, pt.label and the brand, to set productModel. The model then
 * selects the driver kept in the static driver field, which getChipset and the other queries later
 * read. getInstance returns null when no driver could be chosen, so an instance is only handed out
 * with a driver in place. Nested enums describe features, module placement, dial states and
 * per-model key codes.
 */
package com.ralvivan;

import android.content.Context;
import android.os.SystemClock;

import com.ralvivan.support.util.HardwareControl;
import com.ralvivan.support.util.Logger;
import com.ralvivan.support.util.SdkLog;
import com.ralvivan.support.util.SerialPort;
import com.ralvivan.support.util.Shell;
import com.ralvivan.support.util.SystemPropertyUtils;

import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 当前运行平台的描述对象
 * <p>
 * 获取该类实例 请调用{@link DeviceInfo#getInstance()}<p>
 * 该类提供对当前运行平台的基本描述 ，以及对当前平台会开放的操作。
 * 如：{@link DeviceInfo#getFirmwareVersion()}用来获取当前固件版本
 * {@link DeviceInfo#showPanel(Context, boolean)}加载扫描模块小面板
 */
public class DeviceInfo {

	/**
	 * 表示当前运行的平台对象, 这些对象由{@link com.ralvivan.DeviceInfo.ProductModel}所定义
	 */

	public enum ProductModel {
		/**
		 * 表示当前运行的平台产品型号是无法识别的
		 */
		Unknown,

		/**
		 * 表示当前运行的平台产品型号是 ST306B ,使用的芯片是 MSM7627
		 */
		ST306B,

		/**
		 * 表示当前运行的平台产品型号是 ST307 ,使用的芯片是 MSM7627
		 */
		ST307,

		/***
		 * 表示当前的运行的平台产品型号是 ST317,使用的芯片为MSM8625
		 */
		ST317,
		/***
		 * 表示当前的运行的平台产品型号是 ST907,使用的芯片为MSM8625
		 */
		ST907,

		/***
		 * 表示当前的运行的平台产品型号是 ST327,使用的芯片为MSM8916
		 */
		ST327,
		/***
		 * 表示当前的运行的平台产品型号是 ST917,使用的芯片为MSM8916
		 */
		ST917,
		/***
		 * 表示当前的运行的平台产品型号是 ST908,使用的芯片为MSM8916
		 */
		ST908,

	}

	public enum Chipset {
		Unknown,
		MSM7627,
		MSM8625,
		MSM8916
	}

	/**
	 * 
	 * 表示当前描述的平台是否支持某种功能
	 */
	public enum Feature {
		/**
		 * fsm 模块
		 */
		Fsm,
		/**
		 * dmm 模块
		 */
		Dmm,
		/**
		 * pon 线路测试模块
		 */
		Pon,
		Lookfor,
		/**
		 * 红光笔
		 */
		RedLight,
		/**
		 * xdsl 模块
		 */
		Xdsl,
		/**
		 * onu 模块
		 */
		Onu,
		/**
		 * 局线/音频测试模块
		 */
		TelephoneLineTester,
		/**
		 * 网线测试模块
		 */
		CableTester,
		/**
		 * 条码扫描模块
		 */
		Barcode,
		/**
		 * 指纹模块
		 */
		FingerPrint,
		/**
		 * LF RFID 模块
		 */
		Lf,
		/**
		 * uhf rfid 模块
		 */
		Uhf,
		/**
		 * FarIR 模块
		 */
		FarIr,
		/**
		 * 打印机模块
		 */
		Printer,

	}

	/**
	 * 表示模块是外置还是内置
	 * 
	 * @see DeviceInfo#getModuleType()
	 */
	public enum ModuleType {
		External, BuiltIn
	}

	public static final String TAG = "SystemOper";
	private static DeviceInfo instance = null;
	/**
	 * Shared by all instances; set by the first successful detection and never cleared by this
	 * class.
	 */
	private static DeviceDriver driver = null;
	ProductModel productModel;
	Chipset chipset;

	/**
	 * Detection runs only while no driver exists. The name checks run in order and the earliest
	 * match wins. The ST306B and ST307 tests are case-sensitive prefix tests, and the rest are
	 * case-insensitive substring tests. For example, a name containing "st309" is reported as
	 * ST317.
	 */
	private DeviceInfo() {
		if (driver == null) {
			String nameString = SystemPropertyUtils.get("ro.product.name");

			if (nameString.startsWith("st306b")) {
				productModel = ProductModel.ST306B;
			} else if (nameString.startsWith("ST307")) {
				productModel = ProductModel.ST307;
			} else if (nameString.toUpperCase(Locale.ENGLISH).contains("ST308")) {
				productModel = ProductModel.ST317;
			} else if (nameString.toUpperCase(Locale.ENGLISH).contains("ST309")) {
				productModel = ProductModel.ST317;
			} else if (nameString.toUpperCase(Locale.ENGLISH).contains("ST317")) {
				productModel = ProductModel.ST317;
			} else if (nameString.toUpperCase(Locale.ENGLISH).contains("PDA_")) {
				if (SystemPropertyUtils.get("pt.label").contains("ST-3")) {
					productModel = ProductModel.ST317;
				} else {
					if (isSenterBrand() == true) {
						productModel = ProductModel.Unknown;
					}
				}
			} else if (nameString.toUpperCase(Locale.ENGLISH).contains("ST907")) {
				// One ST907 name covers two products: a pt.label containing ST-T002 makes it
				// ST917.
				String ptlabel = SystemPropertyUtils.get("pt.label");
				if (ptlabel.toUpperCase().contains("ST-T002".toUpperCase())) {
					productModel = ProductModel.ST917;
				} else {
					productModel = ProductModel.ST907;
				}
			} else if (nameString.toUpperCase(Locale.ENGLISH).contains("ST327")) {
				productModel = ProductModel.ST327;
			} else if (nameString.toUpperCase(Locale.ENGLISH).contains("ST917")) {
				productModel = ProductModel.ST917;
			} else {
				// With no name match, pt.label decides. For example, a label of st-t003 uppercases
				// to ST-T003, fails the ST-T1 and ST-T002 tests, and yields ST908. An unmatched
				// label follows the same brand rule as the PDA_ branch.
				String ptlabel = SystemPropertyUtils.get("pt.label");
				if (ptlabel.toUpperCase().contains("ST-T1".toUpperCase())) {
					productModel = ProductModel.ST907;
				} else if (ptlabel.toUpperCase().contains("ST-T002".toUpperCase())) {
					productModel = ProductModel.ST917;
				} else if (ptlabel.toUpperCase().contains("ST-T003".toUpperCase())) {
					productModel = ProductModel.ST908;
				} else if (ptlabel.toUpperCase().contains("ST-4".toUpperCase())) {
					productModel = ProductModel.ST327;
				} else {
					if (isSenterBrand() == true) {
						productModel = ProductModel.Unknown;
					}
				}
			}

			// A null productModel skips the switch, so driver stays null and getInstance discards
			// the instance.
			if (productModel != null) {
				switch (productModel) {
				// 如果无法获取到当前产品的型号
				// 请检查当前sdk对该新增的设备的支持情况
				// 如果支持的话，在这里 增加对该类型设备的兼容
				// 使其以兼容模式运行
				// ----------------------------------
				case Unknown:
					// Unknown and ST327 both break out to the St327Driver assignment below the
					// switch, so compatibility mode runs on that driver; every other case assigns
					// its own driver and returns.
					logCompatibleMode();
					// 以兼容模式运行，直接由 break 跳出switch
					// ----------------------------------
					break;
				case ST306B:
				case ST307:
					driver = new St306Driver();
					return;
				case ST317:
				case ST907:
					driver = new St317Driver();
					return;
				case ST327:
					break;
				case ST917:
					driver = new PowerControl();
					return;
				case ST908:
					driver = new FunctionPowerController();
					return;
				default:
					return;
				}
				driver = new St327Driver();
			}
		}
	}

	/**
	 * 获取当前设备实例
	 * 
	 * 该实例具有平台的基本描述 ，以及对当前平台会开放的操作 如：{@link DeviceInfo#getFirmwareVersion()}
	 * 用来获取当前固件版本
	 * 
	 * @return 无法识别当前产品时为null
	 * @see DeviceInfo
	 */
	public static synchronized DeviceInfo getInstance() {
		// When the new instance got no driver, it is dropped and the failure logged. Callers
		// receive null, and detection runs again on the next call.
		if (instance == null) {
			if ((instance = new DeviceInfo()) != null) {
				if (driver == null) {
					instance = null;
					logUnknownProduct();

				}

			}
		}

		return instance;
	}

	/**
	 * getTransport returns the driver's getPowerModel result as this type.
	 */
	public static abstract class Driver {

		Driver() {
		}

		/**
		 * 获取模块名称
		 */
		public abstract String getName();

		/**
		 * 获取模块状态
		 */
		public abstract int getStatus();

		/**
		 * 启动模块
		 */
		public abstract void start();

		/**
		 * 停止模块运行
		 */
		public abstract void stop();

		/**
		 * 重置模块
		 */
		public abstract void reset();

		public abstract void flush();

		public abstract Set<Feature> getFeatures();

		public abstract boolean isReady();

		public abstract void release();
	}

	/**
	 * 功能模块的基类
	 * 
	 */
	public static abstract class Module {

		public static abstract class Transceiver extends BasePort {
			public enum TransceiverModel {
				TransceiverModelA, TransceiverModelB, TransceiverModelB2, TransceiverModelC, TransceiverModelD,
			}

			public abstract String getModelName();

			public abstract void setModel(TransceiverModel model);

			public abstract void close();
		}

		public static abstract class Dialer extends BasePort {
			public abstract void powerOn();

			public abstract void powerOff();

			public abstract String getStatusText();
		}

		private static abstract class BasePort {
			public abstract Set<Feature> obtainOrCollision();

			public abstract void relinquish();

			public abstract boolean isObtainedHere();
		}

		public static abstract class PrimaryPort extends BasePort {
			public abstract SerialPort.PortConfig getStream();

			public abstract void startReading();

			public abstract void stopReading();
		}

		public static abstract class SecondaryPort extends BasePort {
			public abstract SerialPort.PortConfig getStream();

			public abstract void startReading();

			public abstract void stopReading();
		}

		/**
		 * Each port getter throws IllegalAccessError unless a subclass overrides it, so a module
		 * exposes only the ports its subclass provides.
		 */
		public Transceiver getTransceiver() {
			throw new IllegalAccessError();
		}

		public Dialer getDialer() {
			throw new IllegalAccessError();
		}

		public PrimaryPort getPrimaryPort() {
			throw new IllegalAccessError();
		}

		public SecondaryPort getSecondaryPort() {
			throw new IllegalAccessError();
		}
	}

	@Deprecated
	public Chipset getChipset() {
		// The chipset is inferred from the driver class, not the product model. An Unknown product
		// in compatibility mode runs St327Driver and so reports MSM8916.
		return driver == null ? Chipset.Unknown : driver instanceof St306Driver ? Chipset.MSM7627
				: driver instanceof St317Driver ? Chipset.MSM8625
						: driver instanceof St327Driver ? Chipset.MSM8916
								: driver instanceof PowerControl ? Chipset.MSM8916
										: driver instanceof FunctionPowerController ? Chipset.MSM8916 : Chipset.Unknown;
	}

	/**
	 * 获取当前设备的产品型号
	 * 
	 * @return 型号对象 {@link com.ralvivan.DeviceInfo.ProductModel}
	 */
	public ProductModel getProductModel() {
		return productModel;
	}

	/**
	 * 重置物理设备
	 */

	public void resetHardware() {
		// Goes to HardwareControl directly rather than through the chosen driver.
		HardwareControl.Power.INSTANCE.reset();
	}

	/**
	 * 开启电源
	 */

	public void powerOn() {
		driver.powerOn();
	}

	/**
	 * 关闭电源
	 */

	public void powerOff() {
		driver.powerOff();
	}

	/**
	 * 重新上电，之后等待200毫秒
	 */

	public void powerCycle() {
		driver.powerCycle();
		// SystemClock.sleep ignores interrupts, so the caller is blocked for the full 200 ms after
		// the driver's power cycle.
		SystemClock.sleep(200);
	}

	public void disableDevice() {
		driver.disableDevice();
	}

	/**
	 * enable netcard(eth0)
	 */

	public void startNetcard() {
		Logger.log("SystemOper", "startNetcard");
		driver.startNetcard();
	}

	/**
	 * disable netcard(eth0)
	 */

	public void stopNetcard() {
		Logger.log("SystemOper", "stopNetcard");
		driver.stopNetcard();
	}

	/**
	 * @return dial state int code
	 * 
	 */

	public int getDialStateCode() {
		return driver.getDialStateCode();

	}

	/**
	 * @return dial state
	 * 
	 */

	public DialState getDialState() {

		// Codes other than 1, 2 or 3 map to null, so this can return null while getDialStateCode
		// returns the raw value.
		return DialState.fromValue(driver.getDialStateCode());
	}

	/**
	 * 配置 eth0
	 */

	public void configureEth0() {
		HardwareControl.NETWORK.configure("eth0");
	}

	/**
	 * @return the status of network
	 * @see DeviceInfo#startNetcard()
	 */
	public boolean isNetcardReady() {
		return driver.isNetcardReady();
	}

	public void resetLink() {
		driver.resetLink();
	}

	/**
	 * pppoe credentials 拨号工具数据 set.
	 * 
	 * @param username
	 *            username
	 * @param password
	 *            password
	 */

	public void setCredentials(String username, String password) {
		driver.setCredentials(username, password);
	}

	/**
	 * 执行拨号
	 */

	public void dial() {
		driver.dial();
	}

	/**
	 * 执行挂断
	 */

	public void disconnect() {
		driver.disconnect();
	}

	/**
	 * @return PPPoE status
	 */
	public int getPppStatus() {
		return driver.getPppStatus();

	}

	/**
	 * PPPoE 流量信息
	 * 
	 * @return 接收和发送的字节数，未连接时为null
	 */

	public long[] getPppTrafficCounters() {

		// The shell is closed before the output is parsed; a null result from exec is returned as
		// null.
		Shell.open(false);
		List<String> result = Shell.exec("cat /proc/net/dev");
		Shell.close();
		if (null == result) {
			return null;
		}

		for (int i = 0; i < result.size(); i++) {
			String table = result.get(i);
			// The first line mentioning ppp is taken as the PPP interface. After the colon, with
			// whitespace collapsed, field 0 is received bytes and field 8 is transmitted bytes in
			// the /proc/net/dev layout. For example, "ppp0: 1500 10 0 0 0 0 0 0 900 8 ..." gives
			// {1500, 900}. A non-numeric field throws NumberFormatException.
			if (table.contains("ppp")) {
				String tableset[] = table.split(":");
				String value[] = tableset[1].trim().replaceAll("\\s+", " ")
						.split(" ");
				long rbyte = Long.valueOf(value[0]);
				long tbyte = Long.valueOf(value[8]);
				Logger.log("网络检测", "检测到PPPOE 已 连接");

				return new long[] { rbyte, tbyte };
			}
		}
		Logger.log("网络检测", "检测到PPPOE 未 连接");
		return null;
	}

	/***
	 * 获取版本信息
	 */

	public final String[] getVersions() {
		return driver.getVersions();

	}

	/**
	 * 显示扫描条码模块的小面板
	 */
	public void showPanel(Context ct, boolean enableSound) {
		driver.showPanel(ct, enableSound);
	}

	public void hidePanel(Context ct, boolean enableHighlight) {
		driver.hidePanel(ct, enableHighlight);
	}

	public void startLink() {
		// With the null checks, these forwarders do nothing when no driver is set, and isLinkUp
		// and isUsbAttached return false; the unguarded methods above call the driver directly.
		if (null != driver) {
			driver.startLink();
		}
	}

	public void stopLink() {
		if (null != driver) {
			driver.stopLink();
		}
	}

	public void enableWatchdog() {
		if (null != driver) {
			driver.enableWatchdog();
		}
	}

	public void disableWatchdog() {
		if (null != driver) {
			driver.disableWatchdog();
		}
	}

	public void enableLed() {
		if (null != driver) {
			driver.enableLed();
		}
	}

	public void disableLed() {
		if (null != driver) {
			driver.disableLed();
		}
	}

	public void resetDevice() {
		if (null != driver) {
			driver.resetDevice();
		}
	}

	/**
	 * @return Link-Status
	 */

	public boolean isLinkUp() {
		if (null != driver) {
			return driver.isLinkUp();
		}
		return false;
	}

	public boolean isUsbAttached() {
		if (null != driver) {
			return driver.isUsbAttached();
		}
		return false;
	}

	public void flushBuffer() {
		if (null != driver) {
			driver.flushBuffer();
		}
	}

	public void clearBuffer() {
		if (null != driver) {
			driver.clearBuffer();
		}
	}

	public void startCapture() {
		if (null != driver) {
			driver.startCapture();
		}
	}

	/**
	 * 绑定当前描述的Context
	 * 
	 * @param context
	 */

	public void attachContext(Context context) {
		if (null != driver) {
			driver.attachContext(context);
		}
	}

	public void suspend() {
		if (null != driver) {
			driver.suspend();
		}
	}

	public void resume() {
		if (null != driver) {
			driver.resume();
		}
	}

	public void enableDebugMode() {
		if (null != driver) {
			driver.enableDebugMode();
		}
	}

	public void disableDebugMode() {
		if (null != driver) {
			driver.disableDebugMode();
		}
	}

	public void lockLink() {
		if (null != driver) {
			driver.lockLink();
		}
	}

	public void unlockLink() {
		if (null != driver) {
			driver.unlockLink();
		}
	}

	public Set<Feature> queryFeature(Feature function) {

		return driver.getBoundDevices(function);
	}

	private static void logUnknownProduct() {
		// The brand check only changes the wording of the two log lines, which are both logged at
		// error level.
		if (isSenterBrand() == true) {
			String errorCn = "无法检测到当前运行的产品型号，请联系公司更新SDK";
			SdkLog.error("SDK", errorCn);
			String errorEn = "Unable to detect the current product model,please contact company for updating the SDK";
			SdkLog.error("SDK", errorEn);
		} else {
			String errorCn = "无法检测到当前运行的产品型号，请确认当前运行的产品并联系公司更新SDK";
			SdkLog.error("SDK", errorCn);
			String errorEn = "Unable to detect the current product model,please confirm the product and contact company for updating the SDK";
			SdkLog.error("SDK", errorEn);
		}
	}

	private static void logCompatibleMode() {
		// Logs only for the brand matched by isSenterBrand, the only brand for which the
		// constructor assigns Unknown.
		if (isSenterBrand() == true) {
			String errorCn = "无法检测到当前运行的产品型号，将以兼容模式运行，请联系公司更新SDK";
			SdkLog.error("SDK", errorCn);
			String errorEn = "Unable to detect the current product model,will run in compatible mode,please contact company for updating the SDK";
			SdkLog.error("SDK", errorEn);
		}
	}

	private static boolean isSenterBrand() {
		String brand = SystemPropertyUtils.get("ro.product.brand");
		// The brand is trimmed and uppercased with the English locale before the substring test,
		// so any casing matches.
		return brand.trim().toUpperCase(Locale.ENGLISH)
				.contains("Senter".toUpperCase(Locale.ENGLISH));
	}

	public String getFirmwareVersion() {
		return driver.getFirmwareVersion();
	}

	public String getSerialNumber() {
		return driver.getSerialNumber();
	}

	public String getHardwareVersion() {
		return driver.getHardwareVersion();
	}

	public Driver getTransport() {
		return driver.getPowerModel();
	}

	public void release() {
		driver.release();
	}

	public enum DialState {
		NoDial(3), Dialing(2), DialSuc(1);
		private final int value;

		DialState(int value) {
			this.value = value;
		}

		public int getName() {
			return this.value;
		}

		/**
		 * Reverses the constructor codes; an unmatched value gives null rather than an exception.
		 */
		static DialState fromValue(int value) {
			switch (value) {
			case 1:
				return DialSuc;
			case 2:
				return Dialing;
			case 3:
				return NoDial;
			default:
				return null;
			}
		}
	}

	/**
	 * 按键及其在各产品型号上的键值，当前型号不支持时键值为null
	 */
	public enum FunctionKey {
		/**
		 * The columns follow the constructor order: 307, 308/317, 907, 327, 917, 908. For example,
		 * Scan is 221 on ST317 and null on ST907, where it is not supported.
		 */
		Scan(212, 221, null, 235, null, 224),
		F1(131, 131, 222, null, 131, 131),
		F2(132, 132, 221, null, 132, 132),
		F3(158, 158, null, null, null, null),
		Rfid(213, 222, null, 236, null, null);

		private final Integer keycode307;
		private final Integer keycode308317;
		private final Integer keycode907;
		private final Integer keycode327;
		private final Integer keycode917;
		private final Integer keycode908;

		FunctionKey(Integer keycode307, Integer keycode308317, Integer keycode907, Integer keycode327,
				Integer keycode917, Integer keycode908) {
			this.keycode307 = keycode307;
			this.keycode308317 = keycode308317;
			this.keycode907 = keycode907;
			this.keycode327 = keycode327;
			this.keycode917 = keycode917;
			this.keycode908 = keycode908;
		}

		public Integer getKeyCode() {
			// The column is chosen from the running product on every call. Unknown shares the
			// ST908 column and ST306B shares the ST307 one.
			switch (DeviceInfo.getInstance().getProductModel()) {
			case Unknown:
			case ST908:
				return keycode908;
			case ST306B:
			case ST307:
				return keycode307;
			case ST317:
				return keycode308317;
			case ST907:
				return keycode907;
			case ST327:
				return keycode327;
			case ST917:
				return keycode917;
			default:
				return null;
			}
		}

		public boolean isSupported() {
			return getKeyCode() != null;
		}

		public static FunctionKey fromKeyCode(int keycode) {
			FunctionKey[] keys = values();
			for (int i = 0; i < keys.length; i++) {
				// Keys are scanned in declaration order and the first supported match wins. For
				// example, on ST907 code 221 returns F2, since Scan has no code there. isSupported
				// is checked first, so intValue is never called on null.
				if (keys[i].isSupported() && keys[i].getKeyCode().intValue() == keycode) {
					return keys[i];
				}
			}
			return null;
		}
	}

	public final Module getModule() {
		return driver.getModule();
	}

	public ModuleType getModuleType() {
		// Unknown has no case here, so compatibility mode reaches the
		// UnsupportedOperationException below.
		switch (getProductModel()) {
		case ST306B:
		case ST307:
		case ST317:
		case ST327:
			return ModuleType.BuiltIn;

		case ST907:
		case ST917:
		case ST908:
			return ModuleType.External;
		}

		throw new UnsupportedOperationException(
				"this sdk is running in unknown product");
	}
}

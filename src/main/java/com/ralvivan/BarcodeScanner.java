/*
 * Hands out one process-wide barcode device chosen by hardware model and runs its power-on,
 * trigger, read and power-down cycle. getInstance picks a BarcodeModel, from the argument or from
 * the product and module configuration, and BarcodeModel lazily supplies the BarcodeDevice that
 * getDevice returns. Serial-port models share BarcodeDeviceAbstract: a Transceiver listener pushes
 * received chunks into a bounded queue, and getData drains it. The Zebra SE4710 worker drives
 * ZebraScanner callbacks instead. Callers are expected to call init before trigger, untrigger and
 * getData, and uninit to release the transport.
 */
package com.ralvivan;

import android.os.SystemClock;

import com.ralvivan.support.openapi.StBarcodeScanner;
import com.ralvivan.support.util.Logger;
import com.ralvivan.support.util.NumberUtils;
import com.ralvivan.support.util.Shell;
import com.ralvivan.system.barcode.scanner.zebra.ZebraScanner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * 扫码器：根据型号提供单例的扫码设备
 */
public final class BarcodeScanner
{
	/**
	 * 
	 * @param barcodeModel
	 *            为空获取默认值
	 */
	static final synchronized public BarcodeScanner getInstance(BarcodeModel barcodeModel)
	{
		// The first successful call fixes the singleton, so any model passed later is ignored and
		// the existing instance is returned.
		if (instance != null)
			return instance;
		else
		{
			if (barcodeModel != null)
				instance = new BarcodeScanner(barcodeModel);
			else
			{
				// With no explicit model, the product decides: a list of products share the
				// trigger-pin model, and ST908 is further split by its configured scanner module.
				// It returns null when the product is unknown and throws for any other product.
				DeviceInfo.ProductModel product = DeviceInfo.getInstance().getProductModel();
				if (product == null)
					return null;
				else switch (product)
				{
				case ST306B:
				case ST307:
				case ST317:
				case ST907:
				case ST327:
				case ST917:
					instance = new BarcodeScanner(BarcodeScanner.BarcodeModel.CompatibleTrigPin);
					break;
				case ST908:
					HardwareConfiguration.BarcodeModelConfiguration st908barcodeModel = HardwareConfiguration
									.getInstance().getBarcodeModelConfiguration();
					BarcodeLog.logWarn(TAG, "st908barcodeModel:", st908barcodeModel);

					// Unlisted ST908 module configurations fall to St908NoSelected, which
					// simulates scans and does not touch the scanner hardware.
					switch (HardwareConfiguration.getInstance().getBarcodeModelConfiguration())
					{
					case MotorolaSE955:
						instance = new BarcodeScanner(BarcodeModel.St908MotorolaSE955);
						break;
					case ZebraSE4710:
						instance = new BarcodeScanner(BarcodeModel.St908Zebra4710);
						break;
					case HoneywellN3680:
						instance = new BarcodeScanner(BarcodeModel.St908HoneywellN3680);
						break;
					case HoneywellN4313:
						instance = new BarcodeScanner(BarcodeModel.St908HoneywellN4313);
						break;
					case NewLandEm3096:
						instance = new BarcodeScanner(BarcodeModel.St908NewLandEm3096);
						break;
					case ZebraEm1350:
						instance = new BarcodeScanner(BarcodeModel.St908ZebraEm1350);
						break;
					default:
						instance = new BarcodeScanner(BarcodeModel.St908NoSelected);
						break;
					}
					break;
				default:
					throw new IllegalStateException();

				}

				return instance;

			}

			return instance;
		}
	}

	public synchronized BarcodeDevice getDevice()
	{
		return device;
	}

	private final BarcodeDevice device;

	private BarcodeScanner(BarcodeModel barcodeModel) throws NullPointerException
	{
		// Rejects null with IllegalArgumentException; the device comes from the model's cached
		// getter, so two scanners built on one model would share one device.
		if (barcodeModel == null)
			throw new IllegalArgumentException();
		device = barcodeModel.getDevice();

	}

	private static BarcodeScanner instance;

	/**
	 * This tag is also used by the logging in BarcodeDeviceAbstract.
	 */
	private static final String TAG = "BarcodeModelAbstract";

	public static abstract class BarcodeAbstract
	{

		/**
		 * Wraps the array as-is; the returned BarcodeData hands back the same array reference on
		 * each call.
		 */
		public static BarcodeData ofBytes(final byte[] bs)
		{

			return new BarcodeData() {

				@Override
				public byte[] getBarcodeBytes()
				{
					return bs;
				}
			};

		}

		@Override
		public String toString()
		{
			return "BarcodeAbstract:" + NumberUtils.ByteConverter.toHex(getMinInterval());
		}

		public abstract byte[] getMinInterval();

	}

	public static interface BarcodeData
	{

		byte[] getBarcodeBytes();

	}

	/**
	 * The contract is init first; trigger, getData and untrigger while initialized; then uninit.
	 * getData returns null when nothing arrives in time.
	 */
	public static interface BarcodeDevice
	{
		static interface TimingSettings
		{

			int getWaitTimeAfterPowerOn();

			void setWaitTimeAfterPowerOn(int waitTimeAfterPowerOn);

			int getTriggerTimeout();

			void setTriggerTimeout(int triggerTimeout);

			int getMinInterval();

			void setMinInterval(int minInterval);

		}

		DeviceState getState();

		TimingSettings getSettings();

		StBarcodeScanner.BarcodeScannerModel getModel();

		/**
		 * 
		 * @return 设备被其他功能占用时为false
		 * @throws InterruptedException
		 */
		boolean init() throws InterruptedException;

		void uninit();

		int getTriggerTimeout();

		int getMinInterval();

		void clearBuffer();

		void trigger();

		/**
		 * @throws IllegalStateException
		 */
		void untrigger() throws IllegalStateException;

		BarcodeData getData() throws InterruptedException;

	}

	public static abstract class BarcodeDeviceAbstract implements BarcodeDevice
	{
		@Override
		public TimingSettings getSettings()
		{
			return getSettingsAccessor();
		}
		
		
		/**
		 * Moves Uninited to Initing to Inited in init, and through Uniniting back to Uninited in
		 * uninit or on a failed init.
		 */
		private DeviceState state = DeviceState.Uninited;

		/**
		 * All three values are in milliseconds: the settling delay after power-on, how long
		 * getData waits for the first chunk, and the minimum gap between scans enforced in
		 * trigger.
		 */
		private BarcodeDeviceAbstract(int waitTimeForDeviceReadyAfterPowerOn, int maxTimeWaitingForBarcodeAfterTrig,
						int minTimeBetweenScanningByMs)
		{
			this.waitTimeAfterPowerOn = waitTimeForDeviceReadyAfterPowerOn;
			this.triggerTimeout = maxTimeWaitingForBarcodeAfterTrig;
			this.minInterval = minTimeBetweenScanningByMs;
		}

		public TimingAccessor getSettingsAccessor()
		{
			return settings;
		}

		private final TimingAccessor settings = new TimingAccessor();

		/**
		 * Inner class so setters write straight into the owning device's timing fields; changes
		 * take effect on the next init, trigger or getData.
		 */
		public class TimingAccessor implements TimingSettings
		{

			@Override
			public int getWaitTimeAfterPowerOn()
			{
				return waitTimeAfterPowerOn;
			}

			@Override
			public void setWaitTimeAfterPowerOn(int waitTimeAfterPowerOn)
			{
				BarcodeDeviceAbstract.this.waitTimeAfterPowerOn = waitTimeAfterPowerOn;
			}

			@Override
			public int getTriggerTimeout()
			{
				return triggerTimeout;
			}

			@Override
			public void setTriggerTimeout(int triggerTimeout)
			{
				BarcodeDeviceAbstract.this.triggerTimeout = triggerTimeout;
			}

			@Override
			public int getMinInterval()
			{
				return minInterval;
			}

			@Override
			public void setMinInterval(int minInterval)
			{
				BarcodeDeviceAbstract.this.minInterval = minInterval;
			}

		}

		protected int waitTimeAfterPowerOn;

		protected int triggerTimeout;

		protected int minInterval;

		/**
		 * Fair, bounded to 1000 chunks; the listener uses offer, so chunks arriving while it is
		 * full are dropped rather than blocking the receive thread.
		 */
		private final ArrayBlockingQueue<byte[]> dataQueue = new ArrayBlockingQueue<byte[]>(1000, true);

		/**
		 * Sleeps through the module's settling time, then clears the queue so bytes received while
		 * powering up are not read as a barcode. Returns true unless interrupted.
		 */
		protected final boolean waitAfterPowerOn() throws InterruptedException, IOException
		{

			Thread.sleep(waitTimeAfterPowerOn);
			dataQueue.clear();

			return true;

		}

		/**
		 * Updated by the listener on each accepted chunk; starting at 0 means the first trigger
		 * never sleeps.
		 */
		private long lastScanTime = 0L;

		@Override
		synchronized public void trigger()
		{
			// Enforces minInterval from the last received data. Example: minInterval 75 and data
			// 30 ms ago gives 75 - 30 = 45, so it sleeps 45 ms before resetting the transport.
			long gap2lastestBarcode = SystemClock.elapsedRealtime() - lastScanTime;
			long time2Sleep = getMinInterval() - gap2lastestBarcode;
			if (time2Sleep > 0l)
			{
				SystemClock.sleep(time2Sleep);
			}
			DeviceInfo.getInstance().getTransport().reset();
		}

		@Override
		synchronized public void untrigger()
		{
			DeviceInfo.getInstance().getTransport().flush();
		}

		private final byte[] readData(int timeByMs) throws InterruptedException
		{
			// Returns null when no chunk arrives within the timeout, which getData treats as the
			// end of a barcode or as no barcode.
			byte[] ret = dataQueue.poll(timeByMs, TimeUnit.MILLISECONDS);

			if (ret != null)
			{
				BarcodeLog.logVerbose(TAG, "BarcodeScanner:BarcodeScannerModuleAbstract:getDataPiece:length="
								+ (ret != null ? ret.length : 0));
			}
			return ret;
		}

		@Override
		public BarcodeData getData() throws InterruptedException
		{

			// The first chunk may take up to triggerTimeout. On ST908 and ST917, a chunk of 34
			// bytes or more means the barcode may continue, so further chunks are appended until a
			// shorter chunk arrives or a short gap timeout expires.
			byte[] b = readData(triggerTimeout);
			if (b == null)
			{
				return null;
			} else switch (DeviceInfo.getInstance().getProductModel())
			{
			case ST908:

				// Example: chunks of 34, 34 and 10 bytes arriving within 200 ms of each other are
				// joined into one 78-byte barcode. A lone 20-byte chunk is returned directly.
				if (b.length < 34)
				{
					return BarcodeAbstract.ofBytes(b);
				} else
				{
					NumberUtils.ByteConverter.Builder builder = NumberUtils.ByteConverter.newBuilder();
					builder.append(b);

					while (true)
					{
						b = readData(200);
						if (b == null)
						{
							break;
						} else if (b.length < 34)
						{
							builder.append(b);
							break;
						} else
						{
							builder.append(b);
						}
					}
					return BarcodeAbstract.ofBytes(builder.build());
				}
			case ST917:
				if (b.length < 34)
				{
					return BarcodeAbstract.ofBytes(b);
				} else
				{
					NumberUtils.ByteConverter.Builder builder = NumberUtils.ByteConverter.newBuilder();
					builder.append(b);

					while (true)
					{
						// ST917 uses a tighter 60 ms gap between continuation chunks than ST908's
						// 200 ms.
						b = readData(60);
						if (b == null)
						{
							break;
						} else if (b.length < 34)
						{
							builder.append(b);
							break;
						} else
						{
							builder.append(b);
						}
					}
					return BarcodeAbstract.ofBytes(builder.build());
				}
			default:
				return BarcodeAbstract.ofBytes(b);

			}

		}

		@Override
		final synchronized public void clearBuffer()
		{
			dataQueue.clear();
		}

		@Override
		final public int getTriggerTimeout()
		{

			return triggerTimeout;
		}

		@Override
		final public int getMinInterval()
		{

			return minInterval;
		}

		@Override
		public DeviceState getState()
		{
			return state;
		}

		@Override
		public synchronized void uninit()
		{
			BarcodeLog.logError(TAG, "uninit");
			// A repeated call on an uninitialized device does nothing. The queue is cleared and
			// the transceiver stopped before the transport is touched.
			if (state != DeviceState.Uninited)
			{
				state = DeviceState.Uniniting;
				dataQueue.clear();

				transceiver.stop();

				// When a delayed power-down was registered, the transport is not stopped here, so
				// a quick re-init can find the module still powered; release happens in both
				// cases.
				boolean delayBoolean = BarcodePowerDown.PowerDownClientFacade.getInstance().notifyPowerDownDelay();
				if (!delayBoolean)
					DeviceInfo.getInstance().getTransport().stop();
				DeviceInfo.getInstance().getTransport().release();
				state = DeviceState.Uninited;
			}

		}

		/**
		 * Every constant built on this class creates its Transceiver when BarcodeModel is loaded,
		 * so loading the enum already queries DeviceInfo's transport.
		 */
		private NumberUtils.Transceiver transceiver = NumberUtils.Transceiver.create(5L,
						DeviceInfo.getInstance().getTransport().getName(),
						DeviceInfo.getInstance().getTransport().getStatus());

		protected final NumberUtils.Transceiver getTransceiver()
		{
			return transceiver;
		}

		@Override
		synchronized public boolean init() throws InterruptedException
		{
			// Calling init twice without uninit throws IllegalStateException instead of silently
			// re-initializing.
			if (getState() != DeviceState.Uninited)
			{
				BarcodeLog.logError(TAG, "init:State", getState());
				throw new IllegalStateException();
			}
			BarcodeLog.logError(TAG, "init");

			// 只有在没有其他功能占用传输通道时才初始化
			if (DeviceInfo.getInstance().getTransport().getFeatures().size() == 0)
			{

				// Cancels any pending delayed power-down. A true result means the module is still
				// powered, so the settling wait is skipped below.
				Boolean hadBeenPowered = BarcodePowerDown.PowerDownClientFacade.getInstance()
								.notifyPowerDownDelayCancelAndGetPowerOn();
				DeviceInfo.getInstance().getTransport().start();

				if (hadBeenPowered != null && hadBeenPowered)
				{
					BarcodeLog.logVerbose(TAG, "init:had been powered On");
				} else
				{
					BarcodeLog.logVerbose(TAG, "init:powered On");
				}
				state = DeviceState.Initing;
				dataQueue.clear();
				boolean succ = false;
				try
				{

					transceiver.setListener(new NumberUtils.Transceiver.Listener() {

						@Override
						public void onReceived(byte[] bs)
						{

							// Ignores null, empty and single zero-byte chunks so they neither
							// reset the scan-interval clock nor appear as data.
							if (bs != null && bs.length != 0 && (bs.length != 1 || bs[0] != 0))
							{
								lastScanTime = SystemClock.elapsedRealtime();

								if (NumberUtils.HexDump.Printer.isEnabled())
								{
									NumberUtils.HexDump.Printer.logVerbose(TAG,
													"收到串口来的回复：[" + bs.length + "]", bs);
								}
								dataQueue.offer(bs);

							}

						}
					});

					try
					{
						BarcodeLog.logVerbose(TAG, "init:Transceiver.startWork pre");

						transceiver.start();

						BarcodeLog.logVerbose(TAG, "init:Transceiver.startWork post");

						if (hadBeenPowered != null && hadBeenPowered)
						{
							succ = true;
						} else
						{
							// Only a freshly powered module pays the waitTimeAfterPowerOn delay,
							// for example 175 ms for CompatibleTrigPin.
							succ = waitAfterPowerOn();
						}

						BarcodeLog.logVerbose(TAG, "init:WaitingAvalibleAfterPowerOn");

					} catch (IOException e1)
					{
						e1.printStackTrace();
					}

				}

				finally
				{
					// Any failure, including an IOException or an InterruptedException leaving the
					// settling sleep, leaves succ false. The transceiver and transport are then
					// shut down and the state returns to Uninited, so init can be retried.
					if (succ == true)
					{

						state = DeviceState.Inited;

					} else
					{
						transceiver.stop();
						state = DeviceState.Uninited;

						DeviceInfo.getInstance().getTransport().stop();
						DeviceInfo.getInstance().getTransport().release();

					}

				}

				BarcodeLog.logVerbose(TAG, "init:return:" + succ);

				return succ;

			}
			// Reached when other features hold the transport; the state is not changed, so the
			// caller can retry later.
			return false;

		}

		@Override
		public StBarcodeScanner.BarcodeScannerModel getModel()
		{
			return StBarcodeScanner.BarcodeScannerModel.BarcodeScannerModelUnknown;
		}
	}

	/**
	 * Each constant binds one device. Constructor numbers are power-on wait, trigger timeout and
	 * minimum interval in milliseconds; for example CompatibleTrigPin waits 175 ms after power-on,
	 * 3000 ms for data and 75 ms between scans.
	 */
	public enum BarcodeModel
	{
		CompatibleTrigPin(new BarcodeDeviceAbstract(175, 3000, 75)
		{
		}),

		BarcodeScannerModelH(new BarcodeDeviceAbstract(10000, 3000, 75)
		{

		}),

		BarcodeScannerModelJ(new BarcodeDeviceAbstract(1600, 3000, 75)
		{

		}),

		/**
		 * Reports a null scanner model, unlike the Unknown default of the other constants.
		 */
		Test(new BarcodeDeviceAbstract(100, 3000, 75)
		{
			@Override
			public StBarcodeScanner.BarcodeScannerModel getModel()
			{
				return null;
			}
		}),

		@Deprecated
		St908CompatibleTrigPin(new BarcodeDeviceAbstract(400, 3000, 75)
		{

		}),
		St908MotorolaSE955(new BarcodeDeviceAbstract(7, 3000, 2)
		{

		}),

		St908HoneywellN4313(new BarcodeDeviceAbstract(285, 3000, 75)
		{

		}),
		St908ZebraEm1350(new BarcodeDeviceAbstract(110, 3000, 2)
		{

		}),

		St908HoneywellN3680(new BarcodeDeviceAbstract(3, 3000, 5)
		{

		}),

		St908NewLandEm3096(new BarcodeDeviceAbstract(3, 3000, 3)
		{

			// Adds a 5 ms pause after the transport flush before untrigger returns.
			@Override
			public void untrigger()
			{
				super.untrigger();
				SystemClock.sleep(5);
			}

		}),

		/**
		 * Supplied through a Callable, so the Zebra worker and its ZebraScanner instance are
		 * created only when this model's device is first requested.
		 */
		St908Zebra4710(new Callable<BarcodeDevice>() {

			@Override
			public BarcodeDevice call() throws Exception
			{
				return new ZebraSe4710Worker(3, 3000, 5);
			}

		}),

		/**
		 * Simulated device: getData blocks in one-second steps until trigger sets the flag, then
		 * consumes it and returns a fixed barcode. Untrigger clears a pending request.
		 */
		St908NoSelected(new BarcodeDeviceAbstract(2, 3000, 2)
		{
			private boolean triggered = false;

			@Override
			public void trigger()
			{
				triggered = true;

			}

			@Override
			public void untrigger()
			{
				triggered = false;
			}

			@Override
			public BarcodeData getData() throws InterruptedException
			{
				while (triggered == false)
					Thread.sleep(1000);
				triggered = false;
				return BarcodeAbstract.ofBytes("0000000".getBytes());
			}
		}),
		;

		private final Callable<BarcodeDevice> deviceGetter;

		/**
		 * Wraps an already built device in a Callable that returns it, so both constructor forms
		 * share the lazy getDevice path.
		 */
		BarcodeModel(final BarcodeDevice barcodeDevice)
		{

			this(new java.util.concurrent.Callable<BarcodeDevice>() {

				@Override
				public BarcodeDevice call() throws Exception
				{
					return barcodeDevice;
				}
			});

		}

		BarcodeModel(Callable<BarcodeDevice> barcodeDeviceGetter)
		{
			deviceGetter = barcodeDeviceGetter;
		}

		private BarcodeDevice device = null;

		/**
		 * Creates the device on first use and caches it in the constant, so every later call
		 * returns the same object. A failing getter becomes IllegalStateException.
		 */
		private BarcodeDevice getDevice()
		{
			if (device == null)
				try
				{
					device = deviceGetter.call();
				} catch (Exception e)
				{
					e.printStackTrace();
					throw new IllegalStateException();
				}

			return device;

		}

		/**
		 * Only the H and J constants map to a public scanner model; every other constant yields
		 * null.
		 */
		public final StBarcodeScanner.BarcodeScannerModel getScannerModel()
		{

			final StBarcodeScanner.BarcodeScannerModel re;

			switch (this)
			{
			case BarcodeScannerModelH:
				re = StBarcodeScanner.BarcodeScannerModel.BarcodeScannerModelH;

				break;
			case BarcodeScannerModelJ:
				re = StBarcodeScanner.BarcodeScannerModel.BarcodeScannerModelJ;
				break;
			default:
				re = null;

			}

			return re;

		}

		/**
		 * Inverse of getScannerModel for H and J; null or any other model gives null.
		 */
		public static final BarcodeModel fromScannerModel(StBarcodeScanner.BarcodeScannerModel module)
		{
			{
				BarcodeModel re;

				if (module != null) switch (module)
				{
				case BarcodeScannerModelH:

					re = BarcodeScannerModelH;
					break;
				case BarcodeScannerModelJ:
					re = BarcodeScannerModelJ;
					break;
				default:
					re = null;

				}
				else re = null;

				return re;
			}

		}

	}

	public static enum DeviceState
	{

		Initing,

		Inited,

		Uniniting,

		Uninited;

	}

	/**
	 * Talks to the SE4710 through ZebraScanner callbacks: decode events fill barcodeQueue, and
	 * parameter replies fill responseQueue. The timing values are kept, and getSettings returns
	 * null.
	 */
	public static final class ZebraSe4710Worker implements BarcodeDevice
	{
		final static private String TAG = "BarcodeScannerModuleWorkerZebraSE4710";

		ZebraSe4710Worker(int waitTimeForDeviceReadyAfterPowerOn, int maxTimeWaitingForBarcodeAfterTrig,
						int minTimeBetweenScanningByMs)
		{
			this.waitTimeAfterPowerOn = waitTimeForDeviceReadyAfterPowerOn;
			this.triggerTimeout = maxTimeWaitingForBarcodeAfterTrig;
			this.minInterval = minTimeBetweenScanningByMs;
		}

		private final ZebraScanner scanner = ZebraScanner.getInstance();

		@Override
		public TimingSettings getSettings()
		{
			return null;
		}

		protected int waitTimeAfterPowerOn;

		protected int triggerTimeout;

		protected int minInterval;

		private boolean initialized = false;

		/**
		 * Needs an initialized worker. Stale replies are cleared first so the 1-second wait only
		 * sees the answer to this request, and success requires an event 670 reply whose text
		 * contains SETPARAM SUCCESS in any case.
		 */
		synchronized public boolean setParameter(int item, int value)
		{
			BarcodeLog.logVerbose(TAG, "init:begian");
			if (!initialized) throw new IllegalStateException();
			{
				boolean success = false;
				responseQueue.clear();

				scanner.setParameter(item, value);
				ScannerResponse resp = null;
				try
				{
					resp = responseQueue.poll(1000, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
					// Restores the interrupt flag and falls through, so an interrupted wait
					// reports false.
					Thread.currentThread().interrupt();
				}
				if (resp != null && resp.code == 670)
				{
					String rslt = new String(resp.script);
					if (rslt.toUpperCase().contains("SETPARAM SUCCESS"))
					{
						BarcodeLog.logVerbose(TAG, "setParameter: item:" + item + " value:" + value);
						BarcodeLog.logVerbose(TAG, "init:over");

						success = true;
					}
				}
				return success;
			}
		}

		@Override
		synchronized public boolean init() throws InterruptedException
		{

			BarcodeLog.logVerbose(TAG, "init:begian");
			if (initialized) throw new IllegalStateException();
			{

				{
					// Refuses to open while any feature holds the transport, logging each
					// conflicting one and returning false.
					Set<DeviceInfo.Feature> features = DeviceInfo.getInstance().getTransport().getFeatures();
					if (features.size() != 0)
					{
						for (DeviceInfo.Feature feature : features)
						{
							Logger.error(TAG, "冲突的功能为：" + feature);
						}

						return false;
					} else
					{
						Logger.error(TAG, "冲突的功能 没有被发现");
					}
				}

				BarcodePowerDown.PowerDownClientFacade.getInstance().notifyPowerDownDelayCancelAndGetPowerOn();

				// Only a successful open sets initialized; otherwise the transport is released and
				// the worker stays closed, so init can be called again.
				initialized = scanner.open();

				if (initialized)
				{
					// Leftover barcodes and any stale decode image are dropped before listening
					// starts.
					barcodeQueue.clear();
					scanner.setListener(listener);
					ImageFile.deleteImage();
				} else
				{
					DeviceInfo.getInstance().getTransport().release();

				}
				BarcodeLog.logVerbose(TAG, "init:over");
				return initialized;

			}

		}

		@Override
		public StBarcodeScanner.BarcodeScannerModel getModel()
		{
			return StBarcodeScanner.BarcodeScannerModel.BarcodeScannerModelK;
		}

		@Override
		public BarcodeData getData() throws InterruptedException
		{
			return pollBarcode();
		}

		private final ArrayBlockingQueue<BarcodeResult> barcodeQueue = new ArrayBlockingQueue<ZebraSe4710Worker.BarcodeResult>(
						1000, true);

		@Override
		synchronized public void clearBuffer()
		{
			barcodeQueue.clear();
		}

		@Override
		synchronized public void trigger() throws IllegalStateException
		{

			BarcodeLog.logVerbose(TAG, "startScan:begain");
			if (!initialized) throw new IllegalStateException();
			{
				scanner.trigger(0);
			}
			BarcodeLog.logVerbose(TAG, "startScan:over");
		}

		@Override
		public int getTriggerTimeout()
		{

			return triggerTimeout;
		}

		@Override
		public int getMinInterval()
		{

			return minInterval;
		}

		/**
		 * Waits a fixed 3000 ms rather than triggerTimeout and returns null on timeout.
		 */
		public BarcodeResult pollBarcode() throws InterruptedException
		{
			BarcodeResult bl = null;

			{
				bl = barcodeQueue.poll(3000, TimeUnit.MILLISECONDS);
			}
			if (bl != null) BarcodeLog.logVerbose(TAG, "mReceivedData.poll:" + bl);
			return bl;

		}

		@Override
		synchronized public void untrigger() throws IllegalStateException
		{
			BarcodeLog.logVerbose(TAG, "untrig:begain");
			if (!initialized) throw new IllegalStateException();
			{
				scanner.stopScan();
			}
			BarcodeLog.logVerbose(TAG, "untrig:over");
		}

		@Override
		synchronized public void uninit()
		{
			BarcodeLog.logVerbose(TAG, "uninit:begain");
			// After stopping the scan and registering the delayed power-down, the scanner is
			// closed and initialized cleared, so callbacks arriving later no longer queue results.
			if (initialized)
			{

				{
					scanner.stopScan();
					BarcodePowerDown.PowerDownClientFacade.getInstance().notifyPowerDownDelay();

					scanner.close();
					initialized = false;
					ImageFile.deleteImage();
					DeviceInfo.getInstance().getTransport().release();
				}
				BarcodeLog.logVerbose(TAG, "uninit:over");
			}
		}

		private static final class ImageFile
		{

			private final static String IMAGE_PATH = "/data/xt_img.jpg";

			/**
			 * Empties the image by reopening it for writing, which truncates it to zero length, so
			 * exists stays true while readImage treats the file as absent. Debug builds keep a
			 * copy first, and an IOException falls back to removing the file.
			 */
			public static void deleteImage()
			{
				File file = new File(IMAGE_PATH);
				if (file.exists() && file.length() != 0)
				{
					if (Logger.isDebug()) Shell.execute("cp /data/xt_img.jpg /data/xt_img2.jpg ");
					try
					{
						FileOutputStream fos = new FileOutputStream(IMAGE_PATH);
						fos.close();
					} catch (FileNotFoundException e)
					{
						e.printStackTrace();
					} catch (IOException e)
					{
						e.printStackTrace();
						Shell.execute("rm /data/xt_img.jpg");
					}
				}
			}

			public static boolean exists()
			{
				File file = new File(IMAGE_PATH);
				return file.exists();
			}

			/**
			 * Reads the whole file into a buffer sized from its length, looping because read can
			 * return fewer bytes. Truncation returns null, and the finally block closes the stream
			 * and empties the file so each image is used by at most one result.
			 */
			public static byte[] readImage()
			{
				byte[] img = null;
				File file = new File(IMAGE_PATH);
				if (file.exists() == false)
				{
					return null;
				} else if (file.length() == 0)
				{
					return null;
				} else
				{
					img = new byte[(int) file.length()];
				}

				BarcodeLog.logWarn(TAG, "BarcodeZebraSE4710:DecodedImg:fileLength:" + img.length);

				FileInputStream fis = null;
				try
				{
					fis = new FileInputStream(file);
				} catch (FileNotFoundException e)
				{
					e.printStackTrace();
					deleteImage();
					return null;
				}

				int totalByteLength = 0;
				try
				{
					do
					{
						int ret = fis.read(img, totalByteLength, img.length - totalByteLength);

						if (ret < 0)
						{
							BarcodeLog.logWarn(TAG, "读取图片时中检测到截断情况");
							return null;
						} else
						{
							totalByteLength = totalByteLength + ret;
							if (totalByteLength == img.length)
							{
								BarcodeLog.logWarn(TAG, "读取图片完成，长度:" + totalByteLength);
								break;
							}
						}
					} while (true);
					return img;
				} catch (FileNotFoundException e)
				{
					e.printStackTrace();
					img = null;
				} catch (IOException e)
				{
					e.printStackTrace();
					img = null;

				} finally
				{

					try
					{
						fis.close();
					} catch (IOException e)

					{
						e.printStackTrace();
					}
					deleteImage();
				}
				return img;

			}

		}

		private final ZebraScanner.ScanListener listener = new ZebraScanner.ScanListener() {

			@Override
			protected void onScanEvent(int event, byte[] data)
			{

				BarcodeLog.logVerbose(TAG, "onNewBarcodeScanned:arg0:" + event);

				BarcodeLog.logVerbose(TAG, "onNewBarcodeScanned:img exists:" + ImageFile.exists());
				BarcodeLog.logVerbose(TAG, "onNewBarcodeScanned:bs:" + new String(data));
				switch (event)
				{
				// Events 260 are only logged.
				case 260:
					BarcodeLog.logInfo(TAG, 260 + ":" + new String(data));
					break;
				// 680:barcode decode result data
				case 680:
					// Pairs the decoded bytes with the current image file, if any, which readImage
					// then empties. Add throws IllegalStateException when 1000 results are already
					// pending.
					if (initialized) barcodeQueue.add(new BarcodeResult(data, ImageFile.readImage()));
					break;
				case 670:
					// A stale image is cleared before the reply reaches setParameter, so it cannot
					// be attached to a later barcode.
					if (ImageFile.exists()) ImageFile.deleteImage();
					responseQueue.add(new ScannerResponse(event, data));
					break;
				default:
					break;
				}
			}
		};

		private final ArrayBlockingQueue<ScannerResponse> responseQueue = new ArrayBlockingQueue<ScannerResponse>(1000,
						true);

		/**
		 * Holds the event code and its raw reply bytes for setParameter to check.
		 */
		private static final class ScannerResponse
		{
			private final int code;

			private final byte[] script;

			public ScannerResponse(int code, byte[] script)
			{
				this.code = code;
				this.script = script;
			}

		}

		/**
		 * Both accessors return copies, so a caller changing the returned arrays does not alter
		 * the stored result.
		 */
		public static final class BarcodeResult extends StBarcodeScanner.BarcodeScannerModelK.BsmkBarcode implements
						BarcodeData
		{

			public BarcodeResult(byte[] barcodeBytes, byte[] img)
			{
				this.barcodeBytes = barcodeBytes;
				this.decodedImage = img;
			}

			final private byte[] barcodeBytes;

			final private byte[] decodedImage;

			@Override
			public byte[] getBarcodeBytes()
			{
				return barcodeBytes == null ? null : barcodeBytes.clone();
			}

			@Override
			public boolean isDecodedImageAttached()
			{
				return decodedImage != null;
			}

			@Override
			public byte[] getDecodedImage()
			{
				return decodedImage == null ? null : decodedImage.clone();
			}

			@Override
			public String toString()
			{
				return "BarcodeZebraSE4710: "
								+ " barcodeBytes:"
								+ NumberUtils.ByteConverter.toHex(getBarcodeBytes())
								+ " isDecodedImageAttached:" + isDecodedImageAttached();
			}

		}

		/**
		 * Only Inited and Uninited are reported, because the worker tracks a single initialized
		 * flag.
		 */
		@Override
		public DeviceState getState()
		{
			return initialized == true ? DeviceState.Inited : DeviceState.Uninited;
		}

	};

}

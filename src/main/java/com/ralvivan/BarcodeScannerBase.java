/*
 * Wraps a single BarcodeScanner, chosen from the model given to the first getInstance call, and
 * hands out one model-specific API object over it. getScannerAs builds either a KModelScanner,
 * which needs the device to be a ZebraSe4710Worker, or an UnknownModelScanner, and caches it.
 * After that it returns the cached wrapper only when the requested class matches. Each wrapper's
 * init starts a background thread that polls the device and passes each non-null barcode to the
 * current listener, and its uninit interrupts that thread.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.StBarcodeScanner;

/**
 * android sdk 中条码扫描模块服务的抽象的基类
 * <p>
 * 该类用来获取条码扫描设备的详细描述，以及其功能接口
 * <p>
 * 获取该类实例 请调用
 * 
 * @see {@link BarcodeScannerBase#getInstance(StBarcodeScanner.BarcodeScannerModel)}
 */
public class BarcodeScannerBase {
	private static final String TAG = "StBarcodeScannerBase";

	/**
	 * 获取该类实例
	 * 
	 * @param barcodeScannerModel
	 * @return 该对象
	 */
	public synchronized static BarcodeScannerBase getInstance(
			StBarcodeScanner.BarcodeScannerModel barcodeScannerModel) {
		// Only the first call builds the instance; the model passed to later calls is ignored, so
		// they get the scanner chosen for the first model.
		if (instance == null)
			instance = new BarcodeScannerBase(barcodeScannerModel);
		return instance;
	}

	private final BarcodeScanner scanner;
	private static BarcodeScannerBase instance;
	private Object cachedInterface;

	/**
	 * 获取当前条码扫描模块的型号<br/>
	 * 
	 * @return
	 */
	public StBarcodeScanner.BarcodeScannerModel getModel() {
		return scanner.getDevice().getModel();
	}

	/**
	 * Get concrete BSM api interface instance
	 * 
	 * @param model
	 *            BSM's model that supported by the BarcodeScannerBase
	 * 
	 * @return API interface
	 * 
	 * @throws IllegalArgumentException
	 */
	@SuppressWarnings("unchecked")
	public final <T> T getScannerAs(Class<T> model) {
		if (null == model)
			throw new IllegalArgumentException();
		// The first successful call fixes the wrapper type for the life of this instance: once an
		// UnknownModelScanner is cached, asking for BarcodeScannerModelK.class throws, and the
		// other way round.
		if (null == cachedInterface) {
			// The generic wrapper accepts devices reporting H, J, K or Unknown, so a K device can
			// be driven either way depending on which class is asked for first.
			if (model.equals(StBarcodeScanner.BarcodeScannerModelUnknown.class)) {
				switch (scanner.getDevice().getModel()) {
				case BarcodeScannerModelH:
				case BarcodeScannerModelJ:
				case BarcodeScannerModelK:
				case BarcodeScannerModelUnknown:
					cachedInterface = model
							.cast(new UnknownModelScanner(scanner));
					break;
				default:
					throw new IllegalArgumentException();
				}
			} else if (model
					.equals(StBarcodeScanner.BarcodeScannerModelK.class)) {
				switch (scanner.getDevice().getModel()) {
				case BarcodeScannerModelK:
					// The KModelScanner constructor throws IllegalArgumentException when the
					// device is not a ZebraSe4710Worker, so cachedInterface stays null and a later
					// call builds it again.
					cachedInterface = model
							.cast(new KModelScanner(scanner));
					break;

				default:
					throw new IllegalArgumentException();
				}
			} else {
				BarcodeLog.logInfo(TAG,
						"getBarcodeScannerInterfaceAs:" + model.getName());
				throw new IllegalArgumentException("current");
			}
		} else {
			if (!model.isInstance(cachedInterface))
				throw new IllegalArgumentException();
		}
		return model.cast(cachedInterface);
	}

	public static final class KModelScanner extends
			StBarcodeScanner.BarcodeScannerModelK {
		private final BarcodeScanner.ZebraSe4710Worker worker;

		private KModelScanner(BarcodeScanner barcodeScanner) {
			BarcodeScanner.BarcodeDevice device = barcodeScanner.getDevice();
			if (device instanceof BarcodeScanner.ZebraSe4710Worker) {
				worker = (BarcodeScanner.ZebraSe4710Worker) device;
			} else {
				throw new IllegalArgumentException();
			}
		}

		private OnNewBsmkOnNewBarcodeScannedListener listener;
		private Thread thread;

		@Override
		public synchronized boolean init() throws InterruptedException {
			// init throws IllegalStateException unless the worker reports Uninited.
			if (worker.getState() != BarcodeScanner.DeviceState.Uninited)
				throw new IllegalStateException();
			// Clearing the listener here means one set before init is dropped and must be set
			// again after init.
			listener = null;
			boolean b = worker.init();
			if (b) {
				// The poller starts only when worker.init succeeds, and interruption is its only
				// exit, so uninit is what stops it.
				thread = new Thread() {

					@Override
					public void run() {

						try {
							while (true) {
								BarcodeScanner.ZebraSe4710Worker.BarcodeResult bs = worker.pollBarcode();
								if (bs != null) {
									// Reading the field once into a local keeps the null check and
									// the call on the same listener even if it is replaced
									// meanwhile.
									OnNewBsmkOnNewBarcodeScannedListener tmp = listener;
									if (tmp != null)
										tmp.onNewBarcodeScanned(bs);
								}
							}
						} catch (InterruptedException e) {

							e.printStackTrace();
							return;
						}
					}
				};
				thread.start();
			}
			return b;
		}

		@Override
		public synchronized Boolean isInited() {
			return worker.getState() == BarcodeScanner.DeviceState.Inited ? true : false;
		}

		@Override
		public boolean setParameter(int key, int value) {

			return worker.setParameter(key, value);
		}

		@Override
		public synchronized void uninit() {
			// The polling thread is interrupted before the device is uninited.
			if (thread != null)
				thread.interrupt();
			// The thread is interrupted but not joined, so a callback may still be running when
			// the device is uninited.
			if (isInited())
				worker.uninit();
		}

		/**
		 * 
		 * @throws IllegalStateException
		 */
		@Override
		public synchronized boolean startScan() {
			// trigger is sent only in the Inited state, which also rejects calls after a failed
			// init.
			if (!isInited())
				throw new IllegalStateException();
			worker.trigger();
			return true;
		}

		/**
		 * 
		 * @throws IllegalStateException
		 */
		@Override
		public synchronized boolean stopScan() {
			if (!isInited())
				throw new IllegalStateException();
			worker.untrigger();
			return true;
		}

		@Override
		public void setOnNewBsmUnknownOnNewBarcodeScannedListener(
				OnNewBsmkOnNewBarcodeScannedListener onNewBarcodeScannedListener) {
			this.listener = onNewBarcodeScannedListener;
		}

	}

	private BarcodeScannerBase(StBarcodeScanner.BarcodeScannerModel model) {
		this.scanner = BarcodeScanner
				.getInstance(BarcodeScanner.BarcodeModel
						.fromScannerModel(model));
	}

	final class UnknownModelScanner extends
			StBarcodeScanner.BarcodeScannerModelUnknown {

		private final BarcodeScanner worker;
		private Thread thread;

		private UnknownModelScanner(BarcodeScanner scanner) {
			this.worker = scanner;
		}

		private BsmUnknownOnNewBarcodeScannedListener listener;

		@Override
		public boolean init() throws InterruptedException {
			boolean ret = worker.getDevice().init();
			// A reader left from an earlier init is interrupted and joined before the new one
			// starts, so normally only one reader drains the device. If this thread is interrupted
			// while joining, the wait ends early and the interrupt flag is restored for the
			// caller.
			if (thread != null && thread.isAlive()) {
				boolean isInterrupted = false;
				thread.interrupt();
				try {
					thread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
					isInterrupted = true;
				}
				if (isInterrupted)
					Thread.currentThread().interrupt();
			}
			// The device buffer is cleared here, before init returns, and not by the new reader:
			// a reader that started late would drop a code that came in after init returned.
			worker.getDevice().clearBuffer();
			// Started whether or not the device init succeeded. It loops until getData throws
			// IllegalStateException or InterruptedException.
			thread = new Thread() {
				@Override
				public void run() {
					try {
						BsmUnknownOnNewBarcodeScannedListener tmp;
						while (true) {
							BarcodeScanner.BarcodeData barcodeData = worker
									.getDevice().getData();
							if (barcodeData != null) {
								BarcodeLog.logVerbose(
										"StBarcodeScannerBase",
										"readingThread:POLL:", barcodeData);
							}

							if (barcodeData != null) {
								BarcodeLog.logVerbose(
										"StBarcodeScannerBase",
										"base barcodeScannedLisenerProxy:",
										barcodeData);
								tmp = listener;
								if (tmp != null) {
									BarcodeLog.logVerbose(
											"StBarcodeScannerBase",
											"base Lisener:", barcodeData);
									// The raw bytes are wrapped through
									// newInstanceOfBsmUnknownBarcode, so the listener gets the API
									// barcode type rather than BarcodeData.
									tmp.onNewBarcodeScanned(newInstanceOfBsmUnknownBarcode(barcodeData
											.getBarcodeBytes()));
								}
							}

						}
					} catch (IllegalStateException e) {
						// An IllegalStateException from getData ends the reader; only the next
						// init starts another.
						e.printStackTrace();

					} catch (InterruptedException e) {
						BarcodeLog.logError("StBarcodeScannerBase",
								"POLL:", e.getMessage());
					}
				}
			};
			thread.start();
			return ret;
		}

		@Override
		public boolean stopScan() throws IllegalStateException {
			if (!isInited())
				throw new IllegalStateException();
			worker.getDevice().untrigger();
			return true;
		}

		@Override
		public void setBsmUnknownOnNewBarcodeScannedListener(
				BsmUnknownOnNewBarcodeScannedListener lisener) {
			this.listener = lisener;
		}

		@Override
		public void uninit() {
			// Unlike KModelScanner.uninit, the device is uninited whatever its state.
			if (thread != null) {
				thread.interrupt();
			}
			worker.getDevice().uninit();
		}

		@Override
		public boolean isInited() {
			return worker.getDevice().getState() == BarcodeScanner.DeviceState.Inited;
		}

		@Override
		public boolean trigScan() {
			if (!isInited())
				throw new IllegalStateException();
			worker.getDevice().trigger();
			return true;
		}
	}
}

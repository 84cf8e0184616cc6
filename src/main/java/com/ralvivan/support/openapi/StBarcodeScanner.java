/*
 * Exposes a process-wide barcode scanner singleton that wraps BarcodeScannerBase and drives it
 * through the BarcodeScannerModelUnknown interface. Callers either run init, a listener, trigScan,
 * stopScan and uninit themselves, or call scan(), which performs the whole cycle and blocks for
 * one barcode. A single proxy listener installed by init forwards each barcode to scan()'s
 * one-shot listener when one is set, and otherwise to the listener from
 * setOnBarcodeScannedLisener. Every getInstance overload returns null when ApiInfo.mayUhfExits is
 * false.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.BarcodeLog;
import com.ralvivan.BarcodeScannerBase;
import com.ralvivan.ScanFeedbackKit;
import com.ralvivan.support.util.NumberUtils;

import java.util.concurrent.atomic.AtomicReference;

public final class StBarcodeScanner {

	private static final String TAG = "StBarcodeScanner";
	private static StBarcodeScanner mSinglton;

	/**
	 * On first use the singleton is created with a null model; later calls return whatever
	 * instance exists, including one created for a specific model.
	 */
	public static synchronized StBarcodeScanner getInstance() {
		return !ApiInfo.mayUhfExits() ? null
				: (mSinglton == null ? (mSinglton = new StBarcodeScanner(null))
						: mSinglton);

	}

	@Deprecated
	public enum Module {
		@Deprecated
		module_h, @Deprecated
		module_j,
	}

	/**
	 * 获取 实例
	 * 
	 * @param m
	 */
	@Deprecated
	public static synchronized StBarcodeScanner getInstance(Module m)

	{
		if (!ApiInfo.mayUhfExits()) {
			return null;
		}
		if (m == null)
			throw new IllegalArgumentException("pamrameter is null");
		// The module is mapped to a model only while no instance exists; after that the existing
		// instance is returned whatever m is.
		if (mSinglton == null)
			switch (m) {
			case module_j:
				return getInstance(BarcodeScannerModel.BarcodeScannerModelJ);
			case module_h:
				return getInstance(BarcodeScannerModel.BarcodeScannerModelH);
			default:
				throw new IllegalStateException();
			}
		return mSinglton;
	}

	public static synchronized StBarcodeScanner getInstance(
			BarcodeScannerModel barcodeScannerModel) {
		if (!ApiInfo.mayUhfExits()) {
			return null;
		}
		if (barcodeScannerModel == null)
			throw new IllegalArgumentException("pamrameter is null");
		// The first caller fixes the model. A later call with a different model throws, for
		// example asking for J after H.
		if (mSinglton == null)
			mSinglton = new StBarcodeScanner(barcodeScannerModel);
		if (barcodeScannerModel == mSinglton.getBarcodeScannerModel())
			return mSinglton;
		throw new IllegalArgumentException();
	}

	private final BarcodeScannerBase mBase;

	private StBarcodeScanner(BarcodeScannerModel barcodeScannerModel) {
		mBase = BarcodeScannerBase.getInstance(barcodeScannerModel);
	}

	public BarcodeScannerModel getBarcodeScannerModel() {
		return mBase.getModel();
	}

	/**
	 * Holds the first scanner interface obtained, which all later calls reuse.
	 */
	private Object moduleApi;

	@SuppressWarnings("unchecked")
	public final <BarcodeScannerModelX> BarcodeScannerModelX getBarcodeScannerInterfaceAs(
			Class<BarcodeScannerModelX> clazz) {
		Object ret;
		if (clazz == null) {
			throw new IllegalArgumentException();
		}
		if (moduleApi == null) {
			moduleApi = ret = mBase.getScannerAs(clazz);

		} else {
			// Once cached, the interface is only cast, so clazz must match the type cached first
			// or the call throws.
			if (!clazz.isInstance(moduleApi))
				throw new IllegalArgumentException();
			ret = clazz.cast(moduleApi);

		}
		return (BarcodeScannerModelX) ret;
	}

	/**
	 * Abstract operations for the K scanner model; barcodes arrive through its listener as
	 * BsmkBarcode, which may carry a decoded image.
	 */
	public static abstract class BarcodeScannerModelK {
		public static abstract class BsmkBarcode {

			public abstract byte[] getBarcodeBytes();

			public abstract boolean isDecodedImageAttached();

			public abstract byte[] getDecodedImage();

		}

		public abstract boolean init() throws InterruptedException;

		public abstract Boolean isInited();

		public abstract boolean startScan();

		public abstract boolean stopScan();

		public abstract void uninit();

		public abstract static class OnNewBsmkOnNewBarcodeScannedListener {
			public abstract void onNewBarcodeScanned(
					BsmkBarcode BsmUnknownBarcodeInterface);
		}

		public abstract void setOnNewBsmUnknownOnNewBarcodeScannedListener(
				OnNewBsmkOnNewBarcodeScannedListener lisener);

		@Deprecated
		public abstract boolean setParameter(int ARG0, int ARG1);

	}

	public static abstract class BarcodeScannerModelUnknown {
		public static abstract class BsmUnknownBarcode {
			public abstract byte[] getBarcodeBytes();

			@Override
			public String toString() {
				return "BsmUnknownBarcode:  barcodeBytes:"
						+ NumberUtils.ByteConverter.bytesToString(getBarcodeBytes());
			}
		}

		/**
		 * The returned barcode hands back the very array it was given.
		 */
		protected static final BsmUnknownBarcode newInstanceOfBsmUnknownBarcode(
				final byte[] bs) {
			return new BsmUnknownBarcode() {

				@Override
				public byte[] getBarcodeBytes() {
					return bs;
				}
			};
		}

		public abstract boolean init() throws InterruptedException;

		public abstract boolean isInited();

		public abstract static class BsmUnknownOnNewBarcodeScannedListener {
			public abstract void onNewBarcodeScanned(BsmUnknownBarcode bs);
		}

		public abstract void setBsmUnknownOnNewBarcodeScannedListener(
				BsmUnknownOnNewBarcodeScannedListener lisener);

		public abstract boolean stopScan();

		public abstract boolean trigScan();

		public abstract void uninit();

	}

	public enum BarcodeScannerModel {
		BarcodeScannerModelH, BarcodeScannerModelJ, BarcodeScannerModelK, BarcodeScannerModelUnknown
	}

	public synchronized void trigScan() {
		barcodeScannerModelUnknown().trigScan();
	}

	public synchronized boolean init() throws InterruptedException {
		// Clears any listener set earlier before installing the proxy, so
		// setOnBarcodeScannedLisener must be called after init for barcodes to reach it.
		BsmUnknownOnNewBarcodeScannedListener = null;
		barcodeScannerModelUnknown()
				.setBsmUnknownOnNewBarcodeScannedListener(
						BsmUnknownOnNewBarcodeScannedListenerProxy);
		return barcodeScannerModelUnknown().init();
	}

	public synchronized void stopScan() throws IllegalStateException {
		barcodeScannerModelUnknown().stopScan();
	}

	public synchronized void uninit() {
		barcodeScannerModelUnknown().uninit();
	}

	public synchronized void setOnBarcodeScannedLisener(
			BarcodeScannerModelUnknown.BsmUnknownOnNewBarcodeScannedListener lisener) {
		BsmUnknownOnNewBarcodeScannedListener = lisener;
	}

	private BarcodeScannerModelUnknown.BsmUnknownOnNewBarcodeScannedListener BsmUnknownOnNewBarcodeScannedListener, BsmUnknownOnNewBarcodeScannedListenerScanOnce;

	/**
	 * Each field is read once into tmp, so the listener checked is the one called even if the
	 * field changes meanwhile. The scan-once listener takes priority, so during scan() the user
	 * listener receives nothing.
	 */
	private final BarcodeScannerModelUnknown.BsmUnknownOnNewBarcodeScannedListener BsmUnknownOnNewBarcodeScannedListenerProxy = new BarcodeScannerModelUnknown.BsmUnknownOnNewBarcodeScannedListener() {
		@Override
		public void onNewBarcodeScanned(BarcodeScannerModelUnknown.BsmUnknownBarcode bs) {
			BarcodeLog.logDebug(TAG, "BsmUnknownOnNewBarcodeScannedListenerProxy:",
					bs);
			BarcodeScannerModelUnknown.BsmUnknownOnNewBarcodeScannedListener tmp;
			if ((tmp = BsmUnknownOnNewBarcodeScannedListenerScanOnce) != null) {
				BarcodeLog.logDebug(TAG,
						"BsmUnknownOnNewBarcodeScannedListenerProxy:ScanOnce",
						bs);
				tmp.onNewBarcodeScanned(bs);

			} else if ((tmp = BsmUnknownOnNewBarcodeScannedListener) != null) {
				BarcodeLog.logDebug(TAG,
						"BsmUnknownOnNewBarcodeScannedListenerProxy:Lisener",
						bs);
				tmp.onNewBarcodeScanned(bs);
			}

		}

	};

	public synchronized boolean isInited() {
		return barcodeScannerModelUnknown().isInited();
	}

	public synchronized String scan() throws InterruptedException,
			IllegalStateException {
		// scan() runs its own init, so it refuses to start on a scanner that is already
		// initialized.
		if (barcodeScannerModelUnknown().isInited()) {
			throw new IllegalStateException(
					"this method must be called when the device is not inited");
		}
		if (!init())
			return null;

		final AtomicReference<byte[]> result = new AtomicReference<byte[]>();
		BsmUnknownOnNewBarcodeScannedListenerScanOnce = new BarcodeScannerModelUnknown.BsmUnknownOnNewBarcodeScannedListener() {

			@Override
			public void onNewBarcodeScanned(BarcodeScannerModelUnknown.BsmUnknownBarcode bs) {
				BarcodeLog
						.logDebug(TAG,
								"BsmUnknownOnNewBarcodeScannedListenerScanOnce ", bs);

				// Only the first barcode is stored and signalled, and the listener then removes
				// itself; later barcodes go to the user listener, if any.
				if (result.get() == null) {
					synchronized (result) {
						result.set(bs.getBarcodeBytes());
						result.notifyAll();
					}
					BsmUnknownOnNewBarcodeScannedListenerScanOnce = null;
				}
			}
		};
		String barcode = null;
		try {
			barcodeScannerModelUnknown().trigScan();
			byte[] ret;
			// The result is checked under the same lock the listener uses to set and notify, so a
			// barcode arriving before the wait is not missed. The wait lasts at most 3 seconds;
			// after a timeout ret is null and scan returns null.
			synchronized (result) {
				ret = result.get();

				if (null == ret) {
					result.wait(3 * 1000);
					ret = result.get();
				}
			}
			NumberUtils.Logger.INSTANCE.logBytes("StBarcodeScanner","条码",ret);
			barcode = pure(ret);
		} finally {
			// The scan-once listener is dropped, and stopScan and uninit run, on every exit: also when
			// nothing was read or the wait was interrupted. Success feedback is given only for a
			// barcode.
			BsmUnknownOnNewBarcodeScannedListenerScanOnce = null;
			stopScan();

			if (barcode != null)
				ScanFeedbackKit.getInstance().signalScanSuccess();
			uninit();
		}
		return barcode;

	}

	@Deprecated
	public static abstract class BarcodeScannedLisener extends
			BarcodeScannerModelUnknown.BsmUnknownOnNewBarcodeScannedListener {
		@Override
		public final void onNewBarcodeScanned(BarcodeScannerModelUnknown.BsmUnknownBarcode bs) {
			onBarcodeScanned(bs.getBarcodeBytes());
		}

		public abstract void onBarcodeScanned(byte[] bs);
	}

	/**
	 * Returns null for a null or empty array. Otherwise it decodes with the platform charset and
	 * strips one line ending: "ABC\r\n" becomes "ABC", and "ABC\n\n" becomes "ABC\n". \r\n is
	 * tested first so that both characters go.
	 */
	private static final String pure(byte[] ret) {
		if (ret != null && ret.length != 0) {
			String s = new String(ret);
			if (s.endsWith("\r\n"))
				s = s.substring(0, s.lastIndexOf("\r\n"));
			else if (s.endsWith("\r"))
				s = s.substring(0, s.lastIndexOf("\r"));
			else if (s.endsWith("\n"))
				s = s.substring(0, s.lastIndexOf("\n"));
			return s;
		}
		return null;
	}

	/**
	 * Every operation goes through the cached interface, so it throws if a different interface
	 * type was cached first.
	 */
	private BarcodeScannerModelUnknown barcodeScannerModelUnknown() {
		return getBarcodeScannerInterfaceAs(BarcodeScannerModelUnknown.class);
	}

}

package com.ralvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvivan.support.openapi.StBarcodeScanner;
import com.ralvivan.support.openapi.StBarcodeScanner.BarcodeScannerModel;
import com.ralvivan.support.openapi.StBarcodeScanner.BarcodeScannerModelK;
import com.ralvivan.support.openapi.StBarcodeScanner.BarcodeScannerModelUnknown;
import com.ralvivan.support.util.SerialPort;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's scan calls on a handheld whose scan engine is played through its serial port's file.
 */
@RunWith(RobolectricTestRunner.class)
public class StBarcodeScannerTest {

	@Rule
	public TemporaryFolder ports = new TemporaryFolder();

	/**
	 * Puts the handheld with this pt.label in place ("" for none), its serial ports being files in
	 * dir: DeviceInfo detects again and the SDK's scanner singletons are dropped.
	 */
	public static void handheld(String label, File dir) throws Exception {
		// BarcodeModel's devices keep the port of the model present when it loads (a device never
		// changes model): load it on the ST917, whose port the laser tests play
		DeviceInfoTest.detect("robolectric", "ST-T002", "");
		BarcodeScanner.BarcodeModel.values();
		Object[][] singletons = { { StBarcodeScanner.class, "mSinglton" }, { BarcodeScannerBase.class, "instance" },
				{ BarcodeScanner.class, "instance" } };
		for (Object[] s : singletons) {
			Field f = ((Class<?>) s[0]).getDeclaredField((String) s[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
		DeviceInfoTest.detect("robolectric", label, "");
		System.setProperty(SerialPort.DIR_PROPERTY, dir.getPath());
	}

	/** The scan engine sends code through its port. */
	public static void engine(File port, String code) {
		synchronized (SerialPort.class) {
			try (FileOutputStream out = new FileOutputStream(port, true)) {
				out.write(code.getBytes());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	/** The codes that reach the scanner's listener, in order. */
	private static BlockingQueue<String> listen(StBarcodeScanner scanner) {
		BlockingQueue<String> codes = new LinkedBlockingQueue<String>();
		scanner.setOnBarcodeScannedLisener(new BarcodeScannerModelUnknown.BsmUnknownOnNewBarcodeScannedListener() {
			@Override
			public void onNewBarcodeScanned(BarcodeScannerModelUnknown.BsmUnknownBarcode bs) {
				codes.add(new String(bs.getBarcodeBytes()));
			}
		});
		return codes;
	}

	@After
	public void tearDown() throws Exception {
		handheld("", ports.getRoot());
	}

	@Test
	public void continuousModeHandsEachCodeToTheListener() throws Exception {
		handheld("ST-T002", ports.getRoot());
		File port = ports.newFile("ttysWK0");
		StBarcodeScanner scanner = StBarcodeScanner.getInstance();
		assertEquals(BarcodeScannerModel.BarcodeScannerModelUnknown, scanner.getBarcodeScannerModel());
		assertTrue(scanner.init());
		BlockingQueue<String> codes = listen(scanner);
		// a read of 34 bytes or more waits for further pieces of the same code
		for (String code : new String[] { "A-1\r\n", "3135011601234567870247031700001234560042\r\n" }) {
			scanner.trigScan();
			engine(port, code);
			assertEquals(code, codes.poll(5, TimeUnit.SECONDS));
		}
		scanner.stopScan();
		assertTrue(scanner.isInited());
		scanner.uninit();
		assertFalse(scanner.isInited());
	}

	@Test
	public void zebraEngineOfAConfiguredSt908TakesParametersAndDeliversACode() throws Exception {
		// the config partition as HardwareConfigurationTest plays it
		HardwareConfigurationTest partition = new HardwareConfigurationTest();
		partition.setUp();
		try {
			handheld("ST-T003", ports.getRoot());
			HardwareConfiguration.getInstance()
					.setBarcodeModelConfiguration(HardwareConfiguration.BarcodeModelConfiguration.ZebraSE4710);
			File port = ports.newFile("ttyHSL1");
			StBarcodeScanner scanner = StBarcodeScanner.getInstance();
			assertEquals(BarcodeScannerModel.BarcodeScannerModelK, scanner.getBarcodeScannerModel());
			BarcodeScannerModelK k = scanner.getBarcodeScannerInterfaceAs(BarcodeScannerModelK.class);
			assertTrue(k.init());
			Thread poller = (Thread) DeviceInfoTest.field(k, "thread");
			BlockingQueue<String> codes = new LinkedBlockingQueue<String>();
			k.setOnNewBsmUnknownOnNewBarcodeScannedListener(new BarcodeScannerModelK.OnNewBsmkOnNewBarcodeScannedListener() {
				@Override
				public void onNewBarcodeScanned(BarcodeScannerModelK.BsmkBarcode bs) {
					codes.add(new String(bs.getBarcodeBytes()));
				}
			});
			assertTrue(k.setParameter(1, 1));
			assertTrue(k.startScan());
			engine(port, "K-710\r\n");
			assertEquals("K-710\r\n", codes.poll(5, TimeUnit.SECONDS));
			assertTrue(k.stopScan());
			k.uninit();
			assertFalse(k.isInited());
			// the thread polling for codes ends with uninit
			poller.join(5000);
			assertFalse(poller.isAlive());
		} finally {
			partition.tearDown();
		}
	}

	/** Whether t waits in scan() for the engine's code (and not, say, for the engine to power up). */
	private static boolean waitsForACode(Thread t) {
		StackTraceElement[] stack = t.getStackTrace();
		int i = 0;
		while (i < stack.length && stack[i].getClassName().equals("java.lang.Object"))
			i++;
		return i > 0 && i < stack.length && stack[i].getMethodName().equals("scan");
	}

	@Test
	public void scanStopsAndUninitsWhenNoCodeComesOrItsWaitIsInterrupted() throws Exception {
		handheld("ST-T002", ports.getRoot());
		File port = ports.newFile("ttysWK0");
		StBarcodeScanner scanner = StBarcodeScanner.getInstance();
		FutureTask<String> scan = new FutureTask<String>(scanner::scan);
		Thread scanning = new Thread(scan);
		scanning.start();
		long end = System.currentTimeMillis() + 10000;
		while (!waitsForACode(scanning) && System.currentTimeMillis() < end)
			Thread.sleep(5);
		scanning.interrupt();
		try {
			scan.get(10, TimeUnit.SECONDS);
			fail();
		} catch (ExecutionException e) {
			assertTrue(e.getCause() instanceof InterruptedException);
		}
		assertFalse(scanner.isInited());
		// no code within scan's 3 s: the first code after init goes to the listener
		assertNull(scanner.scan());
		assertTrue(scanner.init());
		BlockingQueue<String> codes = listen(scanner);
		scanner.trigScan();
		engine(port, "A-1\r\n");
		assertEquals("A-1\r\n", codes.poll(5, TimeUnit.SECONDS));
		scanner.uninit();
	}
}

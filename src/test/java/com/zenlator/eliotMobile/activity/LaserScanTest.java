package com.zenlator.eliotMobile.activity;

import static com.ralvivan.StBarcodeScannerTest.engine;
import static com.ralvivan.StBarcodeScannerTest.handheld;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.LocalServerSocket;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zenlator.eliotMobile.R;
import com.zenlator.eliotMobile.util.Constant;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The scan screen's laser button and scan keys, through the vendor SDK, on an ST917 whose scan
 * engine is played through its serial port's file.
 */
@RunWith(RobolectricTestRunner.class)
public class LaserScanTest {

	/** Shorter than the 34 bytes from which an ST917 read waits for more pieces. */
	private static final String CODE26 = "01051131787654321702470310";

	@Rule
	public TemporaryFolder ports = new TemporaryFolder();

	@After
	public void tearDown() throws Exception {
		handheld("", ports.getRoot());
	}

	@Test
	public void laserButtonAndScanKeysCarryTheCodeOnToItsZones() throws Exception {
		handheld("ST-T002", ports.getRoot());
		File port = ports.newFile("ttysWK0");
		ScanActivity scan = scanScreen();
		// 0 stands for the laser button
		for (int key : new int[] { 0, 212, 221, 224, 235 }) {
			if (key == 0)
				scan.findViewById(R.id.laserScanBtn).performClick();
			else
				scan.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			// the engine sends the code whenever its port is empty; the SDK drops what comes
			// before its trigger
			MainLooper.idleUntil(() -> {
				if (port.length() == 0)
					engine(port, CODE26 + "\r\n");
				return shadowOf(scan).peekNextStartedActivity() != null;
			});
			Intent zone = shadowOf(scan).getNextStartedActivity();
			assertEquals("" + key, ZoneEnregistrementActivity.class.getName(), zone.getComponent().getClassName());
			assertEquals("26", zone.getStringExtra(Constant.EXTRA_TYPE_CODE_BAR));
			assertEquals(CODE26, zone.getStringExtra(Constant.EXTRA_SCAN_CONTENT));
		}
	}

	@Test
	public void barcodeHeldElsewhereOrNothingReadFailsTheScan() throws Exception {
		handheld("ST-T002", ports.getRoot());
		File port = ports.newFile("ttysWK0");
		ScanActivity scan = scanScreen();
		// another process holds the barcode function: the engine is not powered, its code stays unread
		LocalServerSocket otherProcess = new LocalServerSocket("MockMutexByLsc.FunctionPowerStatementFlag.Barcode");
		engine(port, CODE26 + "\r\n");
		scanFails(scan);
		assertEquals(CODE26.length() + 2, port.length());
		otherProcess.close();
		new FileOutputStream(port).close();
		// nothing read within the 3 s that StBarcodeScanner.scan waits
		long start = System.currentTimeMillis();
		scanFails(scan);
		assertTrue(System.currentTimeMillis() - start >= 3000);
		assertNull(shadowOf(scan).getNextStartedActivity());
	}

	@Test
	public void withoutAHandheldTheScreenSaysThereIsNoScanner() throws Exception {
		handheld("", ports.getRoot());
		ScanActivity scan = scanScreen();
		scan.findViewById(R.id.laserScanBtn).performClick();
		assertEquals(scan.getString(R.string.no_scannining_device), ShadowToast.getTextOfLatestToast());
	}

	/** The laser button; waits for the scan to fail. */
	private static void scanFails(ScanActivity scan) throws InterruptedException {
		TextView notification = scan.findViewById(R.id.notificationTV);
		notification.setText("");
		scan.findViewById(R.id.laserScanBtn).performClick();
		MainLooper.idleUntil(() -> scan.getString(R.string.scanning_failed).equals(notification.getText().toString()));
	}

	/** The scan screen, as the home screen's scanner button opens it. */
	private static ScanActivity scanScreen() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.buttonScanner).performClick();
		return Robolectric.buildActivity(ScanActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}
}

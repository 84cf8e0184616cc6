/*
 * Tests HardwareConfiguration's per-model LF, barcode and UHF settings against a 2048-byte
 * temporary file put in place of the store's FILE_PATH by reflection. setUp and tearDown each call
 * reloadConfigStore() after changing the path, so the store reads whichever file is current.
 * tearDown also restores the device path and clears the cached detection. Each test detects a
 * model first, because which settings exist depends on it. The tests then write, reload and read
 * back settings, or corrupt or shorten the file, and check what is read.
 */
package com.ralvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvivan.HardwareConfiguration.BarcodeModelConfiguration;
import com.ralvivan.HardwareConfiguration.LfConfiguration;
import com.ralvivan.HardwareConfiguration.UhfConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;

/**
 * The device's config partition is played by a temporary file, put in place of the store's
 * path through its (non-final) static field.
 */
@RunWith(RobolectricTestRunner.class)
public class HardwareConfigurationTest {

	private final HardwareConfiguration config = HardwareConfiguration.getInstance();
	private Field path;
	private Object devicePath;
	private File partition;

	@Before
	public void setUp() throws Exception {
		// The nested class is named in binary form with '$' separators, which Class.forName needs
		// for nested classes.
		path = Class.forName("com.ralvivan.HardwareConfiguration$ConfigStore$GpsModeStore").getDeclaredField("FILE_PATH");
		path.setAccessible(true);
		// Kept so that tearDown can put the real path back for later tests.
		devicePath = path.get(null);
		partition = File.createTempFile("property", null);
		try (RandomAccessFile raf = new RandomAccessFile(partition, "rw")) {
			// 2048 bytes is long enough to hold every entry the tests write; the last test cuts it
			// to 520.
			raf.setLength(2048);
		}
		path.set(null, partition.getPath());
		// Without a reload the store would keep what it read from the previous path.
		config.reloadConfigStore();
	}

	@After
	public void tearDown() throws Exception {
		path.set(null, devicePath);
		config.reloadConfigStore();
		partition.delete();
		DeviceInfoTest.forget();
	}

	@Test
	public void st917SettingsAreWrittenAndReadBackFromThePartition() throws Exception {
		DeviceInfo device = DeviceInfoTest.detect("robolectric", "ST-T002", "");
		assertTrue(config.hasLfConfiguration());
		assertTrue(config.hasBarcodeModelConfiguration());
		assertFalse(config.hasUhfConfiguration());
		// unset values read as the defaults; the LF port then is the built-in one
		assertEquals(LfConfiguration.DefaultAsBuildIn, config.getLfConfiguration());
		assertEquals(BarcodeModelConfiguration.DefaultTriggedByPinXorU, config.getBarcodeModelConfiguration());
		assertEquals(UhfConfiguration.DefaultAsBuildOut, config.getUhfConfiguration());
		assertEquals("/dev/ttysWK3", device.getModule().getTransceiver().getModelName());

		// LF BuildOut moves the transceiver from /dev/ttysWK3 to /dev/ttysWK2, as the assertions
		// before and after the reload show.
		config.setLfConfiguration(LfConfiguration.BuildOut);
		config.setBarcodeModelConfiguration(BarcodeModelConfiguration.ZebraSE4710);
		try {
			// This model has no UHF setting, so writing one throws even though reading returns the
			// default.
			config.setUhfConfiguration(UhfConfiguration.BuildIn);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		// Reloading proves the values came back from the file, not from memory.
		config.reloadConfigStore();
		assertEquals(LfConfiguration.BuildOut, config.getLfConfiguration());
		assertEquals(BarcodeModelConfiguration.ZebraSE4710, config.getBarcodeModelConfiguration());
		assertEquals("/dev/ttysWK2", device.getModule().getTransceiver().getModelName());

		// an entry whose checksum does not match (barcode, id 1, at 512 + 16 + 4 + 4) is not a setting
		try (RandomAccessFile raf = new RandomAccessFile(partition, "rw")) {
			// One byte of the barcode entry is changed. Afterwards only that setting falls back to
			// its default while LF still reads BuildOut, so a bad entry affects only itself.
			raf.seek(536 + 3);
			raf.write(0);
		}
		config.reloadConfigStore();
		assertEquals(BarcodeModelConfiguration.DefaultTriggedByPinXorU, config.getBarcodeModelConfiguration());
		assertEquals(LfConfiguration.BuildOut, config.getLfConfiguration());
	}

	@Test
	public void eachModelHasItsOwnSettings() throws Exception {
		DeviceInfoTest.detect("robolectric", "ST-T003", "");
		assertTrue(config.hasUhfConfiguration());
		assertFalse(config.hasLfConfiguration());
		// On ST908 UHF can be set and read back, while LF, which this model lacks, still reads its
		// default.
		config.setUhfConfiguration(UhfConfiguration.BuildIn);
		assertEquals(UhfConfiguration.BuildIn, config.getUhfConfiguration());
		assertEquals(LfConfiguration.DefaultAsBuildIn, config.getLfConfiguration());

		DeviceInfoTest.detect("st317", "", "");
		// ST317 has none of the three settings, yet its getters still return defaults rather than
		// throwing.
		assertFalse(config.hasUhfConfiguration() || config.hasLfConfiguration() || config.hasBarcodeModelConfiguration());
		assertEquals(UhfConfiguration.DefaultAsBuildOut, config.getUhfConfiguration());

		DeviceInfoTest.detect("robolectric", "", "Senter");
		// The Senter brand detects Unknown, and there a getter throws IllegalStateException
		// instead of returning a default.
		try {
			config.getUhfConfiguration();
			fail();
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void aPartitionTooShortForTheTableIsNotWritten() throws Exception {
		DeviceInfoTest.detect("robolectric", "ST-T002", "");
		try (RandomAccessFile raf = new RandomAccessFile(partition, "rw")) {
			// At 520 bytes the file ends before the barcode entry at 536, so the write is refused
			// with UnsupportedOperationException and LF keeps its default.
			raf.setLength(520);
		}
		try {
			config.setLfConfiguration(LfConfiguration.BuildOut);
			fail();
		} catch (UnsupportedOperationException expected) {
		}
		assertEquals(LfConfiguration.DefaultAsBuildIn, config.getLfConfiguration());
	}
}

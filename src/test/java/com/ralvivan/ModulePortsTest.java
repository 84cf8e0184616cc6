/*
 * Tests the ports that a detected model's Module hands out (dialer, transceiver, primary and
 * secondary port): their function locks, their serial settings, and, for the ST317 driver, which
 * power switches and GPIO pins they turn on. Private state is read by reflection through
 * DeviceInfoTest.field. Function locks are InterProcessLock socket locks with fixed names, so a
 * socket lock of one of those names taken here acts as another process holding that function.
 * obtainOrCollision() returns the features that block it, empty on success. tearDown clears the
 * cached detection.
 */
package com.ralvivan;

import static com.ralvivan.DeviceInfoTest.detect;
import static com.ralvivan.DeviceInfoTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvivan.DeviceInfo.Feature;
import com.ralvivan.DeviceInfo.Module;
import com.ralvivan.St317Driver.Gpio;
import com.ralvivan.St317Driver.PowerSwitch;
import com.ralvivan.support.util.SerialPort;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class ModulePortsTest {

	@After
	public void tearDown() throws Exception {
		DeviceInfoTest.forget();
	}

	/** What a port hands out: path, baud, flags, data bits, parity, stop bits. */
	private static String settings(SerialPort.PortConfig config) throws Exception {
		// Values are listed in the field order shown; settings a port leaves unset print as null,
		// as in the ST917 FingerPrint port.
		List<Object> values = new ArrayList<>();
		for (String name : new String[] { "path", "baud", "flags", "dataBits", "parity", "stopBits" }) {
			values.add(field(config, name));
		}
		return values.toString();
	}

	/** Obtains a port that nothing else holds, then relinquishes it. */
	private static void obtainAndRelinquish(Supplier<Set<Feature>> obtain, BooleanSupplier held, Runnable relinquish) {
		// The port starts free. A second obtain while it is already held here is also empty, so
		// holding a port is no collision with itself, and a single relinquish then frees it.
		assertFalse(held.getAsBoolean());
		assertTrue(obtain.get().isEmpty());
		assertTrue(obtain.get().isEmpty());
		assertTrue(held.getAsBoolean());
		relinquish.run();
		assertFalse(held.getAsBoolean());
	}

	private static boolean on(Object pinOrSwitch) throws Exception {
		// Pins record their state in "high" and power switches in "enabled"; anything that is not
		// a Gpio is read through "enabled".
		return (Boolean) field(pinOrSwitch, pinOrSwitch instanceof Gpio ? "high" : "enabled");
	}

	@Test
	public void st917PortsTakeTheirFunctionLocksAndReportConflicts() throws Exception {
		DeviceInfo device = detect("robolectric", "ST-T002", "");
		Module module = device.getModule();
		Module.Dialer uhf = module.getDialer();
		Module.Transceiver lf = module.getTransceiver();
		Module.PrimaryPort farIr = module.getPrimaryPort();
		Module.SecondaryPort fingerPrint = module.getSecondaryPort();
		obtainAndRelinquish(uhf::obtainOrCollision, uhf::isObtainedHere, uhf::relinquish);
		obtainAndRelinquish(lf::obtainOrCollision, lf::isObtainedHere, lf::relinquish);
		obtainAndRelinquish(farIr::obtainOrCollision, farIr::isObtainedHere, farIr::relinquish);
		obtainAndRelinquish(fingerPrint::obtainOrCollision, fingerPrint::isObtainedHere, fingerPrint::relinquish);
		assertEquals("/dev/ttysWK2", uhf.getStatusText());
		// FarIr uses /dev/ttysWK2, the same path that UHF reports as its status text.
		assertEquals("[/dev/ttysWK2, 1200, 386, CSize8, Event, StopBits1]", settings(farIr.getStream()));
		assertEquals("[/dev/ttysWK1, 115200, 386, null, null, null]", settings(fingerPrint.getStream()));

		// another process holding Uhf keeps FarIr (same serial port) away, and only FarIr
		InterProcessLock otherUhf = InterProcessLock.createSocketLock("FunctionPowerStatementFlag.RedLight");
		assertTrue(otherUhf.tryLockUninterruptibly(0));
		// With Uhf held elsewhere, FarIr reports Uhf as its collision and is not obtained, while
		// FingerPrint still reports nothing in its way.
		assertEquals(EnumSet.of(Feature.Uhf), device.queryFeature(Feature.FarIr));
		assertEquals(EnumSet.of(Feature.Uhf), farIr.obtainOrCollision());
		assertFalse(farIr.isObtainedHere());
		assertTrue(device.queryFeature(Feature.FingerPrint).isEmpty());
		otherUhf.unlock();
		// a barcode held by another process keeps this one's barcode away
		InterProcessLock otherBarcode = InterProcessLock.createSocketLock("FunctionPowerStatementFlag.Barcode");
		assertTrue(otherBarcode.tryLockUninterruptibly(0));
		// The barcode transport reports the Barcode collision in its features and is not ready
		// while another holder has it.
		assertEquals(EnumSet.of(Feature.Barcode), device.getTransport().getFeatures());
		assertFalse(device.getTransport().isReady());
		otherBarcode.unlock();

		// FarIr held here is held for every other process until relinquished
		InterProcessLock otherFarIr = InterProcessLock.createSocketLock("FunctionPowerStatementFlag.Lookfor");
		assertTrue(farIr.obtainOrCollision().isEmpty());
		// While FarIr is obtained here, a separate lock of that name sees it as held by others.
		assertTrue(otherFarIr.isLockedByOthers());
		// These calls run with FarIr held here and must not throw; the LF calls involve a
		// different port.
		farIr.startReading();
		farIr.stopReading();
		uhf.powerOn();
		uhf.powerOff();
		lf.setModel(Module.Transceiver.TransceiverModel.TransceiverModelD);
		lf.close();
		farIr.relinquish();
		assertFalse(otherFarIr.isLockedByOthers());
		try {
			// Printer is not a feature of this model, so the query throws
			// IllegalArgumentException.
			device.queryFeature(Feature.Printer);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void st907PortsSwitchTheDriversPowerAndPins() throws Exception {
		Module module = detect("st907", "", "").getModule();
		// The module is expected to be an St317Module so that its driver's private state can be
		// read.
		Object driver = ((St317Module) module).driver;
		Module.Dialer uhf = module.getDialer();
		Module.Transceiver lf = module.getTransceiver();
		Module.PrimaryPort farIr = module.getPrimaryPort();
		Module.SecondaryPort fingerPrint = module.getSecondaryPort();
		obtainAndRelinquish(uhf::obtainOrCollision, uhf::isObtainedHere, uhf::relinquish);
		obtainAndRelinquish(lf::obtainOrCollision, lf::isObtainedHere, lf::relinquish);
		obtainAndRelinquish(farIr::obtainOrCollision, farIr::isObtainedHere, farIr::relinquish);
		obtainAndRelinquish(fingerPrint::obtainOrCollision, fingerPrint::isObtainedHere, fingerPrint::relinquish);
		assertEquals("/dev/ttyMSM2", uhf.getStatusText());
		assertEquals("/dev/ttyMSM2", lf.getModelName());
		assertEquals("[/dev/ttyMSM2, 1200, 386, CSize8, Event, StopBits1]", settings(farIr.getStream()));
		assertEquals("[/dev/ttyMSM0, 115200, 258, CSize8, null, StopBits1]", settings(fingerPrint.getStream()));

		uhf.powerOn();
		// UHF power sets uhfPowered and UART3_3V3_EN but leaves Pin130 low.
		assertTrue((Boolean) field(driver, "uhfPowered") && on(PowerSwitch.UART3_3V3_EN) && !on(Gpio.Pin130));
		farIr.startReading();
		// Reading FarIr adds VBAT_EN and raises Pin130. Stopping drops UART3_3V3_EN and Pin130,
		// while VBAT_EN stays on until UHF is powered off.
		assertTrue(on(PowerSwitch.VBAT_EN) && on(Gpio.Pin130));
		farIr.stopReading();
		assertTrue(on(PowerSwitch.VBAT_EN) && !on(PowerSwitch.UART3_3V3_EN) && !on(Gpio.Pin130));
		uhf.powerOff();
		assertFalse((Boolean) field(driver, "uhfPowered"));
		lf.setModel(Module.Transceiver.TransceiverModel.TransceiverModelA);
		// Setting the LF model powers the UHF side on (uhfPowered and VBAT_EN), and close() turns
		// uhfPowered, VBAT_EN and UART3_3V3_EN all off.
		assertTrue((Boolean) field(driver, "uhfPowered") && on(PowerSwitch.VBAT_EN));
		lf.close();
		assertFalse((Boolean) field(driver, "uhfPowered") || on(PowerSwitch.VBAT_EN) || on(PowerSwitch.UART3_3V3_EN));
		fingerPrint.startReading();
		// Pin77 follows the FingerPrint port's reading state.
		assertTrue(on(Gpio.Pin77));
		fingerPrint.stopReading();
		assertFalse(on(Gpio.Pin77));
	}

	@Test
	public void st317HasNoPrimaryPortAndPowersUhfAlone() throws Exception {
		Module module = detect("st317", "", "").getModule();
		module.getDialer().powerOn();
		// Unlike ST907, powering UHF on ST317 leaves UART3_3V3_EN off.
		assertTrue((Boolean) field(((St317Module) module).driver, "uhfPowered"));
		assertFalse(on(PowerSwitch.UART3_3V3_EN));
		module.getDialer().powerOff();
		try {
			// ST317 has no primary port, and asking for one throws IllegalStateException.
			module.getPrimaryPort();
			fail();
		} catch (IllegalStateException expected) {
		}
		// models whose driver has no ports
		Module none = detect("st327", "", "").getModule();
		// On ST327 each port getter throws IllegalAccessError, an Error rather than an Exception,
		// which is why the catch names it.
		for (Runnable port : new Runnable[] { none::getDialer, none::getTransceiver, none::getPrimaryPort,
				none::getSecondaryPort }) {
			try {
				port.run();
				fail();
			} catch (IllegalAccessError expected) {
			}
		}
	}

	/**
	 * Obtains on another thread while this one holds monitor, as a thread does that has entered a
	 * method synchronized on it and now waits for the lock that the obtaining thread holds.
	 */
	private static Set<Feature> obtainWhileHolding(Object monitor, Callable<Set<Feature>> obtain) throws Exception {
		FutureTask<Set<Feature>> task = new FutureTask<Set<Feature>>(obtain);
		// The test thread holds the monitor while the other thread obtains. If obtaining needed
		// that monitor, get() would time out after 10 seconds with TimeoutException, failing the
		// test instead of hanging it.
		synchronized (monitor) {
			new Thread(task).start();
			return task.get(10, TimeUnit.SECONDS);
		}
	}

	@Test
	public void obtainingWantsNoMonitorOfAThreadThatWaitsForTheFunctionLock() throws Exception {
		// ST917: getBoundDevices, isReady, release
		DeviceInfo device = detect("robolectric", "ST-T002", "");
		DeviceInfo.Driver barcode = device.getTransport();
		// Both the FunctionPower class and its Barcode constant are held in turn while the ST917
		// barcode is obtained.
		for (Object monitor : new Object[] { PowerControl.FunctionPower.class, PowerControl.FunctionPower.Barcode }) {
			assertTrue(obtainWhileHolding(monitor, barcode::getFeatures).isEmpty());
			// Releasing after each round lets the next obtain start from a free lock.
			barcode.release();
		}
		// ST908: getBoundDevices, and powering Lf on
		device = detect("robolectric", "ST-T003", "");
		barcode = device.getTransport();
		// The class is looked up by its binary name, and Enum.valueOf picks its Lf constant to
		// hold as the second monitor.
		Class<? extends Enum> statements = Class.forName("com.ralvivan.FunctionPowerController$FunctionPowerStatement")
				.asSubclass(Enum.class);
		for (Object monitor : new Object[] { statements, Enum.valueOf(statements, "Lf") }) {
			assertTrue(obtainWhileHolding(monitor, barcode::getFeatures).isEmpty());
			barcode.release();
		}
	}
}

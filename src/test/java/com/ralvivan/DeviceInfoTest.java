/*
 * Tests DeviceInfo's model detection under Robolectric by overriding three system properties
 * through ShadowSystemProperties and then calling getInstance(). Before each detection, forget()
 * clears the cached singleton and driver by reflection, so every call detects again. The table
 * test checks the model, the chipset and ApiInfo.isPlatformCompatible for each combination of
 * name, label and brand. The other tests check that a failed detection is retried while a
 * successful one is kept, which calls throw UnsupportedOperationException on two models, and the
 * PPP counters. tearDown clears the cache so that no test's detection leaks into the next.
 */
package com.ralvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.ralvivan.DeviceInfo.Chipset;
import com.ralvivan.DeviceInfo.ProductModel;
import com.ralvivan.support.openapi.ApiInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

	/** Clears DeviceInfo's cached instance and driver, so the next getInstance() detects again. */
	static void forget() throws Exception {
		for (String name : new String[] { "instance", "driver" }) {
			Field f = DeviceInfo.class.getDeclaredField(name);
			f.setAccessible(true);
			// Field.set writes a static field when given a null target, so this resets
			// DeviceInfo's static state itself, not any single object.
			f.set(null, null);
		}
	}

	static DeviceInfo detect(String name, String label, String brand) throws Exception {
		// The cache is cleared before the overrides, and all three properties are set on every
		// call. An empty string replaces an earlier test's value, so detection sees only this
		// call's arguments. The result is null when no model is detected.
		forget();
		ShadowSystemProperties.override("ro.product.name", name);
		ShadowSystemProperties.override("pt.label", label);
		ShadowSystemProperties.override("ro.product.brand", brand);
		return DeviceInfo.getInstance();
	}

	/** A private field's value, for what stand-ins and settings objects record. */
	static Object field(Object o, String name) throws Exception {
		// getDeclaredField searches only the runtime class of o, not its superclasses, so the
		// named field must be declared in that exact class.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Runs after every test, failed ones included, so a DeviceInfo cached by one test never
	 * answers getInstance() in the next.
	 */
	@After
	public void tearDown() throws Exception {
		forget();
	}

	@Test
	public void detectsTheModelFromNameLabelAndBrand() throws Exception {
		// name, pt.label, brand, model (null: no device), chipset of the chosen driver
		Object[][] cases = { { "st306b_x", "", "", ProductModel.ST306B, Chipset.MSM7627 },
				{ "ST307a", "", "", ProductModel.ST307, Chipset.MSM7627 },
				{ "st307a", "", "", null, null },
				{ "x_st308", "", "", ProductModel.ST317, Chipset.MSM8625 },
				{ "st309", "", "", ProductModel.ST317, Chipset.MSM8625 },
				{ "st317", "", "", ProductModel.ST317, Chipset.MSM8625 },
				{ "pda_1", "ST-3", "", ProductModel.ST317, Chipset.MSM8625 },
				{ "pda_1", "ST-T002", "Senter", ProductModel.Unknown, Chipset.MSM8916 },
				{ "pda_1", "", "other", null, null },
				{ "st907", "st-t002", "", ProductModel.ST917, Chipset.MSM8916 },
				{ "st907", "", "", ProductModel.ST907, Chipset.MSM8625 },
				{ "st327", "", "", ProductModel.ST327, Chipset.MSM8916 },
				{ "st917", "", "", ProductModel.ST917, Chipset.MSM8916 },
				{ "robolectric", "st-t1", "", ProductModel.ST907, Chipset.MSM8625 },
				{ "robolectric", "ST-T002", "", ProductModel.ST917, Chipset.MSM8916 },
				{ "robolectric", "ST-T003", "", ProductModel.ST908, Chipset.MSM8916 },
				{ "robolectric", "ST-4", "", ProductModel.ST327, Chipset.MSM8916 },
				{ "robolectric", "", " senter-x", ProductModel.Unknown, Chipset.MSM8916 },
				{ "robolectric", "", "robolectric", null, null } };
		// The rows pin down the matching rules. "ST307a" detects ST307 but "st307a" detects
		// nothing. A pt.label of "st-t002" turns the name "st907" into ST917. Brand "Senter" or "
		// senter-x" gives Unknown on chipset MSM8916.
		for (Object[] c : cases) {
			// The "name/label/brand" string is each assertion's message, so a failure names its
			// row.
			String what = c[0] + "/" + c[1] + "/" + c[2];
			DeviceInfo device = detect((String) c[0], (String) c[1], (String) c[2]);
			// Compatibility is expected only for a real model: both a null row (no device) and
			// Unknown make isPlatformCompatible() false.
			boolean compatible = c[3] != null && c[3] != ProductModel.Unknown;
			assertEquals(what, compatible, ApiInfo.isPlatformCompatible());
			if (c[3] == null) {
				assertNull(what, device);
				continue;
			}
			assertEquals(what, c[3], device.getProductModel());
			assertEquals(what, c[4], device.getChipset());
		}
		assertEquals("1.2.3.65", ApiInfo.getVersion().toString());
	}

	@Test
	public void failedDetectionIsRetriedAndSuccessIsKept() throws Exception {
		// The first detection fails and returns null. Changing only pt.label then lets the next
		// getInstance() succeed, which shows that a failure is not cached.
		assertNull(detect("robolectric", "", "robolectric"));
		ShadowSystemProperties.override("pt.label", "ST-T002");
		DeviceInfo device = DeviceInfo.getInstance();
		assertEquals(ProductModel.ST917, device.getProductModel());
		// Once detection has succeeded, a new label is ignored: the same object comes back and
		// still reports ST917.
		ShadowSystemProperties.override("pt.label", "ST-T003");
		assertSame(device, DeviceInfo.getInstance());
		assertEquals(ProductModel.ST917, DeviceInfo.getInstance().getProductModel());
	}

	@Test
	public void deviceCallsAreNotSupportedOnTheseModels() throws Exception {
		// Each of the six calls must throw with the same message for both labels; fail(label)
		// names the label whose call went through.
		for (String label : new String[] { "ST-T002", "ST-T1" }) {
			final DeviceInfo device = detect("robolectric", label, "");
			Runnable[] calls = { device::powerOn, device::dial, device::startLink, device::getFirmwareVersion,
					() -> device.setCredentials("u", "p"), device::release };
			for (Runnable call : calls) {
				try {
					call.run();
					fail(label);
				} catch (UnsupportedOperationException expected) {
					assertEquals("not supported on this model", expected.getMessage());
				}
			}
		}
		// the ST917 hands out its barcode port; the ST907 has none
		DeviceInfo.Driver barcode = detect("robolectric", "ST-T002", "").getTransport();
		// The ST917 barcode port reports its device path as its name and 9600 as its status.
		assertEquals("/dev/ttysWK0", barcode.getName());
		assertEquals(9600, barcode.getStatus());
		try {
			// The same getTransport() call throws on the model that the ST-T1 label detects.
			detect("robolectric", "ST-T1", "").getTransport();
			fail();
		} catch (UnsupportedOperationException expected) {
		}
	}

	@Test
	public void pppCountersAreNullWithoutAPppLine() throws Exception {
		// The expected result is null itself, not a set of zero counters.
		assertNull(detect("robolectric", "ST-T002", "").getPppTrafficCounters());
	}
}

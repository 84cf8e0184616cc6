/*
 * Checks NetConfig's reading and writing of network system properties under Robolectric, where
 * ShadowSystemProperties holds the values. read() takes a snapshot of all eight keys in KEYS
 * order, and values() turns a StNetCfgInfo into the five values that match the first five keys, so
 * expected arrays are compared index by index. The last test checks that build support depends on
 * a bound on Build.TIME, clearing the cached answer before each value it tries.
 */
package com.ralvivan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.os.SystemProperties;

import com.ralvivan.support.openapi.StNetCfgInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NetConfigTest {
	/**
	 * Order matters: the first five keys line up with the five StNetCfgInfo getters and are
	 * overridden by index in the first test, and the snapshot arrays in the setter test follow
	 * this order.
	 */
	private static final String[] KEYS = { "net.nc.ip", "net.nc.submask", "net.nc.gateway",
			"net.nc.dns1", "net.nc.dns2", "persist.lan.recover_dns", "persist.lan.dns1",
			"persist.lan.dns2" };

	/**
	 * SystemProperties.get without a default gives "" for an unset key, which is why the cleared
	 * snapshot below is "" everywhere except the recover flag.
	 */
	private static String[] read() {
		String[] values = new String[KEYS.length];
		for (int i = 0; i < KEYS.length; i++)
			values[i] = SystemProperties.get(KEYS[i]);
		return values;
	}

	private static String[] values(StNetCfgInfo info) {
		return new String[] { info.getIP(), info.getNetmask(), info.getGateway(), info.getDNS1(),
				info.getDNS2() };
	}

	@Test
	public void netCfgInfoReadsTheNetNcProperties() throws Exception {
		// Before any override, every getter reports "" rather than null.
		assertArrayEquals(new String[] { "", "", "", "", "" }, values(NetConfig.getNetCfgInfo()));
		for (int i = 0; i < 5; i++)
			ShadowSystemProperties.override(KEYS[i], "10.0.0." + i);
		ShadowSystemProperties.override("net.nc.dns2", " "); // blank reads as ""
		assertArrayEquals(new String[] { "10.0.0.0", "10.0.0.1", "10.0.0.2", "10.0.0.3", "" },
				values(NetConfig.getNetCfgInfo()));
	}

	@Test
	public void settersWriteThePropertiesAndClearNetConfigEmptiesThem() throws Exception {
		NetConfig.setIp("10.0.0.9");
		NetConfig.setNetmask("255.255.255.0");
		NetConfig.setGateway("10.0.0.1");
		NetConfig.setDns1("8.8.8.8");
		// A null DNS value leaves the dns2 key reading as "" in the snapshot below.
		NetConfig.setDns2(null);
		// The recover flag is stored as "1" when enabled, and clearNetConfig sets it to "0" rather
		// than "".
		NetConfig.setRecoverDnsEnabled(true);
		NetConfig.setPersistDns1("1.1.1.1");
		NetConfig.setPersistDns2("9.9.9.9");
		assertArrayEquals(new String[] { "10.0.0.9", "255.255.255.0", "10.0.0.1", "8.8.8.8", "",
				"1", "1.1.1.1", "9.9.9.9" }, read());
		assertTrue(NetConfig.isRecoverDnsEnabled());
		NetConfig.clearNetConfig();
		String[] cleared = { "", "", "", "", "", "0", "", "" };
		// The snapshot is polled every 10 ms for up to 5 s, so clearNetConfig may finish its
		// writes after it returns; the assertion after the loop then reports any mismatch.
		long end = System.currentTimeMillis() + 5000;
		while (!Arrays.equals(cleared, read()) && System.currentTimeMillis() < end)
			Thread.sleep(10);
		assertArrayEquals(cleared, read());
		assertFalse(NetConfig.isRecoverDnsEnabled());
	}

	@Test
	public void buildsBeforeTheBoundAreUnsupported() {
		long time = Build.TIME;
		try {
			// builds of 2014 and 2017 (the bound is in July 2015)
			for (long t : new long[] { Long.MIN_VALUE, 1_400_000_000_000L, 1_500_000_000_000L }) {
				// isBuildSupported keeps its answer in cachedBuildSupport, so it is reset to null
				// on each pass or the first result would be reused.
				ReflectionHelpers.setStaticField(NetConfig.class, "cachedBuildSupport", null);
				ReflectionHelpers.setStaticField(Build.class, "TIME", t);
				// Only the last value is expected to pass the bound; Long.MIN_VALUE covers a build
				// time below any bound.
				assertEquals(t == 1_500_000_000_000L, NetConfig.isBuildSupported());
			}
		} finally {
			// Restores the real Build.TIME for later tests; cachedBuildSupport still holds the
			// last pass's result.
			ReflectionHelpers.setStaticField(Build.class, "TIME", time);
		}
	}
}

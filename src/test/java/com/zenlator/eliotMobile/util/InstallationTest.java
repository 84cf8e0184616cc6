package com.zenlator.eliotMobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallationTest {

	/** The licence server's host (a reserved .example name) does not answer "OK" here. */
	@Test
	public void withoutTheLicenceServerInitRefusesAndRecordsNoInstallation() {
		Context context = RuntimeEnvironment.getApplication();
		Installation.setCodeSavedNull();
		assertEquals("ERROR", Installation.init(context, "1234 5678"));
		assertTrue(Installation.isFirstStartApp(context));
		assertEquals("ERROR", Installation.getDateLastVerif(context));
		// still refused on the next start
		assertEquals("ERROR", Installation.init(context, "1234 5678"));
		assertTrue(Installation.isFirstStartApp(context));
	}
}

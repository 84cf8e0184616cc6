package com.zenlator.eliotMobile.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Decoding rules the scan screens do not reach with valid codes (ScanToTagTest covers those). */
@RunWith(RobolectricTestRunner.class)
public class ReadScanCodBarTest {

	@Test
	public void barCodeValuesOutsideTheTablesGiveTheirDigitsOrNothing() {
		// maker pair 00, component 00, coded diameter 310 (second index 0), matter letter 99, state 5
		ReadScanCodBar code = new ReadScanCodBar("0099003101234567879947531700000000000000");
		assertEquals("0099", code.getNomFabricant());
		assertEquals("00", code.getComposant());
		assertEquals("", code.getDiametreTube());
		assertEquals("|true", code.getDigiteDiametreTube());
		assertEquals("9947", code.getCodeMatiere());
		assertEquals("", code.getEtatMatiere());
		assertEquals("", code.getNumeroLotMatiere());
		assertEquals("", code.getNumeroIncrement());
	}

	@Test
	public void qrCodeDatesSizesAndUnknownKeys() {
		// date, material, type, size of: day 0 with unknown material and type and an NPS size;
		// day 1 with a standard X NPS size; day 3 with a size in no table
		String[][] cases = { { "AB0000001Z99K0w1", "0 day of 1", "", "", "NPS 2 SCH 40" },
				{ "AB000002080112G1", "1st day of 24", "PE 4710", "Pipe | Straight length",
						"2\" IPS DR 11 0.216\" X NPS 2 SCH 40" },
				{ "AB000005E801zzz1", "3rd day of 24", "PE 4710", "Pipe | Straight length", "" } };
		for (String[] c : cases) {
			ReadScanCodBar16 qr = new ReadScanCodBar16(c[0], RuntimeEnvironment.getApplication());
			assertEquals(c[0], c[1], qr.getDate());
			assertEquals(c[0], c[2], qr.getMateriau());
			assertEquals(c[0], c[3], qr.getType());
			assertEquals(c[0], c[4], qr.getSize());
		}
	}
}

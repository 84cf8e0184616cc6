/*
 * Plays a scanned code's whole path into a tag under Robolectric. The scanner app's result reaches
 * ScanActivity, which opens the zone screen. The chosen zone opens a details screen, whose save
 * button starts MainActivity, and a tag intent then makes MainActivity write. The helpers follow
 * that order, with scan feeding zone and zone feeding save or write. Each test lays a tag header
 * with ReadTagTest's helpers, writes, then reads the tag back and compares the shown fields. setUp
 * must run first, since it turns NFC on and registers the scanner app that the camera button looks
 * for.
 */
package com.zenlator.eliotMobile.activity;

import static com.zenlator.eliotMobile.activity.ReadTagTest.assertZoneOne;
import static com.zenlator.eliotMobile.activity.ReadTagTest.details;
import static com.zenlator.eliotMobile.activity.ReadTagTest.layHeader;
import static com.zenlator.eliotMobile.activity.ReadTagTest.read;
import static com.zenlator.eliotMobile.activity.ReadTagTest.tagIntent;
import static com.zenlator.eliotMobile.activity.ReadTagTest.text;
import static com.zenlator.eliotMobile.activity.ReadTagTest.uid;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcV;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zenlator.eliotMobile.R;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A code scanned with the camera (through the scanner app's result), its zone, its details screen,
 * then writing it into a tag from MainActivity in tag mode and reading the tag back.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanToTagTest {

	/** QR codes: maker, lot, date, material, type, size, index (ReadScanCodBar16 and the asset tables). */
	private static final String QR_PIPE = "AB00123Cm8010z91";
	private static final String QR_TEE = "AB01Az3Cm8310z32";
	private static final String QR_TRANSITION = "CD000103b8800Q33";
	/**
	 * View id prefixes in the order the rows of shown list their values; assertZone adds the zone
	 * suffix, so in zone 2 "fabricant" becomes the id "fabricant2".
	 */
	private static final String[] QR_NAMES = { "fabricant", "numlot", "date", "materiau", "type", "size", "index" };
	/** The same fields as ReadTagTest.FIELDS: plain diameter 160, control character 7. */
	private static final String CODE40 = "3135011601234567870247031700001234560042";
	/** A reduction, coded diameter 110 X 63, control character 5. */
	private static final String CODE26 = "01351131787654321702470315";
	/** The same with maker 0105, whose third digit (below 3) means no control character. */
	private static final String SHORT = "01051131787654321702470310";
	private static final String CODE40_COIL = "3135021100000123460247222400009876540007";
	/**
	 * Twelve prefixes, but assertZone only walks as many as it is given values: the ten values of
	 * a 26-character code stop before numero_lot and numero_incriment, while the coil row checks
	 * all twelve.
	 */
	private static final String[] BAR_NAMES = { "composant", "diametre", "sdr", "fabricant", "numlot", "code_matiere",
			"etat_matiere", "designation", "mfr", "caractere_controle", "numero_lot", "numero_incriment" };
	/**
	 * Indexed by zone minus one, so zone 3 taps buttonZone3.
	 */
	private static final int[] ZONES = { R.id.buttonZone1, R.id.buttonZone2, R.id.buttonZone3 };

	/**
	 * NFC must be present and enabled, and a scanner app must resolve, before any screen is built,
	 * so each test starts from the same device state.
	 */
	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(true);
		// the scanner app is installed
		ResolveInfo scanner = new ResolveInfo();
		scanner.activityInfo = new ActivityInfo();
		scanner.activityInfo.packageName = "com.google.zxing.client.android";
		scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(
				new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);
	}

	// ---- one test per tag family

	@Test
	public void qrCodesWriteTheThreeZonesOfAV13Tag() {
		// Each test takes its own uid number, so tags laid in one test are not reused by another.
		byte[] uid = uid(31);
		layHeader(uid, 13, 1);
		String[] codes = { QR_PIPE, QR_TEE, QR_TRANSITION };
		String[][] shown = {
				{ "AB", "64", "123th day of 24", "PE 4710", "Pipe | Straight length", "2\" IPS DR 11 0.216\"", "1" },
				{ "AB", "4525", "123th day of 24", "PE 4710", "Tee | Reducing",
						"2\" IPS DR 11 0.216\" X 1\" IPS DR 11 0.120\"", "2" },
				{ "CD", "1", "2nd day of 23", "PE 4710", "Transition fitting | PE x steel",
						"1\" IPS DR 11 0.120\"\nX 1\" MPT", "3" } };
		int[] success = { R.string.write_success_zone_un, R.string.write_success_zone_deux,
				R.string.write_success_zone_trois };
		// Each zone is a fresh round of scan, zone choice, details screen and write on the same
		// tag, and each zone has its own success message.
		for (int z = 1; z <= 3; z++) {
			Activity details = zone(scan(codes[z - 1]), z);
			assertEquals(DetailsTagActivityV13_V14.class, details.getClass());
			assertEquals(details.getString(R.string.title16), text(details, R.id.title));
			assertZone(details, z, QR_NAMES, (Object[]) shown[z - 1]);
			assertEquals(details.getString(success[z - 1]), write(details, uid));
		}
		// The tag is read back only once, after all three writes, so this also proves that writing
		// zones 2 and 3 left the earlier zones as they were.
		Activity tag = details(read(uid, false));
		for (int z = 1; z <= 3; z++) {
			assertZone(tag, z, QR_NAMES, (Object[]) shown[z - 1]);
		}
	}

	@Test
	public void barCodesWriteTheThreeZonesOfAV11Tag() {
		byte[] uid = uid(32);
		layHeader(uid, 11, 1);
		// Integers are string resources that assertZone resolves; the last value, "5", is the
		// control character named in CODE26's comment.
		Object[] code26 = { R.string.reduction, "110mm X 63mm", "11", "0135-AE", "87654321", "B47",
				R.string.virgin_material, R.string.pe100, "MFR ≤ 5", "5" };
		Object[] coil = { R.string.tube_enroule, "110 mm", "13,6", "3135-AE", "00001234", "B47",
				R.string.virgin_rework_material, R.string.pe80, "5 < MFR ≤ 7", "4", "987654", "7" };

		// Zone 1 of a 40-character code is checked with ReadTagTest's assertZoneOne, the same
		// check used after reading the tag.
		Activity details = zone(scan(CODE40), 1);
		assertEquals(DetailsTagActivityV11.class, details.getClass());
		assertEquals(details.getString(R.string.title40), text(details, R.id.title));
		assertZoneOne(details);
		assertEquals(details.getString(R.string.write_success_zone_un), write(details, uid));

		details = zone(scan(CODE26), 2);
		assertEquals(details.getString(R.string.title26), text(details, R.id.title));
		assertZone(details, 2, BAR_NAMES, code26);
		// A 26-character code carries no lot number, so zone 2's lot row is hidden entirely rather
		// than shown empty.
		assertEquals(View.GONE, details.findViewById(R.id.relativelayout_numero_lot2).getVisibility());
		assertEquals(details.getString(R.string.write_success_zone_deux), write(details, uid));

		details = zone(scan(CODE40_COIL), 3);
		assertZone(details, 3, BAR_NAMES, coil);
		assertEquals(details.getString(R.string.write_success_zone_trois), write(details, uid));

		// The tag gives back some fields in another form than the scan did, so the expected rows
		// are edited before the read-back checks.
		Activity tag = details(read(uid, false));
		assertZoneOne(tag);
		// The scanned screen shows "110mm X 63mm", while the read tag shows the spaced "110 mm X
		// 63 mm".
		code26[1] = "110 mm X 63 mm";
		assertZone(tag, 2, BAR_NAMES, code26);
		// The lot "00001234" shown after the scan reads back from the tag as "1234", without its
		// leading zeros.
		coil[4] = "1234";
		assertZone(tag, 3, BAR_NAMES, coil);
	}

	@Test
	public void barCodesWriteTheOneZoneOfV6AndV10Tags() {
		byte[] uid = uid(33);
		layHeader(uid, 6, 1);
		Activity details = zone(scan(CODE40), 1);
		// Single-zone tags answer with the plain write_success message, not a zone-numbered one.
		assertEquals(details.getString(R.string.write_success), write(details, uid));
		Activity tag = details(read(uid, false));
		// Both the V6 tag here and the V10 tag below open DetailsTagActivityV6 when read.
		assertEquals(DetailsTagActivityV6.class, tag.getClass());
		assertZoneOne(tag);

		uid = uid(34);
		layHeader(uid, 10, 1);
		details = zone(scan(SHORT), 1);
		Object[] shown = { R.string.reduction, "110mm X 63mm", "11", "0105-AE", "87654321", "B47",
				R.string.virgin_material, R.string.pe100, "MFR ≤ 5", "" };
		assertZone(details, 1, BAR_NAMES, shown);
		assertEquals(details.getString(R.string.write_success), write(details, uid));
		tag = details(read(uid, false));
		assertEquals(DetailsTagActivityV6.class, tag.getClass());
		// as the tag stores them: the diameter spaced, no control character as 0
		shown[1] = "110 mm X 63 mm";
		shown[9] = "0";
		assertZone(tag, 1, BAR_NAMES, shown);
	}

	// ---- what is not written

	@Test
	public void codeOfAnotherLengthOrCancelledScanOpensNothing() {
		// Fifteen characters matches none of the lengths used above (16 for QR codes, 26 and 40
		// for bar codes), so nothing opens and a scan_false toast is shown.
		assertNull(scan("123456789012345"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.scan_false),
				ShadowToast.getTextOfLatestToast());
		// A cancelled scanner result opens nothing and shows the no_scan toast instead.
		assertNull(scan(null));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_scan),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tagOfAnotherVersionIsNotWritten() throws IOException {
		byte[] uid = uid(35);
		// Version 7 is not among the families a scan may be written to in this class.
		NfcV nfcV = layHeader(uid, 7, 1);
		Activity details = zone(scan(CODE40), 1);
		// The refusal message is formatted with "marker".
		assertEquals(String.format(details.getString(R.string.error_type_tag_compatible), "marker"),
				write(details, uid));
		// Blocks 2 to 21 read back all zero, so the refusal happened before any byte was written.
		assertArrayEquals(new byte[80], zones(nfcV));
	}

	@Test
	public void zoneTwoOrThreeOnASingleZoneTagAsksFirst() throws IOException {
		// Yes, then the tag again, writes the one zone
		byte[] uid = uid(36);
		NfcV nfcV = layHeader(uid, 6, 1);
		// Zone 2 is chosen although a V6 tag holds a single zone.
		ActivityController<MainActivity> main = save(zone(scan(CODE40), 2));
		// The first presentation of the tag only raises the warning dialog and writes nothing, as
		// the zero blocks below show.
		main.newIntent(tagIntent(uid));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.get().getString(R.string.warning_body), shadowOf(dialog).getMessage().toString());
		assertArrayEquals(new byte[80], zones(nfcV));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The button click posts work to the main looper; idling runs it before the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.get().getString(R.string.back_to_tag), ShadowToast.getTextOfLatestToast());
		// After Yes the user must hold the tag again, and this second presentation writes the
		// single zone.
		main.newIntent(tagIntent(uid));
		assertEquals(main.get().getString(R.string.write_success), ShadowToast.getTextOfLatestToast());
		assertZoneOne(details(read(uid, false)));

		// No closes the screen
		uid = uid(37);
		nfcV = layHeader(uid, 10, 1);
		main = save(zone(scan(CODE40), 3));
		main.newIntent(tagIntent(uid));
		// No on a V10 tag with zone 3 chosen finishes MainActivity and leaves the zone blocks
		// zero.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.get().isFinishing());
		assertArrayEquals(new byte[80], zones(nfcV));
	}

	// ---- the screens

	/** From Home's scanner button, scans code with the camera; returns what ScanActivity opens (null: cancelled). */
	private static Intent scan(String code) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.buttonScanner).performClick();
		ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		scan.findViewById(R.id.camScanBtn).performClick();
		// Taking the scanner intent off the started-activity queue means the final call returns
		// only what the result itself starts.
		Intent scanner = shadowOf(scan).getNextStartedActivity();
		if (code == null) {
			shadowOf(scan).receiveResult(scanner, Activity.RESULT_CANCELED, null);
		} else {
			shadowOf(scan).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
		}
		// Either the zone screen's intent or null when ScanActivity rejected the result.
		return shadowOf(scan).getNextStartedActivity();
	}

	/** Picks the zone; returns the details screen it opens. */
	private static Activity zone(Intent zoneScreen, int zone) {
		// The zone screen is built from the intent scan returned; zone is 1 to 3.
		Activity a = Robolectric.buildActivity(ZoneEnregistrementActivity.class, zoneScreen).setup().get();
		a.findViewById(ZONES[zone - 1]).performClick();
		return details(shadowOf(a).getNextStartedActivity());
	}

	/** The save button; returns MainActivity in tag mode. */
	private static ActivityController<MainActivity> save(Activity details) {
		((ViewGroup) details.findViewById(R.id.relativelayout_button_save_note)).getChildAt(0).performClick();
		return Robolectric.buildActivity(MainActivity.class, shadowOf(details).getNextStartedActivity()).setup();
	}

	/** Saves and holds the tag; returns the toast. */
	private static String write(Activity details, byte[] uid) {
		save(details).newIntent(tagIntent(uid));
		return ShadowToast.getTextOfLatestToast();
	}

	/** Blocks 2 to 21 (the zones), read through the tag stand-in. */
	private static byte[] zones(NfcV nfcV) throws IOException {
		byte[] zones = new byte[80];
		for (int b = 2; b < 22; b++) {
			byte[] cmd = new byte[11];
			// The ISO 15693 flags byte 0x60 sets the addressed and option flags, and 0x20 is Read
			// Single Block; the block number goes in the last byte.
			cmd[0] = 0x60;
			cmd[1] = 0x20;
			cmd[10] = (byte) b;
			// With the option flag the reply starts with a flags byte and a block security status
			// byte, so data begins at offset 2.
			System.arraycopy(nfcV.transceive(cmd), 2, zones, (b - 2) * 4, 4);
		}
		return zones;
	}

	/** Fields named name + zone suffix; an Integer is a string resource. */
	private static void assertZone(Activity a, int zone, String[] names, Object... values) {
		// Zone 1 ids carry no suffix; zones 2 and 3 append "2" or "3".
		String suffix = zone == 1 ? "" : "" + zone;
		for (int i = 0; i < values.length; i++) {
			int id = a.getResources().getIdentifier(names[i] + suffix, "id", a.getPackageName());
			// Integers are looked up as string resources; any other value is compared as given.
			Object want = values[i] instanceof Integer ? a.getString((Integer) values[i]) : values[i];
			// The failure message names the id, for example "sdr2", so a mismatch points to its
			// row.
			assertEquals(names[i] + suffix, want, text(a, id));
		}
	}

	@Test
	public void zonesAreWrittenOnTagsWithAnIntegrationTypeBeyondTheTable() throws IOException {
		String[] codes = { CODE40, QR_PIPE };
		int[] versions = { 11, 13 };
		// Pairs CODE40 with a V11 tag and QR_PIPE with a V13 tag, each written into zone 1.
		for (int i = 0; i < versions.length; i++) {
			// Clearing the toasts keeps the previous round's success message from passing this
			// round's check.
			ShadowToast.reset();
			byte[] uid = uid(38 + i);
			// block 1: integration type 0x20, past the last known type
			layHeader(uid, versions[i], 1).transceive(new byte[] { 0x02, 0x21, 1, 0x20, 0, 1, 0 });
			Activity details = zone(scan(codes[i]), 1);
			assertEquals(details.getString(R.string.write_success_zone_un), write(details, uid));
		}
		// Only the first tag, the V11 one, is read back; uid(38) names it again, and the V13 tag
		// is checked by its toast alone.
		assertZoneOne(details(read(uid(38), false)));
	}
}

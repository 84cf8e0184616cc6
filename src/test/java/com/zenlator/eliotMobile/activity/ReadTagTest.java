/*
 * Drives MainActivity in read mode with simulated NFC-V tags and checks the details screen each
 * tag version opens. Tag memory is held by ShadowNfcV per uid: layHeader fills blocks 0 and 1, the
 * lay methods then run the app's MemoryType writers for the rest, and read wraps the uid in a
 * tech-discovered intent, passes it to MainActivity through newIntent and returns the intent it
 * starts. details builds whichever activity that intent names, and the check helpers compare its
 * text views with the values laid. ShadowNfcV's loseAfter and failNext interrupt reads for the
 * failure tests.
 */
package com.zenlator.eliotMobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlator.eliotMobile.R;
import com.zenlator.eliotMobile.ShadowNfcV;
import com.zenlator.eliotMobile.model.MarkerData;
import com.zenlator.eliotMobile.model.MemoryType;
import com.zenlator.eliotMobile.model.MemoryType_M11_M12_V13_V14;
import com.zenlator.eliotMobile.model.MemoryType_M5_V6;
import com.zenlator.eliotMobile.model.MemoryType_M6_V7;
import com.zenlator.eliotMobile.model.MemoryType_M9_M10_V11_V12;
import com.zenlator.eliotMobile.util.Constant;
import com.zenlator.eliotMobile.util.ReadScanCodBar16;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Reading an ELIOT tag from MainActivity in read mode (as the home screen's read button opens it)
 * and the details screen it opens. Blocks 0 and 1 (version, ELIOT mark, integration type,
 * application) are laid by hand; the other blocks by the app's own writers.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadTagTest {

	/**
	 * Notes with non-ASCII characters, so reading them back goes through the UTF-8 paths;
	 * comparisons strip NUL padding first.
	 */
	private static final String NOTE1 = "Vanne à 3 m";
	private static final String NOTE2 = "Réseau gaz";
	/** Codes as a 40-digit bar code gives them (DetailsTagActivityV6.saveNotes). */
	private static final String[] FIELDS = { "160|false", "3135", "01", "12345678", "7", "0247", "0", "3", "1",
			"7", "123456", "42" };
	/**
	 * A 16-character QR code, as the scanner gives it for V13/V14: maker AB, lot 0012, date 3Cm
	 * (day 123 of 24), material 8, type 01, size 0z9, index 1.
	 */
	private static final String QR_CODE = "AB00123Cm8010z91";

	private Context context;

	/**
	 * Every test needs NFC present and enabled before any MainActivity is built, as
	 * HomeActivityTest.start also does.
	 */
	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(true);
	}

	// ---- one test per details family

	@Test
	public void v7TagOpensDetailsTagActivity() {
		// Version 7 is laid with application 1, shown as gas, and uid(1) shows as
		// E007665544332201: the eight uid bytes in reverse order, written as hex.
		Intent details = read(layV7(uid(1)), false);
		assertEquals(DetailsTagActivity.class.getName(), details.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(DetailsTagActivity.class, details).setup().get();
		assertCommon(a, "E007665544332201", "7", R.string.gas);
		// V7 shows the diameter without a unit, unlike the "160 mm" that V6 and V11 show in
		// assertZoneOne.
		assertEquals("160", text(a, R.id.diametre));
		assertEquals("11", text(a, R.id.sdr));
		assertEquals(a.getString(R.string.tracabilite_active), text(a, R.id.tracabilite));
		assertEquals("3135", text(a, R.id.fabricant));
		assertEquals(a.getString(R.string.tube_en_barre_droit), text(a, R.id.tube));
		assertEquals("12345678", text(a, R.id.numero_tube));
		assertEquals(a.getString(R.string.virgin_material), text(a, R.id.etat_matiere));
		assertEquals(a.getString(R.string.pe100), text(a, R.id.designation));
		assertEquals("MFR ≤ 5", text(a, R.id.mfr));
		assertEquals("123456", text(a, R.id.numero_lot));
	}

	@Test
	public void v6TagOpensDetailsTagActivityV6() {
		Intent details = read(layV6(uid(2)), false);
		assertEquals(DetailsTagActivityV6.class.getName(), details.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(DetailsTagActivityV6.class, details).setup().get();
		assertCommon(a, "E007665544332202", "6", R.string.drinking_water);
		assertEquals(a.getString(R.string.tracabilite_active), text(a, R.id.tracabiliteV6));
		assertZoneOne(a);
	}

	@Test
	public void v11TagOpensDetailsTagActivityV11WithItsZones() {
		Intent details = read(layV11(uid(3)), false);
		assertEquals(DetailsTagActivityV11.class.getName(), details.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(DetailsTagActivityV11.class, details).setup().get();
		assertCommon(a, "E007665544332203", "11", R.string.gas);
		assertEquals(a.getString(R.string.tracabilite_active), text(a, R.id.tracabilite));
		assertZoneOne(a);
		// Zone 2 was laid with lot 87654321 instead of 12345678, so its numlot2 differs from zone
		// 1 while its other fields match.
		assertEquals(a.getString(R.string.tracabilite_active), text(a, R.id.tracabilite2));
		assertEquals("3135-AE", text(a, R.id.fabricant2));
		assertEquals("87654321", text(a, R.id.numlot2));
		assertEquals("160 mm", text(a, R.id.diametre2));
		// Zone 3 was never written, so its whole layout is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.layoutTracabilite3).getVisibility());
	}

	@Test
	public void v13TagOpensDetailsTagActivityV13V14() {
		Intent details = read(layV13(uid(4)), false);
		assertEquals(DetailsTagActivityV13_V14.class.getName(), details.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(DetailsTagActivityV13_V14.class, details).setup().get();
		assertCommon(a, "E007665544332204", "13", R.string.gas);
		assertEquals(a.getString(R.string.tracabilite_active_v13_14), text(a, R.id.tracabilite));
		// The expected values come from ReadScanCodBar16 on the same code, so this checks the
		// round trip through the tag, not the parser's own output.
		ReadScanCodBar16 qr = new ReadScanCodBar16(QR_CODE, context);
		assertEquals(qr.getFabricant(), text(a, R.id.fabricant));
		assertEquals(qr.getNumLot(), text(a, R.id.numlot));
		assertEquals(qr.getDate(), text(a, R.id.date));
		assertEquals(qr.getMateriau(), text(a, R.id.materiau));
		assertEquals(qr.getType(), text(a, R.id.type));
		assertEquals(qr.getSize(), text(a, R.id.size));
		assertEquals(qr.getIndex(), text(a, R.id.index));
	}

	// ---- tags that are not read

	@Test
	public void nonEliotTagShowsToastAndNoDetails() {
		byte[] uid = uid(5);
		// The same shape as a version 6 header, but the mark byte is 0x15 instead of the 0x14 that
		// layHeader lays, so MainActivity must refuse the tag.
		ShadowNfcV.newMemory(uid)[0] = new byte[] { 0x06, 0, 0x15, 0 };
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// newIntent hands the tag to the already resumed activity, as a new NFC intent arriving in
		// the foreground would.
		main.newIntent(tagIntent(uid));
		assertEquals(context.getString(R.string.no_eliot_tag), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main.get()).getNextStartedActivity());
	}

	@Test
	public void tagLostMidReadOpensNothingAndCanBeReadAgain() {
		byte[] uid = uid(6);
		layV6(uid);
		// The tag vanishes partway through the read; the activity must neither open details nor
		// finish, and must read normally once loseAfter is lifted with Integer.MAX_VALUE.
		ShadowNfcV.loseAfter(uid, 4);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.newIntent(tagIntent(uid));
		assertNull(shadowOf(main.get()).getNextStartedActivity());
		assertFalse(main.get().isFinishing());

		ShadowNfcV.loseAfter(uid, Integer.MAX_VALUE);
		main.newIntent(tagIntent(uid));
		assertEquals(DetailsTagActivityV6.class.getName(),
				shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
	}

	// ---- details screen buttons, on every family

	@Test
	public void writeNoteButtonsOpenWriteActivityWithNoteAndPassword() {
		// The same four families are read once each, and every details class goes through the loop
		// body.
		for (Intent details : readAllFamilies(false)) {
			Activity a = details(details);
			a.findViewById(R.id.button_write1).performClick();
			Intent write = shadowOf(a).getNextStartedActivity();
			assertEquals(WriteActivity.class.getName(), write.getComponent().getClassName());
			assertEquals("1", write.getStringExtra(Constant.EXTRA_note));
			// Extras may carry NUL padding from the tag, so it is stripped before comparing with
			// the laid note.
			assertEquals(NOTE1, write.getStringExtra(Constant.EXTRA_Note1).replace("\0", ""));
			// The password extra must pass through unchanged; note 2 was laid with an empty
			// password and arrives as "0".
			assertEquals(details.getStringExtra(Constant.EXTRA_PasswordNote1),
					write.getStringExtra(Constant.EXTRA_PasswordNote1));

			a.findViewById(R.id.button_write2).performClick();
			write = shadowOf(a).getNextStartedActivity();
			assertEquals("2", write.getStringExtra(Constant.EXTRA_note));
			assertEquals(NOTE2, write.getStringExtra(Constant.EXTRA_Note2).replace("\0", ""));
			assertEquals("0", write.getStringExtra(Constant.EXTRA_PasswordNote2));
		}
	}

	@Test
	public void scannerButtonOpensScanActivity() {
		// Indexed by i - 1: V6 and V11 use the bar-code scanner, V13 the QR code scanner.
		int[] buttons = { R.id.button_scanner_codebar, R.id.button_scanner_codebar, R.id.button_scanner_qrcode };
		Intent[] all = readAllFamilies(false);
		// DetailsTagActivity (all[0]) has no scanner button
		for (int i = 1; i < all.length; i++) {
			Activity a = details(all[i]);
			a.findViewById(buttons[i - 1]).performClick();
			assertEquals(ScanActivity.class.getName(),
					shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void addMarkerButtonShowsOnlyWhenReadFromTheMap() {
		// Only the launch extra differs between the two loops; the same four tags are laid and
		// read again.
		for (Intent details : readAllFamilies(false)) {
			assertEquals(View.GONE, details(details).findViewById(R.id.relativelayout_button_add_marker).getVisibility());
		}
		for (Intent details : readAllFamilies(true)) {
			assertEquals(View.VISIBLE,
					details(details).findViewById(R.id.relativelayout_button_add_marker).getVisibility());
		}
	}

	// ---- laying tag memory

	static byte[] uid(int n) {
		// Only the first byte varies, so distinct n give distinct tags; n is cast to a byte, so
		// values 0 to 255 stay distinct and 256 would match uid(0).
		return new byte[] { (byte) n, 0x22, 0x33, 0x44, 0x55, 0x66, 0x07, (byte) 0xE0 };
	}

	/** Factory blocks: 0 = version, ELIOT mark 0x0014; 1 = integration type "marker", application. */
	static NfcV layHeader(byte[] uid, int version, int application) {
		// Each block is a four-byte array at its index.
		byte[][] memory = ShadowNfcV.newMemory(uid);
		memory[0] = new byte[] { (byte) version, 0, 0x14, 0 };
		memory[1] = new byte[] { 2, 0, (byte) application, 0 };
		// the note writers write a note only when MainActivity (in note mode) says not to keep it
		MainActivity.notEraseNote1 = "false";
		MainActivity.notEraseNote2 = "false";
		// An NfcV on a mock tag with the same uid, through which the MemoryType writers reach this
		// memory.
		return NfcV.get(tag(uid));
	}

	/** Note 1 protected by password 1234, note 2 open. */
	private static byte[] layV7(byte[] uid) {
		NfcV nfcV = layHeader(uid, 7, 1);
		// blocks 2 to 8 have the layout of the V6 traceability fields
		writeV6Fields(nfcV, uid);
		// Note 1 gets password 1234 and note 2 none, which assertCommon checks as a closed and an
		// open padlock.
		new MemoryType_M6_V7(nfcV, uid, NOTE1, NOTE2, "", "", "1234", "");
		return uid;
	}

	private static byte[] layV6(byte[] uid) {
		NfcV nfcV = layHeader(uid, 6, 2);
		writeV6Fields(nfcV, uid);
		new MemoryType_M5_V6(nfcV, uid, NOTE1, NOTE2, "", "", "1234", "");
		return uid;
	}

	private static void writeV6Fields(NfcV nfcV, byte[] uid) {
		// All twelve FIELDS in order; assertZoneOne and the V7 checks expect them back in readable
		// form.
		new MemoryType_M5_V6(nfcV, uid, FIELDS[0], FIELDS[1], FIELDS[2], FIELDS[3], FIELDS[4], FIELDS[5], FIELDS[6],
				FIELDS[7], FIELDS[8], FIELDS[9], FIELDS[10], FIELDS[11]);
	}

	/** Zones 1 and 2 written (zone 2 with another tube lot), zone 3 left blank. */
	private static byte[] layV11(byte[] uid) {
		NfcV nfcV = layHeader(uid, 11, 1);
		// The last argument picks the zone, "1" and "2" here; zone 3 is laid only by
		// v11ZoneThreeSdrGoesToTheMarkerAsZoneThree.
		new MemoryType_M9_M10_V11_V12(nfcV, uid, FIELDS[0], FIELDS[1], FIELDS[2], FIELDS[3], FIELDS[4], FIELDS[5],
				FIELDS[6], FIELDS[7], FIELDS[8], FIELDS[9], FIELDS[10], FIELDS[11], "1");
		new MemoryType_M9_M10_V11_V12(nfcV, uid, FIELDS[0], FIELDS[1], FIELDS[2], "87654321", FIELDS[4], FIELDS[5],
				FIELDS[6], FIELDS[7], FIELDS[8], FIELDS[9], FIELDS[10], FIELDS[11], "2");
		// The notes are written after the zones, through the six-argument note constructor.
		new MemoryType_M9_M10_V11_V12(nfcV, uid, NOTE1, NOTE2, "", "", "1234", "");
		return uid;
	}

	/** Zone 1 written from QR_CODE as DetailsTagActivityV13_V14.saveNotes passes it on. */
	private byte[] layV13(byte[] uid) {
		NfcV nfcV = layHeader(uid, 13, 1);
		ReadScanCodBar16 qr = new ReadScanCodBar16(QR_CODE, context);
		// The hexadecimal getters feed the writer, while v13TagOpensDetailsTagActivityV13V14
		// compares the screen with the readable getters.
		new MemoryType_M11_M12_V13_V14(nfcV, uid, qr.getFabricantHexa(), qr.getNumLotHexa(), qr.getDateHexa(),
				qr.getMateriauHexa(), qr.getTypeHexa(), qr.getSizeHexa(), qr.getIndexHexa(), "1");
		new MemoryType_M11_M12_V13_V14(nfcV, uid, NOTE1, NOTE2, "", "", "1234", "");
		return uid;
	}

	// ---- reading

	private static Tag tag(byte[] uid) {
		Bundle extras = new Bundle();
		// NfcV.get reads the response flags and DSFID from the tech extras, so the bundle must
		// hold both bytes.
		extras.putByte(NfcV.EXTRA_RESP_FLAGS, (byte) 0);
		extras.putByte(NfcV.EXTRA_DSFID, (byte) 0);
		// NFC-V is the only technology, and its extras sit at the same index in the bundle array.
		return Tag.createMockTag(uid, new int[] { TagTechnology.NFC_V }, new Bundle[] { extras }, 0L);
	}

	static Intent tagIntent(byte[] uid) {
		return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag(uid));
	}

	/** Presents the tag to MainActivity in read mode; returns the details intent it starts. */
	static Intent read(byte[] uid, boolean fromMap) {
		// Without isGoogleMap the reader opens as from the home screen's read button, and the
		// details screen hides its add-marker button.
		Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		if (fromMap) {
			// as MapActivity.scanTag opens it
			launch.putExtra("isGoogleMap", true);
		}
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
		main.newIntent(tagIntent(uid));
		// Null when no activity was started, as when the tag is lost mid-read.
		return shadowOf(main.get()).getNextStartedActivity();
	}

	private Intent[] readAllFamilies(boolean fromMap) {
		// The order V7, V6, V11, V13 is fixed and scannerButtonOpensScanActivity relies on it;
		// uids 11 to 14 keep clear of those the single-family tests use.
		return new Intent[] { read(layV7(uid(11)), fromMap), read(layV6(uid(12)), fromMap),
				read(layV11(uid(13)), fromMap), read(layV13(uid(14)), fromMap) };
	}

	static Activity details(Intent details) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(details.getComponent().getClassName());
			return Robolectric.buildActivity(cls, details).setup().get();
		} catch (ClassNotFoundException e) {
			// A missing class fails the test as an assertion instead of a checked exception.
			throw new AssertionError(e);
		}
	}

	// ---- checking

	static String text(Activity a, int id) {
		// NUL characters are removed because fields read from fixed-size tag blocks can end with
		// them.
		return ((TextView) a.findViewById(id)).getText().toString().replace("\0", "");
	}

	private static int image(Activity a, int id) {
		// Compares the drawable resource the ImageView was set from, as recorded by its shadow.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** uid, version, application, notes, padlock closed on note 1 and open on note 2. */
	private static void assertCommon(Activity a, String uid, String version, int application) {
		assertEquals(uid, text(a, R.id.uid));
		assertEquals(version, text(a, R.id.version));
		assertEquals(a.getString(application), text(a, R.id.application));
		assertEquals(NOTE1, text(a, R.id.note1));
		assertEquals(NOTE2, text(a, R.id.note2));
		// The padlocks follow the laid passwords: 1234 on note 1 only.
		assertEquals(R.drawable.cadenas, image(a, R.id.cadenas_note1));
		assertEquals(R.drawable.cadenas_open, image(a, R.id.cadenas_note2));
	}

	/** The V6 and V11 zone 1 fields as FIELDS lays them. */
	static void assertZoneOne(Activity a) {
		assertEquals(a.getString(R.string.tube_en_barre_droit), text(a, R.id.composant));
		// V6 and V11 add the unit to the diameter, unlike V7.
		assertEquals("160 mm", text(a, R.id.diametre));
		assertEquals("11", text(a, R.id.sdr));
		assertEquals("3135-AE", text(a, R.id.fabricant));
		assertEquals("12345678", text(a, R.id.numlot));
		assertEquals("B47", text(a, R.id.code_matiere));
		assertEquals(a.getString(R.string.virgin_material), text(a, R.id.etat_matiere));
		assertEquals(a.getString(R.string.pe100), text(a, R.id.designation));
		assertEquals("MFR ≤ 5", text(a, R.id.mfr));
		assertEquals("7", text(a, R.id.caractere_controle));
		assertEquals("123456", text(a, R.id.numero_lot));
	}

	// ---- reading notes laid without reordering

	@Test
	public void notesWrittenWithoutReorderingAreReadBack() {
		// Long notes, so the reads below are cut at SIZE_LIMIT_NOTE and SIZE_LIMIT_NOTE_EXTENSION.
		String note1 = "Regard 12 rue des Lilas - vanne de coupure DN160 posee en 2015 - controle annuel - acces par la cour";
		String note2 = "Poteau incendie - " + note1;
		// Version 11 is checked only through note 2 without extension, version 7 only with
		// extensions, and version 12 both ways.
		for (int version : new int[] { 7, 11, 12 }) {
			byte[] uid = uid(40 + version);
			NfcV nfcV = layHeader(uid, version, 1);
			MemoryType tag = version == 7 ? new MemoryType_M6_V7(nfcV, uid) : new MemoryType_M9_M10_V11_V12(nfcV, uid);
			// Reordering is switched off before writing; the reads then pass Constant.reorderNote
			// and Constant.Extension_reorderNote as their flags.
			tag.setReorderNote1Note2(false);
			// The password arguments are empty, unlike the 1234 that the lay methods put on note
			// 1.
			tag.verifAndWriteNote(note1, note2, "", "", "", "");
			int size = Constant.SIZE_LIMIT_NOTE;
			if (version != 7) {
				// note 2 of V11 and V12 starts halfway through a block
				tag.lireNote2_UTF8(Constant.reorderNote);
				assertEquals(version + "", note2.substring(0, size), tag.getNote2().replace("\0", ""));
			}
			if (version != 11) {
				int ext = Constant.SIZE_LIMIT_NOTE_EXTENSION;
				tag.lireNote1_WithExtension_UTF8(Constant.reorderNote, Constant.Extension_reorderNote);
				tag.lireNote2_WithExtension_UTF8(Constant.reorderNote, Constant.Extension_reorderNote);
				tag.lireExtensionNote1_UTF8(Constant.Extension_reorderNote);
				// With the extension each note reads as its first size + ext characters, and the
				// extension alone as characters size to size + ext of note 1.
				assertEquals(version + "", note1.substring(0, size + ext), tag.getNote1().replace("\0", ""));
				assertEquals(version + "", note2.substring(0, size + ext), tag.getNote2().replace("\0", ""));
				assertEquals(version + "", note1.substring(size, size + ext), tag.getNote1Ext().replace("\0", ""));
			}
		}
	}

	@Test
	public void writeButtonsOfEmptyNotesOpenWriteActivityOnV6AndV11() {
		for (Intent details : new Intent[] { read(layV6(uid(21)), false), read(layV11(uid(22)), false) }) {
			// The notes are emptied in the extras before the screen is built, so the write buttons
			// must still open the writer, passing an empty string.
			Activity a = details(details.putExtra(Constant.EXTRA_Note1, "").putExtra(Constant.EXTRA_Note2, ""));
			a.findViewById(R.id.button_write1).performClick();
			assertEquals("", shadowOf(a).getNextStartedActivity().getStringExtra(Constant.EXTRA_Note1));
			a.findViewById(R.id.button_write2).performClick();
			assertEquals("", shadowOf(a).getNextStartedActivity().getStringExtra(Constant.EXTRA_Note2));
		}
	}

	@Test
	public void v11ZoneThreeSdrGoesToTheMarkerAsZoneThree() {
		byte[] uid = uid(23);
		NfcV nfcV = NfcV.get(tag(layV11(uid)));
		// Zone 3 differs from zones 1 and 2 only in its fifth field, 8 instead of 7, and the
		// marker carries sdr 9 for it against 11 for zone 2.
		new MemoryType_M9_M10_V11_V12(nfcV, uid, FIELDS[0], FIELDS[1], FIELDS[2], FIELDS[3], "8", FIELDS[5],
				FIELDS[6], FIELDS[7], FIELDS[8], FIELDS[9], FIELDS[10], FIELDS[11], "3");
		context.getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit().putString("PREFS_CLIENTNAME", "alice")
				.putString("PREFS_PASSWORD", "secret").commit();
		// Read from the map, so the add-marker button is shown and can be clicked.
		Activity a = details(read(uid, true));
		a.findViewById(R.id.button_add_marker).performClick();
		MarkerData marker = (MarkerData) shadowOf(a).getNextStartedActivity().getSerializableExtra("MarkerData");
		assertEquals("11", marker.getSdr2());
		assertEquals("9", marker.getSdr3());
	}

	@Test
	public void tagFailingItsFirstReadsIsReadOnARetry() {
		byte[] uid = layV6(uid(24));
		// The next nine tag operations fail; the read must still reach the V6 details by retrying.
		ShadowNfcV.failNext(uid, 9);
		assertEquals(DetailsTagActivityV6.class.getName(), read(uid, false).getComponent().getClassName());
	}

	@Test
	public void tubeTypeBeyondTheTableReadsAsTheFirstTypeOnV1AndV3() {
		for (int version : new int[] { 1, 3 }) {
			byte[] uid = uid(20 + version);
			byte[][] memory = ShadowNfcV.newMemory(uid);
			memory[0] = new byte[] { (byte) version, 0, 0x14, 0 };
			memory[1] = new byte[] { 2, 0, 1, 0 };
			// block 3 byte 3: tube type code 0x40, past the table
			memory[3] = new byte[] { 1, 0, 0, 0x40 };
			Intent details = read(uid, false);
			// Both versions must fall back to the first tube type name instead of failing the
			// read.
			assertEquals(version + "", Constant.TYPE_TUBE[0], details.getStringExtra(Constant.EXTRA_Composant));
		}
	}
}

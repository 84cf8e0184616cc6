/*
 * Helpers chain in one order: lay writes a header and note contents for a version, open taps a
 * write button and builds the WriteActivity it starts, type fills the fields and taps save, and
 * present starts MainActivity from that intent and holds the tag. Tests read the tag back with
 * ReadTagTest.read, strip the NUL padding from notes and compare the notes and password extras.
 * Some also inspect MainActivity.memoryTag, a static field shared between screens.
 */
package com.zenlator.eliotMobile.activity;

import static com.zenlator.eliotMobile.activity.ReadTagTest.details;
import static com.zenlator.eliotMobile.activity.ReadTagTest.layHeader;
import static com.zenlator.eliotMobile.activity.ReadTagTest.read;
import static com.zenlator.eliotMobile.activity.ReadTagTest.tagIntent;
import static com.zenlator.eliotMobile.activity.ReadTagTest.text;
import static com.zenlator.eliotMobile.activity.ReadTagTest.uid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcV;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlator.eliotMobile.R;
import com.zenlator.eliotMobile.ShadowNfcV;
import com.zenlator.eliotMobile.model.MemoryType;
import com.zenlator.eliotMobile.model.MemoryType_M11_M12_V13_V14;
import com.zenlator.eliotMobile.model.MemoryType_M1_V1_V2;
import com.zenlator.eliotMobile.model.MemoryType_M2_V3;
import com.zenlator.eliotMobile.model.MemoryType_M3_V4;
import com.zenlator.eliotMobile.model.MemoryType_M6_V7;
import com.zenlator.eliotMobile.model.MemoryType_M7_V8;
import com.zenlator.eliotMobile.model.MemoryType_M8_V10;
import com.zenlator.eliotMobile.model.MemoryType_M9_M10_V11_V12;
import com.zenlator.eliotMobile.util.Constant;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Writing the two notes: WriteActivity, opened from a details screen or from Home, saves into
 * MainActivity in note mode, which writes when the tag is held. Tags are laid by the app's own
 * writers with note 1 protected by 1234 and note 2 open.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteNoteTest {

	private static final String NOTE1 = "Vanne à 3 m";
	private static final String NOTE2 = "Réseau gaz";
	/** Longer than any note with its extension (128 characters). */
	private static final String LONG = "Regard 12 rue des Lilas - vanne de coupure DN160 posee en 2015 - "
			+ "controle annuel - acces par la cour - cle chez le gardien - fin";

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(true);
	}

	@Test
	public void notesSavedFromDetailsAreWrittenOnEveryFamilyAndReadBack() {
		// Versions and sizes are paired by index, so version 4 holds 90 characters per note and
		// version 13 holds 66.
		int[] versions = { 1, 2, 3, 4, 7, 8, 10, 11, 12, 13, 14 };
		// characters each note holds; 7, 8, 10, 12 and 14 add a 20-byte extension
		int[] sizes = { 62, 62, 78, 90, 98, 110, 98, 52, 72, 66, 86 };
		for (int i = 0; i < versions.length; i++) {
			byte[] uid = lay(versions[i]);
			Activity details = details(read(uid, false));
			// Note 1 is written with its current password 1234 and no new one, so it stays
			// protected.
			MainActivity main = present(type(open(details, R.id.button_write1), LONG, "1234", ""), uid);
			assertEquals(context.getString(R.string.write_success), ShadowToast.getTextOfLatestToast());
			// MainActivity shows the full typed text, while the tag keeps only the first sizes[i]
			// characters, as checked after the read.
			assertEquals(LONG, text(main, R.id.note1Value));
			// The note left alone is reported as unchanged, formatted with its number, 2.
			assertEquals(String.format(context.getString(R.string.inchange), 2), text(main, R.id.note2Value));
			present(type(open(details, R.id.button_write2), LONG, "", ""), uid);
			assertEquals(context.getString(R.string.write_success), ShadowToast.getTextOfLatestToast());

			Intent tag = read(uid, false);
			// note 2 of V1/V2 is 4 bytes shorter
			int size2 = versions[i] <= 2 ? 58 : sizes[i];
			assertEquals(LONG.substring(0, sizes[i]), tag.getStringExtra(Constant.EXTRA_Note1).replace("\0", ""));
			assertEquals(LONG.substring(0, size2), tag.getStringExtra(Constant.EXTRA_Note2).replace("\0", ""));
			// Writing both notes keeps note 1's protection and leaves note 2 open as "0".
			assertEquals("" + MemoryType.getEncodedIntPassword("1234"), tag.getStringExtra(Constant.EXTRA_PasswordNote1));
			assertEquals("0", tag.getStringExtra(Constant.EXTRA_PasswordNote2));
			if (versions[i] > 2) {
				// date of note 2, in minutes
				long now = System.currentTimeMillis() / 60000;
				long date = Long.parseLong(MainActivity.memoryTag.getDateNote2());
				assertTrue(versions[i] + ": " + date, date <= now && now - date <= 1);
			}
		}
	}

	@Test
	public void wrongPasswordFromHomeBringsBackWriteScreenWithNoteAndError() {
		byte[] uid = lay(7);
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// 9999 is not note 1's password, so MainActivity writes nothing and starts WriteActivity
		// again.
		MainActivity main = present(type(open(home, R.id.buttonEcriture1), "Nouvelle note", "9999", ""), uid);
		WriteActivity again = Robolectric.buildActivity(WriteActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		// The reopened screen keeps the typed note and names the protected field in its title and
		// password label.
		assertEquals("Nouvelle note", text(again, R.id.editText_note1));
		assertEquals(String.format(context.getString(R.string.impossible_write),
				String.format(context.getString(R.string.end_password), "1")), text(again, R.id.textView_title));
		assertEquals(String.format(context.getString(R.string.champ_protege), "1"), text(again, R.id.title_password1));
		// The tag still holds the note that lay wrote.
		assertEquals(NOTE1, read(uid, false).getStringExtra(Constant.EXTRA_Note1).replace("\0", ""));

		// The same reopened screen, given the right password, writes the note.
		present(type(again, "Nouvelle note", "1234", ""), uid);
		assertEquals(context.getString(R.string.write_success), ShadowToast.getTextOfLatestToast());
		assertEquals("Nouvelle note", read(uid, false).getStringExtra(Constant.EXTRA_Note1).replace("\0", ""));
	}

	@Test
	public void newPasswordProtectsAndZerosOrUnlockCodeClear() {
		byte[] uid = lay(12);
		// The unlock code from WriteActivity.getHcode, typed as the new password with no current
		// one, removes note 1's protection.
		MainActivity main = present(type(open(details(read(uid, false)), R.id.button_write1), NOTE1, "",
				WriteActivity.getHcode()), uid);
		assertEquals(String.format(context.getString(R.string.password_reinit), NOTE1), text(main, R.id.note1Value));
		Intent tag = read(uid, false);
		assertEquals("0", tag.getStringExtra(Constant.EXTRA_PasswordNote1));

		// Note 2 is open here; the test types 5678 as both its password and its new password, and
		// the tag then holds the encoded 5678.
		present(type(open(details(tag), R.id.button_write2), NOTE2, "5678", "5678"), uid);
		tag = read(uid, false);
		assertEquals("" + MemoryType.getEncodedIntPassword("5678"), tag.getStringExtra(Constant.EXTRA_PasswordNote2));

		// A new password of 0000 removes the protection again: the tag reads back "0" and the note
		// text is kept.
		present(type(open(details(tag), R.id.button_write2), NOTE2, "5678", "0000"), uid);
		assertEquals("0", read(uid, false).getStringExtra(Constant.EXTRA_PasswordNote2));
		assertEquals(NOTE2, MainActivity.memoryTag.getNote2().replace("\0", ""));
	}

	@Test
	public void versions5And9RefuseWriting() {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		for (int version : new int[] { 5, 9 }) {
			byte[] uid = uid(version);
			// Only a header is laid, with no notes, for these two versions.
			layHeader(uid, version, 1);
			present(type(open(home, R.id.buttonEcriture2), NOTE2, "", ""), uid);
			// The message is formatted with the version followed by a space, for example "5 ".
			assertEquals(String.format(context.getString(R.string.error_type_tag_version), version + " "),
					ShadowToast.getTextOfLatestToast());
			assertNull(MainActivity.memoryTag);
		}
	}

	// ---- laying tag memory

	/** Note 1 protected by 1234, note 2 open, laid by the writer of this version. */
	private static byte[] lay(int version) {
		byte[] uid = uid(version);
		NfcV nfcV = layHeader(uid, version, 1);
		// The notes go in the first two places and note 1's password 1234 in the fifth; the
		// passwords are the parts the javadoc describes.
		String[] a = { NOTE1, NOTE2, "", "", "1234", "" };
		// Versions 1 and 2 share one writer, which also takes the version; 11 and 12 share one,
		// and 13 and above use the last.
		if (version <= 2) {
			// The constructed writer is not kept; later reads in the tests show that building it
			// leaves the notes on the tag.
			new MemoryType_M1_V1_V2(nfcV, uid, version, a[0], a[1], a[2], a[3], a[4], a[5]);
		} else if (version == 3) {
			new MemoryType_M2_V3(nfcV, uid, a[0], a[1], a[2], a[3], a[4], a[5]);
		} else if (version == 4) {
			new MemoryType_M3_V4(nfcV, uid, a[0], a[1], a[2], a[3], a[4], a[5]);
		} else if (version == 7) {
			new MemoryType_M6_V7(nfcV, uid, a[0], a[1], a[2], a[3], a[4], a[5]);
		} else if (version == 8) {
			new MemoryType_M7_V8(nfcV, uid, a[0], a[1], a[2], a[3], a[4], a[5]);
		} else if (version == 10) {
			new MemoryType_M8_V10(nfcV, uid, a[0], a[1], a[2], a[3], a[4], a[5]);
		} else if (version <= 12) {
			new MemoryType_M9_M10_V11_V12(nfcV, uid, a[0], a[1], a[2], a[3], a[4], a[5]);
		} else {
			new MemoryType_M11_M12_V13_V14(nfcV, uid, a[0], a[1], a[2], a[3], a[4], a[5]);
		}
		return uid;
	}

	// ---- screens

	/** Taps a write button (Home or details) and opens the WriteActivity it starts. */
	private static WriteActivity open(Activity screen, int button) {
		screen.findViewById(button).performClick();
		// Takes the WriteActivity intent started by the tap, so each call opens a fresh write
		// screen.
		return Robolectric.buildActivity(WriteActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
	}

	/** Types the note and passwords of the screen's note and taps save; returns what it starts. */
	static Intent type(WriteActivity w, String note, String password, String newPassword) {
		// The static WriteActivity.note picks which note's fields are filled: "1" selects note 1,
		// anything else note 2.
		boolean one = "1".equals(WriteActivity.note);
		((TextView) w.findViewById(one ? R.id.editText_note1 : R.id.editText_note2)).setText(note);
		((TextView) w.findViewById(one ? R.id.password1 : R.id.password2)).setText(password);
		((TextView) w.findViewById(one ? R.id.password1New : R.id.password2New)).setText(newPassword);
		ViewGroup form = (ViewGroup) w.findViewById(R.id.textView_title).getParent();
		// The save button is taken as the last child of the title's parent layout.
		form.getChildAt(form.getChildCount() - 1).performClick();
		// Null when save starts nothing; WriteActivityTest relies on that for rejected entries.
		return shadowOf(w).getNextStartedActivity();
	}

	/** Holds the tag to a MainActivity started from this intent. */
	private static MainActivity present(Intent launch, byte[] uid) {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
		// The tag arrives as a new intent after setup, as it would to a screen already waiting.
		main.newIntent(tagIntent(uid));
		return main.get();
	}

	@Test
	public void failedWriteAfterAVersion5TagShowsTheError() {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		byte[] v5 = uid(5);
		layHeader(v5, 5, 1);
		byte[] v7 = lay(7);
		// The V7 tag is laid in full before ShadowNfcV.loseAfter is applied to it.
		ShadowNfcV.loseAfter(v7, 1);
		ActivityController<MainActivity> main = Robolectric
				.buildActivity(MainActivity.class, type(open(home, R.id.buttonEcriture2), NOTE2, "", "")).setup();
		// The same MainActivity first gets the V5 tag, which it refuses, and then the V7 tag, so
		// the refusal must leave it able to take another tag.
		main.newIntent(tagIntent(v5));
		main.newIntent(tagIntent(v7));
		// The last tag gives error_write rather than the V5 version error.
		assertEquals(context.getString(R.string.error_write), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void notesAreWrittenOnTagsWithAnIntegrationTypeBeyondTheTable() throws IOException {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		for (int version : new int[] { 1, 3, 11, 13 }) {
			// Clearing the toasts keeps the previous version's success message from passing this
			// round.
			ShadowToast.reset();
			byte[] uid = uid(version);
			// block 1: integration type 0x20, past the last known type
			layHeader(uid, version, 1).transceive(new byte[] { 0x02, 0x21, 1, 0x20, 0, 1, 0 });
			present(type(open(home, R.id.buttonEcriture1), NOTE1, "", ""), uid);
			// The version is the failure message, so a failing round names its family.
			assertEquals(version + "", context.getString(R.string.write_success), ShadowToast.getTextOfLatestToast());
			assertEquals(NOTE1, read(uid, false).getStringExtra(Constant.EXTRA_Note1).replace("\0", ""));
		}
	}
}

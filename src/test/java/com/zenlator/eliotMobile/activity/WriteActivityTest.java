/*
 * Builds WriteActivity straight from an intent like a details screen's, holding the note number
 * and that note's stored password, and types into it with WriteNoteTest.type. Each rejected entry
 * must start nothing and show a toast formatted with the note number. Both notes are checked in
 * turn, once open and once protected. The lost-password link toggles between an unlock text with a
 * call button and its normal text with the button hidden.
 */
package com.zenlator.eliotMobile.activity;

import static com.zenlator.eliotMobile.activity.ReadTagTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zenlator.eliotMobile.R;
import com.zenlator.eliotMobile.model.MemoryType;
import com.zenlator.eliotMobile.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What WriteActivity checks in the typed passwords before it goes on to the tag, and its lost-password link. */
@RunWith(RobolectricTestRunner.class)
public class WriteActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void typedPasswordsAreCheckedBeforeSaving() {
		// password, new password, message; on an open note, then on a note protected by 1234
		String[][] open = { { "12", "" }, { "", "12345" }, { "", "12345678" }, { "", "5678" } };
		int[] openMessages = { R.string.nb_char_password, R.string.new_password_nb_char, R.string.invalide_unlock_code,
				R.string.password };
		// On a protected note, an empty password and a wrong one each give their own message.
		String[][] protectedNote = { { "", "" }, { "9999", "" } };
		int[] protectedMessages = { R.string.password, R.string.invalide_password };
		// Row i of typed is expected to raise message i, for note 1 and then for note 2.
		for (String n : new String[] { "1", "2" }) {
			check(screen(n, "0"), n, open, openMessages);
			// The protected note carries the encoded form of 1234, the same value a tag holds
			// after a write with that password.
			check(screen(n, "" + MemoryType.getEncodedIntPassword("1234")), n, protectedNote, protectedMessages);
		}
	}

	@Test
	public void lostPasswordLinkShowsUnlockTextAndCallButtonThatDials() {
		WriteActivity w = screen("1", "0");
		int[][] ids = { { R.id.lostPassword1, R.id.callButton1 }, { R.id.lostPassword2, R.id.callButton2 } };
		// The first tap shows the unlock text and a call button that starts ACTION_CALL; the
		// second tap restores the lost-password text and makes the button invisible, not gone, so
		// it keeps its place in the layout.
		for (int i = 0; i < 2; i++) {
			String n = "" + (i + 1);
			w.findViewById(ids[i][0]).performClick();
			assertEquals(String.format(context.getString(R.string.unlock_note), n), text(w, ids[i][0]));
			assertEquals(View.VISIBLE, w.findViewById(ids[i][1]).getVisibility());
			w.findViewById(ids[i][1]).performClick();
			Intent call = shadowOf(w).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals(Uri.parse("tel:0611223344"), call.getData());

			w.findViewById(ids[i][0]).performClick();
			assertEquals(String.format(context.getString(R.string.lost_password), n), text(w, ids[i][0]));
			assertEquals(View.INVISIBLE, w.findViewById(ids[i][1]).getVisibility());
		}
	}

	/** The write screen of note n as a details screen opens it, with the tag's password. */
	private WriteActivity screen(String n, String password) {
		Intent intent = new Intent(context, WriteActivity.class).putExtra(Constant.EXTRA_note, n)
				.putExtra("1".equals(n) ? Constant.EXTRA_PasswordNote1 : Constant.EXTRA_PasswordNote2, password);
		return Robolectric.buildActivity(WriteActivity.class, intent).setup().get();
	}

	/**
	 * A null from type means saving started nothing; the latest toast then tells which check
	 * stopped it.
	 */
	private void check(WriteActivity w, String n, String[][] typed, int[] messages) {
		for (int i = 0; i < typed.length; i++) {
			assertNull(WriteNoteTest.type(w, "Note", typed[i][0], typed[i][1]));
			assertEquals(String.format(context.getString(messages[i]), n), ShadowToast.getTextOfLatestToast());
		}
	}
}

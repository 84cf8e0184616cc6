/*
 * Checks the home screen's five buttons and its NFC warning under Robolectric, with NFC declared
 * present and switched on or off before the activity is built. The start helper sets the NFC
 * state, then creates and resumes HomeActivity. Each test then clicks a view or picks a menu item
 * and reads the intent the activity's shadow recorded as started.
 */
package com.zenlator.eliotMobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlator.eliotMobile.R;
import com.zenlator.eliotMobile.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * The order matters: nfcOnEnablesButtonsThatOpenTheirScreens pairs each id by index with its
	 * entries in screens and notes.
	 */
	private static final int[] BUTTONS = { R.id.buttonLecture, R.id.buttonEcriture1, R.id.buttonEcriture2,
			R.id.buttonScanner, R.id.buttonMap };

	/**
	 * The feature is declared before getDefaultAdapter is asked for an adapter, and both are set
	 * before setup() creates and resumes the activity.
	 */
	private HomeActivity start(boolean nfcOn) {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(nfcOn);
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	@Test
	public void nfcOnEnablesButtonsThatOpenTheirScreens() {
		HomeActivity home = start(true);
		Class<?>[] screens = { MainActivity.class, WriteActivity.class, WriteActivity.class, ScanActivity.class,
				MapActivity.class };
		// Only the two write buttons carry a note extra, "1" and "2"; for the others
		// getStringExtra returns null, which assertEquals accepts against null.
		String[] notes = { null, "1", "2", null, null };
		for (int i = 0; i < BUTTONS.length; i++) {
			Button button = home.findViewById(BUTTONS[i]);
			assertTrue(button.isEnabled());
			button.performClick();
			// getNextStartedActivity removes the intent it returns, so each pass of the loop reads
			// only the intent its own click started.
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(notes[i], next.getStringExtra(Constant.EXTRA_note));
		}
		assertEquals(View.GONE, home.findViewById(R.id.info).getVisibility());
	}

	@Test
	public void nfcOffDisablesButtonsAndWarningOpensSettings() {
		HomeActivity home = start(false);
		for (int id : BUTTONS) {
			assertFalse(home.findViewById(id).isEnabled());
		}
		TextView info = home.findViewById(R.id.info);
		assertEquals(View.VISIBLE, info.getVisibility());
		assertEquals(home.getString(R.string.nfc_desactive), info.getText().toString());
		assertEquals(Color.RED, info.getCurrentTextColor());
		info.performClick();
		// The warning line is itself clickable and leads to the system wireless settings rather
		// than to a screen of the app.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
	}

	@Test
	public void menuOpensAuthentication() {
		HomeActivity home = start(true);
		home.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
		assertEquals(AuthenticationEliotActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}

/*
 * Turns on the NFC feature and adapter before building HomeActivity, since setup() runs the
 * activity through create, start and resume. print then walks the decor view depth first and skips
 * any view that is not VISIBLE along with its whole subtree; it prints buttons with their enabled
 * state and other text views with their text.
 */
package com.zenlator.eliotMobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenlator.eliotMobile.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: HomeActivity launched under Robolectric with an NFC adapter present and on,
 * printing what its screen shows. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		android.content.Context context = RuntimeEnvironment.getApplication();
		// The feature flag comes first so that getDefaultAdapter on the next line has an adapter
		// to return.
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(true);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		System.out.println("Title: " + home.getTitle());
		print(home.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Button is tested before TextView because Button extends TextView; swapping the branches
		// would print every button as text.
		if (view instanceof Button) {
			Button button = (Button) view;
			System.out.println("Button: " + button.getText() + (button.isEnabled() ? " (enabled)" : " (disabled)"));
		} else if (view instanceof TextView) {
			System.out.println("Text: " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

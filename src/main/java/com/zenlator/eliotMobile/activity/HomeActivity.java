/*
 * Acts as the app's start screen: five buttons open the read, write, scan and map screens, and
 * each time the screen resumes they are enabled only if the device has an NFC adapter that is
 * switched on. When NFC is missing or off, a red notice replaces the hidden info text, and every
 * button is disabled and dimmed. The options menu opens the authentication screen or shows the
 * device's Android ID in a toast. setNFC chooses between restarting this screen and opening a
 * settings screen, based on the responseInit and noNetwork fields.
 */
package com.zenlator.eliotMobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlator.eliotMobile.R;
import com.zenlator.eliotMobile.util.Constant;

public class HomeActivity extends Activity implements View.OnClickListener {

	private NfcAdapter nfc;
	private TextView info;
	public String idInFile;
	public String realId;
	/**
	 * setNFC compares this with "ERROR_SERVER" by calling equals on the literal, so a null value
	 * simply fails the test.
	 */
	public String responseInit;
	public boolean noNetwork = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		setTitle(getString(R.string.app_name));
		info = (TextView) findViewById(R.id.info);
		idInFile = "";
		realId = "";

		final Button bouton = (Button) findViewById(R.id.buttonLecture);
		bouton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});

		// Both write buttons open WriteActivity and differ only in the Constant.EXTRA_note value
		// they pass, "1" or "2".
		final Button boutonWrite1 = (Button) findViewById(R.id.buttonEcriture1);
		boutonWrite1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, WriteActivity.class);
				intent.putExtra(Constant.EXTRA_note, "1");
				startActivity(intent);
			}
		});
		
		final Button boutonWrite2 = (Button) findViewById(R.id.buttonEcriture2);
		boutonWrite2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, WriteActivity.class);
				intent.putExtra(Constant.EXTRA_note, "2");
				startActivity(intent);
			}
		});

		final Button boutonScanne = (Button) findViewById(R.id.buttonScanner);
		boutonScanne.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, ScanActivity.class);
				startActivity(intent);
			}
		});
		
		final Button boutonMap = (Button) findViewById(R.id.buttonMap);
		boutonMap.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, MapActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * Makes every button visible and hides the info text. onResume calls this on the UI thread, so
	 * runOnUiThread runs the block at once, before the NFC check; that check can then show the
	 * info text again.
	 */
	public void initUI() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((Button) findViewById(R.id.buttonLecture)).setVisibility(Button.VISIBLE);
				((Button) findViewById(R.id.buttonEcriture1)).setVisibility (Button.VISIBLE);
				((Button) findViewById(R.id.buttonEcriture2)).setVisibility(Button.VISIBLE);
				((Button) findViewById(R.id.buttonScanner)).setVisibility (Button.VISIBLE);
				((Button) findViewById(R.id.buttonMap)).setVisibility (Button.VISIBLE);
				info.setVisibility(TextView.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * The three outcomes are checked in order. A server error starts a new instance of this screen
	 * and finishes the current one. Otherwise, a missing network opens the general settings, and
	 * every other case opens the wireless settings.
	 */
	public void setNFC(View view) {
		if ("ERROR_SERVER".equals(responseInit)) {
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			finish();
		} else if (noNetwork) {
			startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
		} else {
			startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		initUI();
		// Fetched again on every resume, so the buttons follow the NFC state when the user comes
		// back from the settings screen.
		nfc = NfcAdapter.getDefaultAdapter(this.getApplicationContext());
		
		// A device without NFC has no adapter; treat it like disabled NFC
		if (nfc == null || nfc.isEnabled() == false) {
			Log.d("serveur", "onResume > nfc NOK");
			// Shows the nfc_desactive notice in red and makes it clickable. Then all five buttons
			// are disabled and their background alpha is set to 100 of 255, so they look dimmed.
			info.setVisibility(TextView.VISIBLE);
			info.setClickable(true);
			info.setText(R.string.nfc_desactive);
			((TextView) findViewById(R.id.info))
					.setTextColor(Color.RED);
			((Button) findViewById(R.id.buttonLecture)).setEnabled(false);
			((Button) findViewById(R.id.buttonEcriture1)).setEnabled(false);
			((Button) findViewById(R.id.buttonEcriture2)).setEnabled(false);
			((Button) findViewById(R.id.buttonScanner)).setEnabled(false);
			((Button) findViewById(R.id.buttonMap)).setEnabled(false);
			((Button) findViewById(R.id.buttonLecture)).getBackground()
					.setAlpha(100);
			((Button) findViewById(R.id.buttonEcriture1)).getBackground()
			.setAlpha(100);
			((Button) findViewById(R.id.buttonEcriture2)).getBackground()
					.setAlpha(100);
			((Button) findViewById(R.id.buttonScanner)).getBackground()
					.setAlpha(100);
			((Button) findViewById(R.id.buttonMap)).getBackground()
			.setAlpha(100);
		} else {
			Log.d("serveur", "onResume > nfc OK");
			// Reverses every change of the other branch: the notice is hidden, the buttons are
			// enabled, and their background alpha goes back to the full 255.
			info.setVisibility(TextView.GONE);
			((Button) findViewById(R.id.buttonLecture)).setEnabled(true);
			((Button) findViewById(R.id.buttonEcriture1)).setEnabled(true);
			((Button) findViewById(R.id.buttonEcriture2)).setEnabled(true);
			((Button) findViewById(R.id.buttonScanner)).setEnabled(true);
			((Button) findViewById(R.id.buttonMap)).setEnabled(true);
			((Button) findViewById(R.id.buttonLecture)).getBackground()
					.setAlpha(255);
			((Button) findViewById(R.id.buttonEcriture1)).getBackground()
			.setAlpha(255);
			((Button) findViewById(R.id.buttonEcriture2)).getBackground()
					.setAlpha(255);
			((Button) findViewById(R.id.buttonScanner)).getBackground()
					.setAlpha(255);
			((Button) findViewById(R.id.buttonMap)).getBackground()
			.setAlpha(255);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);
		// Portrait orientation is requested here, when the menu is built, rather than in onCreate.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		return true;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		switch (id) {
		case R.id.action_settings:
			Intent authenticationIntent = new Intent(this, AuthenticationEliotActivity.class);
    		startActivity(authenticationIntent);
			break;
		case R.id.androidId:
			// Shows Settings.Secure.ANDROID_ID, the per-device identifier, in a long toast.
			Toast.makeText(getApplicationContext(), Settings.Secure.getString(getContentResolver(),
            Settings.Secure.ANDROID_ID),
            Toast.LENGTH_LONG).show();
        	break;
		}
		// Both handled items fall through to the superclass call, so this returns whatever the
		// superclass returns rather than true.
		return super.onOptionsItemSelected(item);
	}

}

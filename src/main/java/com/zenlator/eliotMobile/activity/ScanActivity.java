/*
 * Reads a barcode in one of two ways: with a built-in laser scanner through StBarcodeScanner,
 * started from a button or a hardware scan key, or with the camera through the ZXing
 * IntentIntegrator. The laser path runs in the Scan AsyncTask, which shows a progress dialog,
 * blocks in scanner.scan() off the UI thread, then plays a sound, vibrates and forwards the text.
 * The camera path returns through onActivityResult. Both paths end in sendContent, which accepts
 * only contents of 16, 26 or 40 characters and passes them to ZoneEnregistrementActivity, with the
 * length as the type code.
 */
package com.zenlator.eliotMobile.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlator.eliotMobile.R;
import com.zenlator.eliotMobile.util.Constant;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ralvivan.support.openapi.StBarcodeScanner;

import java.util.concurrent.atomic.AtomicBoolean;

public class ScanActivity extends Activity {

	public static final String Tag = "ScanActivity > ";

	ProgressDialog progDailog;
	private TextView notificationTV;
	/**
	 * Set in onPreExecute and cleared in doInBackground's finally block, so it covers only the
	 * blocking scan, while isScan covers the whole task up to onPostExecute.
	 */
	AtomicBoolean isScanning = new AtomicBoolean(false);
	/**
	 * Static, so this flag is shared by every instance of this activity.
	 */
	private static boolean isScan = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_scan);
		setupActionBar();
		notificationTV = (TextView) findViewById(R.id.notificationTV);
		Button laserScanBtn = (Button) findViewById(R.id.laserScanBtn);
		laserScanBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StBarcodeScanner scanner = StBarcodeScanner.getInstance();
				Log.d(Tag, "isScan= " + isScan);
				// A null scanner gets the no_scannining_device toast, and no task is started.
				if (scanner != null) {
					Log.d(Tag, "isScan= " + isScan + " |scanner= " + scanner);
					if (!isScan) {
						Scan scan = new Scan();
						Log.d(Tag, "isScan= " + isScan + " |scanner= "
								+ scanner + " |scan= " + scan);
						scan.execute();

					}
				} else {
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.no_scannining_device),
							Toast.LENGTH_LONG).show();
				}

			}
		});

		Button camScanBtn = (Button) findViewById(R.id.camScanBtn);
		camScanBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IntentIntegrator scanIntegrator = new IntentIntegrator(
						ScanActivity.this);
				scanIntegrator.initiateScan();
			}
		});

	}

	private void sendContent(String content) {

		// The length alone picks the type code: a 26-character content is sent with
		// EXTRA_TYPE_CODE_BAR "26". Any other length, including the empty string, gets the
		// scan_false toast.
		if (content.length() == 16) {
			Intent intentResScan = new Intent(ScanActivity.this,
					ZoneEnregistrementActivity.class);
			intentResScan
					.putExtra(Constant.EXTRA_TYPE_CODE_BAR, "16");
			intentResScan.putExtra(Constant.EXTRA_SCAN_CONTENT, content);
			startActivity(intentResScan);
		} else if (content.length() == 26) {
			Intent intentResScan = new Intent(ScanActivity.this,
					ZoneEnregistrementActivity.class);
			intentResScan
					.putExtra(Constant.EXTRA_TYPE_CODE_BAR, "26");
			intentResScan.putExtra(Constant.EXTRA_SCAN_CONTENT, content);
			startActivity(intentResScan);
		} else if (content.length() == 40) {
			Intent intentResScan = new Intent(ScanActivity.this,
					ZoneEnregistrementActivity.class);
			intentResScan
					.putExtra(Constant.EXTRA_TYPE_CODE_BAR, "40");
			intentResScan.putExtra(Constant.EXTRA_SCAN_CONTENT, content);
			startActivity(intentResScan);
		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.scan_false), Toast.LENGTH_LONG).show();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		IntentResult scanningResult = IntentIntegrator.parseActivityResult(
				requestCode, resultCode, intent);
		// parseActivityResult returns null for a request that is not a ZXing scan, and the
		// contents are null when the scan is cancelled; both cases get the no_scan toast.
		if (scanningResult != null && scanningResult.getContents() != null) {
			sendContent(scanningResult.getContents());
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.no_scan),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Log.e(Tag, "keyCode: " + keyCode + " |event: " + event);
		switch (keyCode) {
		// hardware scan keys of the supported barcode devices
		case 212:
		case 221:
		case 224:
		case 235:
			// A task starts only when none is running, and the key event still goes on to the
			// superclass in every case.
			if (!isScan) {
				// android.os.AsyncTask <Params, Progress, Result>
				Scan scan = new Scan();
				scan.execute();
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Set up the {@link android.app.ActionBar}, if the API is available.
	 */
	private void setupActionBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Show the Up button in the action bar.
			new ActionBarHelper().showUpButton();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	class ActionBarHelper {
		void showUpButton() {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	private class Scan extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set on the UI thread before doInBackground runs, so a button click or key press
			// during this task starts no second task.
			isScan = true;
			Log.e(Tag, "--------------onPreExecute > isScan=" + isScan);
			// If another scan still holds isScanning, no progress dialog is created. The logged
			// value comes from a second compareAndSet, which changes nothing while the flag is
			// held.
			if (!isScanning.compareAndSet(false, true)) {
				Log.e(Tag, "onPreExecute > isScanning="
						+ isScanning.compareAndSet(false, true));
				return;
			}

			progDailog = new ProgressDialog(ScanActivity.this);
			progDailog.setTitle(getString(R.string.progress_read_barcode));
			progDailog.setMessage(getString(R.string.patienter));
			progDailog.show();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// Stays empty when scan() throws, and sendContent later rejects it with the scan_false
			// toast; a null result becomes "failed" instead.
			String content = "";

			StBarcodeScanner scanner = StBarcodeScanner.getInstance();

			try {

				String rslt = scanner.scan();
				if (rslt != null) {
					content = rslt;
				} else {
					content = "failed";
				}

			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				// Cleared whether or not scan() throws, so the next task can claim the flag.
				isScanning.set(false);
			}
			Log.e(Tag, "doInBackground > content: " + content);
			return content;
		}

		@Override
		protected void onPostExecute(String content) {
			Log.e(Tag, "onPostExecute > content: " + content);

			// content cannot be null here, because doInBackground starts it at "" and assigns only
			// non-null values.
			if (content.equals("failed")) {
				notificationTV.setText(getString(R.string.scanning_failed));
			} else {
				try {
					Uri notification = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					Ringtone r = RingtoneManager.getRingtone(
							getApplicationContext(), notification);
					// Sound and vibration share one try block, so a failure in the ringtone skips
					// the 500 ms vibration but still lets sendContent run.
					r.play();

					Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

					v.vibrate(500);

				} catch (Exception e) {
					e.printStackTrace();
				}
				sendContent(content);
			}

			progDailog.dismiss();
			// isScan is cleared last, after the dialog is dismissed, so a new laser scan can start
			// only once this one has finished.
			isScan = false;
		}
	}

}

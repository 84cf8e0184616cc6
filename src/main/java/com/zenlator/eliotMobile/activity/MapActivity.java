/*
 * Shows a Google map centred on the device's location, with one marker for each row read through
 * MarkerDAO, and lets the user view or delete those markers. onCreate checks Google Play services
 * first, and only when they are available does it create the DAO and build the map, so the map,
 * its markers and its handlers exist only on that path. Each marker carries its data as a
 * slash-joined title plus a picture file name in its snippet. The info window adapter splits the
 * title back into fields and loads the picture with Picasso, and a tap on the window offers to
 * delete the marker from both the database and the map. scanTag uses the GPS tracker made in
 * onResume to choose between opening the reader in map mode and asking for location settings.
 */
package com.zenlator.eliotMobile.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenlator.eliotMobile.R;
import com.zenlator.eliotMobile.dao.Marker;
import com.zenlator.eliotMobile.dao.MarkerDAO;
import com.zenlator.eliotMobile.util.GPSTracker;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MapActivity extends FragmentActivity {
	public static final String TAG = "GoolgeMap> MapActivity> ";
	private GoogleMap googleMap;
	/**
	 * Created in initilizeMap and again in every onResume; scanTag reads whichever was made last.
	 */
	GPSTracker gps;
	double latitude, longitude;
	Context context;
	MarkerDAO markerDAO;
	/**
	 * Base URI for the marker pictures; the file name stored in a marker's snippet is appended to
	 * it.
	 */
	public static final String PICTURES_PATH = "file:/storage/sdcard0/Pictures/";
	public static final File storageDir = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		setupActionBar();
		// The application context, not the activity, is what GPSTracker and Picasso receive.
		context = getApplicationContext();
		int status = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getBaseContext());
		// When Play services are unavailable, only the error dialog is shown: markerDAO stays null
		// and initilizeMap is not called.
		if (status != ConnectionResult.SUCCESS) {
			int requestCode = 10;
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this,
					requestCode);
			dialog.show();
		} else {
			markerDAO = new MarkerDAO(this);
			initilizeMap();
		}
	}

	/**
	 * function to load map. If map is not created it will create it for you
	 * */
	private void initilizeMap() {
		// The body runs only while no map is held, so a second call leaves the existing map and
		// its markers untouched.
		if (googleMap == null) {
			SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map);
			// getMap can return null while the map is not ready, which leads to the no_map toast
			// at the end.
			googleMap = mapFragment.getMap();

			if (googleMap != null) {
				googleMap.setMyLocationEnabled(true);
				googleMap.getUiSettings().setZoomControlsEnabled(true);
				gps = new GPSTracker(context);
				// Markers and handlers are added only when a location is available; otherwise the
				// settings alert is shown over a bare map.
				if (gps.canGetLocation()) {
					latitude = gps.getLatitude();
					longitude = gps.getLongitude();

					List<Marker> markers = getMarkers();

					Log.d(TAG + "initilizeMap", "latitude:" + latitude
							+ " |longitude:" + longitude + " |markers.size()="
							+ markers.size());

					for (Marker m : markers) {
						Log.d(TAG, "marker:" + m);

						MarkerOptions marker = new MarkerOptions();
						marker.position(new LatLng(m.getLat(), m.getLng()));
						// The title packs four fields as id/uid/application/type, for example
						// "7/abc/app/nfc". getInfoContents and the click listener recover the
						// fields by splitting on "/", so a field containing "/" would shift every
						// later position.
						marker.title(m.getId() + "/" + m.getUid() + "/"
								+ m.getApplication() + "/" + m.getType());
						marker.snippet(m.getPicture1());
						// The drawable named "marker" is scaled to 60x60 pixels for every marker.
						marker.icon(BitmapDescriptorFactory
								.fromBitmap(resizeMapIcons("marker", 60, 60)));
						googleMap.addMarker(marker);
					}

					// The camera jumps to the current position, then animates to zoom level 18 on
					// the same point.
					googleMap.moveCamera(CameraUpdateFactory
							.newLatLng(new LatLng(latitude, longitude)));
					googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(latitude, longitude), 18.0f));

					// getInfoWindow returns null, so the map draws its default window frame and
					// places the view from getInfoContents inside it.
					googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

						@Override
						public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
							// The map toolbar is switched off each time a window's contents are
							// built.
							googleMap.getUiSettings().setMapToolbarEnabled(
									false);
							View v = getLayoutInflater().inflate(
									R.layout.info_marker, null);

							ImageView imageIV = (ImageView) v
									.findViewById(R.id.pictureIV);
							// Picasso loads the picture asynchronously, resized to 250x250. The
							// window is drawn from the view returned below, so a picture that comes
							// later is shown by drawing the shown window again; Picasso then gives it
							// from its cache at once, before this method returns.
							final boolean[] returned = { false };
							Picasso.with(context)
									.load(Uri.parse(PICTURES_PATH
											+ marker.getSnippet()))
									.resize(250, 250).into(imageIV, new Callback.EmptyCallback() {
										@Override
										public void onSuccess() {
											// returned[0] is false during a cache hit inside
											// getInfoContents, where the image is already in the
											// view. So only a load that finishes later redraws the
											// window, and only while it is still open, and the
											// redraw this causes does not trigger another one.
											if (returned[0] && marker.isInfoWindowShown()) {
												marker.showInfoWindow();
											}
										}
									});

							Log.d(TAG + "initilizeMap", " marker.getSnippet()="
									+ marker.getSnippet());

							TextView tvUid = (TextView) v.findViewById(R.id.uid);
							TextView tvApplication = (TextView) v
									.findViewById(R.id.application);
							TextView tvType = (TextView) v
									.findViewById(R.id.type);
							String infos = marker.getTitle();
							ArrayList<String> aList = new ArrayList<String>(
									Arrays.asList(infos.split("/")));

							// Index 0, the id, is not shown. For "7/abc/app/nfc" this sets uid
							// abc, application app and type nfc. With fewer than four parts, the
							// loop stops early and the remaining views keep their layout text.
							for (int i = 0; i < aList.size(); i++) {
								if (i == 1) {
									tvUid.setText(aList.get(i));
								} else if (i == 2) {
									tvApplication.setText(aList.get(i));
								} else if (i == 3) {
									tvType.setText(aList.get(i));
								}
							}
							// Set just before returning, so any Picasso callback after this point
							// counts as a late load.
							returned[0] = true;
							return v;
						}

						@Override
						public View getInfoWindow(com.google.android.gms.maps.model.Marker arg0) {
							return null;
						}

					});

					googleMap
							.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
								public void onInfoWindowClick(
										final com.google.android.gms.maps.model.Marker marker) {

									// title.get(0) is the database id written into the marker
									// title when the marker was added.
									final ArrayList<String> title = new ArrayList<String>(
											Arrays.asList(marker.getTitle().split("/")));
									// Create dialog
									AlertDialog.Builder alertDialog = new AlertDialog.Builder(
											MapActivity.this);
									alertDialog
											.setTitle(getString(R.string.warning));
									alertDialog
											.setMessage(getString(R.string.remove_marker));
									alertDialog.setPositiveButton(
											getString(R.string.submit),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													// The map marker is removed only after the DAO
													// delete returns. If parsing the id or the delete
													// throws, the marker stays on the map, and the DAO
													// is still closed in finally.
													try {
														markerDAO.open();
														markerDAO.remove(Integer
																.parseInt(title
																		.get(0)));
														marker.remove();
													} catch (Exception e) {
														e.printStackTrace();
													} finally {
														markerDAO.close();
													}
												}
											});
									alertDialog.setNegativeButton(
											getString(R.string.cancel),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
												}
											});
									alertDialog.show(); // Show alert dialog
								}
							});
				} else {
					showSettingsAlert(this);
				}
			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.no_map), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Function to show settings alert dialog On pressing Settings button will
	 * lauch Settings Options
	 */
	public void showSettingsAlert(Context context) {
		// The dialog is built on the given context, while the settings intent is always started
		// from this activity.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

		// Setting Dialog Title
		alertDialog.setTitle(getString(R.string.gps_settings));

		// Setting Dialog Message
		alertDialog.setMessage(getString(R.string.gps_disabled));

		// On pressing Settings button
		alertDialog.setPositiveButton(getString(R.string.action_settings),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						MapActivity.this.startActivity(intent);
					}
				});

		// on pressing cancel button
		alertDialog.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		// Showing Alert Message
		alertDialog.show();
	}

	public void scanTag(View v) {

		// gps is the tracker made in the latest onResume.
		if (gps.canGetLocation()) {
			Intent i = new Intent(this, MainActivity.class);
			// isGoogleMap tells MainActivity it was opened from the map, and this screen is
			// finished so it is not left on the back stack.
			i.putExtra("isGoogleMap", true);
			startActivity(i);
			finish();
		} else {
			showSettingsAlert(this);
		}
	}

	/**
	 * Opens and closes the DAO around the read. Returns an empty list if the read throws.
	 */
	private List<Marker> getMarkers() {
		List<Marker> markers = new ArrayList<Marker>();
		try {
			markerDAO.open();
			markers = markerDAO.getAllMarkers();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			markerDAO.close();
		}
		return markers;
	}

	private Bitmap resizeMapIcons(String iconName, int width, int height) {
		// The drawable is looked up by name at run time through getIdentifier, then scaled without
		// filtering, since the last argument is false.
		return Bitmap.createScaledBitmap(BitmapFactory
				.decodeResource(
						getResources(),
						getResources().getIdentifier(iconName, "drawable",
								getPackageName())), width, height, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Replaces the tracker on every resume, including the first one after onCreate, so scanTag
		// uses a tracker made after any return from the settings screen.
		gps = new GPSTracker(context);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.map, menu);
		// Portrait orientation is requested when the menu is built.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		switch (id) {
		case R.id.exportId:
			export();
			break;
		}
		// The export item also falls through to the superclass result.
		return super.onOptionsItemSelected(item);
	}

	private void export() {

		Toast.makeText(getApplicationContext(), "TO DO export",
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Set up the {@link android.app.ActionBar}, if the API is available.
	 */
	private void setupActionBar() {
		// ActionBarHelper holds the API 11 call, so that call is reached only after this version
		// check.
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
}

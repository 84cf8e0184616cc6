/*
 * Tests the add-marker flow under Robolectric against an EliotCloudServer started for each test
 * from a one-account properties file. Login is faked by writing the "PREFS" preferences, the
 * position by a simulated GPS fix, and the add-marker screen is reached by clicking the details
 * screen's button with the intent that click produces. Each test checks some of the local
 * MarkerDAO row, the fields the server received, the latest toast and the next started activity.
 * Posting to the server happens off the main thread, so tests wait on its toast with
 * MainLooper.idleUntil.
 */
package com.zenlator.eliotMobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcV;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlator.eliotMobile.EliotCloudServer;
import com.zenlator.eliotMobile.R;
import com.zenlator.eliotMobile.dao.Marker;
import com.zenlator.eliotMobile.dao.MarkerDAO;
import com.zenlator.eliotMobile.model.MarkerData;
import com.zenlator.eliotMobile.model.MemoryType_M11_M12_V13_V14;
import com.zenlator.eliotMobile.util.Constant;
import com.zenlator.eliotMobile.util.ReadScanCodBar16;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddMarkerActivityTest {

	/**
	 * Used both as the tag's UID extra and as the key storedMarker looks up, so the row found is
	 * the one this flow wrote.
	 */
	static final String UID = "E004010012345678";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private EliotCloudServer server;

	@Before
	public void startServer() throws Exception {
		server = startServer(folder);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	static EliotCloudServer startServer(TemporaryFolder folder) throws Exception {
		File accounts = folder.newFile("accounts.properties");
		Files.write(accounts.toPath(), "alice=secret,1\n".getBytes());
		return new EliotCloudServer(accounts.getPath(), 0);
	}

	/** What a good login leaves in the preferences. */
	static void logIn(EliotCloudServer server) {
		// commit writes synchronously, so activities built right after this see the login.
		RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit()
				.putString("PREFS_CLIENTNAME", "alice").putString("PREFS_PASSWORD", "secret")
				.putString("PREFS_ALTERNATIVE_SERVER", server.getUrl()).commit();
	}

	static void locate(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// The activity fills latET and lngET from this fix, as the first test's assertions show.
		shadowOf(lm).simulateLocation(location);
	}

	/** A tag read from the map: its details screen's add-marker button, or null when it opens nothing. */
	static Intent addMarkerFromDetails() {
		// The application extra "Gaz" shows as R.string.gas on the add-marker screen, and the
		// version "4" reaches the server unchanged.
		Intent read = new Intent(RuntimeEnvironment.getApplication(), DetailsTagActivity.class)
				.putExtra("isGoogleMap", true).putExtra(Constant.EXTRA_UID, UID).putExtra(Constant.EXTRA_Version, "4")
				.putExtra(Constant.EXTRA_Application, "Gaz").putExtra(Constant.EXTRA_IntegrationType, "marker");
		DetailsTagActivity details = Robolectric.buildActivity(DetailsTagActivity.class, read).setup().get();
		details.findViewById(R.id.button_add_marker).performClick();
		// Gives null when the click started nothing, as when no login is stored.
		return shadowOf(details).getNextStartedActivity();
	}

	static AddMarkerActivity openAddMarker() {
		return Robolectric.buildActivity(AddMarkerActivity.class, addMarkerFromDetails()).setup().get();
	}

	/**
	 * Opens and closes a DAO on each call, closing it in finally even when the lookup throws; a
	 * missing row comes back as null.
	 */
	static Marker storedMarker() {
		MarkerDAO dao = new MarkerDAO(RuntimeEnvironment.getApplication());
		dao.open();
		try {
			return dao.getMarker(UID);
		} finally {
			dao.close();
		}
	}

	@Test
	public void addMarkerStoresItPostsItAndOpensTheMap() throws Exception {
		logIn(server);
		locate(45.75, 4.85);
		AddMarkerActivity activity = openAddMarker();
		assertEquals(UID, ((TextView) activity.findViewById(R.id.uid)).getText().toString());
		assertEquals(activity.getString(R.string.gas), ((TextView) activity.findViewById(R.id.application)).getText().toString());
		assertEquals("45.75", ((EditText) activity.findViewById(R.id.latET)).getText().toString());
		assertEquals("4.85", ((EditText) activity.findViewById(R.id.lngET)).getText().toString());

		// addMarker is a click handler taking a View, and null is enough for it here.
		activity.addMarker(null);
		// The row is already stored when addMarker returns, before any looper run.
		Marker marker = storedMarker();
		assertEquals(activity.getString(R.string.marker), marker.getType());
		assertEquals(45.75, marker.getLat(), 0);
		assertEquals(4.85, marker.getLng(), 0);

		// The post runs in the background; the success toast marks that the server has stored the
		// marker.
		MainLooper.idleUntil(() -> activity.getString(R.string.success_save).equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> sent = server.getMarkers().get(0);
		assertEquals("alice", sent.get("clientname"));
		assertEquals(UID, sent.get("cuid"));
		// The server receives coordinates as text, the latitude under y_gpsintlat.
		assertEquals("45.75", sent.get("y_gpsintlat"));
		assertEquals("4", sent.get("version"));

		// The map opens after a delay, which one second of main looper time covers.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(MapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void notLoggedInTheDetailsScreenRefusesAndNoMarkerIsStored() {
		// With no login the details screen shows restricted_access and starts nothing, so no
		// add-marker screen runs and no row exists.
		assertNull(addMarkerFromDetails());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.restricted_access),
				ShadowToast.getTextOfLatestToast());
		assertNull(storedMarker());
	}

	@Test
	public void serverDownKeepsTheMarkerLocallyAndShowsTheError() throws Exception {
		logIn(server);
		// Stopped before the screen opens, so the post fails with a connection error.
		server.stop();
		AddMarkerActivity activity = openAddMarker();
		activity.addMarker(null);
		MainLooper.idleUntil(() -> activity.getString(R.string.error_connection_alternative_server)
				.equals(ShadowToast.getTextOfLatestToast()));
		// The local row stays after the failed post, and the map does not open.
		assertEquals(UID, storedMarker().getUid());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void cancelGoesToTheMap() {
		logIn(server);
		AddMarkerActivity activity = openAddMarker();
		activity.cancelAddMarker(null);
		assertEquals(MapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertNull(storedMarker());
	}

	@Test
	public void takePictureOpensItsScreenOnlyWithACamera() {
		logIn(server);
		AddMarkerActivity activity = openAddMarker();
		// Robolectric reports no camera feature by default, so the first call only shows
		// no_camera.
		activity.takePicture(null);
		assertEquals(activity.getString(R.string.no_camera), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		activity.takePicture(null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TakePictureActivity.class.getName(), next.getComponent().getClassName());
		// The marker data travels as a serializable extra that still carries the tag's UID.
		assertEquals(UID, ((MarkerData) next.getSerializableExtra("MarkerData")).getCuid());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void inchSizesOfTheThreeZonesAreSentWithoutQuotes() throws Exception {
		logIn(server);
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(true);
		byte[] uid = ReadTagTest.uid(41);
		NfcV nfcV = ReadTagTest.layHeader(uid, 13, 1);
		// size 2" IPS DR 11 0.216"
		ReadScanCodBar16 qr = new ReadScanCodBar16("AB00123Cm8010z91", context);
		// The same QR fields are written into each of zones "1" to "3" of the tag.
		for (String zone : new String[] { "1", "2", "3" }) {
			new MemoryType_M11_M12_V13_V14(nfcV, uid, qr.getFabricantHexa(), qr.getNumLotHexa(), qr.getDateHexa(),
					qr.getMateriauHexa(), qr.getTypeHexa(), qr.getSizeHexa(), qr.getIndexHexa(), zone);
		}
		Activity details = ReadTagTest.details(ReadTagTest.read(uid, true));
		details.findViewById(R.id.button_add_marker).performClick();
		AddMarkerActivity activity = Robolectric.buildActivity(AddMarkerActivity.class,
				shadowOf(details).getNextStartedActivity()).setup().get();
		activity.addMarker(null);
		MainLooper.idleUntil(() -> activity.getString(R.string.success_save).equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> sent = server.getMarkers().get(0);
		for (int zone = 1; zone <= 3; zone++) {
			// Each inch mark in the size becomes a space: 2" becomes "2 " and 0.216" becomes
			// "0.216 ", hence the double space after the 2.
			assertEquals("2  IPS DR 11 0.216 ", sent.get("taillecompoastm" + zone));
		}
	}

	@Test
	public void markerWithoutPicturesIsUpdated() {
		MarkerDAO dao = new MarkerDAO(RuntimeEnvironment.getApplication());
		dao.open();
		try {
			Marker marker = new Marker(UID, "Gaz", "marker", 45.75, 4.85, null, null, null);
			assertTrue(dao.insert(marker));
			// The id is read back from the stored row so that both update forms below target that
			// row.
			marker.setId(dao.getMarker(UID).getId());
			marker.setLat(46.5);
			// Both update forms report one row changed, the second even though it writes the same
			// values again.
			assertEquals(1, dao.update(marker));
			assertEquals(1, dao.update(marker.getId(), marker));
			assertEquals(46.5, dao.getMarker(UID).getLat(), 0);
		} finally {
			dao.close();
		}
	}
}

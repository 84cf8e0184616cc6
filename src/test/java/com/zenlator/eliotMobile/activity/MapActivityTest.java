/*
 * Exercises MapActivity against a marker store seeded before each test: two markers inserted
 * through MarkerDAO and a device location set by AddMarkerActivityTest.locate, after which the
 * activity is built and its map fragment's GoogleMap captured. Tests read markers, camera and info
 * window from that map, trigger its listeners, and count the store again through storedMarkers.
 * One test swaps Picasso's singleton for an instance that serves a blank bitmap for file URIs, and
 * clears it afterwards.
 */
package com.zenlator.eliotMobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;
import com.zenlator.eliotMobile.R;
import com.zenlator.eliotMobile.dao.MarkerDAO;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

	private MapActivity activity;
	private GoogleMap map;

	/**
	 * The rows are inserted and the DAO closed before the activity is built, so the map finds
	 * both; the first marker has the picture a.jpg, the second uses the shorter constructor with
	 * no picture.
	 */
	@Before
	public void openMapWithTwoMarkers() {
		MarkerDAO dao = new MarkerDAO(RuntimeEnvironment.getApplication());
		dao.open();
		dao.insert(new com.zenlator.eliotMobile.dao.Marker("E0A", "Gaz", "marker", 45.1, 4.1, "a.jpg", "", ""));
		dao.insert(new com.zenlator.eliotMobile.dao.Marker("E0B", "Telecom", "cover", 45.2, 4.2));
		dao.close();
		// The camera checks expect the map centred on this location, 45.75 by 4.85, not on either
		// marker.
		AddMarkerActivityTest.locate(45.75, 4.85);
		activity = Robolectric.buildActivity(MapActivity.class).setup().get();
		map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/**
	 * Opens its own DAO on each call and closes it in finally even if getAllMarkers throws, so
	 * each count reads the store after whatever the activity changed.
	 */
	private static int storedMarkers() {
		MarkerDAO dao = new MarkerDAO(RuntimeEnvironment.getApplication());
		dao.open();
		try {
			return dao.getAllMarkers().size();
		} finally {
			dao.close();
		}
	}

	@Test
	public void storedMarkersAreOnTheMapCentredOnThePosition() {
		List<Marker> markers = map.getMarkers();
		assertEquals(2, markers.size());
		// A title joins a running number starting at 1 with the uid, application and type,
		// separated by slashes; the snippet holds the picture name.
		assertEquals("1/E0A/Gaz/marker", markers.get(0).getTitle());
		assertEquals("a.jpg", markers.get(0).getSnippet());
		assertEquals(45.1, markers.get(0).getPosition().latitude, 0);
		assertEquals("2/E0B/Telecom/cover", markers.get(1).getTitle());
		assertEquals(45.75, map.getCameraPosition().target.latitude, 0);
		assertEquals(4.85, map.getCameraPosition().target.longitude, 0);
		assertEquals(18.0f, map.getCameraPosition().zoom, 0);
	}

	@Test
	public void infoWindowShowsTheMarkerFields() {
		Marker marker = map.getMarkers().get(0);
		// A null getInfoWindow keeps the map's default window frame, so only the contents come
		// from the adapter.
		assertNull(map.getInfoWindowAdapter().getInfoWindow(marker));
		View contents = map.getInfoWindowAdapter().getInfoContents(marker);
		assertEquals("E0A", ((TextView) contents.findViewById(R.id.uid)).getText().toString());
		assertEquals("Gaz", ((TextView) contents.findViewById(R.id.application)).getText().toString());
		assertEquals("marker", ((TextView) contents.findViewById(R.id.type)).getText().toString());
	}

	@Test
	public void clickingAnInfoWindowOffersToDeleteTheMarker() {
		Marker marker = map.getMarkers().get(0);
		map.getOnInfoWindowClickListener().onInfoWindowClick(marker);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.remove_marker), shadowOf(dialog).getMessage().toString());
		// The negative button goes first: the marker must stay both on the map and in the store;
		// idling the main looper lets any posted work run before counting.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, map.getMarkers().size());
		assertEquals(2, storedMarkers());

		// The same Marker object is clicked again; accepting this time removes it, leaving the
		// second marker as the only one on the map and in the store.
		map.getOnInfoWindowClickListener().onInfoWindowClick(marker);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, map.getMarkers().size());
		assertEquals("2/E0B/Telecom/cover", map.getMarkers().get(0).getTitle());
		assertEquals(1, storedMarkers());
	}

	@Test
	public void scanTagOpensTheReaderForTheMap() {
		// The handler is called directly with a null view; it must open the reader with
		// isGoogleMap set and finish the map screen.
		activity.scanTag(null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isGoogleMap", false));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exportShowsItsToast() {
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.exportId));
		assertEquals("TO DO export", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unreadableMarkersOpenAnEmptyMap() {
		MarkerDAO dao = new MarkerDAO(RuntimeEnvironment.getApplication());
		dao.open();
		// Dropping the marker table makes the next read of markers fail; the new activity must
		// still open, with no markers and the camera on the located position.
		dao.getBDD().execSQL("DROP TABLE table_markers");
		dao.close();
		MapActivity empty = Robolectric.buildActivity(MapActivity.class).setup().get();
		GoogleMap emptyMap = ((SupportMapFragment) empty.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(0, emptyMap.getMarkers().size());
		assertEquals(45.75, emptyMap.getCameraPosition().target.latitude, 0);
	}

	@Test
	public void pictureLoadedAfterTheInfoWindowIsDrawnRedrawsIt() throws Exception {
		// pictures are served blank, whatever their file
		Picasso picasso = new Picasso.Builder(activity).addRequestHandler(new RequestHandler() {
			@Override
			public boolean canHandleRequest(Request data) {
				return "file".equals(data.uri.getScheme());
			}

			@Override
			public Result load(Request request, int networkPolicy) {
				return new Result(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), Picasso.LoadedFrom.DISK);
			}
		}).build();
		// Picasso hands out its static singleton once it is set, so injecting it by reflection
		// routes the activity's picture loads through this instance; the finally block clears it
		// and shuts the instance down so later tests start without it.
		Field singleton = Picasso.class.getDeclaredField("singleton");
		singleton.setAccessible(true);
		singleton.set(null, picasso);
		try {
			Marker marker = map.getMarkers().get(0);
			marker.showInfoWindow();
			View first = marker.getInfoWindowView();
			// Picasso hands its results to the main thread in batches, 200 ms apart
			for (int i = 0; i < 400 && marker.getInfoWindowView() == first; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			}
			assertNotSame(first, marker.getInfoWindowView());
			assertNotNull(((ImageView) marker.getInfoWindowView().findViewById(R.id.pictureIV)).getDrawable());
		} finally {
			singleton.set(null, null);
			picasso.shutdown();
		}
	}
}

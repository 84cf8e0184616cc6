/*
 * Checks TakePictureActivity as AddMarkerActivity starts it, against a local EliotCloudServer that
 * each test starts over a temporary folder, logs in to and stops, through AddMarkerActivityTest's
 * helpers. openWithCamera registers a camera app so the capture intent resolves. shoot then acts
 * as that app: it writes a small JPEG at the EXTRA_OUTPUT path and returns RESULT_OK. The tests
 * follow the picture onto the stored marker, into the server's posted pictures and back to
 * AddMarkerActivity, and also cover a failed post and a cancelled camera.
 */
package com.zenlator.eliotMobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.zenlator.eliotMobile.EliotCloudServer;
import com.zenlator.eliotMobile.R;
import com.zenlator.eliotMobile.model.MarkerData;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TakePictureActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private EliotCloudServer server;

	@Before
	public void startServer() throws Exception {
		// Each test gets a fresh server over its own temporary folder, so posted pictures from one
		// test are never seen by another.
		server = AddMarkerActivityTest.startServer(folder);
		AddMarkerActivityTest.logIn(server);
		AddMarkerActivityTest.locate(45.75, 4.85);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** AddMarker's takePicture with a camera app there; returns the picture screen. */
	private TakePictureActivity openWithCamera() {
		AddMarkerActivity addMarker = AddMarkerActivityTest.openAddMarker();
		PackageManager pm = addMarker.getPackageManager();
		// Both the camera feature and a resolving capture activity are set, so AddMarker's
		// takePicture goes on to start TakePictureActivity.
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.applicationInfo = new ApplicationInfo();
		camera.activityInfo.packageName = camera.activityInfo.applicationInfo.packageName = "camera.app";
		camera.activityInfo.name = "camera.app.Camera";
		shadowOf(pm).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		addMarker.takePicture(null);
		return Robolectric.buildActivity(TakePictureActivity.class, shadowOf(addMarker).getNextStartedActivity())
				.setup().get();
	}

	/** The camera app writes a JPEG to EXTRA_OUTPUT and returns. */
	private static String shoot(TakePictureActivity activity) throws Exception {
		Intent camera = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// An 8 by 8 RGB image written as JPEG gives the file real content, so the posted bytes
		// checked below are not empty.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		// No result data is passed, since the picture already sits at the output path.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		return photo.getName();
	}

	@Test
	public void pictureIsSavedOnTheMarkerPostedAndBackToAddMarker() throws Exception {
		TakePictureActivity activity = openWithCamera();
		String name = shoot(activity);
		// The file's name is stored as the marker's first picture as soon as the camera returns,
		// before the post completes.
		assertEquals(name, AddMarkerActivityTest.storedMarker().getPicture1());

		// The post completes asynchronously; the main looper is run until the success toast shows,
		// and only then are the server's pictures inspected.
		MainLooper.idleUntil(() -> activity.getString(R.string.success_post_picture).equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> sent = server.getPictures().get(0);
		assertEquals(AddMarkerActivityTest.UID, sent.get("cuid"));
		assertEquals("jpg", sent.get("extension"));
		byte[] jpeg = (byte[]) sent.get("picture");
		assertTrue(jpeg.length > 0);

		// Once posted, the screen returns to AddMarkerActivity with the marker carrying the
		// picture, and finishes itself.
		Intent back = shadowOf(activity).getNextStartedActivity();
		assertEquals(AddMarkerActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(name, ((MarkerData) back.getSerializableExtra("MarkerData")).getPictures().get(0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void failedPostShowsTheError() throws Exception {
		TakePictureActivity activity = openWithCamera();
		// Stopping the server before the shot makes the post fail.
		server.stop();
		String name = shoot(activity);
		MainLooper.idleUntil(() -> activity.getString(R.string.error_post_picture).equals(ShadowToast.getTextOfLatestToast()));
		// The picture name stays on the marker even though the post failed, and no screen is
		// started.
		assertEquals(name, AddMarkerActivityTest.storedMarker().getPicture1());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void cancelledCameraLeavesNoPictureOnTheMarker() {
		TakePictureActivity activity = openWithCamera();
		// A cancelled camera stores no marker at all.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(AddMarkerActivityTest.storedMarker());
	}
}

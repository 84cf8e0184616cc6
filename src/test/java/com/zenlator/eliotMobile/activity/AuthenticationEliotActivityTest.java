/*
 * Tests AuthenticationEliotActivity against an EliotCloudServer with one account, filling the
 * three fields and calling submitAuthentication directly. A good login is checked in three places:
 * the ClientDAO row, the "PREFS" preferences and the start of HomeActivity two seconds later.
 * Failures are checked through the info view or toasts, and through the server's list of
 * authentication checks, which shows whether a request went out at all. No network is played
 * through Robolectric's ConnectivityManager shadow.
 */
package com.zenlator.eliotMobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlator.eliotMobile.EliotCloudServer;
import com.zenlator.eliotMobile.R;
import com.zenlator.eliotMobile.dao.Client;
import com.zenlator.eliotMobile.dao.ClientDAO;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationEliotActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private EliotCloudServer server;

	@Before
	public void startServer() throws Exception {
		File accounts = folder.newFile("accounts.properties");
		Files.write(accounts.toPath(), "alice=secret,1\n".getBytes());
		server = new EliotCloudServer(accounts.getPath(), 0);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private AuthenticationEliotActivity open() {
		return Robolectric.buildActivity(AuthenticationEliotActivity.class).setup().get();
	}

	private static TextView info(AuthenticationEliotActivity activity) {
		return activity.findViewById(R.id.info);
	}

	private static void submit(AuthenticationEliotActivity activity, String name, String password, String server)
			throws Exception {
		((EditText) activity.findViewById(R.id.clientName)).setText(name);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		((EditText) activity.findViewById(R.id.alternativeServer)).setText(server);
		// submitAuthentication is a click handler taking a View, and null is enough for it here.
		activity.submitAuthentication(null);
	}

	private static Client savedClient() {
		ClientDAO dao = new ClientDAO(RuntimeEnvironment.getApplication());
		dao.open();
		try {
			// The tests rely on getClient("") returning the client saved by a good login and null
			// when none was saved.
			return dao.getClient("");
		} finally {
			dao.close();
		}
	}

	@Test
	public void goodLoginSavesTheClientAndGoesHomeAfterTwoSeconds() throws Exception {
		AuthenticationEliotActivity activity = open();
		submit(activity, "alice", "secret", server.getUrl());
		// The check runs off the main thread; the success text in info marks its end.
		MainLooper.idleUntil(() -> activity.getString(R.string.sucess_authenticated).equals(info(activity).getText().toString()));

		// On success the login form is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.layoutAuthentification).getVisibility());
		Client client = savedClient();
		assertEquals("alice", client.getClientName());
		assertEquals("secret", client.getPassword());
		assertEquals("1", client.getRole());
		assertEquals(server.getUrl(), client.getAlternativeServer());
		SharedPreferences prefs = activity.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
		assertEquals("alice", prefs.getString("PREFS_CLIENTNAME", null));
		assertEquals("secret", prefs.getString("PREFS_PASSWORD", null));
		assertEquals(server.getUrl(), prefs.getString("PREFS_ALTERNATIVE_SERVER", null));

		// HomeActivity has not started yet; two seconds of main looper time start it and finish
		// this activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void refusedLoginShowsTheErrorAndSavesNothing() throws Exception {
		AuthenticationEliotActivity activity = open();
		submit(activity, "alice", "wrong", server.getUrl());
		// Waits for both the single check on the server and the error text, so the assertions
		// below come after the request has ended.
		MainLooper.idleUntil(() -> server.getAuthChecks().size() == 1
				&& activity.getString(R.string.error_authenticated).equals(info(activity).getText().toString()));
		assertNull(savedClient());
		assertFalse(activity.getSharedPreferences("PREFS", Context.MODE_PRIVATE).contains("PREFS_CLIENTNAME"));
		// Running past the two seconds shows that a failed login never navigates.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void emptyNameOrPasswordShowsTheErrorWithoutARequest() throws Exception {
		// Each pair leaves one field empty, and both are rejected before any request.
		String[][] tries = { { "", "secret" }, { "alice", "" } };
		for (String[] t : tries) {
			AuthenticationEliotActivity activity = open();
			submit(activity, t[0], t[1], server.getUrl());
			assertEquals(View.VISIBLE, info(activity).getVisibility());
			assertEquals(activity.getString(R.string.error_authenticated), info(activity).getText().toString());
		}
		// Gives a stray background request time to reach the server before asserting that none
		// did.
		Thread.sleep(500);
		assertTrue(server.getAuthChecks().isEmpty());
	}

	@Test
	public void serverWithoutTheServiceOrDownShowsItsError() throws Exception {
		// a server that answers, but not with the service: the alternative server error
		AuthenticationEliotActivity activity = open();
		// Replacing BASE_PATH keeps the server's host and port but points at a path without the
		// service, so it answers but not as the login expects.
		submit(activity, "alice", "secret", server.getUrl().replace(EliotCloudServer.BASE_PATH, "/OtherWS"));
		MainLooper.idleUntil(() -> activity.getString(R.string.error_connection_alternative_server)
				.equals(ShadowToast.getTextOfLatestToast()));

		// no server at all: once the retries are spent, the alternative server error again
		String url = server.getUrl();
		server.stop();
		AuthenticationEliotActivity again = open();
		submit(again, "alice", "secret", url);
		// Two toasts in all: one from the first part, one from this run once its retries are
		// spent.
		MainLooper.idleUntil(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(again.getString(R.string.error_connection_alternative_server), ShadowToast.getTextOfLatestToast());
		assertNull(savedClient());
	}

	@Test
	public void reopeningFillsTheFieldsFromTheSavedClient() {
		ClientDAO dao = new ClientDAO(RuntimeEnvironment.getApplication());
		dao.open();
		// A client saved beforehand is what the screen fills its fields from on opening.
		dao.insert(new Client("alice", "secret", "1", server.getUrl(), "2024/01/01 10:00:00"));
		dao.close();
		AuthenticationEliotActivity activity = open();
		assertEquals("alice", ((EditText) activity.findViewById(R.id.clientName)).getText().toString());
		assertEquals("secret", ((EditText) activity.findViewById(R.id.password)).getText().toString());
		assertEquals(server.getUrl(), ((EditText) activity.findViewById(R.id.alternativeServer)).getText().toString());
	}

	@Test
	public void cancelGoesBackHome() {
		AuthenticationEliotActivity activity = open();
		activity.cancelAuthentication(null);
		assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noNetworkShowsItsMessagesWithoutARequest() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A disconnected Wi-Fi network is the active network, so the screen shows error_connection
		// as soon as it opens.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		AuthenticationEliotActivity activity = open();
		assertEquals(View.VISIBLE, info(activity).getVisibility());
		assertEquals(activity.getString(R.string.error_connection), info(activity).getText().toString());

		submit(activity, "alice", "secret", server.getUrl());
		// With no network a submit only shows error_connection_authentication; the sleep below
		// gives any request time to arrive before checking that none did.
		assertEquals(activity.getString(R.string.error_connection_authentication), ShadowToast.getTextOfLatestToast());
		Thread.sleep(500);
		assertTrue(server.getAuthChecks().isEmpty());
	}
}

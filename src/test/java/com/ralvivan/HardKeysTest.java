/*
 * Tests HardKeyListener and StKeyManager's shortcut-key monitors by sending key broadcasts with
 * keyCode, action and repeatCount extras through the Robolectric application context. Each test
 * first detects a model through DeviceInfoTest.detect, because the key table follows the detected
 * model, and tearDown clears that detection. Every callback appends a string to events in delivery
 * order, and the whole list is compared at the end. The order of presses, and whether a broadcast
 * is ordered, therefore decide the expected text.
 */
package com.ralvivan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;

import com.ralvivan.support.openapi.StKeyManager;
import com.ralvivan.support.openapi.StKeyManager.ShortcutKey;
import com.ralvivan.support.openapi.StKeyManager.ShortcutKeyMonitor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * HardKeyListener builds its key table once, for the model detected when it is first used; these
 * tests (the only users) run it as an ST908, the model with a broadcast per key.
 */
@RunWith(RobolectricTestRunner.class)
public class HardKeysTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Filled by callbacks on the main looper and read after press() has idled it, so entries
	 * follow press order.
	 */
	private final List<String> events = new ArrayList<>();

	@After
	public void tearDown() throws Exception {
		DeviceInfoTest.forget();
	}

	private void press(String action, int keycode, int keyAction, boolean ordered) {
		// repeatCount is always 2, which is why the key-down entry reads "down 224 2".
		Intent intent = new Intent(action).putExtra("keyCode", keycode).putExtra("action", keyAction)
				.putExtra("repeatCount", 2);
		// Only an ordered broadcast can be consumed before lower-priority receivers get it; an
		// unordered one reaches every receiver.
		if (ordered) {
			context.sendOrderedBroadcast(intent, null);
		} else {
			context.sendBroadcast(intent);
		}
		// Receivers run on the main looper; idling it delivers the broadcast before press()
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void scanKeyEventsReachTheCallbackAndConsumedOnesStopThere() throws Exception {
		DeviceInfoTest.detect("robolectric", "ST-T003", "");
		// Every callback returns the result of events.add, which is true, so each dispatched event
		// counts as handled.
		KeyListener scan = HardKeyListener.createForScan(context, 10, new KeyListener.KeyActionDispatcher() {
			@Override
			public boolean onKeyDown(int keycode, int repeatCount, int metaState, int flags, boolean canceled) {
				return events.add("down " + keycode + " " + repeatCount);
			}

			@Override
			public boolean onKeyUp(int keycode, int repeatCount, int metaState, int flags, boolean canceled) {
				return events.add("up " + keycode);
			}

			@Override
			public boolean onKeyMultiple(int keycode, int repeatCount, int metaState, int flags, boolean canceled) {
				return events.add("repeat " + keycode);
			}
		}, null);
		scan.register();
		// A second receiver on the scan action with priority 1 records each scan broadcast that
		// gets past the listener.
		IntentFilter later = new IntentFilter(HardKeyListener.ACTION_KEY_SCAN);
		later.setPriority(1);
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				events.add("later " + intent.getIntExtra("action", -1));
			}
		}, later);
		assertTrue(scan.isRegistered());
		press(HardKeyListener.ACTION_KEY_SCAN, 224, KeyEvent.ACTION_DOWN, false);
		press(HardKeyListener.ACTION_KEY_EVENT, 224, KeyEvent.ACTION_UP, false);
		press(HardKeyListener.ACTION_KEY_SCAN, 224, KeyEvent.ACTION_MULTIPLE, true);
		// unhandled actions are not consumed; other keys are not this listener's
		press(HardKeyListener.ACTION_KEY_SCAN, 224, 7, true);
		press(HardKeyListener.ACTION_KEY_EVENT, 131, KeyEvent.ACTION_DOWN, false);
		scan.unregister();
		assertFalse(scan.isRegistered());
		press(HardKeyListener.ACTION_KEY_SCAN, 224, KeyEvent.ACTION_DOWN, false);
		// The presses trace as follows. An unordered down gives "down 224 2", and the later
		// receiver still sees it ("later 0"). The up on ACTION_KEY_EVENT gives "up 224", and the
		// later receiver does not listen to that action. The ordered MULTIPLE is handled and
		// consumed, so only "repeat 224" appears. Action 7 is not handled and passes on as "later
		// 7". Key 131 is ignored. After unregister, only "later 0" remains.
		assertEquals("[down 224 2, later 0, up 224, repeat 224, later 7, later 0]", events.toString());

		try {
			// Asking for a key that the detected model's table lacks throws
			// IllegalArgumentException when the listener is created.
			HardKeyListener.createForKey(context, 158, 0, (k, a, r, m, f, c) -> true, null);
			fail("F3 is not a key of the ST908");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void shortcutKeyMonitorsReportTheirKeys() throws Exception {
		DeviceInfoTest.detect("robolectric", "ST-T002", "");
		// ST917 detection yields no shortcut keys; ST908 yields every ShortcutKey constant.
		assertArrayEquals(new ShortcutKey[0], ShortcutKey.getAvailableShortcutKeys());
		DeviceInfoTest.detect("robolectric", "ST-T003", "");
		assertArrayEquals(ShortcutKey.values(), ShortcutKey.getAvailableShortcutKeys());

		String[] actions = { HardKeyListener.ACTION_KEY_SCAN, HardKeyListener.ACTION_KEY_F1,
				HardKeyListener.ACTION_KEY_F2 };
		// The i-th action and code belong to ShortcutKey.values()[i], so these arrays follow the
		// enum's declaration order.
		int[] codes = { 224, 131, 132 };
		for (int i = 0; i < actions.length; i++) {
			ShortcutKeyMonitor monitor = StKeyManager.getInstanceOfShortcutKeyMonitor(ShortcutKey.values()[i]);
			monitor.reset(context, new ShortcutKeyMonitor.ShortcutKeyListener() {
				@Override
				public void onKey(int keycode, int action, int metaState, int flags, boolean canceled) {
					events.add(keycode + "/" + action);
				}
			}, null);
			// startListen() and stopListen() both report success, and isListening() follows each
			// change.
			assertTrue(monitor.startListen());
			assertTrue(monitor.isListening());
			press(actions[i], codes[i], KeyEvent.ACTION_UP, false);
			assertTrue(monitor.stopListen());
			assertFalse(monitor.isListening());
		}
		// Each monitor reports exactly one entry, its own key's ACTION_UP (1), and none from the
		// other monitors.
		assertEquals("[224/1, 131/1, 132/1]", events.toString());
	}
}

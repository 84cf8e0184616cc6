/*
 * Monitors one hardware shortcut key per instance and forwards its key events to a caller's
 * listener. Instances are shared through a static cache keyed by shortcut key. reset must run
 * before startListen, stopListen or isListening, because reset creates the controller those
 * methods use. startListen and stopListen then register and unregister that controller.
 */
package com.ralvivan;

import android.content.Context;
import android.os.Handler;

import com.ralvivan.support.openapi.StKeyManager;

import java.util.HashMap;

public class ShortcutKeyMonitorImpl extends StKeyManager.ShortcutKeyMonitor {

	// region members

	private static final int KEY_EVENT_PRIORITY = 100;
	private HardKeyListener controller;
	private final StKeyManager.ShortcutKey shortcutKey;
	/**
	 * Shared by all instances; holds at most one monitor per shortcut key.
	 */
	private static final HashMap<StKeyManager.ShortcutKey, StKeyManager.ShortcutKeyMonitor> monitors = new HashMap< >();

	// endregion

	// region APIs

	// region overrides

	@Override
	public boolean startListen() {
		controller.register();
		return true;
	}

	@Override
	public boolean stopListen() {
		controller.unregister();
		return true;
	}

	// endregion

	public static final StKeyManager.ShortcutKeyMonitor getInstance(StKeyManager.ShortcutKey keycode) {
		if (keycode == null)
			throw new IllegalArgumentException();

		// Creates a monitor only on the first request for a key, so later calls with an equal key
		// get the same instance.
		if (!monitors.containsKey(keycode))
			monitors.put(keycode, new ShortcutKeyMonitorImpl(keycode));
		return monitors.get(keycode);
	}

	@Override
	public boolean isListening() {
		return controller.isRegistered();
	}

	@Override
	public void reset(Context context, final ShortcutKeyListener listener, Handler processHandler) {
		// Replacing the controller is refused while it is registered; call stopListen first.
		if (controller != null && controller.isRegistered())
			throw new IllegalStateException();

		controller = HardKeyListener.createForKey(context, keyCodeOf(shortcutKey), KEY_EVENT_PRIORITY, new KeyListener.KeyEventCallback() {
			@Override
			public boolean onKeyEvent(int keycode, int action, int repeatCount, int metaState, int flags, boolean canceled) {
				// repeatCount is not passed on, and every event returns true.
				listener.onKey(keycode, action, metaState, flags, canceled);
				return true;
			}
		}, processHandler);
	}

	// endregion

	// region util

	private static int keyCodeOf(StKeyManager.ShortcutKey keycode) {
		if (keycode == null)
			throw new IllegalArgumentException();

		// Only Scan, F1 and F2 map to device key codes; any other value throws.
		switch (keycode) {
			case Scan:
				return DeviceInfo.FunctionKey.Scan.getKeyCode();
			case F1:
				return DeviceInfo.FunctionKey.F1.getKeyCode();
			case F2:
				return DeviceInfo.FunctionKey.F2.getKeyCode();
			default:
				throw new IllegalArgumentException();
		}
	}

	public static StKeyManager.ShortcutKey[] getSupportedKeys() {
		StKeyManager.ShortcutKey keys[];
		// Only the ST908 model reports keys; every other model gets an empty array.
		switch (DeviceInfo.getInstance().getProductModel()) {
			case ST908:
				keys = new StKeyManager.ShortcutKey[] { StKeyManager.ShortcutKey.Scan, StKeyManager.ShortcutKey.F1, StKeyManager.ShortcutKey.F2 };
				break;

			default:
				keys = new StKeyManager.ShortcutKey[] {};
				break;

		}
		return keys;
	}

	// endregion

	// region constructor

	protected ShortcutKeyMonitorImpl(StKeyManager.ShortcutKey key) {
		super();
		if (key == null)
			throw new IllegalArgumentException();
		this.shortcutKey = key;
	}

	// endregion
}

/*
 * Turns hardware function-key broadcasts into callbacks. A static table, built once from the
 * device model, maps each supported key code to the broadcast action that carries it. The
 * factories look up that action and build a listener whose receiver filters on it. Once register()
 * has been called, the receiver hands each matching key's extras to the callback and aborts an
 * ordered broadcast when the callback reports the event consumed.
 */
package com.ralvivan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.ralvivan.support.util.Logger;

import java.nio.channels.IllegalSelectorException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class HardKeyListener implements KeyListener {


	/**
	 * Rejects any key code with no entry in keyActions. On ST908 that includes every supported key
	 * other than Scan, F1 and F2. The priority is passed unchanged to the intent filter.
	 */
	public static HardKeyListener createForKey(Context context, int keycode, int priority, KeyEventCallback callback, Handler handler) {
		if (context == null)
			throw new IllegalArgumentException();
		if (callback == null)
			throw new IllegalArgumentException();
		if (!keyActions.containsKey(keycode))
			throw new IllegalArgumentException();
		return createInternal(context, keyActions.get(keycode), keycode, priority, callback, handler);
	}

	public static HardKeyListener createForScan(Context context, int priority, KeyEventCallback callback, Handler handler) {
		if (context == null)
			throw new IllegalArgumentException();
		if (callback == null)
			throw new IllegalArgumentException();
		if (!DeviceInfo.FunctionKey.Scan.isSupported())
			throw new IllegalStateException();
		// Delegates to createForKey with the Scan key's code, so the Scan key must also have an
		// entry in keyActions.
		return createForKey(context, DeviceInfo.FunctionKey.Scan.getKeyCode().intValue(), priority, callback, handler);
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int action, keycode, repeatCount, metaState, flags;
			boolean canceled;
			// Missing extras read as 0 or false, so an intent without keyCode is matched only by a
			// listener whose own keycode is 0.
			keycode = intent.getIntExtra("keyCode", 0);
			action = intent.getIntExtra("action", 0);
			repeatCount = intent.getIntExtra("repeatCount", 0);
			metaState = intent.getIntExtra("metaState", 0);
			flags = intent.getIntExtra("flags", 0);
			canceled = intent.getBooleanExtra("canceled", false);

			if (Logger.isEnabled()) {
				Logger.debug(TAG, "onReceive: Intent:" + "action:" + intent.getAction());
			}
			if (Logger.isEnabled()) {
				Logger.debug(TAG, "onReceive: action:" + action + " keycode:" + keycode
						+ " repeatCount:" + repeatCount + " metaState:" + metaState
						+ " flags:" + flags + " canceled:" + canceled);
			}

			// On most models every key shares ACTION_KEY_EVENT, so the filter lets every key's
			// broadcast through. This comparison keeps only this listener's key.
			if (HardKeyListener.this.keycode == keycode) {
				boolean isConsumed = callback.onKeyEvent(keycode, action, repeatCount,
						metaState, flags, canceled);
				if (isConsumed) {
					// Aborting applies only to ordered broadcasts. It stops delivery to receivers
					// whose filters have lower priority, so a listener created with a higher
					// priority can keep the key from the rest.
					if (isOrderedBroadcast()) {
						Logger.debug(TAG, "abortBroadcast");
						abortBroadcast();
					}
				} else {
					Logger.debug(TAG, "no abortBroadcast");
				}

			}

		}
	};

	private final Handler handler;
	private final IntentFilter filter;
	private final int keycode;
	private final Context context;
	private final static String TAG = "HardKeyListener";

	private final static Map<Integer, String> keyActions;
	private final KeyEventCallback callback;
	/**
	 * Set by register and cleared by unregister; the receiver itself never reads it.
	 */
	private boolean registered = false;

	  static final String ACTION_KEY_F1 = "com.ralvivan.intent.action.broadcast.keyevent.f1";
	  static final String ACTION_KEY_F2 = "com.ralvivan.intent.action.broadcast.keyevent.f2";
	  static final String ACTION_KEY_SCAN = "com.ralvivan.intent.action.broadcast.keyevent.scan";
	  static final String ACTION_KEY_EVENT = "com.ralvivan.intent.action.broadcast.keyevent";


	static {
		// Models ST306B through ST917 send every supported key on the shared action, while ST908
		// gets one action per key. Any model not listed throws as soon as a key is visited, so
		// class initialization fails and no listener can be created.
		Map<Integer, String> tmp = new HashMap<Integer, String>();
		for (DeviceInfo.FunctionKey k : DeviceInfo.FunctionKey.values()) {
			switch (DeviceInfo.getInstance().getProductModel()) {
			case ST306B:
			case ST307:
			case ST317:
			case ST907:
			case ST327:
			case ST917:
				if (k.isSupported()) {
					tmp.put(k.getKeyCode(),ACTION_KEY_EVENT);
				}
				break;
			case ST908:
				if (k.isSupported()) {
					switch (k) {
					case Scan:
						tmp.put(k.getKeyCode(),ACTION_KEY_SCAN);
						break;
					case F1:
						tmp.put(k.getKeyCode(),ACTION_KEY_F1);
						break;
					case F2:
						tmp.put(k.getKeyCode(),ACTION_KEY_F2);
						break;
					default:
						break;
					}
				}
				break;
			default:
				throw new IllegalSelectorException();
			}
		}
		// Each value is one of the action constants above and never null, which is why
		// createInternal's action check passes for any key found in the table.
		keyActions=Collections.unmodifiableMap(tmp);

	}

	private HardKeyListener(Context context, String action, int keycode, int priority,
			KeyEventCallback callback, Handler handler) {
		if (context == null)
			throw new NullPointerException();
		if (action == null)
			throw new NullPointerException();
		this.context = context;
		this.keycode = keycode;
		filter = new IntentFilter(action);
		filter.setPriority(priority);
		// On ST908 the listener also subscribes to the shared ACTION_KEY_EVENT, so the same
		// receiver hears both per-key and shared broadcasts and still filters by keycode.
		if (DeviceInfo.getInstance().getProductModel() == DeviceInfo.ProductModel.ST908) {
			secondaryFilter = new IntentFilter(ACTION_KEY_EVENT);
		} else {
			secondaryFilter = null;
		}
		this.callback = callback;
		this.handler = handler;
	}

	private final IntentFilter secondaryFilter;// 特殊机型的处理

	@Override
	public final void register() {
		// A handler whose looper thread has ended could never run onReceive, so registration is
		// refused. With no handler, Android delivers on the main thread.
		if ((handler != null) && (!handler.getLooper().getThread().isAlive()))
			throw new IllegalStateException();
		context.registerReceiver(receiver, filter, null, handler);
		if (secondaryFilter != null)
			context.registerReceiver(receiver, secondaryFilter, null, handler);
		registered = true;
	}

	@Override
	public final void unregister() {
		// unregisterReceiver drops every filter the receiver was registered with, so the secondary
		// filter needs no separate call.
		context.unregisterReceiver(receiver);
		registered = false;
	}

	@Override
	public boolean isRegistered() {return registered;}

	private static HardKeyListener createInternal(Context context, String action, int keycode,
			int priority, KeyEventCallback callback, Handler handler) {
		if (context == null)
			throw new IllegalArgumentException();
		if (action == null)
			throw new IllegalArgumentException();
		if (callback == null)
			throw new IllegalArgumentException();
		return new HardKeyListener(context, action, keycode, priority, callback, handler);
	}
}

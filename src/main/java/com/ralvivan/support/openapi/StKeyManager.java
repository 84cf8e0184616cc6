/*
 * Public facade for shortcut-key monitoring. Monitors for the Scan, F1 and F2 keys come from
 * ShortcutKeyMonitorImpl, and callers receive key events by subclassing ShortcutKeyListener. A
 * monitor is configured with a context, a listener and a handler, then started and stopped, and
 * can be asked whether it is listening.
 */
package com.ralvivan.support.openapi;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;

import com.ralvivan.ShortcutKeyMonitorImpl;

public final class StKeyManager {
	private StKeyManager() {
	}

	public static ShortcutKeyMonitor getInstanceOfShortcutKeyMonitor(
			ShortcutKey shortcutKey) {
		// Returns whatever monitor the implementation provides for the key.
		return ShortcutKeyMonitorImpl.getInstance(shortcutKey);

	}

	public enum ShortcutKey {
		Scan, F1, F2;
		public static ShortcutKey[] getAvailableShortcutKeys() {
			// The supported keys are reported by the implementation, not fixed by this enum.
			return ShortcutKeyMonitorImpl.getSupportedKeys();
		}
	}

	public static abstract class ShortcutKeyMonitor {

		protected ShortcutKeyMonitor() {

			// Any subclass other than ShortcutKeyMonitorImpl fails at construction with
			// IllegalAccessError, so callers cannot supply their own monitor.
			if (!(this instanceof ShortcutKeyMonitorImpl))
				throw new IllegalAccessError();

		}

		public abstract static class ShortcutKeyListener {
			public abstract static class ShortcutKeyListenerHelper extends
					ShortcutKeyListener {
				public final void onKey(int keycode, int action,
						int repeatCount, int metaState, int falgs,
						boolean canceled) {
					// Dispatches by key action; other action values are ignored. The three
					// handlers are empty by default, so a subclass overrides only the ones it
					// needs.
					switch (action) {
					case KeyEvent.ACTION_DOWN:
						onKeyDown(keycode, repeatCount, metaState, falgs,
								canceled);
						break;
					case KeyEvent.ACTION_UP:
						onKeyUp(keycode, repeatCount, metaState, falgs,
								canceled);
						break;
					case KeyEvent.ACTION_MULTIPLE:
						onKeyMultiple(keycode, repeatCount, metaState, falgs,
								canceled);
						break;
					}
				}

				public void onKeyDown(int keycode, int repeatCount,
						int metaState, int falgs, boolean canceled) {
				}

				public void onKeyUp(int keycode, int repeatCount,
						int metaState, int falgs, boolean canceled) {
				}

				public void onKeyMultiple(int keycode, int repeatCount,
						int metaState, int falgs, boolean canceled) {
				}

			}

			public abstract void onKey(int keycode, int action, int metaState,
					int falgs, boolean canceled);
		}

		public abstract void reset(Context context,
				ShortcutKeyListener lisenerInUIThread,
				Handler mHandlerInMainThread);

		public abstract boolean startListen();

		public abstract boolean stopListen();

		public abstract boolean isListening();
	}

}

/*
 * Defines the register and unregister contract of a key listener and the callback it drives, where
 * returning true marks an event as consumed. KeyActionDispatcher splits that callback by KeyEvent
 * action into three hooks for subclasses to override.
 */
package com.ralvivan;

import android.view.KeyEvent;

public interface KeyListener {
	
	boolean isRegistered();

	void register();

	void unregister();
	
	
	interface KeyEventCallback {
		boolean onKeyEvent(int keycode, int action, int repeatCount, int metaState, int falgs,
				boolean canceled);
	}

	abstract class KeyActionDispatcher implements KeyEventCallback {
		@Override
		public final boolean onKeyEvent(int keycode, int action, int repeatCount, int metaState,
				int falgs, boolean canceled) {
			switch (action) {
			case KeyEvent.ACTION_DOWN:
				return onKeyDown(keycode, repeatCount, metaState, falgs, canceled);
			case KeyEvent.ACTION_UP:
				return onKeyUp(keycode, repeatCount, metaState, falgs, canceled);
			case KeyEvent.ACTION_MULTIPLE:
				return onKeyMultiple(keycode, repeatCount, metaState, falgs, canceled);
			// Other action codes, and any hook left unoverridden, report the event as not
			// consumed.
			default:
				return false;
			}
		}

		public boolean onKeyDown(int keycode, int repeatCount, int MetaState, int falgs,
				boolean canceled) {
			return false;
		}

		public boolean onKeyUp(int keycode, int repeatCount, int MetaState, int falgs,
				boolean canceled) {
			return false;
		}

		public boolean onKeyMultiple(int keycode, int repeatCount, int MetaState, int falgs,
				boolean canceled) {
			return false;
		}
	}

}

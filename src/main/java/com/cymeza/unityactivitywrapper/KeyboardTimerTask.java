/*
 * Polls keyboard visibility on each timer tick and, after each change, asks the wrapper to refresh
 * the keyboard height on the next ten ticks.
 */
package com.cymeza.unityactivitywrapper;

import java.util.TimerTask;

public class KeyboardTimerTask extends TimerTask {

	public static final String TAG = "KeyboardTimerTask";
	
	private UnityPlayerWrapper _unityPlayerWrapper;
	private boolean _lastKeyboardVisible = false;
	private int _updateCounter = 0;

	public KeyboardTimerTask(UnityPlayerWrapper unityPlayerWrapper) {
		_unityPlayerWrapper = unityPlayerWrapper;
	}

	@Override
	public void run() {
		// Height runs before the check, so a change seen at tick N refreshes ticks N+1 to N+10.
		UpdateKeyboardHeight();
		UpdateVisibleFlag();		
	}

	private void UpdateKeyboardHeight() {
		if (_updateCounter > 0) {
			_updateCounter--;
			_unityPlayerWrapper.UpdateKeyboardHeight();
		}
	}

	private void UpdateVisibleFlag() {
		boolean keyboardVisible = _unityPlayerWrapper.isKeyboardVisible();
		if (keyboardVisible != _lastKeyboardVisible) {
			_lastKeyboardVisible = !_lastKeyboardVisible;
			// Another change inside that window restarts the count at 10.
			_updateCounter = 10;
		}
	}
}

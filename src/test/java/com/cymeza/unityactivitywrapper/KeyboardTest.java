/*
 * Drives the soft keyboard path between the activity, the UnityPlayerWrapper view and the input
 * method manager, and checks the KeyboardWrapper messages the game receives. told and
 * fromGameThread are also used by the other test classes. told returns and clears every message
 * logged under the Unity tag. fromGameThread reproduces calls that arrive from game threads before
 * the UI thread gets to run. RestartCounter replaces restartInput so tests can count input
 * restarts.
 */
package com.cymeza.unityactivitywrapper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = KeyboardTest.RestartCounter.class)
public class KeyboardTest {

	/** Counts the input restarts that an IME would answer with a new input connection. */
	@Implements(InputMethodManager.class)
	public static class RestartCounter extends ShadowInputMethodManager {
		/**
		 * Static and never reset by the shadow, so each test that counts sets it to zero first.
		 */
		static int restarts;

		@Implementation
		protected void restartInput(View view) {
			restarts++;
		}
	}

	private final UnityPlayerActivityWrapper activity = Robolectric.buildActivity(UnityPlayerActivityWrapper.class).setup().get();
	private final UnityPlayerWrapper player = (UnityPlayerWrapper) activity.getPlayer();
	private final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

	static List<String> told() {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
			messages.add(item.msg);
		}
		// Clearing makes each call return only what arrived since the previous one.
		ShadowLog.clear();
		return messages;
	}

	interface GameCall {
		void call() throws Exception;
	}

	/** Makes each call from a game thread of its own, in turn, and only then runs what they posted to the UI thread. */
	static void fromGameThread(GameCall... calls) throws Exception {
		for (GameCall call : calls) {
			// FutureTask.get waits for the thread and rethrows its failure inside
			// ExecutionException, so a failing call fails the test.
			FutureTask<Void> task = new FutureTask<>(() -> { call.call(); return null; });
			new Thread(task).start();
			task.get();
		}
		// Only now does the main looper run, so everything the calls posted runs in posting order
		// after all of them have returned.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showKeyboardShowsTheImeAndRestartsInputOnANewType() {
		RestartCounter.restarts = 0;
		activity.showKeyboard(1);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		assertTrue(player.isFocused());
		assertTrue(activity.isKeyboardVisible());
		assertEquals(1, RestartCounter.restarts);
		EditorInfo info = new EditorInfo();
		player.onCreateInputConnection(info);
		// The EditorInfo gets the type stored at index 1 of UnityPlayerWrapper.InputTypes.
		assertEquals(UnityPlayerWrapper.InputTypes[1], info.inputType);

		activity.showKeyboard(1);
		assertEquals(1, RestartCounter.restarts);
		// Replaces the type at index 2 and returns the old one, which the last line puts back
		// because InputTypes is static and outlives this test.
		int previous = UnityPlayerActivityWrapper.setKeyboardInputType(2, 12345);
		activity.showKeyboard(2);
		assertEquals(2, RestartCounter.restarts);
		player.onCreateInputConnection(info);
		assertEquals(12345, info.inputType);
		assertEquals(12345, UnityPlayerActivityWrapper.setKeyboardInputType(2, previous));
	}

	@Test
	public void hidingTheKeyboard() {
		imm.showSoftInput(player, 0);
		activity.hideKeyboard();
		assertTrue("not shown by showKeyboard: left alone", shadowOf(imm).isSoftInputVisible());
		// Unlike hideKeyboard, forceHideKeyboard hides the IME no matter who showed it.
		activity.forceHideKeyboard();
		assertFalse(shadowOf(imm).isSoftInputVisible());

		activity.showKeyboard(0);
		// A Back release seen before the IME is consumed and closes the keyboard.
		assertTrue(player.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertFalse(shadowOf(imm).isSoftInputVisible());
		assertFalse(activity.isKeyboardVisible());
	}

	@Test
	public void keyboardHeightIsTheRootLessTheVisibleFrame() {
		activity.showKeyboard(0);
		// The visible frame is the display's; the IME takes the rest of the root view's 470.
		assertEquals(470, player.getRootView().getHeight());
		ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
		display.setHeight(270);
		// Root height 470 less the 270 visible gives 200.
		activity.updateKeyboardHeight();
		assertEquals(200, activity.getKeyboardHeight());
		display.setHeight(170);
		// A global layout on the render surface recomputes it with no explicit call: 470 less 170
		// gives 300.
		player.getChildAt(0).getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(300, activity.getKeyboardHeight());
	}

	@Test
	public void imeInputReachesUnity() {
		activity.showKeyboard(0);
		InputConnection ic = player.onCreateInputConnection(new EditorInfo());
		told();
		// Down and up of A give a single KeyEvent(97), the code of 'a'; the up event sends
		// nothing.
		ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_FORWARD_DEL));
		// The repeat count 2 becomes the DPadLeftEvent argument; a plain event gives 0.
		ic.sendKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, 2));
		ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		ic.sendKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), "héllo", 0, 0));
		// A multi-character event with empty text sends nothing.
		ic.sendKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), "", 0, 0));
		// Counts 3 and 2 are reported as one BackspaceEvent(1) followed by one DeleteEvent(1).
		ic.deleteSurroundingText(3, 2);
		assertEquals(Arrays.asList("KeyboardWrapper.KeyEvent(97)", "KeyboardWrapper.BackspaceEvent(1)",
				"KeyboardWrapper.DeleteEvent(1)", "KeyboardWrapper.DPadLeftEvent(2)", "KeyboardWrapper.DPadRightEvent(0)",
				"KeyboardWrapper.CharsEvent(héllo)", "KeyboardWrapper.BackspaceEvent(1)", "KeyboardWrapper.DeleteEvent(1)"), told());
	}

	@Test
	public void composingAndCommittingText() {
		activity.showKeyboard(0);
		InputConnection ic = player.onCreateInputConnection(new EditorInfo());
		told();
		ic.setComposingText("ab", 1);
		// The composing text sits in the connection's editable, so the extracted text shows it.
		assertEquals("ab", ic.getExtractedText(new ExtractedTextRequest(), 0).text.toString());
		// Finishing sends an empty ComposingTextEvent and then the composed text as CharsEvent.
		ic.finishComposingText();
		ic.commitText("cd", 1);
		assertEquals(Arrays.asList("KeyboardWrapper.ComposingTextEvent(ab)", "KeyboardWrapper.ComposingTextEvent()",
				"KeyboardWrapper.CharsEvent(ab)", "KeyboardWrapper.CharsEvent(cd)"), told());

		RestartCounter.restarts = 0;
		ic.setComposingText("ef", 1);
		// A selection change from the game drops the uncommitted "ef" without sending it and
		// restarts input once.
		activity.selectionChangedKeyboard();
		assertEquals(1, RestartCounter.restarts);
		assertEquals(0, ic.getExtractedText(new ExtractedTextRequest(), 0).text.length());
		ic.commitText("gh", 1);
		assertEquals(Arrays.asList("KeyboardWrapper.ComposingTextEvent(ef)", "KeyboardWrapper.CharsEvent(gh)"), told());
	}
}

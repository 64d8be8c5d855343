/*
 * Bridges an Android soft keyboard to Unity by serving as the input connection for a view and
 * turning keyboard callbacks into UnitySendMessage calls on a KeyboardWrapper object. Key events,
 * surrounding-text deletions and composing text are forwarded as named events. The editor-state
 * queries answer with little or no text, so the keyboard sees an almost empty field apart from the
 * current composition. The _composing field carries that composition from setComposingText to
 * getExtractedText, and key events and forced finishes clear it. The static ignoreNextKeys flag
 * links forceFinishComposingText, finishComposingText and sendKeyEvent: it mutes the empty
 * composing event and swallows the next key event.
 */
package com.cymeza.unityactivitywrapper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputMethodManager;

import com.unity3d.player.UnityPlayer;

public class CustomInputConnection extends BaseInputConnection {

	public static final String TAG = "CustomInputConnection";
	
	protected final View mTargetView;
    protected final InputMethodManager mIMM;

    private final String TemplateString = "";
    private CharSequence _composing = "";

    /**
     * Points to the most recently constructed connection; each constructor call overwrites it.
     */
    public static CustomInputConnection Instance;
    
    /**
     * Shared across instances; forceFinishComposingText sets it, and the next sendKeyEvent or a
     * new constructor clears it.
     */
    static boolean ignoreNextKeys;

	public CustomInputConnection (View targetView, boolean fullEditor) {
        super (targetView, fullEditor);
        Log.w (TAG, "Ctor.v1");
        
        mTargetView = targetView;
        mIMM = (InputMethodManager) targetView.getContext().getSystemService (Context.INPUT_METHOD_SERVICE);
        Instance = this;
        ignoreNextKeys = false;
    }

	/**
	 * Always reports success and never calls the base implementation, so every key event is
	 * consumed here. Real key codes are forwarded only on ACTION_DOWN, while character events are
	 * forwarded whatever their action.
	 */
	@Override
	public boolean sendKeyEvent(KeyEvent event) {
        Log.w (TAG, "sendKeyEvent: "
            + " ignoreNextKeys=" + ignoreNextKeys
			+ ", shift=" + event.isShiftPressed ()
			+ ", capsLock=" + event.isCapsLockOn ()
			+ ", meta=" + event.isMetaPressed ()
			+ ", event=" + event.toString ()
        );

		boolean r = true;

        // Any key event ends the tracked composition, so a later getExtractedText reports empty
        // text.
        _composing = "";

        Log.w (TAG, "sendKeyEvent: result=" + r);
        // Swallows exactly one event after a forced finish, even a key-up, and clears the flag so
        // the following event is handled.
        if (ignoreNextKeys) {
            ignoreNextKeys = false;
            return r;
        }

        int keyCode = event.getKeyCode ();
        // KEYCODE_UNKNOWN is used by events that carry a string instead of a key.
        if (keyCode != KeyEvent.KEYCODE_UNKNOWN) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    Log.w (TAG, "sendKeyEvent.BackspaceEvent: keyCode=" + keyCode);
                    UnityPlayer.UnitySendMessage ("KeyboardWrapper", "BackspaceEvent", "1");
                }
                else if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
                    Log.w (TAG, "sendKeyEvent.DeleteEvent: keyCode=" + keyCode);
                    UnityPlayer.UnitySendMessage ("KeyboardWrapper", "DeleteEvent", "1");
                }
                else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    Log.w (TAG, "sendKeyEvent.DPadLeft: keyCode=" + keyCode);
                    // The repeat count tells Unity how many auto-repeats a held arrow key has
                    // produced; the first press sends "0".
                    UnityPlayer.UnitySendMessage ("KeyboardWrapper", "DPadLeftEvent", Integer.toString (event.getRepeatCount ()));
                }
                else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    Log.w (TAG, "sendKeyEvent.DPadRight: keyCode=" + keyCode);
                    UnityPlayer.UnitySendMessage ("KeyboardWrapper", "DPadRightEvent", Integer.toString (event.getRepeatCount ()));
                }
                else {
                    // getUnicodeChar applies the event's meta state, so Shift+A gives 65 and sends
                    // "65"; a key with no character gives 0 and sends "0".
                    int unicodeChar = event.getUnicodeChar ();
                    String str = Integer.toString (unicodeChar);

                    Log.w (TAG, "sendKeyEvent.KeyEvent: keyCode=" + keyCode + ", str=" + str);
                    UnityPlayer.UnitySendMessage ("KeyboardWrapper", "KeyEvent", str);
                }
            }
        }
        else {
            String str = event.getCharacters ();

            Log.w (TAG, "sendKeyEvent.CharsEvent: length=" + str.length () + ", chars=" + str);
            // An empty string is logged but not sent.
            if (str.length () != 0) {
                UnityPlayer.UnitySendMessage ("KeyboardWrapper", "CharsEvent", str);
            }
        }

		return r;
	}

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        boolean r = super.deleteSurroundingText (beforeLength, afterLength);
        Log.w (TAG, "deleteSurroundingText"
            + ": before=" + beforeLength
            + ", after=" + afterLength
            + ", r=" + r
        );

        // Each side sends one event whatever the count, so before=3 still sends a single
        // BackspaceEvent with "1".
        if (beforeLength > 0) {
            UnityPlayer.UnitySendMessage ("KeyboardWrapper", "BackspaceEvent", "1");
        }

        if (afterLength > 0) {
            UnityPlayer.UnitySendMessage ("KeyboardWrapper", "DeleteEvent", "1");
        }

        return r;
    }

    @Override
    public CharSequence getTextBeforeCursor(int length, int flags) {
        // Returns at most length characters, taken from the start of TemplateString.
        CharSequence r = TemplateString;
        if (length < r.length()) {
            r = r.subSequence (0, length);
        }
        Log.w (TAG, "getTextBeforeCursor"
            + ": length=" + length
            + ", ret='" + r + "'"
        );
        return r;
    }

    /**
     * Reports no text after the cursor, whatever the length or flags.
     */
    @Override
    public CharSequence getTextAfterCursor(int length, int flags) {
        Log.w (TAG, "getTextAfterCursor"
            + ": length=" + length
            + ", flags=" + flags
        );

        return "";
    }

    /**
     * Ignores the request and flags and reports the current composition as the whole text, with
     * the cursor at its end: composing "hel" gives selectionStart = selectionEnd = 3.
     */
    @Override
    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        Log.w (TAG, "getExtractedText"
            + ": _composing='" + _composing + "', len=" + _composing.length ()
        );
        ExtractedText et = new ExtractedText();

        if (_composing.length() > 0) {
            et.text = _composing;
        } else {
            et.text = "";
        }

        et.selectionStart = et.selectionEnd = et.text.length();

        return et;
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        Log.w (TAG, "setComposingText: text=" + text);
        _composing = text;

        // Unity receives the full composing string on each call, not only the change.
        UnityPlayer.UnitySendMessage ("KeyboardWrapper", "ComposingTextEvent", text.toString ());

        return super.setComposingText (text, newCursorPosition);
    }

    @Override
    public boolean setComposingRegion(int start, int end) {
        Log.w (TAG, "setComposingRegion"
            + ": start=" + start
            + ", end=" + end
        );
        return super.setComposingRegion (start, end);
    }

    public void forceFinishComposingText() {
        Log.w (TAG, "forceFinishComposingText:"
            + " ignoreNextKeys=" + ignoreNextKeys
        );

        // Set before finishComposingText so that call skips the empty ComposingTextEvent, and left
        // set so the first key event after the restart is dropped.
        ignoreNextKeys = true;

        _composing = "";
        finishComposingText ();

        // Restarting input on the target view makes the keyboard discard its own composition
        // state.
        mIMM.restartInput (mTargetView);
    }

    @Override
    public boolean finishComposingText() {
        Log.w (TAG, "finishComposingText:"
            + " ignoreNextKeys=" + ignoreNextKeys
        );

        // An empty string tells Unity the composition ended, except during a forced finish.
        if (!ignoreNextKeys) {
            UnityPlayer.UnitySendMessage ("KeyboardWrapper", "ComposingTextEvent", "");
        }

        return super.finishComposingText ();
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        // Delegates to the base class; nothing is sent to Unity here, and the result is only
        // logged.
        boolean r = super.commitText (text, newCursorPosition);
        Log.w (TAG, "commitText"
            + ": result=" + r
            + ", text=" + text
        );
        return r;
    }

    @Override
    public boolean commitCompletion(CompletionInfo text) {
        Log.w (TAG, "commitCompletion: " + text.toString());
        return super.commitCompletion (text);
    }

    /**
     * Lint's NewApi warning for CorrectionInfo is suppressed; the method only logs and delegates.
     */
    @SuppressLint("NewApi")
	@Override
    public boolean commitCorrection(CorrectionInfo correctionInfo) {
        Log.w (TAG, "commitCorrection: " + correctionInfo.toString());
        return super.commitCorrection (correctionInfo);
    }
}

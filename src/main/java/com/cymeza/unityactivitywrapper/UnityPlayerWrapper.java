/*
 * UnityPlayer subclass that acts as the text editor for the soft keyboard. showKeyboard records
 * the requested type, moves focus from the child surface to itself and asks InputMethodManager to
 * show input; onCreateInputConnection then takes the input flags for that type from InputTypes.
 * The first showKeyboard starts a Timer and, once the surface exists, a layout listener that
 * recalculates the keyboard height. Hiding gives focus back to the surface, and releasing back
 * while the keyboard is shown hides it.
 */
package com.cymeza.unityactivitywrapper;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.unity3d.player.UnityPlayer;

import java.util.Timer;

public class UnityPlayerWrapper extends UnityPlayer {

    public final static String TAG = "UnityPlayerWrapper";
    private Timer _timer;
    private boolean subscribed;

    private int contentHeight = 0;
    private int keyboardHeight = 0;
    private boolean keyboardVisible = false;
    /**
     * Index into InputTypes set by showKeyboard; it stays -1 until the first call.
     */
    private int keyboardType = -1;

    /**
     * Input flags by keyboard type: 0 text, 1 number, 2 text password, 3 numeric password; all but
     * type 2 turn suggestions off. setKeyboardInputType can replace entries.
     */
    static public int[] InputTypes = new int[] {
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
            InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
            InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
    };

    public UnityPlayerWrapper(ContextWrapper contextWrapper) {
        super(contextWrapper);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        Log.w(TAG, "onCreateInputConnection: keyboardType=" + keyboardType);

        // Editor attributes are cleared so that only the input type from the table shapes the
        // keyboard.
        outAttrs.actionLabel = null;
        outAttrs.hintText = null;
        outAttrs.initialCapsMode = 0;
        outAttrs.initialSelStart = -1;
        outAttrs.initialSelEnd = -1;
        outAttrs.label = null;
        outAttrs.imeOptions = 0;
        outAttrs.inputType = InputTypes[keyboardType];

        return new CustomInputConnection(this, false);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        Log.w(TAG, "onCheckIsTextEditor");
        return true;
    }

    public void showKeyboard(int type) {
        // Changing the type, such as from 0 to 1, needs restartInput so the IME calls
        // onCreateInputConnection again and reads the new flags.
        boolean need_restart = keyboardType != type;
        keyboardType = type;

        InputMethodManager mgr;
        Log.w(TAG, "showKeyboard: keyboardType=" + keyboardType);
            
        // The timer is created at most once; if the surface is missing, the listener is added on a
        // later call instead.
        if (!subscribed) {
            if (_timer == null) {
                _timer = new Timer();
                // Runs KeyboardTimerTask immediately and then every 200 ms.
                _timer.schedule(new KeyboardTimerTask(this), 0, 200);
            }

            View surface = GetSurface();
            if (surface != null) {
                subscribed = true;
                surface.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout()
                    {
                        UpdateKeyboardHeight();
                    }
                });
            }
        }

        keyboardVisible = true;
        toggleFocusable(true);
        this.requestFocus();
        mgr = (InputMethodManager)currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        
        if (need_restart) {
            mgr.restartInput(this);
        }
    }
    
    public void UpdateKeyboardHeight() {
        Rect r = new Rect();
        this.getWindowVisibleDisplayFrame(r);
        View root = this.getRootView();
        // Scales the root height to the visible width and subtracts the visible height. For
        // example, a root of 1080 by 1920 and a visible frame of 1080 by 1200 give 1920 * 1080 /
        // 1080 - 1200 = 720.
        keyboardHeight = root.getHeight() * r.width() / root.getWidth() - r.height();
    }
    
    public void hideKeyboard() {
        if (keyboardVisible) {
            keyboardVisible = false;
            Log.w(TAG, "hideKeyboard: keyboardType=" + keyboardType);

            toggleFocusable(false);
            InputMethodManager mgr = (InputMethodManager)currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_IMPLICIT_ONLY leaves the keyboard up if it was shown explicitly;
            // forceHideKeyboard passes 0 and also ignores keyboardVisible.
            mgr.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public void forceHideKeyboard() {
        {
            keyboardVisible = false;
            Log.w(TAG, "forceHideKeyboard: keyboardType=" + keyboardType);

            toggleFocusable(false);
            InputMethodManager mgr = (InputMethodManager)currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(this.getWindowToken(), 0);
        }
    }

    public void selectionChangedKeyboard() {
        if (keyboardVisible) {
            // Acts only while the keyboard is visible and an input connection instance exists.
            if (CustomInputConnection.Instance != null) {
                CustomInputConnection.Instance.forceFinishComposingText();
            }
        }
    }

    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    public int getKeyboardHeight() {
        return this.keyboardHeight;
    }

    /**
     * Focus always goes either to the wrapper or to the surface, so keys reach only one of them.
     */
    private void toggleFocusable(boolean allow) {
        this.setFocusable(allow);
        this.setFocusableInTouchMode(allow);

        View surface = GetSurface();

        if (surface != null) {
            surface.setFocusable(!allow);
            surface.setFocusableInTouchMode(!allow);
        }
    }

    /**
     * The surface is the first child, or null before any child is added.
     */
    private View GetSurface() {
        int count = this.getChildCount();
        if (count == 0) {
            return null;
        }
        return this.getChildAt(0);
    }

    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        boolean retValue = true;
        // While the keyboard is visible, releasing the back key hides it, and that event is
        // consumed before the IME sees it. All other events go to super.
        if (keyboardVisible && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            hideKeyboard();
        }
        else {
            retValue = super.dispatchKeyEventPreIme(event);
        }
        return retValue;
    }
}

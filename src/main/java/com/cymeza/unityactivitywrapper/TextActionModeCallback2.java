/*
 * Offers the same paste menu as TextActionModeCallback, but as a Callback2 it also places a
 * floating action mode. The constructor stores a point, and onGetContentRect reports a zero-size
 * rectangle at that point, so the toolbar is positioned beside it. Creation inflates the edittext
 * menu. Paste forwards the clipboard text to Unity and finishes the mode. Destruction clears
 * UnityPlayerActivityWrapper.mTextContextMenu.
 */
package com.cymeza.unityactivitywrapper;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.unity3d.player.UnityPlayer;

@SuppressLint("NewApi")
public class TextActionModeCallback2 extends ActionMode.Callback2 {
    public static final String TAG = "TextActionModeCallback";
    /**
     * Anchor point in the coordinates of the view given to onGetContentRect, set once in the
     * constructor.
     */
    private int _x;
    private int _y;

    public TextActionModeCallback2(int x, int y) {
        this._x = x;
        this._y = y;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        Log.w(TAG, "onCreateActionMode: mode=" + mode + ", menu=" + menu);
        int menuId = R.menu.edittext;
        Log.w(TAG, "onActionItemClicked: menuId=" + menuId);
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(menuId, menu);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        Log.w(TAG, "onDestroyActionMode");
        UnityPlayerActivityWrapper.mTextContextMenu = null;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        Log.w(TAG, "onPrepareActionMode");
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        Log.w(TAG, "onActionItemClicked: id=" + item.getItemId() + ", pasteId=" + android.R.id.paste);
        switch (item.getItemId()) {
            case android.R.id.paste:
                UnityPlayer.UnitySendMessage("KeyboardWrapper", "PasteEvent", UnityPlayerActivityWrapper.getClipboardString());
                // Ending the mode here triggers onDestroyActionMode, which clears the shared
                // field.
                mode.finish();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
        Log.w(TAG, "onGetContentRect: view=" + view + ", rect=" + outRect);
        if (view != null) {
            Log.w(TAG, "onGetContentRect: width=" + view.getWidth() + ", height=" + view.getHeight());
            // Left equals right and top equals bottom, so x=120, y=300 yields an empty rectangle
            // at (120,300) and the toolbar anchors to that one point.
            outRect.set(this._x, this._y, this._x, this._y);
        } else {
            // With no view, the rectangle collapses to a zero-size one at the origin.
            outRect.set(0, 0, 0, 0);
        }
    }
}

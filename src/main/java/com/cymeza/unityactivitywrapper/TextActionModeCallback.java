/*
 * Supplies the contextual text menu shown over the Unity player. On creation it inflates the
 * edittext menu resource. A tap on the system paste item reads the clipboard through
 * UnityPlayerActivityWrapper and forwards that text to Unity. When the mode ends, the static
 * UnityPlayerActivityWrapper.mTextContextMenu field is cleared.
 */
package com.cymeza.unityactivitywrapper;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.unity3d.player.UnityPlayer;

@SuppressLint("NewApi")
public class TextActionModeCallback implements ActionMode.Callback {
    public static final String TAG = "TextActionModeCallback";

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        Log.w(TAG, "onCreateActionMode: mode=" + mode + ", menu=" + menu);
        int menuId = R.menu.edittext;
        Log.w(TAG, "onCreateActionMode: menuId=" + menuId);
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(menuId, menu);
        // Returning true lets the action mode start; returning false would cancel it.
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
        // False tells the framework that the menu was not changed, so the items inflated at
        // creation stay as they are.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        Log.w(TAG, "onActionItemClicked: id=" + item.getItemId() + ", pasteId=" + android.R.id.paste);
        switch (item.getItemId()) {
            case android.R.id.paste:
                String clipboardText = UnityPlayerActivityWrapper.getClipboardString();
                Log.w(TAG, "onActionItemClicked.paste='" + clipboardText + "'");
                // Sends the text to the PasteEvent method of the Unity object named
                // KeyboardWrapper. finish() then closes the mode, which leads to
                // onDestroyActionMode.
                UnityPlayer.UnitySendMessage("KeyboardWrapper", "PasteEvent", clipboardText);
                mode.finish();
                return true;
            default:
                // Any other item returns false, so the standard menu-item handling continues for
                // it.
                return false;
        }
    }
}

/*
 * Checks how clipboard text reaches the game: the static getClipboardString read, the PasteEvent
 * sent by requestClipboardString, and the Paste item of the floating text context menu. The open
 * menu is kept in the static mTextContextMenu. The tests check that this mode is reused while open
 * and cleared when closed, and that the window's floating action mode ends with it.
 */
package com.cymeza.unityactivitywrapper;

import static org.junit.Assert.*;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.view.ActionMode;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ClipboardTest {

	private final UnityPlayerActivityWrapper activity = Robolectric.buildActivity(UnityPlayerActivityWrapper.class).setup().get();
	private final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

	private void copy(String... texts) {
		// Only the first text is the clip's first item; the others are extra items, which the
		// readers are expected to ignore.
		ClipData clip = ClipData.newPlainText("label", texts[0]);
		for (int i = 1; i < texts.length; i++) {
			clip.addItem(new ClipData.Item(texts[i]));
		}
		clipboard.setPrimaryClip(clip);
	}

	@Test
	public void clipboardTextReachesTheGame() {
		copy("first", "second");
		assertEquals("first", UnityPlayerActivityWrapper.getClipboardString());
		KeyboardTest.told();
		UnityPlayerActivityWrapper.requestClipboardString();
		assertEquals(Collections.singletonList("KeyboardWrapper.PasteEvent(first)"), KeyboardTest.told());
	}

	@Test
	public void clipboardWithoutTextGivesEmpty() {
		clipboard.clearPrimaryClip();
		// An empty clipboard and a clip holding only a Uri both read as an empty string, not null.
		assertEquals("", UnityPlayerActivityWrapper.getClipboardString());
		clipboard.setPrimaryClip(ClipData.newRawUri("label", Uri.parse("content://x/1")));
		assertEquals("", UnityPlayerActivityWrapper.getClipboardString());
	}

	@Test
	public void tappingPasteInTheMenuSendsTheClipboard() {
		copy("pasted");
		activity.showTextContextMenu(10, 20);
		ActionMode mode = UnityPlayerActivityWrapper.mTextContextMenu;
		Menu menu = mode.getMenu();
		assertEquals(1, menu.size());
		assertEquals(android.R.id.paste, menu.getItem(0).getItemId());
		// Showing again while the menu is open keeps the same action mode rather than starting
		// another.
		activity.showTextContextMenu(30, 40);
		assertSame(mode, UnityPlayerActivityWrapper.mTextContextMenu);

		KeyboardTest.told();
		assertTrue(menu.performIdentifierAction(android.R.id.paste, 0));
		assertEquals(Collections.singletonList("KeyboardWrapper.PasteEvent(pasted)"), KeyboardTest.told());
		assertNull(UnityPlayerActivityWrapper.mTextContextMenu);
		// The decor view's private mFloatingActionMode field is read by reflection to show the
		// floating mode really finished.
		assertNull(ReflectionHelpers.getField(activity.getWindow().getDecorView(), "mFloatingActionMode"));
	}

	@Test
	public void menuItemsAndClosing() throws Exception {
		activity.showTextContextMenu(10, 20);
		ActionMode mode = UnityPlayerActivityWrapper.mTextContextMenu;
		mode.getMenu().add(Menu.NONE, 1, Menu.NONE, "Other");
		KeyboardTest.told();
		// An item other than Paste is not handled: nothing is sent and the menu stays open.
		assertFalse(mode.getMenu().performIdentifierAction(1, 0));
		assertEquals(Collections.emptyList(), KeyboardTest.told());
		assertSame(mode, UnityPlayerActivityWrapper.mTextContextMenu);

		Rect rect = new Rect();
		// The content rect is the zero-size point passed at show time, which is where the floating
		// toolbar is anchored.
		new TextActionModeCallback2(10, 20).onGetContentRect(mode, activity.getPlayer(), rect);
		assertEquals(new Rect(10, 20, 10, 20), rect);

		activity.hideTextContextMenu();
		assertNull(UnityPlayerActivityWrapper.mTextContextMenu);
		assertNull(ReflectionHelpers.getField(activity.getWindow().getDecorView(), "mFloatingActionMode"));

		activity.showTextContextMenu(10, 20);
		// Two hides queued from game threads: the second finds the menu already gone and must not
		// fail.
		KeyboardTest.fromGameThread(activity::hideTextContextMenu, activity::hideTextContextMenu);
		assertNull(UnityPlayerActivityWrapper.mTextContextMenu);
	}

	@Test
	public void pasteInAPrimaryActionMode() {
		copy("primary");
		// A primary action mode with TextActionModeCallback pastes through the same PasteEvent.
		ActionMode mode = activity.startActionMode(new TextActionModeCallback());
		KeyboardTest.told();
		assertTrue(mode.getMenu().performIdentifierAction(android.R.id.paste, 0));
		assertEquals(Collections.singletonList("KeyboardWrapper.PasteEvent(primary)"), KeyboardTest.told());
	}
}

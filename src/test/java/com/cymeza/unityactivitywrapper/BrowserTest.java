/*
 * Exercises the activity's in-app WebView under Robolectric: showing, resizing, navigating and
 * hiding it, the order in which game-thread calls take effect, and the page's file chooser. Each
 * test gets a freshly set-up activity. KeyboardTest.told returns and clears the Unity messages, so
 * tests call it first to drop earlier output. PARAMS and FileInput play the WebView's side of a
 * page's file input.
 */
package com.cymeza.unityactivitywrapper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

	/**
	 * JUnit creates a new instance for every test method, so each test starts from its own newly
	 * set-up activity.
	 */
	private final UnityPlayerActivityWrapper activity = Robolectric.buildActivity(UnityPlayerActivityWrapper.class).setup().get();

	/** What the WebView hands its chrome client for a page's file input. */
	private static final WebChromeClient.FileChooserParams PARAMS = new WebChromeClient.FileChooserParams() {
		public int getMode() { return MODE_OPEN; }
		public String[] getAcceptTypes() { return new String[] { "*/*" }; }
		public boolean isCaptureEnabled() { return false; }
		public CharSequence getTitle() { return null; }
		public String getFilenameHint() { return null; }
		public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
	};

	/** A page's file input: records what it is answered. */
	private static class FileInput implements ValueCallback<Uri[]> {
		final List<List<Uri>> answers = new ArrayList<>();

		public void onReceiveValue(Uri[] value) {
			answers.add(value == null ? null : Arrays.asList(value));
		}
	}

	private WebView shownBrowser() throws InterruptedException {
		activity.showBrowser();
		return activity._webView;
	}

	@Test
	public void browserShowsResizesNavigatesAndHides() throws Exception {
		KeyboardTest.told();
		WebView web = shownBrowser();
		// The container goes straight into the window's content view, next to the player.
		assertSame(activity.findViewById(android.R.id.content), activity._browserContainer.getParent());
		activity.resizeBrowser(300, 200, 10);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) web.getLayoutParams();
		// The three resize arguments become width, height and bottom margin of the WebView's
		// RelativeLayout params.
		assertEquals(Arrays.asList(300, 200, 10), Arrays.asList(params.width, params.height, params.bottomMargin));
		activity.navigateBrowser("https://example.com/");
		assertEquals("https://example.com/", shadowOf(web).getLastLoadedUrl());
		// false lets the WebView load the link itself; the client only reports it to the game as
		// NavigateUrlEvent.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/next"));
		// With no history to go back to, the game is told through GoBrowserBackEvent instead.
		activity.goBrowserBack();
		assertEquals(Arrays.asList("NativeBrowerControl.BrowserShowedEvent()",
				"NativeBrowerControl.NavigateUrlEvent(https://example.com/next)",
				"NativeBrowerControl.GoBrowserBackEvent()"), KeyboardTest.told());

		activity.showKeyboard(0);
		activity.hideBrowser();
		// The WebView's container is detached from the content view and the field cleared.
		assertNull(web.getParent().getParent());
		assertNull(activity._browserContainer);
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void gameThreadCallsMadeBeforeTheUiThreadRunsThem() throws Exception {
		KeyboardTest.told();
		// Both shows are queued before the UI thread runs either: only one container is added and
		// one BrowserShowedEvent sent.
		KeyboardTest.fromGameThread(activity::showBrowser, activity::showBrowser);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertEquals(2, content.getChildCount());
		assertEquals(Collections.singletonList("NativeBrowerControl.BrowserShowedEvent()"), KeyboardTest.told());

		// Hide and back queued together: the hide removes the container and the back then finds no
		// browser and sends nothing.
		KeyboardTest.fromGameThread(activity::hideBrowser, activity::goBrowserBack);
		assertEquals(1, content.getChildCount());
		assertEquals(Collections.emptyList(), KeyboardTest.told());
	}

	@Test
	public void resizeRepeatsAndBackWithHistory() throws Exception {
		WebView web = shownBrowser();
		activity.resizeBrowser(300, 200, 10);
		RelativeLayout.LayoutParams other = new RelativeLayout.LayoutParams(1, 1);
		web.setLayoutParams(other);
		activity.resizeBrowser(300, 200, 10);
		// resizeBrowser skips applying a size equal to the last one it applied, so the params set
		// by hand stay in place.
		assertSame("the same size is not applied again", other, web.getLayoutParams());

		ShadowWebView shadow = shadowOf(web);
		shadow.pushEntryToHistory("https://example.com/");
		shadow.pushEntryToHistory("https://example.com/next");
		KeyboardTest.told();
		activity.goBrowserBack();
		// With history the WebView goes back itself and no GoBrowserBackEvent reaches the game.
		assertEquals(1, shadow.getGoBackInvocations());
		assertEquals(Collections.emptyList(), KeyboardTest.told());
	}

	@Test
	public void pickedFileReachesThePage() throws Exception {
		WebView web = shownBrowser();
		FileInput input = new FileInput();
		// true tells the WebView the chooser is taken care of and the callback will be answered.
		assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, input, PARAMS));
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		Uri file = Uri.parse("content://files/1");
		// The result is delivered to the activity as if the picker had finished with that file.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
		assertEquals(Collections.singletonList(Collections.singletonList(file)), input.answers);
	}

	@Test
	public void fileChooserCancelReplaceAndNoPicker() throws Exception {
		WebView web = shownBrowser();
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		FileInput first = new FileInput();
		FileInput second = new FileInput();
		chrome.onShowFileChooser(web, first, PARAMS);
		chrome.onShowFileChooser(web, second, PARAMS);
		// Opening a second chooser answers the pending callback with null before replacing it.
		assertEquals(Collections.singletonList(null), first.answers);
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
		assertEquals(Collections.singletonList(null), second.answers);

		// checkActivities(true) makes starting an activity fail when nothing resolves the intent,
		// so the picker cannot open.
		shadowOf(activity.getApplication()).checkActivities(true);
		FileInput third = new FileInput();
		// The chooser then returns false, shows a toast and leaves the callback unanswered.
		assertFalse(chrome.onShowFileChooser(web, third, PARAMS));
		assertEquals("Cannot Open File Chooser", ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.emptyList(), third.answers);
	}
}

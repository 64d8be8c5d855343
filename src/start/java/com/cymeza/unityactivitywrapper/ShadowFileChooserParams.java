package com.cymeza.unityactivitywrapper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the WebView provider's part of WebChromeClient.FileChooserParams.parseResult,
 * which Robolectric lacks: the picked data's Uri on RESULT_OK, else null. Registered in
 * robolectric.properties for the tests and the start.
 */
@Implements(WebChromeClient.FileChooserParams.class)
public class ShadowFileChooserParams {

	@Implementation
	protected static Uri[] parseResult(int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			return null;
		}
		return new Uri[] { data.getData() };
	}
}

/*
 * Reports each URL the WebView is about to navigate to to Unity's NativeBrowerControl object, then
 * returns false so the WebView still loads it.
 */
package com.cymeza.unityactivitywrapper;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;

public class CustomWebViewClient extends WebViewClient {
	@Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		UnityPlayer.UnitySendMessage("NativeBrowerControl", "NavigateUrlEvent", url);
		return false;
    }
}

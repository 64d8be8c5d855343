/*
 * Replaces the Unity player view that the parent activity creates with a UnityPlayerWrapper, then
 * exposes public methods for the soft keyboard, an in-app browser, the clipboard and a floating
 * text menu, most of which post their work to the UI thread with runOnUiThread and report back
 * through UnityPlayer.UnitySendMessage. The browser is a RelativeLayout holding a WebView, built
 * by showBrowser and layered over the player; navigateBrowser, resizeBrowser and goBrowserBack
 * have no effect until it exists, and hideBrowser removes it. Immersive mode is reapplied on
 * resume, on focus gain and on every system UI visibility change. Launch and new intents go to
 * Adjust as deep links. WebView file-chooser callbacks are held in fields until onActivityResult
 * answers them.
 */
package com.cymeza.unityactivitywrapper;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.google.firebase.MessagingUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;

public class UnityPlayerActivityWrapper extends MessagingUnityPlayerActivity implements View.OnSystemUiVisibilityChangeListener {

	/**
	 * Registered once in onCreate and unregistered in onDestroy.
	 */
	private ReffererBroadcastReceiver mReferrerReceiver;
	private UnityPlayerWrapper mUnityPlayerWrapper;
	public static final int REQUEST_SELECT_FILE = 100;
	private static final int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Pending single-Uri callback from the openFileChooser overloads, answered below Lollipop in
	 * onActivityResult with request code FILECHOOSER_RESULTCODE.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Pending Uri-array callback from onShowFileChooser, answered on Lollipop and later with
	 * request code REQUEST_SELECT_FILE.
	 */
	private ValueCallback<Uri[]> msUploadMessage;

	/**
	 * Static, so the value is shared by every instance of this activity and outlives it; written
	 * only through set_Referrer.
	 */
	private static String mReferrer = "";

    public final static String TAG = "UnityPlayerActivity";

	/**
	 * After onCreate this returns the wrapper, because onCreate reassigns mUnityPlayer.
	 */
	public UnityPlayer getPlayer() {
		return mUnityPlayer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Log.w(TAG, "onCreate");

		{
			// The three blocks below only log storage directories; getExternalFilesDir returns
			// null when external storage is unavailable, which is why each path is null-checked
			// before use.
			File path = getExternalFilesDir(null);
			Log.w(TAG, "getExternalFilesDir.File=" + path);
			if (path != null) {
				Log.w(TAG, "getExternalFilesDir.Path=" + path.getAbsolutePath());
			}
		}

		{
			File path = getFilesDir();
			Log.w(TAG, "getFilesDir.File=" + path);
			if (path != null) {
				Log.w(TAG, "getFilesDir.Path=" + path.getAbsolutePath());
			}
		}

		{
			File path = getDir(null, MODE_PRIVATE);
			Log.w(TAG, "getDir.File=" + path);
			if (path != null) {
				Log.w(TAG, "getDir.Path=" + path.getAbsolutePath());
			}
		}		

		Log.w(TAG, "super.onCreate");
		// Must run before the lines below, which read mUnityPlayer and its parent view and expect
		// both to be set by now.
		super.onCreate(savedInstanceState);

		Log.w(TAG, "Remove standard UnityPlayer");
		ViewGroup vg = (ViewGroup) mUnityPlayer.getParent();
		// The stock player is detached so the wrapper can become the content view in its place.
		vg.removeView(mUnityPlayer);

		Log.w(TAG, "Create UnityPlayerWrapper");
		mUnityPlayerWrapper = new UnityPlayerWrapper(this);
		// Reassigning the inherited field makes getPlayer and every later use of mUnityPlayer in
		// this class reach the wrapper.
		mUnityPlayer = mUnityPlayerWrapper;

		Log.w(TAG, "Setup UnityPlayerWrapper");

		// The status bar is hidden unless the player settings explicitly set hide_status_bar to
		// false; a missing key counts as true.
		if(mUnityPlayer.getSettings().getBoolean("hide_status_bar", true)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
		setContentView(mUnityPlayer);

		Log.w(TAG, "Init ReffererBroadcastReceiver");
		mReferrerReceiver = new ReffererBroadcastReceiver(this);
		registerReceiver(mReferrerReceiver, new IntentFilter("com.android.vending.INSTALL_REFERRER"));

		mUnityPlayer.requestFocus();
		
		Intent intent = getIntent();
		// The launch intent is handled as a deep link here; later intents arrive through
		// onNewIntent.
		onDeeplink(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		onDeeplink(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.w(TAG, "destroy ReffererBroadcastReceiver complete");
		unregisterReceiver(mReferrerReceiver);
	}

	public static void set_Referrer(String value) {
		mReferrer = value;
	}

	public static String get_Referrer() {
		return mReferrer;
	}

	/**
	 * Swaps the input flags stored for one keyboard type and returns the old flags; keyboardType
	 * must be 0 to 3, or the array access throws. For example, setKeyboardInputType(1, f) returns
	 * TYPE_CLASS_NUMBER | TYPE_TEXT_FLAG_NO_SUGGESTIONS and stores f, which is read at the next
	 * onCreateInputConnection.
	 */
	public static int setKeyboardInputType(int keyboardType, int flags) {
		int prevFlags = UnityPlayerWrapper.InputTypes[keyboardType];
		UnityPlayerWrapper.InputTypes[keyboardType] = flags;
		return prevFlags;
	}

	/**
	 * Focus and InputMethodManager calls are made on the UI thread, so the request is posted
	 * rather than run on the caller's thread.
	 */
	public void showKeyboard(final int type) {
		runOnUiThread(new Runnable() {
			public void run() {
				mUnityPlayerWrapper.showKeyboard(type);
			}
		});
	}

	public void hideKeyboard() {
		runOnUiThread(new Runnable() {
			public void run() {
				mUnityPlayerWrapper.hideKeyboard();
				// Immersive flags are reapplied once the keyboard has been hidden.
				hideDecorView();
			}
		});
	}

	public void forceHideKeyboard() {
		runOnUiThread(new Runnable() {
			public void run() {
				mUnityPlayerWrapper.forceHideKeyboard();
				hideDecorView();
			}
		});
	}

	public void selectionChangedKeyboard() {
		runOnUiThread(new Runnable() {
			public void run() {
				mUnityPlayerWrapper.selectionChangedKeyboard();
			}
		});
	}

	/**
	 * Unlike the show and hide methods, this and the two height methods below run on the caller's
	 * thread.
	 */
	public boolean isKeyboardVisible() {
		return mUnityPlayerWrapper.isKeyboardVisible();
	}

	public void updateKeyboardHeight() {
		mUnityPlayerWrapper.UpdateKeyboardHeight();
	}

	public int getKeyboardHeight() {
		return mUnityPlayerWrapper.getKeyboardHeight();
	}

	@Override
	public void onResume() {
		super.onResume();
		hideDecorView();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			hideDecorView();
		}
	}

	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		// Any change, such as the user swiping the bars in, immediately reapplies the hiding
		// flags.
		hideDecorView();
	}
	
	@SuppressLint("NewApi")
	private void hideDecorView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Lays content out as if the status and navigation bars were absent, hides both, and
			// uses sticky immersive mode so a swipe shows them only briefly.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}
	
	/**
	 * Browser state, written from the calling thread and read inside UI-thread runnables; width
	 * and height are set to -1 by hideBrowser so the next resizeBrowser call always applies.
	 */
	int _browserWidth;
	int _browserHeight;
	int _bottomMargin;
	WebView _webView;
	RelativeLayout _browserContainer;
	boolean _browserVisible;
	
	/**
	 * Does nothing while a browser container already exists; otherwise it builds the container and
	 * WebView on the UI thread, adds them over the player and sends BrowserShowedEvent to
	 * NativeBrowerControl.
	 */
	public void showBrowser() throws InterruptedException
	{
		Log.w(TAG, "showBrowser: _browserContainer=" + _browserContainer);
		// _browserContainer is assigned only inside the posted runnable, so this check sees null
		// until that runnable has run, and the runnable checks it again.
		if (_browserContainer == null) {
			_browserVisible = true;
			runOnUiThread(new Runnable() {
				public void run() {
					if (_browserVisible && _browserContainer == null) {
						{
							_browserContainer = new RelativeLayout(UnityPlayerActivityWrapper.this);
							_browserContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
						}

						{
							// The WebView starts at 1 by 1 pixel, pinned to the bottom of the
							// container, until resizeBrowser gives it a real size.
							RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(1, 1);
							childParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

							_webView = new WebView(UnityPlayerActivityWrapper.this);
							_webView.setBackgroundColor(Color.TRANSPARENT);
							_webView.setLayoutParams(childParams);

							_browserContainer.addView(_webView);

							_webView.setWebViewClient(new CustomWebViewClient());
							// The three openFileChooser overloads store their callback in
							// mUploadMessage and request FILECHOOSER_RESULTCODE; onShowFileChooser
							// stores its callback in msUploadMessage and requests
							// REQUEST_SELECT_FILE.
							_webView.setWebChromeClient(new WebChromeClient() {
								 
								// For Android 3.0+
								public void openFileChooser(ValueCallback<Uri> uploadMsg) {
									Log.w(TAG, "openFileChooser For Android 3.0+");
									mUploadMessage = uploadMsg;
									Intent i = new Intent(Intent.ACTION_GET_CONTENT);
									i.addCategory(Intent.CATEGORY_OPENABLE);
									i.setType("image/*");
									UnityPlayerActivityWrapper.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
								}
								 
								public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
									Log.w(TAG, "openFileChooser For Android  3.0 (2)");
									mUploadMessage = uploadMsg;
									Intent i = new Intent(Intent.ACTION_GET_CONTENT);
									i.addCategory(Intent.CATEGORY_OPENABLE);
									// This overload accepts any MIME type; the other two ask only
									// for images.
									i.setType("*/*");
									UnityPlayerActivityWrapper.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
								}
								 
								// For Android 4.1+
								public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
									Log.w(TAG, "openFileChooser For Android  4.1+");
									mUploadMessage = uploadMsg;
									Intent i = new Intent(Intent.ACTION_GET_CONTENT);
									i.addCategory(Intent.CATEGORY_OPENABLE);
									i.setType("image/*");
									UnityPlayerActivityWrapper.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
								}
								 
								// This is for android 5.0+
								@SuppressLint("NewApi")
								public boolean onShowFileChooser(
									WebView mWebView,
									ValueCallback<Uri[]> filePathCallback,
									WebChromeClient.FileChooserParams fileChooserParams) {
									boolean retValue = true;
									// An earlier pending callback is answered with null first, so
									// it is not left waiting when a new request replaces it.
									if (msUploadMessage != null) {
										msUploadMessage.onReceiveValue(null);
										msUploadMessage = null;
									}
									msUploadMessage = filePathCallback;
									Intent intent = null;

									if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
										// Android 5.0+
										intent = fileChooserParams.createIntent();
									}

									try {
										UnityPlayerActivityWrapper.this.startActivityForResult(intent, REQUEST_SELECT_FILE);
									} catch (ActivityNotFoundException e) {
										msUploadMessage = null;
										Toast.makeText(getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
										retValue=false;
									}
									return retValue;
								}
									 
							});
							_webView.setLongClickable(false);
							// Returning true consumes every long press, so the WebView's own
							// long-press behavior does not run.
							_webView.setOnLongClickListener(new View.OnLongClickListener() {

								public boolean onLongClick(View v) {
									return true;
								}
							});
							
							WebSettings ws = _webView.getSettings();

							ws.setLoadWithOverviewMode(true);
							ws.setUseWideViewPort(true);
							ws.setDisplayZoomControls(true);
								
							ws.setJavaScriptEnabled(true);
						}

						// Added on top of the existing content, full width and height, so the
						// player stays underneath.
						addContentView(_browserContainer, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
						Log.w(TAG, "showBrowser: UnitySendMessage.1");
						UnityPlayer.UnitySendMessage("NativeBrowerControl", "BrowserShowedEvent", "");
						Log.w(TAG, "showBrowser: UnitySendMessage.2");
					}
				}
			});
		}
	}

	/**
	 * Acts only when the browser is both marked visible and built; the UI-thread removal rechecks
	 * _browserVisible and is skipped if the flag is true again by the time it runs.
	 */
	public void hideBrowser() {
		Log.w(TAG, "hideBrowser: _browserContainer=" + _browserContainer);
		if (_browserVisible) {
			if (_browserContainer != null) {
				_browserVisible = false;
				_browserWidth = -1;
				_browserHeight = -1;

				runOnUiThread(new Runnable() {
					public void run() {
						if (!_browserVisible) {
							ViewGroup vg = (ViewGroup) _browserContainer.getParent();
							vg.removeView(_browserContainer);
							_browserContainer = null;
							_webView = null;
						}
					}
				});
				// This posts its own runnable, which is queued after the removal above.
				forceHideKeyboard();
			}
		}
	}

	/**
	 * Does nothing until showBrowser has built the container; the load is skipped if the browser
	 * was hidden before the runnable runs.
	 */
	public void navigateBrowser(final String url) {
		Log.w(TAG, "navigateBrowser: _browserContainer=" + _browserContainer + ", url='" + url + "'");
		if (_browserContainer != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (_browserVisible) {
						if (_webView != null) {
							_webView.loadUrl(url);
						}
					}
				}
			});
		}
	}

		/**
		 * With no page history, GoBrowserBackEvent is sent to Unity instead; otherwise the WebView
		 * goes back one page.
		 */
		public void goBrowserBack() {
				if (_browserContainer != null) {
					if (_webView != null) {
						runOnUiThread(new Runnable() {
							public void run() {
										// The hide runnable may have cleared _webView after this
										// was posted.
										if (_webView == null) return;
										Log.w(TAG, "goBrowserBack: canGoBack=" + _webView.canGoBack());
										if (!_webView.canGoBack()) {
											UnityPlayer.UnitySendMessage("NativeBrowerControl", "GoBrowserBackEvent", "");
										} else {
											_webView.goBack();
										}
							}
						});
					}
				}
		}

	/**
	 * The fields are updated on the caller's thread, so a repeated call with the same values posts
	 * nothing; the runnable reads the fields when it runs, so if several are queued the latest
	 * size wins.
	 */
	public void resizeBrowser(int width, int height, int bottomMargin) {
		Log.w(TAG, "resizeBrowser: _browserContainer=" + _browserContainer + ", width=" + _browserWidth + "->" + width + ", height=" + _browserHeight + "->" + height);
		if (_browserContainer != null) {
			// Any difference triggers a relayout. For example, after hideBrowser,
			// resizeBrowser(800, 600, 0) always applies because the stored size is -1.
			if (_browserWidth != width || _browserHeight != height || _bottomMargin != bottomMargin) {
				_browserWidth = width;
				_browserHeight = height;
				_bottomMargin = bottomMargin;

				runOnUiThread(new Runnable() {
					public void run() {
						if (_browserVisible) {
							{
								RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(_browserWidth, _browserHeight);
								childParams.bottomMargin = _bottomMargin;
								childParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
								if (_webView != null) {
									_webView.setLayoutParams(childParams);
								}
								if (_browserContainer != null) {
									_browserContainer.requestLayout();
								}
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Returns the text of the first item of the primary clip, or an empty string when there is no
	 * clipboard service, no clip, or the item has no text; it reaches the service through
	 * UnityPlayer.currentActivity, so it needs no instance.
	 */
	public static String getClipboardString() {
		Log.w(TAG, "getClipboardString");
		String data = "";

		ClipboardManager clipboard = (ClipboardManager)UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		if ((clipboard != null) && clipboard.hasPrimaryClip()) {
			ClipData clipData = clipboard.getPrimaryClip();
			if (clipData != null) {
				ClipData.Item clipItem = clipData.getItemAt(0);
				if (clipItem != null) {
					CharSequence clipChars = clipItem.getText();
					if (clipChars != null)
					{
						data = clipChars.toString();

						Log.w(TAG, "getClipboardString.data='" + data + "'");
					}
				}
			}
		}
		
		return data;
	}

	/**
	 * Reads the clipboard on the UI thread and sends the text, possibly empty, to KeyboardWrapper
	 * as PasteEvent.
	 */
	public static void requestClipboardString() {
		Log.w(TAG, "requestClipboardString");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				String data = UnityPlayerActivityWrapper.getClipboardString();
				UnityPlayer.UnitySendMessage("KeyboardWrapper", "PasteEvent", data);
			}
		});
	}

	/**
	 * Static and non-null while the floating menu is shown; showTextContextMenu and
	 * hideTextContextMenu both check it before and after posting.
	 */
	public static ActionMode mTextContextMenu;

	/**
	 * Only on Android M and later; on older versions the posted runnable does nothing.
	 */
	@SuppressLint({ "NewApi", "InlinedApi" })
	public void showTextContextMenu(final int x, final int y) {
		Log.w(TAG, "showTextContextMenu: API version=" + Build.VERSION.SDK_INT);
		Log.w(TAG, "showTextContextMenu: mAction=" + mTextContextMenu);
		if (mTextContextMenu == null) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (mTextContextMenu == null) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							mTextContextMenu = startActionMode(new TextActionModeCallback2(x, y), ActionMode.TYPE_FLOATING);
						}
					}
				}
			});
		}
	}
			
	public void hideTextContextMenu() {
		Log.w(TAG, "hideTextContextMenu: mAction=" + mTextContextMenu);
		if (mTextContextMenu != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (mTextContextMenu != null) {
						mTextContextMenu.finish();
						// Cleared so the next showTextContextMenu can start a new menu.
						mTextContextMenu = null;
					}
				}
			});
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}	

	/**
	 * On Lollipop and later only REQUEST_SELECT_FILE is handled, and parseResult turns the result
	 * into the Uri array. Below Lollipop, FILECHOOSER_RESULTCODE yields one Uri, and any other
	 * request code shows the failure toast.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.i("ME", String.valueOf(requestCode));
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			if(requestCode == REQUEST_SELECT_FILE){
				if (msUploadMessage == null) return;
				msUploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
				msUploadMessage = null;
			}
		}else {
			if(requestCode == FILECHOOSER_RESULTCODE){
				if (null == mUploadMessage) 
					return;
				// A cancelled pick, such as resultCode RESULT_CANCELED, or a missing intent gives
				// null.
				Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
				   Log.i("ME", String.valueOf(result));
			}else {
				Toast.makeText(getApplicationContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
			}
		}
	}
	
 	protected void onDeeplink(final Intent dlIntent) {
		Log.v("AdjustDL", "deep_link =  " +  dlIntent.getDataString());
		Log.v("AdjustDL", "Adjust is enabled = " + Adjust.isEnabled());

		// While Adjust is disabled, the same intent is retried every 3000 ms on AsyncTask's thread
		// pool until Adjust reports enabled or the activity is destroyed.
		if(Adjust.isEnabled()) {
			Adjust.appWillOpenUrl(dlIntent.getData());
		}
		else {
			Log.v("AdjustDL", "Adjust disable start AsynkTask");
			AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(3000);
						if (!isDestroyed()) onDeeplink(dlIntent);
					} catch (InterruptedException e) {
						// ignore
					}
				}
			});
		}
	}

}

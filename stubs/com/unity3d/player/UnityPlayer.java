// Stand-in for the Unity engine's player view (the engine itself is not part of this project).
// It holds a plain SurfaceView as the engine's render surface and logs every UnitySendMessage
// under the tag "Unity", so the start and the tests can read what the game was told.
package com.unity3d.player;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

	public static final String TAG = "Unity";

	public static Activity currentActivity;

	private final Bundle mSettings = new Bundle();

	public UnityPlayer(ContextWrapper contextWrapper) {
		super(contextWrapper);
		if (contextWrapper instanceof Activity) {
			currentActivity = (Activity) contextWrapper;
		}
		addView(new SurfaceView(contextWrapper));
	}

	public Bundle getSettings() {
		return mSettings;
	}

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i(TAG, gameObject + "." + methodName + "(" + message + ")");
	}
}

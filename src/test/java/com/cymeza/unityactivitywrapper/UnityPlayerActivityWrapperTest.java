/*
 * Checks the activity's own lifecycle work. It puts a UnityPlayerWrapper in the content view and
 * goes full screen. It keeps an install referrer receiver registered while alive and hands launch
 * and new-intent deep links to the Adjust SDK once Adjust is enabled. launch builds the activity
 * from the package's launch intent with an optional data Uri and runs it to the resumed state.
 */
package com.cymeza.unityactivitywrapper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityWrapperTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private ActivityController<UnityPlayerActivityWrapper> launch(Uri data) {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).setData(data);
		return Robolectric.buildActivity(UnityPlayerActivityWrapper.class, intent).setup();
	}

	@Test
	public void launchWrapsThePlayerAndHidesTheBars() {
		ActivityController<UnityPlayerActivityWrapper> controller = launch(null);
		UnityPlayerActivityWrapper activity = controller.get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayerWrapper);
		assertSame(content.getChildAt(0), activity.getPlayer());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// Compared against the exact system UI visibility value the activity sets.
		assertEquals(5894, activity.getWindow().getDecorView().getSystemUiVisibility());
		Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER");
		// One receiver for the referrer action while the activity lives, and none once it is
		// destroyed.
		assertEquals(1, shadowOf(app).getReceiversForIntent(referrer).size());
		controller.pause().stop().destroy();
		assertEquals(0, shadowOf(app).getReceiversForIntent(referrer).size());
	}

	@Test
	public void installReferrerBroadcastReachesGetReferrer() {
		launch(null);
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
		// The broadcast is delivered through the main looper, so it must idle before the referrer
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("utm_source=test", UnityPlayerActivityWrapper.get_Referrer());
	}

	@Test
	public void deepLinksWaitForAdjustThenReachIt() throws Exception {
		// Launched before Adjust is started: the link is retried until Adjust is enabled.
		ActivityController<UnityPlayerActivityWrapper> controller = launch(Uri.parse("game://launch"));
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
		AdjustConfig config = new AdjustConfig(app, "abcdefghijkl", AdjustConfig.ENVIRONMENT_SANDBOX);
		config.setLogLevel(LogLevel.VERBOSE);
		Adjust.onCreate(config);
		// Offline mode stops the SDK from sending anything while it still logs the links it
		// parses.
		Adjust.setOfflineMode(true);
		Adjust.onResume();
		// Adjust works on its own threads, so its log is polled rather than read once.
		awaitAdjustLog("Url to parse (game://launch)");
		// A link arriving through a new intent takes the same path.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://new")));
		awaitAdjustLog("Url to parse (game://new)");
	}

	@Test
	public void deepLinkRetriesLeaveOtherTasksAloneAndEndWithTheActivity() throws Exception {
		// Another test may have started Adjust: the retry needs it disabled.
		Adjust.setEnabled(false);
		try {
			ActivityController<UnityPlayerActivityWrapper> controller = launch(Uri.parse("game://gone"));
			CountDownLatch other = new CountDownLatch(1);
			// The latch counting down within a second shows the pending retry does not occupy
			// AsyncTask's executor.
			AsyncTask.execute(other::countDown);
			assertTrue("another task waits behind the retry", other.await(1, TimeUnit.SECONDS));
			controller.pause().stop().destroy();
			// After waiting 3.5 s, the logged attempts for this link are counted: exactly one
			// means no retry ran after destroy.
			Thread.sleep(3500);
			int tries = 0;
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdjustDL")) {
				tries += item.msg.equals("deep_link =  game://gone") ? 1 : 0;
			}
			assertEquals("no retry after destroy", 1, tries);
		} finally {
			Adjust.setEnabled(true);
		}
	}

	private static void awaitAdjustLog(String message) throws InterruptedException {
		// Polls up to 100 times, 100 ms apart, about ten seconds in all, before failing.
		for (int i = 0; i < 100; i++) {
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Adjust")) {
				if (item.msg.equals(message)) {
					return;
				}
			}
			Thread.sleep(100);
		}
		fail("Adjust did not log: " + message);
	}
}

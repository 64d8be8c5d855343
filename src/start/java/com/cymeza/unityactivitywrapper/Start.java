/*
 * main runs the nested Host class as a single JUnit run under Robolectric and exits with its
 * outcome. Host launches the activity and then loops over standard input. Each line is split into
 * words and dispatched by call through reflection. The main looper is then drained, the return
 * value printed, and any new Unity log entries printed. mPrinted is the cursor that keeps each
 * message from being printed twice.
 */
package com.cymeza.unityactivitywrapper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: does the host's part. Android (Robolectric) launches UnityPlayerActivityWrapper from
 * the launcher; then each line of standard input is a call the game's C# makes through
 * AndroidJavaObject: "method args..." on the activity, or "Class.method args..." for a static
 * method. Every UnitySendMessage is printed as it is logged.
 */
public class Start {

	public static void main(String[] args) {
		// Going through JUnitCore gives the Robolectric runner's sandboxed Android environment,
		// which a plain main method would lack.
		Result result = JUnitCore.runClasses(Host.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// The deep link retry and Robolectric's main thread are not daemons.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Host {

		/**
		 * Number of Unity log entries already printed; ShadowLog keeps every entry, so
		 * printMessages resumes from here.
		 */
		private int mPrinted;

		@Test
		public void run() throws Exception {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			// setup() takes the activity through create, start, postCreate, resume and visible
			// before any input is read.
			UnityPlayerActivityWrapper activity = Robolectric.buildActivity(UnityPlayerActivityWrapper.class, launch).setup().get();
			System.out.println("launched " + activity.getClass().getSimpleName());
			printMessages();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			String line;
			while ((line = in.readLine()) != null) {
				List<String> words = split(line);
				if (words.isEmpty()) {
					continue;
				}
				try {
					Object returned = call(activity, words.get(0), words.subList(1, words.size()));
					// Work the call posted to the UI thread runs here, so its effects and messages
					// precede the printed result.
					shadowOf(Looper.getMainLooper()).idle();
					System.out.println("=> " + returned);
				} catch (Exception e) {
					// Method.invoke wraps what the target threw in InvocationTargetException, so
					// its cause is shown; parse errors and unknown methods print as themselves.
					System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
				}
				printMessages();
			}
		}

		private void printMessages() {
			List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(UnityPlayer.TAG);
			for (; mPrinted < items.size(); mPrinted++) {
				System.out.println("UnitySendMessage " + items.get(mPrinted).msg);
			}
		}
	}

	/**
	 * Picks the first public method getMethods returns with that name and argument count. int
	 * parameters are parsed with Integer.parseInt and every other parameter gets the raw string.
	 * For example, "setKeyboardInputType 2 12345" becomes (2, 12345).
	 */
	static Object call(UnityPlayerActivityWrapper activity, String name, List<String> args) throws Exception {
		Class<?> target = UnityPlayerActivityWrapper.class;
		// The split is at the last dot: a "LocalNotificationManager." prefix targets the plugin
		// class, and any other prefix names a class in this package.
		int dot = name.lastIndexOf('.');
		if (dot >= 0) {
			String className = name.substring(0, dot);
			name = name.substring(dot + 1);
			target = className.equals("LocalNotificationManager")
					? alrerel.arrjj.localnotificationsplugin.LocalNotificationManager.class
					: Class.forName(Start.class.getPackage().getName() + "." + className);
		}
		for (Method method : target.getMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.size()) {
				Class<?>[] types = method.getParameterTypes();
				Object[] values = new Object[types.length];
				for (int i = 0; i < types.length; i++) {
					values[i] = types[i] == int.class ? (Object) Integer.parseInt(args.get(i)) : args.get(i);
				}
				return method.invoke(Modifier.isStatic(method.getModifiers()) ? null : activity, values);
			}
		}
		throw new NoSuchMethodException(target.getSimpleName() + "." + name + " with " + args.size() + " arguments");
	}

	static List<String> split(String line) {
		List<String> words = new ArrayList<>();
		// A double-quoted run becomes one word without its quotes, so navigateBrowser "a b" yields
		// [navigateBrowser, a b]; "" yields an empty word.
		Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
		while (m.find()) {
			words.add(m.group(1) != null ? m.group(1) : m.group(2));
		}
		return words;
	}
}

/*
 * Covers the local notification plugin end to end. LocalNotificationManager stores each
 * notification's options as JSON under its index in notifications_preferences, keeps the live
 * indices as a JSON array under "config", and sets an RTC_WAKEUP alarm. Firing the alarm shows the
 * notification and removes its entry. A boot broadcast rebuilds alarms from the store. fire drives
 * one alarm through the shadow alarm manager and the main looper and returns the first shown
 * notification, or null.
 */
package com.cymeza.unityactivitywrapper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import alrerel.arrjj.localnotificationsplugin.LocalNotificationManager;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	private final UnityPlayerActivityWrapper activity = Robolectric.buildActivity(UnityPlayerActivityWrapper.class).setup().get();
	/**
	 * The same store the plugin writes, read directly to check what it kept.
	 */
	private final SharedPreferences store = activity.getSharedPreferences("notifications_preferences", Context.MODE_PRIVATE);
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
	private final NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

	private Notification fire() {
		// Only the first scheduled alarm is fired; idling the looper lets main-thread work from
		// its receiver finish before notifications are read.
		alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> shown = shadowOf(notifications).getAllNotifications();
		return shown.isEmpty() ? null : shown.get(0);
	}

	@Test
	public void schedulingStoresOptionsAndSetsAnAlarm() throws Exception {
		long now = System.currentTimeMillis();
		// Returns the index taken: 1, then 2. The delay is in seconds, so 60 puts the trigger
		// between now+60000 and after+60000 ms.
		assertEquals(1, LocalNotificationManager.SheduleNotification("Title", "Content", 60, "ding", "", 3));
		long after = System.currentTimeMillis();
		assertEquals(2, LocalNotificationManager.SheduleNotification("Title", "Later", 120, null, null, 0));
		assertEquals("[1,2]", store.getString("config", null));
		JSONObject options = new JSONObject(store.getString("1", null));
		assertEquals("Content", options.getString("content"));
		assertEquals(3, options.getInt("badgesNum"));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertTrue(alarm.triggerAtTime >= now + 60000 && alarm.triggerAtTime <= after + 60000);

		LocalNotificationManager.CancelNotification(1);
		// With index 1 freed it is taken again; the next call finds 1 and 2 in use and takes 3.
		assertEquals("a freed index is taken again", 1, LocalNotificationManager.SheduleNotification("T", "C", 60, null, null, 0));
		assertEquals(3, LocalNotificationManager.SheduleNotification("T", "C", 60, null, null, 0));
	}

	@Test
	public void theAlarmShowsTheNotification() {
		LocalNotificationManager.SheduleNotification("Title", "Content", 60, "ding", "app_icon", 3);
		Notification shown = fire();
		assertEquals("Title", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Content", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(3, shown.number);
		// A sound name becomes a raw resource Uri in the app's package.
		assertEquals("android.resource://com.cymeza.unityactivitywrapper/raw/ding", shown.sound.toString());
		assertEquals(R.drawable.app_icon, shown.getSmallIcon().getResId());
		// Once shown, the entry and its index leave the store.
		assertFalse(store.contains("1"));
		assertEquals("[]", store.getString("config", null));
	}

	@Test
	public void notificationDefaultsAndEmptyContent() {
		LocalNotificationManager.SheduleNotification("", "Content", 60, null, null, 0);
		Notification shown = fire();
		// An empty title falls back to "Unity Activity Wrapper"; a null icon gives app_icon and a
		// null sound the default notification sound.
		assertEquals("Unity Activity Wrapper", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(R.drawable.app_icon, shown.getSmallIcon().getResId());
		assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), shown.sound);
		notifications.cancelAll();

		LocalNotificationManager.SheduleNotification("Title", "", 60, null, null, 0);
		// Empty content shows nothing, but the entry is still cleared.
		assertNull(fire());
		assertFalse(store.contains("1"));
		assertEquals("[]", store.getString("config", null));
	}

	@Test
	public void cancelling() {
		LocalNotificationManager.SheduleNotification("T", "C", 60, null, null, 0);
		LocalNotificationManager.SheduleNotification("T", "C", 60, null, null, 0);
		LocalNotificationManager.SheduleNotification("T", "C", 60, null, null, 0);
		LocalNotificationManager.CancelNotification(2);
		// Cancelling the middle one of three removes its alarm and entry and leaves [1,3].
		assertEquals(2, alarms.getScheduledAlarms().size());
		assertFalse(store.contains("2"));
		assertEquals("[1,3]", store.getString("config", null));
		LocalNotificationManager.CancelAllNotifications();
		assertEquals(0, alarms.getScheduledAlarms().size());
		// Cancelling all removes every alarm and every key, "config" included.
		assertEquals(0, store.getAll().size());
	}

	@Test
	public void bootReschedulesFutureEntriesOnly() throws Exception {
		long future = System.currentTimeMillis() + 60000;
		// Index 5 has no entry, index 1 fires a minute ahead and index 2 at 1000 ms after the
		// epoch, long past.
		store.edit().putString("config", "[5,1,2]").putString("1", new JSONObject().put("content", "C").put("fireTime", future).toString())
				.putString("2", new JSONObject().put("content", "C").put("fireTime", 1000).toString()).commit();
		activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		// Only index 1 survives: missing and past entries are dropped, and the future one is
		// rescheduled at its stored fireTime.
		assertEquals("[1]", store.getString("config", null));
		assertFalse(store.contains("2"));
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(future, alarms.getScheduledAlarms().get(0).triggerAtTime);

		// A config that is not a JSON array makes boot clear the whole store.
		store.edit().putString("config", "unreadable").commit();
		activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, store.getAll().size());
	}
}

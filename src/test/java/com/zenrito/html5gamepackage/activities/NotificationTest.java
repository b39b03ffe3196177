/*
 * Drives sendPushNotification and cancelGameNotification through the page's interface, using
 * Robolectric's alarm and notification shadows. The alarm is fired by hand to deliver the
 * broadcast to the receiver, and the posted notification is read back by its generated id. It also
 * checks that a cancel before the alarm stops the post and that turning off the notify preference
 * schedules nothing.
 */
package com.zenrito.html5gamepackage.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.zenrito.html5gamepackage.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

public class NotificationTest extends GameTest {

	private HTML5GameActivity.JavaScriptInterface page;
	private ShadowAlarmManager alarms;
	private ShadowNotificationManager notifications;
	private SharedPreferences prefs;

	@Before
	public void startTheGame() throws Exception {
		page = pageLoaded(startGame().get());
		alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	private String send() {
		// The first argument is the delay in milliseconds as a string, and the returned value is
		// the message id.
		return page.sendPushNotification("60000", null, "Come back", "Your castle waits", "Big title", "Big text", "level=3");
	}

	private void fire() {
		// fireAlarm sends the alarm's PendingIntent; idling the main looper lets the receiver run.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void notificationShowsWhenItsAlarmFiresAndCanBeCancelled() {
		long now = SystemClock.elapsedRealtime();
		String id = send();
		// The trigger uses the elapsed-realtime clock, 60000 ms after now.
		assertEquals(now + 60000, alarms.peekNextScheduledAlarm().triggerAtTime);
		fire();

		Notification notification = notifications.getNotification(Utils.generateNotificationId(id));
		assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your castle waits", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Big title", notification.extras.getString(Notification.EXTRA_TITLE_BIG));
		assertEquals("Big text", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertTrue(prefs.getBoolean("notification_fired_" + id, false));

		page.cancelGameNotification(id);
		assertNull(notifications.getNotification(Utils.generateNotificationId(id)));
	}

	@Test
	public void notificationCancelledBeforeItsAlarmIsNeverPosted() {
		page.cancelGameNotification(send());
		fire();
		assertEquals(0, notifications.size());
	}

	@Test
	public void noNotificationWhenThePlayerTurnedThemOff() {
		prefs.edit().putBoolean("notify", false).commit();
		// With notifications off, the interface returns an empty string instead of an id and
		// stores no message id.
		assertEquals("", send());
		assertNull(alarms.peekNextScheduledAlarm());
		assertFalse(prefs.contains("notificationMessageId"));
	}
}

/*
 * Runs when the broadcast for a scheduled game notification arrives, keyed by its
 * notificationMessageId extra. A cancel flag stored under that id in the default preferences stops
 * the post and is cleared. Otherwise the notification is built from the intent's text extras, with
 * a thumbnail fetched through Ion when thumbUrl is set, and a fired flag is stored afterwards.
 */
package com.zenrito.html5gamepackage.receivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.preference.PreferenceManager;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.zenrito.html5gamepackage.R;
import com.zenrito.html5gamepackage.activities.HTML5GameActivity;
import com.zenrito.html5gamepackage.utils.Utils;

/** Posts the notification the game scheduled with sendPushNotification, unless the game cancelled it first. */
public class NotificationDispatcher extends BroadcastReceiver {

	private static final String CHANNEL_ID = "game_notifications";

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// Preference keys and the notification number are all derived from this string; a missing
		// extra gives "0".
		final String gameMessageId = String.valueOf(intent.getIntExtra("notificationMessageId", 0));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String cancelKey = "cancel_notification_" + gameMessageId;
		if (prefs.getBoolean(cancelKey, false)) {
			// Removing the flag makes it suppress only this delivery; commit writes synchronously
			// before returning.
			prefs.edit().remove(cancelKey).commit();
			return;
		}

		String thumbUrl = intent.getStringExtra("thumbUrl");
		if (thumbUrl == null || thumbUrl.isEmpty()) {
			post(context, intent, gameMessageId, null);
			return;
		}
		// goAsync keeps the broadcast alive after onReceive returns, until finish is called once
		// the download completes.
		final PendingResult result = goAsync();
		Ion.with(context).load(thumbUrl).asBitmap().setCallback(new FutureCallback<Bitmap>() {
			@Override
			public void onCompleted(Exception e, Bitmap thumb) {
				// A failed download still posts the notification; a null thumb only skips the
				// large icon.
				post(context, intent, gameMessageId, thumb);
				result.finish();
			}
		});
	}

	private static void post(Context context, Intent intent, String gameMessageId, Bitmap largeIcon) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Android 8 and later need a channel before posting; creating the same id again only
			// updates its name.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}

		Intent gameIntent = new Intent(context, HTML5GameActivity.class);
		gameIntent.putExtra("gameExtras", intent.getStringExtra("gameExtras"));
		// Serves as both request code and notification id, so with FLAG_UPDATE_CURRENT two posts
		// for one message id share one intent whose extras are replaced.
		int notificationId = Utils.generateNotificationId(gameMessageId);
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(intent.getStringExtra("title"))
				.setContentText(intent.getStringExtra("text"))
				.setStyle(new Notification.BigTextStyle()
						.setBigContentTitle(intent.getStringExtra("bigContentTitle"))
						.bigText(intent.getStringExtra("bigContentText")))
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, notificationId, gameIntent,
						PendingIntent.FLAG_UPDATE_CURRENT));
		if (largeIcon != null)
			builder.setLargeIcon(largeIcon);

		manager.notify(notificationId, builder.build());
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("notification_fired_" + gameMessageId, true).commit();
	}
}

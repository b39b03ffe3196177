/*
 * Static helpers: refresh the live config into the default preferences through Ion, check
 * connectivity, copy a file, and map a game message id to a notification number. The config
 * refresh runs asynchronously and writes nothing when offline, when the request fails or when the
 * reply is not a JSON object.
 */
package com.zenrito.html5gamepackage.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.zenrito.html5gamepackage.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class Utils {

	private static final String TAG = "Utils";

	/**
	 * Fetches the live config (a JSON object) and stores each of its top-level values
	 * in the default SharedPreferences under its own key.
	 */
	public static void refreshLiveConfig(Context context) {
		// Offline, the request is skipped, so earlier values stay.
		if (!isNetworkAvailable(context))
			return;

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Ion.with(context).load(context.getString(R.string.live_config_url))
				.asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject config) {
						if (e != null || config == null) {
							Log.d(TAG, "live config not refreshed: " + e);
							return;
						}
						SharedPreferences.Editor editor = prefs.edit();
						for (Map.Entry<String, JsonElement> entry : config.entrySet()) {
							// Arrays, objects and JSON null are skipped.
							if (!entry.getValue().isJsonPrimitive())
								continue;
							JsonPrimitive value = entry.getValue().getAsJsonPrimitive();
							// Every number is stored as an int: 600 stays 600, but 2.5 becomes 2.
							if (value.isBoolean())
								editor.putBoolean(entry.getKey(), value.getAsBoolean());
							else if (value.isNumber())
								editor.putInt(entry.getKey(), value.getAsInt());
							else
								editor.putString(entry.getKey(), value.getAsString());
						}
						// One commit writes all keys together, so a reader never sees half a
						// config.
						editor.commit();
					}
				});
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager =
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		// A network that is still connecting also gives false.
		return activeNetwork != null && activeNetwork.isConnected();
	}

	public static void copyFile(File src, File dst) {
		// Both streams close on exit; a failure is only logged and the method returns normally,
		// possibly leaving dst partly written.
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			Log.e(TAG, "copyFile failed: " + e.getMessage());
		}
	}

	/** The id a game's notification is posted and cancelled under: the same id always gives the same number. */
	public static int generateNotificationId(String gameMessageId) {
		// String.hashCode is defined by the Java spec, so the number is the same across processes;
		// "5" gives 53.
		return gameMessageId.hashCode();
	}
}

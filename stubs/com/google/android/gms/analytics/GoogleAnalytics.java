// Stand-in for Google Analytics (an analytics service, not served by Maven Central): it sends nothing,
// and keeps the number of activities reported started and not yet stopped.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private int activitiesStarted;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	public void reportActivityStart(Activity activity) {
		activitiesStarted++;
	}

	public void reportActivityStop(Activity activity) {
		activitiesStarted--;
	}

	public int getActivitiesStarted() {
		return activitiesStarted;
	}
}

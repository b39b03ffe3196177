// Stand-in for the ironSource mediation SDK (an ad service, not served by Maven Central). It shows no ads:
// each ad is "shown" at once and reports the events a real one would, to the listeners the app set.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {

	private static String appKey;
	private static boolean interstitialReady;
	private static InterstitialListener interstitialListener;
	private static RewardedVideoListener rewardedVideoListener;

	public static void init(Activity activity, String key) {
		appKey = key;
	}

	public static void setInterstitialListener(InterstitialListener listener) {
		interstitialListener = listener;
	}

	public static void setRewardedVideoListener(RewardedVideoListener listener) {
		rewardedVideoListener = listener;
	}

	public static void shouldTrackNetworkState(Context context, boolean track) {
	}

	/**
	 * onPause and onResume do nothing in this stub, while the real SDK expects them from the
	 * activity's lifecycle.
	 */
	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void loadInterstitial() {
		interstitialReady = true;
		if (interstitialListener != null)
			interstitialListener.onInterstitialAdReady();
	}

	public static boolean isInterstitialReady() {
		return interstitialReady;
	}

	public static void showInterstitial() {
		if (!interstitialReady) {
			interstitialListener.onInterstitialAdShowFailed(new IronSourceError());
			return;
		}
		interstitialReady = false;
		interstitialListener.onInterstitialAdOpened();
		interstitialListener.onInterstitialAdShowSucceeded();
		interstitialListener.onInterstitialAdClosed();
	}

	/**
	 * Here availability only means init received a key, ignoring the network; the real SDK reports
	 * it from loaded ads.
	 */
	public static boolean isRewardedVideoAvailable() {
		return appKey != null;
	}

	public static void showRewardedVideo(String placementName) {
		if (!isRewardedVideoAvailable()) {
			rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError());
			return;
		}
		rewardedVideoListener.onRewardedVideoAdOpened();
		rewardedVideoListener.onRewardedVideoAdStarted();
		rewardedVideoListener.onRewardedVideoAdEnded();
		rewardedVideoListener.onRewardedVideoAdRewarded(
				new Placement(placementName == null ? "DefaultRewardedVideo" : placementName));
		rewardedVideoListener.onRewardedVideoAdClosed();
	}
}

// Stand-in for the ironSource mediation SDK (an ad service, not served by Maven Central).
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface InterstitialListener {

	void onInterstitialAdReady();

	void onInterstitialAdLoadFailed(IronSourceError ironSourceError);

	void onInterstitialAdOpened();

	void onInterstitialAdClosed();

	void onInterstitialAdShowSucceeded();

	void onInterstitialAdShowFailed(IronSourceError ironSourceError);

	void onInterstitialAdClicked();
}

/*
 * Uses GameTest to check that the served live config reaches the preferences and a broken reply
 * leaves them alone. It also checks that a midroll is pending once the page loads, that rewarded
 * videos answer the page's callback according to connectivity, that an interstitial is followed by
 * a fresh load, and what game and campaign data the interface returns.
 */
package com.zenrito.html5gamepackage.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.zenrito.html5gamepackage.utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class AdsAndConfigTest extends GameTest {

	private SharedPreferences prefs;

	@Before
	public void prefs() {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Test
	public void liveConfigLandsInPrefsAndAFailedRequestLeavesThem() throws Exception {
		// Three value kinds exercise each branch of the config parser: boolean, number, string.
		served.put("/games/live_config.json", "{\"countryWithAds\":false,\"appPlayTime\":600,\"utm_source\":\"live\"}");
		HTML5GameActivity activity = startGame().get();
		// The fetch is asynchronous, so the test waits until a key appears.
		waitFor(() -> prefs.contains("appPlayTime"));
		assertFalse(prefs.getBoolean("countryWithAds", true));
		assertEquals(600, prefs.getInt("appPlayTime", 0));
		assertEquals("live", prefs.getString("utm_source", null));

		// Invalid JSON fails the request; the "live config" log line shows the callback ran, after
		// which 600 must remain.
		served.put("/games/live_config.json", "{broken");
		Utils.refreshLiveConfig(activity);
		waitFor(() -> ShadowLog.getLogsForTag("Utils").stream().anyMatch(log -> log.msg.startsWith("live config")));
		assertEquals(600, prefs.getInt("appPlayTime", 0));
	}

	@Test
	public void midrollIsPendingOnceThePageHasLoaded() throws Exception {
		prefs.edit().putInt("midroll_base_interval", 0).commit();
		HTML5GameActivity activity = startGame().get();
		WebView web = webView(activity);
		pageLoaded(activity);
		// The page learns of the midroll through a javascript: URL, so it shows as the last loaded
		// URL.
		waitFor(() -> "javascript:HTML5API._isMidrollPending = true;".equals(shadowOf(web).getLastLoadedUrl()));
	}

	@Test
	public void rewardedVideoAnswersThePage() throws Exception {
		HTML5GameActivity activity = startGame().get();
		HTML5GameActivity.JavaScriptInterface page = pageLoaded(activity);
		WebView web = webView(activity);

		assertTrue(page.isIncentivizedVideoAvailable());
		page.showIncentivizedVideo("cb");
		// The answer reaches the page through the main looper, so the looper is idled before
		// reading the URL.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:cb(true);", shadowOf(web).getLastLoadedUrl());

		goOffline();
		// IronSource.isRewardedVideoAvailable here depends only on init, so this false comes from
		// the connectivity goOffline cleared.
		assertFalse(page.isIncentivizedVideoAvailable());
		page.showIncentivizedVideo("cb");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:cb(false);", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void shownInterstitialIsFollowedByTheNextOne() throws Exception {
		HTML5GameActivity activity = startGame().get();
		List<String> events = new ArrayList<>();
		// The proxy records each event name in order, then passes it to the activity's own
		// listener, so behaviour is unchanged.
		IronSource.setInterstitialListener((InterstitialListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {InterstitialListener.class}, (proxy, method, args) -> {
					events.add(method.getName());
					return method.invoke(activity.mInterstitialListener, args);
				}));
		// IronSource.showInterstitial here fires opened, succeeded and closed at once; the
		// trailing ready shows a new interstitial was loaded after the close.
		pageLoaded(activity).showInterstitial("interstitial");
		assertEquals(List.of("onInterstitialAdOpened", "onInterstitialAdShowSucceeded", "onInterstitialAdClosed",
				"onInterstitialAdReady"), events);
	}

	@Test
	public void pageGetsTheGameInfo() throws Exception {
		prefs.edit().putString("utm_source", "newsletter").putString("campaign_name", "winter").commit();
		HTML5GameActivity.JavaScriptInterface page = pageLoaded(startGame().get());
		assertEquals("com.zenrito.html5gamepackage", page.getPackageName());
		assertEquals("android", page.getPlatform());
		JSONObject campaign = new JSONObject(page.getCampaignData());
		assertEquals("newsletter", campaign.getString("utmSource"));
		assertEquals("winter", campaign.getString("campaign_name"));
		// Only two campaign values are stored, so utmMedium must be left out.
		assertFalse(campaign.has("utmMedium"));
	}
}

/*
 * Runs an HTML5 game full screen in a web view. The game is copied from bundled assets into
 * app-specific external storage on first run or after an app version change, and otherwise loaded
 * from the existing copy. Startup shows a splash dialog, sets up the ad SDK, then either launches
 * game/index.html at once or first copies, unzips, downloads the API script and rewrites the HTML
 * in the background. After the page loads, the splash hides and a timer arms the midroll flag. The
 * inner JavaScriptInterface is the page's bridge for rewarded videos, interstitials,
 * notifications, campaign data and play-time tracking, and the tracked play time decides when
 * onResume opens the rate-us dialog.
 */
package com.zenrito.html5gamepackage.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenrito.html5gamepackage.GameOps.GameOps;
import com.zenrito.html5gamepackage.R;
import com.zenrito.html5gamepackage.interfaces.RateUsCallbacks;
import com.zenrito.html5gamepackage.interfaces.WebViewCallbacks;
import com.zenrito.html5gamepackage.receivers.NotificationDispatcher;
import com.zenrito.html5gamepackage.utils.KCSRateDialog;
import com.zenrito.html5gamepackage.utils.KiziWebview;
import com.zenrito.html5gamepackage.utils.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;
import org.zeroturnaround.zip.ZipUtil;

public class HTML5GameActivity extends Activity
 {


	/**
	 * Static, so every instance shares this one background thread; in this class it only runs the
	 * delayed midroll task scheduled in scheduleShowMidroll.
	 */
	private static final ScheduledExecutorService worker =
			Executors.newSingleThreadScheduledExecutor();

	@Override
	public void onCreate ( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		// The splash hides itself after 8000 ms even if the page never reports a load; onPageLoad
		// hides it sooner when loading is faster.
		showSplash(this, 8000);

		// prefs must be set before startGame, because game_update_needed and the play-time and
		// rate-us logic all read it.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		GameOps.restoreState(savedInstanceState, this);
		Utils.refreshLiveConfig(this);
		activityStartedTimeStamp = System.currentTimeMillis();

		//setup  start IronSource Sdk
		String theAppKey = getString(R.string.iron_source_app_key);
		IronSource.init(this, theAppKey);
		// Listeners are registered before the first loadInterstitial, so a failed first load
		// already reaches mInterstitialListener and is retried.
		IronSource.setInterstitialListener(mInterstitialListener); //ironSource
		IronSource.setRewardedVideoListener(mRewardedVideoListener);
		// Any Throwable from disabling network-state tracking is swallowed, so ad setup cannot
		// abort onCreate here.
		try {
			IronSource.shouldTrackNetworkState(this, false);
		}
		catch (Throwable e){

		}
		IronSource.loadInterstitial();

		// Android requires window features to be requested before setContentView; reversing the
		// two lines throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.html5_gamepage);


		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//keeps your activity in fullscreeen
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//keeps the screen on


		// The keys match those written in onSaveInstanceState; on a fresh start both flags keep
		// their false defaults.
		if(savedInstanceState!=null){
			adLoading = savedInstanceState.getBoolean("adLoaded",false);
			runOnce = savedInstanceState.getBoolean("runOnce",false);
		}
		if (!runOnce){
			runOnce = true;
		}

		//Begin starting game
		startGame();

	}


	private void showInterstitial() {
		if (IronSource.isInterstitialReady()) {
			try {
				IronSource.showInterstitial();
			} catch (Throwable throwable) {
				Log.e(TAG, "Error showing ad:   "+throwable.getMessage());
			}
		}
	}

	/**
	 * Checks whether the app version changed since the game was last unpacked.
	 * @return true if the game files need to be refreshed
	 */
	private boolean game_update_needed() {
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// A missing stored version reads as -1, so a first check always counts as a change.
			// The new versionCode is committed before returning, so only the first call per
			// version returns true, even if the refresh that follows fails.
			if (pinfo.versionCode != prefs.getInt("app_version", -1)) {
				prefs.edit().putInt("app_version", pinfo.versionCode).commit();
				return true;
			}
			else {
				return false;
			}
		} catch (PackageManager.NameNotFoundException e) {

			// If the package lookup fails, true is returned and startGame refreshes the game
			// files.
			return true;
		}
	}


	/**
	 * Downloads the API script to game/temp_api_v2.js and, on success with external storage
	 * mounted, copies it over game/api_v2.js, the file that ChangeApiPath points index.html at.
	 * Without a network it returns at once and game/api_v2.js is left as it is.
	 */
	private void downloadApiJS(){
		File tempJsFile;
		final File externalFilesDir;
		String path;
		if (!Utils.isNetworkAvailable(this))
			return;

		path = "https://m.games-host.example/games/api_v2.js";

		// Any exception while setting up the request is swallowed and the download is skipped;
		// this includes getExternalFilesDir(null) returning null when storage is unavailable.
		try {
			externalFilesDir = getExternalFilesDir(null);
			tempJsFile = new File(externalFilesDir.getAbsolutePath() + "/game",
					"temp_api_v2.js");
			// The request runs asynchronously, so the caller does not wait for it; the copy
			// happens whenever the callback fires, possibly after the game has launched.
			Ion.with(this).load(path)
					.setTimeout(10000)
					.noCache().write(tempJsFile)
					.setCallback(new FutureCallback<File>() {
								 @Override
								 public void onCompleted(Exception e, File downloaded_js) {
									 // download done...

									 String state = Environment.getExternalStorageState();
									 // The copy and the temp-file delete happen only when there is
									 // no error and storage is mounted; otherwise nothing is
									 // copied or deleted.
									 if ((e == null) && (Environment.MEDIA_MOUNTED.equals(state))) {
										 File destFile = new File(externalFilesDir.getAbsolutePath() + "/game/api_v2.js");
										 Utils.copyFile( downloaded_js, destFile);

										 tempJsFile.delete();
									 }
								 }
							});

		} catch (Exception e1) {


		}
	}


	/**
	 * The existing game/index.html is used only when it exists and the app version is unchanged;
	 * otherwise the files are refreshed first. Because && short-circuits, the version is checked
	 * and recorded only when index.html already exists.
	 */
	private void startGame() {
		String ADPackage = "" ;

		if ((ADPackage == null) || ADPackage.isEmpty())
		{
			if (new File(getExternalFilesDir(null)+"/game/index.html").exists() && (!game_update_needed())) {
				launchGame("file://" + getExternalFilesDir(null)+"/game/index.html");
			} else{
				// The copy, download and rewrite run off the UI thread. onPostExecute runs on the
				// UI thread after they finish, which launchGame needs because it creates views.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... arg0) {

						copyGameFromAssets();
						downloadApiJS();
						// Must follow copyGameFromAssets, because it edits the index.html that the
						// copy and unpack produced; it does not wait for the asynchronous
						// download.
						ChangeApiPath();

						return null;
					}

					@Override
					protected void onPostExecute(Void res) {
						String url = "file://" + getExternalFilesDir(null)+"/game/index.html";
						launchGame(url);
					}

				}.execute();
			}

		} else {
			launchGame("");
		}
	}


	/**
	 * Persisted under the key "adLoaded" in onSaveInstanceState.
	 */
	private boolean adLoading = false;
	private boolean runOnce = false;
	/**
	 * Set true only by the midroll timer and never cleared in this class; until then,
	 * showVideoAd("mid_roll") returns early.
	 */
	private boolean showMidroll;



	/**
	 * Fallback used by showVideoAd when the countryWithAds preference is absent.
	 */
	private boolean COUNTRY_WITH_ADS_DEFALUT = true;
	private int MIDROLL_INCREMENTAL_DEFALUT = 2;
	private int MIDROLL_BASE_INTERVAL_DEFAULT = 2; // in minutes
	private int MIDROLL_MAX_INTERVAL_DEFAULT = 6;

	/**
	 * Default shared preferences, assigned in onCreate; they also hold the rate-us, play-time and
	 * notification counters.
	 */
	SharedPreferences prefs;


	/**
	 * Arms a one-shot timer on worker that, after midrollInterval minutes, sets showMidroll and
	 * tells the page through HTML5API._isMidrollPending. It is called from onPageLoad.
	 */
	private void scheduleShowMidroll() {
		final Runnable setMidroll = new Runnable() {
			@Override
			public void run() {
				showMidroll = true;
				// The flag is set on the worker thread, while the JavaScript call is passed to the
				// UI thread, where the web view is used.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (kiziWebview != null)
							kiziWebview.runJS("javascript:HTML5API._isMidrollPending = true;");
					}
				});
			}
		};

		// midrollInterval is 0 until the first call and is assigned only here, so it comes from
		// midroll_base_interval, or 2 minutes by default, and later calls reuse that value.
		if (midrollInterval == 0)
			midrollInterval = prefs.getInt("midroll_base_interval", MIDROLL_BASE_INTERVAL_DEFAULT);
		// Each call replaces midrollFuture, and onDestroy cancels the one stored here.
		midrollFuture = worker.schedule(setMidroll, midrollInterval, TimeUnit.MINUTES);
	}


	@Override
	public void onSaveInstanceState (Bundle savedInstanceState){
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putBoolean("adLoaded",adLoading);
		savedInstanceState.putBoolean("runOnce",runOnce);


	}
	@Override
	public void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	private boolean gameload = false;
	private boolean crosspromotionhidden = false;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) @Override public void onPause()
	{
		super.onPause();
		if (kiziWebview != null)
			kiziWebview.pause();

		IronSource.onPause(this);
		// Adds the time since the last onResume to the play-time totals before the activity leaves
		// the foreground.
		UpdatePlayTime();

	}

	private long timePauseGame;
	private long timeResumeGame;
	private long delta;
	/**
	 * Static, so it survives activity recreation in the same process. It holds whole seconds
	 * played since the rate dialog last opened and is reset to 0 when the dialog is shown.
	 */
	private static long currGamePlayTime = 0;

	/**
	 * Adds the wall-clock seconds since timeResumeGame to both the session counter and the
	 * persisted elapsedPlayTime, then restarts the interval so the same span is not counted twice.
	 * It is called from onPause and on levelEnded. Example: resumed at 10000 ms and paused at
	 * 95500 ms gives a delta of 85.5 s, and a stored 100 becomes (long) 185.5 = 185; the fraction
	 * is dropped on each call.
	 */
	private void UpdatePlayTime()
	{
		timePauseGame = System.currentTimeMillis();

		delta = timePauseGame - timeResumeGame; //time elapsed after on resume.
		double currGamePlayTimeDouble = delta / 1000.0;
		currGamePlayTime = (long) (currGamePlayTime + currGamePlayTimeDouble);

		// Stored in seconds and compared with appPlayTime (default 900) in onResume.
		long elapsedPlayTime = prefs.getLong("elapsedPlayTime", 0);
		elapsedPlayTime = (long) (elapsedPlayTime + currGamePlayTimeDouble);


		prefs.edit().putLong("elapsedPlayTime", elapsedPlayTime).commit();
		timeResumeGame = System.currentTimeMillis();

	}


	/**
	 * Checked in onResume before opening the rate dialog; this class only reads it.
	 */
	public static boolean rateDialogShowing = false;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB) @Override public void onResume()
	{
		super.onResume();
		if (kiziWebview != null)
			kiziWebview.resume();

		actionResumeTime = System.currentTimeMillis();


		// Starts the interval that UpdatePlayTime measures.
		timeResumeGame = System.currentTimeMillis();
		IronSource.onResume(this);

		// The prompt opens only when all of these hold: stored play time is at least appPlayTime
		// (default 900 s), session time is at least currGamePlayTime (default 420 s),
		// dontshowagain is false, and triesForRateUs is below maxRequestRateUs (default 10).
		// Example: with the defaults, 950 s stored, 430 s in the session and 3 tries passes.
		if (prefs.getLong("elapsedPlayTime", 0) >= prefs.getInt("appPlayTime", 900) && currGamePlayTime >= prefs.getInt("currGamePlayTime", 7 * 60)
				&& !prefs.getBoolean("dontshowagain", false) && prefs.getInt("triesForRateUs", 0) < prefs.getInt("maxRequestRateUs", 10)) {


			RateUsCallbacks rateUsCallbacks = new RateUsCallbacks() {

				//Callback for dialog close
				public void onUserDidntRateCallback() {
					SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(HTML5GameActivity.this);
					// Each dismissal counts toward maxRequestRateUs, so after 10 dismissals with
					// the default limit the prompt stops appearing.
					sharedPref.edit().putInt("triesForRateUs",
							sharedPref.getInt("triesForRateUs", 0) + 1).commit();
				}

				//Callback for when user clicks on rating link
				public void onUserRateAppCallBack(int rating) {
					SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(HTML5GameActivity.this);
					// Stores the constant 10002 under ratedVersion and sets dontshowagain, which
					// blocks the prompt until log_html5_game_event clears it on a lastVersion
					// mismatch; the rating value itself is not used.
					sharedPref.edit().putInt("ratedVersion", 10002).commit();
					sharedPref.edit().putBoolean("dontshowagain", true).commit();
				}

			};

			if (!(rateDialogShowing)) {
				// The session counter is reset before showing, so the next prompt needs another
				// full currGamePlayTime of play.
				currGamePlayTime = 0;
				showRateUsDialog(this, rateUsCallbacks);

			}

		}

	}

	@Override protected void onDestroy()
	{
		if (kiziWebview != null) {
			kiziWebview.destroy();
		}


		// midrollFuture is null if the page never loaded; the resulting exception is swallowed.
		// cancel(true) also interrupts the task if it is running.
		try{
			midrollFuture.cancel(true);


		}catch (Exception e){

		}

		// The splash is static, so it is dismissed and cleared here; a later instance then builds
		// a new dialog with its own context instead of reusing this one.
		if (splashDialog!=null && splashDialog.isShowing())
		{

			splashDialog.dismiss();
		}

		splashDialog = null;
		super.onDestroy();
	}




	//IronSource SDK//
	InterstitialListener mInterstitialListener = new InterstitialListener() {

		@Override
		public void onInterstitialAdReady() {
		}

		// A failed load immediately requests another; closes and show failures below do the same,
		// so a new load is always started after each of these events.
		@Override
		public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
			IronSource.loadInterstitial();
		}

		@Override
		public void onInterstitialAdOpened() {
		}

		@Override
		public void onInterstitialAdClosed() {
			IronSource.loadInterstitial();
		}

		@Override
		public void onInterstitialAdShowSucceeded() {
		}

		@Override
		public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
			IronSource.loadInterstitial();
		}

		@Override
		public void onInterstitialAdClicked() {
		}
	};

	RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {


		@Override
		public void onRewardedVideoAdOpened() {
		}

		@Override
		public void onRewardedVideoAdClosed() {
		}

		@Override
		public void onRewardedVideoAvailabilityChanged(boolean b) {
		}

		@Override
		public void onRewardedVideoAdStarted() {
		}

		@Override
		public void onRewardedVideoAdEnded() {
		}



		// The reward result is delivered to the page function saved by showIncentivizedVideo, then
		// cleared so it is answered at most once.
		@Override
		public void onRewardedVideoAdRewarded(Placement placement) {


			Log.d("Incentivized ad tag: ", placement.getPlacementName());
			if (jsCallback != null)
				runIncentivizedVideoCallback(jsCallback, "true");
			jsCallback = null;

		}

		// A show failure answers the pending page function with false and clears it.
		@Override
		public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
			if (jsCallback != null)
				runIncentivizedVideoCallback(jsCallback, "false");
			jsCallback = null;
		}

		@Override
		public void onRewardedVideoAdClicked(Placement placement) {
		}
	};



	/**
	 * Name of the page function awaiting a rewarded-video result; set in showIncentivizedVideo and
	 * cleared once answered.
	 */
	private String jsCallback;
	ScheduledFuture midrollFuture;
	private int midrollInterval;
	private long activityStartedTimeStamp;



	/**
	 * Builds a javascript: URL with the parameter inserted raw as a JS literal; for example,
	 * callback "onReward" with "false" gives javascript:onReward(false);. It is posted to the UI
	 * thread because SDK and bridge calls may arrive on other threads.
	 */
	private void runIncentivizedVideoCallback(final String callback, final String callbackParam) {
		final String js = "javascript:" + callback + "(" + callbackParam + ");";
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				kiziWebview.runJS(js);
			}
		});
	}

	protected long actionResumeTime;

	@Override protected void onActivityResult(final int requestCode, // The integer request code originally supplied to
			// startActivityForResult(), allowing you to identify who this
			// result came from.
			final int resultCode,// The integer result code returned by the child activity through its setResult().
			final Intent data// An Intent, which can return result data to the caller (various data can be attached to
			// Intent "extras").

	) {

	}

	/**
	 * Creates the KiziWebview inside webview_container, makes the container fill its parent, and
	 * loads url with the bridge. When the page loads, onPageLoad hides the splash and starts the
	 * midroll timer, so time spent loading does not count toward the midroll. Must run on the UI
	 * thread.
	 */
	private void launchGame(final String url) {
		WebViewCallbacks webviewCallbacks = new WebViewCallbacks() {
			@Override
			public void onPageLoad() {
				gameload = true;
				HTML5GameActivity.hideSplash();
				scheduleShowMidroll();
			}

			@Override
			public void onLoadProgressChange(int progress) {

			}

		};


		JavaScriptInterface jsInterface = new JavaScriptInterface();

		RelativeLayout webViewContainer = findViewById(R.id.webview_container);
		kiziWebview = new KiziWebview(this, webViewContainer);
		webViewContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		kiziWebview.load(url, jsInterface, webviewCallbacks);

	}

	private KiziWebview kiziWebview;

	@Override
	public void onBackPressed() {
		// Back shows the exit dialog instead of leaving; if building the dialog throws, the
		// default back behaviour runs.
		try {
			showBackDialog(HTML5GameActivity.this);
		}
		catch (Exception e){
			super.onBackPressed();
		}
	}


	/**
	 * Copies the assets/game tree into the external files directory, then unpacks game/game.zip
	 * into that same game directory. Errors are printed and swallowed, so onPostExecute still
	 * launches whatever files exist.
	 */
	private void copyGameFromAssets(){
		try {
			copyFileOrDir("game");
			String gameZipPath = getExternalFilesDir(null)+"/game/game.zip";
			String gameUnpackPath = getExternalFilesDir(null)+"/game";
			ZipUtil.unpack(new File(gameZipPath),new File(gameUnpackPath));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Recursive copy: AssetManager.list returns an empty array for a file, so an empty listing is
	 * copied as a file. Otherwise the matching directory is created and each child is copied. A
	 * single-level mkdir is enough because each parent is created before its children are visited;
	 * for example, "game" creates ext/game, then "game/game.zip" is copied as a file.
	 */
	private void copyFileOrDir(String path) {
		AssetManager assetManager = this.getAssets();
		String assets[] = null;
		try {

			assets = assetManager.list(path);
			if (assets.length == 0) {
				copyFile(path);
			} else {
				String fullPath =getExternalFilesDir(null) + "/" + path;
				File dir = new File(fullPath);
				if (!dir.exists())
					dir.mkdir();
				for (int i = 0; i < assets.length; ++i) {
					copyFileOrDir(path + "/" + assets[i]);
				}
			}
		} catch (IOException ex) {
			Log.e("tag", "I/O Exception", ex);
		}
	}


	/**
	 * Streams the asset in 1 KB chunks to the same relative path under the external files
	 * directory, replacing any existing file; errors are logged and the method returns.
	 */
	private void copyFile(String filename) {
		AssetManager assetManager = this.getAssets();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = assetManager.open(filename);
			BufferedInputStream bin = new BufferedInputStream(in);
			String newFileName = getExternalFilesDir(null)+"/" + filename;
			out = new FileOutputStream(newFileName);
			int read;
			byte[] buffer = new byte[1024];
			while ((read = bin.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.flush();
			out.close();
			bin.close();
			in.close();

		} catch (Exception e) {
			Log.e("tag", e.getMessage());
		}

	}

	/**
	 * Rewrites index.html so the script tag for the remote api_v2.js points at the local file.
	 * Lines are copied up to the first line whose trimmed text matches the old tag, ignoring case;
	 * the spaces inside the src quotes must match exactly. The new tag is inserted there, the rest
	 * of the file is appended, the result is written to index_temp.html and renamed over
	 * index.html. It returns true only when the tag was found and the rename succeeded; if no line
	 * matches, index.html is left untouched and false is returned.
	 */
	public boolean ChangeApiPath() {
		File externalFilesDir;
		try {
			externalFilesDir = getExternalFilesDir(null);
			String oldEl = "<script type=\"text/javascript\" src=\" http://m.games-host.example/games/api_v2.js \"></script>";
			String newEl = "<script type=\"text/javascript\" src=\"file://" + externalFilesDir.getAbsolutePath() + "/game/api_v2.js\"></script>";
			File htmlFile = new File(externalFilesDir.getAbsolutePath() + "/game/index.html");

			FileInputStream fs = new FileInputStream(htmlFile);
			InputStreamReader is = new InputStreamReader(fs);
			BufferedReader reader = new BufferedReader(is);

			StringBuilder newText = new StringBuilder();

			String line = "";
			boolean isReplaced = false;
			boolean isRenamed = false;
			while ((line = reader.readLine()) != null)
			{
				if(line.trim().equalsIgnoreCase(oldEl.trim()))
				{
					// Leaving the loop on a match keeps that line in line, so the check below can
					// tell a match from end of file, where line is null; the matching line itself
					// is not copied.
					break;
				}
				newText.append(line);
				newText.append("\n");
			}
			if(line != null && line.trim().equalsIgnoreCase(oldEl.trim()))
			{
				newText.append("\n");
				newText.append(newEl);
				newText.append("\n");
				isReplaced = true;
			}
			if(isReplaced)
			{
				while ((line = reader.readLine()) != null)
				{
					newText.append(line);
					newText.append("\n");
				}
				File oldFile = new File(externalFilesDir.getAbsolutePath() + "/game/index_temp.html");

				FileOutputStream fos = new FileOutputStream(oldFile);
				OutputStreamWriter osw = new OutputStreamWriter(fos);
				BufferedWriter bufferedWritter = new BufferedWriter(osw);
				bufferedWritter.write(newText.toString());
				bufferedWritter.close();
				osw.close();
				fos.close();
				isRenamed = oldFile.renameTo(htmlFile);

			}
			if(reader != null)
				reader.close();
			if(is != null)
				is.close();
			if(fs != null)
				fs.close();
			return isRenamed;

		} catch (Exception e) {
			Log.e("ChangeApiPath",e.getMessage());
			e.printStackTrace();
			return false;
		}
	}


	/**
	 * Static, but the exit button casts context to Activity, so callers must pass an Activity.
	 * Play swaps the background image and dismisses after 1000 ms, close dismisses, and exit
	 * dismisses and finishes the activity.
	 */
	public static void showBackDialog(final Context context) {

		final Dialog backDialog = new Dialog(context);
		backDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		backDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		backDialog.setContentView(R.layout.back_dialog);


		ImageView play = backDialog.findViewById(R.id.main_back_play_btn);
		ImageView gotohome = backDialog.findViewById(R.id.main_back_exit_btn);
		ImageView close = backDialog.findViewById(R.id.main_back_close_btn);

		View.OnClickListener buttonClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int viewId = v.getId();



				if (viewId == R.id.main_back_play_btn) {
					final ImageView bg = backDialog.findViewById(R.id.main_back_dialog_bg);
					bg.setImageResource(R.drawable.background_back_home_page);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							backDialog.dismiss();
						}
					}, 1000);
				}

				if (viewId == R.id.main_back_close_btn) {
					backDialog.dismiss();
				}

				if (viewId == R.id.main_back_exit_btn) {
					backDialog.dismiss();


					// finish the activity
					((Activity) context).finish();


				}

			}
		};


		play.setOnClickListener(buttonClickListener);
		gotohome.setOnClickListener(buttonClickListener);
		close.setOnClickListener(buttonClickListener);


		backDialog.show();




	}





	/**
	 * Opens the rate dialog with the callbacks that update triesForRateUs or dontshowagain;
	 * outside touches are disabled so only the dialog's own actions close it.
	 */
	public static void showRateUsDialog(final Context context, RateUsCallbacks rateUsCallbacks) {


		KCSRateDialog rateDialog = new KCSRateDialog(
				context, R.style.kiziDialogTheme, rateUsCallbacks);


		rateDialog.show();

		rateDialog.setCanceledOnTouchOutside(false);
	}




	/**
	 * One splash dialog shared by all instances; created lazily in initSplashDialog and nulled in
	 * hideSplash and onDestroy.
	 */
	private static Dialog splashDialog=null;

	private static void initSplashDialog(final Context context)
	{

		// An existing dialog is reused, so repeated showSplash calls show the same instance.
		if (splashDialog == null)
		{
			splashDialog = new Dialog(context);
			splashDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			splashDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			splashDialog.setContentView(R.layout.splash_layout);

			splashDialog.setCanceledOnTouchOutside(false);

		}
	}

	public static void showSplash(final Context context,int ms)
	{

		initSplashDialog(context);


		if (splashDialog != null)
			splashDialog.show();

		// The no-argument Handler binds to the calling thread's looper, so this must be called on
		// a looper thread such as the UI thread. If onPageLoad already hid the splash, the delayed
		// hideSplash finds null and does nothing.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				HTML5GameActivity.hideSplash();
			}
		}, ms);

	}

	public static void hideSplash()
	{

		// Dismissing and nulling makes a repeat call a no-op.
		if (splashDialog!=null)
		{

			splashDialog.dismiss();
			splashDialog = null;


		}

	}




	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	private static final String TAG = "HTML5GameActivity";
	private boolean sentNotif=false;


	private enum AdType {preroll , midroll}

	/**
	 * Bridge object passed to the page in launchGame. Its methods may be called off the UI thread,
	 * so anything that touches the web view is posted through runOnUiThread.
	 */
	public class JavaScriptInterface {

		@JavascriptInterface public void HeyzapTest() {


		}

		@JavascriptInterface public void callFromJS() {

		}


		@JavascriptInterface public boolean isIncentivizedVideoAvailable() {

			// Reports false offline without asking the SDK.
			if (!Utils.isNetworkAvailable(HTML5GameActivity.this))
				return false;

			return IronSource.isRewardedVideoAvailable();
		}

		/**
		 * Offline or with no video ready, callback(false) is queued at once. Otherwise the name is
		 * stored and answered later by onRewardedVideoAdRewarded or onRewardedVideoAdShowFailed; a
		 * second call before then replaces the pending name.
		 */
		@JavascriptInterface public void showIncentivizedVideo(String callback) {
			if (!Utils.isNetworkAvailable(HTML5GameActivity.this))
			{
				runIncentivizedVideoCallback(callback, "false");
			}
			else if (IronSource.isRewardedVideoAvailable())
			{
				jsCallback = callback;

				// Command to show rewarded video to viewer.
				IronSource.showRewardedVideo(null);
			}
			else
			{
				runIncentivizedVideoCallback(callback, "false");
			}


		}



		@JavascriptInterface public void GOPInAppPurchaseInit(final String key, boolean debug, final String successCallbackName, final String failureCallbackName) {

		}

		@JavascriptInterface public void GOPInAppPurchaseRestorePurchases(final String successCallbackName, final String failureCallbackName) {


		}

		@JavascriptInterface public void GOPInAppPurchasePurchaseProduct(final String productId, final String successCallbackName, final String failureCallbackName) {


		}

		@JavascriptInterface public void GOPInAppPurchaseRequestProductsInfo(final String[] productIds, final String successCallbackName, final String failureCallbackName) {


		}
		@JavascriptInterface public void GOPInAppPurchasePurchaseSubscription(final String productId, final String successCallbackName, final String failureCallbackName) {

		}

		@JavascriptInterface public void GOPInAppPurchaseConsumePurchase(final String productId, final String successCallbackName, final String failureCallbackName) {

		}


		@JavascriptInterface public void log_html5_game_event(String game_event_name,String event_params_hash) {


			// Only levelEnded is handled, and only when online; other events are ignored.
			if(game_event_name.equals("levelEnded")) {

				if (!Utils.isNetworkAvailable(HTML5GameActivity.this))
					return;

				// When stored lastVersion differs from the constant 10002, the prompt state
				// resets: the opt-out is cleared, tries are zeroed, elapsed play time is zeroed,
				// and 10002 is recorded so this runs once.
				if(10002 != prefs.getInt("lastVersion",0)) {
					prefs.edit().putBoolean("dontshowagain",false).commit();
					prefs.edit().putInt("triesForRateUs",0).commit();
					prefs.edit().putInt("lastVersion",10002).commit();
					prefs.edit().putLong("elapsedPlayTime",0).commit();
				}

				int currNumOfTries = prefs.getInt("triesForRateUs", 0);

				// Play time is banked at level end only while a prompt is still possible. Because
				// UpdatePlayTime also restarts the interval, the next onPause adds only the time
				// since this event.
				if (!prefs.getBoolean("dontshowagain", false)
						&& currNumOfTries < prefs.getInt("maxRequestRateUs", 10))
				{
					UpdatePlayTime();
				}
			}
		}

		/**
		 * Schedules a delayed local notification and returns its id as a string, or "" when the
		 * notify preference is off (default on) or any step throws.
		 */
		@JavascriptInterface public String sendPushNotification(String delay, String iconUrl, String title, String text,
																String bigContentTitle, String bigContentText, String gameExtras) {
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(HTML5GameActivity.this);
			if (!sharedPref.getBoolean("notify", true))
				return "";

			try {
				// delay is in milliseconds; non-numeric text throws and returns "".
				long delayLong = Long.valueOf(delay);
				// The id is incremented and committed before scheduling, so each call gets a new
				// id even if a later step fails; for example, a stored 4 makes this notification 5
				// and returns "5".
				int messageId = sharedPref.getInt("notificationMessageId", 0);
				messageId++;
				sharedPref.edit().putInt("notificationMessageId", messageId).commit();

				//create notification
				Intent notificationIntent = new Intent(HTML5GameActivity.this, NotificationDispatcher.class);

				notificationIntent.putExtra("title", title);
				notificationIntent.putExtra("text", text);
				notificationIntent.putExtra("bigContentTitle", bigContentTitle);
				notificationIntent.putExtra("bigContentText", bigContentText);
				notificationIntent.putExtra("bigContentText", bigContentText);
				notificationIntent.putExtra("gameExtras", gameExtras);
				notificationIntent.putExtra("notificationMessageId", messageId);
				if (iconUrl != null)
					notificationIntent.putExtra("thumbUrl", iconUrl);

				// Using messageId as the request code keeps each pending broadcast separate;
				// FLAG_UPDATE_CURRENT refreshes extras only for a matching id.
				PendingIntent broadcast = PendingIntent.getBroadcast(HTML5GameActivity.this, messageId,
						notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				// Measured on the boot-based clock, so wall-clock changes do not shift it, and the
				// wakeup alarm fires even while the device sleeps; for example, "60000" fires
				// about one minute later.
				long futureInMillis = SystemClock.elapsedRealtime() + delayLong;
				AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, broadcast);

				return String.valueOf(messageId);

			} catch (Exception e) {
				Log.d("JavescriptInterface", "error dispatching notification: " + e.getMessage());
				return "";
			}
		}

		@JavascriptInterface public void showVideoAd(final String adSource) {
			// A mid_roll request returns until the midroll timer has fired, and any request
			// returns when countryWithAds is false.
			if (adSource.equals("mid_roll"))
			{
				if(!showMidroll)
				{
					return;

				}

			}
			if(prefs.getBoolean("countryWithAds",COUNTRY_WITH_ADS_DEFALUT) == false) {
				return;
			}

		}


		@JavascriptInterface public void notifyApiLoaded() {

		}

		@JavascriptInterface public String getPackageName() {
			return getApplicationContext().getPackageName();
		}

		@JavascriptInterface public String getPlatform() {
			return getResources().getString(R.string.platform_name);
		}

		/**
		 * JSONObject.put with a null value omits the key, so missing preferences are absent from
		 * the result; if none are stored the method returns "{}".
		 */
		@JavascriptInterface public String getCampaignData() {
			String utm_source = prefs.getString("utm_source", null);
			String utm_medium = prefs.getString("utm_medium", null);
			String utm_term = prefs.getString("utm_term", null);
			String utm_content = prefs.getString("utm_content", null);
			String utm_campaign = prefs.getString("utm_campaign", null);
			String campaign_name = prefs.getString("campaign_name", null);

			JSONObject jsonRet = new JSONObject();
			try {
				jsonRet.put("utmSource", utm_source);
				jsonRet.put("utmMedium", utm_medium);
				jsonRet.put("utmTerm", utm_term);
				jsonRet.put("utmContent", utm_content);
				jsonRet.put("utmCampaign", utm_campaign);
				jsonRet.put("campaign_name", campaign_name);
			} catch (Exception e) {
				Log.e("getCampaignData",e.getMessage());
			}

			return jsonRet.toString();
		}

		/**
		 * adType is ignored; an interstitial is shown only if the SDK reports one ready, otherwise
		 * nothing happens.
		 */
		@JavascriptInterface public void showInterstitial(String adType) {
			HTML5GameActivity.this.showInterstitial();
		}

		/**
		 * If the notification_fired_<id> flag is set, the shown notification is cancelled by its
		 * generated id and the flag removed. Otherwise a cancel_notification_<id> marker is
		 * stored; for id "5", the keys are notification_fired_5 and cancel_notification_5.
		 */
		@JavascriptInterface public void cancelGameNotification(String gameMessageId)
		{
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(HTML5GameActivity.this);
			String key ="notification_fired_"+gameMessageId;
			if(sharedPref.getBoolean(key, false))
			{
				try
				{
					NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(Utils.generateNotificationId(gameMessageId));
				}
				catch (Exception e)
				{
					Log.d("JavaScriptInterface", "Failed to cancel notification by game: "+e.getMessage());
				}
				sharedPref.edit().remove(key).commit(); //no need to keep
			}
			else
			{
				sharedPref.edit().putBoolean("cancel_notification_" +gameMessageId,true).commit();
			}
		}

		/**
		 * Posts javascript:name(result) to the UI thread. String.valueOf turns null into the
		 * literal null; for example, ("onDone", 3) runs javascript:onDone(3).
		 */
		private void runCallback(final String callbackName, final Object result)
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					kiziWebview.runJS("javascript:" + callbackName + "(" + String.valueOf(result) + ")");
				}
			});
		}



	}
}

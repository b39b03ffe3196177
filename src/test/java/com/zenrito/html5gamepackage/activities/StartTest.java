/*
 * Checks the game's start-up: the first start unpacks the game into the external files directory,
 * with index.html rewritten to load api_v2.js from there, and shows a splash until the page loads.
 * A later start at the same version keeps the unpacked files. Other tests cover the api script
 * refresh from the host, the three buttons of the back dialog, and analytics start and stop
 * reports.
 */
package com.zenrito.html5gamepackage.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ImageView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.zenrito.html5gamepackage.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

public class StartTest extends GameTest {

	private File game() {
		return new File(context.getExternalFilesDir(null), "game");
	}

	@Test
	public void firstStartUnpacksTheGameAndLoadsIt() throws Exception {
		HTML5GameActivity activity = startGame().get();
		Dialog splash = ShadowDialog.getLatestDialog();
		assertTrue(splash.isShowing());

		String index = Files.readString(new File(game(), "index.html").toPath());
		// The script reference must point at the unpacked copy, and no reference to the games host
		// may remain.
		assertTrue(index.contains("<script type=\"text/javascript\" src=\"file://" + game() + "/api_v2.js\"></script>"));
		assertFalse(index.contains("m.games-host.example"));
		assertTrue(index.startsWith("<!DOCTYPE html>\n<html>\n") && index.contains("</head>\n<body"));
		assertTrue(new File(game(), "api_v2.js").exists());
		assertEquals("file://" + game() + "/index.html", shadowOf(webView(activity)).getLastLoadedUrl());

		pageLoaded(activity);
		assertFalse(splash.isShowing());
	}

	@Test
	public void startAgainAtTheSameVersionKeepsTheUnpackedGame() throws Exception {
		startGame();
		startGame(); // the first check of the version records it
		File index = new File(game(), "index.html");
		// Overwriting index.html marks the files, so a third start that unpacked again would
		// replace "played".
		Files.writeString(index.toPath(), "played");

		HTML5GameActivity activity = Robolectric.buildActivity(HTML5GameActivity.class).setup().get();
		assertEquals("file://" + index, shadowOf(webView(activity)).getLastLoadedUrl());
		assertEquals("played", Files.readString(index.toPath()));
	}

	@Test
	public void apiScriptIsRefreshedFromTheGamesHost() throws Exception {
		served.put("/games/api_v2.js", "var fresh = true;");
		startGame();
		File api = new File(game(), "api_v2.js");
		// The file is rewritten in the background, so the test waits for its size to match; the
		// temp_api_v2.js download must be gone afterwards.
		waitFor(() -> api.length() == "var fresh = true;".length());
		assertFalse(new File(game(), "temp_api_v2.js").exists());
	}

	@Test
	public void backDialogClosesExitsOrPlaysOn() throws Exception {
		HTML5GameActivity activity = startGame().get();

		activity.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.main_back_close_btn).performClick();
		assertFalse(dialog.isShowing());

		activity.onBackPressed();
		dialog = ShadowDialog.getLatestDialog();
		ImageView bg = dialog.findViewById(R.id.main_back_dialog_bg);
		// The drawable is kept to show that Play changes the background before the dialog closes
		// about a second later.
		Object firstBackground = bg.getDrawable();
		dialog.findViewById(R.id.main_back_play_btn).performClick();
		assertTrue(bg.getDrawable() != firstBackground);
		assertTrue(dialog.isShowing());
		// Advancing the main looper's clock by a second runs the delayed close.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(dialog.isShowing());

		activity.onBackPressed();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.main_back_exit_btn).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void startAndStopAreReportedToAnalytics() throws Exception {
		ActivityController<HTML5GameActivity> controller = startGame();
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
		int started = analytics.getActivitiesStarted();
		// A stop must report a stop to analytics and a new start must report a start; the counter
		// only tracks these.
		controller.pause().stop();
		assertEquals(started - 1, analytics.getActivitiesStarted());
		controller.start();
		assertEquals(started, analytics.getActivitiesStarted());
	}
}

/*
 * Checks when starting the game shows the rate dialog and what each answer stores: Rate records
 * the version and stops asking, Not now counts a try, and a recreated activity asks again. It also
 * checks the settings that suppress the dialog, and that a level ended in a new version resets the
 * counters.
 */
package com.zenrito.html5gamepackage.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.RatingBar;

import com.zenrito.html5gamepackage.R;
import com.zenrito.html5gamepackage.utils.KCSRateDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class RateUsTest extends GameTest {

	private SharedPreferences prefs;

	@Before
	public void playedPastTheThresholds() {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Zeroed play times let every test reach the dialog unless it raises them again.
		prefs.edit().putInt("appPlayTime", 0).putInt("currGamePlayTime", 0).commit();
	}

	private static Dialog shownRateDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog may be the splash, so its type is checked too.
		assertTrue(dialog instanceof KCSRateDialog && dialog.isShowing());
		return dialog;
	}

	@Test
	public void rateOpensTheStoreAndStopsAsking() throws Exception {
		startGame();
		Dialog dialog = shownRateDialog();
		((RatingBar) dialog.findViewById(R.id.rate_stars)).setRating(5);
		dialog.findViewById(R.id.rate_now).performClick();

		assertFalse(dialog.isShowing());
		assertFalse(HTML5GameActivity.rateDialogShowing);
		assertEquals(10002, prefs.getInt("ratedVersion", 0));
		assertTrue(prefs.getBoolean("dontshowagain", false));
		assertEquals("market://details?id=com.zenrito.html5gamepackage",
				shadowOf(context).getNextStartedActivity().getDataString());
	}

	@Test
	public void notNowCountsATry() throws Exception {
		startGame();
		Dialog dialog = shownRateDialog();
		dialog.findViewById(R.id.rate_not_now).performClick();
		// Dialog.cancel sends its cancel message through a handler, so the looper is idled before
		// the count is read.
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(dialog.isShowing());
		assertEquals(1, prefs.getInt("triesForRateUs", 0));
	}

	@Test
	public void recreatedActivityCanAskAgain() throws Exception {
		ActivityController<HTML5GameActivity> controller = startGame();
		Dialog lostWithTheOldActivity = shownRateDialog();
		// recreate hands a saved state to the new activity, which must show a dialog of its own.
		controller.recreate();
		assertNotSame(lostWithTheOldActivity, shownRateDialog());
	}

	@Test
	public void belowTheThresholdsNothingShows() throws Exception {
		prefs.edit().putInt("appPlayTime", 900).commit();
		startGame();
		assertFalse(ShadowDialog.getLatestDialog() instanceof KCSRateDialog);
	}

	@Test
	public void ratedOrOutOfTriesNothingShows() throws Exception {
		prefs.edit().putBoolean("dontshowagain", true).commit();
		startGame();
		assertFalse(ShadowDialog.getLatestDialog() instanceof KCSRateDialog);

		// Only the try count differs here from a start that shows the dialog.
		prefs.edit().putBoolean("dontshowagain", false).putInt("triesForRateUs", 10).commit();
		startGame();
		assertFalse(ShadowDialog.getLatestDialog() instanceof KCSRateDialog);
	}

	@Test
	public void levelEndedInANewVersionStartsCountingAgain() throws Exception {
		// An older lastVersion with the counters set; appPlayTime 900 keeps the dialog from
		// showing during the check.
		prefs.edit().putInt("lastVersion", 10001).putBoolean("dontshowagain", true)
				.putInt("triesForRateUs", 3).putLong("elapsedPlayTime", 5000).putInt("appPlayTime", 900).commit();
		pageLoaded(startGame().get()).log_html5_game_event("levelEnded", "{}");

		assertFalse(prefs.getBoolean("dontshowagain", true));
		assertEquals(0, prefs.getInt("triesForRateUs", -1));
		assertEquals(10002, prefs.getInt("lastVersion", 0));
		// Starting from 5000, a value under 60 shows the play time restarted rather than kept
		// counting.
		assertTrue(prefs.getLong("elapsedPlayTime", -1) < 60);
	}
}

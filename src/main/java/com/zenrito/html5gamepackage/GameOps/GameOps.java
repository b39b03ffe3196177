package com.zenrito.html5gamepackage.GameOps;

import android.app.Activity;
import android.os.Bundle;

import com.zenrito.html5gamepackage.activities.HTML5GameActivity;

public class GameOps {

	/**
	 * Called from onCreate. An activity restored from a saved state has lost the old instance's
	 * dialogs without their being dismissed, so the rate dialog may show again.
	 */
	public static void restoreState(Bundle savedInstanceState, Activity activity) {
		if (savedInstanceState != null)
			HTML5GameActivity.rateDialogShowing = false;
	}
}

/*
 * KCSRateDialog shows the rate_dialog layout and reports the outcome to the given RateUsCallbacks:
 * Rate passes the star count and opens the app's store page, while Not now or back cancels and
 * reports no rating. It sets the shared HTML5GameActivity.rateDialogShowing flag while started and
 * clears it on stop.
 */
package com.zenrito.html5gamepackage.utils;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.RatingBar;

import com.zenrito.html5gamepackage.R;
import com.zenrito.html5gamepackage.activities.HTML5GameActivity;
import com.zenrito.html5gamepackage.interfaces.RateUsCallbacks;

/** Asks for a five-star rating: Rate opens the store page, Not now (or back) lets it be. */
public class KCSRateDialog extends Dialog {

	public KCSRateDialog(Context context, int themeResId, final RateUsCallbacks rateUsCallbacks) {
		super(context, themeResId);
		setContentView(R.layout.rate_dialog);
		final RatingBar stars = findViewById(R.id.rate_stars);

		findViewById(R.id.rate_now).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The float rating is cast down, so 4.5 stars reports 4.
				rateUsCallbacks.onUserRateAppCallBack((int) stars.getRating());
				try {
					getContext().startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + getContext().getPackageName())));
				} catch (ActivityNotFoundException e) {
					Log.e("KCSRateDialog", "No store to rate in: " + e.getMessage());
				}
				dismiss();
			}
		});
		findViewById(R.id.rate_not_now).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel, not dismiss, so the cancel listener reports the refusal, the same path
				// back takes.
				cancel();
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				rateUsCallbacks.onUserDidntRateCallback();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		HTML5GameActivity.rateDialogShowing = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		HTML5GameActivity.rateDialogShowing = false;
	}
}

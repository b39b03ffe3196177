/*
 * KCSRateDialog reports here whether the player declined or rated, with stars.
 */
package com.zenrito.html5gamepackage.interfaces;

public interface RateUsCallbacks {

	void onUserDidntRateCallback();

	void onUserRateAppCallBack(int rating);
}

/*
 * KiziWebview forwards its page's load progress and finished load here.
 */
package com.zenrito.html5gamepackage.interfaces;

public interface WebViewCallbacks {

	void onPageLoad();

	void onLoadProgressChange(int progress);
}

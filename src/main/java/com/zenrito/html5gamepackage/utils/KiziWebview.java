/*
 * Wraps a Crosswalk XWalkView that fills the given RelativeLayout. It loads the game page with a
 * JavaScript interface, forwards load progress and completion to WebViewCallbacks, and passes
 * pause, resume and destroy on to the view.
 */
package com.zenrito.html5gamepackage.utils;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.zenrito.html5gamepackage.interfaces.WebViewCallbacks;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

/** The game's web view: a Crosswalk XWalkView filling the given container. */
public class KiziWebview {

	/** The name the page reaches the JavaScript interface under. */
	public static final String JS_INTERFACE_NAME = "Android";

	private final XWalkView xWalkView;

	public KiziWebview(Activity activity, RelativeLayout container) {
		xWalkView = new XWalkView(activity);
		container.addView(xWalkView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	public void load(String url, Object jsInterface, final WebViewCallbacks callbacks) {
		// Both the interface and the resource client are set before load, so the page can reach
		// the interface and its first events are reported.
		xWalkView.addJavascriptInterface(jsInterface, JS_INTERFACE_NAME);
		xWalkView.setResourceClient(new XWalkResourceClient(xWalkView) {
			@Override
			public void onLoadFinished(XWalkView view, String url) {
				callbacks.onPageLoad();
			}

			@Override
			public void onProgressChanged(XWalkView view, int progressInPercent) {
				callbacks.onLoadProgressChange(progressInPercent);
			}
		});
		// A null content argument makes the view fetch the URL itself.
		xWalkView.load(url, null);
	}

	/** Runs a "javascript:..." line in the page. */
	public void runJS(String js) {
		xWalkView.load(js, null);
	}

	public void pause() {
		xWalkView.pauseTimers();
		xWalkView.onHide();
	}

	public void resume() {
		xWalkView.resumeTimers();
		xWalkView.onShow();
	}

	public void destroy() {
		xWalkView.onDestroy();
	}
}

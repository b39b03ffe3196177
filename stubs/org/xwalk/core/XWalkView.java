// Stand-in for Crosswalk's XWalkView (org.xwalk.core, a renderer not served by Maven Central):
// the platform's WebView under Crosswalk's names.
package org.xwalk.core;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class XWalkView extends WebView {

	public XWalkView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
	}

	/** Loads url; the app gives no content of its own. */
	public void load(String url, String content) {
		loadUrl(url);
	}

	public void setResourceClient(final XWalkResourceClient client) {
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				client.onLoadFinished(XWalkView.this, url);
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				client.onProgressChanged(XWalkView.this, newProgress);
			}
		});
	}

	public void onHide() {
		onPause();
	}

	public void onShow() {
		onResume();
	}

	public void onDestroy() {
		destroy();
	}
}

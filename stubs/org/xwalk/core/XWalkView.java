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

	/** Loads url, or content with url as its base when content is given. */
	public void load(String url, String content) {
		if (content == null)
			loadUrl(url);
		else
			loadDataWithBaseURL(url, content, "text/html", "UTF-8", url);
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

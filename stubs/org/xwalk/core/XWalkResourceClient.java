// Stand-in for Crosswalk's XWalkResourceClient (org.xwalk.core, a renderer not served by Maven Central):
// told by XWalkView when a page loads.
package org.xwalk.core;

public class XWalkResourceClient {

	public XWalkResourceClient(XWalkView view) {
	}

	public void onLoadFinished(XWalkView view, String url) {
	}

	public void onProgressChanged(XWalkView view, int progressInPercent) {
	}
}

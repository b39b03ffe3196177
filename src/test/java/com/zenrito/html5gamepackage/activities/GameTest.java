/*
 * Gives every game test a Robolectric app process. Before each test it clears the served paths and
 * the rate dialog flag and marks external storage mounted; once per JVM it starts a local
 * HttpServer and adds Ion middleware that connects every request's socket to it, whatever host was
 * asked for. Helpers start the activity, find the WebView, simulate a page load, cut the network
 * and pump the main looper until a condition holds.
 */
package com.zenrito.html5gamepackage.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.future.Cancellable;
import com.koushikdutta.async.http.SimpleMiddleware;
import com.koushikdutta.ion.Ion;
import com.sun.net.httpserver.HttpServer;
import com.zenrito.html5gamepackage.R;
import com.zenrito.html5gamepackage.utils.KiziWebview;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** Starts the game as Android would; the games host's requests go to a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	/** What the local server answers, by path; any other path gets a 404. */
	protected static final Map<String, String> served = new ConcurrentHashMap<>();
	/**
	 * Static, so the server and the Ion middleware are created once and shared by all tests, while
	 * the path map is reset instead.
	 */
	private static HttpServer server;

	protected Application context;

	@Before
	public void setUpDevice() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Cleared per test, so a path served by one test gives a 404 in the next.
		served.clear();
		HTML5GameActivity.rateDialogShowing = false; // a fresh process
		// Mounted storage lets getExternalFilesDir, where the game is unpacked, return a
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		if (server == null) {
			// Port 0 lets the system pick a free port, read back through getAddress in the
			// middleware.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				String body = served.get(exchange.getRequestURI().getPath());
				byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
				// An empty body gives length 0, which HttpServer treats as chunked; it still sends
				// no bytes.
				exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			});
			server.start();
			Ion.getDefault(context).getHttpClient().insertMiddleware(new SimpleMiddleware() {
				@Override
				public Cancellable getSocket(GetSocketData data) {
					// Only the socket is redirected; the request keeps its host and path, so
					// served is keyed by path alone.
					return AsyncServer.getDefault().connectSocket("127.0.0.1", server.getAddress().getPort(), data.connectCallback);
				}
			});
		}
	}

	protected ActivityController<HTML5GameActivity> startGame() throws Exception {
		// setup runs create, start, postCreate, resume and visible; the web view may be added
		// later, hence the wait.
		ActivityController<HTML5GameActivity> controller = Robolectric.buildActivity(HTML5GameActivity.class).setup();
		waitFor(() -> webView(controller.get()) != null);
		return controller;
	}

	protected static WebView webView(HTML5GameActivity activity) {
		// Before the web view is added the container has no child and this gives null.
		return (WebView) ((ViewGroup) activity.findViewById(R.id.webview_container)).getChildAt(0);
	}

	/** The renderer reports the page loaded; returns the interface the page was handed. */
	protected static HTML5GameActivity.JavaScriptInterface pageLoaded(HTML5GameActivity activity) {
		WebView web = webView(activity);
		// Robolectric's WebView loads nothing itself, so onPageFinished is called on the client
		// directly.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		return (HTML5GameActivity.JavaScriptInterface) shadowOf(web).getJavascriptInterface(KiziWebview.JS_INTERFACE_NAME);
	}

	protected void goOffline() {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Runs the main looper until the condition holds (background threads finish on their own). */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int tries = 0; !condition.getAsBoolean(); tries++) {
			// 750 tries of at least 20 ms give roughly 15 seconds before failing.
			assertTrue("timed out", tries < 750);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}

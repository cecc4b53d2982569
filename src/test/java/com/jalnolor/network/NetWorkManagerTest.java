/*
 * Runs NetWorkManager against a JDK HttpServer on loopback whose reply status is the request path,
 * for example /304, so each test picks the outcome by URL. The server logs each request's Cookie
 * header and always sets S=1. setUp clears App.COOKIE, so every test starts without a cookie.
 * Answer records what the callback got and on which thread. request blocks on that thread field
 * through AppDriver.until, which keeps running the main looper because the reply arrives
 * asynchronously.
 */
package com.jalnolor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppDriver.until;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.garmerio.tabhost.App;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** NetWorkManager against a loopback server that answers the status a test asks for. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkManagerTest {

	private HttpServer server;
	private final List<String> cookiesSent = new ArrayList<String>();
	private String url;

	/**
	 * Both callbacks assign thread after the text, so waiting on thread is the signal that an
	 * answer came.
	 */
	private static class Answer implements INetwork.IHttpRequestCallBack {
		String success;
		String failure;
		Thread thread;

		public void onSuccess(NetWorkManager response) {
			// String.valueOf turns a null data string into "null" rather than throwing.
			success = String.valueOf(response.getDataString()).trim();
			thread = Thread.currentThread();
		}

		public void onFailed(String reason) {
			failure = reason.trim();
			thread = Thread.currentThread();
		}
	}

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, and url reads it back from the server
		// address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// getFirst gives null when no Cookie header came, so the list still holds one entry
			// per request.
			cookiesSent.add(exchange.getRequestHeaders().getFirst("Cookie"));
			// The path after the slash is the status, so "/500" answers 500.
			int status = Integer.parseInt(exchange.getRequestURI().getPath().substring(1));
			byte[] body = ("body " + status).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Set-Cookie", "S=1");
			// A length of -1 tells HttpServer that the 304 reply has no body.
			exchange.sendResponseHeaders(status, status == 304 ? -1 : body.length);
			if (status != 304) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		App.COOKIE = "";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private Answer request(NetWorkManager manager, int status) {
		Answer answer = new Answer();
		manager.request(new IkangIntent(url + status, "POST", true, "{\"a\":1}"), answer);
		until(() -> answer.thread != null);
		return answer;
	}

	@Test
	public void statusCodesDecideSuccessOrTheFailureReason() {
		NetWorkManager manager = new NetWorkManager();
		assertEquals("body 200", request(manager, 200).success);
		// On the same manager, a 304 still reports the data of the earlier 200.
		assertEquals("body 200", request(manager, 304).success);
		assertEquals("获取数据失败，请稍后重试", request(manager, 500).failure);
		// A 400 fails with the server's body as the reason, while a 500 fails with the fixed
		// message, on a fresh manager as on a used one.
		assertEquals("body 400", request(new NetWorkManager(), 400).failure);
		assertEquals("获取数据失败，请稍后重试", request(new NetWorkManager(), 500).failure);
	}

	@Test
	public void textHelpersEscapeEveryCharacterAndTakeAnEmptyMap() {
		assertEquals("a\\u91cf\\u00e9", NetWorkManager.utf8ToUnicode("a量é"));
		assertEquals("{}", NetWorkManager.hashMapToJson(new java.util.HashMap<String, String>()));
	}

	@Test
	public void theCookieIsKeptAndSentBack() {
		request(new NetWorkManager(), 200);
		assertEquals("S=1", App.COOKIE);
		assertEquals("S=1", App.getPreference("COOKIE"));
		request(new NetWorkManager(), 200);
		// Index 1 is the second request, which carries back the cookie the first reply set.
		assertEquals("S=1", cookiesSent.get(1));
	}

	@Test
	public void withoutANetworkTheRequestFails() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		assertEquals(NetWorkManager.STATE_ERROR_NO_NETWORK, request(new NetWorkManager(), 200).failure);
		// The server logged no request, so the failure came before any connection was made.
		assertEquals(0, cookiesSent.size());
	}

	@Test
	public void aRequestFromAWorkerThreadAnswersOnTheMainThread() throws Exception {
		Answer answer = new Answer();
		// join ensures the request call has returned and the worker has ended before the looper
		// runs.
		Thread worker = new Thread(() -> new NetWorkManager().request(new IkangIntent(url + 200, "GET", false), answer));
		worker.start();
		worker.join();
		until(() -> answer.thread != null);
		// The callback runs on the main looper's thread, not on the worker.
		assertSame(Looper.getMainLooper().getThread(), answer.thread);
	}
}

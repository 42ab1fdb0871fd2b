// Stand-in for the Juhe SDK (not served by any registry): sends the request over HTTP on a
// background thread and answers the callback on the main thread.
package com.thinkland.sdk.android;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JuheData {

	private static final ExecutorService executor = Executors.newCachedThreadPool();

	public static void executeWithAPI(Context context, int apiId, final String url,
			final String method, final Parameters parameters, final DataCallBack callBack) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final int code;
					final String body;
					String form = parameters.encode();
					HttpURLConnection connection;
					if ("post".equalsIgnoreCase(method)) {
						connection = (HttpURLConnection) new URL(url).openConnection();
						connection.setRequestMethod("POST");
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						try (OutputStream out = connection.getOutputStream()) {
							out.write(form.getBytes(StandardCharsets.UTF_8));
						}
					} else {
						String query = form.isEmpty() ? "" : (url.contains("?") ? "&" : "?") + form;
						connection = (HttpURLConnection) new URL(url + query).openConnection();
					}
					code = connection.getResponseCode();
					InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
					body = in == null ? null : read(in);
					answer(new Runnable() {
						@Override
						public void run() {
							if (code == HttpURLConnection.HTTP_OK) {
								callBack.onSuccess(code, body);
							} else {
								callBack.onFailure(code, body, null);
							}
						}
					}, callBack);
				} catch (final IOException e) {
					answer(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(-1, null, e);
						}
					}, callBack);
				}
			}
		});
	}

	private static void answer(final Runnable result, final DataCallBack callBack) {
		JuheSDKInitializer.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				result.run();
				callBack.onFinish();
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		try (InputStream stream = in) {
			return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}

package com.news.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.thinkland.sdk.android.DataCallBack;
import com.thinkland.sdk.android.JuheData;
import com.thinkland.sdk.android.Parameters;

/**
 * Sends Juhe API requests and hands the JSON text to a handler.
 */
public class GetJsonUtil {

	/**
	 * Success sends arg1 1 with the JSON in obj; failure sends arg1 2.
	 */
	public static void getJuheJson(Context context, int id, String url, String method, Handler handler) {
		// The message has what 0, arg1 1 on success and 2 on failure.
		JuheData.executeWithAPI(context, id, url, method, new Parameters(), reply(handler, 0, 1, 2));
	}

	/**
	 * Asks for page pno of ps items; the message carries what, with the JSON in obj on success
	 * and no obj on failure.
	 */
	public static void getJuheJson(Context context, int id, String url, String method, int pno, int ps,
			Handler handler, int what) {
		Parameters parameters = new Parameters();
		parameters.add("pno", String.valueOf(pno));
		parameters.add("ps", String.valueOf(ps));
		// Success and failure both carry arg1 0, so the handler tells them apart by obj being
		// null.
		JuheData.executeWithAPI(context, id, url, method, parameters, reply(handler, what, 0, 0));
	}

	private static DataCallBack reply(final Handler handler, final int what, final int success,
			final int failure) {
		return new DataCallBack() {
			@Override
			public void onSuccess(int statusCode, String responseString) {
				// Sent through the handler's queue, so the reply is handled on that handler's
				// thread.
				handler.sendMessage(Message.obtain(handler, what, success, 0, responseString));
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String responseString, Throwable throwable) {
				handler.sendMessage(Message.obtain(handler, what, failure, 0, null));
			}
		};
	}
}

package com.news.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.example.juhetoutiao.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Fetches one news channel off the main thread; on success the handler gets arg1 1 and the text
 * waits in getJsonResults(). A failed request sends nothing, so the list stays as it was.
 */
public class GetDataTask extends AsyncTask<Void, Void, String> {

	private String type;
	private Handler handler;
	private String jsonResults;

	public GetDataTask(String pageName, Context context, Handler handler) {
		this.handler = handler;
		// The channel's API type stands at the same index as its name.
		String[] names = context.getResources().getStringArray(R.array.channel_names);
		// pageName must be one of channel_names, since indexOf gives -1 for any other name and the
		// lookup throws.
		type = context.getResources().getStringArray(R.array.channel_types)[Arrays.asList(names).indexOf(pageName)];
	}

	@Override
	protected String doInBackground(Void... params) {
		try (InputStream in = new URL("http://v.juhe.cn/toutiao/index?type=" + type + "&key=YOUR_JUHE_KEY").openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the main thread. jsonResults is set even when null, so after a failed fetch it
		// reads null.
		jsonResults = result;
		if (result != null) {
			Message msg = handler.obtainMessage();
			// arg1 1 is the only signal; the text is not put in obj.
			msg.arg1 = 1;
			handler.sendMessage(msg);
		}
	}

	public String getJsonResults() {
		return jsonResults;
	}
}

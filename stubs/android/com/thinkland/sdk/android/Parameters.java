// Stand-in for the Juhe SDK (not served by any registry): request parameters, sent as a form.
package com.thinkland.sdk.android;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Parameters {

	private final List<String> pairs = new ArrayList<String>();

	public void add(String key, String value) {
		pairs.add(URLEncoder.encode(key, StandardCharsets.UTF_8) + "="
				+ URLEncoder.encode(value, StandardCharsets.UTF_8));
	}

	String encode() {
		return String.join("&", pairs);
	}
}

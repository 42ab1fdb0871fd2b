// Stand-in for the Juhe SDK (not served by any registry): sets up the thread that JuheData
// answers on.
package com.thinkland.sdk.android;

import android.content.Context;
import android.os.Handler;

public class JuheSDKInitializer {

	static Handler mainHandler;

	public static void initialize(Context context) {
		mainHandler = new Handler(context.getMainLooper());
	}
}

// Stand-in for the Yixin share SDK (not served by any registry): the activity Yixin starts when it
// returns to the app; it hands the message it was started with to onReceiveMessageFromYX.
package cn.sharesdk.yixin.utils;

import android.app.Activity;
import android.os.Bundle;

public abstract class YixinHandlerActivity extends Activity {

	public static final String EXTRA_MESSAGE = "yxmessage";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onReceiveMessageFromYX((YXMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE));
		finish();
	}

	public abstract void onReceiveMessageFromYX(YXMessage message);
}

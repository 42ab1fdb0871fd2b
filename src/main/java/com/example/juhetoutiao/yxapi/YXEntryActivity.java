/*
 * Receives Yixin share callbacks through YixinHandlerActivity and does nothing with incoming
 * messages.
 */
package com.example.juhetoutiao.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

public class YXEntryActivity extends YixinHandlerActivity {

	@Override
	public void onReceiveMessageFromYX(YXMessage message) {
		
	}
}

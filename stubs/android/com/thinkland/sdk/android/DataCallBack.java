// Stand-in for the Juhe SDK (not served by any registry): the answer to one request.
package com.thinkland.sdk.android;

public interface DataCallBack {

	void onSuccess(int statusCode, String responseString);

	void onFinish();

	void onFailure(int statusCode, String responseString, Throwable throwable);
}

/*
 * Stand-in for the Easemob 2.x chat SDK (com.easemob, not served by any registry), which here
 * relays through the replacement school server's /chat/ paths: the callback of asynchronous
 * calls (login, logout, send). It runs on the SDK's worker thread.
 */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}

/*
 * Stand-in for afinal's net.tsz.afinal.http.AjaxCallBack (afinal is not served by any registry).
 * Callback of FinalHttp requests, always run on the main thread in the order onStart, onLoading*,
 * then one of onSuccess or onFailure. Every method has an empty default body.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	/** count: total bytes (Content-Length, or -1 when unknown); current: bytes so far. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}

/*
 * Stand-in for the Easemob 2.x chat SDK (com.easemob, not served by any registry): listener of the
 * chat connection. onDisconnected gets -1023 when the account was removed, -1014 when it logged in
 * on another device, -1001 when the server cannot be reached.
 */
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}

/*
 * Stand-in for the Easemob 2.x chat SDK (com.easemob, not served by any registry): the body of an
 * EMMessage (TextMessageBody or CmdMessageBody).
 */
package com.easemob.chat;

public abstract class MessageBody {
	/** The text relayed through the server for this body. */
	abstract String content();
}

/*
 * Stand-in for the Easemob 2.x chat SDK (com.easemob, not served by any registry): the body of a
 * command message, delivered by the cmd-message broadcast and never stored in a conversation.
 */
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {
	public String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}

	@Override
	String content() {
		return action;
	}

	@Override
	public String toString() {
		return "cmd:\"" + action + "\"";
	}
}

/*
 * Stand-in for the Easemob 2.x chat SDK (com.easemob, not served by any registry): one chat
 * message (text or command), Parcelable so it can travel in an Intent.
 */
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class EMMessage implements Parcelable {
	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	public boolean isAcked;
	public Direct direct;
	public Status status = Status.CREATE;

	String msgId;
	String from;
	String to;
	long msgTime;
	Type type;
	ChatType chatType = ChatType.Chat;
	MessageBody body;

	EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
		this.msgId = UUID.randomUUID().toString();
		this.msgTime = System.currentTimeMillis();
	}

	public static EMMessage createReceiveMessage(Type type) {
		return new EMMessage(type, Direct.RECEIVE);
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, Direct.SEND);
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	/** The user or group id a message to send goes to. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	@Override
	public String toString() {
		return "msg{from:" + from + ", to:" + to + ", id:" + msgId + ", type:" + type + ", chatType:" + chatType
				+ ", body:" + body + "}";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(msgId);
		out.writeString(from);
		out.writeString(to);
		out.writeLong(msgTime);
		out.writeString(type.name());
		out.writeString(chatType.name());
		out.writeString(direct.name());
		out.writeString(status.name());
		out.writeInt(isAcked ? 1 : 0);
		// Only text and command bodies survive the parcel here: any body that is not a
		// CmdMessageBody is written as kind 1 and read back as a TextMessageBody holding its
		// content(). The SDK also has image, voice, location and file bodies.
		out.writeInt(body == null ? 0 : body instanceof CmdMessageBody ? 2 : 1);
		out.writeString(body == null ? null : body.content());
	}

	public static final Parcelable.Creator<EMMessage> CREATOR = new Parcelable.Creator<EMMessage>() {
		@Override
		public EMMessage createFromParcel(Parcel in) {
			String id = in.readString();
			String from = in.readString();
			String to = in.readString();
			long time = in.readLong();
			EMMessage m = new EMMessage(Type.valueOf(in.readString()), Direct.RECEIVE);
			m.msgId = id;
			m.from = from;
			m.to = to;
			m.msgTime = time;
			m.chatType = ChatType.valueOf(in.readString());
			m.direct = Direct.valueOf(in.readString());
			m.status = Status.valueOf(in.readString());
			m.isAcked = in.readInt() == 1;
			int kind = in.readInt();
			String content = in.readString();
			if (kind == 1) {
				m.body = new TextMessageBody(content);
			} else if (kind == 2) {
				m.body = new CmdMessageBody(content);
			}
			return m;
		}

		@Override
		public EMMessage[] newArray(int size) {
			return new EMMessage[size];
		}
	};
}

/*
 * Stand-in for the Easemob 2.x chat SDK (com.easemob, not served by any registry). The real SDK
 * talked to Easemob's servers; this one relays through the replacement school server's /chat/
 * paths, at the address the app's setting gives (default SharedPreferences "saveAddress" and
 * "savePort"):
 *   POST /chat/login  user, password, device      -> 200 {"user":..}; 400/410 {"error":..}
 *   POST /chat/logout user, device
 *   POST /chat/send   user, device, msgId, to, chatType (chat|groupchat), type (txt|cmd), body
 *                                                 -> 200 {"msgId":..,"time":..}; 409 another device
 *   GET  /chat/poll?user=&device=                 -> 200 {"messages":[{"msgId","from","to",
 *                                                    "chatType","type","body","time"}]};
 *                                                    409 logged in on another device; 410 removed
 * After login a worker polls every half second. Each new message is stored in its conversation
 * (in memory, with unread counts) and announced on the main looper by an ordered broadcast
 * (getNewMessageBroadcastAction(), extras "msgid", "from", "type"); a command message goes out as
 * getCmdMessageBroadcastAction() with "msgid" and the Parcelable "message". When the app is in the
 * background, a status-bar notification built by the options' listeners follows the broadcast.
 */
package com.easemob.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.util.EasyUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EMChatManager {
	/** Error codes given to EMConnectionListener.onDisconnected and EMCallBack.onError. */
	static final int USER_REMOVED = -1023;
	static final int CONNECTION_CONFLICT = -1014;
	static final int UNABLE_CONNECT_TO_SERVER = -1001;
	static final int INVALID_PASSWORD_USERNAME = -1005;
	private static final long POLL_INTERVAL_MS = 500;
	private static final int NOTIFY_ID = 341;

	private static EMChatManager instance;
	private static Object instanceApp;

	private final String device = UUID.randomUUID().toString();
	private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
	private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
	private final EMChatOptions options = new EMChatOptions();
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private final Set<String> notifiedFromUsers = new HashSet<String>();
	private int notifiedCount;
	private volatile String user;
	private volatile boolean connected;
	private volatile Thread poller;
	private volatile Context app;
	private volatile boolean ended;

	/**
	 * One manager per running Application (one per process on a device; a new one when a test
	 * starts a new Application in the same JVM). The old one then ends as its process would.
	 */
	public static synchronized EMChatManager getInstance() {
		Context app = currentApplication();
		if (instance != null && app != null && instanceApp != null && app != instanceApp) {
			instance.end(); // the old process is gone: so are its session and the groups it knew
			EMGroupManager.getInstance().clear();
			instance = null;
		}
		if (instance == null) {
			instance = new EMChatManager();
		}
		if (instanceApp == null || app != null) {
			instanceApp = app;
		}
		if (instance.app == null) {
			instance.app = app;
		}
		return instance;
	}

	/**
	 * Ends this manager as the end of its process would: polling stops and a login still under way
	 * neither connects nor calls back.
	 */
	private void end() {
		ended = true;
		stopPolling();
		worker.shutdownNow();
	}

	/** True once a new Application has replaced the one this manager belongs to (its process has ended). */
	private boolean replaced() {
		Context now = currentApplication();
		return ended || (app != null && now != null && now != app);
	}

	public EMChatOptions getChatOptions() {
		return options;
	}

	public boolean isConnected() {
		return connected;
	}

	public String getCurrentUser() {
		return user;
	}

	public void addConnectionListener(EMConnectionListener listener) {
		if (listener != null && !connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	// ---- login / logout

	public void login(final String username, final String password, final EMCallBack callback) {
		worker.execute(new Runnable() {
			public void run() {
				if (username == null || username.length() == 0) {
					callback.onError(INVALID_PASSWORD_USERNAME, "empty user name");
					return;
				}
				if (username.equals(user) && poller != null) {
					callback.onSuccess();
					return;
				}
				if (user != null) {
					logout();
				}
				try {
					Reply r = request("/chat/login", form("user", username, "password", password, "device", device), true);
					if (r.code != 200) {
						callback.onError(INVALID_PASSWORD_USERNAME, r.error());
						return;
					}
				} catch (IOException e) {
					callback.onError(UNABLE_CONNECT_TO_SERVER, String.valueOf(e.getMessage()));
					return;
				}
				if (replaced()) {
					return;
				}
				user = username;
				setConnected(true, 0);
				startPolling();
				callback.onSuccess();
			}
		});
	}

	/** Logs out at once: stops receiving, forgets the conversations; tells the server in the background. */
	public void logout() {
		final String old = user;
		stopPolling();
		user = null;
		connected = false;
		conversations.clear();
		EMGroupManager.getInstance().clear();
		synchronized (notifiedFromUsers) {
			notifiedFromUsers.clear();
			notifiedCount = 0;
		}
		if (old != null) {
			worker.execute(new Runnable() {
				public void run() {
					try {
						request("/chat/logout", form("user", old, "device", device), true);
					} catch (IOException e) {
					}
				}
			});
		}
	}

	public void logout(final EMCallBack callback) {
		logout();
		worker.execute(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onSuccess();
				}
			}
		});
	}

	// ---- conversations

	public Hashtable<String, EMConversation> getAllConversations() {
		return conversations;
	}

	/** The conversation with a user (created when absent). */
	public EMConversation getConversation(String username) {
		return conversation(username, false);
	}

	public EMConversation getConversation(String username, boolean isGroup) {
		return conversation(username, isGroup);
	}

	private synchronized EMConversation conversation(String id, boolean group) {
		EMConversation c = conversations.get(id);
		if (c == null) {
			c = new EMConversation(id, group);
			conversations.put(id, c);
		}
		return c;
	}

	public boolean deleteConversation(String username, boolean isGroup) {
		return conversations.remove(username) != null;
	}

	public boolean deleteConversation(String username) {
		return conversations.remove(username) != null;
	}

	public EMMessage getMessage(String msgId) {
		for (EMConversation c : conversations.values()) {
			EMMessage m = c.getMessage(msgId);
			if (m != null) {
				return m;
			}
		}
		return null;
	}

	public void importMessage(EMMessage message, boolean addToConversation) {
		if (addToConversation) {
			conversationOf(message).addMessage(message);
		}
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation c : conversations.values()) {
			count += c.getUnreadMsgCount();
		}
		return count;
	}

	private EMConversation conversationOf(EMMessage m) {
		boolean group = m.getChatType() == EMMessage.ChatType.GroupChat;
		if (group) {
			EMGroupManager.getInstance().addGroup(m.getTo());
		}
		return conversation(group || m.direct == EMMessage.Direct.SEND ? m.getTo() : m.getFrom(), group);
	}

	// ---- sending

	/** Adds the message to its conversation and sends it; the callback runs on the SDK's worker. */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		message.direct = EMMessage.Direct.SEND;
		message.from = user;
		message.status = EMMessage.Status.INPROGRESS;
		conversationOf(message).addMessage(message);
		worker.execute(new Runnable() {
			public void run() {
				String error;
				int code = UNABLE_CONNECT_TO_SERVER;
				try {
					String me = user;
					Reply r = me == null ? null : request("/chat/send", form("user", me, "device", device,
							"msgId", message.getMsgId(), "to", message.getTo(),
							"chatType", message.getChatType() == EMMessage.ChatType.GroupChat ? "groupchat" : "chat",
							"type", message.getType() == EMMessage.Type.CMD ? "cmd" : "txt",
							"body", message.getBody() == null ? "" : message.getBody().content()), true);
					if (r != null && r.code == 200) {
						message.msgTime = new JSONObject(r.body).optLong("time", message.msgTime);
						message.status = EMMessage.Status.SUCCESS;
						if (callback != null) {
							callback.onSuccess();
						}
						return;
					}
					error = r == null ? "not logged in" : r.error();
				} catch (Exception e) {
					error = String.valueOf(e.getMessage());
				}
				message.status = EMMessage.Status.FAIL;
				if (callback != null) {
					callback.onError(code, error);
				}
			}
		});
	}

	// ---- broadcast actions

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg." + packageName();
	}

	public String getAckMessageBroadcastAction() {
		return "easemob.ackmsg." + packageName();
	}

	public String getCmdMessageBroadcastAction() {
		return "easemob.cmdmsg." + packageName();
	}

	public String getIncomingVoiceCallBroadcastAction() {
		return "easemob.incomingvoicecall.invite." + packageName();
	}

	// ---- receiving

	private synchronized void startPolling() {
		if (ended) {
			return;
		}
		arrived.clear(); // a new session: nothing of an earlier one is still on its way
		broadcasting = false;
		Thread t = new Thread(new Runnable() {
			public void run() {
				poll();
			}
		}, "EMChat poll");
		t.setDaemon(true);
		poller = t;
		t.start();
	}

	private synchronized void stopPolling() {
		Thread t = poller;
		poller = null;
		if (t != null) {
			t.interrupt();
		}
	}

	private void poll() {
		while (poller == Thread.currentThread()) {
			if (replaced()) {
				end();
				return;
			}
			String me = user;
			try {
				Reply r = request("/chat/poll?user=" + enc(me) + "&device=" + enc(device), null, false);
				if (poller != Thread.currentThread()) {
					return;
				}
				if (r.code == 409 || r.code == 410) {
					stopPolling();
					connected = false;
					fireDisconnected(r.code == 409 ? CONNECTION_CONFLICT : USER_REMOVED);
					return;
				}
				if (r.code == 200) {
					setConnected(true, 0);
					JSONArray list = new JSONObject(r.body).getJSONArray("messages");
					for (int i = 0; i < list.length(); i++) {
						deliver(toMessage(list.getJSONObject(i)));
					}
				}
			} catch (IOException e) {
				setConnected(false, UNABLE_CONNECT_TO_SERVER);
			} catch (Exception e) {
				// a reply that does not parse: keep polling
			}
			try {
				Thread.sleep(connected ? POLL_INTERVAL_MS : 4 * POLL_INTERVAL_MS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static EMMessage toMessage(JSONObject o) {
		boolean cmd = "cmd".equals(o.optString("type"));
		EMMessage m = EMMessage.createReceiveMessage(cmd ? EMMessage.Type.CMD : EMMessage.Type.TXT);
		m.msgId = o.optString("msgId", m.msgId);
		m.from = o.optString("from");
		m.to = o.optString("to");
		m.msgTime = o.optLong("time", m.msgTime);
		m.chatType = "groupchat".equals(o.optString("chatType")) ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat;
		m.status = EMMessage.Status.SUCCESS;
		String body = o.optString("body");
		m.addBody(cmd ? new CmdMessageBody(body) : new TextMessageBody(body));
		return m;
	}

	/** Messages arrived and not yet broadcast (main looper only); true while one's ordered broadcast is under way. */
	private final java.util.ArrayDeque<EMMessage> arrived = new java.util.ArrayDeque<EMMessage>();
	private boolean broadcasting;

	/** On the main looper: queue the message; its broadcast follows the earlier ones'. */
	private void deliver(final EMMessage message) {
		final Thread from = Thread.currentThread();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (poller != from || replaced() || context() == null) {
					return;
				}
				arrived.add(message);
				if (!broadcasting) {
					broadcastNext();
				}
			}
		});
	}

	/**
	 * Stores the next queued message and sends the ordered broadcast the app listens to; the next one
	 * goes once this one has passed every receiver, one broadcast at a time as the system sends them.
	 */
	private void broadcastNext() {
		final EMMessage message = arrived.poll();
		Context context = context();
		broadcasting = message != null && context != null;
		if (!broadcasting) {
			return;
		}
		BroadcastReceiver done = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				if (message.getType() != EMMessage.Type.CMD) {
					notifyInBackground(c, message);
				}
				broadcastNext();
			}
		};
		Intent intent;
		if (message.getType() == EMMessage.Type.CMD) {
			intent = new Intent(getCmdMessageBroadcastAction());
			intent.putExtra("msgid", message.getMsgId());
			intent.putExtra("message", message);
		} else {
			conversationOf(message).addMessage(message);
			intent = new Intent(getNewMessageBroadcastAction());
			intent.putExtra("msgid", message.getMsgId());
			intent.putExtra("from", message.getFrom());
			intent.putExtra("type", message.getType().ordinal());
		}
		context.sendOrderedBroadcast(intent, null, done, null, 0, null, null);
	}

	/**
	 * The status-bar notification the SDK shows for a message while the app is in the background,
	 * unless the options' new-message notice is off (set by the app's receivers, e.g. for a muted group).
	 */
	private void notifyInBackground(Context context, EMMessage message) {
		if (EasyUtils.isAppRunningForeground(context) || !options.getNotifyBySoundAndVibrate()) {
			return;
		}
		int users;
		int count;
		synchronized (notifiedFromUsers) {
			notifiedFromUsers.add(message.getFrom());
			users = notifiedFromUsers.size();
			count = ++notifiedCount;
		}
		CharSequence title = context.getApplicationInfo().loadLabel(context.getPackageManager());
		String body = message.getBody() == null ? "" : message.getBody().content();
		String ticker = message.getFrom() + ": " + body;
		String text = users + "个联系人发来" + count + "条消息";
		int icon = context.getApplicationInfo().icon;
		OnMessageNotifyListener provider = options.getNotifyListener();
		if (provider != null) {
			String s = provider.onNewMessageNotify(message);
			ticker = s != null ? s : ticker;
			s = provider.onLatestMessageNotify(message, users, count);
			text = s != null ? s : text;
			s = provider.onSetNotificationTitle(message);
			title = s != null ? s : title;
			icon = provider.onSetSmallIcon(message) != 0 ? provider.onSetSmallIcon(message) : icon;
		}
		Intent click = options.getClickListener() == null ? null : options.getClickListener().onNotificationClick(message);
		if (click == null) {
			click = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		}
		Notification.Builder builder = new Notification.Builder(context).setSmallIcon(icon).setTicker(ticker)
				.setContentTitle(title).setContentText(text).setWhen(System.currentTimeMillis()).setAutoCancel(true);
		if (click != null) {
			builder.setContentIntent(PendingIntent.getActivity(context, NOTIFY_ID, click,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NOTIFY_ID, builder.build());
	}

	// ---- connection state

	private void setConnected(boolean now, final int error) {
		if (connected == now) {
			return;
		}
		connected = now;
		if (now) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					if (replaced()) {
						return; // its process has ended
					}
					for (EMConnectionListener l : connectionListeners) {
						l.onConnected();
					}
				}
			});
		} else {
			fireDisconnected(error);
		}
	}

	private void fireDisconnected(final int error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (replaced()) {
					return; // its process has ended
				}
				for (EMConnectionListener l : connectionListeners) {
					l.onDisconnected(error);
				}
			}
		});
	}

	// ---- relay HTTP

	private static final class Reply {
		int code;
		String body;

		String error() {
			try {
				return new JSONObject(body).optString("error", "HTTP " + code);
			} catch (Exception e) {
				return "HTTP " + code;
			}
		}
	}

	private Reply request(String path, String form, boolean post) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(serverAddress() + path).openConnection();
		try {
			c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
			if (post) {
				byte[] bytes = form.getBytes("UTF-8");
				c.setRequestMethod("POST");
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				c.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = c.getOutputStream();
				out.write(bytes);
				out.close();
			}
			Reply r = new Reply();
			r.code = c.getResponseCode();
			InputStream in = r.code < 400 ? c.getInputStream() : c.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					body.write(buf, 0, n);
				}
				in.close();
			}
			r.body = new String(body.toByteArray(), "UTF-8");
			return r;
		} finally {
			c.disconnect();
		}
	}

	/** http://saveAddress:savePort, the school server address the app's setting gives. */
	private String serverAddress() {
		Context context = context();
		String host = "school-server.example";
		String port = "8810";
		if (context != null) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			host = prefs.getString("saveAddress", host);
			port = prefs.getString("savePort", port);
		}
		return "http://" + host + ":" + port;
	}

	private static String form(String... pairs) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(enc(pairs[i])).append('=').append(enc(pairs[i + 1]));
		}
		return sb.toString();
	}

	private static String enc(String s) throws IOException {
		return URLEncoder.encode(s == null ? "" : s, "UTF-8");
	}

	private String packageName() {
		Context context = context();
		return context == null ? "app" : context.getPackageName();
	}

	private static Context context() {
		Context app = currentApplication();
		return app != null ? app : EMChat.getInstance().getAppContext();
	}

	private static Context currentApplication() {
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}
}

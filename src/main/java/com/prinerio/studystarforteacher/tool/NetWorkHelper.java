/*
 * Builds signed form requests for the teacher server and posts them synchronously through NetWork,
 * returning the raw response text. Each request collects name/value pairs in a MakeEntity and adds
 * a timestamp. It then adds a signature from WechatCallbackApi.getDigestApi, taken over every
 * value sent, in the order sent, with the timestamp last. Finally it passes MakeEntity.make() and
 * the ConstantsUrl address to NetWork.PostMsg. ClientProtocolException and IOException from the
 * post reach the caller unchanged.
 */
package com.prinerio.studystarforteacher.tool;

import android.content.Context;
import android.os.Build;

import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import java.io.IOException;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

public class NetWorkHelper {
	private static NetWorkHelper instance;

	public NetWorkHelper() {

	}

	/**
	 * Creates the shared instance on the first call and returns that same one afterwards; the
	 * constructor is public, so direct construction still gives separate instances.
	 */
	public static NetWorkHelper getInstance() {
		if (instance == null) {
			instance = new NetWorkHelper();
		}
		return instance;
	}

	/**
	 * The device description is the model name, a space, then the OS release, and it is sent both
	 * as clientVersion and inside the digest; userType is always the string "1".
	 */
	public String LoginServier(String userName, String password,
			Context mContext) throws ClientProtocolException, IOException {
		MakeEntity makeEntity = new MakeEntity();
		makeEntity.getParams()
				.add(new BasicNameValuePair("username", userName));
		makeEntity.getParams()
				.add(new BasicNameValuePair("password", password));
		makeEntity
				.getParams()
				.add(new BasicNameValuePair("clientVersion", Build.MODEL + " "
						+ Build.VERSION.RELEASE));
		makeEntity.getParams().add(new BasicNameValuePair("clientOs", "Android"));
		makeEntity.getParams().add(
				new BasicNameValuePair("appVersion", Tool
						.getClientVersionName(mContext)));
		makeEntity.getParams().add(
				new BasicNameValuePair("userType", String.valueOf(1)));
		// Milliseconds since the epoch as a decimal string; the same string is sent as timestamp
		// and fed to the digest, so both must come from this one variable.
		String time = new Date().getTime() + "";
		makeEntity.getParams().add(new BasicNameValuePair("timestamp", time));
		// The digest array repeats the seven values added above in the same order, so a new field
		// changes the signature only if its value is also inserted here.
		makeEntity.getParams().add(
				new BasicNameValuePair("signature", WechatCallbackApi
						.getDigestApi(new String[] {
								userName, password,
								Build.MODEL + " " + Build.VERSION.RELEASE,
								"Android", Tool.getClientVersionName(mContext),
								String.valueOf(1), time })));
		System.out.println(ConstantsUrl.LOGIN);
		return NetWork.getInstance().PostMsg(makeEntity.make(),
				ConstantsUrl.LOGIN);
	}

	/**
	 * Requests the contact list for one team; the signature covers teamId followed by the
	 * timestamp.
	 */
	public String Maillist(String teamId) throws ClientProtocolException,
			IOException {
		MakeEntity makeEntity = new MakeEntity();
		makeEntity.getParams().add(new BasicNameValuePair("teamId", teamId));
		String time = new Date().getTime() + "";
		makeEntity.getParams().add(new BasicNameValuePair("timestamp", time));
		makeEntity
				.getParams()
				.add(new BasicNameValuePair("signature", WechatCallbackApi
						.getDigestApi(new String[] { teamId, time })));
		System.out.println(ConstantsUrl.MAILLIST);
		return NetWork.getInstance().PostMsg(makeEntity.make(),
				ConstantsUrl.MAILLIST);
	}
	public String getCourseTable(String schoolId, String teamId, String schoolYear,
			String termCode) throws ClientProtocolException,
			IOException {
		MakeEntity makeEntity = new MakeEntity();
		makeEntity.getParams().add(new BasicNameValuePair("schoolId", schoolId));
		makeEntity.getParams().add(new BasicNameValuePair("teamId", teamId));
		makeEntity.getParams().add(new BasicNameValuePair("schoolYear", schoolYear));
		makeEntity.getParams().add(new BasicNameValuePair("termCode", termCode));
		String time = new Date().getTime() + "";
		makeEntity.getParams().add(new BasicNameValuePair("timestamp", time));
		// The digest input is schoolId, teamId, schoolYear, termCode, then the timestamp, matching
		// the order of the pairs above.
		makeEntity
				.getParams()
				.add(new BasicNameValuePair("signature", WechatCallbackApi
						.getDigestApi(new String[] { schoolId, teamId,schoolYear,termCode, time })));
		return NetWork.getInstance().PostMsg(makeEntity.make(),
				ConstantsUrl.COURSE_TABLE);
	}

}

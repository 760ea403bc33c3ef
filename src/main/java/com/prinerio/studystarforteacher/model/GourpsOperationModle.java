/*
 * Holds one group operation record as six strings: a user name, a member record id, a uuid, the
 * group id, a message type and a status.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;

/**
 * A pushed chat group operation (table xxy_gourps_operation).
 */
public class GourpsOperationModle implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userName;
	private String circleUserRecordId;
	private String uuid;
	private String circleId;
	/**
	 * The underscore carries into the accessor names getMessage_type and setMessage_type, so any
	 * code that matches on property names must use that spelling.
	 */
	private String message_type;
	private String status;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCircleUserRecordId() {
		return circleUserRecordId;
	}

	public void setCircleUserRecordId(String circleUserRecordId) {
		this.circleUserRecordId = circleUserRecordId;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getCircleId() {
		return circleId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public String getMessage_type() {
		return message_type;
	}

	public void setMessage_type(String message_type) {
		this.message_type = message_type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}

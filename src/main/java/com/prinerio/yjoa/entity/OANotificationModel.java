/*
 * Serializable notice record carrying ids, title, content, type, poster name, creation and
 * modification dates, notify type, read marker and an attached image list. Apart from the list
 * every field is a plain String, and none is checked or converted on set.
 */
package com.prinerio.yjoa.entity;

import java.io.Serializable;
import java.util.List;

/**
 * An OA notice, stored in xxy_oa_notifications. objectId (the owning user), notifyType and isRead
 * ("un_read"/"is_read") are set by the app.
 */
public class OANotificationModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String objectId;
	private String id;
	private String title;
	private String content;
	private String type;
	private String posterName;
	private String createDate;
	private String modifyDate;
	/**
	 * Separate from type; type and notifyType are two independent fields, and nothing here derives
	 * one from the other.
	 */
	private String notifyType;
	/**
	 * A String, not a boolean. When unset it is null, which matches neither of the two marker
	 * values.
	 */
	private String isRead;
	private List<OAImage> images;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPosterName() {
		return posterName;
	}

	public void setPosterName(String posterName) {
		this.posterName = posterName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}

	public String getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(String notifyType) {
		this.notifyType = notifyType;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public List<OAImage> getImages() {
		return images;
	}

	/**
	 * Keeps the caller's list reference as is, so later edits to that list are seen through
	 * getImages, and null is also accepted.
	 */
	public void setImages(List<OAImage> images) {
		this.images = images;
	}
}

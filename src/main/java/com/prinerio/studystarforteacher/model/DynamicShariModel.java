/*
 * Holds one post as it is shown: the poster's id, name and head image, the text, the post time and
 * the time elapsed since then, the image lists and the likes. Every scalar field is a string, and
 * the setters store the lists by reference.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;
import java.util.List;

/**
 * A class ring post.
 */
public class DynamicShariModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String postUserId;
	private String posterName;
	private String headUrl;
	private String content;
	/**
	 * postTime and time2Now are both plain text. Nothing here derives one from the other, so each
	 * must be set on its own.
	 */
	private String postTime;
	private String time2Now;
	/**
	 * Full images and thumbnails are two separate lists, and nothing here keeps them the same
	 * length or in the same order.
	 */
	private List<String> imageList;
	private List<String> thumbList;
	/**
	 * The likes are CircleLikes entries, which repeat this class's postUserId and posterName
	 * fields for each liker.
	 */
	private List<CircleLikes> likes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPostUserId() {
		return postUserId;
	}

	public void setPostUserId(String postUserId) {
		this.postUserId = postUserId;
	}

	public String getPosterName() {
		return posterName;
	}

	public void setPosterName(String posterName) {
		this.posterName = posterName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPostTime() {
		return postTime;
	}

	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}

	public String getTime2Now() {
		return time2Now;
	}

	public void setTime2Now(String time2Now) {
		this.time2Now = time2Now;
	}

	public List<String> getImageList() {
		return imageList;
	}

	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
	}

	public List<String> getThumbList() {
		return thumbList;
	}

	public void setThumbList(List<String> thumbList) {
		this.thumbList = thumbList;
	}

	public List<CircleLikes> getLikes() {
		return likes;
	}

	public void setLikes(List<CircleLikes> likes) {
		this.likes = likes;
	}
}

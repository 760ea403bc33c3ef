/*
 * Serializable lesson record: id, name, description and a list of its files, held as references
 * stored and returned by plain accessors.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;
import java.util.List;

/**
 * A micro-lesson: fileList[0] is its picture, fileList[1] its video.
 */
public class WeiKeModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String description;
	/**
	 * Code that reads the picture or video by index needs a list of at least two entries; nothing
	 * here checks its size or null.
	 */
	private List<WeiKeBean> fileList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<WeiKeBean> getFileList() {
		return fileList;
	}

	public void setFileList(List<WeiKeBean> fileList) {
		this.fileList = fileList;
	}
}

/*
 * Serializable pair of a title and a list of point strings. The list is stored and returned by
 * reference and is null until set.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;
import java.util.List;

/**
 * The points read from a file for ShowViewActivity.
 */
public class PointListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private List<String> pointList;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<String> getPointList() {
		return pointList;
	}

	public void setPointList(List<String> pointList) {
		this.pointList = pointList;
	}
}

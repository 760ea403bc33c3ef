package com.prinerio.studystarforteacher.model;

import java.io.Serializable;

/**
 * 教材目录. Only its entries are used, as the finished-content list of BookDirUserAciton.
 */
public class BookDirectory implements Serializable {

	private static final long serialVersionUID = 1L;

	/** One entry of the directory: a content id and its type. */
	public static class BookDirContentBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;
		private String type;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
	}
}

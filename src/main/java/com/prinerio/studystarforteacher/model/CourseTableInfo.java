package com.prinerio.studystarforteacher.model;

import java.io.Serializable;
import java.util.List;

/**
 * 课程表: one entry a weekday, each with the subject of every period.
 */
public class CourseTableInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<SyllabusBean> syllabusArray;

	/** One weekday: the subject name of each period, "" for a free one. */
	public static class SyllabusBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private List<String> subject;

		public List<String> getSubject() {
			return subject;
		}

		public void setSubject(List<String> subject) {
			this.subject = subject;
		}
	}

	public List<SyllabusBean> getSyllabusArray() {
		return syllabusArray;
	}

	public void setSyllabusArray(List<SyllabusBean> syllabusArray) {
		this.syllabusArray = syllabusArray;
	}
}

/*
 * Mutable serializable record that ties a paper's id and name to the file URL it came from and the
 * folder name its contents were placed in.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;

/**
 * A downloaded paper, stored in xxy_exam_info; fileDicName is the folder it was unpacked to.
 */
public class PaperTableInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * paperId is a plain string with no uniqueness enforced here. Avoiding duplicate rows for the
	 * same paper is left to whatever code stores these records.
	 */
	private String paperId;
	private String paperName;
	private String fileUrl;
	private String fileDicName;

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getFileDicName() {
		return fileDicName;
	}

	public void setFileDicName(String fileDicName) {
		this.fileDicName = fileDicName;
	}
}

/*
 * Holds a student's user id, name, creation date and first login time as strings. Dates are kept
 * as text, so ordering or comparing them needs parsing, and unset fields read back as null.
 */
package com.prinerio.studystarforteacher.model;

//消费记录的相关学生信息
public class StudentInfo {
	
	private String create_date;
	private String first_login_time;
	private String student_user_id;
	private String student_name;
	
	
	public String getCreate_date() {
		return create_date;
	}
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
	public String getFirst_login_time() {
		return first_login_time;
	}
	public void setFirst_login_time(String first_login_time) {
		this.first_login_time = first_login_time;
	}
	public String getStudent_user_id() {
		return student_user_id;
	}
	public void setStudent_user_id(String student_user_id) {
		this.student_user_id = student_user_id;
	}
	public String getStudent_name() {
		return student_name;
	}
	public void setStudent_name(String student_name) {
		this.student_name = student_name;
	}

}

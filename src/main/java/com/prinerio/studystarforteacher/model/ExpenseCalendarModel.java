/*
 * Plain data holder for one spending record: a name, a time, an amount, a fare, an adr value, a
 * message type and a student user id, all strings with getters and setters and no checks.
 */
package com.prinerio.studystarforteacher.model;

//消费记录的相关信息
public class ExpenseCalendarModel {
	
	private String Cons_Fare;
	private String U_name;
	private String Cons_Time;
	/**
	 * Amounts and times are stored as text, so summing or ordering by date needs the caller to
	 * parse them first. A field never set reads back as null.
	 */
	private String X_Money;
	
	private String adr;
	
	private String message_type;
	
	private String student_user_id;
	
	public String getStudent_user_id() {
		return student_user_id;
	}


	public void setStudent_user_id(String student_user_id) {
		this.student_user_id = student_user_id;
	}


	public String getAdr() {
		return adr;
	}


	public void setAdr(String adr) {
		this.adr = adr;
	}


	public String getCons_Fare() {
		return Cons_Fare;
	}


	public void setCons_Fare(String cons_Fare) {
		Cons_Fare = cons_Fare;
	}


	public String getU_name() {
		return U_name;
	}


	public void setU_name(String u_name) {
		U_name = u_name;
	}


	public String getCons_Time() {
		return Cons_Time;
	}


	public void setCons_Time(String cons_Time) {
		Cons_Time = cons_Time;
	}


	public String getX_Money() {
		return X_Money;
	}


	public void setX_Money(String x_Money) {
		X_Money = x_Money;
	}



	public String getMessage_type() {
		return message_type;
	}



	public void setMessage_type(String message_type) {
		this.message_type = message_type;
	}

}

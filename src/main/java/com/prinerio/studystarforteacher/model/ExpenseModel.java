/*
 * Holds only a time and an amount string for one spending record, set and read through plain
 * accessors.
 */
package com.prinerio.studystarforteacher.model;

//消费记录的相关信息
public class ExpenseModel {
	
	private String Cons_Time;
	private String X_Money;
	
	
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

}

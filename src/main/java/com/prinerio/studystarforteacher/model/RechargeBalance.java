/*
 * One income or spending entry with an amount, a time and an order number, all strings stored
 * unchanged by the setters. Unset fields read back as null.
 */
package com.prinerio.studystarforteacher.model;

//收支记录
public class RechargeBalance {
	private String x_money;//消费金
	private String cons_time;//消费时间
	private String orderNum;//订单号
	public String getX_money() {
		return x_money;
	}
	public void setX_money(String x_money) {
		this.x_money = x_money;
	}
	public String getCons_time() {
		return cons_time;
	}
	public void setCons_time(String cons_time) {
		this.cons_time = cons_time;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	
}

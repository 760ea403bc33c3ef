/*
 * One chat message with a sender name, text, time, type and source, plus two display flags.
 */
package com.prinerio.studystarforteacher.model;

public class Msg {

	public String userName;//用户名
	
	public String msg; //信息内容
	
	public String date; //消息时间
	
	public String type; //消息类型
	
	public int from;    //消息来源
	
	public boolean isShowLoading; //是否显示正在发送loading
	
	public int isShowErrorIcon; //是否显示发送失败icon
	
	public Msg(String userName,String msg,String date,String type,int from){
		this.userName=userName;
		this.msg =msg;
		this.date=date;
		this.type = type;
		this.from = from;
	}
	
	/**
	 * These overloads differ only in the last argument. A boolean selects this one and sets the
	 * loading flag; an int selects the next one and sets the error icon value. Each leaves the
	 * other flag at its default of false or 0.
	 */
	public Msg(String userName,String msg,String date,String type,int from,boolean isShowLoading){
		this.userName=userName;
		this.msg =msg;
		this.date=date;
		this.type = type;
		this.from = from;
		this.isShowLoading = isShowLoading;
	}
	
	public Msg(String userName,String msg,String date,String type,int from,int isShowErrorIcon){
		this.userName=userName;
		this.msg =msg;
		this.date=date;
		this.type = type;
		this.from = from;
		this.isShowErrorIcon = isShowErrorIcon;
	}
	
}

/*
 * One sampled touch point of a drawing stroke, with previous and current coordinates, a
 * millisecond time, an event type and pen settings. It is Serializable, so MyArrayList lists of
 * points can be written out whole.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;

public class PointBean implements Serializable {
	private float pX;// 画指针从上一点P移动到触点C的X坐标
	private float pY;// 画指针从上一点P移动到触点C的Y坐标
	private float cX;// 触点C的X坐标
	private float cY;// 触点C的Y坐标
	private long cTimeMillis;// 触点C的时间 毫秒形式
	private int eventType;// 事件类型
	private int penColor;// 画笔颜色
	private int penSize;// 画笔粗细

	public long getcTime() {
		return cTimeMillis;
	}

	public float getcX() {
		return cX;
	}

	public float getcY() {
		return cY;
	}

	public float getpX() {
		return pX;
	}

	public float getpY() {
		return pY;
	}

	public int getEventType() {
		return eventType;
	}

	public int getPenColor() {
		return penColor;
	}

	public int getPenSize() {
		return penSize;
	}

	/**
	 * The boxed Long is unboxed into the long field, so passing null throws NullPointerException.
	 * getcTime reads the same field back.
	 */
	public void setcTime(Long cTime) {
		this.cTimeMillis = cTime;
	}

	public void setcX(float cX) {
		this.cX = cX;
	}

	public void setcY(float cY) {
		this.cY = cY;
	}

	public void setpX(float pX) {
		this.pX = pX;
	}

	public void setpY(float pY) {
		this.pY = pY;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public void setPenColor(int penColor) {
		this.penColor = penColor;
	}

	public void setPenSize(int penSize) {
		this.penSize = penSize;
	}

}

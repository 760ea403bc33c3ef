package com.prinerio.studystarforteacher.model;

/**
 * 一条聊天记录 of table chatinfo: the same record as the office module's.
 */
public class ChatInfomation extends com.prinerio.yjoa.entity.ChatInfomation {

	private static final long serialVersionUID = 1L;
}

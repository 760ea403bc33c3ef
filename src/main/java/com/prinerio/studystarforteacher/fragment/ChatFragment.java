package com.prinerio.studystarforteacher.fragment;

/**
 * 消息（交流）标签：即会话列表 ExchangeFragment
 */
public class ChatFragment extends ExchangeFragment {
}

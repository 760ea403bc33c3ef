package com.prinerio.chatui.activity;

/**
 * 聊天界面和主程序界面的基类。OA模块的BaseActivity已经是带新消息通知notifyNewMessage的
 * FragmentActivity，这里直接沿用它。
 */
public class BaseActivity extends com.prinerio.yjoa.ui.BaseActivity {
}

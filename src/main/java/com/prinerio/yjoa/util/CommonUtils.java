package com.prinerio.yjoa.util;

/**
 * The office module's name for the chat module's CommonUtils (getMessageDigest).
 */
public class CommonUtils extends com.prinerio.chatui.utils.CommonUtils {
}

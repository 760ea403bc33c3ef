package com.prinerio.studystarforteacher.tool;

/**
 * The teacher screens' name for the office module's MyTextUtils (getString, getReplaceString).
 */
public class MyTextUtils extends com.prinerio.yjoa.util.MyTextUtils {
}

package com.prinerio.yjoa.tool;

/**
 * The office module's name for the teacher screens' FormatTools (getInstance().saveMyBitmap).
 */
public class FormatTools extends com.prinerio.studystarforteacher.tool.FormatTools {
}

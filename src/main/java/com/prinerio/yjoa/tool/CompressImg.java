package com.prinerio.yjoa.tool;

/**
 * The office module's name for the teacher screens' CompressImg (getimage).
 */
public class CompressImg extends com.prinerio.studystarforteacher.tool.CompressImg {
}

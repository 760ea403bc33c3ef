package com.prinerio.yjoa.util;

/**
 * The office module's name for the teacher screens' TimeRender (getDate).
 */
public class TimeRender extends com.prinerio.studystarforteacher.utils.TimeRender {
}

/*
 * A PointBean list type that declares Serializable and adds no members.
 */
package com.prinerio.studystarforteacher.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MyArrayList extends ArrayList<PointBean> implements Serializable {
}

/*
 * Serializable wrapper around a single image string, read and written through one getter and
 * setter pair.
 */
package com.prinerio.yjoa.entity;

import java.io.Serializable;

/**
 * One image of an OA notice.
 */
public class OAImage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String image;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}

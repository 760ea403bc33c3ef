package com.example.UbbTool.Entity;

/**
 * A picture in typeset Ubb content: its source in the content and its local file.
 */
public class UbbImageBoundEntity {
    private String imageSource;
    private String localUrl;

    public UbbImageBoundEntity(String imageSource, String localUrl) {
        this.imageSource = imageSource;
        this.localUrl = localUrl;
    }

    public String getImageSource() {
        return imageSource;
    }

    public String getLocalUrl() {
        return localUrl;
    }
}

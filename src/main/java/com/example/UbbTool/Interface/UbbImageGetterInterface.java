package com.example.UbbTool.Interface;

import java.io.File;

/**
 * Finds the local file of a picture in Ubb content (it may not exist yet while it downloads).
 */
public interface UbbImageGetterInterface {
    File getLoaclImageFile(String source);
}

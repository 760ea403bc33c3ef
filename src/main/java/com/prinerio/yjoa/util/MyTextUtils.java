/*
 * Turns null or empty strings into an empty string; getReplaceString also swaps each comma for a
 * slash, e.g. "a,b" becomes "a/b".
 */
package com.prinerio.yjoa.util;

import android.text.TextUtils;

public class MyTextUtils {

    public static String getString(String string) {
        if(string ==null || TextUtils.isEmpty(string))
            return "";
        else
            return string;
    }

    public static String getReplaceString(String string) {
        if(!TextUtils.isEmpty(string)){
            string = string.replace(",","/");
        }else
            string ="";
        return string;
    }
}

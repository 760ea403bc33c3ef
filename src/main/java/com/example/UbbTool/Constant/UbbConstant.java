/*
 * Groups fixed values for UBB typesetting into nested holder classes: layout margins for formula
 * and table images, marker characters placed in text, default text paint attributes, integer style
 * codes, image type codes paired with the string values that name them, and a minimum image size.
 */
package com.example.UbbTool.Constant;

import android.graphics.Color;

public class UbbConstant {
    public static final class Margin {
        public static final float LATEX = 0; //Latex布局间距
        public static final float EQ= 8; //EQ布局间距
        public static final float TABLE= 8; //表格布局间距
    }

    public static final class Identifier {
        /**
         * IMAGE_IDENTIFIER and WRAP_IDENTIFIER are equal strings.
         */
        public static final String IMAGE_IDENTIFIER = "\uFEFF"; //识别位图的特殊字符
        public static final String WRAP_IDENTIFIER = "\uFEFF"; //识别换行的特殊字符
    }

    public static final class TextAttribute {
        public static final float DEFAULT_TEXTSIZE = 32.0f; //默认文本尺寸
        public static final int DEFAULT_TEXTCOLOR = Color.BLACK; //默认文本颜色
        public static final int DEFAULT_ALPHA = 255; //默认不透明
    }

    public static final class Style {
        /**
         * Style codes are distinct ints from -1 to 4, and INVALID_STYLE is the only negative one.
         */
        public static final int INVALID_STYLE = -1; //无效缓存
        public static final int IMAGE_STYLE = 4; //位图缓存
        public static final int UNDERLINE_STYLE = 3; //下划线式缓存
        public static final int ITALIC_STYLE = 2; //斜体缓存
        public static final int BOLD_STYLE = 1; //粗体缓存
        public static final int TEXT_STYLE = 0; //缺省缓存
    }

    public static final class ImageType {
        /**
         * Each string value pairs with the int code that follows it: "latex" with 1, "eq" with 2
         * and "table" with 3, while COMMENT_TYPE 0 has no string value.
         */
        public static final String FORMULA_LATEX_TYPE_VALUE = "latex"; //数学公式类型
        public static final int FORMULA_TYPE_LATEX = 1; //数学公式类型
        public static final String FORMULA_EQ_TYPE_VALUE = "eq"; //化学公式类型
        public static final int FORMULA_TYPE_EQ = 2; //化学公式类型
        public static final String FORMULA_TABLE_TYPE_VALUE = "table"; //表格类型
        public static final int FORMULA_TYPE_TABLE = 3; //表格类型
        public static final int COMMENT_TYPE = 0; //评论配图类型
    }

    public static final class ImageAttribute {
        public static final int MIN_IMAGE_WIDTH = 30; //位图最小宽度
        public static final int MIN_IMAGE_HEIGHT = 30; //位图最小高度
    }
}

package com.example.UbbTool.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;

import com.example.UbbTool.Constant.UbbConstant;
import com.example.UbbTool.Interface.UbbImageGetterInterface;
import com.prinerio.studystarforteacher.tool.MyTagHandler;

import java.io.File;

/**
 * Turns question html into text for UbbView; each picture is drawn from the local file that the
 * image getter names (UbbImageDrawable).
 */
public class UbbHtml {

    public static Spanned fromHtml(String source, final UbbImageGetterInterface imageGetter, MyTagHandler tagHandler) {
        return Html.fromHtml(source == null ? "" : source, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String imageSource) {
                return new UbbImageDrawable(imageGetter.getLoaclImageFile(imageSource));
            }
        }, tagHandler);
    }

    /**
     * A picture of Ubb content backed by its local file. While the file is still downloading it
     * draws a light frame; it reads the file again at each draw until it decodes, so a redraw after
     * the download shows the picture.
     */
    static class UbbImageDrawable extends Drawable {
        private final File file;
        private Bitmap bitmap;
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        public UbbImageDrawable(File file) {
            this.file = file;
            setBounds(0, 0, UbbConstant.ImageAttribute.MIN_IMAGE_WIDTH, UbbConstant.ImageAttribute.MIN_IMAGE_HEIGHT);
            load();
        }

        public File getFile() {
            return file;
        }

        /**
         * Scales a decoded picture wider than maxWidth down to it, keeping its aspect.
         */
        void fitWidth(int maxWidth) {
            load();
            if (bitmap != null && maxWidth > 0) {
                int width = Math.min(bitmap.getWidth(), maxWidth);
                setBounds(0, 0, width, bitmap.getHeight() * width / bitmap.getWidth());
            }
        }

        private void load() {
            if (bitmap == null && file != null && file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null) {
                    setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                }
            }
        }

        @Override
        public void draw(Canvas canvas) {
            load();
            Rect bounds = getBounds();
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, bounds, paint);
            } else {
                paint.setColor(Color.LTGRAY);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(bounds, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}

/*
 * Holds one piece of styled content and a StaticLayout built from it. setContent stores the text
 * and drops the old layout; getTextIfon fits each UbbHtml picture to the width and builds a new
 * layout at a given origin. draw, getContentHeight and isInBound then all work from that layout
 * and origin. Until getTextIfon has run after the latest setContent, the height is 0, draw paints
 * nothing and isInBound finds nothing. Line padding enters the layout as extra spacing on each
 * line, and as a top offset that draw, height and hit testing share.
 */
package com.example.UbbTool.Util;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ImageSpan;

import com.example.UbbTool.Entity.UbbImageBoundEntity;

/**
 * Lays out UbbView's content (text with pictures from UbbHtml) to the view's width, draws it
 * and finds the picture under a touch. Line padding is added above and below every line;
 * the EQ and LaTeX margins are kept for the view's attributes.
 */
public class UbbTypesettingUtil {
    /**
     * Text paint passed to each StaticLayout; its color and size come from the constructor and the
     * font setters.
     */
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private CharSequence content = "";
    /**
     * Null until getTextIfon runs, and set back to null by setContent; every method that reads it
     * checks for null first.
     */
    private StaticLayout layout;
    /**
     * Origin of the layout in view coordinates, kept so that draw can translate to it and
     * isInBound can map a touch back into layout space.
     */
    private int left;
    private int top;
    private float linePaddingTop;
    private float linePaddingBottom;
    private float marginOfEQ;
    private float marginOfLatex;

    public UbbTypesettingUtil(int fontColor, float fontSize) {
        paint.setColor(fontColor);
        paint.setTextSize(fontSize);
    }

    public void setContent(CharSequence content) {
        // Null content becomes an empty string, so the layout never receives null. Dropping the
        // layout means getTextIfon must run again before anything is drawn.
        this.content = content == null ? "" : content;
        layout = null;
    }

    /**
     * Lays the content out at (x, y) with the given width.
     */
    public void getTextIfon(int x, int y, int width) {
        left = x;
        top = y;
        // Keeps the width at least 1, so a view that has not been measured yet (width 0) still
        // gets a layout and fitWidth receives a positive maximum.
        int layoutWidth = Math.max(width, 1);
        if (content instanceof Spanned) {
            Spanned spanned = (Spanned) content;
            // Pictures must be sized before the layout is built, because an ImageSpan reports its
            // size from its drawable's bounds when the lines are measured. For example, a 1200x800
            // picture in a 600 wide view is set to 600x400.
            for (ImageSpan span : spanned.getSpans(0, spanned.length(), ImageSpan.class)) {
                if (span.getDrawable() instanceof UbbHtml.UbbImageDrawable) {
                    ((UbbHtml.UbbImageDrawable) span.getDrawable()).fitWidth(layoutWidth);
                }
            }
        }
        // The spacing argument adds linePaddingTop plus linePaddingBottom to the lines, and the
        // final true asks for font padding to be included.
        layout = new StaticLayout(content, paint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1f,
                linePaddingTop + linePaddingBottom, true);
    }

    public double getContentHeight() {
        if (layout == null) {
            return 0;
        }
        // The layout height already contains the per-line spacing; only the extra top offset that
        // draw applies is added here.
        return layout.getHeight() + linePaddingTop;
    }

    public void draw(Canvas canvas) {
        if (layout == null) {
            return;
        }
        canvas.save();
        // Shifting by linePaddingTop as well as by the origin matches the offset that
        // getContentHeight adds and that isInBound subtracts.
        canvas.translate(left, top + linePaddingTop);
        layout.draw(canvas);
        canvas.restore();
    }

    /**
     * The picture at (x, y) in view coordinates, or null.
     */
    public UbbImageBoundEntity isInBound(int x, int y) {
        if (layout == null || !(content instanceof Spanned)) {
            return null;
        }
        int localX = x - left;
        // Undoes the translation applied in draw, so the coordinates are relative to the layout's
        // own top-left corner; a touch above or below the layout returns null.
        int localY = (int) (y - top - linePaddingTop);
        if (localY < 0 || localY > layout.getHeight()) {
            return null;
        }
        int line = layout.getLineForVertical(localY);
        // The nearest character offset may fall on either side of a picture's placeholder,
        // depending on which half was touched, so spans touching offset - 1 through offset + 1 are
        // checked.
        int offset = layout.getOffsetForHorizontal(line, localX);
        Spanned spanned = (Spanned) content;
        for (ImageSpan span : spanned.getSpans(Math.max(0, offset - 1), offset + 1, ImageSpan.class)) {
            int start = spanned.getSpanStart(span);
            float startX = layout.getPrimaryHorizontal(start);
            float endX = startX + span.getDrawable().getBounds().width();
            // A nearby span counts only if it starts on the touched line and the touch lies within
            // its drawn width. For example, a picture starting at x 100 with width 200 matches
            // touches from x 100 to x 300.
            if (layout.getLineForOffset(start) == line && localX >= startX && localX <= endX) {
                // For pictures from UbbHtml the local path is the drawable's file; any other
                // ImageSpan reports its source in both fields.
                String localUrl = span.getDrawable() instanceof UbbHtml.UbbImageDrawable
                        ? ((UbbHtml.UbbImageDrawable) span.getDrawable()).getFile().getAbsolutePath()
                        : span.getSource();
                return new UbbImageBoundEntity(span.getSource(), localUrl);
            }
        }
        return null;
    }

    public int getFontColor() {
        return paint.getColor();
    }

    public void setFontColor(int fontColor) {
        paint.setColor(fontColor);
    }

    public float getFontSize() {
        return paint.getTextSize();
    }

    public void setFontSize(float fontSize) {
        paint.setTextSize(fontSize);
    }

    public float getLinePaddingTop() {
        return linePaddingTop;
    }

    /**
     * The padding values are built into the layout only at the next getTextIfon. draw,
     * getContentHeight and isInBound, however, read linePaddingTop at each call.
     */
    public void setLinePaddingTop(float linePaddingTop) {
        this.linePaddingTop = linePaddingTop;
    }

    public float getLinePaddingBottom() {
        return linePaddingBottom;
    }

    public void setLinePaddingBottom(float linePaddingBottom) {
        this.linePaddingBottom = linePaddingBottom;
    }

    public float getMarginOfEQ() {
        return marginOfEQ;
    }

    public void setMarginOfEQ(float marginOfEQ) {
        this.marginOfEQ = marginOfEQ;
    }

    public float getMarginOfLatex() {
        return marginOfLatex;
    }

    public void setMarginOfLatex(float marginOfLatex) {
        this.marginOfLatex = marginOfLatex;
    }
}

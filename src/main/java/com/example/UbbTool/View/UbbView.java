/*
 * Custom View that shows UBB content laid out and drawn by a UbbTypesettingUtil, which init
 * creates and configures from XML attributes and the setters adjust later. onMeasure asks the util
 * to lay out text for the measured width and, unless the height is exact, sizes the view to the
 * content height; onDraw paints the background color and then the content. Touches are hit-tested
 * against image bounds from the util, and a release on an image passes its local URL to the
 * registered UbbImageClickListener. Setters that change line geometry call requestLayout before
 * invalidate, so the height is measured again.
 */
package com.example.UbbTool.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.UbbTool.Constant.UbbConstant;
import com.example.UbbTool.Entity.UbbImageBoundEntity;
import com.example.UbbTool.Util.UbbTypesettingUtil;
import com.example.tiku_typesetting.R;

public class UbbView extends View {
    private int bgColor = 0;
    private int viewWidth;
    private int viewHeight;
    /**
     * Height mode from the last onMeasure, which decides whether the parent's height or the
     * content height is used.
     */
    private int viewHeightMode;
    private String mContent;
    private UbbTypesettingUtil mTypesettingUtil;
    private UbbImageClickListener mUbbImageClickListener = null;

    public UbbView(Context context) {
        this(context, null);
    }

    public UbbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public UbbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        viewHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        //得到纯文本化系统信息，以便计算高度方法拿到文本信息
        mTypesettingUtil.getTextIfon(0, 0, viewWidth);
        //根据传入模式，确定控件高度
        switch (viewHeightMode) {
            case MeasureSpec.EXACTLY:
                //控件要求特定尺寸
                break;
            //控件要求大小自适应模式
            case MeasureSpec.AT_MOST:
            // AT_MOST and UNSPECIFIED both use the content height rounded up, so 120.3 becomes
            // 121, and under AT_MOST the parent's size limit is not applied.
            case MeasureSpec.UNSPECIFIED:
                viewHeight = (int) Math.ceil(mTypesettingUtil.getContentHeight());
                break;
        }
        //传入确定好的数据
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is painted first so the content drawn after it stays on top; with bgColor
        // 0 this draws nothing visible.
        canvas.drawColor(bgColor);
        mTypesettingUtil.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = true;
        // Both DOWN and UP are hit-tested, because returning true for a DOWN on an image keeps the
        // gesture with this view so its UP arrives here; other actions such as MOVE also return
        // true.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_DOWN) {
            int upX = (int) event.getX();
            int upY = (int) event.getY();
            //得到图片绑定
            UbbImageBoundEntity targetImageBound = mTypesettingUtil.isInBound(upX, upY);
            if (targetImageBound != null && targetImageBound.getImageSource() != null) {
                // Only the UP fires the listener, and it receives the image's local URL rather
                // than its remote source.
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    //按抬起
                    if (mUbbImageClickListener != null) {
                        mUbbImageClickListener.onClick(targetImageBound.getLocalUrl());
                    }
                }
            } else {
                //未点中图片，不消费事件
                flag = false;
            }
        }
        return flag;
    }

    private void init(Context context, AttributeSet attrs) {
        //初始化排版工具
        mTypesettingUtil = new UbbTypesettingUtil(UbbConstant.TextAttribute.DEFAULT_TEXTCOLOR, UbbConstant.TextAttribute.DEFAULT_TEXTSIZE);
        if (attrs != null) {
            // Attributes are read by index 0 to 7, so the UbbView styleable must declare them in
            // this order: background, font color, font size, top and bottom line padding, EQ
            // margin, LaTeX margin, content.
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.UbbView);
            //获取背景色
            bgColor = mTypedArray.getColor(0, 0);
            //获取字体色
            mTypesettingUtil.setFontColor(mTypedArray.getColor(1, UbbConstant.TextAttribute.DEFAULT_TEXTCOLOR));
            //获取字体大小
            mTypesettingUtil.setFontSize(mTypedArray.getDimension(2, UbbConstant.TextAttribute.DEFAULT_TEXTSIZE));
            //获取行间距
            mTypesettingUtil.setLinePaddingTop(mTypedArray.getDimension(3, 0));
            mTypesettingUtil.setLinePaddingBottom(mTypedArray.getDimension(4, 0));
            //EQ图片的间隔margin
            mTypesettingUtil.setMarginOfEQ(mTypedArray.getDimension(5, UbbConstant.Margin.EQ));
            //latex图片的间隔margin
            mTypesettingUtil.setMarginOfLatex(mTypedArray.getDimension(6, UbbConstant.Margin.LATEX));
            mContent = mTypedArray.getString(7);
            // Content from XML is passed to the util only outside the layout editor preview.
            if (!this.isInEditMode()) {
                if (null != mContent) {
                    mTypesettingUtil.setContent(mContent);
                }
            }
            // The TypedArray is recycled after the last read and must not be used afterward.
            mTypedArray.recycle();
        }
    }

    public void setText(String message) {
        // Null or empty text is ignored and the previous content stays shown, while identical text
        // only redraws and skips the relayout.
        if (message != null && !TextUtils.isEmpty(message)) {
            if (mContent != null && message.equals(mContent)) {
                invalidate();
            } else {
                mContent = message;
                setDrawingCacheEnabled(false);
                mTypesettingUtil.setContent(mContent);
                requestLayout();//刷新高度，重新测量
                invalidate();//重绘view
            }
        }
    }

    /**
     * Compares by plain string but hands the Spanned itself to the util, so a message with the
     * same text and different spans only triggers a redraw.
     */
    public void setText(Spanned message) {
        if (message != null && !TextUtils.isEmpty(message.toString())) {
            String cContent = message.toString();
            if (mContent != null && cContent.equals(mContent)) {
                invalidate();
            } else {
                mContent = message.toString();
                setDrawingCacheEnabled(false);
                mTypesettingUtil.setContent(message);
                requestLayout();//刷新高度，重新测量
                invalidate();//重绘view
            }
        }
    }

    public String getText() {
        return mContent != null ? mContent : null;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    /**
     * Color does not change size, so only a redraw is requested.
     */
    public void setFontColor(int fontColor) {
        mTypesettingUtil.setFontColor(fontColor);
        invalidate();
    }

    public int getFontColor() {

        return mTypesettingUtil.getFontColor();
    }

    public void setFontSize(float fontSize) {
        mTypesettingUtil.setFontSize(fontSize);
        requestLayout();//刷新高度，重新测量
        invalidate();//重绘view
    }

    public float getFontSize() {
        return mTypesettingUtil.getFontSize();
    }

    public float getLinePaddingTop() {
        return mTypesettingUtil.getLinePaddingTop();
    }

    public void setLinePaddingTop(float linePaddingTop) {
        mTypesettingUtil.setLinePaddingTop(linePaddingTop);
        requestLayout();//刷新高度，重新测量
        invalidate();//重绘view
    }

    public float getLinePaddingBottom() {
        return mTypesettingUtil.getLinePaddingBottom();
    }

    public void setLinePaddingBottom(float linePaddingBottom) {
        mTypesettingUtil.setLinePaddingBottom(linePaddingBottom);
        requestLayout();//刷新高度，重新测量
        invalidate();//重绘view
    }

    public float getMarginOfEQ() {
        return mTypesettingUtil.getMarginOfEQ();
    }

    public void setMarginOfEQ(float marginOfEQ) {
        mTypesettingUtil.setMarginOfEQ(marginOfEQ);
        requestLayout();//刷新高度，重新测量
        invalidate();//重绘view
    }

    public float getMarginOfLatex() {
        return mTypesettingUtil.getMarginOfLatex();
    }

    public void setMarginOfLatex(float marginOfLatex) {
        mTypesettingUtil.setMarginOfLatex(marginOfLatex);
        requestLayout();//刷新高度，重新测量
        invalidate();//重绘view
    }

    public void setOnUbbImageClickListener(UbbImageClickListener mUbbImageClickListener) {
        this.mUbbImageClickListener = mUbbImageClickListener;
    }

    /**
     * Width and height recorded in the last onMeasure, which are zero before the first measure
     * pass.
     */
    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    /**
     * The argument is the local URL of the tapped image, taken from
     * UbbImageBoundEntity.getLocalUrl.
     */
    public interface UbbImageClickListener {
        void onClick(String source);
    }
}

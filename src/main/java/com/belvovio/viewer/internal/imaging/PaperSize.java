/*
 * Stores one paper format: its code, name, outer and inner dimensions, four edge offsets and
 * orientation, behind the PaperFormat interface. Values are either taken as given floats or
 * converted from integers through scaleByPointTwentyFour. The offsets have no setters, so after
 * construction only width, height and the inner sizes can change.
 */
package com.belvovio.viewer.internal.imaging;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.PageLayoutUtils;

public class PaperSize implements PaperFormat {
    private int code;
    public int getCode() { return code; }

    /**
     * Kept only to be carried into the copies made by scale; no getter exposes it.
     */
    private String name;

    private float width;

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public void setWidth(float value) {
        width = value;
    }

    private float height;

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public void setHeight(float value) {
        height = value;
    }

    private float innerWidth;

    @Override
    public float getInnerWidth() {
        return innerWidth;
    }

    @Override
    public void setInnerWidth(float value) {
        innerWidth = value;
    }

    private float innerHeight;

    @Override
    public float getInnerHeight() {
        return innerHeight;
    }

    @Override
    public void setInnerHeight(float value) {
        innerHeight = value;
    }

    private float leftOffset;

    @Override
    public float getLeftOffset() {
        return leftOffset;
    }

    private float topOffset;

    @Override
    public float getTopOffset() {
        return topOffset;
    }

    private float rightOffset;

    @Override
    public float getRightOffset() {
        return rightOffset;
    }

    private float bottomOffset;

    @Override
    public float getBottomOffset() {
        return bottomOffset;
    }

    private boolean landscape;

    @Override
    public boolean isLandscape() {
        return landscape;
    }


    public PaperSize(int paperSizeCode, String name, float width, float height, float innerWidth, float innerHeight, float leftOffset, float topOffset, float rightOffset, float bottomOffset, boolean isLandscape){
        code = paperSizeCode;
        this.name = name;
        this.width = width;
        this.height = height;
        this.innerWidth = innerWidth;
        this.innerHeight = innerHeight;
        this.leftOffset = leftOffset;
        this.topOffset = topOffset;
        this.rightOffset = rightOffset;
        this.bottomOffset = bottomOffset;
        landscape = isLandscape;
    }

    /**
     * Used by the PaperSizes tables with integer literals: every dimension and offset passes
     * through scaleByPointTwentyFour, so the stored floats are already converted, whereas the
     * float constructor stores its values as given.
     */
    public PaperSize(int paperSizeCode, String name, int width, int height, int innerWidth, int innerHeight, int leftOffset, int topOffset, int rightOffset, int bottomOffset, boolean isLandscape){
        code = paperSizeCode;
        this.name = name;
        this.width = PageLayoutUtils.scaleByPointTwentyFour(width);
        this.height = PageLayoutUtils.scaleByPointTwentyFour(height);
        this.innerWidth = PageLayoutUtils.scaleByPointTwentyFour(innerWidth);
        this.innerHeight = PageLayoutUtils.scaleByPointTwentyFour(innerHeight);
        this.leftOffset = PageLayoutUtils.scaleByPointTwentyFour(leftOffset);
        this.topOffset = PageLayoutUtils.scaleByPointTwentyFour(topOffset);
        this.rightOffset = PageLayoutUtils.scaleByPointTwentyFour(rightOffset);
        this.bottomOffset = PageLayoutUtils.scaleByPointTwentyFour(bottomOffset);
        landscape = isLandscape;
    }

    @Override
    public PaperFormat scale(float scaleFactor) {
        //the given factor is not applied; the copy keeps the same dimensions
        float factor = 1.0F;
        // Returns a new instance rather than this, so a PageLayout2 calling scale gets its own
        // object and its setters leave the shared table entry alone; the float constructor is used
        // so the values are not converted a second time.
        return new PaperSize(this.code, this.name,this.width * factor, this.height * factor, this.innerWidth * factor, this.innerHeight * factor,
                this.leftOffset * factor, this.topOffset * factor, this.rightOffset * factor, this.bottomOffset * factor, this.landscape);
    }
}

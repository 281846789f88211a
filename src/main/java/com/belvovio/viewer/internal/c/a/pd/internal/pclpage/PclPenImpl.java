/*
 * Mutable pen holding an id, a name, a width and height, an x/y offset, four margins and a
 * visibility flag. The int constructor converts every measure through PCLCalculator.convertUnits,
 * while the float constructor stores values as given. Both copy and scale build new instances
 * through the float constructor, so stored values are not converted a second time. Setters store
 * raw values with no conversion.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclpage;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;

public class PclPenImpl implements PclPen {
    private int id;
    private String name;
    /**
     * Width through marginBottom hold converted values when the pen is built by the int
     * constructor, and raw values otherwise.
     */
    private float width;
    private float height;
    private float offsetX;
    private float offsetY;
    private float marginLeft;
    private float marginTop;
    private float marginRight;
    private float marginBottom;
    private boolean visible;

    /**
     * Stores every value unchanged; Java picks this overload whenever any measure argument is a
     * float.
     */
    public PclPenImpl(int id, String name, float width, float height, float offsetX, float offsetY, float marginLeft, float marginTop, float marginRight, float marginBottom, boolean visible) {
        this.id = id;
        this.name = name;
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;
        this.visible = visible;
    }

    /**
     * Chosen only when all measures are ints; id, name and visible are stored as given, and only
     * the eight measures go through convertUnits.
     */
    public PclPenImpl(int id, String name, int width, int height, int offsetX, int offsetY, int marginLeft, int marginTop, int marginRight, int marginBottom, boolean visible) {
        this.id = id;
        this.name = name;
        this.width = PCLCalculator.convertUnits(width);
        this.height = PCLCalculator.convertUnits(height);
        this.offsetX = PCLCalculator.convertUnits(offsetX);
        this.offsetY = PCLCalculator.convertUnits(offsetY);
        this.marginLeft = PCLCalculator.convertUnits(marginLeft);
        this.marginTop = PCLCalculator.convertUnits(marginTop);
        this.marginRight = PCLCalculator.convertUnits(marginRight);
        this.marginBottom = PCLCalculator.convertUnits(marginBottom);
        this.visible = visible;
    }

    // The given factor is ignored; the copy is made with a fixed factor of 1.
    public PclPenImpl scaledCopy(float scalingFactor) {
        // Multiplying by 1.0 leaves every value exactly as stored, so the result matches copy()
        // field for field.
        float factor = 1.0F;
        return new PclPenImpl(id, name,
                width * factor, height * factor,
                offsetX * factor, offsetY * factor,
                marginLeft * factor, marginTop * factor,
                marginRight * factor, marginBottom * factor,
                visible);
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public float getOffsetX() {
        return offsetX;
    }

    @Override
    public float getOffsetY() {
        return offsetY;
    }

    @Override
    public float getMarginLeft() {
        return marginLeft;
    }

    @Override
    public float getMarginTop() {
        return marginTop;
    }

    @Override
    public float getMarginRight() {
        return marginRight;
    }

    @Override
    public float getMarginBottom() {
        return marginBottom;
    }

    @Override
    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    public void setHeight(float height) {
        this.height = height;
    }

    @Override
    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    @Override
    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    @Override
    public void setMarginLeft(float marginLeft) {
        this.marginLeft = marginLeft;
    }

    @Override
    public void setMarginTop(float marginTop) {
        this.marginTop = marginTop;
    }

    @Override
    public void setMarginRight(float marginRight) {
        this.marginRight = marginRight;
    }

    @Override
    public void setMarginBottom(float marginBottom) {
        this.marginBottom = marginBottom;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns Object, so callers cast to PclPenImpl; the new pen shares only the name string with
     * this one.
     */
    public Object copy() {
        return new PclPenImpl(this.id, this.name, this.width, this.height, this.offsetX, this.offsetY, this.marginLeft, this.marginTop, this.marginRight, this.marginBottom, this.visible);
    }

    @Override
    public PclPen scale(float scalingFactor) {
        return scaledCopy(scalingFactor);
    }
}

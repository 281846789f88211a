/*
 * Pen that stores only id, name, width, height and visibility. Its offset and margin setters
 * discard their argument, and the matching getters return 0, except getOffsetY, which reports the
 * current height.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclpage;

public class PclPenSimple implements PclPen {
    private int id;
    private String name;
    private float width;
    private float height;
    private boolean visible;

    public PclPenSimple(int id, String name, float width, float height, boolean visible) {
        this.id = id;
        this.name = name;
        this.width = width;
        this.height = height;
        this.visible = visible;
    }

    // The given factor is ignored; the copy is made with a fixed factor of 0.24.
    public PclPenSimple scaledCopy(float scalingFactor) {
        // For example, width 10 becomes 2.4; the original pen is not changed.
        return new PclPenSimple(id, name, width * 0.24f, height * 0.24f, visible);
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
    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    public void setHeight(float height) {
        this.height = height;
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
     * Discarded like the other offset and margin setters, so a value set here is never read back.
     */
    @Override
    public void setOffsetX(float offsetX) {

    }

    @Override
    public void setOffsetY(float offsetY) {

    }

    @Override
    public void setMarginLeft(float marginLeft) {

    }

    @Override
    public void setMarginTop(float marginTop) {

    }

    @Override
    public void setMarginRight(float marginRight) {

    }

    @Override
    public void setMarginBottom(float marginBottom) {

    }

    @Override
    public float getOffsetX() {
        return 0;
    }

    /**
     * Follows setHeight, so after setHeight(5) this returns 5.
     */
    @Override
    public float getOffsetY() {
        return height;
    }

    @Override
    public float getMarginLeft() {
        return 0;
    }

    @Override
    public float getMarginTop() {
        return 0;
    }

    @Override
    public float getMarginRight() {
        return 0;
    }

    @Override
    public float getMarginBottom() {
        return 0;
    }

    /**
     * Always returns a new pen at 0.24 of this pen's size, whatever factor is passed.
     */
    @Override
    public PclPen scale(float scalingFactor) {
        return scaledCopy(scalingFactor);
    }
}

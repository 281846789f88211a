/*
 * Base for page elements, holding position, size and visibility; position and size start at -1 and
 * visibility at false. Subclasses supply clone and copy. copyTo overwrites these five fields on
 * another element and touches none of its subclass state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pcl.document;

public abstract class PclElement {
    protected float left;
    protected float top;
    protected float width;
    protected float height;
    /**
     * Elements start hidden; only setVisible or copyTo changes this here.
     */
    protected boolean visible;

    public PclElement() {
        this.left = this.top = this.width = this.height = -1;
        this.visible = false;
    }

    public abstract Object clone();

    public abstract Object copy();

    public void copyTo(PclElement obj) {
        obj.left = this.left;
        obj.top = this.top;
        obj.width = this.width;
        obj.height = this.height;
        obj.visible = this.visible;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}

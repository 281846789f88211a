/*
 * Record holding edge coordinates, a depth, two float scale factors, a bounds rectangle and a
 * label. The only constructor takes a parent. Ints and scales start at zero and the label at null.
 * Setters store values unchecked.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Rectangle2;

public final class GeometryRecord2 extends BaseRecord2 {
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int depth;
    /**
     * Both scales default to 0.0f, not 1.0f, until set.
     */
    private float scaleX;
    private float scaleY;
    private Rectangle2 bounds = new Rectangle2();
    /**
     * Null until setLabel is called.
     */
    private String label;

    public GeometryRecord2(Element2 parent) {
        super(parent);
    }

    public int getLeft() {
        return this.left;
    }

    public void setLeft(int value) {
        this.left = value;
    }

    public int getTop() {
        return this.top;
    }

    public void setTop(int value) {
        this.top = value;
    }

    public int getRight() {
        return this.right;
    }

    public void setRight(int value) {
        this.right = value;
    }

    public int getBottom() {
        return this.bottom;
    }

    public void setBottom(int value) {
        this.bottom = value;
    }

    public int getDepth() {
        return this.depth;
    }

    public void setDepth(int value) {
        this.depth = value;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public void setScaleX(float value) {
        this.scaleX = value;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public void setScaleY(float value) {
        this.scaleY = value;
    }

    /**
     * Returns the live rectangle, not a copy.
     */
    public Rectangle2 getBounds() {
        return this.bounds;
    }

    /**
     * Passes the record's own bounds object to target.copyTo; the field keeps its reference.
     */
    public void copyBoundsTo(Rectangle2 target) {
        target.copyTo(this.bounds);
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String value) {
        this.label = value;
    }
}

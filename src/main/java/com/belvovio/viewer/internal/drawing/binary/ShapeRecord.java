/*
 * Layout record storing a bounds rectangle, a size, edge coordinates, a fill colour, a shadow
 * colour, stride, count, x and y offsets and a border buffer. The only constructor takes a parent.
 * Object fields other than bounds start null and ints start at zero. Unlike FrameRecord2, the
 * offsets here have their own fields, separate from width and height.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ByteBuffers;

public final class ShapeRecord extends LayoutRecordBase {
    private Rectangle2 bounds = new Rectangle2();
    private int width;
    private int height;
    private int left;
    private int top;
    /**
     * Null until setFill is called.
     */
    private Color32 fill;
    private int right;
    private int bottom;
    /**
     * No constructor creates a shadow, so getShadow returns null until setShadow runs.
     */
    private ColorValue shadow;
    private int stride;
    private int count;
    private int offsetX;
    private int offsetY;
    private ByteBuffers border;

    public ShapeRecord(Element2 parent) {
        super(parent);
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

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int value) {
        this.left = value;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int value) {
        this.top = value;
    }

    public Color32 getFill() {
        return fill;
    }

    public void setFill(Color32 value) {
        this.fill = value;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int value) {
        this.right = value;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int value) {
        this.bottom = value;
    }

    public ColorValue getShadow() {
        return shadow;
    }

    public void setShadow(ColorValue value) {
        this.shadow = value;
    }

    public int getStride() {
        return stride;
    }

    public void setStride(int value) {
        this.stride = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        this.count = value;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int value) {
        this.offsetX = value;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int value) {
        this.offsetY = value;
    }

    public ByteBuffers getBorder() {
        return border;
    }

    public void setBorder(ByteBuffers value) {
        this.border = value;
    }
}

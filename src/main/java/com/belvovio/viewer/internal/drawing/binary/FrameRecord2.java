/*
 * Layout record with a bounds rectangle, a saved x, y, width and height, a current x and y, a
 * depth, a shadow colour, stride, count, width, height and a border buffer. The width and height
 * fields back both the offset accessors and readBounds. Copying a rectangle in with readBounds
 * therefore also changes what getOffsetX and getOffsetY return. readSavedBounds fills only the
 * saved fields.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ByteBuffers;

public final class FrameRecord2 extends LayoutRecordBase {
    private Rectangle2 bounds = new Rectangle2();
    private int savedX;
    private int savedY;
    private int savedWidth;
    private int savedHeight;
    private int depth;
    private int x;
    private int y;
    private ColorValue shadow;
    private int stride;
    private int count;
    private int width;
    private int height;
    private ByteBuffers border;

    public FrameRecord2(Element2 parent) {
        super(parent);
    }

    /**
     * Only this constructor creates a shadow; a record built with a parent has a null shadow until
     * setShadow is called.
     */
    public FrameRecord2() {
        super(77);
        this.shadow = new ColorValue();
    }

    public Rectangle2 getBounds() {
        return this.bounds;
    }

    public void copyBoundsTo(Rectangle2 target) {
        target.copyTo(this.bounds);
    }

    public int getSavedX() {
        return this.savedX;
    }

    public void setSavedX(int value) {
        this.savedX = value;
    }

    public int getSavedY() {
        return this.savedY;
    }

    public void setSavedY(int value) {
        this.savedY = value;
    }

    public int getSavedWidth() {
        return this.savedWidth;
    }

    public void setSavedWidth(int value) {
        this.savedWidth = value;
    }

    public int getSavedHeight() {
        return this.savedHeight;
    }

    public void setSavedHeight(int value) {
        this.savedHeight = value;
    }

    public int getDepth() {
        return this.depth;
    }

    public void setDepth(int value) {
        this.depth = value;
    }

    public int getX() {
        return this.x;
    }

    public void setX(int value) {
        this.x = value;
    }

    public int getY() {
        return this.y;
    }

    public void setY(int value) {
        this.y = value;
    }

    public ColorValue getShadow() {
        return this.shadow;
    }

    public void setShadow(ColorValue value) {
        this.shadow = value;
    }

    public int getStride() {
        return this.stride;
    }

    public void setStride(int value) {
        this.stride = value;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int value) {
        this.count = value;
    }

    /**
     * Reads the width field, the same one readBounds fills; for example, after readBounds on a
     * rectangle of width 40, this returns 40.
     */
    public int getOffsetX() {
        return this.width;
    }

    public void setOffsetX(int value) {
        this.width = value;
    }

    /**
     * Reads the height field, which readBounds also overwrites.
     */
    public int getOffsetY() {
        return this.height;
    }

    public void setOffsetY(int value) {
        this.height = value;
    }

    public ByteBuffers getBorder() {
        return this.border;
    }

    public void setBorder(ByteBuffers value) {
        this.border = value;
    }

    /**
     * Copies the four values out of source into x, y, width and height. The record's own bounds
     * object stays unchanged. A null source throws NullPointerException.
     */
    public void readBounds(Rectangle2 source) {
        this.x = source.getX();
        this.y = source.getY();
        this.width = source.getWidth();
        this.height = source.getHeight();
    }

    /**
     * Copies source into the saved fields alone, so the current position, size and offsets stay as
     * they were.
     */
    public void readSavedBounds(Rectangle2 source) {
        this.savedX = source.getX();
        this.savedY = source.getY();
        this.savedWidth = source.getWidth();
        this.savedHeight = source.getHeight();
    }
}

/*
 * Describes a shape with an int handle, seven shorts for left, top, right, bottom, width, height
 * and depth, a short flags value and a ByteBuffers style. Width and height are stored separately
 * from the edges and nothing derives one from the other, so a caller that changes left or right
 * must also set width if the two should agree. No setter checks ranges.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class ShapeRecord extends BaseRecord {
    private int handle;
    private short left;
    private short top;
    private short right;
    private short bottom;
    private short width;
    private short height;
    private short depth;
    private short flags;
    /**
     * Starts non-null, so getStyle returns an object before any setStyle call. setStyle stores the
     * given reference as is, including null.
     */
    private ByteBuffers style = new ByteBuffers();

    public int getHandle() {
        return this.handle;
    }

    public void setHandle(int value) {
        this.handle = value;
    }

    public short getLeft() {
        return this.left;
    }

    public void setLeft(short value) {
        this.left = value;
    }

    public short getTop() {
        return this.top;
    }

    public void setTop(short value) {
        this.top = value;
    }

    public short getRight() {
        return this.right;
    }

    public void setRight(short value) {
        this.right = value;
    }

    public short getBottom() {
        return this.bottom;
    }

    public void setBottom(short value) {
        this.bottom = value;
    }

    public short getWidth() {
        return this.width;
    }

    public void setWidth(short value) {
        this.width = value;
    }

    public short getHeight() {
        return this.height;
    }

    public void setHeight(short value) {
        this.height = value;
    }

    public short getDepth() {
        return this.depth;
    }

    public void setDepth(short value) {
        this.depth = value;
    }

    public short getFlags() {
        return this.flags;
    }

    public void setFlags(short value) {
        this.flags = value;
    }

    public ByteBuffers getStyle() {
        return this.style;
    }

    public void setStyle(ByteBuffers value) {
        this.style = value;
    }
}

/*
 * Holds eleven int parameters for one block: width, height and depth, x, y and z, row and column
 * strides, and start, end and count. Every field starts at 0 and every setter stores its argument
 * unchecked, so negative values, or an end below start, are kept as given; any relation between
 * the fields is up to the code that fills them.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pict;

public class BlockParams {
    private int width;
    private int height;
    private int depth;
    private int x;
    private int y;
    private int z;
    private int rowStride;
    private int colStride;
    private int start;
    private int end;
    private int count;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getZ() {
        return z;
    }

    public void setZ(int z) {
        this.z = z;
    }

    public int getRowStride() {
        return rowStride;
    }

    /**
     * Strides are stored as given; no check ties them to width or height.
     */
    public void setRowStride(int rowStride) {
        this.rowStride = rowStride;
    }

    public int getColStride() {
        return colStride;
    }

    public void setColStride(int colStride) {
        this.colStride = colStride;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

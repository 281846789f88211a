/*
 * Plain holder of a shape's edges, size, opacity, data size and pixel array, each with a getter
 * and a setter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public class ShapeStyle3 {
    private int top;
    private int bottom;
    private int left;
    private int right;
    private int width;
    private int height;
    private byte opacity;
    private long dataSize;
    private int[] pixels;

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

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

    public byte getOpacity() {
        return opacity;
    }

    public void setOpacity(byte opacity) {
        this.opacity = opacity;
    }

    public long getDataSize() {
        return dataSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public int[] getPixels() {
        return pixels;
    }

    public void setPixels(int[] pixels) {
        this.pixels = pixels;
    }

    /**
     * Leaves every numeric field at zero and pixels null.
     */
    public ShapeStyle3() {
    }

    /**
     * Copies edges, opacity and data size from the layer but takes width and height from bounds,
     * so they need not equal right-left and bottom-top; pixels stays null.
     */
    public ShapeStyle3(PsdLayer layer, Rectangle2 bounds) {
        this.top = layer.getTop();
        this.left = layer.getLeft();
        this.right = layer.getRight();
        this.bottom = layer.getBottom();
        this.width = bounds.getWidth();
        this.height = bounds.getHeight();
        this.opacity = layer.getOpacity();
        this.dataSize = layer.getDataSize();
    }
}

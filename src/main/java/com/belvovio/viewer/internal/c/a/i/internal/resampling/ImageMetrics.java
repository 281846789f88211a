/*
 * Holds six mutable integers: left, top, right and bottom edges, a stride and a bits-per-pixel
 * count. Each has a plain getter and setter with no validation or cross-checking, so negative or
 * inconsistent values are stored exactly as given.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

public class ImageMetrics extends ParseException2 {
    private int left;
    private int top;
    private int right;
    private int bottom;
    /**
     * Stored on its own; it is not derived from the edges and bits per pixel, and changing those
     * does not update it.
     */
    private int stride;
    private int bitsPerPixel;

    public final int getLeft() {
        return left;
    }

    public final void setLeft(int value) {
        left = value;
    }

    public final int getTop() {
        return top;
    }

    public final void setTop(int value) {
        top = value;
    }

    public final int getRight() {
        return right;
    }

    public final void setRight(int value) {
        right = value;
    }

    public final int getBottom() {
        return bottom;
    }

    public final void setBottom(int value) {
        bottom = value;
    }

    public final int getStride() {
        return stride;
    }

    public final void setStride(int value) {
        stride = value;
    }

    public final int getBitsPerPixel() {
        return bitsPerPixel;
    }

    public final void setBitsPerPixel(int value) {
        bitsPerPixel = value;
    }
}

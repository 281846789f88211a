/*
 * Plain holder for a layer's edges, size, opacity, data size and pixel array, filled either
 * through setters or from a layer and a bounds rectangle.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;

public class LayerInfo {
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int width;
    private int height;
    /**
     * Held as a signed byte, so a full value of 255 reads back as -1.
     */
    private byte opacity;
    private long dataSize;
    /**
     * Neither constructor fills this; it stays null until setPixels is called.
     */
    private int[] pixels;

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

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    public final byte getOpacity() {
        return opacity;
    }

    public final void setOpacity(byte value) {
        opacity = value;
    }

    public final long getDataSize() {
        return dataSize;
    }

    public final void setDataSize(long value) {
        dataSize = value;
    }

    public final int[] getPixels() {
        return pixels;
    }

    public final void setPixels(int[] value) {
        pixels = value;
    }

    public LayerInfo() {
    }

    /**
     * Edges come from the layer while width and height come from bounds, so they need not equal
     * right minus left or bottom minus top. The data size is taken from the layer's getTag4 value.
     */
    public LayerInfo(PsdLayer src, Rectangle2 bounds) {
        setLeft(src.getLeft());
        setRight(src.getRight());
        setBottom(src.getBottom());
        setTop(src.getTop());
        width = bounds.getWidth();
        height = bounds.getHeight();
        setOpacity(src.getOpacity());
        setDataSize(src.getTag4());
    }
}

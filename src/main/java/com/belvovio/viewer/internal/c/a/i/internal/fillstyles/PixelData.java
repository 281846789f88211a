/*
 * Holds a packed pixel array with its width and height, and can produce a copy whose array is
 * separate from this one. The dimensions are not checked against the array length. deepClone calls
 * clone on the array, so pixels must be set before it is used.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fillstyles;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.DeepCloneable;

public class PixelData implements DeepCloneable {
    private int[] pixels;
    private int width;
    private int height;

    public int[] getPixels() {
        return pixels;
    }

    public void setPixels(int[] pixels) {
        this.pixels = pixels;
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

    @Override
    public Object deepClone() {
        PixelData pixelData = new PixelData();
        pixelData.width = width;
        pixelData.height = height;
        pixelData.pixels = pixels.clone();
        return pixelData;
    }
}

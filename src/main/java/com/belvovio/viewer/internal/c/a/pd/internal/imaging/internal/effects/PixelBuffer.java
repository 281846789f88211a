/*
 * Holds a pixel array together with its width and height. deepClone copies the array, so a clone's
 * pixels can be changed without affecting the original.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;

public class PixelBuffer implements DeepCloneable2 {
    private int[] pixels;

    public int[] getPixels() {
        return this.pixels;
    }

    public void setPixels(int[] value) {
        this.pixels = value;
    }

    private int width;

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    private int height;

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    @Override
    public Object deepClone() {
        PixelBuffer buffer;
        buffer = new PixelBuffer();
        buffer.width = this.width;
        buffer.height = this.height;
        // Cloning the array gives the copy its own storage. pixels must be set first, because
        // clone is called on the array directly.
        buffer.pixels = this.pixels.clone();
        return buffer;
    }
}

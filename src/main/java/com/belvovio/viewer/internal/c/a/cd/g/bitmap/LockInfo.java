/*
 * Holds the rectangle and the two ints given when a lock is made; getHeight() serves CodecFactory
 * and BitmapDecoder as the format code, and the package-private constructor keeps creation within
 * this package.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bitmap;

import com.belvovio.viewer.internal.geometry6.IntRectangle;

public class LockInfo {

    private IntRectangle bitmapData;
    private int width;
    private int height;

    LockInfo(IntRectangle bitmapData, int width, int height) {
        this.bitmapData = bitmapData;
        this.width = width;
        this.height = height;
    }

    public IntRectangle getBitmapData() {
        return bitmapData;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

/*
 * Holds JPEG quality and resolution defaults on top of ContextOptions. The static block sets
 * maxSize to Integer.MAX_VALUE before any instance exists, so every new instance starts with that
 * quality and a dpi of 130.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg.options;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;

public class JpegBaseOptions extends ContextOptions {
    private int quality;
    private static int maxSize;
    private int dpi;

    public JpegBaseOptions() {
        this.quality = maxSize;
        this.dpi = 130;
    }

    public int getQuality() {
        return this.quality;
    }

    public final int getDpi() {
        return this.dpi;
    }

    public static int getMaxSize() {
        return maxSize;
    }

    static {
        maxSize = Integer.MAX_VALUE;
    }
}

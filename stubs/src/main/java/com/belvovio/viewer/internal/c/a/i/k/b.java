// Stand-in for an absent class of the bundled engine: options that create an empty raster image.
package com.belvovio.viewer.internal.c.a.i.k;

public class b {

    private int width = 1;
    private int height = 1;

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }
}

/*
 * Exposes a width and height through read-only getters on top of ContextOptions.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg.options;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;

public class JpegSizeOptions extends ContextOptions {
    private int width;
    private int height;

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }
}

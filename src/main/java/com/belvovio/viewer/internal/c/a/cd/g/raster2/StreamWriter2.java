/*
 * Contract that writes a RasterImage2 to an OutputStream using ImageOptionsBase and a Rectangle2
 * argument.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Rectangle2;

import java.io.OutputStream;

public interface StreamWriter2 {
    void write(RasterImage2 image, OutputStream stream, ImageOptionsBase options, Rectangle2 rect);
}

/*
 * Pairs canWrite, a test of an image and its options, with getWriter, which returns a
 * StreamWriter2.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

public interface StreamWriterProvider extends SizeProvider {
    boolean canWrite(RasterImage2 image, ImageOptionsBase options);

    StreamWriter2 getWriter();
}

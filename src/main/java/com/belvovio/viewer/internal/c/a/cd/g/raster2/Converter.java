/*
 * Contract that converts a RasterImageBase into a RasterSink.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

public interface Converter {
    RasterSink convert(RasterImageBase image);
}

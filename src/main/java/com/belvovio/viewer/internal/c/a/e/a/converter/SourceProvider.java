package com.belvovio.viewer.internal.c.a.e.a.converter;

/**
 * Factory for a RasterImage2 source, given a read-only flag.
 */
public interface SourceProvider {
    com.belvovio.viewer.internal.imaging.bitmap.RasterImage2 createSource(boolean readOnly);
}

package com.belvovio.viewer.internal.imaging.compression;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteSink;

/**
 * An empty byte sink used for the image data compression (only results are needed)
 */
class NullSink implements ByteSink {
    /**
     * Accepts any length, including zero, and keeps nothing.
     */
    @Override
    public final void writeBytes(byte[] bytes, int len) {
    }
}

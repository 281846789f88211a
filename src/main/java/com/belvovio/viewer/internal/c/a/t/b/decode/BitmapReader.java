package com.belvovio.viewer.internal.c.a.t.b.decode;

import com.belvovio.viewer.internal.imaging3.RasterFrame;

/**
 * Represents color data that is obtained from the bitmap source.
 */
public interface BitmapReader {
    /**
     * Locks the bitmap data and returns it as a frame.
     *
     * @return the bitmap color frame.
     */
    RasterFrame lockRaster(boolean readOnly);
}

/*
 * Reports a channel count and decodes raw bytes into a CellType.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.raster;

import com.belvovio.viewer.internal.c.a.ps.psd.image.CellType;

public interface ImageDecoderFactory {
    int getChannelCount();

    CellType decode(byte[] data);
}

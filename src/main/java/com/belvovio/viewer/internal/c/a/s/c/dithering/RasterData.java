package com.belvovio.viewer.internal.c.a.s.c.dithering;

import com.belvovio.viewer.internal.c.a.s.c.imaging2.BitmapData2;
import com.belvovio.viewer.internal.tls.memory.MemoryCopier;

/**
 * <summary>Raster image data</summary>
 */
public class RasterData {
    private final byte[] data;
    private final int width;
    private final int height;
    private final int stride;

    /**
     * Copies stride times height bytes, so the data stays valid after the source is unlocked. Rows
     * may carry padding beyond the pixel bytes.
     */
    public RasterData(BitmapData2 bmpData) {
        width = bmpData.getWidth();
        height = bmpData.getHeight();
        stride = bmpData.getStride();
        int nBytes = bmpData.getStride() * bmpData.getHeight();
        data = new byte[nBytes];
        MemoryCopier.readBytes(bmpData.getPixels(), data, 0, nBytes);
    }

    /**
     * <value>Gets pixel byte array</value>
     */
    public final byte[] getData() {
        // Returns the internal array itself, so writes to it change this object.
        return data;
    }

    /**
     * <value>Gets image width</value>
     */
    public final int getWidth() {
        return width;
    }

    /**
     * <value>Gets image height</value>
     */
    public final int getHeight() {
        return height;
    }

    /**
     * <value>Gets the number of bytes in a row of pixels.</value>
     */
    public final int getStride() {
        return stride;
    }
}

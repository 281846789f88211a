/*
 * Takes a snapshot of a bitmap's pixel bytes together with three integer dimensions read from the
 * same BitmapData2. The bytes go into a new array of its own, so later changes to the source
 * buffer do not reach it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteArrayRef;

public class RasterData {
    private final int channels;
    private final byte[] data;
    private final int height;
    private final int width;

    public RasterData(BitmapData2 bitmapData) {
        this.channels = bitmapData.getWidth();
        this.width = bitmapData.getHeight();
        this.height = bitmapData.getStride();
        // Copies exactly stride times height bytes, so the source buffer must hold at least that
        // many or arraycopy throws IndexOutOfBoundsException.
        int dataSize = bitmapData.getStride() * bitmapData.getHeight();
        this.data = new byte[dataSize];
        System.arraycopy(ByteArrayRef.of(bitmapData.getPixelData()).getBytes(), 0, this.data, 0, dataSize);
    }

    public byte[] getData() {
        return this.data;
    }

    public int getChannels() {
        return this.channels;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }
}

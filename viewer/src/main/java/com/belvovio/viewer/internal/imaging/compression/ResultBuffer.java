/*
 * Captures encoder output as a single byte array. Each writeBytes call replaces the previous
 * array, so getData returns only the last write. That write is padded to an even length with
 * trailing zero bytes. getData returns null before any write.
 */
package com.belvovio.viewer.internal.imaging.compression;

import com.belvovio.viewer.internal.c.a.cd.g.encoding2.Padding;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteSink;

/**
 * a buffer for the rle compression result
 */
class ResultBuffer implements ByteSink {
    private byte[] data;

    public final byte[] getData() {
        return data;
    }

    private void setData(byte[] value) {
        data = value;
    }

    @Override
    public final void writeBytes(byte[] data, int length) {
        setData(new byte[Padding.padToEven(length)]);
        System.arraycopy(data, 0, getData(), 0, length);
    }
}

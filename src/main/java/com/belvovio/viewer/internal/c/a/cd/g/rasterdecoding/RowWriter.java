/*
 * Row cursor contract with int and long seeking, skip and range setting, transfers taking bits per
 * pixel and an Object input, and a lookup-table fill.
 */
package com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;

public interface RowWriter {
    int getOffset();

    boolean hasMore();

    int getCount();

    void seek(int offset);

    void seekLong(long offset);

    void skip(int count);

    void setRange(int index, int count);

    void readBufferInto(ByteBuffer2 target, int bitsPerPixel, Object input, int index, int[] raster);

    void readBytesInto(byte[] target, int bitsPerPixel, Object input, int index, int[] raster);

    void fill(Object lookupTable, int index, int[] raster);
}

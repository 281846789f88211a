/*
 * Row cursor contract: offset, count and more-data queries, seek, skip and range setting, plus
 * copyFrom and transfers between ByteBuffer2 or byte arrays and an int raster.
 */
package com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;

public interface RowReader {

    int getOffset();

    boolean hasMore();

    int getCount();

    void seek(int offset);

    void copyFrom(RowReader reader);

    void skip(int count);

    void setRange(int offset, int length);

    void readBufferInto(ByteBuffer2 buffer, int index, int offset, int[] raster);

    void readBytesInto(byte[] bytes, int index, int offset, int[] raster);

    void fill(int offset, int[] raster);
}

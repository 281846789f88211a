/*
 * Exposes a fixed byte array as a data source whose every read returns a block holding the whole
 * array, with offset set to its length and count 0; no read position is kept.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.DataBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pipeline.DataSource;

class ByteArrayStreamSource implements DataSource {
    private final byte[] data;

    public ByteArrayStreamSource(byte[] data) {
        this.data = data;
    }

    @Override
    public DataBlock2 read() {
        DataBlock2 block = new DataBlock2();

        // If data is null, reading its length throws a NullPointerException, which is caught; the
        // block then carries the exception text in name and count 2.
        try {
            block.offset = data.length;
            block.data = data;
            block.count = 0;
        } catch (RuntimeException ex) {
            block.name = ex.toString();
            block.count = 2;
        }

        return block;
    }
}

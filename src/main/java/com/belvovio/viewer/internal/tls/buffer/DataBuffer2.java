/*
 * Holds a byte record whose reported size is fixed at construction, while parse copies a slice of
 * the caller's bytes into its own fresh array.
 */
package com.belvovio.viewer.internal.tls.buffer;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.records5.RecordBase;

import java.io.IOException;

public class DataBuffer2 extends RecordBase {
    private byte[] data;
    private int size;

    public DataBuffer2(int size) {
        this.size = size;
        this.data = null;
    }

    @Override
    public void parse(byte[] data, int index, int count) throws ViewerException, IOException {
        // Each call replaces any earlier data; for example, index 4 with count 3 copies data[4],
        // data[5] and data[6].
        this.data = new byte[count];
        for (int i = 0; i < count; i++) {
            this.data[i] = data[index + i];
        }
    }

    @Override
    public int getSize() {
        return size;
    }
}

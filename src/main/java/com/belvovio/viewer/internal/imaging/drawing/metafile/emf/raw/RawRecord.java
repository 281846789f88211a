/*
 * Keeps a record's data bytes unparsed so that they can be written back unchanged under the type
 * given at construction.
 */
package com.belvovio.viewer.internal.imaging.drawing.metafile.emf.raw;

import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.Record;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;

import java.io.IOException;

public class RawRecord extends Record {
    private int type;
    private byte[] data;

    public RawRecord(final int type) {
        this.type = type;
        this.data = null;
    }

    @Override
    public void readData(final byte[] data, final int n, final int n2) throws GraphicsException, IOException {
        this.data = new byte[n2];
        for (int i = 0; i < n2; ++i) {
            this.data[i] = data[n + i];
        }
    }

    @Override
    public int getType() {
        return this.type;
    }

    @Override
    public int getDataSize() {
        return this.data.length;
    }

    @Override
    public int writeTo(final byte[] array, final int n) {
        for (int i = 0; i < this.data.length; ++i) {
            array[n + i] = this.data[i];
        }
        // Returns the offset just past the copied bytes, so records can be written one after
        // another.
        return n + this.data.length;
    }
}

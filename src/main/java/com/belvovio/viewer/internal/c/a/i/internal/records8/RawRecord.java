/*
 * Holds the data part of a record of any type as an opaque byte copy, so that a record the reader
 * does not interpret can still be measured and written back byte for byte. The type passed to the
 * constructor is what getType reports.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records8;

import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.core.graphics.metafile.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;

import java.io.IOException;

public final class RawRecord extends BaseRecord {

    private short type;
    private byte[] data;

    public RawRecord(short type) {
        this.type = type;
        // data stays null until readFrom runs, and getDataSize and writeTo dereference it, so
        // readFrom must come first.
        this.data = null;
    }

    @Override
    public void readFrom(byte[] buffer, int offset, int length) throws FormatException2, IOException {
        // The bytes are copied out, so later changes to the source buffer do not affect this
        // record.
        data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = buffer[offset + i];
        }
    }

    @Override
    public int getType() {
        return this.type;
    }

    @Override
    public int getDataSize() {
        return data.length;
    }

    @Override
    public int writeTo(byte[] stream, int startIndex) {
        for (int i = 0; i < data.length; i++) {
            stream[(startIndex + i)] = data[i];
        }
        return startIndex + data.length;
    }

    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int stop)
            throws FormatException2 {
        // Rendering only defers to the base no-op; these records draw nothing.
        super.render(context, metafile, stop);
    }
}

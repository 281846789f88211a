/*
 * Aligned dimension handler variant that wraps each stream step with handle-position calls.
 * Reading rewinds the handle first, writing emits owner references first and syncs the stream
 * state afterwards, and strings go through the readString2/writeString2 pair.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAlignedDimension;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class AlignedDimensionTextHandler extends AlignedDimensionHandler {
    public AlignedDimensionTextHandler(CadAlignedDimension dimension, int index, DrawingHeader header) {
        super(dimension, index, header);
    }

    @Override
    public void read() {
        // Rewinds before the base read, so the base reads from the handle position this variant
        // expects.
        rewindHandle();
        super.read();
    }

    @Override
    public void write(final BitBuffer buffer) {
        // Owner references go out before the body, and the state sync runs only after the body is
        // written.
        writeOwnerReferences();
        super.write(buffer);
        syncStreamState();
    }

    @Override
    public String readString() {
        return readString2();
    }

    @Override
    public void writeString(String value) {
        writeString2(value);
    }

    @Override
    protected void beforeRead() {
        // Seeks to the handle before the base pre-read work runs.
        seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void readXdata(final BitBuffer buffer) {
        // Advances the handle before the extended data is read.
        advanceHandle();
        super.readXdata(buffer);
    }
}

/*
 * Angular dimension handler variant that wraps each stream step with handle-position calls.
 * Reading rewinds first, writing emits owner references before the body and syncs state after it,
 * and strings use the readString2/writeString2 pair.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2LineAngularDimension;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class AngularDimensionTextHandler extends AngularDimensionHandler {
    public AngularDimensionTextHandler(Cad2LineAngularDimension dimension, int index, DrawingHeader header) {
        super(dimension, index, header);
    }

    @Override
    public void read() {
        // Rewinds before the base read so the base starts at the handle position this variant
        // expects.
        rewindHandle();
        super.read();
    }

    @Override
    public void write(final BitBuffer buffer) {
        // Owner references precede the body, and the state sync follows it.
        writeOwnerReferences();
        super.write(buffer);
        syncStreamState();
    }

    @Override
    public String readString() {
        return readString2();
    }

    @Override
    public void writeString(final String value) {
        writeString2(value);
    }

    @Override
    protected void beforeRead() {
        // Seeks to the handle before the base pre-read step.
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

/*
 * Ellipse handler variant that wraps each stream step with handle-position calls. Reading rewinds
 * first, writing emits owner references before the body and syncs state after it, and strings use
 * readString2/writeString2.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEllipse;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class EllipseTextHandler extends EllipseHandler {
    public EllipseTextHandler(CadEllipse ellipse, int index, DrawingHeader header) {
        super(ellipse, index, header);
    }

    @Override
    public void read() {
        // Rewinds before the base read so it starts at the handle position this variant expects.
        rewindHandle();
        super.read();
    }

    @Override
    public void write(final BitBuffer buffer) {
        // Owner references come before the body, and the state sync comes after it.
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

/*
 * Wraps the shape loader with extra stream steps. read starts with rewindHandle, beforeRead with
 * seekToHandle, and readXdata with advanceHandle. write runs the base write between
 * writeOwnerReferences and syncStreamState. Strings are read with readFromStringStream and written
 * with writeString instead of the base text routines.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadShape;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class ShapeCustomWriter extends ShapeWriterBase {
    public ShapeCustomWriter(CadShape cadShape, int i, DrawingHeader drawingHeader) {
        super(cadShape, i, drawingHeader);
    }

    @Override
    public void read() {
        rewindHandle();
        super.read();
    }

    @Override
    public void write(BitBuffer bitBuffer) {
        writeOwnerReferences();
        super.write(bitBuffer);
        syncStreamState();
    }


    @Override
    public String readString() {
        return readFromStringStream();
    }

    @Override
    public void writeStringField(String str) {
        writeString(str);
    }

    @Override
    protected void beforeRead() {
        seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void readXdata(BitBuffer bitBuffer) {
        advanceHandle();
        super.readXdata(bitBuffer);
    }
}

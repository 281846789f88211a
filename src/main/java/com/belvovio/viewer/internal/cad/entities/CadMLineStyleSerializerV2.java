/*
 * A multiline style layout with a one-bit trailer after the reactor count: read consumes the bit
 * and discards it, and write always emits false.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class CadMLineStyleSerializerV2 extends CadMLineStyleSerializer {
    public CadMLineStyleSerializerV2(CadMLineStyleObject mLineStyle, int iVersion, DrawingHeader docHeader) {
        super(mLineStyle, iVersion, docHeader);
    }

    @Override
    protected void readTrailer() {
        this.readBit();
    }

    @Override
    protected void writeTrailer() {
        this.builder.writeBit(false);
    }
}

/*
 * A multiline style layout with a preamble: read consumes one int before the reactor count, and
 * write puts a zero long in that slot. All other fields come from CadMLineStyleSerializer.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class CadMLineStyleSerializerAlt extends CadMLineStyleSerializer {
    public CadMLineStyleSerializerAlt(CadMLineStyleObject mLineStyle, int iVersion, DrawingHeader docHeader) {
        super(mLineStyle, iVersion, docHeader);
    }

    @Override
    protected void readPreamble() {
        this.readInt();
    }

    @Override
    protected void writePreamble() {
        this.builder.writeLong(0L);
    }
}

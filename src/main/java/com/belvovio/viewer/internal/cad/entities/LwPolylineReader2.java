/*
 * Turns off the extra count: readExtraCount returns 0 without reading, and writeExtraData writes
 * nothing, whatever the 0x400 flag bit holds.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLwPolyline;

public class LwPolylineReader2 extends LwPolylineEntityReader {
    public LwPolylineReader2(CadLwPolyline lwPolyline, int i, DrawingHeader header) {
        super(lwPolyline, i, header);
    }

    @Override
    protected void writeExtraData(short flag, int extrusionCount) {
    }

    @Override
    protected int readExtraCount(short flag) {
        return 0;
    }

}

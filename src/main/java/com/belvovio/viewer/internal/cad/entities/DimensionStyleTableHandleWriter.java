/*
 * Dimension style table loader variant that, during read, consumes one int at the writeHandleRefs
 * hook. When writing, it emits a zero long at the preamble hook, ahead of the base class's zero
 * int.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class DimensionStyleTableHandleWriter extends DimensionStyleTableObject {
    public DimensionStyleTableHandleWriter(CadDimensionStyleTable cadObject, int loaderOffset, DrawingHeader header) {
        super(cadObject, loaderOffset, header);
    }

    @Override
    protected void writeHandleRefs() {
        this.readInt();
    }

    @Override
    protected void writePreamble(BitBuffer aio) {
        this.streamHelper.writeLong(0L);
    }
}

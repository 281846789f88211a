/*
 * Dimension style table loader that consumes one bit at the owner-refs hook when reading and
 * writes a false bit at the trailer hook when writing.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class DimensionStyleTableWriter extends SimpleDimensionStyleTableObject {
    public DimensionStyleTableWriter(CadDimensionStyleTable cadObject, int loaderOffset, DrawingHeader header) {
        super(cadObject, loaderOffset, header);
    }

    @Override
    protected void writeOwnerRefs() {
        this.readBit();
    }

    @Override
    protected void writeTrailer(BitBuffer aio) {
        this.streamHelper.writeBit(false);
    }
}

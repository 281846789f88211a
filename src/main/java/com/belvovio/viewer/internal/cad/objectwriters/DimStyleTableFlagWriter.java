/*
 * Dimension style control writer that differs from DimStyleTableSimpleWriter only in writing a
 * true bit boolean for optional group B, between the zero modular int and group C.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class DimStyleTableFlagWriter extends DimStyleTableSimpleWriter
{

    public DimStyleTableFlagWriter(BitBuffer stream, CadDimensionStyleTable obj, DrawingHeader header)
    {
        super( stream, obj, header);

    }

    @Override
    protected void writeOptionalGroupB()
    {
        writeBitBoolean(true);
    }
}

/*
 * Adds nothing to DimStyleTableWriter, so all three optional groups stay empty and the control
 * object has no group fields between xdata and the soft owner count.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class DimStyleTableSimpleWriter extends DimStyleTableWriter{

    public DimStyleTableSimpleWriter(BitBuffer stream, CadDimensionStyleTable obj, DrawingHeader header)
    {
        super( stream, obj, header);

    }
}

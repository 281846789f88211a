/*
 * Writes dimension styles whose color section is two false bits followed by default-pair encodings
 * of the dimension line, extension line and text colors.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class DimensionStyleSimpleWriter extends DimensionStyleWriter {
    public DimensionStyleSimpleWriter(BitBuffer buffer, CadDimensionStyleTable entity, DrawingHeader header) {
        super(buffer, entity, header);
    }

    @Override
    protected void writeDimensionColors() {
        CadDimensionStyleTable header = getDimStyleTable();
        // Unlike the base writeDimensionColors, no dimadec short follows the three colors.
        writeBitBoolean(false);
        writeBitBoolean(false);

        writeDefaultPair(header.getDimclrd());
        writeDefaultPair(header.getDimclre());
        writeDefaultPair(header.getDimclrt());
    }
}

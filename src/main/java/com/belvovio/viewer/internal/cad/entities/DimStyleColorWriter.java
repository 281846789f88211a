/*
 * Replaces DimStyleWriter's colour block with two leading bits followed by three-part colours
 * through readColor and writeColor. Unlike the parent's colour block, it carries no dimadec value.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class DimStyleColorWriter extends DimStyleWriter {

    public DimStyleColorWriter(CadDimensionStyleTable table, int count, DrawingHeader header) {
        super(table, count, header);
    }

    @Override
    protected void writeColors() {
        // two leading flag bits are skipped
        readBit();
        readBit();
        getTable().setDimclrd(readColor());
        getTable().setDimclre(readColor());
        getTable().setDimclrt(readColor());
    }

    @Override
    protected void writeColorFlags() {
        // These two false bits fill the positions that writeColors skips when decoding.
        streamHelper.writeBit(false);
        streamHelper.writeBit(false);
        writeColor(getTable().getDimclrd());
        writeColor(getTable().getDimclre());
        writeColor(getTable().getDimclrt());
    }
}

/*
 * Reuses the DimStyleExtWriter layout with two blocks dropped: decoding skips the direction block,
 * and encoding skips the leading texts and scale doubles.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class DimStyleBareWriter extends DimStyleExtWriter {

    public DimStyleBareWriter(CadDimensionStyleTable table, int count, DrawingHeader header) {
        super(table, count, header);
    }

    @Override
    protected void writeDirectionFlags() {
    }

    @Override
    protected void readScales() {
    }
}

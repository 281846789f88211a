/*
 * Reads layer flags as four separate bits in this order: frozen, colour negated, xref and
 * dependent. The three flag bits map to table flags 1, 2 and 4. The colour bit goes to
 * colorNegated instead, and on write it comes from the sign of the colour id.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class LayerFlagsReader extends LayerTableRecord {
    public LayerFlagsReader(CadLayerTable table, int objectType, DrawingHeader header) {
        super(table, objectType, header);
    }

    @Override
    protected void prepareFlags() {
        boolean frozenBit = readBit();
        colorNegated = readBit();
        boolean xrefBit = readBit();
        boolean dependentBit = readBit();

        // For example, bits true, false, true, false give flags 1 | 2 = 3.
        short res = 0;
        if (frozenBit) {
            res = (short) (res | 1);
        }

        if (xrefBit) {
            res = (short) (res | 2);
        }

        if (dependentBit) {
            res = (short) (res | 4);
        }

        getLayerTable().setFlags(res);
    }

    @Override
    protected void prepareFlagWrite() {
        // Writes the same four bits in the order they are read.
        short legacyFlags = getLayerTable().getFlags();
        boolean frozenBit = (legacyFlags & 1) > 0;
        boolean xrefBit = (legacyFlags & 2) > 0;
        boolean dependentBit = (legacyFlags & 4) > 0;

        cadStreamHelper.writeBit(frozenBit);
        cadStreamHelper.writeBit(isColorNegated());
        cadStreamHelper.writeBit(xrefBit);
        cadStreamHelper.writeBit(dependentBit);
    }
}

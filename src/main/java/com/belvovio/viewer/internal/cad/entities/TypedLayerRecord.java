/*
 * Layer record that reads one extra bit before the second object data block and writes a false bit
 * in the matching place.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class TypedLayerRecord extends DefaultLayerRecord {
    public TypedLayerRecord(CadLayerTable table, int objectType, DrawingHeader header) {
        super(table, objectType, header);
    }

    @Override
    protected void prepareExtras() {
        readBit();
    }

    @Override
    protected void writeCountPrefix() {
        cadStreamHelper.writeBit(false);
    }
}

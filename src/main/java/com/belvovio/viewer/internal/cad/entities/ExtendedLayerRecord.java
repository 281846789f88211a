/*
 * Layer record that puts one extra value in front of the first data block. Reading consumes and
 * discards an int there, and writing emits a zero long in the matching place.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class ExtendedLayerRecord extends LayerRecordBase {
    public ExtendedLayerRecord(CadLayerTable table, int objectType, DrawingHeader header) {
        super(table, objectType, header);
    }

    @Override
    protected void prepareFields() {
        readInt();
    }

    @Override
    protected void writeFlagsPrefix() {
        cadStreamHelper.writeLong(0L);
    }
}

/*
 * Layer record that adds nothing to LayerRecordBase, so its read and write carry no extra field
 * before either data block.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class DefaultLayerRecord extends LayerRecordBase {
    public DefaultLayerRecord(CadLayerTable table, int objectType, DrawingHeader header) {
        super(table, objectType, header);
    }
}

/*
 * Writes LAYER table records: the shared header with the layer name and flags, then color, the 420
 * value, line type name, plot flag, field a at 370 and the plot style, material and 348 handles.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tablewriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadOwnedObjectBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;

public class LayerTableWriter extends SymbolTableWriter {
    @Override
    protected String getTypeName() {
        return "LAYER";
    }

    @Override
    protected void writeEntry(CadOwnedObjectBase entity, com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a.a writer) {
        CadLayerTable layerTable = (CadLayerTable) entity;
        writeRecordHeader(layerTable, layerTable.getName(), "AcDbLayerTableRecord",
                layerTable.getFlags(), writer);
        writer.a(62, layerTable.getColorId());
        writer.a(420, layerTable.getAttribute420());
        writer.T(6, layerTable.getLineTypeName());
        writer.a(290, layerTable.getPlotFlag());
        writer.a(370, layerTable.a);

        // Group 390 is written only when the plot style handle is non-null; the 347 and 348
        // handles after it are passed with no such check.
        if (!(layerTable.getPlotStyleHandle() == null)) {
            writer.T(390, layerTable.getPlotStyleHandle());
        }

        writer.S(347, layerTable.getMaterialHanlde());
        writer.S(348, layerTable.getAttribute348());
    }
}

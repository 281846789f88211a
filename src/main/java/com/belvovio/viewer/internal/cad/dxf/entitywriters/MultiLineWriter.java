/*
 * Writes a multiline entity as DXF groups. After the superclass's common output it emits the
 * AcDbMline marker, style, scale, flags, counts, start point and extrusion, then one group set per
 * vector block. Each block gives a vertex, segment direction and miter vector, then per-element
 * parameter and area-fill lists that are sliced from two flat lists by running offsets. The
 * vector-block iterator is disposed in finally.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.ext.lib.cad.core.reflection2.IDisposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ext.lib.cad.export.formats.dxf.output.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMultiLine;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMultiLineVectorBlock;

import java.util.Iterator;

public class MultiLineWriter extends EntityWriterBase {
    @Override
    protected void writeEntityCommon(CadEntityBase entity, DxfWriter e2000Writer) {
        // The cast throws ClassCastException if this writer is handed any other entity kind.
        CadMultiLine cadMultiLine = (CadMultiLine) entity;

        super.writeEntityCommon(entity, e2000Writer);
        e2000Writer.writeSubclassMarker(100, "AcDbMline");
        e2000Writer.writeString(2, cadMultiLine.getStyleName());
        e2000Writer.writeString(340, cadMultiLine.getStyleHandle());
        e2000Writer.writeDouble(40, cadMultiLine.getScale());
        e2000Writer.writeValue(70, cadMultiLine.getJustification());
        e2000Writer.writeValue(71, cadMultiLine.getFlags());
        // Groups 72 and 73 come from their own getters, not from the vector block list, so they
        // are written as stored.
        e2000Writer.writeValue(72, cadMultiLine.getNumberOfVertices());
        e2000Writer.writeValue(73, cadMultiLine.getNumberOfStyleElements());
        e2000Writer.writePoint(10, 20, 30, cadMultiLine.getStartPoint());
        e2000Writer.writeCoordinates(210, 220, 230, cadMultiLine.getExtrusionDirection());
        Iterator iterator = cadMultiLine.getVectorBlocks().iterator();
        try {
            while (iterator.hasNext()) {
                CadMultiLineVectorBlock cadMultiLineVectorBlock = (CadMultiLineVectorBlock) iterator.next();
                e2000Writer.writePoint(11, 21, 31, cadMultiLineVectorBlock.getVertex());
                e2000Writer.writePoint(12, 22, 32, cadMultiLineVectorBlock.getSegmentDirection());
                e2000Writer.writePoint(13, 23, 33, cadMultiLineVectorBlock.getMilterVector());

                // parameters of all elements share one flat list; each count gives an element's share
                int parameterOffset = 0;
                // This is a separate running offset into the flat area-fill list, advanced by the
                // fill counts as parameterOffset follows the element counts. Both restart at zero
                // for each vector block.
                int fillParameterOffset = 0;
                // Element i reads its area-fill count from the same index i, so the fill-count
                // list needs at least as many entries as the element-count list.
                for (int i = 0; i < cadMultiLineVectorBlock.getElementParameterCounts().size(); i++) {
                    e2000Writer.writeValue(74, ((Short) cadMultiLineVectorBlock.getElementParameterCounts().get_Item(i)).shortValue());

                    for (int j = 0; j < ((Short) cadMultiLineVectorBlock.getElementParameterCounts().get_Item(i)).shortValue(); j++) {
                        e2000Writer.writeDouble(41, (Double) cadMultiLineVectorBlock.getElementParameters().get_Item(j + parameterOffset));
                    }

                    // Advancing after the inner loop makes the next element start past this one's
                    // values. With counts [2, 3] over parameters [a, b, c, d, e], element 0 writes
                    // a and b, the offset becomes 2, and element 1 writes c, d and e.
                    parameterOffset += ((Short) cadMultiLineVectorBlock.getElementParameterCounts().get_Item(i)).shortValue();
                    e2000Writer.writeValue(75, ((Short) cadMultiLineVectorBlock.getAreaFillParameterCounts().get_Item(i)).shortValue());

                    for (int k = 0; k < ((Short) cadMultiLineVectorBlock.getAreaFillParameterCounts().get_Item(i)).shortValue(); k++) {
                        e2000Writer.writeDouble(42, (Double) cadMultiLineVectorBlock.getAreaFillParameters().get_Item(k + fillParameterOffset));
                    }

                    fillParameterOffset += ((Short) cadMultiLineVectorBlock.getAreaFillParameterCounts().get_Item(i)).shortValue();
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }
}

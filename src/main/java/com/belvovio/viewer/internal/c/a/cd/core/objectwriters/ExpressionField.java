/*
 * Writes a layer table record through LayerTableWriter with its own packing of the layer flag
 * short.
 */
package com.belvovio.viewer.internal.c.a.cd.core.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.g.objects.CodeTables;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;

public class ExpressionField extends LayerTableWriter {

    public ExpressionField(BitBuffer stream, CadLayerTable table, DrawingHeader header) {
        super(stream, table, header);
    }

    @Override
    protected void writeFlags() {
        // Map the table flags onto the written layer flag bits
        short flag = 0;
        short flags = getTable().getFlags();
        // Table bit 1 stays bit 1, bit 2 moves to 4, and bit 4 moves to 8. For example, table
        // flags 3 give 5.
        if ((flags & 1) != 0) {
            flag |= 1;
        }
        if ((flags & 2) != 0) {
            flag |= 4;
        }
        if ((flags & 4) != 0) {
            flag |= 8;
        }
        // The off state takes bit 2, so flags 3 on an off layer give 7.
        if (isOff()) {
            flag |= 2;
        }
        // A missing plot flag counts as false and leaves bit 0x10 clear.
        if (Coalescer.coalesce(getTable().getPlotFlag(), false)) {
            flag |= 0x10;
        }
        // The packed line-weight code is ORed into the same short, so it shares bits with the
        // flags above.
        flag |= CodeTables.valueToPackedCode(getTable().getLineWeight());
        writeRawShort(flag);
    }
}

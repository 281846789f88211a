/*
 * Writes a layer's state as four bit booleans, three of them decoded from the CadLayerTable flags.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class LayerRecordWriter extends TableRecordWriter {
    public LayerRecordWriter(BitBuffer buffer, CadLayerTable ltable, DrawingHeader header)
    {
        super(buffer, ltable, header);
    }

    @Override
    protected void writeFlags() {
        short flags = getLayerTable().getFlags();
        // Bit 0 is frozen, bit 1 off, bit 2 frozen in new layouts. For example, flags 5 gives
        // true, false, true.
        boolean frozen = (flags & 1) > 0,
                off = (flags & 2) > 0,
                frozen_in_new_layout = (flags & 4) > 0;
        writeBitBoolean(frozen);
        // The on value comes from isLayerOn rather than the flags, and is written between frozen
        // and off.
        writeBitBoolean(isLayerOn());
        writeBitBoolean(off);
        writeBitBoolean(frozen_in_new_layout);
    }

}

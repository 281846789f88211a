/*
 * Writes attribute definitions through the shared base writer and changes only the reserved block,
 * which it leaves empty.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class AttDefWriter extends ArchiveException {
    /**
     * Hands the stream, definition and header straight to the base constructor and keeps no state
     * of its own.
     */
    public AttDefWriter(BitBuffer stream, CadAttDef attDef, DrawingHeader header) {
        super(stream, attDef, header);
    }

    @Override
    protected void writeReserved() {
        // attribute definitions write nothing here
    }
}

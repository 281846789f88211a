/*
 * Writes an attribute definition's details behind a one-byte marker. When the marker is 4, the
 * multiline text and its defaults come first, followed by the inherited details. When it is 1,
 * only the inherited details follow.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttDef;

public class AttDefMTextWriter extends AttDefBaseWriter {
    public AttDefMTextWriter(BitBuffer buffer, CadAttDef aciObject,  com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader drawingHeader) {
        super(buffer, aciObject, drawingHeader);
    }

    @Override
    protected void writeDetails() {
        // 1: single-line text only, 4: multiline text follows
        byte flag = (byte) (attDef.getMultiText() == null ? 1 : 4);
        
        writeByte(flag);
        // Masking with 0xFF compares the unsigned byte, so the marker value chooses the branch.
        // The early return keeps the inherited details from being written twice.
        if ((flag & 0xFF) == 1) {
            super.writeDetails();
            return;
        }

        // This order places the multiline data right after the marker and ahead of the base
        // details.
        AttribMTextWriter.populateMText(attDef.getMultiText(), this);
        AttribMTextWriter.populateDefault(this);
        super.writeDetails();
    }
}

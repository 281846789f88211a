/*
 * Attribute definition handler whose definition output and field-finishing hooks do nothing,
 * leaving all work to the base class.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class AttDefHandler extends AttDefObject {

    public AttDefHandler(CadAttDef attDef, int index, DrawingHeader header) {
        super(attDef, index, header);
    }

    /**
     * Writes nothing here, so no definition-specific bytes are added.
     */
    @Override
    protected void writeDefinitionOutput(BitBuffer buffer) {
    }

    @Override
    protected void finishFields() {
    }
}

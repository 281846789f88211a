/*
 * Reads and writes an attribute definition whose fields may be preceded by embedded multiline
 * text. A leading marker byte selects the layout: 0x01 means only the plain attribute fields
 * follow, and any other value means an MText block and its trailing data come first. When writing,
 * 0x04 is emitted whenever multi-text is attached. In both layouts the base class's attribute
 * fields come last.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class AttributeDefinitionObject extends AttDefObject {
    public AttributeDefinitionObject(CadAttDef cadObject, int loaderOffset, DrawingHeader header) {
        super(cadObject, loaderOffset, header);
    }

    @Override
    protected void readAttDefFields() {
        byte attDef = this.readByteCompact();
        if ((0xff & attDef) == 0x01) {
            super.readAttDefFields();
            return;
        }

        // Any marker other than 0x01 attaches a fresh CadMText to the definition before it is
        // filled, so readMText has a target; skipMTextData then consumes the data that follows it.
        CadMText adMText = new CadMText();
        this.getAttDef().setMultiText(adMText);
        AttribMTextEntity.readMText(adMText, this);
        AttribMTextEntity.skipMTextData(this);
        super.readAttDefFields();
    }

    @Override
    protected void writeAttDefFields(BitBuffer aio) {
        // This mirrors readAttDefFields: null multi-text writes 0x01 and falls through to the base
        // fields, otherwise 0x04 is followed by the MText and an empty MText block.
        byte data = (byte) (this.getAttDef().getMultiText() != null ? 0x04 : 0x01);
        this.streamHelper.writeByte(data);
        if ((0xff & data) == 0x01) {
            super.writeAttDefFields(aio);
            return;
        }
        AttribMTextEntity.writeMText(aio, this.getAttDef().getMultiText(), this);
        AttribMTextEntity.writeEmptyMText(aio, this);
        super.writeAttDefFields(aio);
    }
}

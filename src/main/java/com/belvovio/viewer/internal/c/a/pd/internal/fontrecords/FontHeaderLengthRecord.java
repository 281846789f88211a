/*
 * Delivers a soft font header. compose passes the record's payload bytes to the font loader's
 * setFontHeader, and writeTo writes the FontHeaderLength attribute before the opcode byte 80.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fontrecords;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.io.DataOutput;
import java.io.IOException;

public class FontHeaderLengthRecord extends PclCommand {
    public static final int OPCODE = 80;
    private Attribute2 fontHeaderLength;

    @Override
    public void compose(PclComposer composer) {
        // Uses the base loader type with no cast and needs only the payload, not the
        // FontHeaderLength attribute. A null payload makes compose a no-op.
        if (this.getData() != null) {
            composer.getFontLoader().setFontHeader(this.getData());
        }

    }

    @Override
    public String getHexCode() {
        return this.toHex(80);
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        this.writeAttribute(this.fontHeaderLength, output);
        output.writeByte(80);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // Any other attribute id is ignored, and a later FontHeaderLength replaces an earlier one.
        if (attribute.getId().equals(AttributeId.FontHeaderLength)) {
            this.fontHeaderLength = attribute;
        }

    }

    public Attribute2 getFontHeaderLength() {
        return this.fontHeaderLength;
    }

    public void setFontHeaderLength(Attribute2 fontHeaderLength) {
        this.fontHeaderLength = fontHeaderLength;
    }
}

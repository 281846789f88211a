/*
 * Carries one glyph of a downloaded soft font. compose masks the CharCode attribute to 16 bits and
 * hands that code and the record's payload to the composer's font loader, then asks the loader to
 * flush the character. applyAttribute fills the two attribute fields from parsed attributes, and
 * writeTo emits them followed by the opcode byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fontrecords;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.fontloader.PclSoftFontLoader;

import java.io.DataOutput;
import java.io.IOException;

public class CharDataRecord extends PclCommand {
    public static final int OPCODE = 83;
    private Attribute2 charCode;
    private Attribute2 charDataSize;

    @Override
    public void compose(PclComposer composer) {
        // Nothing happens unless both the CharCode attribute and the payload are present. The cast
        // below also needs getFontLoader to return a PclSoftFontLoader, or a ClassCastException is
        // thrown.
        if (this.charCode != null && this.getData() != null) {
            int charCode = this.toInt(this.charCode);
            // Keeps only the low 16 bits. For example, 65601 (0x10041) becomes 65 (0x41), and -1
            // becomes 65535.
            charCode &= 65535;
            composer.getFontLoader().setCharCode(charCode);
            composer.getFontLoader().setCharData(this.getData());
            ((PclSoftFontLoader) composer.getFontLoader()).flushCharacter();
        }

    }

    @Override
    public String getHexCode() {
        return this.toHex(83);
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        // Output order is CharCode, then CharDataSize, then the single opcode byte 83 that matches
        // OPCODE.
        this.writeAttribute(this.charCode, output);
        this.writeAttribute(this.charDataSize, output);
        output.writeByte(83);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // Attributes with other ids are ignored, and a repeated id replaces the earlier one.
        if (attribute.getId().equals(AttributeId.CharCode)) {
            this.charCode = attribute;
        } else if (attribute.getId().equals(AttributeId.CharDataSize)) {
            this.charDataSize = attribute;
        }

    }

    public Attribute2 getCharCode() {
        return this.charCode;
    }

    public void setCharCode(Attribute2 charCode) {
        this.charCode = charCode;
    }

    public Attribute2 getCharDataSize() {
        return this.charDataSize;
    }

    public void setCharDataSize(Attribute2 charDataSize) {
        this.charDataSize = charDataSize;
    }
}

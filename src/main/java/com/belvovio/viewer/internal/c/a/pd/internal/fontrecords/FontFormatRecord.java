/*
 * Starts a soft font download. compose reads the FontName attribute as a string and FontFormat as
 * an int, and passes both to the loader's beginFontData. The attributes arrive through
 * applyAttribute, and writeTo writes them back, name first, before the opcode byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fontrecords;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.fontloader.PclSoftFontLoader;

import java.io.DataOutput;
import java.io.IOException;

public class FontFormatRecord extends PclCommand {
    public static final int OPCODE = 79;
    private Attribute2 fontName;
    private Attribute2 fontFormat;

    @Override
    public void compose(PclComposer composer) {
        // Both attributes are required, and if either is missing compose does nothing. The loader
        // must be a PclSoftFontLoader, or the cast throws ClassCastException.
        if (this.fontName != null && this.fontFormat != null) {
            String fontName = this.toStringValue(this.fontName);
            int fontFormat = this.toInt(this.fontFormat);
            ((PclSoftFontLoader) composer.getFontLoader()).beginFontData(fontName, fontFormat);
        }

    }

    @Override
    public String getHexCode() {
        return this.toHex(79);
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        // Output order is FontName, then FontFormat, then the single opcode byte 79 that matches
        // OPCODE.
        this.writeAttribute(this.fontName, output);
        this.writeAttribute(this.fontFormat, output);
        output.writeByte(79);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // Unknown ids are ignored, and a second FontName or FontFormat overwrites the first.
        if (attribute.getId().equals(AttributeId.FontName)) {
            this.fontName = attribute;
        } else if (attribute.getId().equals(AttributeId.FontFormat)) {
            this.fontFormat = attribute;
        }

    }

    public Attribute2 getFontName() {
        return this.fontName;
    }

    public void setFontName(Attribute2 fontName) {
        this.fontName = fontName;
    }

    public Attribute2 getFontFormat() {
        return this.fontFormat;
    }

    public void setFontFormat(Attribute2 fontFormat) {
        this.fontFormat = fontFormat;
    }
}

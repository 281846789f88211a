/*
 * During compose, passes the FontName attribute, read as a string, to the loader's selectFont.
 * applyAttribute stores that attribute, and writeTo writes it followed by opcode byte 82.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fontrecords;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.fontloader.PclSoftFontLoader;

import java.io.DataOutput;
import java.io.IOException;

public class FontNameRecord extends PclCommand {
    public static final int OPCODE = 82;
    private Attribute2 fontName;

    @Override
    public void compose(PclComposer composer) {
        // Without a FontName attribute compose does nothing. With one, getFontLoader must return a
        // PclSoftFontLoader, or the cast throws ClassCastException.
        if (this.fontName != null) {
            String fontName = this.toStringValue(this.fontName);
            ((PclSoftFontLoader) composer.getFontLoader()).selectFont(fontName);
        }

    }

    @Override
    public String getHexCode() {
        return this.toHex(82);
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        this.writeAttribute(this.fontName, output);
        output.writeByte(82);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // Other attribute ids are dropped, and a later FontName replaces an earlier one.
        if (attribute.getId().equals(AttributeId.FontName)) {
            this.fontName = attribute;
        }

    }

    public Attribute2 getFontName() {
        return this.fontName;
    }

    public void setFontName(Attribute2 fontName) {
        this.fontName = fontName;
    }
}

/*
 * Holds an optional font-name attribute; composing it removes that font from the composer's
 * soft-font loader, and writing it emits the attribute and then the opcode byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fontrecords;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.fontloader.PclSoftFontLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.io.DataOutput;
import java.io.IOException;

public class FontNameCommand extends PclCommand {
    public static final int OPCODE = 0x55;

    private Attribute2 fontName;

    @Override
    public void compose(PclComposer pclComposer) {
        // If no FontName attribute was collected, compose does nothing.
        if (this.fontName != null) {
            String name = toStringValue(this.fontName);
            // The cast requires the composer's font loader to be a PclSoftFontLoader; any other
            // loader type throws ClassCastException.
            PclSoftFontLoader softFontLoader = (PclSoftFontLoader) pclComposer.getFontLoader();
            softFontLoader.removeFont(name);
        }
    }

    @Override
    protected void applyAttribute(Attribute2 attribute2) {
        // Other ids are ignored, and a repeated FontName replaces the earlier one.
        if (attribute2.getId().equals(AttributeId.FontName)) {
            this.fontName = attribute2;
        }
    }

    @Override
    public String getName() {
        return toHex(OPCODE);
    }

    public Attribute2 getFontName() {
        return fontName;
    }

    public void setFontName(Attribute2 fontName) {
        this.fontName = fontName;
    }

    @Override
    public void writeTo(DataOutput out) throws IOException {
        // The operand is written before its operator byte.
        writeAttribute(fontName, out);
        out.writeByte(OPCODE);
    }
}

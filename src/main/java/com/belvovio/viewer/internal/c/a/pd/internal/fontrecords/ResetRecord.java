/*
 * A record with no attributes. Its compose always calls flushCharacter on the composer's loader,
 * which must be a PclSoftFontLoader, and its serialized form is the opcode byte alone.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fontrecords;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.fontloader.PclSoftFontLoader;

import java.io.DataOutput;
import java.io.IOException;

public class ResetRecord extends PclCommand {
    public static final int OPCODE = 84;

    @Override
    public void compose(PclComposer composer) {
        ((PclSoftFontLoader) composer.getFontLoader()).flushCharacter();
    }

    @Override
    public String getHexCode() {
        return this.toHex(84);
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        output.writeByte(84);
    }

    /**
     * Takes no attributes, so every attribute passed in is discarded.
     */
    @Override
    protected void applyAttribute(Attribute2 attribute) {
    }
}

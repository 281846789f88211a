/*
 * Command without attributes: composing it calls endFontData on the composer's soft-font loader,
 * and it serializes as its single opcode byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fontrecords;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.fontloader.PclSoftFontLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.io.DataOutput;
import java.io.IOException;

public class FontResetCommand extends PclCommand {
    public static final int OPCODE = 0x51;

    @Override
    public void compose(PclComposer pclComposer) {
        PclSoftFontLoader softFontLoader = (PclSoftFontLoader) pclComposer.getFontLoader();
        // Composing requires a PclSoftFontLoader; any other loader type throws ClassCastException.
        softFontLoader.endFontData();
    }

    /**
     * Takes no attributes, so every one passed here is dropped and writeTo emits only the opcode.
     */
    @Override
    protected void applyAttribute(Attribute2 attribute2) {
    }

    @Override
    public String getName() {
        return toHex(OPCODE);
    }

    @Override
    public void writeTo(DataOutput out) throws IOException {
        out.writeByte(OPCODE);
    }
}

/*
 * Marks the end of a color mapping. Composing it casts the composer to GraphicsRenderContext and
 * calls endColorMapping. Writing it emits only the opcode byte 0xb5, because the command takes no
 * attributes.
 */
package com.belvovio.viewer.internal.pdf.internal.imagecommands;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.io.DataOutput;
import java.io.IOException;

public class ColorMappingEndCommand extends PclCommand {
    public final static int opcode = 0xb5;

    @Override
    public void compose(PclComposer composer) {
        ((GraphicsRenderContext)composer).endColorMapping();
    }

    @Override
    public String getName() {
        return toHex(opcode);
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        output.writeByte(0xb5);
    }

    /**
     * Every attribute is ignored, so nothing is stored for writeTo to emit.
     */
    @Override
    protected void applyAttribute(Attribute2 attr) {
    }
}

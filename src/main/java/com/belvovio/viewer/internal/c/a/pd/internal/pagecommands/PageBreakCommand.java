/*
 * Command without attributes that opens a new page on the render context when composed; it
 * serializes as its one opcode byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagecommands;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.io.DataOutput;
import java.io.IOException;

public class PageBreakCommand extends PclCommand {
    public static final int OPCODE = 0x42;

    @Override
    public void compose(PclComposer pclComposer) {
        // The composer itself must be a GraphicsRenderContext; composing with any other
        // PclComposer throws ClassCastException.
        GraphicsRenderContext graphicsRenderContext = (GraphicsRenderContext) pclComposer;
        graphicsRenderContext.newPage();
    }

    /**
     * No attributes are accepted; anything passed here is discarded.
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

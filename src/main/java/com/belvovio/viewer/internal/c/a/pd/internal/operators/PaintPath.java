package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.attributes.Attribute;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.io.DataOutput;
import java.io.IOException;

/**
 *  PCL Paint Path Command. Draws the current path with the line and fill
 *   attribute.
 */
public class PaintPath extends PclCommand {
    /**
     * opcode
     */
    public static final int opcode = 0x61;

    /**
     * Get name
     */
    @Override
    public String getName() {
        return toHex(opcode);
    }

    /**
     * Write to stream
     *
     * @param stream
     */
    @Override
    public void writeTo(DataOutput stream) throws IOException {
        // Takes no operands, so only the opcode byte is written.
        stream.writeByte(opcode);
    }

    /**
     * Apply attribute
     *
     * @param attr
     */
    @Override
    protected void applyAttribute(Attribute attr) {

    }

    /**
     * Painting is delegated to the context, which must be a GraphicsRenderContext; another
     * composer type throws ClassCastException.
     */
    @Override
    public void compose(PclComposer composer) {
        ((GraphicsRenderContext) composer).paintPath();
    }
}

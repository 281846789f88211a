/*
 * Represents a close path operator that carries no attributes. It is written as the bare opcode
 * byte, and when composing it asks the render context to close its current path.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.attributes.Attribute;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.io.DataOutput;
import java.io.IOException;

/**
 *  PCL Close Path Command. Closes the current path.
 */
public class ClosePath extends PclCommand {
    /**
     * opcode
     */
    public static final int opcode = 0x60;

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
        // No attribute precedes the opcode, because applyAttribute stores nothing.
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
     * The composer must be a GraphicsRenderContext for the cast to succeed.
     */
    @Override
    public void compose(PclComposer composer) {
        ((GraphicsRenderContext) composer).closePath();
    }
}

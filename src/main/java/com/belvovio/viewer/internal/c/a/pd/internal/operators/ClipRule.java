/*
 * Keeps the clip mode attribute of one clip rule operator and writes it back as attribute then
 * opcode byte. When composing, it sets the fill mode of the current clip region in the graphics
 * state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.attributes.Attribute;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.FillMode;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.io.DataOutput;
import java.io.IOException;

/**
 *  The command selects the current clipping fill mode.
 */
public class ClipRule extends PclCommand {
    /**
     * opcode
     */
    public static final int opcode = 127;
    /**
     * Null until a ClipMode attribute is applied or set.
     */
    private Attribute attribute;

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
        writeAttribute(attribute, stream);
        stream.writeByte(opcode);
    }

    /**
     * Apply attribute
     *
     * @param attr
     */
    @Override
    protected void applyAttribute(Attribute attr) {
        // Only the ClipMode code is kept; other codes leave the field unchanged.
        if (attr.getCode().equals(AttributeId.ClipMode)) {
            attribute = attr;
        }
    }

    @Override
    public void compose(PclComposer composer) {
        // The cast requires the composer to be a GraphicsRenderContext; otherwise a
        // ClassCastException is thrown.
        GraphicsRenderContext context = (GraphicsRenderContext) composer;
        // Nothing changes when no attribute was supplied or no clip region exists yet.
        if (attribute != null && context.getGraphicsState().getClipRegion() != null) {
            int param = toInt(attribute);

            // Only the value 1 selects even-odd; every other value, such as 0 or 2, selects
            // winding.
            if (param == 1)
                context.getGraphicsState().getClipRegion().setFillMode(FillMode.evenodd);
            else
                context.getGraphicsState().getClipRegion().setFillMode(FillMode.winding);

        }
    }

    /**
     * Get attribute
     *
     * @return Attribute
     */
    public Attribute getAttribute() {
        return attribute;
    }

    /**
     * Set attribute
     *
     * @param value
     */
    public void setAttribute(Attribute value) {
        attribute = value;
    }
}

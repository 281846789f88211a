/*
 * Holds the scale attribute of one character scale operator and writes it back as attribute then
 * opcode byte. When composing, it turns the attribute into a point and stores it as the character
 * scale of the render context's graphics state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.attributes.Attribute;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.awt.geom.Point2D;
import java.io.DataOutput;
import java.io.IOException;

/**
 *  PCL Character Scale Command. Scales the current font.
 */
public class CharScale extends PclCommand {
    /**
     * opcode
     */
    public static final int opcode = 0x65;
    /**
     * Null until a CharScale attribute is applied or set; compose skips the update while it is
     * null.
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
        // Other attribute codes are ignored, and a later CharScale attribute overwrites an earlier
        // one.
        if (attr.getCode().equals(AttributeId.CharScale)) {
            attribute = attr;
        }
    }

    @Override
    public void compose(PclComposer composer) {
        if (attribute != null) {
            // The first value becomes x and the second y, so a pair of 2 and 0.5 gives the point
            // (2.0, 0.5).
            float[] param = toFloatPair(attribute);
            Point2D.Float pt = new Point2D.Float(param[0], param[1]);
            ((GraphicsRenderContext) composer).getGraphicsState().setCharScale(pt);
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

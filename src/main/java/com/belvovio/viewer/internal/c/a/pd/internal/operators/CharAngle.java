/*
 * Holds the single angle attribute of one character angle operator. It writes that attribute back
 * out, then the opcode byte. When composing, it copies the angle as a float into the graphics
 * state of the render context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.attributes.Attribute;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.io.DataOutput;
import java.io.IOException;

/**
 *  PCL Character Angle Command. Sets the character angle.
 */
public class CharAngle extends PclCommand {
    /**
     * opcode
     */
    public static final int opcode = 100;
    /**
     * Stays null until applyAttribute sees a CharAngle attribute or setAttribute is called; while
     * it is null, compose does nothing.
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
        // The operand is written before the opcode byte, so the operator follows its attribute in
        // the output.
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
        // Attributes with any other code are ignored, and a second matching attribute replaces the
        // first.
        if (attr.getCode().equals(AttributeId.CharAngle)) {
            attribute = attr;
        }
    }

    @Override
    public void compose(PclComposer composer) {
        if (attribute != null) {
            float angle = toFloat(attribute);
            ((GraphicsRenderContext) composer).getGraphicsState().setCharAngle(angle);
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

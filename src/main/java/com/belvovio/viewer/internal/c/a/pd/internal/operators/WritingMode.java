package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.attributes.Attribute;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.TextDirection;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.io.DataOutput;
import java.io.IOException;

/**
 *  PCL Writing Mode Command. Sets the writing direction of the symbol
 *   set for the current font.
 */
public class WritingMode extends PclCommand {
    /**
     * opcode
     */
    public static final int opcode = 0x56;
    private Attribute attribute;

    @Override
    public void compose(PclComposer composer) {

        // Without an attribute the writing mode is left unchanged.
        if (attribute != null) {
            // The parameter is used directly as an index into TextDirection.values(), so its
            // values must follow the enum's declaration order. A negative or too-large value
            // throws ArrayIndexOutOfBoundsException.
            int param = toInt(attribute);
            ((GraphicsRenderContext) composer).getGraphicsState().setWritingMode(TextDirection.values()[param]);
        }
    }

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
        // Only a WritingMode attribute is kept; other codes are ignored.
        if (attr.getCode().equals(AttributeId.WritingMode)) {
            attribute = attr;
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

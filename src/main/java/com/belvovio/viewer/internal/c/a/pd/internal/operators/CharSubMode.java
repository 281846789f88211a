package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.attributes.Attribute;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.io.DataOutput;
import java.io.IOException;

/**
 *  PCL Character Substitution Mode Command. Only reports that the mode
 *   was set.
 */
public class CharSubMode extends PclCommand {
    /**
     * opcode
     */
    public static final int opcode = 0x81;
    private Attribute attribute;

    @Override
    public void compose(PclComposer composer) {
        // The attribute's value is never read. Its presence only triggers a console message, and
        // the graphics state is left unchanged.
        if (attribute != null) {

            System.out.println("Char substitution mode is set");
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
        // The attribute bytes precede the opcode byte.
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
        // Only a CharSubModeArray attribute is kept; other codes are ignored.
        if (attr.getCode().equals(AttributeId.CharSubModeArray)) {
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

/*
 * Holds the text mode attribute of one text render mode operator and writes it back as attribute
 * then opcode byte. toCommandList converts the attribute into a list holding one BooleanOperator
 * element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.attributes.Attribute;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.TextElement;
import com.belvovio.viewer.internal.c.a.pd.internal.operators2.BooleanOperator;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 *  PCL Text Render Mode Command. Specifies the text rendering mode to use
 *   for the current font.
 */
public class TextRenderMode extends PclCommand {
    /**
     * opcode
     */
    public static final int opcode = 0x7c;
    /**
     * Null until a TxMode attribute is applied or set.
     */
    private Attribute attribute;

    @Override
    public List<TextElement> toCommandList() {
        // Stays null when there is no attribute, so callers receive null rather than an empty
        // list.
        List<TextElement> commandList = null;
        if (attribute != null) {
            int param = toInt(attribute);
            BooleanOperator f = new BooleanOperator();
            // The mapping is inverted: a value of 1 gives code 0, and any other value, such as 0
            // or 2, gives code 1.
            if (param == 1)
                f.setCode(0);
            else
                f.setCode(1);

            commandList = new ArrayList<TextElement>();
            commandList.add(f);
        }
        return commandList;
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
        // The attribute is written ahead of the opcode byte.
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
        // Codes other than TxMode are ignored, and a later TxMode attribute replaces the earlier
        // one.
        if (attr.getCode().equals(AttributeId.TxMode)) {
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

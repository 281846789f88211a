/*
 * Applies a character bold amount to the graphics state, and writes the operator back out as its
 * single attribute followed by the opcode byte. applyAttribute fills the field, compose reads it,
 * and writeTo serializes it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.attributes.Attribute;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import java.io.DataOutput;
import java.io.IOException;

public class CharBoldOperator extends PclCommand
{
    public static final int OPCODE = 0x7D;

    private Attribute charBoldValue;

    @Override
    public void compose(PclComposer composer)
    {
        // Without a CharBoldValue attribute, compose leaves the current bold setting untouched.
        if (charBoldValue != null)
        {
            float value = toFloat(charBoldValue);
            ((GraphicsRenderContext)composer).getGraphicsState().setCharBold(value);
        }
    }

    @Override
    public String getName()
    {
        return toHex(OPCODE);
    }

    @Override
    public void writeTo(DataOutput stream) throws IOException
    {
        // The attribute is written before the opcode byte, so the operator's attribute list comes
        // ahead of the operator itself in the stream.
        writeAttribute(charBoldValue, stream);
        stream.writeByte(OPCODE);
    }

    @Override
    protected void applyAttribute(Attribute attribute)
    {
        if (attribute.getId().equals(AttributeId.CharBoldValue))
        {
            charBoldValue = attribute;
        }
    }

    public Attribute getCharBoldValue()
    {
        return charBoldValue;
    }

    public void setCharBoldValue(Attribute charBoldValue)
    {
        this.charBoldValue = charBoldValue;
    }
}

/*
 * Sets the drawing state's pen width from the PenWidth attribute, read as a float; with no such
 * attribute, compose does nothing. applyAttribute keeps only that attribute, and writeTo emits it
 * followed by the operator byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.io.DataOutput;
import java.io.IOException;

public class PenWidthOperator extends PclCommand {

    public static final int OPERATOR_CODE = 0x7a;
    private Attribute2 penWidth;

    public PenWidthOperator()
    {
    }

    @Override
    public void compose(PclComposer composer) {
        // The cast happens only inside this branch, so a composer that is not a
        // GraphicsRenderContext fails only when a width is held.
        if(penWidth != null)
        {
            float width = toFloat(penWidth);
            GraphicsRenderContext context = (GraphicsRenderContext)composer;
            // The width is replaced outright rather than scaled, and no range check is done here,
            // so zero or negative values pass through.
            context.getDrawingState().setPenWidth(width);
        }
    }

    @Override
    public String getName() {
        return toHex(OPERATOR_CODE);
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        writeAttribute(penWidth, output);
        output.writeByte(OPERATOR_CODE);
    }
    @Override
    protected void applyAttribute(Attribute2 attribute)
    {
        // Other ids are ignored, and a repeated PenWidth replaces the stored attribute.
        if (attribute.getId().equals(AttributeId.PenWidth))
        {
            penWidth = attribute;
        }
    }

    public Attribute2 getPenWidth() {
        return penWidth;
    }

    public void setPenWidth(Attribute2 penWidth) {
        this.penWidth = penWidth;
    }
}

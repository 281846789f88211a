/*
 * Turns a fill-mode attribute into the drawing state's fill rule, and writes the operator back
 * out. applyAttribute keeps only the FillMode attribute. compose reads that attribute against the
 * render context, and writeTo emits it followed by the operator byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.FillMode;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.io.DataOutput;
import java.io.IOException;

public class FillModeOperator extends PclCommand {

    /**
     * Operator byte 0x6e is written after the attribute by writeTo and shown in hex as the command
     * name.
     */
    public static final int OPERATOR_CODE = 0x6e;
    private Attribute2 fillMode;

    public FillModeOperator() {
    }

    @Override
    public void compose(PclComposer composer) {
        GraphicsRenderContext context = (GraphicsRenderContext) composer;
        // With no fill-mode attribute held, the drawing state keeps its current fill rule.
        if (fillMode != null) {
            // Only the value 1 selects even-odd; 0, 2 or any other value falls through to winding.
            if (toInt(fillMode) == 1) {
                context.getDrawingState().setFillMode(FillMode.evenodd);
            } else {
                context.getDrawingState().setFillMode(FillMode.winding);
            }
        }
    }

    @Override
    public String getName() {
        return toHex(OPERATOR_CODE);
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        // The attribute goes out before the operator byte, matching PCL XL's
        // attribute-then-operator order.
        writeAttribute(fillMode,output);
        output.writeByte(OPERATOR_CODE);
    }
    @Override
    protected void applyAttribute(Attribute2 attribute)
    {
        // Attributes with other ids are ignored, and a second FillMode attribute replaces the
        // first.
        if (attribute.getId().equals(AttributeId.FillMode))
        {
            fillMode = attribute;
        }
    }

    public Attribute2 getFillMode() {
        return fillMode;
    }

    public void setFillMode(Attribute2 fillMode) {
        this.fillMode = fillMode;
    }
}

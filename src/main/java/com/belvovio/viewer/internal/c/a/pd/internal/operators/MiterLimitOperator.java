/*
 * Carries a miter-length attribute, applies it to the graphics state as a float when composed, and
 * writes it back ahead of the 0x73 opcode byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import java.io.DataOutput;
import java.io.IOException;

public class MiterLimitOperator extends PclCommand {
    public static final int OPCODE = 0x73;
    private Attribute2 miterLength;

    @Override
    public void compose(PclComposer composer) {
        if (miterLength != null) {
            // The value is read as an int and widened to float for the state, so 10 is stored as
            // 10.0f. A missing attribute leaves the stored miter length unchanged.
            int miter = toInt(miterLength);
            ((GraphicsRenderContext) composer)
                .getGraphicsState().setMiterLength((float) miter);
        }
    }

    @Override
    public String getName() {
        return toHex(OPCODE);
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        writeAttribute(miterLength, output);
        output.writeByte(OPCODE);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // Attributes with other ids are ignored, and a repeated MiterLength replaces the earlier
        // one.
        if (attribute.getId().equals(AttributeId.MiterLength))
        { miterLength = attribute;}
    }

    public Attribute2 getMiterLength() {
        return miterLength;
    }

    public void setMiterLength(Attribute2 miterLength) {
        this.miterLength = miterLength;
    }
}

/*
 * Carries one line-join attribute, applies it to the graphics state when composed, and serializes
 * it back ahead of the 0x72 opcode byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.LineJoin;
import java.io.DataOutput;
import java.io.IOException;

public class LineJoinStyleOperator extends PclCommand {
    public static final int OPCODE = 0x72;
    private Attribute2 lineJoinStyle;

    @Override
    public void compose(PclComposer composer) {
        if (lineJoinStyle != null) {
            int joinStyle = toInt(lineJoinStyle);
            // Every LineJoin value is compared with the decoded number through getSideB, and a
            // match sets the join. A later match would override an earlier one. With no match the
            // current join stays unchanged, as it does when the attribute is absent.
            for (LineJoin join : LineJoin.copyValues()) {
                if (join.getSideB() == joinStyle)
                { ((GraphicsRenderContext) composer)
                    .getGraphicsState().setLineJoin(join);}
            }
        }
    }

    @Override
    public String getName() {
        return toHex(OPCODE);
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        writeAttribute(lineJoinStyle, output);
        output.writeByte(OPCODE);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // Attributes with any other id are ignored, and a repeated LineJoinStyle replaces the
        // earlier one.
        if (attribute.getId().equals(AttributeId.LineJoinStyle))
        { lineJoinStyle = attribute;}
    }

    public Attribute2 getLineJoinStyle() {
        return lineJoinStyle;
    }

    public void setLineJoinStyle(Attribute2 lineJoinStyle) {
        this.lineJoinStyle = lineJoinStyle;
    }
}

/*
 * Moves the current position to the point pair held in the Point attribute; compose sets X and
 * then Y on the render context, both with the flag set to true. applyAttribute keeps only the
 * Point attribute, and writeTo emits it followed by the operator byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PageState;

import java.io.DataOutput;
import java.io.IOException;

public class PointOperator2 extends PclCommand {

    public static final int OPERATOR_CODE = 0x6b;
    private Attribute2 point;

    public PointOperator2() {
    }

    @Override
    public void compose(PclComposer composer) {
        // Both casts run before the null check, so a composer of another type throws even when no
        // point is held.
        GraphicsRenderContext context = (GraphicsRenderContext)composer;
        PageState pageState = (PageState) composer.getGraphicsState();
        if(point != null)
        {
            // Index 0 is X and index 1 is Y; for example, the pair (100, 200) sets X to 100 and
            // then Y to 200.
            float[] data = toFloatPair(point);
            context.setCurrentX(data[0], true);
            context.setCurrentY(data[1], true);
        }
    }

    @Override
    public String getName() {
        return toHex(OPERATOR_CODE);
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        writeAttribute(point, output);
        output.writeByte(OPERATOR_CODE);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute)
    {
        // Other ids are ignored, and a repeated Point replaces the stored attribute.
        if (attribute.getId().equals(AttributeId.Point))
        {
            point = attribute;
        }
    }

    public Attribute2 getPoint() {
        return point;
    }

    public void setPoint(Attribute2 point) {
        this.point = point;
    }
}

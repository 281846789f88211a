/*
 * Rotates the page coordinate system by adding the page-angle attribute to the transform's current
 * rotation, then marks the render context dirty. applyAttribute keeps only the PageAngle
 * attribute. writeTo emits that attribute followed by the operator byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.io.DataOutput;
import java.io.IOException;

public class PageAngleOperator extends PclCommand {

    public static final int OPERATOR_CODE = 0x76;
    private Attribute2 pageAngle;

    public PageAngleOperator() {
    }

    @Override
    public void compose(PclComposer composer) {
        GraphicsRenderContext context = (GraphicsRenderContext) composer;
        // With no angle held, neither the rotation nor the dirty flag changes.
        if (pageAngle != null) {
            int val = toInt(pageAngle);
            // Rotation is cumulative: a current 90 plus an angle of 45 gives 135, and the sum is
            // stored as is, with no reduction modulo 360.
            val = context.getDrawingState().getTransform().getRotation() + val;
            context.getDrawingState().getTransform().setRotation(val);
            // The context is marked dirty only after the transform changes, as the scale operator
            // also does.
            context.setDirty(true);
        }
    }

    @Override
    public String getName() {
        return toHex(OPERATOR_CODE);
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        writeAttribute(pageAngle, output);
        output.writeByte(OPERATOR_CODE);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute2) {
        if (attribute2.getId().equals(AttributeId.PageAngle)) {
            pageAngle = attribute2;
        }
    }

    public Attribute2 getPageAngle() {
        return pageAngle;
    }

    public void setPageAngle(Attribute2 pageAngle) {
        this.pageAngle = pageAngle;
    }
}

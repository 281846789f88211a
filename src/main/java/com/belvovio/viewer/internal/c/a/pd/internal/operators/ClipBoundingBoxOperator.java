/*
 * Turns a bounding-box attribute into a rectangular clip on the render context, and can also mark
 * the current path as a clip path with a chosen fill rule. applyAttribute stores the ClipRegion
 * and BoundingBox attributes. compose applies them through the composer, which must be a
 * GraphicsRenderContext or the cast fails. writeTo emits both attributes and then the opcode.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.attributes.Attribute;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.ClipOperations;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.FillMode;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import java.io.DataOutput;
import java.io.IOException;

public class ClipBoundingBoxOperator extends PclCommand
{
    public static final int OPCODE = 0x68;

    private Attribute clipRegion;
    private Attribute boundingBox;

    @Override
    public void compose(PclComposer composer)
    {
        GraphicsRenderContext renderContext = (GraphicsRenderContext)composer;

        // All the work depends on the bounding box, so a ClipRegion given without a BoundingBox
        // has no effect.
        if (boundingBox != null)
        {
            // Makes sure a current path exists before the clip rectangle and the path setup that
            // follow.
            if (renderContext.getGraphicsState().getCurrentPath() == null)
            {
                renderContext.getGraphicsState().createPath();
            }

            java.awt.geom.Rectangle2D.Float rect = toRectangle(toFloatBox(boundingBox), composer.getClipOperations());

            // Clip to the bounding box rectangle
            renderContext.getClipOperations().beginClipping();
            ((ClipOperations)composer.getClipOperations()).fillRectangle(rect, true);
            renderContext.getClipOperations().endClipping();

            // After endClipping, a new path is begun and the clip is flagged as pending. The
            // ClipRegion settings below go onto the current path as it stands after this call.
            renderContext.getGraphicsState().beginPath();

            renderContext.setClipPending(true);

            if (clipRegion != null)
            {
                int intValue = toInt(clipRegion);

                renderContext.getGraphicsState().getCurrentPath().setClipEnabled(true);

                // A ClipRegion of 1 picks even-odd, and any other value, such as 0, picks non-zero
                // winding.
                if (intValue == 1)
                {
                    renderContext.getGraphicsState().getCurrentPath().setFillMode(FillMode.evenodd);
                }
                else
                {
                    renderContext.getGraphicsState().getCurrentPath().setFillMode(FillMode.winding);
                }
            }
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
        writeAttribute(clipRegion, stream);
        writeAttribute(boundingBox, stream);
        stream.writeByte(OPCODE);
    }

    @Override
    protected void applyAttribute(Attribute attribute)
    {
        // These are two independent checks, so an attribute with an unrelated id is ignored and a
        // repeated id overwrites the earlier one.
        if (attribute.getId().equals(AttributeId.ClipRegion))
        {
            clipRegion = attribute;
        }
        if (attribute.getId().equals(AttributeId.BoundingBox))
        {
            boundingBox = attribute;
        }
    }

    public Attribute getClipRegion()
    {
        return clipRegion;
    }

    public void setClipRegion(Attribute clipRegion)
    {
        this.clipRegion = clipRegion;
    }

    public Attribute getBoundingBox()
    {
        return boundingBox;
    }

    public void setBoundingBox(Attribute boundingBox)
    {
        this.boundingBox = boundingBox;
    }
}

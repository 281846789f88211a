/*
 * Marks the current path as a clip path with a fill rule chosen by the ClipRegion attribute. When
 * a clip path already exists and the path list is empty, it drops the current path instead.
 * compose needs the composer to be a GraphicsRenderContext, and writeTo emits the attribute and
 * then the opcode byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.attributes.Attribute;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.FillMode;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import java.io.DataOutput;
import java.io.IOException;

public class ClipRegionOperator2 extends PclCommand
{
    public static final int OPCODE = 0x67;

    private Attribute clipRegion;

    @Override
    public void compose(PclComposer composer)
    {
        GraphicsRenderContext renderContext = (GraphicsRenderContext)composer;

        if (clipRegion != null)
        {
            // Guarantees a current path before either branch below reads or replaces it.
            if (renderContext.getGraphicsState().getCurrentPath() == null)
            {
                renderContext.getGraphicsState().createPath();
            }

            // When a clip path is already set and the path list is empty, the current path is set
            // to null and the ClipRegion value is never read.
            if (renderContext.getGraphicsState().hasClipPath() && renderContext.getGraphicsState().getPathList().size() == 0)
            {
                renderContext.getGraphicsState().setPath(null);
            }
            else
            {
                // Otherwise a new path is begun, and if the list then holds any paths, endPath is
                // called before clipping and the fill rule are set on the current path.
                renderContext.getGraphicsState().beginPath();

                if (renderContext.getGraphicsState().getPathList().size() > 0)
                {
                    renderContext.getGraphicsState().endPath();
                }

                int intValue = toInt(clipRegion);

                renderContext.getGraphicsState().getCurrentPath().setClipEnabled(true);

                // 1 selects even-odd filling, anything else non-zero winding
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
        stream.writeByte(OPCODE);
    }

    @Override
    protected void applyAttribute(Attribute attribute)
    {
        // Only ClipRegion is kept; other attribute ids are ignored, and a later ClipRegion
        // replaces an earlier one.
        if (attribute.getId().equals(AttributeId.ClipRegion))
        {
            clipRegion = attribute;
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
}

/*
 * Reads a grid mesh record into a ReferencePrimitive: an optional header, then grid width and
 * height and the point and sample counts derived from them. After that it reads either color and
 * vertex data or raw positions, and finally the inherited pixel-data block when flagged.
 * finishRecord adds the primitive to the current layer's effect list. Width and height live on the
 * handler instance and hold the last parsed record's values.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.ReferencePrimitive;
import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.core.imaging.cad.hoops.util.Cast;

public class GridMeshHandler extends PixelDataReader
{
    private int width;

    private int getWidth()
    {
        return this.width;
    }

    private void setWidth(int value)
    {
        this.width = value;
    }

    private int height;

    private int getHeight()
    {
        return this.height;
    }

    private void setHeight(int value)
    {
        this.height = value;
    }

    @Override
    public StyleElement createElement()
    {
        return new ReferencePrimitive();
    }

    @Override
    public boolean parse(RenderState state, StyleElement content)
    {
        if (state == null)
        {
            return false;
        }

        ReferencePrimitive mesh = Cast.as(content, ReferencePrimitive.class);

        if (mesh == null)
        {
            return false;
        }

        if (state.getColorSpace() == null)
        {
            return false;
        }

        try
        {
            // A header is read only when the state depth exceeds 100; otherwise initIndexed with 0
            // takes its place.
            if (state.getDepth() > 100)
            {
                if (!readHeader(state, mesh))
                {
                    return false;
                }
            }
            else
            {
                initIndexed((byte) 0, mesh);
            }

            this.setWidth(state.getColorSpace().readInt());
            this.setHeight(state.getColorSpace().readInt());

            // Negative sizes are rejected; zero passes.
            if (this.getWidth() < 0 || this.getHeight() < 0)
            {
                return false;
            }

            // Example: width 3 and height 4 give 12 points and 2×2×3 = 12 samples, two per grid
            // cell. On overflow multiplyExact throws ArithmeticException, which the catch turns
            // into false.
            int pointCount = Math.multiplyExact(this.getWidth(), this.getHeight());
            int sampleCount = Math.multiplyExact(2, Math.multiplyExact(this.getWidth() - 1, this.getHeight() - 1));

            this.readPoints(pointCount, null, mesh);
            this.setSampleCount(sampleCount);

            // Flag bit 1 selects color and vertex data; otherwise getVertexCount()×3 position
            // floats are read and passed to readPoints.
            if ((0xff & mesh.getFlags() & 1) != 0)
            {
                if (!this.readColors(state, true, mesh))
                {
                    return false;
                }

                this.readVertexData(state, mesh);
            }
            else
            {
                float[] points = state.getColorSpace().readFloats(this.getVertexCount() * 3);
                this.readPoints(this.getVertexCount(), points, mesh);
            }

            // Flag bit 8 adds a pixel-data block, read by the inherited parse on the same mesh.
            if ((0xff & mesh.getFlags() & 8) != 0 && !super.parse(state, (StyleElement) mesh))
            {
                return false;
            }
            return true;
        }
        catch (RuntimeException re)
        {
            return false;
        }
    }

    @Override
    public boolean finishRecord(RenderState state, StyleElement content)
    {
        if (state == null)
        {
            return false;
        }

        ReferencePrimitive primitive = Cast.as(content, ReferencePrimitive.class);

        if (primitive == null)
        {
            return false;
        }

        if (state.getLayers().size() > 0)
        {
            ((LayerNode) state.getLayers().peek()).getEffects().addItem(primitive);
        }

        return super.finishRecord(state, (StyleElement) primitive);
    }
}

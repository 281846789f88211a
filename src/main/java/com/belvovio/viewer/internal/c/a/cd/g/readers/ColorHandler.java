/*
 * Reads a 16-entry matrix record into a LineSegment through the inherited parse. On finish it
 * makes that matrix the clip region of the layer on top of the render state's layer stack, then
 * runs the base finish step.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.LineSegment;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.core.imaging.cad.hoops.util.Cast;

public class ColorHandler extends MatrixReaderBase
{
    @Override
    public StyleElement createElement()
    {
        return new LineSegment();
    }

    @Override
    public boolean finishRecord(RenderState state, StyleElement content)
    {
        if (state == null)
        {
            return false;
        }

        LineSegment matrix = Cast.as(content, LineSegment.class);

        if (matrix == null)
        {
            return false;
        }

        // With no open layer the matrix is not attached anywhere, yet the base finish step still
        // runs.
        if (state.getLayers().size() > 0)
        {
            ((LayerNode) state.getLayers().peek()).setClipRegion(matrix);
        }

        return super.finishRecord(state, content);
    }
}

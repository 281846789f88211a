/*
 * Reads a 16-entry matrix record into an ArcSegment through the inherited parse. On finish it
 * makes that matrix the transform of the layer on top of the render state's layer stack, then runs
 * the base finish step.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.ArcSegment;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.core.imaging.cad.hoops.util.Cast;

public class MatrixHandler extends MatrixReaderBase
{
    @Override
    public StyleElement createElement()
    {
        return new ArcSegment();
    }

    @Override
    public boolean finishRecord(RenderState state, StyleElement content)
    {
        if (state == null)
        {
            return false;
        }

        ArcSegment matrix = Cast.as(content, ArcSegment.class);

        if (matrix == null)
        {
            return false;
        }

        // Without an open layer the matrix is dropped, though the base finish step still runs.
        if (state.getLayers().size() > 0)
        {
            ((LayerNode) state.getLayers().peek()).setTransform(matrix);
        }

        return super.finishRecord(state, content);
    }
}

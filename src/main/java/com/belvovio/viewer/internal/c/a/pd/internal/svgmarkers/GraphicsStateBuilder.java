/*
 * Collects the segments of an SVG path into a list of GraphicsContextState records, one per
 * subpath, as the path callbacks arrive. Each segment becomes a GraphicsState whose fields carry
 * points: the start in offset, the end in scale, and for curves the control points in rotation and
 * shear. moveTo must come first, since the other callbacks and build use the state it creates. For
 * moveTo(0, 0), lineTo(10, 0), closePath, build returns one visible record with two segments, (0,
 * 0) to (10, 0) and back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgmarkers;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphicsstate.GraphicsContextState;
import com.belvovio.viewer.internal.c.a.pd.internal.graphicsstate.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.pathconversion.SvgPathSegHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class GraphicsStateBuilder extends SvgPathSegHandler
{
    private final GenericList<GraphicsContextState> states = new GenericList<>();
    /**
     * Start point of the current subpath; closePath returns to it.
     */
    private PointF2 position = PointF2.Empty.toPointF();
    private boolean started = true;
    private boolean closed = true;
    private GraphicsContextState state;
    /**
     * Current point, the end of the latest segment.
     */
    private PointF2 transform = new PointF2();
    /**
     * Start of the next segment; each recorded segment moves it to the current point.
     */
    private PointF2 offset = new PointF2();

    @Override
    protected void moveTo(PointF2 point)
    {
        float x = point.getX();
        position.setX(x);
        transform.setX(x);
        float y = point.getY();
        position.setY(y);
        transform.setY(y);

        // Before a new subpath starts, the previous one gets a segment ending at this move point
        // and is stored.
        if (state != null)
        {
            this.addGraphicsState();
            states.addItem(state);
        }

        state = new GraphicsContextState();
        transform.copyTo(offset);
        state.setClip(transform.toPointF());
    }

    @Override
    protected void lineTo(PointF2 point)
    {
        point.copyTo(transform);
        addGraphicsState();
    }

    @Override
    protected void curveTo(PointF2 control1, PointF2 control2, PointF2 endPoint)
    {
        endPoint.copyTo(transform);

        final GraphicsState segment = new GraphicsState();
        segment.setScale(endPoint.toPointF());
        segment.setOffset(offset.toPointF());
        segment.setRotation(control1.toPointF());
        segment.setShear(control2.toPointF());
        state.getStates().addItem(segment);
        transform.copyTo(offset);
    }

    @Override
    protected void closePath()
    {
        transform.setX(position.getX());
        transform.setY(position.getY());
        state.setTransform(transform.toPointF());
        state.setVisible(true);
        addGraphicsState();
    }

    public void addGraphicsState()
    {
        final GraphicsState segment = new GraphicsState();
        segment.setScale(transform.toPointF());
        segment.setOffset(offset.toPointF());
        segment.setRotation(transform.toPointF());
        segment.setShear(offset.toPointF());
        state.getStates().addItem(segment);
        transform.copyTo(offset);
    }

    public GenericList<GraphicsContextState> build()
    {
        // Needs a prior moveTo; a subpath with no segments gets a zero-length one, so each record
        // holds at least one.
        if (state.getStates().size() == 0)
        {
            addGraphicsState();
        }
        state.setTransform(transform.toPointF());
        states.addItem(state);
        return states;
    }
}

package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.c.a.s.c.paint.FloodFillOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.core.api.shared.common.state.GraphicsState;

/**
 * Path's points operation implementation.
 */
public class PathPointsOperation extends FloodFillOperation {
    /**
     * Initializes a new instance of the {@link com.belvovio.viewer.internal.render.path2.PathPointsOperation} class.
     *
     * @param dispatcher The dispatcher
     */
    public PathPointsOperation(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * Applies the operation to the given pixels.
     *
     * @param pixels The points.
     * @param state The graphics state.
     */
    @Override
    protected void applyToPixels(FloatPoint[] pixels, GraphicsState state) {
        Graphics2 surface = (Graphics2) state.getSurface();
        TransformMatrix transformMatrix = surface.getMatrix();
        // Transforms the caller's array in place by the surface's current matrix. An empty array
        // is left unchanged.
        transformMatrix.transformPoints(pixels);
    }
}

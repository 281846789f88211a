/*
 * Adds one path per Bezier segment of a curve record to the context. Each path is built from the
 * segment's start point, two control points and end point, taken at the same index from four
 * parallel arrays.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.BezierPath;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes.PathFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

/**
 * Builds a node for drawing the Bezier curve.
 */
public class PolylineOperator extends RenderCommand {

    /**
     * Initializes a new instance of the {@link PolylineOperator} class.
     *
     * @param curve The Bezier curve.
     */
    public PolylineOperator(BezierPath curve) {
        super(curve);
    }

    /**
     * Actually executes the command.
     */
    @Override
    protected void applyCommand() {
        BezierPath node = TypeHelper.cast(getCommand(), BezierPath.class);
        // The length of the start-point array sets the segment count, so the other three arrays
        // must be at least as long.
        for (int i = 0; i < node.getStartPoints().length; i++) {
            Path2 path = PathFactory.createPath(
                    new PointF2[]{node.getStartPoints()[i], node.getFirstControls()[i], node.getSecondControls()[i], node.getEndPoints()[i]});
            // Path type 2 gets both the stroke pen and a solid brush in the context fill color,
            // while every other type is stroked only.
            if (node.getPathType() == 2) {
                path.setPen(getContext().createStrokeStyle());
                path.setBrush(new SolidBrush2(getContext().getFillColor()));
            } else {
                path.setPen(getContext().createStrokeStyle());
            }
            getContext().addNode((ApsNode) path);
        }
    }
}

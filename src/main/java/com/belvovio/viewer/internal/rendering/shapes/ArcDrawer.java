/*
 * Builds a stroke-end shape for a custom end style whose style is not sharp; the factory picks it
 * for type 255. Each call to processState measures the distance from the state's reference point
 * (state.x, state.y) to the new point. Points nearer than the builder tolerance are ignored.
 * Otherwise a line command is added once the distance reaches state.size. Every call ends with
 * setCurrent on the new point.
 */
package com.belvovio.viewer.internal.rendering.shapes;

import com.belvovio.viewer.internal.core.imaging.vector.rendering.pathitems.PathCommand;
import com.belvovio.viewer.internal.core.imaging.vector.rendering.pathitems.PathContext;
import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.c.geometry.transform.PathStyle;
import com.belvovio.viewer.internal.core.imaging.graphics.rendering.geometry.Geometry2;
import com.belvovio.viewer.internal.rendering.paths2.StrokeSetting;

public class ArcDrawer extends ArcBase {
    public ArcDrawer(StrokeSetting setting, PathStyle style) {
        super(setting, style);
    }

    @Override
    protected GraphicsPath createPath() {
        // Plain path; ArcShape asks the same builder for newArcPath instead.
        return pathBuilder.newPath();
    }

    @Override
    protected SegmentState newState() {
        return new SegmentState();
    }

    @Override
    protected void processState(SegmentState state) {
        float x = state.coords[0];
        float y = state.coords[1];

        float originX = state.prevX;
        float originY = state.prevY;

        double distance = Geometry2.distance(state.x, state.y, x, y);

        // Threshold is tolerance times unit size, e.g. tolerance 0.5 and unit 2 give 1, so a point
        // at distance 0.8 adds no command.
        if (!(distance < pathBuilder.getTolerance() * units.getUnitSize())) {
            // On an exact match, earlier commands are dropped so pathData holds only this one
            // line.
            if (distance == state.size) {
                state.pathData.clear();
                state.pathData.add(PathCommand.lineTo(x, y));

                state.drawn = true;
            } else if (distance > state.size) {
                state.pathData.add(PathCommand.lineTo(x, y));

                state.drawn = true;

                // The rotation step runs only when the reference point differs from the previous
                // point, and is skipped when computeRange gives 0.
                if (state.x != originX || state.y != originY) {
                    float range = computeRange(state, originX, originY, x, y);
                    if (range != 0) {
                        Matrix2 matrix = new Matrix2();
                        // The range is handled as radians and converted to degrees for rotate11.
                        matrix.rotate11((float) Math.toDegrees(range));

                        GraphicsPath path = pathBuilder.newPath();
                        path.transform(matrix);

                        state.rotatedPathBuilder = pathBuilder;
                    }
                }
            }
        }

        // Reached on every branch, including points too close to draw.
        setCurrent(state, x, y);
    }

    @Override
    protected void processPoint(ShapeState state) {
        // The cast relies on the state coming from newState; any other ShapeState type would throw
        // ClassCastException.
        processState((SegmentState) state);
    }

    @Override
    public ShapeResult.Outcome buildResult(PathContext first) {
        return super.buildResult(first);
    }
}

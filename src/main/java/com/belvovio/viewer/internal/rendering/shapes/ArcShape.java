/*
 * Builds stroke ends for sharp custom end styles, using ArcSegmentState objects that carry a thin
 * flag. copyState and createState both go through createSharpState. createSharpState marks a state
 * thin when twice the arc size is below the minimum threshold. Thin states are drawn as plain
 * lines, and isDrawable rejects them while the limit is non-negative. Other states follow the same
 * distance and tolerance tests as ArcDrawer. A closed state's pathData is replaced by a line from
 * an arc point to the new point.
 */
package com.belvovio.viewer.internal.rendering.shapes;

import com.belvovio.viewer.internal.core.imaging.vector.rendering.pathitems.PathCommand;
import com.belvovio.viewer.internal.core.imaging.vector.rendering.pathitems.PathContext;
import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.c.geometry.transform.PathStyle;
import com.belvovio.viewer.internal.core.imaging.graphics.rendering.geometry.Geometry2;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.rendering.paths2.StrokeSetting;

public class ArcShape extends ArcBase {
    public ArcShape(StrokeSetting setting, PathStyle style) {
        super(setting, style);
    }

    @Override
    protected GraphicsPath createPath() {
        // Arc path, unlike ArcDrawer's plain newPath.
        return pathBuilder.newArcPath();
    }

    protected ArcSegmentState createArcState() {
        return new ArcSegmentState();
    }

    protected ArcSegmentState createSharpState() {
        // The cast requires the base copy to be an ArcSegmentState.
        ArcSegmentState state = (ArcSegmentState) super.copyState();

        // For example, with a minimum of 7: arc size 3 gives 6 < 7, so the state is thin; arc size
        // 4 gives 8, so it is not.
        if (2 * getArcSize() < thresholds.getMinimum()) {
            state.thin = true;
        }

        return state;
    }

    @Override
    protected float getWidth() {
        float width = super.getWidth();

        // adjust arc thickness if regular arc width is too small
        if (thresholds.getLimit() >= 0 && width * thresholds.getLimit() < thresholds.getMinimum()) {
            width = width / 2;
        }

        return width;
    }

    protected boolean isArcDrawable(ArcSegmentState state) {
        // diameter is too narrow
        if (state.thin && thresholds.getLimit() >= 0) {
            return false;
        }

        return true;
    }

    protected void processArcState(ArcSegmentState state) {
        float x = state.coords[0];
        float y = state.coords[1];

        float originX = state.prevX;
        float originY = state.prevY;

        double distance = Geometry2.distance(state.x, state.y, x, y);

        // thin arc: draw as a plain line
        if (state.thin) {
            // With a non-negative limit, every thin point adds a line. With a negative limit,
            // points still inside state.size are skipped.
            if (!(thresholds.getLimit() < 0 && distance < state.size)) {
                state.pathData.add(PathCommand.lineTo(x, y));

                state.drawn = true;
            }
        } else {
            if (!(distance < pathBuilder.getTolerance() * units.getUnitSize())) {
                if (distance == state.size) {
                    // An open state whose distance equals state.size adds nothing here.
                    if (state.closed) {
                        state.pathData.clear();
                        state.pathData.add(PathCommand.lineTo(x, y));

                        state.drawn = true;
                    }
                } else if (distance > state.size) {
                    if (state.closed) {
                        // The arc point is located from the new point and the vector (0, radius).
                        FloatPoint start = findArcPoint(state, x, y, new FloatPoint(0, state.radius));

                        state.pathData.clear();

                        // The joining line is added only when the arc point lies outside 0.01 of
                        // the previous point, so no near-zero-length segment is emitted.
                        if (!Geometry2.isClose(start, new FloatPoint(state.prevX, state.prevY), 0.01f)) {
                            state.pathData.add(PathCommand.lineTo(start.getX(), start.getY()));
                        }

                        state.pathData.add(PathCommand.lineTo(x, y));

                        state.drawn = true;
                    } else {
                        state.pathData.add(PathCommand.lineTo(x, y));

                        state.drawn = true;

                        if (state.x != originX || state.y != originY) {
                            float range = computeRange(state, originX, originY, x, y);
                            if (range != 0) {
                                Matrix2 matrix = new Matrix2();
                                matrix.rotate11((float) Math.toDegrees(range));

                                GraphicsPath path = pathBuilder.newArcPath();
                                path.transform(matrix);

                                state.rotatedPathBuilder = pathBuilder;
                            }
                        }
                    }
                }
            }
        }

        setCurrent(state, x, y);
    }

    @Override
    protected void processPoint(ShapeState state) {
        // Both processing entry points route to processArcState, so every state they receive must
        // be an ArcSegmentState.
        processArcState((ArcSegmentState) state);
    }

    @Override
    protected void processState(SegmentState state) {
        processArcState((ArcSegmentState) state);
    }

    @Override
    protected boolean isDrawable(SegmentState state) {
        return isArcDrawable((ArcSegmentState)state);
    }

    @Override
    protected SegmentState copyState() {
        // copyState and createState return the same thing, so each copied or created state gets
        // the thin check. newState returns an unflagged state.
        return createSharpState();
    }

    @Override
    protected SegmentState newState() {
        return createArcState();
    }

    @Override
    protected ShapeState createState() {
        return createSharpState();
    }

    @Override
    public ShapeResult.Outcome buildResult(PathContext first) {
        return super.buildResult(first);
    }
}

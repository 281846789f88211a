/*
 * Gathers seven points into two cubic segments. start() allocates fresh buffers and resets the
 * step, addPoint fills the buffers in call order, and finish() builds both segments through
 * PathOps.cubicTo with the render state, after which getSegments returns them. start has to come
 * before addPoint and finish, because the buffers are null until it runs.
 */
package com.belvovio.viewer.internal.core.render.ps.engine.outline;

import com.belvovio.viewer.internal.c.a.cd.g.delegate.RenderState;
import com.belvovio.viewer.internal.c.a.cd.g.shapes6.CubicSegment;
import com.belvovio.viewer.internal.c.a.cd.g.shapes6.PathOps;

public class CubicBuilder {
    private boolean open = false;
    private double[] ys1;
    private double[] xs1;
    private double[] ys2;
    private double[] xs2;
    private CubicSegment[] segments;
    private int step;
    private double startX;
    private double startY;
    private RenderState renderState;

    public CubicBuilder(RenderState renderState) {
        this.renderState = renderState;
    }

    public final boolean isOpen() {
        return open;
    }

    public final CubicSegment[] getSegments() {
        return segments;
    }

    public final void start() {
        open = true;
        step = 0;
        segments = new CubicSegment[2];
        ys1 = new double[3];
        xs1 = new double[3];
        ys2 = new double[3];
        xs2 = new double[3];
    }

    public final void finish() {
        segments[0] = PathOps.cubicTo(renderState, xs1[0], ys1[0], xs1[1], ys1[1], xs1[2], ys1[2]);
        segments[1] = PathOps.cubicTo(renderState, xs2[0], ys2[0], xs2[1], ys2[1], xs2[2], ys2[2]);
        open = false;
    }

    /**
     * Step 0 only records an origin. Step 1 adds that origin to its point, steps 2 and 3 store the
     * first curve's remaining points as given, and steps 4 to 6 fill the second curve. For origin
     * (10, 20), a step 1 point of (2, 3) is stored as (12, 23). Points after the seventh still
     * advance the step but are not stored.
     */
    public final void addPoint(double x, double y) {
        double px = x;
        double py = y;
        switch (step) {
            case 0:
                // the first point is the origin for the next one
                startX = px;
                startY = py;
                break;
            case 1:
                xs1[step - 1] = px + startX;
                ys1[step - 1] = py + startY;
                break;
            case 2:
            case 3:
                xs1[step - 1] = px;
                ys1[step - 1] = py;
                break;
            case 4:
            case 5:
            case 6:
                xs2[step - 4] = px;
                ys2[step - 4] = py;
                break;
        }

        step++;
    }
}

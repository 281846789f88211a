/*
 * Wraps a four-point GraphicsPath built from the given points and shared segment types, and draws
 * it through a ChartPoint2 context. render draws the path scaled by 0.5 and then its outline,
 * skipping both when the context is null or the path has no points.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.Placeholder;

class BezierCurve2 implements Disposable {
    private GraphicsPath curve = new GraphicsPath();
    private boolean disposed = false;

    protected BezierCurve2() {
    }

    public BezierCurve2(FloatPoint center, FloatPoint point1, FloatPoint point2, FloatPoint center2,
                        boolean start) {
        // The shared static array is cloned so that setting the flag for one curve leaves the
        // types of later curves unchanged.
        byte[] pathTypes = (byte[]) SEGMENT_TYPES.clone();

        if (start) {
            // Marks the last point as closing the figure.
            pathTypes[3] = (byte) (pathTypes[3] & 0xFF | 0x80);
        }

        curve = new GraphicsPath(new FloatPoint[]{center, point1, point2, center2},
                pathTypes);
    }

    private static final byte[] SEGMENT_TYPES = {0, 1, 1, -127};
    public static final BezierCurve2 EMPTY = new BezierCurve2();

    @Override
    public final void dispose() {
        disposeResources(true);
        Placeholder.release(this);
    }

    protected void disposeResources(boolean disposing) {
        // The flag makes repeated disposal harmless; the path itself is disposed only when
        // disposing is true, which dispose always passes.
        if (!disposed) {
            if (disposing) {
                curve.dispose();
            }

            disposed = true;
        }
    }

    public final void render(Pen segment, TransformablePaint background, ChartPoint2 context) {
        if (context != null && curve.getPointCount() > 0) {
            context.drawPathScaled(curve, 0.5F);
        }

        if (context != null && curve.getPointCount() > 0) {
            context.drawOutline(curve);
        }

    }
}

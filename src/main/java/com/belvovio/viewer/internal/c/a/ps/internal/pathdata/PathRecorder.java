package com.belvovio.viewer.internal.c.a.ps.internal.pathdata;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing.BlendSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.geom.GeomUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.path.PathSink;
import com.belvovio.viewer.internal.c.a.ps.internal.path.PathWalker;

/**
 * Records sink calls into a Path. current is used only to skip repeated line points.
 */
public class PathRecorder implements PathSink {
    private final Path path = new Path();
    public final PointF2 current = new PointF2();

    public Path getPath() {
        return this.path;
    }

    @Override
    public void moveTo(float x, float y) {
        this.path.append(PathItem.moveTo(x, y));
        this.current.setX(x);
        this.current.setY(y);
    }

    @Override
    public void lineTo(float x, float y) {
        // zero-length lines are skipped
        if (!GeomUtils.nearlyEqual(this.current, new PointF2(x, y), 1.0E-7f)) {
            this.path.append(PathItem.lineTo(x, y));
            this.current.setX(x);
            this.current.setY(y);
        }
    }

    @Override
    public void quadTo(float controlX, float controlY, float endX, float endY) {
        // Curves leave current unchanged, so a following lineTo is compared with the point before
        // the curve.
        this.path.append(PathItem.quadTo(controlX, controlY, endX, endY));
    }

    @Override
    public void cubicTo(float controlX1, float controlY1, float controlX2, float controlY2, float endX, float endY) {
        this.path.append(PathItem.cubicTo(controlX1, controlY1, controlX2, controlY2, endX, endY));
    }

    @Override
    public void closePath() {
        this.path.append(PathItem.close());
    }

    @Override
    public void finish() {
    }

    public static Path fromShape(BlendSpec shape) {
        PathRecorder recorder = new PathRecorder();
        PathWalker.walkShape(shape, recorder);
        return recorder.getPath();
    }
}

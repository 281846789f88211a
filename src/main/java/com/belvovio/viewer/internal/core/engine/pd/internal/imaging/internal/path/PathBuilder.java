/*
 * Collects the segments reported through the PathVisitor calls into a Path2 and tracks the last
 * end point, so that a lineTo landing within 1e-7 of that point is dropped. build walks a
 * GraphicsPath with a fresh builder and returns what it collected.
 */
package com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.path;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.drawing2.PathOperation2;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.geometry.GeometryUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p819.PathVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p819.PathWalker;

public class PathBuilder implements PathVisitor {
    private final Path2 path = new Path2();
    /**
     * lastPoint is public and updated in place. Move, line and curve ends update it, so a line after
     * a curve is compared with the curve's end point.
     */
    public final PathOperation2 lastPoint = new PathOperation2();

    public PathBuilder() {
    }

    public Path2 getPath() {
        return this.path;
    }

    @Override
    public void moveTo(float x, float y) {
        this.path.addLast(PathItem.moveTo(x, y));
        this.lastPoint.setX(x);
        this.lastPoint.setY(y);
    }

    @Override
    public void lineTo(float x, float y) {
        // Before any moveTo, the comparison is against whatever a default-constructed
        // PathOperation2 holds.
        if (GeometryUtils.isNear(this.lastPoint, new PathOperation2(x, y), 1.0E-7F)) {
        } else {
            this.path.addLast(PathItem.lineTo(x, y));
            this.lastPoint.setX(x);
            this.lastPoint.setY(y);
        }
    }

    @Override
    public void quadTo(float cx, float cy, float ex, float ey) {
        this.path.addLast(PathItem.quadTo(cx, cy, ex, ey));
        this.lastPoint.setX(ex);
        this.lastPoint.setY(ey);
    }

    @Override
    public void curveTo(float c1x, float c1y, float c2x, float c2y, float ex, float ey) {
        this.path.addLast(PathItem.curveTo(c1x, c1y, c2x, c2y, ex, ey));
        this.lastPoint.setX(ex);
        this.lastPoint.setY(ey);
    }

    @Override
    public void closePath() {
        // A close adds an item but leaves lastPoint at the last drawn end, not the subpath start,
        // so a following lineTo is compared with that end.
        this.path.addLast(PathItem.close());
    }

    @Override
    public void done() {
    }

    /**
     * Each call uses its own builder, so paths from separate calls share no list.
     */
    public static Path2 build(GraphicsPath graphicsPath) {
        PathBuilder pathBuilder = new PathBuilder();
        PathWalker.walkGraphicsPath(graphicsPath, pathBuilder);
        return pathBuilder.getPath();
    }
}

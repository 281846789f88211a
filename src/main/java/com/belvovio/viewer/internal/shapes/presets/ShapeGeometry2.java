/*
 * Collects drawing calls into a list of PathBuilder subpaths that all share one width, height,
 * quality, fill and stroke setting. It then converts them into CharPath objects, scaling them if
 * needed. Every drawing call goes through currentOrNewPath, which creates and registers a new
 * subpath when there is none or the current one is closed. So a close() followed by any other
 * drawing call starts a new entry in paths. scaleX and scaleY start at 1 and are read only in
 * toPaths.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.shapes3.Cloneable;

import java.util.Iterator;

final class ShapeGeometry2 implements Cloneable {
    /**
     * toPaths and copy each walk this list with its iterator and produce one result per entry.
     */
    private final ItemList<PathBuilder> paths = new ItemList<>();
    private final double width;
    private final double height;
    private final int quality;
    private final boolean stroked;
    private final boolean filled;
    /**
     * This is null until the first drawing call, and it is replaced whenever currentOrNewPath,
     * newPath or lineTo starts a new subpath.
     */
    private PathBuilder currentPath;
    private double scaleX;
    private double scaleY;

    public ShapeGeometry2(double width, double height, int quality, boolean filled, boolean stroked) {
        this.width = width;
        this.height = height;
        this.quality = quality;
        this.filled = filled;
        this.stroked = stroked;
        setScaleX(1);
        setScaleY(1);
    }

    public final void addRect(double x, double y, double w, double h) {
        this.currentOrNewPath().addRect(x, y, w, h);
    }

    final ItemList<CharPath> toPaths() {
        ItemList<CharPath> charPaths = new ItemList<>();
        Iterator iterator = this.paths.iterator();
        try {
            while (iterator.hasNext()) {
                CharPath cp = ((PathBuilder) iterator.next()).toCharPath();

                // Scaling happens only when a factor differs from 1 by more than 0.01. For
                // example, scaleX 1.005 with scaleY 1 leaves the path untouched, while scaleX 1.02
                // scales it and then calls recalculate.
                if (MathUtils.absDouble(1 - this.getScaleX()) > 0.01 || MathUtils.absDouble(1 - this.getScaleY()) > 0.01) {
                    cp.scale(this.getScaleX(), this.getScaleY(), true);
                    cp.recalculate();
                }

                charPaths.addItem(cp);
            }
        } finally {
            // The finally block disposes a Disposable iterator even when toCharPath throws.
            if (TypeUtil.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return charPaths;
    }

    @Override
    public Object deepClone() {
        return this.copy();
    }

    public final ShapeGeometry2 copy() {
        // The copy is built from the constructor arguments alone, so its scaleX and scaleY are
        // back at 1 and its currentPath is null. The next drawing call on the copy therefore
        // starts a fresh subpath instead of extending a copied one.
        ShapeGeometry2 lShapeGeometryRet = new ShapeGeometry2(this.width, this.height, this.quality, this.filled, this.stroked);
        Iterator iterator = this.paths.iterator();
        try {
            while (iterator.hasNext()) {
                lShapeGeometryRet.addPath(((PathBuilder) iterator.next()).copy());
            }
        } finally {
            if (TypeUtil.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return lShapeGeometryRet;
    }

    public final void cubicTo(Point2D2 a, Point2D2 b, Point2D2 c) {
        // Each point is passed as copy(), not as the caller's object.
        this.currentOrNewPath().cubicTo(a.copy(), b.copy(), c.copy());
    }

    public final void newPath() {
        // Unlike currentOrNewPath, this starts a new subpath even when the current one is still
        // open.
        this.currentPath = new PathBuilder(this.width, this.height, this.quality, this.filled, this.stroked);
        this.addPath(this.currentPath);
    }

    public final void close() {
        this.currentOrNewPath().close();
    }

    public final void moveTo(double x, double y) {
        this.currentOrNewPath().moveTo(x, y);
    }

    public final void lineTo(double x, double y) {
        // If the fetched subpath has no current point, it stops being current, and the following
        // currentOrNewPath creates another subpath. That earlier subpath stays in paths.
        if (!this.currentOrNewPath().hasCurrentPoint()) {
            this.currentPath = null;
        }

        this.currentOrNewPath().lineTo(x, y);
    }

    public final void quadTo(Point2D2 a, Point2D2 b) {
        this.currentOrNewPath().quadTo(a.copy(), b.copy());
    }

    final double getScaleX() {
        return scaleX;
    }

    final void setScaleX(double value) {
        scaleX = value;
    }

    final double getScaleY() {
        return scaleY;
    }

    final void setScaleY(double value) {
        scaleY = value;
    }

    private void addPath(PathBuilder value) {
        this.paths.addItem(value);
    }

    private PathBuilder currentOrNewPath() {
        if (this.currentPath == null || this.currentPath.isClosed()) {
            this.currentPath = new PathBuilder(this.width, this.height, this.quality, this.filled, this.stroked);
            this.addPath(this.currentPath);
        }

        return this.currentPath;
    }
}

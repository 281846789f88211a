/*
 * Extends PathRecorder to gather every visited path into one DefaultGraphics bounds object.
 * visitContent saves the current path builder on a stack before the parent replaces it.
 * processElement transforms the finished builder, adds it to the bounds and restores the saved
 * builder, so a nested path returns to the enclosing one. visitImage pushes polyline extremes
 * outward before recording them.
 */
package com.belvovio.viewer.internal.raster2;

import com.belvovio.viewer.internal.c.a.cd.g.collections.Stack2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.TransformConverter;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.geometry6.DefaultGraphics;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.components.imaging.core.graphics.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class PathCollector extends PathRecorder {
    /**
     * Used as a stack: builders pushed by visitContent are popped in processElement, in reverse
     * order.
     */
    private final Stack2<VectorPath> queue = new Stack2<>();
    private DefaultGraphics bounds;

    public DefaultGraphics getBounds() {
        return bounds;
    }

    @Override
    public void visitImage(PolyLineSegment2 element) {
        // Starts at opposite extremes, so the first point sets all four values; with no points
        // they stay unchanged and nothing is moved below.
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        Iterator iterator = element.getPoints().iterator();
        try {
            while (iterator.hasNext()) {
                Vector3 point = (Vector3) iterator.next();
                maxX = MathOps.max(maxX, point.getX());
                maxY = MathOps.max(maxY, point.getY());
                minX = MathOps.min(minX, point.getX());
                minY = MathOps.min(minY, point.getY());
            }
        } finally {
            if (TypeHelper.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Rounded outward: x values 0.3 and 2.7 give minXEx 0 and maxXEx 3, so those points move
        // to -1 and 4.
        double maxXEx = MathOps.ceiling(maxX);
        double maxYEx = MathOps.ceiling(maxY);
        double minXEx = MathOps.floor(minX);
        double minYEx = MathOps.floor(minY);

        // Move the extreme points one unit beyond the rounded bounds.
        Iterator pointIterator = element.getPoints().iterator();
        try {
            while (pointIterator.hasNext()) {
                Vector3 point = (Vector3) pointIterator.next();
                // An absolute difference below Double.MIN_VALUE can only be zero, so only points
                // exactly on an extreme move. The max checks run first, so a point already moved
                // to the max is no longer equal to the min.
                if (MathOps.abs(maxX - point.getX()) < Double.MIN_VALUE) {
                    point.setX(maxXEx + 1);
                }
                if (MathOps.abs(maxY - point.getY()) < Double.MIN_VALUE) {
                    point.setY(maxYEx + 1);
                }
                if (MathOps.abs(minX - point.getX()) < Double.MIN_VALUE) {
                    point.setX(minXEx - 1);
                }
                if (MathOps.abs(minY - point.getY()) < Double.MIN_VALUE) {
                    point.setY(minYEx - 1);
                }
            }
        } finally {
            if (TypeHelper.canCast(pointIterator, Disposable.class)) {
                ((Disposable) pointIterator).dispose();
            }
        }
        // The parent records the points after they have been moved.
        super.visitImage(element);
    }

    @Override
    public void visitContent(GraphicsPath obj) {
        // The builder in use is saved before the parent replaces it with a new one.
        if (getPathBuilder() != null) {
            queue.push(getPathBuilder());
        }
        super.visitContent(obj);
    }

    /**
     * Does not call the parent, so the builder it holds is not replaced here.
     */
    @Override
    public void processElement(GraphicsPath obj) {
        VectorPath builder = getPathBuilder();
        if (obj.getTransform() != null) {
            AffineMatrix transform = TransformConverter.toTransformMatrix(obj.getTransform());
            try {
                builder.transform(transform);
            } finally {
                transform.dispose();
            }
        }
        // The first path creates the bounds even if empty; later paths are added only when their
        // bounds are not empty.
        if (bounds == null) {
            bounds = new DefaultGraphics(builder);
        } else if (!builder.getBounds().isEmpty()) {
            bounds.addPath(builder);
        }
        // Restores the builder saved by the matching visitContent, if one was saved.
        if (queue.size() != 0) {
            setPathBuilder(queue.pop());
        }
    }
}

/*
 * Wraps a graphic node whose PathGeometry2 children hold PolylinePath children, and treats all
 * those paths as one item. Scale and translate each build a Matrix2 and apply it in place to every
 * collected path. They then recompute location and size as the bounding box of all path points.
 * getScale reports the box's bottom edge and getDepth its top. copy wraps a copy of the node, and
 * accept adds the wrapped node itself to a parent.
 */
package com.belvovio.viewer.internal.c.a.n.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.common.Matrix2;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.CompositeNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GraphicNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PathGeometry2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PolylinePath;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericEnumerator;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

public class Comparison extends AllocatorFactory {
    /**
     * The wrapped node; scale and translate change its paths in place.
     */
    private final GraphicNode group;

    public Comparison(GraphicNode group) {
        this.group = group;
        AllocatorFactory.copyState(group, this.group);
        // Bounds are computed at construction so location and size hold real values before any
        // transform.
        updateBounds();
    }

    @Override
    public float getScale() {
        // Bottom edge of the bounding box: location y 10 and height 30 give 40.
        return getLocation().getY() + getSize().getHeight();
    }

    @Override
    public float getDepth() {
        return getLocation().getY();
    }

    @Override
    public void scale(float scale) {
        // Factors within 0.0001 of 1 are ignored: 1.00005 changes nothing and skips the bounds
        // update.
        if (Math.abs(scale - 1.0f) < 0.0001) {
            return;
        }

        // Same factor in both diagonal slots and zero offsets, applied to every path.
        Matrix2 m = new Matrix2(scale, 0.0f, 0.0f, scale, 0.0f, 0.0f);
        IGenericEnumerator<PolylinePath> items = getItems();
        while (items.hasNext()) {
            items.next().applyTransform(m);
        }
        updateBounds();
    }

    @Override
    public void translate(FloatPoint offset) {
        // An offset for which isEmpty holds leaves paths and bounds unchanged.
        if (offset.isEmpty()) {
            return;
        }

        Matrix2 m = new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, offset.getX(), offset.getY());
        IGenericEnumerator<PolylinePath> items = getItems();
        while (items.hasNext()) {
            items.next().applyTransform(m);
        }
        updateBounds();
    }

    @Override
    public AllocatorFactory copy() {
        // The new wrapper's constructor recomputes bounds from the copied node.
        return new Comparison(this.group.copy());
    }

    @Override
    public void accept(CompositeNode parent) {
        // Adds this.group itself, so later scale or translate calls on this object still change
        // the added node.
        parent.addChild(this.group);
    }

    // Collects the polyline paths nested inside the group's path geometries.
    private IGenericEnumerator<PolylinePath> getItems() {
        List<PolylinePath> items = new List<PolylinePath>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Direct children that are not PathGeometry2 (tryCast gives null) are skipped, and
            // only one level of nesting below them is searched.
            PathGeometry2 pathGeometry2 = TypeCast.tryCast(group.getChild(i), PathGeometry2.class);
            if (pathGeometry2 != null) {
                for (int j = 0; j < pathGeometry2.getChildCount(); j++) {
                    PolylinePath path = TypeCast.tryCast(pathGeometry2.getChild(j), PolylinePath.class);
                    if (path != null) items.addItem(path);
                }
            }
        }
        return items.iterator();
    }

    private IGenericEnumerator<FloatPoint> getPoints() {
        List<FloatPoint> points = new List<FloatPoint>();
        IGenericEnumerator<PolylinePath> items = getItems();
        while (items.hasNext()) {
            for (FloatPoint point : items.next().getPoints()) {
                // Points are gathered path by path; duplicates are kept, which does not affect the
                // min/max box.
                points.add(point);
            }
        }
        return points.iterator();
    }

    // Sets location and size to the bounding box of all path points.
    private void updateBounds() {
        // Starting at the float extremes lets the first point set both corners. Points (2,5) and
        // (8,1) give location (2,1) and size 6x4. With no points, location stays at
        // Float.MAX_VALUE and the width works out to negative infinity.
        FloatPoint min = new FloatPoint(Float.MAX_VALUE, Float.MAX_VALUE);
        FloatPoint max = new FloatPoint(-Float.MAX_VALUE, -Float.MAX_VALUE);
        IGenericEnumerator<FloatPoint> points = getPoints();
        while (points.hasNext()) {
            FloatPoint point = points.next();
            if (min.getX() > point.getX()) min.setX(point.getX());
            if (min.getY() > point.getY()) min.setY(point.getY());
            if (max.getX() < point.getX()) max.setX(point.getX());
            if (max.getY() < point.getY()) max.setY(point.getY());
        }
        setLocation(min);
        setSize(new SizeF2(max.getX() - min.getX(), max.getY() - min.getY()));
    }
}

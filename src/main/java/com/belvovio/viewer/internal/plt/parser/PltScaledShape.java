/*
 * Holds a group of shapes, a reference point, and the 2D bounding box of all their points. The
 * constructor always recomputes minCorner and maxCorner from the shape list. withOffset and
 * withProjection get fresh bounds by building new instances from translated or transformed shape
 * copies. scale instead changes a section in place, stretching X about minCorner.x.
 */
package com.belvovio.viewer.internal.plt.parser;

import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.spline.PointTransforms;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class PltScaledShape {
    /**
     Gets the list of Shapes
     */
    private ItemList<PltShape> shapes;
    public final ItemList<PltShape> getShapes() {
        return shapes;
    }
    /**
     Gets the origin point
     */
    private Vector3 shape;
    public final Vector3 getShape() {
        return shape;
    }
    /**
     * Neither this nor anchor is set by the constructor. The instances made by withOffset and
     * withProjection start with closed false and anchor null.
     */
    public boolean closed = false;
    /**
     Maximum corner of section
     */
    public Vector3 maxCorner;
    /**
     Minimum corner of section
     */
    public Vector3 minCorner;
    public Vector3 anchor;
    PltScaledShape(Vector3 s, ItemList<PltShape> shape) {
        this.shape = s;
        shapes = shape;
        // shapes must be non-null, since computeBounds iterates it straight away.
        computeBounds(shapes);
    }
    /**
     It is used to set Maximum and Minimum corner
     @param Shapes Shape List
     */

    private void computeBounds(ItemList<PltShape> Shapes) {
        // Starting from the extremes lets the first point set both min and max. With no points at
        // all, minCorner stays at Double.MAX_VALUE and maxCorner at -Double.MAX_VALUE. Only X and
        // Y are scanned.
        double minX = Double.MAX_VALUE;
        double maxX = - Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxY = - Double.MAX_VALUE;
        Iterator iterator = Shapes.iterator();
        try {
            while (iterator.hasNext()) {
                PltShape curve = (PltShape) iterator.next();
                Iterator pointIterator = curve.getPoints().iterator();
                try {
                    while (pointIterator.hasNext()) {
                        Vector3 v = (Vector3) pointIterator.next();
                        minX = MathOps.min(minX, v.getX());
                        maxX = MathOps.max(maxX, v.getX());
                        minY = MathOps.min(minY, v.getY());
                        maxY = MathOps.max(maxY, v.getY());
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(pointIterator, Disposable.class)) {
                        ((Disposable) pointIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        maxCorner = new Vector3(maxX, maxY);
        minCorner = new Vector3(minX, minY);
    }
    /**
     Returns Clone Of the Curve With Offset
     @param off offset
     @return Scaled Shape
     */

    public final PltScaledShape withOffset(Vector3 off) {
        ItemList<PltShape> shapes = new ItemList<PltShape>();
        Iterator iterator = this.shapes.iterator();
        try {
            while (iterator.hasNext()) {
                // Each shape goes through translate and then copy. The new instance's reference
                // point is Vector3.add of the old one and off, and its bounds come from the
                // constructor.
                shapes.addItem(((PltShape) iterator.next()).translate(off).copy());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return new PltScaledShape(Vector3.add(shape, off), shapes);
    }

    /**
     Get Clone Of The Curve With Projection
     @param projection projection
     @return Scaled Shape
     */
    final PltScaledShape withProjection(Matrix4x4 projection) {
        ItemList<PltShape> shapeList = new ItemList<PltShape>();
        Iterator iterator = shapes.iterator();
        try {
            while (iterator.hasNext()) {
                shapeList.addItem(((PltShape) iterator.next()).transform(projection).copy());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The reference point goes through PointTransforms.translatePoint with the same matrix
        // that is applied to the shapes.
        Vector3 shape = PointTransforms.translatePoint(this.shape, projection);
        return new PltScaledShape(shape, shapeList);
    }
    /**
     It is used to scale section
     @param section given section
     @param r scale ratio
     @return scaled section
     */

    public static PltScaledShape scale(PltScaledShape section, double r) {
        Iterator iterator = section.getShapes().iterator();
        try {
            while (iterator.hasNext()) {
                PltShape shape = (PltShape) iterator.next();
                Iterator pointIterator = shape.getPoints().iterator();
                try {
                    while (pointIterator.hasNext()) {
                        // Each X becomes (x - minX) * r + minX, while Y is left as it is. For
                        // example, with minCorner.x 4, x 10 and r 2, x goes to 16.
                        Vector3 p = (Vector3) pointIterator.next();
                        p.setX(p.getX() - section.minCorner .getX());
                        p.setX(p.getX() * r);
                        p.setX(p.getX() + section.minCorner .getX());
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(pointIterator, Disposable.class)) {
                        ((Disposable) pointIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The reference point's X is stretched the same way, so it keeps its place relative to the
        // shapes.
        section.getShape().setX(section.getShape().getX() + (-section.minCorner .getX()));
        section.getShape().setX(section.getShape().getX() * r);
        section.getShape().setX(section.getShape().getX() + (section.minCorner .getX()));
        // maxCorner.x is stretched the same way while minCorner stays fixed, which keeps the
        // bounds in step with the points without a recompute. If r is negative, maxCorner.x ends
        // below minCorner.x.
        section.maxCorner .setX(section.maxCorner .getX() + (-section.minCorner .getX()));
        section.maxCorner .setX(section.maxCorner .getX() * r);
        section.maxCorner .setX(section.maxCorner .getX() + (section.minCorner .getX()));
        // The same object passed in is returned, not a new instance.
        return section;
    }

}

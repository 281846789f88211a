/*
 * Builds one BezierPath from a list of ShapeBinding entries by transforming each bound shape's
 * points with its AffineTransform2 and appending them, with their flags and contour ends, after
 * those of earlier entries. getSource merges once, on first call, under a lock and caches the
 * result in source. duplicate copies the bounds points and extent properties into a plain
 * FontBoundsCalculator.
 */
package com.belvovio.viewer.internal.render.model;

import com.belvovio.viewer.internal.paths.BezierPath;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.GeometryFactory;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.MutablePoint;

/**
 * A set of shapes with affine transformations, used to support composition with transformation.
 */
public class CompositeGraphic extends FontBoundsCalculator {

    public CompositeGraphic() {
        // Bindings must be added through getShapes before the first getSource call; once merged is
        // set, later additions are not merged.
        shapes = new BindingList();
    }

    private BindingList shapes;

    /**
     * Gets shapes collection which composes this one.
     *
     * @return Returns BindingList instance.
     */
    public final BindingList getShapes() {
        return shapes;
    }

    /**
     * Creates a new instance of Shape object, which has the same property values.
     *
     * @return Returns new instance of Shape object.
     */

    public final FontBoundsCalculator duplicate() {
        // The copy is a FontBoundsCalculator, not a CompositeGraphic, so the shapes list is not
        // carried over.
        FontBoundsCalculator shape = new FontBoundsCalculator();

        for (MutablePoint p : (Iterable<MutablePoint>) this.getBounds().getPoints()) {
            shape.getBounds().getPoints().add(p);
        }

        shape.setMaxX(getMaxX());
        shape.setMaxY(getMaxY());
        shape.setMetrics(getMetrics());
        shape.setFlags(getFlags());
        shape.setMinX(getMinX());
        shape.setMinY(getMinY());

        return shape;
    }

    /**
     * Gets actual source of the shape.
     *
     * @return Returns arbitrary source of the shape.
     */
    @Override
    public GeometryFactory getSource() {
        // merged is volatile, so a thread that sees it true also sees source; the second check
        // inside the lock stops two threads merging twice.
        if (!merged) {
            synchronized (lock) {
                if (!merged) {
                    // Detect points count
                    int pointsCount = 0;
                    int contoursCount = 0;
                    for (ShapeBinding binding : (Iterable<ShapeBinding>) this.getShapes()) {
                        // Each bound shape's source must be a BezierPath; these totals size the
                        // merged arrays exactly.
                        pointsCount += ((BezierPath) binding.getShape().getSource()).flaggedCount;
                        contoursCount += ((BezierPath) binding.getShape().getSource()).count;
                    }

                    // The merged flaggedCount and count start from what createDefault leaves and
                    // serve as write offsets below.
                    BezierPath shape = BezierPath.createDefault();
                    shape.xs = new double[pointsCount];
                    shape.ys = new double[pointsCount];
                    shape.flags = new byte[pointsCount];
                    shape.onCurve = new boolean[pointsCount];
                    shape.closed = new boolean[pointsCount];
                    shape.contourEnds = new int[contoursCount];

                    for (ShapeBinding binding : (Iterable<ShapeBinding>) this.getShapes()) {
                        AffineTransform2 matrix = binding.getMatrix();
                        BezierPath current = (BezierPath) binding.getShape().getSource();
                        for (int i = 0; i < current.flaggedCount; i++) {
                            double pX = 0;
                            double pY = 0;
                            double[] refX = {pX};
                            double[] refY = {pY};
                            // transformPoint returns its results through one-element arrays.
                            matrix.transformPoint(current.xs[i], current.ys[i], refX, refY);
                            pX = refX[0];
                            pY = refY[0];
                            shape.xs[i + shape.flaggedCount] = pX;
                            shape.ys[i + shape.flaggedCount] = pY;

                            shape.flags[i + shape.flaggedCount] = current.flags[i];
                            shape.onCurve[i + shape.flaggedCount] = current.onCurve[i];
                            shape.closed[i + shape.flaggedCount] = current.closed[i];
                        }

                        for (int i = 0; i < current.contourEnds.length; i++) {
                            // Contour ends are shifted by the points already merged and kept to 16
                            // bits; e.g. an end at 9 after 20 earlier points becomes 29.
                            shape.contourEnds[i + shape.count] = 0xffff & (shape.flaggedCount + (current.contourEnds[i] & 65535));
                        }

                        // Raising the totals after each shape moves the offsets for the next one.
                        shape.flaggedCount += current.flaggedCount;
                        shape.count += current.count;
                    }
                    source = shape;
                    merged = true;
                }
            }
        }

        return source;
    }

    @Override
    public void setSource(GeometryFactory value) {
        // Once merged is true, getSource returns this value; before that, the first getSource call
        // replaces it with the merged path.
        source = value;
    }

    private volatile boolean merged = false;
    private Object lock = new Object();
}

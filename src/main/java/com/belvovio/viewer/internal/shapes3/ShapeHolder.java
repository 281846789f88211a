/*
 * Pairs a non-null shape with an AnnotationPainter created at construction from the given
 * resolution.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;

class ShapeHolder {
    private Shape5 shape;
    private AnnotationPainter shapeFormat;

    public ShapeHolder(Shape5 shape, float resolution) {
        if (shape == null) {
            throw new ArgumentNullException3("shape");
        }
        setShapeFormat(new AnnotationPainter(resolution, true));
        setShape(shape);
    }

    /**
     * Matches by reference. On a match it flushes the painter's deferred work and drops the
     * painter, so later calls return false and getShapeFormat returns null.
     */
    public final boolean removeShape(Shape5 sh) {
        if (sh == getShape() && getShapeFormat() != null) {
            getShapeFormat().flushDeferred();
            setShapeFormat(null);
            return true;
        }
        return false;
    }

    public final Shape5 getShape() {
        return shape;
    }

    private void setShape(Shape5 value) {
        shape = value;
    }

    public final AnnotationPainter getShapeFormat() {
        return shapeFormat;
    }

    private void setShapeFormat(AnnotationPainter value) {
        shapeFormat = value;
    }
}

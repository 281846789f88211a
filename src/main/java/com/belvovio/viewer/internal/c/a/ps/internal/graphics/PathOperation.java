/*
 * Holds a start and end RectLayout together with a Transform, an index and a factor, taken either
 * from a GraphicsContext or given directly. createTransform combines the last three through
 * TransformBuilder into a new AffineTransform on each call. The fields are package-visible and
 * mutable, and setState replaces the three transform values. copy duplicates the points and the
 * scale. equals and hashCode compare all five fields by value.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.graphics;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing.Transform;
import com.belvovio.viewer.internal.c.a.ps.internal.geometry.TransformBuilder;

import java.awt.geom.AffineTransform;

final class PathOperation {

    RectLayout startPoint;
    RectLayout endPoint;
    Transform scale;
    int index;
    float factor;

    public PathOperation(GraphicsContext context) {
        // Starts with two new default RectLayouts and takes the transform values from the context.
        this(new RectLayout(), new RectLayout(), context);
    }

    public PathOperation(RectLayout startPoint, RectLayout endPoint, GraphicsContext context) {
        // Reads the context's scale, index and factor once. Later changes to the context are not
        // picked up unless setState is called.
        this(startPoint, endPoint, context.getScale(), context.getIndex(), context.getFactor());
    }

    public PathOperation(
            RectLayout startPoint,
            RectLayout endPoint,
            Transform scale, int index, float factor) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        setState(scale, index, factor);
    }

    /**
     * Leaves both points unchanged.
     */
    public void setState(Transform scale, int index, float factor) {
        this.scale = scale;
        this.index = index;
        this.factor = factor;
    }

    public RectLayout getEndPoint() {
        return endPoint;
    }

    public AffineTransform createTransform() {
        // scale must be non-null here, since its matrix is read.
        return TransformBuilder.build(scale.getMatrix(), index, factor);
    }

    public Transform getScale() {
        return scale;
    }

    public int getIndex() {
        return index;
    }

    public float getFactor() {
        return factor;
    }

    public RectLayout getStartPoint() {
        return startPoint;
    }

    public PathOperation copy() {
        // Calls copy on both points and on scale, so this needs all three to be non-null, unlike
        // equals and hashCode, which accept nulls.
        return new PathOperation(startPoint.copy(), endPoint.copy(), scale.copy(), index, factor);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((startPoint == null) ? 0 : startPoint.hashCode());
        // Uses floatToIntBits, as equals does, so 0.0f and -0.0f differ and NaN equals NaN.
        result = prime * result + Float.floatToIntBits(factor);
        result = prime * result + index;
        result = prime * result + ((scale == null) ? 0 : scale.hashCode());
        result = prime * result + ((endPoint == null) ? 0 : endPoint.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Accepts any PathOperation instance, since the class is final and cannot have subclasses.
        if (!(obj instanceof PathOperation)) {
            return false;
        }
        PathOperation other = (PathOperation) obj;
        if (startPoint == null) {
            if (other.startPoint != null) {
                return false;
            }
        } else if (!RectLayout.areEqual(startPoint, other.startPoint)) {
            return false;
        }
        if (Float.floatToIntBits(factor) != Float.floatToIntBits(other.factor)) {
            return false;
        }
        if (index != other.index) {
            return false;
        }
        if (scale == null) {
            if (other.scale != null) {
                return false;
            }
        } else if (!scale.equals(other.scale)) {
            return false;
        }
        if (endPoint == null) {
            if (other.endPoint != null) {
                return false;
            }
        } else if (!RectLayout.areEqual(endPoint, other.endPoint)) {
            return false;
        }
        return true;
    }
}

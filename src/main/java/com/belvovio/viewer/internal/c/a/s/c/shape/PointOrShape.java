/*
 * Wraps a single point that is either a FloatPoint (the "point" kind) or an IntPoint (the "shape"
 * kind), keeping whichever object was given. Factories build single wrappers or whole arrays. The
 * isPointValue and isShapeValue tests check the stored object's class. The as... methods return
 * the stored object or convert it to the other kind, passing null through.
 */
package com.belvovio.viewer.internal.c.a.s.c.shape;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.IntPoint;

public final class PointOrShape {
    /**
     * Set only by the constructors to the FloatPoint or IntPoint given.
     */
    private final Object value;

    public PointOrShape(FloatPoint v) {
        this.value = v;
    }

    public PointOrShape(IntPoint v) {
        this.value = v;
    }

    public static PointOrShape ofPoint(FloatPoint v) {
        return new PointOrShape(v);
    }

    public static PointOrShape ofShape(IntPoint v) {
        return new PointOrShape(v);
    }

    /**
     * A null array stays null and an empty one gives a new empty array; otherwise each element is
     * wrapped at the same position.
     */
    public static PointOrShape[] ofPoints(FloatPoint[] v) {
        if (v == null) {
            return null;
        } else if (v.length == 0) {
            return new PointOrShape[0];
        } else {
            PointOrShape[] result = new PointOrShape[v.length];

            for (int i = 0; i < v.length; ++i) {
                result[i] = ofPoint(v[i]);
            }

            return result;
        }
    }

    public static PointOrShape[] ofShapes(IntPoint[] v) {
        if (v == null) {
            return null;
        } else if (v.length == 0) {
            return new PointOrShape[0];
        } else {
            PointOrShape[] result = new PointOrShape[v.length];

            for (int i = 0; i < v.length; ++i) {
                result[i] = ofShape(v[i]);
            }

            return result;
        }
    }

    private Object getValue() {
        return this.value;
    }

    public Number getX() {
        // An IntPoint coordinate is cast to float first, so both kinds come back as floating
        // values.
        return this.isShape() ? (float) ((IntPoint) this.value).getX() : ((FloatPoint) this.value).getX();
    }

    public Number getY() {
        return this.isShape() ? (float) ((IntPoint) this.value).getY() : ((FloatPoint) this.value).getY();
    }

    public static boolean isPointValue(PointOrShape v) {
        return v.getValue() instanceof FloatPoint;
    }

    public static boolean isShapeValue(PointOrShape v) {
        return v.getValue() instanceof IntPoint;
    }

    public static FloatPoint asPoint(PointOrShape v) {
        if (v == null) {
            return null;
        } else {
            // Converts only when the stored kind differs, using fromIntPoint for the int-to-float
            // direction.
            return isPointValue(v) ? (FloatPoint) v.getValue() : FloatPoint.fromIntPoint((IntPoint) v.getValue());
        }
    }

    public static IntPoint asShape(PointOrShape v) {
        if (v == null) {
            return null;
        } else {
            return isShapeValue(v) ? (IntPoint) v.getValue() : IntPoint.fromFloatPoint((FloatPoint) v.getValue());
        }
    }

    public static IntPoint asShapeRounded(PointOrShape v) {
        if (v == null) {
            return null;
        } else {
            // Unlike asShape, a stored FloatPoint goes through fromFloatPointRounded instead of
            // fromFloatPoint.
            return isShapeValue(v) ? (IntPoint) v.getValue() : IntPoint.fromFloatPointRounded((FloatPoint) v.getValue());
        }
    }

    public boolean isShape() {
        return isShapeValue(this);
    }

    public boolean valueEquals(PointOrShape other) {

        // Compares the stored objects with equals; other must be non-null.
        return this.getValue().equals(other.getValue());
    }
}

/*
 * A 2D point that carries an integer depth, an index and an attached coordinate array. equals and
 * nearlyEquals treat points whose x and y each differ by less than Predicates.getEpsilon() as
 * equal. compareTo delegates to compareByPosition, which orders by x, then by y when x values are
 * within epsilon. compareByPosition returns 0 only when isSame holds.
 */
package com.belvovio.viewer.internal.delaunay;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class Point2 implements Comparable {
    private double[] coords;
    private int index;
    private double x;
    private double y;
    private int depth;

    Point2() {
        this(0.0, 0.0, 0);
    }


    public Point2(double x, double y) {
        this(x, y, 0);
    }


    /**
     * state is stored as the depth; index stays 0 and coords stays null.
     */
    Point2(double x, double y, int state) {
        setX(x);
        setY(y);
        setDepth(state);
    }

    /**
     * Copies depth, index and the coords array reference from base, so both points share one
     * array.
     */
    Point2(double x, double y, Point2 base) {
        setX(x);
        setY(y);
        setDepth(base.getDepth());
        setIndex(base.getIndex());
        setCoords(base.getCoords());
    }

    final double[] getCoords() {
        return coords;
    }


    final void setCoords(double[] arr) {
        coords = arr;
    }

    final int getIndex() {
        return index;
    }


    final void setIndex(int val) {
        index = val;
    }

    public final double getX() {
        return x;
    }

    private void setX(double value) {
        x = value;
    }

    public final double getY() {
        return y;
    }

    private void setY(double value) {
        y = value;
    }

    final int getDepth() {
        return depth;
    }


    final void setDepth(int val) {
        depth = val;
    }


    public static boolean isSame(Point2 left, Point2 right) {
        return DelegateUtils.areEqual(left, right);
    }

    public static boolean isDifferent(Point2 left, Point2 right) {
        return !DelegateUtils.areEqual(left, right);
    }

    @Override
    public boolean equals(Object obj) {
        if (DelegateUtils.areSame (null, obj)) {
            return false;
    }if (DelegateUtils.areSame (this, obj)) {
            return true;
    }else if (DelegateUtils.getTypeInfo (obj) != DelegateUtils.getTypeInfo (this)) {
            return false;
    }else {
            return nearlyEquals((Point2) obj);
    }


    }


    public final boolean nearlyEquals(Point2 other) {
        if (DelegateUtils.areSame (null, other)) {
            return false;
    }if (DelegateUtils.areSame (this, other)) {
            return true;
    }else {
            // Both axes must differ by strictly less than epsilon: (0, 0) and (0.0005, 0) match
            // only when epsilon exceeds 0.0005.
            return MathOps.abs (getX ( ) - other.getX ( )) < Predicates.getEpsilon ( ) && MathOps.abs (getY ( ) - other.getY ( )) < Predicates.getEpsilon ( );
    }
    }


    public final int compareByPosition(Point2 pt) {
        if (isSame(this, pt)) {
            return 0;
        }
        // This returns -1 when x is smaller by at least epsilon, or when x is within epsilon and y
        // is smaller. Every other case returns 1, so only isSame yields 0.
        return (MathOps.abs(getX() - pt.getX()) < Predicates.getEpsilon()) ? (getY() < pt.getY() ? -1 : 1) : (getX() < pt.getX() ? -1 : 1);
    }


    @Override
    public int hashCode() {
        // XOR is symmetric, so (a, b) and (b, a) get the same hash.
        return DoubleUtils.hashDouble(getX()) ^ DoubleUtils.hashDouble(getY());
    }

    /**
     * The cast is unchecked, so a non-Point2 argument raises ClassCastException.
     */
    @Override
    public int compareTo(Object obj) {
        return compareByPosition((Point2) obj);
    }
}

/*
 * Value object of three doubles whose equality and hash code both derive from all three values.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.units.HashUtil;

public class PointTriple extends AbstractValueProvider {

    private double valueA = 0;
    private double valueB = 0;
    private double valueC = 0;

    public PointTriple() {
    }

    public PointTriple(double valueA, double valueB, double valueC) {

        this.valueA = valueA;
        this.valueB = valueB;
        this.valueC = valueC;
    }

    /**
     * Overwrites all three values of target in place. copy and both clone methods build on this.
     */
    public void copyTo(PointTriple target) {
        target.valueA = this.valueA;
        target.valueB = this.valueB;
        target.valueC = this.valueC;
    }

    public PointTriple copy() {
        final PointTriple result = new PointTriple();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsValues(PointTriple other) {
        // Each pair is compared with primitive ==, with no tolerance.
        return other.valueA == valueA && other.valueB == valueB && other.valueC == valueC;
    }

    @Override
    public int hashCode() {
        return HashUtil.hash(valueA, valueB, valueC);
    }

    @Override
    public boolean equals(Object obj) {
        // Null or a non-PointTriple gives false and the same reference gives true; only then are
        // the values compared. Subclass instances pass the instanceof test.
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        } else if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        } else if (!(obj instanceof PointTriple)) {
            return false;
        }
        return equalsValues((PointTriple) obj);
    }

    /**
     * Gives the same result as clone(): a fresh copy.
     */
    @Override
    public Object Clone() {
        return copy();
    }
}

/*
 * Holds four optional double values, each with an integer scale, plus a base for the first. NaN
 * marks a value as unset, and isEmpty and the has methods test for it. equals compares values
 * through DoubleComparer and integers exactly. hashCode XORs the rounded values with the integers.
 * copy clones the fields and then sets the item map from getMapCopy.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.model.text.internal.MathUtil;
import com.belvovio.viewer.internal.crypto.internal.HashUtils;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.model.text.internal.DoubleComparer;

final class ScaledValueSet extends PropertyHolder implements Cloneable {
    /**
     * NaN defaults mean that no value is set; the scales and base default to 1.
     */
    private double firstValue = Double.NaN;
    private int firstScale = 1;
    private int firstBase = 1;
    private double secondValue = Double.NaN;
    private int secondScale = 1;
    private double thirdValue = Double.NaN;
    private int thirdScale = 1;
    private double fourthValue = Double.NaN;
    private int fourthScale = 1;

    final ScaledValueSet copy() {
        // Field values come from Object.clone; the item map is then replaced with getMapCopy().
        ScaledValueSet copy = (ScaledValueSet) memberwiseClone();
        copy.setItems(this.getMapCopy());
        return copy;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) return true;
        // Only the nine fields declared here are compared; the PropertyHolder items are not.
        if (!ArchiveUtil.haveSameType(this, obj)) return false;
        final ScaledValueSet vs = (ScaledValueSet) obj;
        return DoubleComparer.areEqual(this.firstValue, vs.firstValue) && this.firstScale == vs.firstScale && this.firstBase == vs.firstBase && DoubleComparer.areEqual(this.secondValue, vs.secondValue) && this.secondScale == vs.secondScale
                && DoubleComparer.areEqual(this.thirdValue, vs.thirdValue) && this.thirdScale == vs.thirdScale && DoubleComparer.areEqual(this.fourthValue, vs.fourthValue)
                && this.fourthScale == vs.fourthScale;
    }

    @Override
    public final int hashCode() {
        // XOR ignores order, so fields that swap values yield the same hash.
        int hash = 0;
        hash ^= hashDouble(firstValue);
        hash ^= firstScale;
        hash ^= firstBase;
        hash ^= hashDouble(secondValue);
        hash ^= secondScale;
        hash ^= hashDouble(thirdValue);
        hash ^= thirdScale;
        hash ^= hashDouble(fourthValue);
        hash ^= fourthScale;
        return hash;
    }

    private static int hashDouble(double d) {
        // Rounding through MathUtil.round(d, 10) first lets values that differ only past that
        // rounding hash alike.
        return HashUtils.getHashCode(MathUtil.round(d, 10));
    }


    final double getFirstValue() {
        return firstValue;
    }

    final void setFirstValue(double firstValue) {
        this.firstValue = firstValue;
    }

    final int getFirstScale() {
        return firstScale;
    }

    final void setFirstScale(int firstScale) {
        this.firstScale = firstScale;
    }

    final int getFirstBase() {
        return firstBase;
    }

    final void setFirstBase(int firstBase) {
        this.firstBase = firstBase;
    }

    final double getSecondValue() {
        return secondValue;
    }

    final void setSecondValue(double secondValue) {
        this.secondValue = secondValue;
    }

    final int getSecondScale() {
        return secondScale;
    }

    final void setSecondScale(int secondScale) {
        this.secondScale = secondScale;
    }

    final double getThirdValue() {
        return thirdValue;
    }

    final void setThirdValue(double thirdValue) {
        this.thirdValue = thirdValue;
    }

    final int getThirdScale() {
        return thirdScale;
    }

    final void setThirdScale(int thirdScale) {
        this.thirdScale = thirdScale;
    }

    final double getFourthValue() {
        return fourthValue;
    }

    final void setFourthValue(double fourthValue) {
        this.fourthValue = fourthValue;
    }

    final int getFourthScale() {
        return fourthScale;
    }

    final void setFourthScale(int fourthScale) {
        this.fourthScale = fourthScale;
    }


    final boolean isEmpty() {
        // True only when all four values are NaN; the scales and base are ignored.
        return !this.hasThirdValue() && !this.hasFourthValue() && !this.hasSecondValue() && !this.hasFirstValue();
    }

    final boolean hasThirdValue() {
        return !Double.isNaN(this.thirdValue);
    }

    final boolean hasFourthValue() {
        return !Double.isNaN(this.fourthValue);
    }

    final boolean hasSecondValue() {
        return !Double.isNaN(this.secondValue);
    }

    final boolean hasFirstValue() {
        return !Double.isNaN(this.firstValue);
    }

    /**
     * Object.clone works here because the class implements Cloneable. The checked exception is
     * rethrown as IllegalStateException.
     */
    private Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}

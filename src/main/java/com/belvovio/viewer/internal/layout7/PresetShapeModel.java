/*
 * A value holder of two doubles and an integer kind, starting at kind 1 with both doubles zero,
 * compared by value and copied through clone.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.HashUtils;

final class PresetShapeModel implements Cloneable {
    private double first;
    private int kind = 1;
    private double second;

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!ArchiveUtil.sameType(this, obj)) {
            return false;
        }
        PresetShapeModel that = (PresetShapeModel) obj;
        // The doubles are compared through DoubleComparer rather than ==, so equality follows that
        // helper's rule.
        return that.kind == this.kind && DoubleComparer.equal(that.first, this.first) && DoubleComparer.equal(that.second, this.second);
    }

    @Override
    public final int hashCode() {
        // XORs the two doubles' hashes with the kind; the leading 0 changes nothing. Because XOR
        // is symmetric, swapping first and second keeps the hash, so (1.0, 2.0) and (2.0, 1.0)
        // with the same kind collide.
        return ((0 ^ HashUtils.hashOf(this.first)) ^ HashUtils.hashOf(this.second)) ^ this.kind;
    }

    final PresetShapeModel copy() {
        // All three fields are primitives, so the shallow clone is a fully independent copy.
        return (PresetShapeModel) memberwiseClone();
    }

    final double getFirst() {
        return this.first;
    }

    final void setFirst(double first2) {
        this.first = first2;
    }

    final double getSecond() {
        return this.second;
    }

    final void setSecond(double second2) {
        this.second = second2;
    }

    final int getKind() {
        return this.kind;
    }

    final void setKind(int kind2) {
        this.kind = kind2;
    }

    private Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}

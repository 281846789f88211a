/*
 * Value object for a rotation angle, flags, scale and an optional effect, with equals and hashCode
 * both using all four fields and a copy that also copies rotation and effect. New instances start
 * at 180 degrees, scale 1.0, flags 0 and no effect.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.HashUtils;

final class TransformState implements Cloneable {
    private Angle rotation;
    private int flags;
    private double scale;
    private CellBorders effect;

    /**
     * Requires the same class, equal flags, scale equal by DoubleComparer, and rotation and effect
     * equal by objectsEqual.
     */
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!ArchiveUtil.isSameClass(this, obj)) {
            return false;
        } else {
            TransformState other = (TransformState) obj;
            if (other.flags == this.flags) {
                if (DoubleComparer.areEqual(other.scale, this.scale)) {
                    if (ArchiveUtil.objectsEqual(other.rotation, this.rotation)) {
                        if (ArchiveUtil.objectsEqual(other.effect, this.effect)) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }
    }

    public final int hashCode() {
        // rotation is dereferenced directly, so it must be non-null here; a null effect adds
        // nothing to the XOR.
        int hash = this.rotation.hashCode();
        hash ^= this.flags;
        hash ^= HashUtils.hash(this.scale);
        if (this.effect != null) {
            hash ^= this.effect.hashCode();
        }

        return hash;
    }

    TransformState() {
        this.rotation = Angle.ofDegrees(180.0D);
        this.scale = 1.0D;
    }

    final TransformState copy() {
        TransformState result;
        (result = (TransformState) this.memberwiseClone()).rotation = this.rotation.copy();
        result.flags = this.flags;
        result.scale = this.scale;
        // A null effect stays null; otherwise the clone gets the result of effect.copy().
        if (this.effect != null) {
            result.effect = this.effect.copy();
        }

        return result;
    }

    final Angle getRotation() {
        return this.rotation;
    }

    final void setRotation(Angle rotation) {
        this.rotation = rotation;
    }

    final int getFlags() {
        return this.flags;
    }

    final void setFlags(int flags) {
        this.flags = flags;
    }

    final double getScale() {
        return this.scale;
    }

    final void setScale(double scale) {
        this.scale = scale;
    }

    final CellBorders getEffect() {
        return this.effect;
    }

    final void setEffect(CellBorders effect) {
        this.effect = effect;
    }


    /**
     * super.clone works because the class implements Cloneable; the checked exception is only
     * rewrapped.
     */
    private Object memberwiseClone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

}

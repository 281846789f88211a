/*
 * Value object that pairs an Angle called bounds with an X and a Y offset, and builds equality and
 * hashing on top of the base class. equals asks super.equals first and compares the three fields
 * only if that passes. hashCode XORs the base hash with the hash of each field, so both methods
 * depend on the same fields.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.HashUtils;

final class BoundedShape extends CloneableValue2 {
    /**
     * Starts as a new Angle, so hashCode has an object to call hashCode on before any setBounds
     * call.
     */
    private Angle bounds = new Angle();
    private double offsetX;
    private double offsetY;

    @Override
    final int getType() {
        return 14;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        } else {
            BoundedShape other = (BoundedShape) obj;
            return !ArchiveUtil.objectsEqual(other.bounds, this.bounds) ? false : (!DoubleComparer.equal(other.offsetX, this.offsetX) ? false :
                    DoubleComparer.equal(other.offsetY, this.offsetY));
        }
    }

    @Override
    public final int hashCode() {
        int hash = super.hashCode();
        hash ^= this.bounds.hashCode();
        hash ^= HashUtils.hash(this.offsetX);
        hash ^= HashUtils.hash(this.offsetY);
        return hash;
    }

    final Angle getBounds() {
        return this.bounds;
    }

    final void setBounds(Angle value) {
        this.bounds = value;
    }

    final double getOffsetX() {
        return this.offsetX;
    }

    final void setOffsetX(double value) {
        this.offsetX = value;
    }

    final double getOffsetY() {
        return this.offsetY;
    }

    final void setOffsetY(double value) {
        this.offsetY = value;
    }
}

/*
 * Holds an x,y pair of doubles as a value of type 0x10. equals relies on super.equals before the
 * cast. It compares y as boxed objects and x with DoubleComparer tolerance. hashCode XORs both
 * coordinate hashes into the base hash, so swapping x and y gives the same hash.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.HashUtils;

final class Point2 extends CloneableValue2 {
    private double x;
    private double y;

    @Override
    final int getType() { return 0x10; }

    @Override
    public final boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }

        Point2 cp = (Point2)obj;

        return ArchiveUtil.equalsObjects(cp.y, y) &&
               DoubleComparer.areEqual(cp.x, x);
    }

    @Override
    public final int hashCode() {
        int hashCode = super.hashCode();

        hashCode = hashCode ^ HashUtils.hashOf(x);
        hashCode = hashCode ^ HashUtils.hashOf(y);

        return hashCode;
    }

    final double getX() { return x; }

    final void setX(double value) { x = value; }

    final double getY() { return y; }

    final void setY(double value) { y = value; }
}

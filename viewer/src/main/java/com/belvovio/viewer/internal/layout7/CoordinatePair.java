/*
 * An integer x and y pair compared by value, where next returns an independent copy and isEmpty8
 * always reports false.
 */
package com.belvovio.viewer.internal.layout7;

final class CoordinatePair implements Nestable, Cloneable {
    private int x;
    private int y;

    CoordinatePair(int x2, int y2) {
        this.x = x2;
        this.y = y2;
    }

    @Override
    public final boolean isEmpty8() {
        return false;
    }

    @Override
    public final Nestable next() {
        // clone copies both ints, so changing the copy leaves this pair untouched.
        return (CoordinatePair) memberwiseClone();
    }

    /**
     * Called only after equals has ruled out null and other classes.
     */
    private boolean matches(CoordinatePair other) {
        return this.x == other.x && this.y == other.y;
    }

    @Override
    public final boolean equals(Object obj) {
        // The getClass comparison means only exact CoordinatePair instances can be equal.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return matches((CoordinatePair) obj);
    }

    @Override
    public final int hashCode() {
        // XOR of the coordinates, so (2, 3) and (3, 2) both hash to 1, and every pair with x equal
        // to y hashes to 0.
        return this.x ^ this.y;
    }

    final int getX() {
        return this.x;
    }

    final void setX(int x2) {
        this.x = x2;
    }

    final int getY() {
        return this.y;
    }

    final void setY(int y2) {
        this.y = y2;
    }

    private Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}

package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;

/**
 * Represents xy-coordinate.
 */
final class Point3 {
    private EncodedIndex x;
    private EncodedIndex y;


    Point3(EncodedIndex x, EncodedIndex y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Gets x - coordinate.
     */
    final EncodedIndex getX() {
        return x;
    }

    /**
     * Gets y - coordinate.
     */
    final EncodedIndex getY() {
        return y;
    }

    /**
     * Provides string representation of the composition.
     */
    @Override
    public final String toString() {
        return StringUtil.format("X:{0}, Y:{1}", x.toString(), y.toString());
    }

}

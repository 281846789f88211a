package com.belvovio.viewer.internal.drawing.style;

/**
 * No setters, so the coordinates are fixed after construction; the default is (0,0).
 */
public final class IntPoint {
    private int x;

    /**
     * Gets or sets the x.
     *
     * @return The x.
     */
    public int getX() {
        return x;
    }

    private int y;

    /**
     * Gets or sets the y.
     *
     * @return The y.
     */
    public int getY() {
        return y;
    }

    /**
     * Initializes a new instance of the {@link IntPoint} class.
     */
    public IntPoint() {
    }

    /**
     * Initializes a new instance of the {@link IntPoint} class.
     *
     * @param x The x.
     * @param y The y.
     */
    public IntPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /// <summary>
    /// Serves as a hash function for a particular type. hashCode is suitable for use in hashing algorithms and data
    /// structures like a hash table. 
    /// </summary>
    /// <returns>
    /// A hash code for the current {@link Object}.
    /// </returns>
    @Override
    public int hashCode() {
        // XOR makes (1,2) and (2,1) collide and sends every (n,n) to 0, though it stays consistent
        // with equals.
        return this.x ^ this.y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntPoint && equalsPoint(this, (IntPoint) o);
    }

    public static boolean equalsPoint(IntPoint p1, IntPoint p2) {
        if (p1 == p2) {
            return true;
        }
        // Two null references are equal; null against a point is not.
        return !((p1 == null) || (p2 == null)) && p1.x == p2.x && p1.y == p2.y;
    }
}

package com.belvovio.viewer.internal.layout7;

/// <summary>
/// Point object with integer coordinates.
/// </summary>
final class IntPoint {
    private int x;
    private int y;

    /// Initializes a new instance of the Point class with specified coordinates.
    IntPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/// Indicates whether the current object is equal to another object of the same type.
    @Override
    public final boolean equals(Object obj) {
        if (obj == null || this.getClass() != obj.getClass())
            return false;

        return this.sameAs((IntPoint) obj);
    }

    // Check that all properties are equivalent.
    private boolean sameAs(IntPoint obj) {
        if (this.x == obj.x
                && this.y == obj.y)
            return true;

        return false;
    }

    /// Gets the X coordinate.
    final int getX() {
        return this.x;
    }

    /// Gets the Y coordinate.
    final int getY() {
        return this.y;
    }

    @Override
    public final int hashCode() {
        // Mixes x scaled by 0x18D with y. Equal points always give equal hashes, matching equals.
        return this.x * 0x18D
                ^ this.y;
    }

     /**
      * Both coordinates are Integer.MIN_VALUE; any point with those values equals it.
      */
     static IntPoint UNSET = new IntPoint(Integer.MIN_VALUE,Integer.MIN_VALUE);

    /// Determines whether two Point instances are equal.
    public static boolean areEqual(IntPoint valueA, IntPoint valueB) {
        // Unlike equals, a null argument throws NullPointerException here.
        return valueA.sameAs(valueB);
    }

    /**
     * Leaves both coordinates at 0.
     */
    public IntPoint() { }
}

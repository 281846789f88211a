package com.belvovio.viewer.internal.records2;

public class NullableFloats {
    /**
     * Compares boxed floats by value; two nulls are equal, and exactly one null is unequal.
     */
    public static boolean areEqual(Float first, Float second) {
        return first != null && second != null ? first.equals(second) : first == second;
    }
}

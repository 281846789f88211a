package com.belvovio.viewer.internal.cad.format.support;

/**
 * Returns the first non-null of two values.
 *
 */
public class Coalescer {

    /**
     * Returns a if it is not null, otherwise b.
     *
     * @param <T> The generic type.
     * @param a The a.
     * @param b The b.
     * @return a if it is not null; otherwise, b.
     */
    public static <T> T coalesce(T a, T b) {
        // b is not checked, so null is returned when both are null.
        return a == null ? b : a;
    }
}

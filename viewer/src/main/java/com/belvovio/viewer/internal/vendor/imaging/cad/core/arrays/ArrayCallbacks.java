/*
 * Defines a callback type taking two int arrays and a static helper that forwards both arrays to a
 * callback.
 */
package com.belvovio.viewer.internal.vendor.imaging.cad.core.arrays;

public final class ArrayCallbacks {
    public interface ArrayCallback
    {
        void invoke(int[] before, int[] after);
    }

    public static void invoke(int[] before, int[] after, ArrayCallback callback)
    {
        // A null callback throws NullPointerException here.
        callback.invoke(before, after);
    }
}

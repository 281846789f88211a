package com.belvovio.viewer.internal.units;

//
// A static utility class for calculating and computing hash codes for objects and arrays of objects.
//
public class HashUtil {

    /**
     * Null elements count as 0 and a null array gives 0. This is the same 31-based scheme as
     * java.util.Arrays.hashCode.
     */
    public static int hashOf(Object... args) {
        return hashArray(args);
    }

    public static int hashArray(Object[] array) {
        if (array == null) {
            return 0;
        }

        int hash = 1;
        for (Object element : array) {
            hash = 31 * hash + (element == null ? 0 : element.hashCode());
        }

        return hash;
    }
}
